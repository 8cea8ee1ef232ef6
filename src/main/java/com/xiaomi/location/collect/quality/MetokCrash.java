package com.xiaomi.location.collect.quality;

import app.location.log.AppLog;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.location.collect.CollectConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Replaces the process-wide default uncaught-exception handler. It stores crash traces in the
 * "metok_crash" preferences for QualityManager to upload, then passes the exception on to the
 * previous handler.
 */
public class MetokCrash implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MetokCrash";
    private static final int MAX_ITEM = 200;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static MetokCrash sInstance;
    private Context mContext;
    private SharedPreferences mPreferences;

    private MetokCrash(Context context) {
        mContext = context;
        // The previous handler must be read before this object is installed. Otherwise
        // getDefaultUncaughtExceptionHandler would return this, and uncaughtException would call
        // itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        updatePreferences();
    }

    public static MetokCrash get() {
        return sInstance;
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        saveCrashInfo(ex);
        return true;
    }

    /**
     * Only the first call creates the handler. The contexts of later calls are ignored.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new MetokCrash(context);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        if (mPreferences == null) {
            updatePreferences();
        }
        if (mPreferences == null) {
            return;
        }

        PrintWriter printWriter = null;
        Writer writer = null;
        try {
            String time = mFormatter.format(new Date());
            JSONObject crashJson = new JSONObject();
            Writer info = new StringWriter();
            writer = info;
            printWriter = new PrintWriter(info);
            Throwable cause = ex;

            // The full trace of ex is written first, then the trace of each cause in turn.
            ex.printStackTrace(printWriter);
            while ((cause = cause.getCause()) != null) {
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            crashJson.put(time, info.toString());

            // Stops storing once more than 200 entries exist. At exactly 200, one more is still
            // added, so the store can hold 201.
            int crashCount = mPreferences.getAll().size();
            if (crashCount > MAX_ITEM) {
                return;
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            // apostrophes are stored as JSON \u0027 escapes; double quotes are stored as single
            // quotes and restored before upload
            editor.putString(System.currentTimeMillis() + "",
                    crashJson.toString().replace("'", "\\u0027").replace("\"", "'"));
            // commit writes synchronously. This matters because the process usually dies right
            // after the default handler runs.
            editor.commit();
            return;
        } catch (Exception e) {
            AppLog.error(TAG, "saveCrashInfo2File", e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (IOException e) {
                AppLog.error(TAG, "saveCrashInfo2File", e);
            }
        }
    }

    private void updatePreferences() {
        try {
            mPreferences = mContext.getSharedPreferences("metok_crash", Context.MODE_PRIVATE);
        } catch (Exception e) {
            AppLog.error(TAG, "get pre fail e:" + e.toString());
            mPreferences = null;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Recording depends on the feature flag, but the previous handler is always called, so
        // normal crash handling is kept.
        if (CollectConfig.get().featureCollectMetokQuality()) {
            handleException(e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
