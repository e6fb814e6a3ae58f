// Stand-in for AdvancedAsyncTask (library not served): doInBackground on the given executor,
// onPreExecute on the caller's thread, the result on the main thread.
package net.sjava.advancedasynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AdvancedAsyncTask<Params, Progress, Result> {

    private static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AdvancedAsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AdvancedAsyncTaskStatus status = AdvancedAsyncTaskStatus.PENDING;
    private volatile boolean cancelled;
    private Thread worker;

    public AdvancedAsyncTask() {
    }

    public static Executor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Nothing in this stub calls onProgressUpdate, as it has no publishProgress, unlike the
     * library, whose publishProgress reaches it on the main thread.
     */
    protected void onProgressUpdate(Progress... values) {
    }

    public final AdvancedAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (status != AdvancedAsyncTaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = AdvancedAsyncTaskStatus.RUNNING;
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AdvancedAsyncTask.this) {
                    worker = Thread.currentThread();
                }
                Result result = null;
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    synchronized (AdvancedAsyncTask.this) {
                        worker = null;
                        Thread.interrupted();
                    }
                    final Result finalResult = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A cancelled task gets no callback here; the library, like Android's
                            // AsyncTask, calls onCancelled instead of onPostExecute.
                            if (!cancelled) {
                                onPostExecute(finalResult);
                            }
                            status = AdvancedAsyncTaskStatus.FINISHED;
                        }
                    });
                }
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (status == AdvancedAsyncTaskStatus.FINISHED || cancelled) {
            return false;
        }
        cancelled = true;
        synchronized (this) {
            if (mayInterruptIfRunning && worker != null) {
                worker.interrupt();
            }
        }
        return true;
    }

    public final AdvancedAsyncTaskStatus getStatus() {
        return status;
    }
}
