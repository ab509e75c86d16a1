/*
 * Asks the system media scanner to index the file at path so that media apps can see it. From API
 * 19 it calls MediaScannerConnection.scanFile, and when that scan completes it broadcasts
 * ACTION_MEDIA_SCANNER_SCAN_FILE with the URI the scan produced. On older versions it instead
 * broadcasts ACTION_MEDIA_MOUNTED for the file's parent directory.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class MediaScanHelper {

	@SuppressWarnings("deprecation")
	public static void scanMediaFile(final Context context, String path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// api19以上
			MediaScannerConnection.scanFile(context, new String[] { path },
					null, new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							// Runs asynchronously after the scan, using the captured context, so
							// that context must still be able to send broadcasts at that point.
							Intent mediaScanIntent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							mediaScanIntent.setData(uri);
							context.sendBroadcast(mediaScanIntent);
						}
					});
		} else {
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.fromFile(new File(path).getParentFile())));
		}
	}
}
