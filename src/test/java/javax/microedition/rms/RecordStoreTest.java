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
		RecordStore store = RecordStore.s("save", true);
		assertEquals(1, store.n("first".getBytes(), 0, 5));
		assertEquals(2, store.n("[second]".getBytes(), 1, 6));
		store.d(1, "changed".getBytes(), 0, 7);
		assertEquals(2, store.Gs());
		assertEquals(7, store.hW(1));
		store.Gr();

		RecordStore reopened = RecordStore.s("save", false);
		assertNotSame(store, reopened);
		assertEquals(2, reopened.Gs());
		assertEquals("changed", new String(reopened.hX(1)));
		assertEquals("second", new String(reopened.hX(2)));
		reopened.Gr();
	}

	@Test
	public void missingDeletedAndClosedStoresRefuse() throws Exception {
		try {
			RecordStore.s("never", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
		RecordStore store = RecordStore.s("gone", true);
		store.n(new byte[] { 1 }, 0, 1);
		store.Gr();
		try {
			store.hX(1);
			fail();
		} catch (RecordStoreException expected) {
		}
		RecordStore.fC("gone");
		try {
			RecordStore.s("gone", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}
	}
}
