// Stand-in for Fetch2's FetchImpl (library not served): one HTTP download per request on its own
// thread, writing the request's file; observers are told on the main thread.
package com.tonyodev.fetch2.fetch;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FetchImpl implements Fetch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Set<FetchObserver<Download>>> observers = new HashMap<>();
    /**
     * Downloads live only in this map, so they are lost with the process, unlike Fetch2, which
     * keeps them in a database.
     */
    private final Map<Integer, DownloadInfo> downloads = new HashMap<>();

    /** The state of one download; a copy of it is what observers receive. */
    private static class DownloadInfo implements Download {
        final Request request;
        volatile Status status = Status.QUEUED;
        volatile int progress;
        volatile boolean cancelled;
        HttpURLConnection connection;

        DownloadInfo(Request request) {
            this.request = request;
        }

        DownloadInfo(DownloadInfo source) {
            this.request = source.request;
            this.status = source.status;
            this.progress = source.progress;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            return progress;
        }
    }

    @Override
    public synchronized Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        Set<FetchObserver<Download>> set = observers.get(downloadId);
        if (set == null) {
            set = new LinkedHashSet<>();
            observers.put(downloadId, set);
        }
        set.addAll(Arrays.asList(fetchObservers));
        return this;
    }

    @Override
    public synchronized Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        Set<FetchObserver<Download>> set = observers.get(downloadId);
        if (set != null) {
            set.removeAll(Arrays.asList(fetchObservers));
        }
        return this;
    }

    @Override
    public synchronized Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
        DownloadInfo old = downloads.get(request.getId());
        if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (func2 != null) {
                        func2.call(Error.REQUEST_ALREADY_EXIST);
                    }
                }
            });
            return this;
        }
        final DownloadInfo info = new DownloadInfo(request);
        downloads.put(request.getId(), info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (func != null) {
                    func.call(request);
                }
            }
        });
        notifyObservers(info, Reason.DOWNLOAD_QUEUED);
        // Each request starts its own thread at once, with no limit; Fetch2 runs downloads only up
        // to its configured concurrent limit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }, "fetch-" + request.getId()).start();
        return this;
    }

    @Override
    public Fetch cancelAll() {
        for (DownloadInfo info : snapshot()) {
            if (stop(info)) {
                info.status = Status.CANCELLED;
                notifyObservers(info, Reason.DOWNLOAD_CANCELLED);
            }
        }
        return this;
    }

    @Override
    public Fetch removeAll() {
        for (DownloadInfo info : snapshot()) {
            stop(info);
            info.status = Status.REMOVED;
            notifyObservers(info, Reason.DOWNLOAD_REMOVED);
        }
        synchronized (this) {
            downloads.clear();
        }
        return this;
    }

    private synchronized List<DownloadInfo> snapshot() {
        return new ArrayList<>(downloads.values());
    }

    /** Stops a running download; after this its file is no longer opened or written. */
    private boolean stop(DownloadInfo info) {
        synchronized (info) {
            if (info.status != Status.QUEUED && info.status != Status.DOWNLOADING) {
                return false;
            }
            info.cancelled = true;
            if (info.connection != null) {
                info.connection.disconnect();
            }
            return true;
        }
    }

    private void download(DownloadInfo info) {
        OutputStream out = null;
        InputStream in = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.request.getUrl()).openConnection();
            synchronized (info) {
                if (info.cancelled) {
                    return;
                }
                info.connection = connection;
                info.status = Status.DOWNLOADING;
            }
            notifyObservers(info, Reason.DOWNLOAD_STARTED);
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            in = connection.getInputStream();
            File file = new File(info.request.getFile());
            synchronized (info) {
                if (info.cancelled) {
                    return;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
            }
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (info.cancelled) {
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                if (total > 0 && (int) (done * 100 / total) != info.progress) {
                    info.progress = (int) (done * 100 / total);
                    notifyObservers(info, Reason.DOWNLOAD_PROGRESS_CHANGED);
                }
            }
            out.close();
            synchronized (info) {
                if (info.cancelled) {
                    return;
                }
                info.progress = 100;
                info.status = Status.COMPLETED;
            }
            notifyObservers(info, Reason.DOWNLOAD_COMPLETED);
        } catch (IOException | RuntimeException e) {
            synchronized (info) {
                if (info.cancelled) {
                    return;
                }
                info.status = Status.FAILED;
            }
            notifyObservers(info, Reason.DOWNLOAD_ERROR);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Posts a copy of the download's current state to its observers on the main thread. */
    private void notifyObservers(final DownloadInfo info, final Reason reason) {
        final Download copy = new DownloadInfo(info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates a download sent before it was stopped are dropped.
                if (info.cancelled && reason != Reason.DOWNLOAD_CANCELLED && reason != Reason.DOWNLOAD_REMOVED) {
                    return;
                }
                List<FetchObserver<Download>> targets;
                synchronized (FetchImpl.this) {
                    Set<FetchObserver<Download>> set = observers.get(info.getId());
                    if (set == null) {
                        return;
                    }
                    targets = new ArrayList<>(set);
                }
                for (FetchObserver<Download> observer : targets) {
                    observer.onChanged(copy, reason);
                }
            }
        });
    }
}
