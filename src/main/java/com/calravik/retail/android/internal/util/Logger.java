/*
 * Sends formatted log lines to a composite sink built once per application context: logcat always,
 * plus the file log from createFileLog when the meta-data of PlotBackgroundService sets debug.
 * Each public method takes a trailing Throwable off the arguments, formats the rest, and passes
 * both to the sink at debug, warn or error level. The sink and its context are static state shared
 * by all callers, guarded by the synchronized getSink.
 */
package com.calravik.retail.android.internal.util;

import android.content.Context;

import com.calravik.retail.android.internal.platform.AndroidLogger;
import com.calravik.retail.android.internal.platform.DeviceClock;
import com.calravik.retail.android.internal.storage.CompositeLogger;
import com.calravik.retail.android.internal.storage.file.PublicFileLogDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

/**
 * Static log helpers. Messages are format strings; a trailing Throwable argument is logged as the
 * exception instead of being formatted. Everything goes to logcat, and also to the day's log file
 * when the debug meta-data is set on PlotBackgroundService.
 */
public final class Logger {
    /**
     * The application context the cached sink was built for; a call with a different one triggers
     * a rebuild.
     */
    private static Context sinkContext;
    private static com.calravik.retail.android.internal.storage.Logger sink;

    private Logger() {
    }

    /**
     * The file logger behind the debug log, one file per day under the app's files folder.
     */
    public static PublicFileLogDao createFileLog(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new PublicFileLogDao(new DeviceClock(), context, new File(dir, "plot").getPath(), ".log");
    }

    private static synchronized com.calravik.retail.android.internal.storage.Logger getSink(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The debug flag is read only when the sink is built, so a change in meta-data takes
        // effect only after a new context causes a rebuild.
        if (sink == null || sinkContext != appContext) {
            List<com.calravik.retail.android.internal.storage.Logger> loggers = new ArrayList<>();
            loggers.add(new AndroidLogger());
            if (Permissions.isDebugFlagSet(appContext)) {
                loggers.add(createFileLog(appContext));
            }
            sink = new CompositeLogger(loggers);
            sinkContext = appContext;
        }
        return sink;
    }

    private static Optional<Throwable> findThrowable(Object[] args) {
        // Only the last argument is checked; a Throwable earlier in the list is formatted like any
        // other value.
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return new Present<>((Throwable) args[args.length - 1]);
        }
        return Optionals.absent();
    }

    private static String format(String message, Object[] args, boolean hasThrowable) {
        Object[] formatArgs = hasThrowable ? Arrays.copyOf(args, args.length - 1) : args;
        // With nothing to format, the message is returned untouched, so a literal % in it needs no
        // escaping.
        if (formatArgs.length == 0) {
            return message;
        }
        try {
            // Locale.US keeps decimals written with a dot; e.g. "x=%d" with arguments 5 and an
            // exception gives "x=5", and the exception reaches the sink separately.
            return String.format(Locale.US, message, formatArgs);
        } catch (IllegalFormatException e) {
            // A mismatch such as %d given a string falls back to the raw message followed by the
            // arguments as a list.
            return message + " " + Arrays.toString(formatArgs);
        }
    }

    public static void log(Context context, String tag, String message, Object... args) {
        Optional<Throwable> ex = findThrowable(args);
        getSink(context).debug(tag, format(message, args, !ex.isEmpty()), ex);
    }

    public static void debug(Context context, String tag, String message, Object... args) {
        log(context, tag, message, args);
    }

    public static void logWarning(Context context, String tag, String message, Object... args) {
        Optional<Throwable> ex = findThrowable(args);
        getSink(context).warn(tag, format(message, args, !ex.isEmpty()), ex);
    }

    public static void logException(Context context, String tag, String message, Throwable e) {
        // The message is passed on unformatted, and a null e becomes absent.
        getSink(context).error(tag, message, Optionals.fromNullable(e));
    }
}
