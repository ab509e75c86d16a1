/*
 * Application subclass that sets up shared services at start-up and hands the song list to a
 * listener. loadData compares a local version number with a server version number. When the local
 * version is current, it parses the bundled asset; otherwise it parses the existing data file
 * and/or downloads a new one to the data path. Parsing runs on a new thread through ParseTask, and
 * downloads go through HttpUtils with DownloadCallback. The listener and ttsDataList stay on the
 * instance between calls.
 */
package com.welretix.texttospeech;

import android.app.Application;

import com.welretix.b.AppInitializer;
import com.welretix.texttospeech.bl.e.PathUtils;
import com.welretix.texttospeech.bl.f.Song;
import com.welretix.texttospeech.bl.f.UserSession;
import com.welretix.texttospeech.bl.k.AppConfig;
import com.welretix.texttospeech.bl.l.HelpConfig;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyApplication extends Application {
	
	ArrayList<Song> ttsDataList;
	private static MyApplication instance;
	DataLoadListener listener;
	
	/**
	 * Returns whatever the constructor last stored, which is the platform-created application once
	 * onCreate has run.
	 */
	public static MyApplication getInstance() {
		
		if(instance==null){
			instance = new MyApplication();
		}
		
		return instance;
	}

	public interface DataLoadListener {
		
		public void onDataLoaded(ArrayList<Song> ttsDatas);
		
	}
	
	public MyApplication(){
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.getInstance().init();
		UserSession.init(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init();
	}
	
	public void loadData(DataLoadListener listener) {
		
		this.listener = listener;
		
		// Answers at once only when a listener is given and a non-empty list is already cached;
		// otherwise a new load starts, even if the listener is null.
		if (listener!=null&&ttsDataList != null&&ttsDataList.size()>0) {
			listener.onDataLoaded(ttsDataList);
		} else {
			String path = PathUtils.getDataFilePath();
			File file = new File(path);
			
			int localVersion = AppConfig.getInstance(this).getLocalVersion();
			int serverVersion = HelpConfig.getInstance(this).getServerVersion();
			
			// Example: local 3 and server 3 read the bundled asset, while local 2 and server 3
			// fall to the file branch below.
			if (localVersion >= serverVersion) {
				try {
					InputStream inputStream = getAssets().open("1.plist");
					parseStream(listener, inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				boolean fileExists = file.exists();
				// Always true in this branch; a download is started here when a file already
				// exists, otherwise in the branch below.
				if (localVersion < serverVersion) {
					file.deleteOnExit();
					if (fileExists) {
						downloadFile(path);
					}
				}
				if (fileExists) {
					
					// The list is reset before the old local file is parsed, while the download
					// started above runs in the background.
					ttsDataList = new ArrayList<>();
					
					try {
						FileInputStream fileInputStream = new FileInputStream(file);
						parseStream(listener, fileInputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				} else {
					downloadFile(path);
				}
			}

		}
	}

	final void parseStream(DataLoadListener listener, InputStream inputStream) {
		ParseTask task = new ParseTask(this, inputStream,listener);
		new Thread(task).start();
	}
	
	private void downloadFile(String path){
		HttpUtils httpUtils = new HttpUtils();
		String strUrl = HelpConfig.getInstance(this).getDownloadUrl();
		httpUtils.download(strUrl, path, new DownloadCallback(this,path));
	}
	

}
