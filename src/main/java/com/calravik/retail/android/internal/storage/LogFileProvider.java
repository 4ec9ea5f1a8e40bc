/*
 * Gives callers one File handle for reading the log.
 */
package com.calravik.retail.android.internal.storage;

import java.io.File;

public interface LogFileProvider {
    /**
     * The recent log as one file, or null when there is none.
     */
    File getLogFile();
}
