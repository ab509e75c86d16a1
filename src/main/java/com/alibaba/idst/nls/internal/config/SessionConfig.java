/*
 * Keeps one session id in memory and persists it with Java object serialization to a file named
 * mrecognizer_sessionid under StorageHelper.path. load restores the id from that file, and
 * storeSessionId replaces it. All three methods synchronize on the class, so a read never sees a
 * half-finished load or store.
 */
package com.alibaba.idst.nls.internal.config;

import com.alibaba.idst.nls.internal.utils.JoyPrint;
import com.alibaba.idst.nls.internal.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionConfig {
	private static final String TAG = "SessionConfig";
	private static String sSessionId = null;

	public synchronized static String getSessionId() {
		return sSessionId;
	}
	
	public synchronized static void load() {
		if (StorageHelper.path == null) {
			return;
		}
		// The file name is appended to StorageHelper.path with no separator, so that path must
		// already end in one.
		String fileName = StorageHelper.path + "mrecognizer_sessionid";
		File file = new File(fileName);
		if (!file.exists()) {
			return;
		}
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// A null path, a missing file or a read error leaves the previous in-memory id
			// unchanged.
			sSessionId = (String) ois.readObject();
		} catch (Exception e) {
			JoyPrint.e(TAG, "File read error" + e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				L.e(TAG, "Failed to close file" + e);
			}
		}
	}
	
	public synchronized static void storeSessionId(String sessionId) {		
		if (StorageHelper.path == null) {
			return;
		}
		
		// The id is set in memory before the write, so getSessionId returns it even if the write
		// fails. With a null path it is not stored at all.
		sSessionId = sessionId;
		String fileName = StorageHelper.path + "mrecognizer_sessionid";
		File file = new File(fileName);
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				JoyPrint.e(TAG, "File creation error" + e);
			}
		}

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(sSessionId);
			oos.close();
		} catch (Exception e) {
			JoyPrint.e(TAG, "File write error" + e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				L.e(TAG, "Failed to close file" + e);
			}
		}
	}
}
