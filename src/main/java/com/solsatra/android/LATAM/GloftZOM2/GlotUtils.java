/*
 * Static helpers shared by the tracking code: leveled logging, big-endian int and long packing,
 * UTF-8 decoding, record store open and delete, length-prefixed private files, debug-only appends
 * to external storage, and JSON, date, deflate, byte/int and delimited-field utilities. Printing
 * goes through log(), which is gated by debugMode and compares against verboseLevel.
 * writeFileToInternalStorage2 and readFileFromInternalStorage2 share one file format: a 4-byte
 * big-endian length followed by the data. The only state is the two public static fields.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;

import com.solsatra.android.wrapper.WrapperUtils;

public class GlotUtils {

	/**
	 * A message prints when its level is at most this value; logInfo uses level 2, so at the
	 * default of 1 only level-1 messages print.
	 */
	public static int verboseLevel = 1;
	/**
	 * Gates all printing through WrapperUtils as well as writeFileToExternalStorage2.
	 */
	public static boolean debugMode = false;

	public static String toUnicodeEscaped(String s) {

		if (s == null || s.isEmpty())
			s = "N/A";

		String result = "";
		for (int i = 0; i < s.length(); i++) {
			result += "\\u"
					+ Integer.toHexString(s.charAt(i) | 0x10000).substring(1);
		}

		return result;
	}

	/**
	 * Prints whenever debugMode is on, without checking verboseLevel.
	 */
	public static void logDebug(String msg) {
		String tag = "[GLOTv3] >>>\t" + msg;
		if (debugMode) {
			try {
				WrapperUtils.printDebug(msg);
			} catch (Exception e) {
				logException(e);
			}
		}
	}

	public static void logInfo(String msg) {
		log(msg, 2);
	}

	/**
	 * The parameter shadows the static field, which is why the comparison names
	 * GlotUtils.verboseLevel explicitly.
	 */
	public static void log(String msg, int verboseLevel) {
		debugLog(msg);
		if (debugMode && verboseLevel <= GlotUtils.verboseLevel) {
			try {
				WrapperUtils.printDebug(msg);
			} catch (Exception e) {
				logException(e);
			}
		}
	}

	private static void debugLog(String msg) {
		if (NetworkConfig.DEBUG) {
			String tag = "[GLOTv3] >>>\t" + msg;
		}
	}

	// *****************************************************************************
	public static void logException(Exception e) {
		// Not gated by debugMode: stack traces print in every mode.
		e.printStackTrace();
	}

	/**
	 * Log lines are printed as they come, with no buffer, so there is nothing to write out.
	 */
	public static void flushLog() {
	}

	public static void logStackTrace() {
		try {
			// The first frame is this method itself; each frame is logged at level 2.
			StackTraceElement[] items = new Throwable().getStackTrace();
			for (int i = 0; i < items.length; i++) {
				logInfo(items[i] + "");
			}
		} catch (Exception e) {
			// ignore
		}
	}

	// *****************************************************************************
	public static void writeInt(int val, byte[] buffer, int idx) {
		// Big-endian, so 0x01020304 is stored as 01 02 03 04 at idx to idx+3; the caller must
		// leave four bytes of room.
		buffer[idx] = (byte) ((val >> 24) & 0xFF);
		buffer[idx + 1] = (byte) ((val >> 16) & 0xFF);
		buffer[idx + 2] = (byte) ((val >> 8) & 0xFF);
		buffer[idx + 3] = (byte) (val & 0xFF);
	}

	public static void writeLong(long val, byte[] buffer, int idx) {
		buffer[idx] = (byte) ((val >> 56) & 0xFF);
		buffer[idx + 1] = (byte) ((val >> 48) & 0xFF);
		buffer[idx + 2] = (byte) ((val >> 40) & 0xFF);
		buffer[idx + 3] = (byte) ((val >> 32) & 0xFF);
		buffer[idx + 4] = (byte) ((val >> 24) & 0xFF);
		buffer[idx + 5] = (byte) ((val >> 16) & 0xFF);
		buffer[idx + 6] = (byte) ((val >> 8) & 0xFF);
		buffer[idx + 7] = (byte) (val & 0xFF);

	}

	/**
	 * Masking with 0xFF stops sign extension, so a last byte of 0xFF adds 255, not -1.
	 */
	public static int readInt(byte[] buffer, int idx) {
		return ((buffer[idx] & 0xFF) << 24) | ((buffer[idx + 1] & 0xFF) << 16)
				| ((buffer[idx + 2] & 0xFF) << 8) | (buffer[idx + 3] & 0xFF);
	}

	/**
	 * Each byte is widened to long before shifting, because an int shift by 56 would wrap modulo
	 * 32.
	 */
	public static long readLong(byte[] buffer, int idx) {
		return (((long) buffer[idx] & 0xFF) << 56)
				| (((long) buffer[idx + 1] & 0xFF) << 48)
				| (((long) buffer[idx + 2] & 0xFF) << 40)
				| (((long) buffer[idx + 3] & 0xFF) << 32)
				| (((long) buffer[idx + 4] & 0xFF) << 24)
				| (((long) buffer[idx + 5] & 0xFF) << 16)
				| (((long) buffer[idx + 6] & 0xFF) << 8)
				| (buffer[idx + 7] & 0xFF);
	}

	// *****************************************************************************
	public static String decodeUtf8(byte[] buf, int offset, int len) {

		// Falls back to the platform default charset if UTF-8 is reported as unsupported.
		String str = null;
		try {
			str = new String(buf, offset, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			str = new String(buf, offset, len);
		}

		return str;
	}

	public static String readStringFrom(byte[] buf, int offset) {
		// Decodes through to the end of the buffer; an offset equal to its length gives an empty
		// string.
		return decodeUtf8(buf, offset, buf.length - offset);
	}

	// ---------------------------------------------------------------------------------------------
	// RECORD STORE
	// ---------------------------------------------------------------------------------------------
	public static javax.microedition.rms.RecordStore openRecordStore(String recordStore,
			boolean create) {

		// Returns null both when the store is not found and on any other failure, so callers treat
		// null as absent.
		javax.microedition.rms.RecordStore rs = null;

		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(recordStore, create);
		} catch (javax.microedition.rms.RecordStoreNotFoundException rsnfe) {

		} catch (Exception msre) {
			debugLog(msre.getMessage());
		}

		return rs;
	}

	/**
	 * Errors are swallowed, so deleting a store that does not exist is harmless.
	 */
	public static void deleteRecordStore(String recordStore) {
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore(recordStore);
		} catch (Exception msre) {
			debugLog(msre.getMessage());
		}
	}

	// ---------------------------------------------------------------------------------------------
	// INTERNAL STORAGE
	// ---------------------------------------------------------------------------------------------
	public static boolean writeFileToInternalStorage2(String fileName,
			byte[] data) {
		// MODE_PRIVATE replaces any earlier file; 10 data bytes produce a 14-byte file. A failed
		// close turns a successful write into false, and null data ends in the catch block with
		// false.
		boolean result = false;
		FileOutputStream ostream = null;
		try {
			ostream = WrapperUtils.getContext().openFileOutput(fileName,
					Context.MODE_PRIVATE);

			// explicitly write data size of stream
			byte[] stream_size_b = new byte[4];
			writeInt(data.length, stream_size_b, 0);
			ostream.write(stream_size_b, 0, stream_size_b.length);
			ostream.write(data, 0, data.length);

			// try to force write on disk
			ostream.getFD().sync();

			debugLog("writeFileToInternalStorage(" + fileName + "): len = "
					+ data.length);
			result = true;
		} catch (Exception ex) {
			debugLog("writeFileToInternalStorage(" + fileName
					+ ") can't open file");
			logException(ex);
		} finally {
			if (ostream != null)
				try {
					ostream.close();
				} catch (IOException e) {
					logException(e);
					result = false;
				}
		}

		return result;
	}

	public static byte[] readFileFromInternalStorage2(String fileName) {

		byte[] data = null;

		try {
			FileInputStream stream_open = WrapperUtils.getContext()
					.openFileInput(fileName);

			if (stream_open == null) {
				debugLog("[WARNING] No data in file '" + fileName + "'");
			} else {
				BufferedInputStream stream = new BufferedInputStream(
						stream_open);

				// read explicitly data from stream: HEADER - SIZE OF STREAM
				byte[] stream_hdr_b = new byte[4];
				for (int i = 0; i < stream_hdr_b.length; i++)
					stream_hdr_b[i] = (byte) stream.read();
				int stream_size = (stream_hdr_b[0] & 0xFF) << 24
						| (stream_hdr_b[1] & 0xFF) << 16
						| (stream_hdr_b[2] & 0xFF) << 8
						| (stream_hdr_b[3] & 0xFF);

				// protection: check file size
				File file = WrapperUtils.getContext().getFileStreamPath(
						fileName);

				// The header must agree with the real file size: a header of 10 requires exactly
				// 14 bytes, otherwise null is returned.
				if (file.length() == stream_size + 4) {
					debugLog("Size of '" + fileName + "' file: " + stream_size);

					// read explicitly data from stream: DATA - STREAM
					data = new byte[stream_size];
					stream.read(data, 0, data.length);

					debugLog("readFileFromInternalStorage(" + fileName
							+ "): size = " + stream_size + ", len = "
							+ data.length);
				}

				stream.close();
				stream_open.close();
			}
		} catch (FileNotFoundException fnfe) {
			debugLog("TrackingManager.readFileFromInternalStorage: '"
					+ fileName + "' is not exist!");
		} catch (Exception ex) {
			logException(ex);
		}

		// Null when the file is missing, the sizes disagree, or reading fails.
		return data;
	}

	public static boolean deleteInternalFile(String fileName) {
		return WrapperUtils.getContext().deleteFile(fileName);
	}

	public static boolean internalFileExists(String fileName) {
		File file = WrapperUtils.getContext().getFileStreamPath(fileName);
		return file.exists();
	}

	// ---------------------------------------------------------------------------------------------
	// EXTERNAL STORAGE
	// ---------------------------------------------------------------------------------------------

	public static boolean writeFileToExternalStorage2(String fileName,
			String jsonData) {

		// Appends jsonData plus a newline under GlotDebug/gv3 in external storage only in
		// debugMode; it returns false only when that folder is missing, which this method does not
		// create, and returns true when debugMode is off or on an IOException.
		boolean result = true;

		if (debugMode) {

			File rootPath = null;

			try {
				File state = Environment.getExternalStorageDirectory();
				rootPath = new File(state, "GlotDebug/gv3");

				if (!rootPath.exists()) {
					result = false;
				} else {

					File file = new File(rootPath, fileName);
					FileWriter writer = new FileWriter(file, true);

					writer.append(jsonData + "\n");

					writer.flush();
					writer.close();

					debugLog("writeFileToExternalStorage(" + fileName
							+ "): len = " + jsonData.length());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	// ---------------------------------------------------------------------------------------------
	// OTHERS
	// ---------------------------------------------------------------------------------------------

	public static JSONArray removeJsonElement(JSONArray inputArray, int index) {
		// Copies every element except the one at index, so an out-of-range index gives a full
		// copy; null input or a JSONException gives null.
		JSONArray outputArray = null;

		if (inputArray != null) {
			outputArray = new JSONArray();

			int len = inputArray.length();
			for (int i = 0; i < len; i++) {
				if (i != index) {
					try {
						outputArray.put(inputArray.get(i));
					} catch (JSONException e) {

						GlotUtils
								.debugLog("[GlotUtils]: exception catched when remove JSONArray element!");
						e.printStackTrace();

						return null;
					}
				}
			}
		}

		return outputArray;
	}

	public static String formatDate(long secondsFromEpoch) {

		// The seconds are scaled to milliseconds for Date, and output uses the pattern yyyy-MM-dd
		// HH:mm:ss z in GMT.
		Date currentTime = new Date(secondsFromEpoch * 1000);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss z");

		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		return dateFormat.format(currentTime);
	}

	public static boolean hasControlChars(String str) {
		if (str == null || str.isEmpty())
			return false;

		for (int i = 0; i < str.length(); i++) {
			// isISOControl matches U+0000 to U+001F and U+007F to U+009F.
			if (Character.isISOControl(str.charAt(i)))
				return true;
		}

		return false;
	}

	/**
	 * Compresses all of bos into bos2 in zlib format, appending to whatever bos2 already holds, in
	 * 4 KiB chunks until the deflater reports it is finished; end() frees the deflater's native
	 * memory, and the result is true whenever no exception is thrown.
	 */
	public static boolean deflate(ByteArrayOutputStream bos,
			ByteArrayOutputStream bos2) {

		// Compressor with highest level of compression
		Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);

		byte[] data = bos.toByteArray();
		compressor.setInput(data);
		compressor.finish();

		// Compress the data
		byte[] buf = new byte[1024 * 4];
		while (!compressor.finished()) {
			int count = compressor.deflate(buf);
			bos2.write(buf, 0, count);
		}
		compressor.end();

		return true;
	}

	/**
	 * Packs bytes little-endian, four to an int, into ceil(n/4) ints, plus an optional trailing
	 * int holding the byte count. {1,2,3,4,5} gives 0x04030201 and 0x05, then 5 when the count is
	 * appended. Because bytes are OR-ed in, a supplied array must be zeroed and big enough.
	 */
	public static int[] bytesToInts(byte[] bytes, boolean append_length,
			int[] ints) {

		int len;
		int i;

		if ((bytes.length & 3) == 0) {
			len = bytes.length >>> 2;
		} else {
			len = (bytes.length >>> 2) + 1;
		}

		if (append_length) {
			i = len;
			if (ints == null) {
				ints = new int[i + 1];
			}
			ints[i] = bytes.length;
		} else {
			if (ints == null) {
				ints = new int[len];
			}
		}

		len = bytes.length;
		for (i = 0; i < len; i++) {
			// (i & 3) << 3 gives shifts of 0, 8, 16 and 24 for the four bytes of each int.
			ints[i >>> 2] |= (bytes[i] & 0xff) << ((i & 3) << 3);
		}
		return ints;
	}

	/**
	 * Reverses bytesToInts: with use_length, the last int is the byte count and must not exceed 4
	 * × ints.length. {0x04030201, 0x05, 5} gives 12 possible bytes, trimmed to the 5 bytes 1, 2,
	 * 3, 4, 5.
	 */
	public static byte[] intsToBytes(int[] ints, boolean use_length,
			byte[] b_arr) {
		int num_bytes = ints.length << 2;
		if (use_length) {
			int len = ints[ints.length - 1];
			if (len > num_bytes) {
				return null;
			}
			num_bytes = len;
		}

		if (b_arr == null) {
			b_arr = new byte[num_bytes];
		}

		for (int i = 0; i < num_bytes; i++) {
			b_arr[i] = (byte) ((ints[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}

		return b_arr;
	}

	/**
	 * Returns the zero-based field. For "a,b,c" with ',', field 1 moves previous_idx to 1 and idx
	 * to 3, then skips the delimiter to give "b"; "a,,c" gives "" for field 1, and field 3 of
	 * "a,b,c" gives null.
	 */
	public static String getDelimitedField(String _line, int _field_number,
			char _delimiter) {
		int i;
		int previous_idx = 0;
		int idx = _line.indexOf(_delimiter, previous_idx + 1);

		// Each pass steps to the next delimiter; a previous_idx of -1 means the fields ran out.
		for (i = _field_number; i-- > 0;) {
			if (previous_idx == -1) {
				return null;
			}
			previous_idx = idx;
			idx = _line.indexOf(_delimiter, idx + 1);
		}

		if (previous_idx != -1) {
			if (idx == -1) {
				idx = _line.length();
			}

			if (_field_number > 0) {
				previous_idx++;
			}

			if (previous_idx == idx) {
				return "";
			}

			if (previous_idx > idx) {
				return null;
			}
			try {
				char[] dest = new char[(idx - previous_idx)];
				_line.getChars(previous_idx, idx, dest, 0);

				return new String(dest);
			} catch (IndexOutOfBoundsException e) {
			}
		}

		return null;
	}

}
