package com.zenmevex.lamkit.images;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask with a shared two-thread executor, so image decoding runs beside, not behind, the
 * serial default executor.
 */
public abstract class LamAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
