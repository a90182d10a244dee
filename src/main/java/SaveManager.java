/*
 * Stores one int, the save slot, as record 1 of the "save" store. exists checks whether any record
 * is there, save overwrites record 1 or adds it the first time, and load reads it back. Failures
 * are caught: load logs and returns 0, and exists returns false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the saved game (the level being played) in a record store.
 */
public final class SaveManager {
	private static final String STORE = "save";

	public static boolean exists() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			boolean found = rs.getNumRecords() > 0;
			rs.closeRecordStore();
			return found;
		} catch (Exception e) {
			return false;
		}
	}

	public static int load() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			// readInt takes the first four bytes, big-endian, just as DataOutputStream wrote them
			// in save.
			return new DataInputStream(new ByteArrayInputStream(data)).readInt();
		} catch (Exception e) {
			MainMidlet.logError("SaveManager.load: " + e);
			return 0;
		}
	}

	public static void save(int slot) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new DataOutputStream(out).writeInt(slot);
			byte[] data = out.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			MainMidlet.logError("SaveManager.save: " + e);
		}
	}
}
