/*
 * Runs work off the main thread and delivers its result back to the main thread. All tasks share
 * one cached pool that reuses idle threads and creates new ones as needed. Those threads are
 * daemon threads named "ThreadTask" that do not keep the process alive, and tasks run concurrently
 * with no ordering between them.
 */
package com.yljt.platform.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * onStart on the calling thread, onDoInBackground on a worker thread, onResult on the main thread.
 */
public abstract class ThreadTask<T> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void onStart() {
    }

    public abstract T onDoInBackground();

    public void onResult(T t) {
    }

    public void execute() {
        onStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here ends the run before the post, so onResult is not called
                // for that task.
                final T result = onDoInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        });
    }
}
