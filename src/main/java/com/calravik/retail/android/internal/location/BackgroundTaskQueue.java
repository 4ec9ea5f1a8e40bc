/*
 * Runs queued Task objects one at a time, in arrival order, on a single background HandlerThread
 * that is started lazily. enqueue and enqueueNow append under queueLock and post an empty message.
 * The worker's Handler then drains the whole queue, holding a database connection from the
 * provider for the drain and closing it afterwards. pendingTasks and processing are shared with
 * the worker and are read or changed only under queueLock.
 */
package com.calravik.retail.android.internal.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.storage.sqlite.DatabaseProvider;

import java.util.LinkedList;

public class BackgroundTaskQueue implements TaskQueue {
  private final LinkedList<Task> pendingTasks = new LinkedList();
  /**
   * True from the start of a drain until its finally block, including while a task runs outside
   * the lock, so isIdle stays false meanwhile.
   */
  private boolean processing = false;
  private final Object queueLock = new Object();
  private final Context context;
  private final DatabaseProvider databaseProvider;
  private HandlerThread workerThread;
  private Handler handler;

  public BackgroundTaskQueue(DatabaseProvider databaseProvider, Context context) {
    this.context = context;
    this.databaseProvider = databaseProvider;
  }

  private void startWorker() {
    if(this.workerThread == null) {
      this.workerThread = new BackgroundTaskQueue.WorkerThread();
      this.workerThread.start();
    }

  }

  private void notifyWorker() {
    // Before the worker's looper is ready, handler is still null and no message is sent; the
    // message at the end of onLooperPrepared picks those tasks up.
    if(this.handler != null) {
      this.handler.sendEmptyMessage(0);
    }

  }

  @Override
  public final void enqueue(final Task task) {
    synchronized (this.queueLock) {
      // Called under the lock, so concurrent first calls create only one worker thread.
      this.startWorker();
      this.pendingTasks.add(task);
    }

    this.notifyWorker();
  }

  @Override
  public final boolean isIdle() {
    // Idle means nothing running and nothing queued.
    synchronized (this.queueLock) {
      return !this.processing && this.pendingTasks.isEmpty();
    }
  }

  @Override
  public final void enqueueNow(Task task) {
    synchronized (this.queueLock) {
      this.startWorker();
      this.pendingTasks.add(task);
    }

    this.notifyWorker();
  }

  private class WorkerThread extends HandlerThread {
    public WorkerThread() {
      super("plot");
    }

    @Override
    protected void onLooperPrepared() {
      BackgroundTaskQueue.this.handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
          synchronized (queueLock) {
            // Extra messages that arrive after a drain find the queue empty and return without
            // opening the database.
            if(pendingTasks.isEmpty()) {
              return;
            }
            processing = true;
          }

          try {
            SQLiteDatabase database = databaseProvider.getDatabase();
            try {
              while(true) {
                Task task;
                synchronized (queueLock) {
                  if(pendingTasks.isEmpty()) {
                    break;
                  }

                  task = pendingTasks.removeFirst();
                }

                // Runs outside queueLock so other threads can enqueue meanwhile; this same loop
                // picks those tasks up too.
                task.run();
              }
            } finally {
              synchronized (queueLock) {
                processing = false;
              }
              // The connection is closed once the queue is drained, also when a task failed
              if(database != null) {
                try {
                  database.close();
                } catch (Exception e) {
                  Logger.log(context, "Plot/BasicDatabaseInitializationService", "Failed to close DB connection", e);
                }
              }
            }
          } catch (Throwable e) {
            // A throwing task ends the drain and lands here; tasks still queued wait for the next
            // message.
            Logger.log(context, "Plot/BasicDatabaseInitializationService", "Unhandled exception in onPostExecute", e);
          }
        }
      };
      BackgroundTaskQueue.this.handler.sendEmptyMessage(0);
    }
  }
}
