package jp.co.meltedor.englishapp;

/**
 * Result of a background task: success, or an error with the string resource id to show.
 */
public class AsyncTaskResult<T> {
    private final boolean mError;
    private final int mResourceId;

    /**
     * Private, so results come only from the two factories below.
     */
    private AsyncTaskResult(boolean error, int resourceId) {
        mError = error;
        mResourceId = resourceId;
    }

    /**
     * A success carries resource id 0; read getResourceId only when isError is true.
     */
    public static <T> AsyncTaskResult<T> createNormalResult() {
        return new AsyncTaskResult<>(false, 0);
    }

    public static <T> AsyncTaskResult<T> createErrorResult(int resourceId) {
        return new AsyncTaskResult<>(true, resourceId);
    }

    public boolean isError() {
        return mError;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
