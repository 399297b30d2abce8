/*
 * Static logging wrapper. Each level method prefixes the tag, forwards to android.util.Log only
 * while the static DEBUG flag is set, and can also raise a fatal dialog. showFatal needs a Context
 * given through setContext, and the fatal dialog's OK button ends the process. timestamp measures
 * the time between successive calls through a shared static last timestamp. toExternalFile appends
 * dated lines to a text file on external storage, but only in debug builds or when forced.
 */
package com.elleno.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.elleno.BuildConfig;
import com.elleno.widget.NGSNAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilty class to  wrap around the Android Log class in a static manner. Logging is disabled
 * unless debug is enabled.
 */
public class Log {

    /**
     * Prefix added to all log tags.
     */
    public static final String TAG_PREFIX = "Devco/NGSN/";

    /**
     * Level selectors for timestamp; any other value logs nothing but still advances the last
     * timestamp.
     */
    public static final int TIMESTAMP_TYPE_ERROR = 1;
    public static final int TIMESTAMP_TYPE_WARNING = 2;
    public static final int TIMESTAMP_TYPE_DEBUG = 3;
    public static final int TIMESTAMP_TYPE_INFO = 4;

    /**
     * Dialog types. DIALOG_TYPE_ERROR_FATAL adds an OK button that exits the app.
     */
    public static final int DIALOG_TYPE_INFO = 1;
    public static final int DIALOG_TYPE_DEBUG = 2;
    public static final int DIALOG_TYPE_ERROR = 3;
    public static final int DIALOG_TYPE_ERROR_FATAL = 4;

    /**
     * Starts false and only setDebug changes it; while it is false no level method writes to
     * android.util.Log.
     */
    private static boolean DEBUG = false;
    /**
     * Set by setContext; showFatal does nothing while it is null, and showDialog casts it to
     * Activity.
     */
    private static Context mContext;
    /**
     * Zero means there is no previous mark, so the next timestamp call reports a difference of 0.
     */
    private static long mLastTimestamp = 0L;
    /**
     * Shared formatter for the line prefix in toExternalFile: local date and time followed by a
     * numeric zone offset.
     */
    private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * DEBUG is static, so this changes logging for every caller, although it is called on an
     * instance.
     */
    public void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    /**
     * showFatal runs whatever the DEBUG flag is, so a fatal dialog can appear even when logging is
     * off.
     */
    public static void e(String tag, String msg, boolean showFatal) {
        String logTag = TAG_PREFIX + tag;
        if (DEBUG) {
            android.util.Log.e(logTag, msg);
        }
        if (showFatal) {
            showFatal(logTag, msg);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean showFatal) {
        String logTag = TAG_PREFIX + tag;
        if (DEBUG) {
            android.util.Log.d(logTag, msg);
        }
        if (showFatal) {
            showFatal(logTag, msg);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean showFatal) {
        String logTag = TAG_PREFIX + tag;
        if (DEBUG) {
            android.util.Log.i(logTag, msg);
        }
        if (showFatal) {
            showFatal(logTag, msg);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    public static void w(String tag, String msg, boolean showFatal) {
        String logTag = TAG_PREFIX + tag;
        if (DEBUG) {
            android.util.Log.w(logTag, msg);
        }
        if (showFatal) {
            showFatal(logTag, msg);
        }
    }

    public static void v(String tag, String msg) {
        v(tag, msg, false);
    }

    public static void v(String tag, String msg, boolean showFatal) {
        String logTag = TAG_PREFIX + tag;
        if (DEBUG) {
            android.util.Log.v(logTag, msg);
        }
        if (showFatal) {
            showFatal(logTag, msg);
        }
    }

    /**
     * Uses the showDialog method to create a dialog that indicates a "FATAL LOG"
     *
     * @param tag
     * @param msg
     */
    public static void showFatal(String tag, String msg) {
        // Skipped silently when no context has been set.
        if (mContext != null) {
            showDialog(mContext, "FATAL LOG", TAG_PREFIX + tag + " | " + msg, DIALOG_TYPE_ERROR_FATAL);
        }
    }

    public static void showDialog(FragmentManager fm, String title, String message) {
        NGSNAlertDialog.show(fm, title, message, "", null, "Cancel", null);
    }

    /**
     * Show a dialog based on context, including a cancel button.
     *
     * @param context
     * @param title
     * @param message
     * @param type    If fatal error then the dialog also provides an OK button that exits the app.
     */
    public static void showDialog(Context context, String title, String message, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
        if (type == DIALOG_TYPE_ERROR_FATAL) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(1);
                }
            });
        }
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The cast requires the context to be an Activity; no dialog is shown while that activity
        // is finishing.
        if (!((Activity) context).isFinishing())
            builder.create().show();
    }

    public static void resetTimestamp() {
        mLastTimestamp = 0L;
    }

    /**
     * Logs the current epoch milliseconds and the gap since the previous call, then stores now as
     * the last mark. Example: calls at 1000 ms and 1250 ms report Difference = 0ms and then 250ms.
     * resetTimestamp makes the next call report 0 again.
     */
    public static void timestamp(String tag, String msg, int type) {
        long currentTimestamp = new Date().getTime();
        if (mLastTimestamp == 0)
            mLastTimestamp = currentTimestamp;
        switch (type) {
            case TIMESTAMP_TYPE_ERROR:
                e(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + currentTimestamp + ", Difference = " + (currentTimestamp - mLastTimestamp) + "ms");
                break;
            case TIMESTAMP_TYPE_WARNING:
                w(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + currentTimestamp + ", Difference = " + (currentTimestamp - mLastTimestamp) + "ms");
                break;
            case TIMESTAMP_TYPE_DEBUG:
                d(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + currentTimestamp + ", Difference = " + (currentTimestamp - mLastTimestamp) + "ms");
                break;
            case TIMESTAMP_TYPE_INFO:
                i(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + currentTimestamp + ", Difference = " + (currentTimestamp - mLastTimestamp) + "ms");
                break;
        }
        mLastTimestamp = currentTimestamp;
    }

    public static void toExternalFile(String filename, String msg) {
        toExternalFile(filename, msg, false);
    }

    public static void toExternalFile(String filename, String msg, boolean force) {
        // Writes only for the debug build type, unless force is set.
        if (BuildConfig.BUILD_TYPE.equals("debug") || force) {
            Log.i("ExternalLog", "Try to write to external log: " + msg);
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Files are kept in an NGSN folder under the external storage root, one per
                    // name with .txt appended, e.g. pushlog.txt.
                    File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NGSN/");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                    File myFile = new File(myDir, filename + ".txt");
                    if (!myFile.exists()) {
                        myFile.createNewFile();
                    }

                    // Append mode, so each call adds one dated line to the end of the file.
                    FileWriter writer = new FileWriter(myFile, true);
                    writer.append(mSdf.format(new Date()) + " " + msg + "\n");
                    writer.flush();
                    writer.close();
                    Log.i("ExternalLog", "Successfully write logs to external file");
                } else {
                    Log.i("ExternalLog", "Failed writing log to external file, external storage not mounted.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ExternalLog", "Failed writing log to external file.");
            }
        } else {
            Log.i("ExternalLog", "Do not write to external storage because of release version");
        }
    }
}
