// Stand-in for Fetch2's Download (library not served): a snapshot of one download.
package com.tonyodev.fetch2;

/**
 * Only three getters here; Fetch2's Download also exposes the URL, file, sizes and error.
 */
public interface Download {
    int getId();

    Status getStatus();

    int getProgress();
}
