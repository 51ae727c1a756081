/*
 * Wraps android.util.Log behind one DEBUG switch, with an overload for each level, with or without
 * a tag and a Throwable. Every message is prefixed with "", so a null message is logged as the
 * text "null". Overloads without a tag get one from getTag, which reads the caller's source file
 * name from the current stack trace.
 */
package jp.co.meltedor.englishapp.util;

import android.util.Log;

public class CLog {
	/**
	 * Tag used only for getTag's own error message.
	 */
	private static final String TAG = "CLog";
	/**
	 * A compile-time constant that is true, so every call logs. Setting it to false turns each
	 * method into a no-op.
	 */
	public static final boolean DEBUG = true;
	
	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, "" + msg);
	}
	
	public static void d(String msg) {
		if (DEBUG) d(getTag(), msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.d(tag, "" + msg, tr);
	}
	
	public static void d(String msg, Throwable tr) {
		if (DEBUG) d(getTag(), msg, tr);
	}
	
	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag, "" + msg);
	}
	
	public static void v(String msg) {
		if (DEBUG) v(getTag(), msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.v(tag, "" + msg, tr);
	}
	
	public static void v(String msg, Throwable tr) {
		if (DEBUG) v(getTag(), msg, tr);
	}
	
	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, "" + msg);
	}
	
	public static void i(String msg) {
		if (DEBUG) i(getTag(), msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.i(tag, "" + msg, tr);
	}
	
	public static void i(String msg, Throwable tr) {
		if (DEBUG) i(getTag(), msg, tr);
	}

	public static void w(String tag, String msg) {
		if (DEBUG)
			Log.w(tag, "" + msg);
	}

	public static void w(String msg) {
		if (DEBUG) w(getTag(), msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.w(tag, "" + msg, tr);
	}
	
	public static void w(String msg, Throwable tr) {
		if (DEBUG) w(getTag(), msg, tr);
	}
	
	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, "" + msg);
	}

	public static void e(String msg) {
		if (DEBUG) e(getTag(), msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
	    if (DEBUG)
	        Log.e(tag, "" + msg, tr);
	}

	public static void e(String msg, Throwable tr) {
	    if (DEBUG) e(getTag(), msg, tr);
	}

	/**
	 * The fixed frame index depends on the exact call depth between this method and the app code
	 * that logged. Calling it from any other depth names a different file.
	 */
	private static String getTag() {
		try {
			return "" + Thread.currentThread().getStackTrace()[4].getFileName();
		} catch (Exception e) {
			// Any failure, such as a stack shorter than five frames, is logged under this class's
			// tag and falls back to an empty tag.
			Log.d(TAG, "Error at getTag");
			return "";
		}
	}
}
