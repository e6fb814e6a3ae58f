// Stand-in for Fetch2's Error (library not served): why a request could not be enqueued.
package com.tonyodev.fetch2;

public enum Error {
    /**
     * Only one constant here; Fetch2's Error has many more.
     */
    REQUEST_ALREADY_EXIST
}
