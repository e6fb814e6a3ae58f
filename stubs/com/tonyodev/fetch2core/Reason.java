// Stand-in for Fetch2's Reason (library not served): why an observer is told about a download.
package com.tonyodev.fetch2core;

public enum Reason {
    DOWNLOAD_QUEUED,
    DOWNLOAD_STARTED,
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_ERROR,
    DOWNLOAD_CANCELLED,
    DOWNLOAD_REMOVED
}
