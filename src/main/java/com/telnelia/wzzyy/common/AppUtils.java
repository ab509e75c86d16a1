/*
 * Static helpers for the voice-over app. They name generated MP3 works against records from
 * RealDao, price text by a tiered price string, pick ids at random by weight, and handle files and
 * folders under StoragePaths and the download cache. They also capture and save bitmaps, check
 * permissions and the network, format times and numbers, and count audio segments. Most methods
 * are independent and keep no state. The shared state is lastCallTime, used by isRapidRepeat, and
 * AppConstants.sdkReady, which refreshStoragePermission writes and hasStoragePermission reads.
 * ensureDirectories creates the .delay/ folder that ensureDelayAudio writes silence files into,
 * and readFileText hands encrypted text to DesCipher.decrypt.
 */
package com.telnelia.wzzyy.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.DiscountUtils;
import app.common.util.text.StringUtils;
import app.audio.WaveUtils;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.data.RealDao;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    //防止重复点击
    public static long lastCallTime = 0;

    public static String truncateTo15(String content){
        // Length is counted in UTF-16 code units, and a null content throws NullPointerException.
        if(content.length() > 15){
            return content.substring(0, 15);
        }
        return content;
    }

    /**
     * 根据标题生成唯一的文件名
     *
     * @param context
     * @param title
     * @return
     */
    public static String uniqueMp3Name(Context context, String title) {
        // The title is cut to 15 units and then passed through StringUtils.normalize before the
        // prefix is added, so titles that share their first 15 units compete for the same base
        // name.
        String originTitle = StringUtils.normalize(truncateTo15(title));
        String target = "真人配音_" + originTitle;
        List<RealInfo> realDatas = RealDao.getInstance(context).queryAllReal();
        int count = 0;
        // Every stored record is scanned against the current candidate name; a record with a null
        // mp3worksName never matches.
        for (int i = 0; i < realDatas.size(); i++) {
            if (i < 0) {
                i = 0;
            }
            RealInfo info = realDatas.get(i);
            if (info.mp3worksName != null && info.mp3worksName.equals(target + ".mp3")) {
                count++;
                target = "真人配音_" + String.format("%s_%s", originTitle, count);
                // After a collision the counter goes up and the candidate becomes base_count; i is
                // set to -1 so the loop increment restarts the scan at 0, and the new candidate is
                // checked against every record again.
                i = -1;
            }
        }
        // Example: with records "真人配音_abc.mp3" and "真人配音_abc_1.mp3", the first match yields _abc_1
        // and the rescan matches that too. That yields _abc_2, which no record holds, so
        // "真人配音_abc_2.mp3" is returned.
        return target + ".mp3";
    }

    /**
     * 计算花费积分
     *
     * @param priceList
     * @param charCount
     * @return
     */
    public static int calcCost(String priceList,String charCount){
        if(StringUtils.isEmpty(priceList))
            priceList = "100,40|200,80|300,120|400,160|500,200|600,240";

        // Only the first "|" tier is read: its first field is the block size in characters and its
        // second the price per block; later tiers are ignored.
        String lastPrice = priceList.split("\\|")[0];
        String[] priceBySucceed = lastPrice.split(",");

        int priceLow = Integer.parseInt(priceBySucceed[1]);

        int succeedCount = Integer.parseInt(priceBySucceed[0]);

        int charSize = Integer.parseInt(charCount);

        // Rounds up to whole blocks. With the default first tier "100,40" and charCount "250": 250
        // % 100 = 50 adds one block, 250 / 100 + 1 = 3 blocks, and the cost is 3 * 40 = 120. A
        // non-numeric charCount or a block size of 0 throws.
        int modInt = (charSize % succeedCount > 0) ? 1 : 0;

        int lastCount = charSize / succeedCount + modInt;

        return priceLow * lastCount;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up the fixed package name given here, not the calling context's own package; 0
            // is returned when that package is not found.
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.telnelia.wzzyy", 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 生成视频文件的媒体库信息
     *
     * @param context
     * @param file
     * @param time     添加时间
     * @param duration 时长
     * @return
     */
    public static ContentValues buildVideoContentValues(Context context, File file, long time, long duration) {
        // Keys are MediaStore column names. The same time goes into date taken, modified and
        // added, so the caller must pass it in the unit those columns expect. The MIME type is
        // always video/mp4, and the size is read when this runs, so build the values after the
        // file is fully written.
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put("datetaken", Long.valueOf(time));
        values.put("date_modified", Long.valueOf(time));
        values.put("date_added", Long.valueOf(time));
        values.put("_data", file.getAbsolutePath());
        values.put("_size", Long.valueOf(file.length()));
        values.put("duration", Long.valueOf(duration));
        return values;
    }

    /**
     * 按权重随机选取，格式：id,权重|id,权重
     *
     * @param weightList
     * @return 选中的id
     */
    public static String pickWeightedId(String weightList) {
        // Input is "id,weight|id,weight"; weights must be integers, and an entry without a comma
        // throws ArrayIndexOutOfBoundsException.
        String[] items = weightList.split("\\|");
        // 按权重升序排序
        for (int i = 0; i < items.length - 1; i++) {
            for (int k = 1; k < items.length - i; k++) {
                int prev = k - 1;
                if (Double.compare(Double.parseDouble(items[prev].split(",")[1]),
                        Double.parseDouble(items[k].split(",")[1])) > 0) {
                    String temp = items[prev];
                    items[prev] = items[k];
                    items[k] = temp;
                }
            }
        }
        // 累加权重
        for (int i = 1; i < items.length; i++) {
            // items[i - 1] already holds the running total, so each entry's weight becomes the sum
            // up to and including it: "a,30|b,70" becomes a,30 and b,100.
            int sum = Integer.parseInt(items[i - 1].split(",")[1]) + Integer.parseInt(items[i].split(",")[1]);
            items[i] = items[i].split(",")[0] + "," + sum;
        }
        // The draw is 0..99 and the first entry whose running total is at least the draw wins.
        // With a,30 and b,100, draws 0–30 (31 values) give a and 31–99 give b. When the last total
        // is under 99, high draws fall through to the fixed fallback id.
        int random = new Random().nextInt(100);
        for (int i = 0; i < items.length; i++) {
            if (random <= Integer.parseInt(items[i].split(",")[1])) {
                return items[i].split(",")[0];
            }
        }
        return "YOUR_GH_ID";
    }

    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    public static <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() <= 0;
    }

    public static float divideDecimal(String op1, String op2, int scale) {
        // The quotient is rounded half up to scale digits and only then narrowed to float, so
        // "10", "3", 2 gives 3.33. A zero divisor throws ArithmeticException and non-numeric text
        // throws NumberFormatException.
        if (scale < 0) throw new IllegalArgumentException("The scale must be a positive integer or zero");
        BigDecimal b1 = new BigDecimal(op1);
        BigDecimal b2 = new BigDecimal(op2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 创建文件夹
     */
    public static void ensureDirectories(){
        // The root is created first; each subfolder then uses mkdirs, which also creates missing
        // parents, and all return values are ignored.
        StoragePaths.createRootDir();

        File DIR_TTS_DATA = new File(StoragePaths.voiceDataDirPath());
        if (!DIR_TTS_DATA.exists())
            DIR_TTS_DATA.mkdirs();

        File MUSIC = new File(StoragePaths.musicDirPath());
        if (!MUSIC.exists())
            MUSIC.mkdirs();

        File CONF = new File(StoragePaths.confDirPath());
        if (!CONF.exists())
            CONF.mkdirs();

        File DIR_LOG = new File(StoragePaths.logDirPath());
        if (!DIR_LOG.exists())
            DIR_LOG.mkdirs();

        File tmpDir = new File(StoragePaths.tmpDirPath());
        if (!tmpDir.exists())
            tmpDir.mkdirs();

        File expressDir = new File(StoragePaths.worksDirPath());
        if (!expressDir.exists())
            expressDir.mkdirs();

        File imgDir = new File(StoragePaths.imgDirPath());
        if (!imgDir.exists())
            imgDir.mkdirs();

        File signDir = new File(StoragePaths.signDirPath());
        if (!signDir.exists()) signDir.mkdirs();

        // Holds the silence clips that ensureDelayAudio generates and reuses.
        File delayDir = new File(StoragePaths.getRootDir() + ".delay/");
        if (!delayDir.exists()) delayDir.mkdirs();
    }

    public static boolean isRapidRepeat(int duration){
        long now = System.currentTimeMillis();
        long intervalTime =  now - lastCallTime;
        // Every call moves the shared timestamp to now, even one reported as a repeat, so a steady
        // run of taps closer than duration ms keeps returning true. The first call compares
        // against 0, and an interval of exactly 0 ms is not counted as a repeat. All callers share
        // this timestamp, so a tap on one control can mark a tap on another as a repeat.
        lastCallTime = now;
        return 0 < intervalTime  && intervalTime < duration;
    }

    /**
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {

        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists and reports itself available; it does not test
        // whether any host can be reached.
        final NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null || !activeInfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否包含中文、数字或字母
     *
     * @param text
     * @return
     */
    public static boolean containsTextChars(String text) {
        // Digits and ASCII letters are tested by whole-string regexes, and CJK ideographs
        // U+4E00–U+9FA5 are searched anywhere. Text of only punctuation, spaces or other scripts
        // returns false, and null throws.
        boolean hasDigit = text.matches(".*[0-9].*");
        boolean hasLetter = text.matches(".*[a-zA-Z].*");
        boolean hasChinese = Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
        if (hasChinese) {
            return true;
        }
        return hasDigit || hasLetter;
    }

    /**
     * 是否为手机号
     *
     * @param phone
     * @return
     */
    public static boolean isMobileNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Whole-string match: exactly 11 digits, the first 1 and the second 3–9, so a country
        // prefix, spaces or dashes make it false.
        return phone.matches("[1][3456789]\\d{9}");
    }

    public static List<File> listFilesSortedByModified(String path) {
        List<File> result = new ArrayList<>();

        // collectFiles appends into result and returns that same list, so result is not null here.
        result = collectFiles(path, result);
        if (result != null && result.size() > 0) {
            // 对文件按照最后修改时间进行一次排序
            Collections.sort(result, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // 最后修改时间早的在前面
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return -1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    }
                    return 1;
                }
            });
        }
        return result;
    }
    public static List<File> collectFiles(String path, List<File> result) {

        // Recurses into subfolders and adds only non-directory entries to the one shared result
        // list; a path that is not a directory leaves result unchanged.
        File list = new File(path);
        // 遍历所有文件
        if (list.isDirectory()) {
            for (File f : list.listFiles()) {
                if (f.isDirectory()) {
                    collectFiles(f.getAbsolutePath(), result);
                } else {
                    result.add(f);
                }
            }
        }
        return result;
    }

    /**
     * 保存链接图片到相册
     *
     * @param bitmap
     * @param context
     * @param linkImageListener
     */
    public static void saveInviteImage(Bitmap bitmap, Activity context, AnchorClickListener linkImageListener) {
        // Fixed path wzzyy/img/invite.jpg under external storage, so each call overwrites the
        // previous image.
        File file = new File(Environment.getExternalStorageDirectory(),
                "wzzyy/img/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "invite.jpg";
        File m_file = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(m_file);
            // Always JPEG at quality 100; write errors are only printed and the method carries on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener is called with 0 after the write attempt, whether or not it succeeded, and
        // before the gallery insert.
        linkImageListener.onAnchorClick(0);
        //通知图库更新
        try {
            // insertImage adds the image to MediaStore as its own entry, and the scan broadcast
            // then indexes the file at its own path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    m_file.getAbsolutePath(), "invite.jpg", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + m_file)));
    }

    /**
     * 读取 assets目录下的文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetText(Context context, String fileName) {

        AssetManager assetManager = context.getAssets();
        String line;
        StringBuilder builder = new StringBuilder();
        try {
            // readLine strips line endings and lines are appended without them, so a multi-line
            // asset comes back as one line. An IOException returns what was read so far, or "" if
            // the asset cannot be opened.
            BufferedReader is = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            while ((line = is.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 还原字符串文件内容
     *
     * @param path
     * @param keyData 解密密钥，为空时不解密
     * @return
     */
    public static String readFileText(String path, String keyData) {
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            String line;
            FileInputStream inputStream;
            inputStream = new FileInputStream(new File(path));
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            // Lines are joined without separators before any decryption, as in readAssetText.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            inputStream.close();

            // With a key, the joined text goes through DesCipher.decrypt, which returns null on
            // failure, so this method can return null. Any exception before this point leaves the
            // initial "".
            if (!StringUtils.isEmpty(keyData)) {
                result = DesCipher.decrypt(builder.toString(), keyData);
            } else {
                result = builder.toString();
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * 加载图片
     *
     * @param path
     * @return
     */

    public static Bitmap downloadBitmap(String path) {
        // 判断路径是否为空
        if (path == null || StringUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream stream = null;
        URL url = null;
        try {
            try {
                // A malformed URL is only printed; url stays null and the method returns null.
                url = new URL(path);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // 地址无效
            if (url == null) {
                return null;
            }
            // Any IOException while connecting or reading yields null, and decodeStream also gives
            // null when the bytes are not a decodable image.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // 连接
            connection.connect();
            stream = connection.getInputStream();
            // 读取数据生成图片
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存Bitmap
     *
     * @param bitmap
     * @param path
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            // Always JPEG at quality 100 whatever extension path has; an existing file is
            // overwritten and errors are only printed.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数字格式化
     *
     * @param pattern
     * @param number
     * @return
     */
    public static String formatNumber(String pattern, String number) {
        // HALF_UP replaces DecimalFormat's default half-even rounding, so pattern "#" with "2.5"
        // gives "3", not "2". number must parse as a double or NumberFormatException is thrown.
        DecimalFormat df = new DecimalFormat(pattern);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(Double.parseDouble(number));
    }

    /**
     * 设置刷新控件全局样式
     */
    public static void initRefreshStyle() {
        // Registers process-wide default creators on SmartRefreshLayout. Each created header and
        // footer also sets the layout's primary colors from backgroud and txt_refresh_color.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new MaterialHeader(context).setShowBezierWave(false);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {

                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    public static String formatRatio(String totalPrice, String realPrice){
        // totalPrice over realPrice, rounded to two places, plus 0.6: "10" and "4" give 2.5, then
        // 3.1, shown as "3.1X". A zero realPrice throws ArithmeticException in divideDecimal.
        float ratio = divideDecimal(totalPrice, realPrice, 2);
        return formatNumber("#.##", (ratio + 0.6) + "") + "X";
    }

    /**
     * 需要检测的存储权限
     */
    static String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    public static boolean refreshStoragePermission(Context context) {
        List<String> unSupportedPermissions = new ArrayList<>();
        // Both storagePermissions entries must be granted. sdkReady is overwritten on every call
        // and is true only when none is missing.
        for (String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                unSupportedPermissions.add(permission);
            }
        }

        if (unSupportedPermissions.isEmpty()) {
            AppConstants.sdkReady = true;
        } else {
            AppConstants.sdkReady = false;
        }

        return AppConstants.sdkReady;
    }

    public static File findDownloadedFile(String name){
        File failedFile = null;
        try {
            // Files arrive oldest first and each match overwrites failedFile, so when nested
            // folders hold the same name the most recently modified one wins. Null is returned
            // when nothing matches or any exception is raised.
            List<File> cacheDownloadedFiles = listFilesSortedByModified(getDownloadTempDir());
            if (cacheDownloadedFiles != null && cacheDownloadedFiles.size() != 0) {
                for (File f : cacheDownloadedFiles) {
                    if (name.equals(f.getName())) {
                        failedFile = f;
                    }
                }
            }
        }catch (Exception e){

        }
        return failedFile;
    }

    public static String getDownloadTempDir() {
        // The downloader's default root: the external cache directory, else the internal one.
        File cacheDir = MyApplication.getContext().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = MyApplication.getContext().getCacheDir();
        }
        // The path ends with a separator so a file name can be appended directly.
        return cacheDir.getAbsolutePath() + File.separator +
                "download" + File.separator + "tmpdir" + File.separator;
    }

    public static List<String> filterDeniedPermissions(Context context, String[] permissions) {
        List<String> resultList = new ArrayList<>();
        // Keeps the order of permissions; the list is empty when all are granted.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                resultList.add(permissions[i]);
            }
        }
        return resultList;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断字符串中是否包含空白字符
     *
     * @param text
     * @return
     */
    public static boolean containsWhitespace(String text) {
        // True when any whitespace character appears anywhere; null throws.
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 10位
     * @param pattern   格式模板，默认为`yyyy-MM-dd HH:mm:ss`
     * @return 格式化后的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        // An empty pattern falls back to the default. timestamp is in seconds and is multiplied by
        // 1000 for Date, so "90" becomes 90000 ms. It is formatted in the device's default time
        // zone, and non-numeric text throws NumberFormatException.
        pattern = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long longTimestamp = Long.valueOf(timestamp);
        Date date = new Date(longTimestamp * 1000);
        return sdf.format(date);
    }

    /**
     * 根据日期字符串格式化时间戳
     *
     * @param date    日期字符串
     * @param pattern 格式模板
     * @return 格式化后的时间戳（10位）
     */
    public static String parseTimestampSeconds(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String formatDate = null;
        try {
            // Parses in the default time zone, then drops the last three digits of the millisecond
            // text to truncate to seconds: 1500 ms becomes "1". A ParseException returns null.
            formatDate = String.valueOf(sdf.parse(date).getTime());
            formatDate = formatDate.substring(0, formatDate.length() - 3);
        } catch (ParseException e) {
            e.printStackTrace();
            formatDate = null;
        }
        return formatDate;
    }

    /**
     * 格式化text，将控制字符替换为空格
     *
     * @return
     */
    public static String replaceControlChars(String text) {
        if (text == null || text.length() <= 0) {
            return "";
        }
        char[] data = text.toCharArray();
        for (int i = 0; i < data.length; i++) {
            // Codes 0–31 and 127 become spaces, including tab, CR and LF; the length is unchanged.
            if (data[i] < 32 || data[i] == 127 ) {//数字表示控制字符
                data[i] = ' ';
            }
        }
        return new String(data);
    }

    public static String sanitizeFileName(String fileName){
        try {
            // Each pattern is a regex, so ASCII metacharacters are escaped or wrapped in []. The
            // steps remove newlines, fullwidth and ASCII punctuation, ASCII spaces, no-break
            // spaces and ideographic spaces.
            fileName = fileName.replaceAll("\n","");
            fileName = fileName.replaceAll("｀","");
            fileName = fileName.replaceAll("～","");
            fileName = fileName.replaceAll("！","");
            fileName = fileName.replaceAll("@","");
            fileName = fileName.replaceAll("＃","");
            // The fullwidth dollar is not removed but replaced by an ASCII "$", because "\\$" in a
            // replacement string means a literal dollar.
            fileName = fileName.replaceAll("＄","\\$");
            fileName = fileName.replaceAll("……","");
            fileName = fileName.replaceAll("&","");
            fileName = fileName.replaceAll("＊","");
            fileName = fileName.replaceAll("（","");
            fileName = fileName.replaceAll("）","");
            fileName = fileName.replaceAll("＋","");
            fileName = fileName.replaceAll("—","");
            fileName = fileName.replaceAll("[：]","");
            fileName = fileName.replaceAll("？","");
            fileName = fileName.replaceAll("／","");
            fileName = fileName.replaceAll("｜","");
            fileName = fileName.replaceAll("[《]","");
            fileName = fileName.replaceAll("[》]","");
            fileName = fileName.replaceAll("[；]","");
            fileName = fileName.replaceAll("[。]","");
            fileName = fileName.replaceAll("。","");
            fileName = fileName.replaceAll("？","");
            fileName = fileName.replaceAll("、","");
            fileName = fileName.replaceAll("，","");
            fileName = fileName.replaceAll("~","");
            fileName = fileName.replaceAll("!","");
            fileName = fileName.replaceAll(",","");
            fileName = fileName.replaceAll("\\?","");
            fileName = fileName.replaceAll("@","");
            fileName = fileName.replaceAll("#","");
            fileName = fileName.replaceAll("&","");

            fileName = fileName.replaceAll("/^","");
            fileName = fileName.replaceAll("[:]","");
            fileName = fileName.replaceAll("[?]","");
            fileName = fileName.replaceAll("[*]","");
            fileName = fileName.replaceAll("[(]","");
            fileName = fileName.replaceAll("[)]","");
            fileName = fileName.replaceAll("[-]","");
            fileName = fileName.replaceAll("[+]","");
            fileName = fileName.replaceAll("[|]","");
            fileName = fileName.replaceAll("[<]","");
            fileName = fileName.replaceAll("[>]","");
            fileName = fileName.replaceAll("[;]","");
            // Spaces are removed before replaceControlChars runs, so tabs and other control
            // characters still come out as spaces.
            fileName = fileName.replaceAll(" ","");

            fileName = fileName.replaceAll("\u00a0","");
            fileName = fileName.replaceAll("\u3000","");
            fileName = AppUtils.replaceControlChars(fileName);
        }catch (Exception e){

        }
        // A null fileName makes the first replaceAll throw; the exception is swallowed and null is
        // returned.
        return fileName;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getUmengChannel() {
        String channler = "umeng";
        try {
            ApplicationInfo appInfo = MyApplication.getContext().getPackageManager()
                    .getApplicationInfo(MyApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // An app without the channel entry keeps "umeng".
            if (appInfo.metaData != null) {
                // If the meta-data bundle exists but has no UMENG_CHANNEL entry, getString returns
                // null and that null is returned.
                channler = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channler;
    }

    public static InputStream openAudioStream(String audioPath, int audioRes) throws IOException{
        InputStream is = null;
        // An empty audioPath opens the raw resource audioRes instead of a file. Either way the
        // first 44 bytes are skipped before returning, and the caller must close the stream.
        if(StringUtils.isEmpty(audioPath)){
            is = MyApplication.getContext().getResources().openRawResource(audioRes);
            is.skip(44);
        }else{
            is = new FileInputStream(audioPath);
            is.skip(44);
        }
        return is;
    }

    public static int calcSegmentCount(int nMinSegmentSize, String audioPath, int audioRes, int preSec, int cellSec, int delaySec) throws IOException {
        InputStream is = openAudioStream(audioPath, audioRes);
        // The sample count comes from available() bytes, at 16 bits and 16000, through
        // WaveUtils.samplesFromBits; the stream is opened only for this and closed straight after.
        int samples = WaveUtils.samplesFromBits(is.available(), 16, 16000);
        is.close();
        // A delay of 0 is treated as 1 second.
        if(delaySec == 0) delaySec = 1;
        if(samples < nMinSegmentSize){
            return 1;
        }
        // Fits n segments of nMinSegmentSize, with n - 1 gaps of cellSec*1000, into what is left
        // after preSec and delaySec: n*(min + gap) <= remaining + gap, truncated. Example: samples
        // 20000, min 4000, pre 1, cell 1, delay 0→1 gives (20000 - 1000 - 1000 + 1000) / (4000 +
        // 1000) = 3.
        int segAvaliable = (samples - preSec * 1000 - delaySec * 1000 + cellSec * 1000) / (nMinSegmentSize + cellSec * 1000);
        return segAvaliable;
    }

    // 使用float类型参数计算
    public static int calcSegmentsFloat(long nMinSegmentSize, long nTotalCharNum, int nEachSegmentCharCountMax, float preSec, float cellSec, float delaySec) throws IOException{
        // Same formula as calcSegmentCount, but in float with fractional seconds, and the cast
        // truncates toward zero. Total 10000, min 2000, pre 0.5, cell 0.5, delay 1 gives 9000 /
        // 2500 = 3.6, so 3.
        if(delaySec == 0) delaySec = 1;
        if(nTotalCharNum < nMinSegmentSize){
            return 1;
        }
        int segAvaliable = (int) ((nTotalCharNum - preSec * 1000 - delaySec * 1000 + cellSec * 1000) / (nMinSegmentSize + cellSec * 1000));
        return segAvaliable;
    }

    public static Bitmap captureView(Activity activity,View view) throws Exception{
        // Captures the whole window decor view, not view itself. The decor view is re-measured
        // unspecified and laid out at that size, then its cache is copied so the bitmap outlives
        // the cache being disabled.
        final View view2 = activity.getWindow().getDecorView();
        view2.setDrawingCacheEnabled(true);
        view2.buildDrawingCache();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view2.measure(widthSpec, heightSpec);
        view2.layout(0, 0, view2.getMeasuredWidth(),
                view2.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view2.getDrawingCache());
        view2.setDrawingCacheEnabled(false);

        // Crops to view's on-screen rectangle; view must be laid out inside the window bitmap, or
        // createBitmap throws IllegalArgumentException.
        if (bitmap != null) {
            int width = view.getWidth();
            int height = view.getHeight();

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            bitmap = Bitmap.createBitmap(bitmap,location[0], location[1],
                    width, height);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    public static void ensureDelayAudio(float delayTime){
        if(delayTime > 0){
            // 首位补空白 以1为基准
            String outputPath = StoragePaths.getRootDir() + ".delay/" + (int)(10 * delayTime) + ".mp3";
            if(!(new File(outputPath)).exists()){
                FfmpegUtils.generateSilence(outputPath, DiscountUtils.divide(delayTime + "", "1", 1));
            }
        }
    }

    public static boolean hasStoragePermission(Context context) {
        // Rechecks only while sdkReady is false. Once it is true it stays true here until
        // refreshStoragePermission runs again, so a later revocation is not seen through this
        // method.
        if (!AppConstants.sdkReady) {
            refreshStoragePermission(context);
        }
        return AppConstants.sdkReady;
    }

    public static RealInfo fillRealInfo(Context context, RealInfo original){
        // Loads the stored record with the same id and copies shareUrl, title, mp3worksName and ID
        // into original, changing and returning that same object.
        RealInfo realInfo = RealDao.getInstance(context).queryByRealId(original.id);
        original.shareUrl = realInfo.shareUrl;
        original.title = realInfo.title;
        original.mp3worksName = realInfo.mp3worksName;
        original.ID = realInfo.ID;
        return original;
    }

    public static String formatPriceText(String priceList){
        if(StringUtils.isEmpty(priceList))
            priceList = "100,40|200,80|300,120|400,160|500,200|600,240";

        // Reads only the first tier, as calcCost does; the default list gives "每100字40元".
        String lastPrice = priceList.split("\\|")[0];
        String[] priceBySucceed = lastPrice.split(",");

        return "每" + priceBySucceed[0] + "字" + priceBySucceed[1] + "元";
    }
}
