/*
 * Copies native libraries bundled as app assets into the app's private "libs" directory, adding a
 * ".so" suffix, and then loads one of them. loadAssetLibs copies a library only when its target
 * file is missing, so an existing copy is reused even if the asset has changed.
 */
package com.albevel.jni;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AssetLibLoader {
	
	private static void copyAssetLib(Context context,String fileName) {
		InputStream inStream = null;
		File dstFile = null;
      	try {
      		inStream = context.getAssets().open(fileName);

    		File dir = context.getDir(	"libs", Context.MODE_PRIVATE);
      		// The ".so" suffix must match the names that loadAssetLibs checks. Without it the copy
      		// would be repeated on every call.
      		dstFile = new File(dir ,  fileName + ".so");
      		
          	FileOutputStream outStream = new FileOutputStream(dstFile);
          	byte[] buffer = new byte[20480];
          	int count = 0;
          	while(( count = inStream.read(buffer)) != -1){
          		outStream.write(buffer, 0, count);
          	}
          	inStream.close();
      	} catch(Exception e) {
      		System.out.println("复制单个文件操作出错");
      		e.printStackTrace();
      	}
	}
	
	public static void loadAssetLibs(Context context,String libName1,String libName2) {
		File dir = context.getDir(	"libs", Context.MODE_PRIVATE);
		File file1 = new File(dir , libName1 + ".so");
		if (!file1.exists()) {
			copyAssetLib(context,libName1);
		}
		File file2 = new File(dir , libName2 + ".so");
		if (!file2.exists()) {
			copyAssetLib(context,libName2);
		}
		// Only the first library is loaded here; the second is just copied into place.
		System.load(file1.getAbsolutePath());
	}
}
