/*
 * Wraps an AdvancedAsyncTask so that a subclass supplies only doInBackground, while results reach
 * an optional Callback. execute replaces any running task with a new one on the library's thread
 * pool. The task's lifecycle hooks forward to the notify methods, which call the callback only if
 * one is set. Set the callback before execute, or onStart may be missed.
 */
package com.dorberix.musicdownloader.common.asynctask;

import com.dorberix.musicdownloader.common.util.CrashReporter;

import net.sjava.advancedasynctask.AdvancedAsyncTask;
import net.sjava.advancedasynctask.AdvancedAsyncTaskStatus;

public abstract class AsyncTaskRunner<P, R> {

    private AdvancedAsyncTask<P, Integer, R> task;
    private Callback<R> callback;

    public abstract static class Callback<R> {
        public void onStart() {
        }

        public void onProgress(int progress) {
        }

        public abstract void onSuccess(R result);

        public void onError() {
        }
    }

    protected abstract R doInBackground(P... params);

    public void execute(P... param) {
        try {
            // Starting again cancels the earlier task, so one runner tracks at most one task.
            cancel();
            task = new AdvancedAsyncTask<P, Integer, R>() {
                @Override
                protected void onPreExecute() {
                    notifyStart();
                }

                @Override
                protected R doInBackground(P... params) {
                    // Runs on a pool thread; the subclass's result goes to onPostExecute and then
                    // to onSuccess.
                    return AsyncTaskRunner.this.doInBackground(params);
                }

                @Override
                protected void onPostExecute(R result) {
                    notifySuccess(result);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    notifyProgress(values);
                }
            };
            task.executeOnExecutor(AdvancedAsyncTask.getThreadPoolExecutor(), param);
        } catch (Throwable throwable) {
            // Only failures while building or starting the task land here; within this class,
            // notifyError is called from nowhere else.
            notifyError();
            CrashReporter.recordException(throwable);
        }
    }

    public void cancel() {
        try {
            if (task != null) {
                task.cancel(true);
                // Cleared so that isFinished reports true right after a cancel.
                task = null;
            }
        } catch (Throwable throwable) {
            CrashReporter.recordException(throwable);
        }
    }

    public boolean isFinished() {
        if ((task == null)
                || (AdvancedAsyncTaskStatus.FINISHED == task.getStatus())) {
            return true;
        }

        return false;
    }

    protected void notifyError() {
        if (callback != null) {
            callback.onError();
        }
    }

    protected void notifySuccess(R result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void notifyProgress(Integer... values) {
        try {
            if (callback != null && values != null && values.length > 0) {
                // Only the first progress value is passed on; a null or empty array sends nothing.
                int progress = values[0];
                callback.onProgress(progress);
            }
        } catch (Throwable throwable) {
            CrashReporter.recordException(throwable);
        }
    }

    protected void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    public void setCallback(Callback<R> callback) {
        this.callback = callback;
    }
}
