/*
 * Runs Tasks; NotificationService enqueues its Syncer callback work here instead of running it
 * inline.
 */
package com.calravik.retail.android.internal.location;

public interface TaskQueue
{
    boolean isIdle();

    void enqueueNow(Task task);

    void enqueue(Task task);
}
