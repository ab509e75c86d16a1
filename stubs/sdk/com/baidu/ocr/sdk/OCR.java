// Stand-in for Baidu OCR's OCR (com.baidu.ocr.sdk, not served; the cloud service can't be reached
// here): reads the text of the image the params name with Debian's `tesseract` (chi_sim+eng) in a
// child process and answers with the service's result model (words_result lines), on the main
// thread; initAccessToken succeeds when tesseract runs.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OCR {

    /** Spaces tesseract puts between Chinese characters (and their punctuation), which the service has not. */
    private static final String CJK_GAP = "(?<=[\\u3000-\\u303f\\u4e00-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u303f\\u4e00-\\u9fff\\uff00-\\uffef])";

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "OCR");
            thread.setDaemon(true);
            return thread;
        }
    });

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Checks that the recogniser runs; answers a token, or an error when tesseract is missing. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        // This only checks that a tesseract process starts and exits with code 0; unlike the real
        // SDK, which gets a token from the service, any success gives the fixed token
        // "local-tesseract".
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OCR.run(Arrays.asList("tesseract", "--version"));
                    deliver(listener, new AccessToken("local-tesseract"), null);
                } catch (OCRError error) {
                    deliver(listener, null, error);
                }
            }
        });
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(listener, read(params), null);
                } catch (OCRError error) {
                    deliver(listener, null, error);
                }
            }
        });
    }

    private GeneralResult read(GeneralBasicParams params) throws OCRError {
        File image = params.getImageFile();
        if (image == null || !image.isFile() || image.length() == 0) {
            throw new OCRError("image file is empty or missing: " + image);
        }
        // Recognition runs in a local tesseract child process with the Chinese and English models,
        // not on the cloud service; each non-blank output line becomes one words_result entry.
        String text = run(Arrays.asList("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng"));
        List<String> words = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            String cleaned = line.replaceAll(CJK_GAP, "").trim();
            if (!cleaned.isEmpty()) {
                words.add(cleaned);
            }
        }
        // The log id is the current time in milliseconds, not an id the service assigns.
        long logId = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject();
            json.put("log_id", logId);
            if (params.isDetectDirection()) {
                // The direction is always 0 here, where the service reports the direction it
                // detects.
                json.put("direction", 0);
            }
            json.put("words_result_num", words.size());
            JSONArray array = new JSONArray();
            for (String word : words) {
                array.put(new JSONObject().put("words", word));
            }
            json.put("words_result", array);
            return new GeneralResult(json.toString());
        } catch (JSONException e) {
            throw new OCRError(e.getMessage());
        }
    }

    /** Runs command and returns its standard output (UTF-8); a failure becomes an OCRError. */
    private static String run(List<String> command) throws OCRError {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = builder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            int rc = process.waitFor();
            if (rc != 0) {
                throw new OCRError(command.get(0) + " failed with code " + rc);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new OCRError(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError("interrupted");
        }
    }

    private <T> void deliver(final OnResultListener<T> listener, final T result, final OCRError error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
