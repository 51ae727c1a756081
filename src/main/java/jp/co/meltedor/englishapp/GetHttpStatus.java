/*
 * Checks a URL off the main thread with AsyncTask and reports the outcome through
 * GetHttpStatusCallback. doInBackground issues the request and turns the status code into an
 * AsyncTaskResult, and onPostExecute runs on the main thread and calls onSuccess or onFailed.
 */
package jp.co.meltedor.englishapp;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetHttpStatus extends AsyncTask<String, Void, AsyncTaskResult<Integer>> {

	private GetHttpStatusCallback callback;
	private Context aContext;

	public GetHttpStatus(Context c, GetHttpStatusCallback aCallback) {
		this.callback = aCallback;
		this.aContext = c;
	}

	@Override
	protected AsyncTaskResult<Integer> doInBackground(String... args) {
		OkHttpClient client = new OkHttpClient();
		// The URL is taken from args[0], so execute must be given at least one string.
		Request request = new Request.Builder().url(args[0]).build();

		try {
			Response response = client.newCall(request).execute();

			int status = response.code();
			// Only the status code is used, so the response is closed straight away.
			response.close();
			// For example 200 is success, 503 gives the service-unavailable message, and 404 or
			// any other code gives the download-failure message.
			switch (status) {
				case 200://正常
					return AsyncTaskResult.createNormalResult();
				case 503://Service Temporarily Unavailable
					return AsyncTaskResult.createErrorResult(R.string.alert_message_service_unavailable);
				default://その他エラー
					return AsyncTaskResult.createErrorResult(R.string.alert_message_failed_to_download);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A network failure reports the same message as an unexpected status code.
			return AsyncTaskResult.createErrorResult(R.string.alert_message_failed_to_download);
		}
	}

	@Override
	public void onPostExecute(AsyncTaskResult<Integer> result) {
		if (result.isError()) {
			callback.onFailed(result.getResourceId());
		} else {
			callback.onSuccess();
		}
	}
}
