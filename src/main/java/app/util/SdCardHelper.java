/*
 * Reports external storage state, free space and paths. The primary path comes from Environment.
 * detectSecondaryStorage calls StorageManager's getVolumePaths and getVolumeState by reflection
 * and caches the first mounted path that differs from the primary in the static
 * secondaryStoragePath. getSecondaryStoragePath prefers the SECONDARY_STORAGE environment variable
 * and otherwise returns that cached value, which stays null until a detection has found a path.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.log.Logger;

public class SdCardHelper {
	private static final String TAG = "welretix_SDCardHelper";

	private static String secondaryStoragePath = null;

	public static boolean isExternalStorageMounted() {
		String state = null;
		try {
			// A thrown exception leaves state null, which then reads as not mounted.
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Checking if the volume is Mounted as a filesystem.
	 * 
	 * @param mStorageManager
	 * @param volumePath
	 * @return true if the volum is mounted false is not mounted or if not
	 *         found.
	 */
	private static boolean isVolumeMounted(StorageManager mStorageManager,
			String volumePath) {
		if (null == volumePath) {
			return false;
		}
		// Any reflection failure, such as getVolumeState being absent, is logged and reported as
		// not mounted.
		try {
			Method getVolumeState = mStorageManager.getClass().getMethod(
					"getVolumeState", String.class);
			String state = (String) getVolumeState.invoke(mStorageManager,
					volumePath);
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.d(TAG, "", e);
		}
		return false;
	}

	/**
	 * Reflection errors from looking up or invoking getVolumePaths propagate to the caller. When
	 * no other mounted volume is found, the cached path keeps its earlier value.
	 */
	public static void detectSecondaryStorage(Context context)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		String primaryStorage = getExternalStoragePath();
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		Class<? extends StorageManager> storageManagerClass = mStorageManager
				.getClass();
		Method getVolumePathsMethod = storageManagerClass
				.getMethod("getVolumePaths");
		String[] volumePaths = (String[]) getVolumePathsMethod
				.invoke(mStorageManager);
		if (null != volumePaths) {
			for (String path : volumePaths) {
				if (isVolumeMounted(mStorageManager, path)
						&& !path.equals(primaryStorage)) {
					secondaryStoragePath = path;
					break;
				}
			}
		}

		Logger.debug(TAG, "detectSecondStorage:" + secondaryStoragePath);
	}

	public static long getAvailableSpace(String path) {
		int blockSize = 0;
		int availableBlocks = 0;
		try {
			StatFs stat = new StatFs(path);
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			Logger.debug(TAG, path + " blockSize=" + blockSize + " availableBlocks=" + availableBlocks);
		} catch (Exception e) {
			Logger.error(TAG, "getAvailableSpace", e);
		}
		// Four blocks are held back, and the product is computed in long, so it cannot overflow
		// int, e.g. blockSize 4096 with 1000 available blocks gives 4096 * 996 = 4,079,616 bytes.
		// If StatFs fails, both values stay 0 and the clamp below returns 0.
		long availableSpace = blockSize * ((long) availableBlocks - 4);
		if (availableSpace < 0) {
			availableSpace = 0;
		}
		return availableSpace;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getSecondaryStoragePath() {
		// This local variable shadows the static field, so the class-qualified name below is what
		// reaches the cached detection result.
		String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
		if (null != secondaryStoragePath) {
			return secondaryStoragePath;
		}
		return SdCardHelper.secondaryStoragePath;
	}

}
