// Stand-in for Fetch2's FetchObserver (library not served): receives the changes of one download.
package com.tonyodev.fetch2core;

public interface FetchObserver<T> {
    void onChanged(T data, Reason reason);
}
