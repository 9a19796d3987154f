/*
 * Holds all logging state in static fields guarded by the class lock. initialize sets the file and
 * size limit, setLogLevel and setLogEnabled adjust filtering, and every level method funnels into
 * write. Before initialize, lines reach only the Android log, under the tag GameletSDK.
 */
package com.rallaria.gamelet.api;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. Lines at or above the level go to the Android log; after initialize, and while
 * enabled, they are also appended to a file in the given folder, which starts over (the old one
 * kept as .1) once it passes the given size.
 */
class Logger {
    /**
     * Declaration order is the severity order, since write compares ordinals; a new level must be
     * inserted by rank.
     */
    enum LogLevel { Debug, Warning, Error, Critical }

    private static String gTag = "GameletSDK";
    private static LogLevel gLevel = LogLevel.Debug;
    private static boolean gEnabled = true;
    private static File gFile = null;
    private static long gMaxBytes = 0;

    static synchronized void initialize(String dir, float maxSizeMB, String tag) {
        File folder = new File(dir);
        // A failed mkdirs is only logged; the file is still set, and later writes report their own
        // IOException.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(tag, "cannot create log folder " + dir);
        }
        gTag = tag;
        gFile = new File(folder, tag + ".log");
        // Converts megabytes to bytes, truncated: 0.5 gives 524288, and 0 makes any non-empty file
        // roll over on the next write.
        gMaxBytes = (long) (maxSizeMB * 1024 * 1024);
    }

    /** Stops the file; the next initialize starts again from the default level, enabled. */
    static synchronized void deinitialize() {
        gFile = null;
        gLevel = LogLevel.Debug;
        gEnabled = true;
    }

    static synchronized void setLogLevel(LogLevel level) {
        gLevel = level;
    }

    static synchronized void setLogEnabled(boolean enabled) {
        gEnabled = enabled;
    }

    static void debug(String format, Object... args) {
        write(LogLevel.Debug, Log.DEBUG, format, args);
    }

    static void warning(String format, Object... args) {
        write(LogLevel.Warning, Log.WARN, format, args);
    }

    static void error(String format, Object... args) {
        write(LogLevel.Error, Log.ERROR, format, args);
    }

    static void critical(String format, Object... args) {
        write(LogLevel.Critical, Log.ERROR, format, args);
    }

    private static synchronized void write(LogLevel level, int priority, String format, Object... args) {
        // With the level at Warning (ordinal 1), a Debug line (ordinal 0) returns here and reaches
        // neither the Android log nor the file.
        if (level.ordinal() < gLevel.ordinal()) {
            return;
        }

        String line = String.format(Locale.US, format, args);
        Log.println(priority, gTag, line);
        if (!gEnabled || gFile == null) {
            return;
        }

        // Checked before each append, so the file may exceed gMaxBytes by the last line written;
        // the write after that starts a fresh file.
        if (gFile.length() > gMaxBytes) {
            gFile.renameTo(new File(gFile.getPath() + ".1"));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(gFile, true)) {
            writer.write(time + " " + level + " " + line + "\n");
        } catch (IOException e) {
            Log.e(gTag, "cannot write " + gFile + ": " + e.getMessage());
        }
    }
}
