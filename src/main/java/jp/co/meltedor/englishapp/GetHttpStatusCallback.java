/*
 * Two outcomes of an asynchronous check: success, or failure carrying a message id.
 */
package jp.co.meltedor.englishapp;

public interface GetHttpStatusCallback {
	/**
	 *  Async完了処理通知
	 *
	 */
	void onSuccess();
	/**
	 *  Async失敗をcallback
	 *
	 */
	void onFailed(int messageId);

}
