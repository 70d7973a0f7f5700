/*
 * Before each test the Robolectric application is handed to WrapperUtils. The first test checks
 * record ids, slicing, replacement and what survives closing and reopening. The second checks the
 * refusals.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.solsatra.android.wrapper.J2meTestRunner;
import com.solsatra.android.wrapper.WrapperUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(J2meTestRunner.class)
public class RecordStoreTest {

	@Before
	public void setUp() {
		WrapperUtils.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void recordsAreAddedReadChangedCountedAndKeptAfterReopening() throws Exception {
		RecordStore store = RecordStore.openRecordStore("save", true);
		assertEquals(1, store.addRecord("first".getBytes(), 0, 5));
		// Offset 1 and length 6 of "[second]" store "second"; the id goes up by one to 2.
		assertEquals(2, store.addRecord("[second]".getBytes(), 1, 6));
		// Replacing record 1 keeps the count at 2 and makes its size 7.
		store.setRecord(1, "changed".getBytes(), 0, 7);
		assertEquals(2, store.getNumRecords());
		assertEquals(7, store.getRecordSize(1));
		store.closeRecordStore();

		RecordStore reopened = RecordStore.openRecordStore("save", false);
		// A fresh object, so the reads below check what closing kept rather than the same
		// instance.
		assertNotSame(store, reopened);
		assertEquals(2, reopened.getNumRecords());
		assertEquals("changed", new String(reopened.getRecord(1)));
		assertEquals("second", new String(reopened.getRecord(2)));
		reopened.closeRecordStore();
	}

	@Test
	public void missingDeletedAndClosedStoresRefuse() throws Exception {
		try {
			RecordStore.openRecordStore("never", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
		RecordStore store = RecordStore.openRecordStore("gone", true);
		store.addRecord(new byte[] { 1 }, 0, 1);
		store.closeRecordStore();
		try {
			// Reading after close must throw; the catch accepts any RecordStoreException.
			store.getRecord(1);
			fail();
		} catch (RecordStoreException expected) {
		}
		RecordStore.deleteRecordStore("gone");
		try {
			RecordStore.openRecordStore("gone", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
	}
}
