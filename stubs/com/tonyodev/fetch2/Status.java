// Stand-in for Fetch2's Status (library not served): the state of a download.
package com.tonyodev.fetch2;

public enum Status {
    /**
     * No PAUSED, DELETED or ADDED here, which Fetch2's Status has.
     */
    QUEUED,
    DOWNLOADING,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED
}
