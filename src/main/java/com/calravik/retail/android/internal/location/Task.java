/*
 * Unit of work for a TaskQueue; NotificationService wraps its Syncer callbacks in these.
 */
package com.calravik.retail.android.internal.location;

public interface Task
{
    void run();
}
