/*
 * Caches the last delivered list so that a restarted loader hands it back at once instead of
 * loading again. Stopping cancels any running load, and reset clears the cache. The base
 * loadInBackground returns null, which deliverResult stores, so with this body every start forces
 * a new load.
 */
package jp.co.meltedor.englishapp.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

public class BaseLoader extends AsyncTaskLoader<List<?>> {

    public static final String SUCCESS_CODE = "1";
    public static final String FAILURE_CODE = "-1";
    public static final String PARAM_URL = "url";


    protected List<?> dataList;




    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(List<?> data) {
        // Results that arrive after a reset are dropped and not cached.
        if (isReset()) {
            return;
        }

        dataList = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (dataList != null) {
            deliverResult(dataList);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(List<?> data) {
        super.onCanceled(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (dataList != null) {
            dataList = null;
        }
    }

    @Override
    public List<?> loadInBackground() {
        return null;
    }
}
