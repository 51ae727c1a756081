package jp.co.meltedor.englishapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil {
    // Ids 0 and 1 of the activity's LoaderManager belong to the DB tasks.
    private static final int API_LOADER_ID = 2;

    public static boolean isOnLine(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Blocking GET; the body text, or null on an error status or failure.
     */
    public static String httpExecute(String url) {
        // try-with-resources closes the response, so the body is read before it closes.
        try (Response response = get(url)) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Blocking GET; the body bytes, or null on an error status.
     */
    public static byte[] getByteArrayFromURL(String url) throws IOException {
        // Unlike httpExecute, an IOException propagates to the caller.
        try (Response response = get(url)) {
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }

    /**
     * Restarts the API loader with the URL under "param"; the callbacks create the loader.
     */
    public static void connectApi(FragmentActivity activity, String url, LoaderManager.LoaderCallbacks<List<?>> callbacks) {
        Bundle args = new Bundle();
        args.putString("param", url);
        // restartLoader discards any loader running under this id, so only the latest request
        // reaches the callbacks.
        activity.getSupportLoaderManager().restartLoader(API_LOADER_ID, args, callbacks);
    }

    private static Response get(String url) throws IOException {
        // Creates a new client for each call. execute() blocks, so this must not run on the main
        // thread.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }
}
