/*
 * Application subclass that serves as a process-wide singleton and Context, registers itself for
 * activity lifecycle callbacks, and runs SDK and UI setup in onCreate. It counts started
 * activities to tell foreground from background. When the last one stops, a Timer marks an ad as
 * pending after the configured splash refresh time. If an activity then starts while that flag is
 * set, SplashActivity is launched with justShowAd. It also parses MusicInfo samples from the
 * demo.xml asset on a background thread and caches them for later callers.
 */
package com.telnelia.wzzyy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import app.base.util.ContextHolder;
import app.util.log.Logger;

import com.telnelia.wzzyy.common.AppConstants;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.ui.main.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = MyApplication.class.getSimpleName();
  private static MyApplication instance;
  public static boolean isLaunched = false;
  /**
   * Written from the parsing thread and read by callers of getSamples and loadSamples.
   */
  private ArrayList<MusicInfo> samples;
  private SampleCallback sampleCallback;
  /**
   * Set true by AdReadyTask once the background delay passes, and consumed by the next foreground
   * start.
   */
  private boolean adPending = false;
  /**
   * When true, the next activity start refreshes the config and clears this flag.
   */
  private boolean refreshPending = false;
  /**
   * Cancelled and nulled on every activity start, and recreated when the app goes to background,
   * because a cancelled Timer cannot schedule new tasks.
   */
  private Timer timer = new Timer();

  class AdReadyTask extends TimerTask {
    @Override
    public void run() {
      adPending = true;
    }
  }

  public static Activity currentActivity;
  /**
   * Activities added on start and removed on destroy. The list is created in onCreate, so the
   * lifecycle callbacks rely on onCreate having run first.
   */
  private List<Activity> activities;
  /**
   * Number of started but not yet stopped activities; 0 means no activity is visible.
   */
  private int startedCount = 0;

  /**
   * The system constructs the Application once per process, so the instance captured here is the
   * one getInstance returns afterwards.
   */
  public MyApplication() {
    instance = this;
  }

  /**
   * Maps the channel string from AppInitializer to a numeric id. Six known names map to 1 and to 6
   * through 10, and any other name gives 999.
   */
  private int getChannelId() {
    int channelId = 999;
    String channelStr = AppInitializer.getInstance().channel;
    if (channelStr.equals("baidu")) {
      channelId = 1;
    } else if (channelStr.equals("oppo")) {
      channelId = 6;
    } else if (channelStr.equals("vivo")) {
      channelId = 7;
    } else if (channelStr.equals("huawei")) {
      channelId = 8;
    } else if (channelStr.equals("yingyongbao")) {
      channelId = 9;
    } else if (channelStr.equals("xiaomi")) {
      channelId = 10;
    }
    return channelId;
  }

  /**
   * Constructs an instance only if called before the system has created the Application.
   */
  public static MyApplication getInstance() {
    if (instance == null) {
      instance = new MyApplication();
    }
    return instance;
  }

  /**
   * The application as a Context, for code that has no other at hand.
   */
  public static Context getContext() {
    return getInstance();
  }

  /**
   * Parses the stream as XML off the main thread. Each dict element becomes one MusicInfo, filled
   * from its child elements by tag name. The callback then fires once, on this worker thread, with
   * the whole list.
   */
  private void parseSamples(final SampleCallback callback, final InputStream inputStream) {
    new Thread(new Runnable() {
      public void run() {
        // 获取解析工厂
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
          // 从factory获取DocumentBuilder对象
          DocumentBuilder builder = factory.newDocumentBuilder();
          // 解析指定的xml文件
          Document document = builder.parse(inputStream);

          Element root = document.getDocumentElement();// 获取根元素
          NodeList lstItem = root.getElementsByTagName("dict");
          for (int i = 0; i < lstItem.getLength(); i++) {
            Element item = (Element) lstItem.item(i);
            NodeList lstItemdetail = item.getChildNodes();
            MusicInfo detail = new MusicInfo();
            for (int j = 0; j < lstItemdetail.getLength(); j++) {
              Node nodeItemdetail = lstItemdetail.item(j);
              String name = nodeItemdetail.getNodeName().trim();
              String content = nodeItemdetail.getTextContent().trim();
              // Whitespace-only text nodes between elements trim to empty content and are skipped
              // here, as is any child with an empty value.
              if (name == null || "\n".equals(name) || "".equals(name) || "".equals(content)) {
                continue;
              }
              if ("id".equals(name)) {
                // A non-numeric id or totaltime throws, which ends parsing in the catch below.
                // Entries already added stay in samples, and the callback is not called.
                detail.musicId = Integer.parseInt(content);
              } else if ("title".equals(name)) {
                detail.lyricName = content;
              } else if ("musicname".equals(name)) {
                detail.shareUrl = content;
              } else if ("mp3url".equals(name)) {
                detail.description = content;
              } else if ("totaltime".equals(name)) {
                detail.durationMs = Double.parseDouble(content);
              } else if ("lrcurl".equals(name)) {
                detail.language = content;
              } else if ("voicename".equals(name)) {
                detail.remotePath = content;
              }
            }
            // The list is created lazily, so a file with no dict elements leaves samples null and
            // no callback fires.
            if (samples == null) {
              samples = new ArrayList<MusicInfo>();
            }
            samples.add(detail);
          }

          if (callback != null && samples != null && samples.size() > 0) {
            callback.onSamplesLoaded(samples);
          }
        } catch (Exception e) {
          Logger.log(TAG, "Get sample error: " + e.getMessage());
          e.printStackTrace();
        }
      };
    }).start();
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);

    // Installs the secondary dex files before any class in them is loaded; attachBaseContext runs
    // ahead of onCreate.
    MultiDex.install(this);
  }

  /**
   * Returns the name of the running process whose pid equals processID, or null when the list is
   * unavailable or no process matches.
   */
  public String getProcessName(Context context, int processID) {
    ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
    if (runningAppProcesses == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
      if (processInfo.pid == processID) {
        return processInfo.processName;
      }
    }
    return null;
  }

  public ArrayList<MusicInfo> getSamples() {
    return samples;
  }

  public boolean hasStartedActivities() {
    return startedCount > 0;
  }

  /**
   * Stores the callback, then answers at once on the caller's thread when the cache is non-empty.
   * Otherwise it starts an asynchronous parse of demo.xml, and a failure to open the asset is only
   * printed.
   */
  public void loadSamples(final SampleCallback callback) {
    sampleCallback = callback;
    if (callback != null && samples != null && samples.size() > 0) {
      callback.onSamplesLoaded(samples);
      return;
    }
    try {
      parseSamples(callback, getAssets().open("demo.xml"));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Finishes every tracked activity and starts SplashActivity in a new task, then kills the
   * current process. startActivity is issued before killProcess, so the launch request has already
   * reached the system when the process ends.
   */
  public void restartApp() {
    try {
      if (this.activities != null && this.activities.size() > 0) {
        for (Activity activity : this.activities) {
          activity.finishAffinity();
          activity.finish();
        }
      }
      this.activities.clear();
      Intent intent = new Intent(this, SplashActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity Context
      // such as the Application.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRefreshPending(boolean refreshPending) {
    this.refreshPending = refreshPending;
  }

  public void setSamples(ArrayList<MusicInfo> samples) {
    this.samples = samples;
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    this.activities.remove(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Each resumed activity becomes the one that ActivityStack reports.
    ActivityStack.getInstance().setActivity(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityStarted(Activity activity) {
    this.activities.add(activity);
    this.startedCount++;

    // Returning to the foreground cancels any scheduled AdReadyTask, so adPending only becomes
    // true if the app stayed in the background for the full interval.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    // Compared by simple class name; while SplashActivity is the starting activity,
    // currentActivity is null.
    if (!activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
      MyApplication.currentActivity = activity;
    } else {
      MyApplication.currentActivity = null;
    }
    // The ad shows only on the first start after returning from background, only when the delay
    // has elapsed, and not when the returning activity is SplashActivity itself. For example,
    // count 0 → a main activity starts → count 1 with adPending true launches SplashActivity with
    // justShowAd, whose own start then makes the count 2.
    if (1 == startedCount && adPending
        && !activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
      adPending = false;
      Intent intent = new Intent(MyApplication.this, SplashActivity.class);
      intent.putExtra("justShowAd", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
    if (refreshPending) {
      ConfigManager.getInstance(getApplicationContext()).refreshConfig();
      refreshPending = false;
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // At a count of 0 no activity is started. A fresh timer is armed to set adPending after
    // getSplashAdRefreshTime milliseconds, and adPending is reset so that only this new wait
    // counts.
    this.startedCount--;
    if (0 == this.startedCount) {
      if (timer == null) {
        timer = new Timer();
      }
      ConfigManager configManager = ConfigManager.getInstance(this);
      long adInterval = configManager.getSplashAdRefreshTime();
      timer.schedule(new AdReadyTask(), adInterval);
      adPending = false;
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onCreate() {
    super.onCreate();
    ContextHolder.getInstance().init(MyApplication.getInstance());
    activities = new ArrayList<Activity>();
    // setVmPolicy takes the policy as built at that moment, with no checks enabled; the later
    // detectFileUriExposure call only changes the builder.
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    builder.detectFileUriExposure();
    // Registered after activities is created, because the callbacks add to and remove from that
    // list.
    registerActivityLifecycleCallbacks(this);
    // Pre-initialises UMConfigure with the app key and the channel from AppUtils; the same channel
    // string is then stored as currentUserId.
    UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", AppUtils.getUmengChannel());
    AppUtils.initRefreshStyle();
    AppConstants.currentUserId = AppUtils.getUmengChannel();
  }

  /**
   * Receives the loaded sample list: on the caller's thread when it is served from the cache, and
   * on the parsing thread otherwise.
   */
  public interface SampleCallback {
    void onSamplesLoaded(final ArrayList<MusicInfo> samples);
  }
}
