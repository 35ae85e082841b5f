package io.fabric.sdk.android.services.concurrency;

/**
 * Stand-in for Fabric's copy of the platform AsyncTask (not served): it is the platform class.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
