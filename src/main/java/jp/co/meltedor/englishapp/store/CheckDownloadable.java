/*
 * Runs a blocking OkHttp GET as the loader's background work and turns the reply into a list of
 * strings that callers tell apart by size and first element. The URL is read from the bundle in
 * the constructor, so it is fixed before loading starts. loadInBackground hands off to get, which
 * hands JSON replies to parse.
 */
package jp.co.meltedor.englishapp.store;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.loader.BaseLoader;
import jp.co.meltedor.englishapp.util.CLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Calls the download check URL passed in the bundle.
    On success the result holds these 3 values:

        BookID  : Book ID
        count   : Available count
        serial_number : Serial number

    A response of "0" gives ["0"], a response of "1" gives ["-1"].
*/
public class CheckDownloadable extends BaseLoader {
    private static final String TAG = "CheckDownloadable";

    private String url;
    private static final String ID = "BookID";
    private static final String COUNT = "count";
    private static final String SERIAL_NUMBER = "serial_number";

    public CheckDownloadable(Context context, Bundle bundle) {
        super(context);
        url = bundle.getString("param");
    }

    @Override
    public List<String> loadInBackground() {
        return get();
    }

    /**
     * A failed HTTP status returns null. A failure in the call itself also leaves null. A body
     * that is not "0" or "1" and is not valid JSON with all three keys throws after result was
     * set, so the catch returns the empty list instead.
     */
    private List<String> get() {
        Request request = new Request.Builder()
                .url(url)
                .build();
        CLog.d("CheckDownloadable---> request : ", request.toString());
        OkHttpClient httpClient = new OkHttpClient();
        List<String> result = null;

        try {
            Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                result = new ArrayList<>();
                String responseString = response.body().string();

                if (responseString.equals("0")) {
                    CLog.d(TAG, "ダウンロード可能回数 0");
                    result.add("0");
                } else if (responseString.equals("1")) {
                    CLog.d(TAG, "シリアルナンバー不一致");
                    result.add("-1");
                } else {
                    JSONObject json = new JSONObject(responseString);
                    result = parse(json);
                }
            } else {
                response.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLog.e(TAG, "error : "  + e.getMessage());
        }

        return result;
    }

    /**
     * getString throws JSONException when any key is absent, so there is never a partial list. The
     * three values sit at fixed positions: ID at 0, count at 1, serial number at 2.
     */
    private ArrayList<String> parse(JSONObject json) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        list.add(0, json.getString(ID));
        list.add(1, json.getString(COUNT));
        list.add(2, json.getString(SERIAL_NUMBER));
        return list;
    }

}
