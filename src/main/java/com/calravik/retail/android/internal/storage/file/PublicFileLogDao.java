/*
 * Writes log lines to one text file per calendar day, named from a prefix, the date and a suffix,
 * and on request bundles the last eight days into one gzip file in the app cache directory. Every
 * debug, warn and error call goes through writeLog, which timestamps the line, runs cleanup
 * whenever the current day's file does not exist yet, creates it, then appends. appendLine moves
 * the write to a background task when called on the main thread. The tag argument is never
 * written.
 */
package com.calravik.retail.android.internal.storage.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.calravik.retail.android.internal.util.AsyncRunner;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.LogFileProvider;
import com.calravik.retail.android.internal.storage.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class PublicFileLogDao implements Logger, LogFileProvider{
  private static final String TAG = "Acme/PublicFileLogDao";

  /**
   * Set by writeLog after its first create or write failure and never reset, so only that first
   * failure reaches the platform log; background-task failures are logged every time instead.
   */
  private boolean errorReported = false;
  private final Clock clock;
  private final Context context;
  private final String prefix;
  private final String suffix;

  public PublicFileLogDao(Clock sysClock, Context context, String logFilePrefix, String logFileSuffix) {
    if (sysClock == null || context == null || logFilePrefix == null || logFileSuffix == null) {
      throw new IllegalArgumentException();
    }

    this.clock = sysClock;
    this.context = context;
    this.prefix = logFilePrefix;
    this.suffix = logFileSuffix;
  }

  private void appendLine(final File file, final String line, final Optional<Throwable> ex)
      throws IOException {
    // File writes are moved off the main thread
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      // The task calls appendLine again from a worker thread, where the main-thread test fails and
      // the else branch writes; an IOException there is only logged, so writeLog never sees it.
      AsyncRunner.execute(new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          try {
            appendLine(file, line, ex);
          } catch (Exception e) {
            Log.e(TAG, "Failed to log message", e);
          }
          return null;
        }
      }, new Void[0]);
    } else {
      // Append mode adds to the day's file; a fresh writer per line keeps no handle open between
      // calls, and close in the finally block also flushes any stack trace written through the
      // PrintWriter.
      BufferedWriter w = new BufferedWriter(new FileWriter(file, true));
      try {
        w.append(line);
        w.newLine();
        if (!ex.isEmpty()) {
          ex.get().printStackTrace(new PrintWriter(w));
          w.newLine();
        }
      } finally {
        w.close();
      }
    }
  }

  private static void copyStream(InputStream in, OutputStream out)
      throws IOException {
    byte[] buffer = new byte[1024];
    while (true) {
      int readCount = in.read(buffer, 0, buffer.length);
      if (readCount == -1) {
        break;
      }
      out.write(buffer, 0, readCount);
    }
  }

  // Removes the log files of 7 up to 36 days before the given date
  private void deleteOldFiles(Date date) {
    int daysPrior = 7;
    for (int i = daysPrior; i < 37; i++) {
      // 24L forces long arithmetic: i = 36 gives 3,110,400,000 ms, beyond int range. Only these
      // exact days are checked, so files older than 36 days are not looked for.
      Date d = new Date(date.getTime() - i * 24L * 3600 * 1000);
      File f = fileForDate(d);
      if (f.exists()) {
        f.delete();
      }
    }
  }

  private static void gzipFiles(List<File> files, String outUrl) throws IOException {
    FileOutputStream os = new FileOutputStream(outUrl);
    try {
      GZIPOutputStream zos = new GZIPOutputStream(os);
      // All files feed one gzip stream, so the archive decompresses to their contents joined
      // oldest first, not separate entries.
      for (File f : files) {
        FileInputStream is = new FileInputStream(f);
        try {
          copyStream(is, zos);
        } finally {
          is.close();
        }
      }

      zos.finish();
      zos.close();
    } finally {
      os.close();
    }
  }

  private File fileForDate(Date date) {
    // The date uses the default time zone, and the suffix follows it with no separator.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    String datePart = df.format(date);
    return new File(prefix + "_" + datePart + suffix);
  }

  private void writeLog(String level, String message, Optional<Throwable> ex) {
    Date date = clock.now();
    String format = DateFormat.getDateTimeInstance().format(date);
    String line = format + " " + level + "  " + message;
    File f = fileForDate(date);
    if (!f.exists()) {
      deleteOldFiles(date);
      try {
        f.createNewFile();
      } catch (IOException e) {
        if (!errorReported) {
          errorReported = true;
          Log.v(TAG, "Error creating log file", e);
        }
        return;
      }
    }
    try {
      appendLine(f, line, ex);
    } catch (IOException e) {
      if (!errorReported) {
        errorReported = true;
        Log.v(TAG, "Error writing to log file", e);
      }
    }
  }

  @Override
  public final File getLogFile() {
    File logFile = null;
    // Deleting any earlier bundle first means a stale archive is never returned; with no daily
    // files, or on a gzip failure, null comes back.
    String newLogFile = context.getCacheDir() + File.separator + "acmedebug.log.gz";
    (new File(newLogFile)).delete();
    List<File> files = new ArrayList<File>();
    Date date = clock.now();
    // Collects up to eight days, today included, oldest first; int arithmetic suffices here, since
    // i = -7 gives -604,800,000 ms.
    for (int i = -7; i <= 0; i++) {
      Date d = new Date(date.getTime() + i * 24 * 3600 * 1000);
      File f = fileForDate(d);
      if (f.exists()) {
        files.add(f);
      }
    }
    if (!files.isEmpty()) {
      try {
        gzipFiles(files, newLogFile);
        logFile = new File(newLogFile);
      } catch (IOException e) {
        com.calravik.retail.android.internal.util.Logger.logException(context, TAG, "Failed to mail log.", e);
      }
    }
    return logFile;
  }

  @Override
  public final void debug(String tag, String message, Optional<Throwable> ex) {
    writeLog("DEBUG", message, ex);
  }

  @Override
  public final void warn(String tag, String message, Optional<Throwable> ex) {
    writeLog("WARN", message, ex);
  }

  @Override
  public final void error(String tag, String message, Optional<Throwable> ex) {
    writeLog("ERROR", message, ex);
  }
}
