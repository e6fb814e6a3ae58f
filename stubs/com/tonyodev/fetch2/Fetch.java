// Stand-in for Fetch2's Fetch (library not served): downloads requests to their files and tells
// the observers of each download about its progress.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2.fetch.FetchImpl;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;

public interface Fetch {
    Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers);

    Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers);

    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch cancelAll();

    Fetch removeAll();

    class Impl {
        private static Fetch defaultInstance;

        /**
         * Needs no configuration here; Fetch2 throws unless setDefaultInstanceConfiguration was
         * called first.
         */
        public static synchronized Fetch getDefaultInstance() {
            if (defaultInstance == null) {
                defaultInstance = new FetchImpl();
            }
            return defaultInstance;
        }
    }
}
