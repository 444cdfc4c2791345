package com.elmeno.app.musicplayergo.core;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * A task that works off the main thread and reports progress and its result on it.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Runs the tasks one at a time in the order they are started, so tasks that share fields
     * do not overlap.
     */
    public static final Executor EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
}
