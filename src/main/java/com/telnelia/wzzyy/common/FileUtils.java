package com.telnelia.wzzyy.common;

import android.content.Context;

import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;

import app.common.util.CryptoUtils;
import app.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static file helpers. Most report failure through a boolean return or a log line; copyDirectory
 * and copyFile throw IOException instead.
 */
public class FileUtils {
	private static final String TAG = "j";

	/**
	 * 将assets文件夹里的数据拷贝到指定目录
	 *
	 * @param context
	 * @param dirPath
	 *            目标目录
	 * @param fileName
	 * @return
	 */
	public static boolean copyAssetFile(Context context, String dirPath,
			String fileName) {
		File file = new File(dirPath);

		// An existing directory is reused. Otherwise it must be created with all its parents, or
		// the method returns false before any asset is opened.
		if (!file.exists() && !file.mkdirs()) {
			Logger.log("--Method--", "copyAssetsSingleFile: cannot create directory.");
			return false;
		}
		try {
			InputStream chunk = context.getAssets().open(fileName);
			// The output file takes the asset's name inside dirPath, and an existing file of that
			// name is overwritten.
			File file1 = new File(file, fileName);

			FileOutputStream fos = new FileOutputStream(file1);
			byte[] buffer = new byte[1024];

			int byteCount;
			while (-1 != (byteCount = chunk.read(buffer))) {
				fos.write(buffer, 0, byteCount);
			}
			chunk.close();
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解压文件
	 * 
	 * @param zipFilePath
	 *            压缩文件的路径
	 * @param targetDir
	 *            解压后存放的目标路径
	 */
	public static boolean unzip(String zipFilePath, String targetDir) {
		// Returns false if the archive is missing, cannot be opened, or any entry fails.
		ZipFile zipFile = null;
		try {
			// 如果要解压的zip文件存在才解压
			if (new File(zipFilePath).exists()) {
				zipFile = new ZipFile(zipFilePath);
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Enumeration<?> entries = zipFile.entries();
		String targetFile;

		int BUFFER = 1024;
		byte data[] = new byte[BUFFER];
		while (entries.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) entries.nextElement(); // 包含先于文件的目录

			if (zipEntry.isDirectory()) { // 如果是目录接口
				// Directory entries are joined by plain concatenation, so targetDir needs a
				// trailing separator here. File entries are joined with File(parent, child)
				// instead.
				targetFile = targetDir + zipEntry.getName();
				targetFile.trim();
				// 创建该文件夹
				File tempFile = new File(targetFile);
				// Every entry's resolved path must stay inside targetDir. The first entry that
				// does not aborts with false, and entries already extracted stay on disk.
				if (!isInsideDir(targetDir, tempFile)) {
					return false;
				}
				tempFile.mkdir();
			} else {
				// Backslashes become '/' so the check sees the same path that newFileFromPath will
				// build.
				String entryName = zipEntry.getName().replace("\\", "/");
				if (!isInsideDir(targetDir, new File(targetDir, entryName))) {
					return false;
				}
				// 创建文件，有必要时创建父目录
				File tempFile = newFileFromPath(targetDir, zipEntry.getName());
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(tempFile);
				} catch (FileNotFoundException e) {
					return false;
				}
				BufferedOutputStream dest = new BufferedOutputStream(fos);

				int count;
				try {
					BufferedInputStream is = new BufferedInputStream(
							zipFile.getInputStream(zipEntry));
					/* 写入目标文件 */
					while ((count = is.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					is.close();
					dest.close(); // 关闭流
				} catch (IOException e) {
					return false;
				}
			}
		}
		// The archive is deleted only after every entry has been written; any earlier false return
		// leaves it in place.
		try {
			zipFile.close();
			// 删除已经解压完成的压缩文件
			deleteFile(zipFilePath);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isInsideDir(String baseDir, File file) {
		try {
			// Canonical paths resolve ".." and symbolic links, so an entry is compared by where it
			// really lands.
			String base = new File(baseDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The separator is appended so that a sibling such as "/data/out2" is not counted as
			// inside "/data/out".
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * Copy file or directory
	 * 
	 * @param sourceDirPath
	 * @param targetDirPath
	 * @throws IOException
	 */
	public static void copyDirectory(String sourceDirPath, String targetDirPath)
			throws IOException {
		// 新建目标目录
		(new File(targetDirPath)).mkdirs();
		// 获取源文件夹当前下的文件或目录
		File[] file = (new File(sourceDirPath)).listFiles();
		// sourceDirPath must be a readable directory. Otherwise listFiles returns null and this
		// loop throws NullPointerException.
		for (int i = 0; i < file.length; i++) {
			// 源文件
			if (file[i].isFile()) {
				// 目标
				File targetFile = new File(targetDirPath
						+ File.separator
						+ file[i].getName());
				copyFile(file[i], targetFile);
			}
			if (file[i].isDirectory()) {
				// 准备复制的源文件夹
				String dirPath = sourceDirPath + File.separator
						+ file[i].getName();
				// 准备复制的目标文件夹
				String dirTagPath = targetDirPath + File.separator
						+ file[i].getName();
				copyDirectory(dirPath, dirTagPath);

			}
		}
	}

	/**
	 * Copy file
	 * 
	 * @param sourceFile
	 *            File
	 * @param targetFile
	 *            File
	 * @throws IOException
	 */
	public static void copyFile(File sourceFile, File targetFile)
			throws IOException {
		// 新建文件输入流并对它进行缓冲
		if (targetFile.exists()) {
			// The target is replaced, not appended to; it is recreated empty before the copy.
			targetFile.delete();
		}
		targetFile.createNewFile();
		FileInputStream input = new FileInputStream(sourceFile);
		BufferedInputStream inBuff = new BufferedInputStream(input);
		// 新建文件输出流并对它进行缓冲
		FileOutputStream output = new FileOutputStream(targetFile);
		BufferedOutputStream outBuff = new BufferedOutputStream(output);
		// 缓冲数组
		byte[] b = new byte[1024 * 5];
		int len;
		while ((len = inBuff.read(b)) != -1) {
			outBuff.write(b, 0, len);
		}
		// 刷新此缓冲的输出流
		outBuff.flush();
		// 关闭流
		inBuff.close();
		input.close();
		outBuff.close();
		output.close();
	}

	public static void writeRawResource(Context context, int resId,
			String fileName, String path) {
		InputStream chunk = context.getResources().openRawResource(resId);
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// path is concatenated directly with fileName, so it needs a trailing separator.
		// writeStream leaves an existing file untouched.
		writeStream(path + fileName, chunk);
	}

	/**
	 * 递归删除文件夹下的所有文件、文件夹
	 * 
	 * @param path
	 *            被删除目录的文件路径
	 * @return 是否删除了子目录
	 */
	public static boolean deleteDirectoryContents(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return false;
		}
		// 如果不是目录，返回
		if (!dir.isDirectory()) {
			return false;
		}
		// 如果是目录
		String[] files = dir.list();
		if (files == null) {
			return false; // null if security restricted
		}
		// Returns true only if at least one subdirectory was removed. A directory holding only
		// files yields false.
		boolean deleted = false;
		// 递归删除目录中的子目录下
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			File temp;
			// File children handle a path with or without a trailing separator; subdirectories are
			// always joined with "/".
			if (path.endsWith(File.separator)) {
				temp = new File(path + files[i]);
			} else {
				temp = new File(path + File.separator + files[i]);
			}
			if (temp.isFile()) {
				File toBeDeleted = new File(temp.getPath() + "temp");
				temp.renameTo(toBeDeleted);
				toBeDeleted.delete();
			}
			if (temp.isDirectory()) {
				deleteDirectoryContents(path + "/" + files[i]);// 递归删除
				deleteDirectory(path + "/" + files[i]);// 递归删除
				deleted = true;
			}

		}
		return deleted;
	}

	public static boolean deleteFile(String path) {
		File f = new File(path);
		if (!f.exists())
			return false;
		// true means the file existed; the result of delete is not checked.
		f.delete();
		return true;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件，先重命名再删除
	 * 
	 * @param path
	 *            被删除目录的文件路径
	 */
	public static void deleteDirectory(String path) {
		try {
			// Contents go first, because File.delete cannot remove a non-empty directory.
			deleteDirectoryContents(path);
			File dir = new File(path);
			File toBeDeleted = new File(dir.getPath() + "temp");
			dir.renameTo(toBeDeleted);
			toBeDeleted.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getFileName(String path) {
		// Only '/' counts as a separator. For example, "a/b/c.png" gives "c.png".
		int slash = path.lastIndexOf("/");
		if (slash >= 0) {
			path = path.substring(slash + 1, path.length());
		}
		return path;
	}

	public static String getFileExtension(String path) {
		if (path == null || path.length() <= 0) {
			return path;
		}
		int dot = path.lastIndexOf('.');
		// Returns the text after the last dot: "a.png" gives "png". No dot, or a trailing dot
		// ("a."), returns the input unchanged.
		if (dot > -1 && dot < (path.length() - 1)) {
			path = path.substring(dot + 1);
		}
		return path;
	}

	public static String getFileModifiedTime(String filePath) {
		File f = new File(filePath);
		Calendar cal = Calendar.getInstance();
		// A missing file yields 0 and formats as the epoch in the local time zone.
		long time = f.lastModified();
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
		cal.setTimeInMillis(time);
		return formatter.format(cal.getTime());
	}

	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";

	public static String getFileMd5(File file) {
		// 缓冲区大小（这个可以抽出一个参数）
		int bufferSize = 1024;
		if (!file.exists() || !file.isFile()) {
			return "";
		}

		byte[] buffer = new byte[bufferSize];

		int len = 0;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, bufferSize)) != -1) {
				md5.update(buffer, 0, len);
			}
			in.close();
			byte[] md5Bytes = md5.digest();
			// A missing or non-regular file, or a read failure, returns "".
			BigInteger bigInt = new BigInteger(1, md5Bytes);
			return String.format("%032x", bigInt);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取文件名称 不包括扩展名 (abc.png)--> abc
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileNameWithoutExtension(String path) {
		int slash = path.lastIndexOf("/");
		int dot = path.lastIndexOf(".");
		// "/a/b.png" gives "b" and "b.png" gives "b". With no dot the result is null.
		if (slash != -1 && dot > slash) {
			return path.substring(slash + 1, dot);
		} else if (slash == -1 && !path.contains("/") && dot != -1) {
			return path.substring(0, dot);
		} else {
			return null;
		}
	}

	/**
	 * 从路径中去除文件的扩展名
	 * 
	 * @param path
	 * @return
	 */
	public static String removeExtension(String path) {
		if (path == null || path.length() <= 0) {
			return path;
		}
		int dot = path.lastIndexOf('.');
		// Cuts at the last dot only. For example, "a.tar.gz" gives "a.tar".
		if (dot > -1 && dot < path.length()) {
			path = path.substring(0, dot);
		}
		return path;
	}

	/** Size in bytes of the file at path, 0 when there is none; files of 2 GB or more do not fit. */
	public static int getFileSize(String path) {
		return (int) getLength(path);
	}

	/** Size in bytes of the file at path, 0 when there is none. */
	public static long getLength(String path) {
		return new File(path).length();
	}

	public static long getFileSize(Context context, String filePath) {
		File file = new File(filePath);
		// A missing file reports 0, the same as an empty one.
		return file.exists() ? file.length() : 0;
	}

	/**
	 * <pre>
	 * 获取文件的路径部分
	 * 
	 * 例子： firstName.png --return--> firstName.png 
	 *       /abc/abc/def.txt --return--> /abc/abc/
	 *       /abc/ab.mp3 --return--> /abc/
	 * </pre>
	 * 
	 * @param path
	 * @return
	 */
	public static String getParentPath(String path) {
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		// slash > 0, so "/a.txt" (only a leading slash) and paths without any slash come back
		// unchanged.
		if (slash > 0) {
			path = path.substring(0, slash + 1);
		}
		return path;
	}

	/**
	 * 通过ROOT路径和后面跟上的相对路径构成一个文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static File newFileFromPath(String rootPath, String filePath) {
		filePath = filePath.replace("\\", "/");
		String[] tmp = filePath.split("/");
		File father = new File(rootPath);
		File file;
		// All parts but the last become nested directories, created here; the last part is only
		// named, not created. For example, "x/y/z.txt" creates root/x/y and returns
		// root/x/y/z.txt.
		if (tmp.length > 1) {
			for (int i = 0; i < tmp.length - 1; i++) {
				file = new File(father, tmp[i]);
				father = file;
			}
			if (!father.exists()) {
				father.mkdirs();
			}
			file = new File(father, tmp[tmp.length - 1]);
		} else {
			file = new File(father, filePath);
		}
		return file;
	}

	public static File getPicFile(Context context) {
		return new File(context.getFilesDir(), "pic.jpg");
	}

	/**
	 * 判断是否是文件(文件不存在返回flase)
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isFile2(String path) {
		// null or a missing path gives false.
		if (path == null) {
			return false;
		}
		File f = new File(path);
		return f.exists() && f.isFile();
	}

	/**
	 * 判断是文件还是文件夹是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean exists2(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		return f.exists() ? true : false;
	}

	public static void readAnchorData(String fileName) {
		AnchorDetail anchorDetail = new AnchorDetail();
		File file = new File(StoragePaths.confDirPath() + fileName);
		if (file.exists() == false)
			return;
		try {
			FileInputStream fileIn = new FileInputStream(file);

			// create object input stream for input
			ObjectInputStream iostr = new ObjectInputStream(fileIn);
			// use buffer to save the data read
			StringBuffer str = new StringBuffer();
			byte[] bytesIn = new byte[5 * 1024];
			while (iostr.read(bytesIn) != -1) {
				str.append(bytesIn.toString());
			}
			fileIn.close();
			iostr.close();

		} catch (Exception e) {
			Logger.log(TAG, "read anchor data fail: " + e.getMessage());
		}
	}

	public static String readAnchorDataToString(String filePath) {
		File file = new File(filePath);
		// Returns null when the file is missing or reading fails.
		if (file.exists() == false)
			return null;
		try {
			FileInputStream fileIn = new FileInputStream(file);

			// create object input stream for input
			ObjectInputStream iostr = new ObjectInputStream(fileIn);
			// use buffer to save the data read
			StringBuffer str = new StringBuffer();
			byte[] bytesIn = new byte[5 * 1024];
			int length;
			while ((length = iostr.read(bytesIn)) != -1) {
				str.append(new String(bytesIn, 0, length));
			}
			fileIn.close();
			iostr.close();
			return str.toString();
		} catch (Exception e) {
			Logger.log(TAG, "read anchor data fail: " + e.getMessage());
			return null;
		}
	}

	public static void writeStream(String filePath, InputStream inputStream) {
		File file = new File(filePath);
		try {
			// An existing file is left as it is, and the stream is then not closed here, so the
			// caller still owns it.
			if (!file.exists()) {
				FileOutputStream fos = new FileOutputStream(file);
				int byteCount;
				byte[] bytes = new byte[1024];
				while (-1 != (byteCount = inputStream.read(bytes))) {
					fos.write(bytes, 0, byteCount);
				}
				fos.flush();
				fos.close();
				inputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列出文件夹下的文件
	 * 
	 * @param path
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static List<File> listFiles2(String path)
			throws FileNotFoundException, IOException {
		List<File> list = new ArrayList<File>();
		try {
			File dir = new File(path);
			if (dir.isDirectory()) {
				String[] filelist = dir.list();
				for (int i = 0; i < filelist.length; i++) {
					File readfile = new File(path + File.separator + filelist[i]);
					if (!readfile.isDirectory()) {
						list.add(readfile);
					} else if (readfile.isDirectory()) {
						list.addAll(listFiles2(path + File.separator + filelist[i]));
					}
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("readfile()   Exception:" + e.getMessage());
		}
		return list;
	}

	public static void renameFile(String str, String afterStr) {
		File oldfile = new File(str);
		if (oldfile.exists() && oldfile.isFile()) {
			File newfile = new File(afterStr);
			// An existing target file is removed first so that renameTo can take its name.
			if (newfile.exists() && newfile.isFile())// 若已存在同名文件则先删除
				newfile.delete();
			oldfile.renameTo(newfile);
		}
	}

	private final static String ANCHOR_KEY = "ANCHOR_KEY_PLACEHOLDER";

	private void writeAnchorData(AnchorDetail anchorDetail, String fileName) {
		try {
			File file = new File(StoragePaths.confDirPath() + fileName);
			if (file.exists())
				file.delete();
			// open file output stream
			FileOutputStream fileOut = new FileOutputStream(
					StoragePaths.confDirPath() + fileName);

			// create object output stream for write
			ObjectOutputStream oostr = new ObjectOutputStream(fileOut);

			String json = new com.google.gson.Gson().toJson(anchorDetail);
			// The string is encrypted with ANCHOR_KEY and stored as a single serialized byte
			// array, replacing any earlier file.
			byte[] encryptedData = CryptoUtils.encrypt(json.getBytes(),
					ANCHOR_KEY.getBytes());
			oostr.writeObject(encryptedData);

			fileOut.close();

		} catch (IOException i) {
			i.printStackTrace();
			Logger.log(TAG, "Write anchor data fail: " + i.getMessage());
		}
	}

	public static void appendToFile(String filePath, String data, boolean append) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// append=false truncates the file. The bytes use the platform default charset.
			FileOutputStream outStream = new FileOutputStream(filePath, append);
			outStream.write(data.getBytes());
			outStream.close();
		} catch (Exception e) {
			Logger.log(TAG, e.getMessage());
		}
	}
	/** Copies source to target, making target's directory; false when the copy fails. */
	public static boolean copyFile(String source, String target) {
		try {
			File targetFile = new File(target);
			File parent = targetFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			copyFile(new File(source), targetFile);
			return true;
		} catch (IOException e) {
			Logger.log(TAG, "copy fail: " + e.getMessage());
			return false;
		}
	}

	public static boolean copy(String source, String target) {
		return copyFile(source, target);
	}

	/** Copies a raw resource to dirPath/fileName. */
	public static void copyRaw(Context context, int resId, String fileName, String dirPath) {
		writeRawResource(context, resId, fileName, dirPath);
	}

	public static void copyRawFile(Context context, int resId, String fileName, String dirPath) {
		writeRawResource(context, resId, fileName, dirPath);
	}

	public static void copyRawResource(Context context, int resId, String fileName, String dirPath) {
		writeRawResource(context, resId, fileName, dirPath);
	}

	/** Whether a file or directory exists at path; false for null. */
	public static boolean exists(String path) {
		return exists2(path);
	}

	public static boolean fileExists(String path) {
		return exists2(path);
	}

	public static boolean isFileExist(String path) {
		return exists2(path);
	}

	public static boolean isFileExists(String path) {
		return exists2(path);
	}

	/** Whether path names an existing file that is not empty. */
	public static boolean hasContent(String path) {
		return isFile2(path) && new File(path).length() > 0;
	}

	/**
	 * Whether the text is a path on this device rather than a link: not empty and not starting
	 * with a URL scheme. It says nothing about whether the file is there.
	 */
	public static boolean isLocal(String path) {
		if (path == null || path.trim().isEmpty()) {
			return false;
		}
		String lower = path.trim().toLowerCase();
		return !lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("content://");
	}

	public static boolean isFile(String path) {
		return isLocal(path);
	}

	public static boolean isFilePath(String path) {
		return isLocal(path);
	}

	public static boolean isLocalFile(String path) {
		return isLocal(path);
	}

	public static boolean isLocalPath(String path) {
		return isLocal(path);
	}

	public static boolean isValidPath(String path) {
		return isLocal(path);
	}

	/** A video link, or an existing video or audio file the tools can read. */
	public static boolean isSupported(String path) {
		if (path == null || path.trim().isEmpty()) {
			return false;
		}
		if (!isLocal(path)) {
			return true;
		}
		String ext = getExtension(path).toLowerCase();
		return isFile2(path) && (ext.equals("mp4") || ext.equals("mov") || ext.equals("3gp")
				|| ext.equals("mkv") || ext.equals("avi") || ext.equals("flv") || ext.equals("webm")
				|| ext.equals("mp3") || ext.equals("wav") || ext.equals("m4a") || ext.equals("aac")
				|| ext.equals("flac") || ext.equals("ogg") || ext.equals("amr"));
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean delete(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		if (!f.exists()) {
			return false;
		}
		if (f.isDirectory()) {
			deleteDirectoryContents(path);
		}
		return f.delete();
	}

	public static boolean deleteDir(String path) {
		return delete(path);
	}

	/** Empties a directory and keeps it. */
	public static void clearDirectory(String path) {
		deleteDirectoryContents(path);
	}

	/** Creates the directory at path with any missing parents. */
	public static boolean makeDirs(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/** Creates the directory the file at path goes in (the one caller passes a file path). */
	public static boolean ensureDir(String path) {
		File parent = new File(path).getParentFile();
		return parent == null || makeDirs(parent.getPath());
	}

	/** Creates an empty file at path when none is there. */
	public static void ensureExists(String path) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			Logger.log(TAG, e.getMessage());
		}
	}

	/** The files (not directories) directly in a directory. */
	public static List<File> listFiles(String path) throws IOException {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			throw new FileNotFoundException(path);
		}
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/** Moves source to target, copying across file systems when a rename is not possible. */
	public static boolean moveFile(String source, String target) {
		File from = new File(source);
		File to = new File(target);
		if (to.exists()) {
			to.delete();
		}
		if (from.renameTo(to)) {
			return true;
		}
		if (copyFile(source, target)) {
			from.delete();
			return true;
		}
		return false;
	}

	public static void rename(String source, String target) {
		renameFile(source, target);
	}

	/**
	 * The name under which the app keeps a finished result: the same path with the ".mykj"
	 * extension, e.g. "/a/b.mp3" gives "/a/b.mykj". The same path always gives the same name.
	 */
	public static String replaceExtension(String path) {
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		String base = dot > slash ? path.substring(0, dot) : path;
		return base + ".mykj";
	}

	public static String derivedPath(String path) {
		return replaceExtension(path);
	}

	public static String getRenamedPath(String path) {
		return replaceExtension(path);
	}

	public static String getUniquePath(String path) {
		return replaceExtension(path);
	}

	/** The directory part of path, ending with "/". */
	public static String getParentDir(String path) {
		return getParentPath(path);
	}

	public static String getPathPrefix(String path) {
		return getParentPath(path);
	}

	/** The extension after the last dot of the file name, without the dot; "" when none. */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		return dot > slash ? path.substring(dot + 1) : "";
	}

	public static String getFileSuffix(String path) {
		return getExtension(path);
	}

	/** The file name without directory and extension, e.g. "/a/b.mp4" gives "b". */
	public static String getBaseName(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getCreateTime(String path) {
		return getFileModifiedTime(path);
	}

	public static long getSize(Context context, String path) {
		return getFileSize(context, path);
	}

	public static String getMd5(File file) {
		return getFileMd5(file);
	}

	/** The file the camera screen writes its picture to. */
	public static File getCameraOutputFile(Context context) {
		return getPicFile(context);
	}

	/** Length of a media file in milliseconds; 0 when it cannot be read. */
	public static long getDuration(Context context, String path) {
		android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String value = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
			return value == null ? 0L : Long.parseLong(value);
		} catch (Exception e) {
			return 0L;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Copies source to target and appends a few random bytes, so the copy plays the same but has
	 * another MD5.
	 */
	public static void modifyMd5(String source, String target) {
		if (!copyFile(source, target)) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(target, true);
			byte[] tail = new byte[8];
			new java.security.SecureRandom().nextBytes(tail);
			out.write(tail);
			out.close();
		} catch (IOException e) {
			Logger.log(TAG, e.getMessage());
		}
	}

	/** The whole text file as UTF-8; "" when it cannot be read. */
	public static String readTxt(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logger.log(TAG, e.getMessage());
			return "";
		}
	}

	/** The first http(s) link in the text, or the text itself when it holds none. */
	public static String extractUrl(String text) {
		if (text == null) {
			return "";
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("https?://[^\\s\"'<>]+").matcher(text);
		return m.find() ? m.group() : text;
	}

	/** Writes content to path, appending or replacing. */
	public static void write(String path, String content, boolean append) {
		appendToFile(path, content, append);
	}

	public static void writeFile(String path, String content, boolean append) {
		appendToFile(path, content, append);
	}

	public static void writeText(String path, String content, boolean append) {
		appendToFile(path, content, append);
	}
}
