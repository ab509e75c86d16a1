/*
 * Downloads a zipped native library over HTTP into the app's private "libs" directory, checks the
 * archive's MD5, extracts it and copies the result to the requested file name. updateLib drives
 * the flow: downloadLib saves the body as libs/libapcore, and computeMd5 checks it against the
 * expected digest. unzip then writes the entries to libs/libapcorecache.so, and copyFile copies
 * that to libs/<fileName>. The archive and the intermediate file are then deleted, so only the
 * final library remains. Nothing in this class loads the library.
 */
package com.albevel.jni;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SoUpdater {
	/**
	 * Name of the downloaded archive inside libs; each download overwrites the previous one.
	 */
	private static String libName = "libapcore";
	/**
	 * Extraction target. A top-level zip entry is written to this path itself, so it is used as a
	 * file, not a directory.
	 */
	private static String cacheFileName = "libapcorecache.so";
	
	/**
	 * @parameter targetDir :temp file directory
	 * @parameter zipFile :the target  zipfile
	 * 
	 * */
	private static int unzip(File zipFile, String targetDir){
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
		} catch (ZipException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Enumeration<?> entries = zip.entries();

		byte[] buffer = new byte[1024];
		int BUFF_SIZE = 1024;

		// Each entry is streamed into the file chosen by buildOutputFile. An entry name without
		// "/" maps to targetDir itself, so a single top-level library ends up in targetDir.
		// Several top-level entries overwrite one another, and the last one wins.
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry)entries.nextElement();
			
		    if (entry.isDirectory()) {
		    	// The entry name is appended with no separator, and containment is checked against
		    	// the parent of targetDir, which in updateLib is the libs directory.
		    	String dirPath = targetDir + entry.getName();
		    	try {
					// Re-decodes the entry name's ISO-8859-1 bytes as GB2312, so names stored in
					// that charset come out readable.
					dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        File directory = new File(dirPath);
		        File dirBase = new File(targetDir).getAbsoluteFile().getParentFile();
		        if (dirBase != null && !isInside(dirBase, directory)) {
		        	continue;
		        }
		        directory.mkdir();
		        continue;
		    }
		    
		    BufferedOutputStream bos = null;
	        try{
	        	File file = buildOutputFile(targetDir, entry.getName());
	        	// A null result means the entry would resolve outside targetDir, so it is skipped.
	        	if (file == null) {
	        		continue;
	        	}
	        	bos = new BufferedOutputStream(new FileOutputStream(file));
	        }
	        catch(FileNotFoundException e){
	        	e.printStackTrace();
	        }

	        InputStream is = null;
	        try{
	            is = new BufferedInputStream(zip.getInputStream(entry));
	        }catch(IOException e){
	        	e.printStackTrace();
	        }
	        int count=0;
	        try{
	            while ((count = is.read(buffer, 0, BUFF_SIZE)) != -1) {
	            	bos.write(buffer, 0, count);
	             }
	        } catch (IOException e) {
	           e.printStackTrace();
	        }
	        
	        try{
	           is.close();
	        }catch(IOException e){
	        	e.printStackTrace();
	        }
	        try{
	            bos.close();
	        }catch(IOException e){
	        	e.printStackTrace();
	        }
		}
		
		try{
	        zip.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		// Always returns 0; failures are only printed, and updateLib ignores the value.
		return 0;
	}
	
	/**
	 * build the output file, creating its parent directories
	 * */
	private static File buildOutputFile(String path, String fileName) {
		// Builds targetDir/dir1/.../name from the entry's "/"-separated parts, converting each
		// part's charset. For "a/b.so" under P this gives P/a/b.so and creates P/a if needed. A
		// plain "b.so" returns P itself, with no containment check and no directory creation.
		String[] tmp = fileName.split("/");
        File retFile = new File(path);
        if(tmp.length > 1){
        	for(int i=0; i<tmp.length - 1; i++){
                String cPath = tmp[i];
                try {
					cPath = new String(cPath.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                retFile = new File(retFile,cPath);
            }
            File parentDir = retFile;
            fileName = tmp[tmp.length-1];
            
            try {
            	fileName = new String(fileName.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            retFile = new File(parentDir, fileName);
            // Canonical paths resolve ".." parts, so "../x.so" under P lands outside P and is
            // rejected before any directory is made.
            if (!isInside(new File(path), retFile)) {
            	return null;
            }
            if(!parentDir.exists())
            	parentDir.mkdirs();
        }
        return retFile;
    }

	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The separator is appended so that a sibling such as libsX does not count as inside
			// libs, and the base does not count as inside itself. A failure to canonicalise counts
			// as outside.
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * compute md5
	 * */
	private static String computeMd5(File file) {
        String checkMd5 = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        }catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        try {
        	// The whole file is memory-mapped read-only and fed to MD5 in one update.
        	MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            // BigInteger drops leading zero bytes, so "%032x" pads the value back to 32 lowercase
            // hex digits. A digest that starts with byte 0x0A still yields "0a..." rather than
            // "a...". On any failure the method returns null.
            checkMd5 = String.format("%032x", bi);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fileInputStream != null){
                try{
                    fileInputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        Log.d("checkmd5", "checkmd5:"+checkMd5);
        return checkMd5;
    }
	
	/**
	 * @parameter context :the context
	 * @parameter fileUrl :the so file url
	 * @parameter trueName :the true so file name
	 * */
	private static void loadCachedLib(Context context,String fileUrl,String trueName) {
		File zipFile = downloadLib(context, fileUrl, SoUpdater.libName);
		if (zipFile != null) {
			File libDir = context.getDir("libs", Context.MODE_PRIVATE);
			
			File soFile = new File(libDir,	cacheFileName);
			unzip(zipFile, soFile.getAbsolutePath());
			try {
				zipFile.delete();
				File fileTmp = new File(libDir, trueName);
				copyFile(soFile.getAbsolutePath(),fileTmp.getAbsolutePath());
				soFile.delete();
			} 
			catch (Exception e) {
			}
		}
	}


	/**
	 * @parameter context :the context
	 * @parameter fileUrl :the so file url
	 * @parameter fileName :the true so file name
	 * @parameter md5 :the md5 
	 * */
	public static void updateLib(Context context,String fileUrl,String fileName,
									String md5) {
		File zipFile =
			downloadLib(context, fileUrl, SoUpdater.libName);
		Log.d(">>>loadAppFile load error:","Updateso>downloadHttpFileToLib");
		if (zipFile != null) {
			String checkMd5 = computeMd5(zipFile);
			Log.d(">>>loadAppFile load path:", "MD5:"+checkMd5+"--"+md5);
			// String.equals is case-sensitive and the computed digest is lowercase, so the
			// expected md5 must be lowercase hex. On a mismatch the archive is deleted and nothing
			// is extracted.
			if (!checkMd5.equals(md5)) {
				Log.d(">>>loadAppFile load error:", "md5 error");
				zipFile.delete();
				return;
			}
			
			File libDir = context.getDir("libs", Context.MODE_PRIVATE);
			File soFile = new File(libDir,	cacheFileName);
			unzip(zipFile, soFile.getAbsolutePath());
			
			try {
				zipFile.delete();
				File fileTmp = new File(libDir, fileName);
				// copyFile does nothing when the extracted file is missing, so an archive with no
				// usable entry leaves libs/<fileName> unchanged.
				copyFile(soFile.getAbsolutePath(),fileTmp.getAbsolutePath());
				soFile.delete();
				Log.d(">>>loadAppFile load path:", zipFile.getAbsolutePath());
			} 
			catch (Exception e) {
				Log.d(">>>loadAppFile load error:", "so load failed:"+ e.toString());
			}
		}
		else {
			Log.d(">>>loadAppFile load error:", "zipFile is null");
		}
	}

	
	private static File downloadLib(Context context, String url, String fileName)  {
		InputStream is = null;
		FileOutputStream fout = null;
		try {
			Log.d("UpdateUtil","url :"+url);
			HttpGet request = new HttpGet(url);
			
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
	
			File soFile = null;
			File dir = context.getDir("libs", Context.MODE_PRIVATE);
			soFile = new File(dir , fileName);
			Log.d("UpdateUtil","soFile :"+soFile.getName());
			fout = new FileOutputStream(soFile);
			is = entity.getContent();
			if(is !=null) {
				byte[] buffer = new byte[1024];
				int readNum = 0;
				// Reading stops at end of stream (-1) and also on a 0-byte read. On an IOException
				// the method returns null, after finally has closed both streams.
				while ((readNum = (is.read(buffer))) > 0)
				{
					fout.write(buffer, 0, readNum);
				}
			}
			fout.flush();
			
			return soFile;
		} catch (IOException e) {
			// download failed, null is returned below
		} finally {
			try {
				if(fout != null)
					fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		return null;
	}
	
	private static boolean compareMd5(String md5src, String md5dst) {
		Log.d(">>>loadAppFile load path:", "MD5:"+md5src+"--"+md5dst);
		return (md5src.equals(md5dst)) ? true : false;
	}
	
	private static void copyFile(String oldPath, String newPath) {
      	try {
      		int byteread = 0; //byte count
      		File oldfile = new File(oldPath);
      		// A missing source is skipped silently, and other errors are printed and swallowed, so
      		// the caller cannot tell whether the copy happened.
      		if(oldfile.exists()){
      			InputStream inS = new FileInputStream(oldPath);
      			FileOutputStream fs = new FileOutputStream(newPath);
      			byte[] buf = new byte[1444];
      			while((byteread = inS.read(buf)) != -1){
      				fs.write(buf, 0, byteread);
      			}
      			inS.close();
      		}
      	}catch(Exception e) {
      		System.out.println("复制单个文件操作出错");
      		e.printStackTrace();
      	}
    }
}
