/*
 * Every level method sends the message to Android's log and then appends it to app.log in the
 * app's files directory; log and print use the vchat tag. A line in the file holds the current
 * Date's text followed by a part like D/vchat: message.
 */
package com.kevin.core.utils;

import android.content.Context;
import android.util.Log;

import com.kevin.core.app.KlCore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * Writes to Android's log, and keeps each line in the app's log file too.
 */
public final class LogUtil {
    private static final String TAG = "vchat";

    private LogUtil() {
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it goes to Log.
        Log.v(tag, String.valueOf(msg));
        keep("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        keep("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    /**
     * The app's log file, or null before the app has started.
     */
    public static File getLogFile() {
        Context context = KlCore.getContext();
        return context == null ? null : new File(context.getFilesDir(), "app.log");
    }

    /**
     * Synchronized so that lines from different threads are appended whole, one at a time; the
     * file is opened in append mode for each line.
     */
    private static synchronized void keep(String level, String tag, String msg) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        try (Writer out = new FileWriter(file, true)) {
            out.write(new Date() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A write failure goes only to Android's log, so logging never throws to its caller.
            Log.w(TAG, "log file: " + e);
        }
    }
}
