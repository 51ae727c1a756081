/*
 * A sequential task that asks whether a content package has an update, by comparing its URL
 * against a given timestamp, and offers to download it. execute picks the basic or deluxe URL by
 * type and restarts loader 0 with the URL and timestamp. FileDateComparatorWithTimeStamp produces
 * a Boolean, and onLoadFinished then either shows an update alert or delivers -4. Accepting the
 * alert starts a download through ContentHelper, and declining delivers -2.
 */
package jp.co.meltedor.englishapp.contents;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.task.SequentialTask;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.FileDateComparatorWithTimeStamp;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * <p>コンテンツアップデートチェック処理タスク</p>
 * <p>コンテンツがアップデート有無をチェックする</p>
 */
public class ContentUpdateTask extends SequentialTask {

    private static final String LOGTAG = ContentUpdateTask.class.getSimpleName();

    private AppCompatActivity mActivity;
    private Content mContent;
    private int mType;
    private long mTimestamp;

    public ContentUpdateTask(AppCompatActivity activity,
                             SequentialTaskManager taskManager,
                             Content content,
                             int type,
                             long timestamp) {
        super("ContentUpdateTask" ,taskManager);
        mActivity = activity;
        mContent = content;
        mType = type;
        mTimestamp = timestamp;
    }

    @Override
    protected void execute() {
        checkUpdate();
    }

    private void checkUpdate(){

        String url;
        // Both deluxe types use the deluxe URL; any unrecognised type, such as TYPE_NONE, falls
        // back to the basic URL.
        switch (mType) {
            case Content.TYPE_BASIC:
                url = mContent.getContentUrl();
                break;
            case Content.TYPE_DELUX:
            case Content.TYPE_DELUX_CONTENT:
                url = mContent.getContentsDxUrl();
                break;
            default:
                url = mContent.getContentUrl();
                break;
        }

        // This bundle is the args the loader receives in onCreateLoader.
        Bundle param = new Bundle();
        param.putString("param",url);
        param.putLong("timestamp", mTimestamp);

        // restartLoader discards any existing loader with id 0 on this activity, so every call
        // runs a fresh check instead of reusing an earlier result.
        mActivity.getSupportLoaderManager().restartLoader(0, param, getUpdateCallbacks());
    }

    private LoaderManager.LoaderCallbacks<Boolean> getUpdateCallbacks(){
        return new LoaderManager.LoaderCallbacks<Boolean>() {

            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {

                Loader<Boolean> loader = new FileDateComparatorWithTimeStamp(mActivity, args);

                // Forcing the load when the loader is not started makes the check begin as soon as
                // it is created.
                if(!loader.isStarted()){
                    loader.forceLoad();
                }

                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
                CLog.d(LOGTAG, "コンテンツ更新チェック完了");
                // True means an update is available. Accepting starts the download and delivers
                // nothing from this task.
                if(result) {
                    UiUtil.showAlert(mActivity,
                            mActivity.getString(R.string.alert_title_update),
                            mActivity.getString(R.string.alert_message_update_available),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContentHelper.startDownloadContent(mActivity, mContent, mType);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // -2 is delivered when the user declines the update.
                                    deliverResult(-2);
                                }
                            });
                } else {
                    // -4 is delivered when the loader reports no update.
                    deliverResult(-4);
                }
            }
            @Override
            public void onLoaderReset(Loader<Boolean> loader) {
            }
        };
    }

    /**
     * Left empty; results are sent through deliverResult in the loader callbacks instead.
     */
    @Override
    protected void onPostExecute(Object result) {
    }
}
