package com.veldania.priritor.service;

import android.os.AsyncTask;

/**
 * The app's background task: doInBackground on a worker thread, the rest on the main thread.
 */
public abstract class ZSAsyncTask extends AsyncTask<Object, Object, Object> {
}
