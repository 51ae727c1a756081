/*
 * Splash activity that fades an image out over three seconds while the local database is prepared.
 * When the fade starts, DBHelper.createEmptyDataBase runs and a DBDownloadTask is queued on
 * SequentialTaskManager. MainActivity can be launched both from the task manager's finish callback
 * and from the end of the animation, each time unless dbDownloadResult is -3. startMainActivity
 * returns at once once the activity is finishing, so after the first launch the second call opens
 * nothing.
 */
package jp.co.meltedor.englishapp;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.databinding.SplashBinding;
import jp.co.meltedor.englishapp.db.DBDownloadTask;
import jp.co.meltedor.englishapp.db.DBHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

public class Opening extends AppCompatActivity {
    private static final String LOGTAG = "Opening";
    private SequentialTaskManager mTaskManager;
    private static final String TASK_TAG_DB_DOWNLOAD = "DBDownloadTask";

    /**
     * Starts at 0; set to -3 when database preparation throws in onCreate's path, or to the value
     * returned under the download task's tag. The value -3 blocks the launch of MainActivity.
     */
    private int dbDownloadResult;

    SplashBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before the content view is set, which is why it
        // precedes DataBindingUtil.setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.splash);

        Resources res = getResources();

        //スプラッシュ画像
        binding.splash.setImageBitmap(BitmapFactory.decodeResource(res, R.drawable.splash));

        // Alpha goes from fully opaque to fully transparent over 3000 ms; setFillAfter keeps the
        // image transparent after the end instead of snapping back.
        AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
        anime.setDuration(3000);
        anime.setFillAfter(true);
        binding.splash.startAnimation(anime);

        anime.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //DBコピー(Download)//
                DBHelper myDbHelper = new DBHelper(getApplicationContext(), "local_db");
                // A failure while preparing the database is shown, and -3 keeps the splash from
                // opening MainActivity without it.
                try {
                    // createEmptyDataBase runs first, so an exception from it skips executeTasks
                    // and no download task is queued.
                    myDbHelper.createEmptyDataBase();
                    executeTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                    dbDownloadResult = -3;
                    UiUtil.showAlert(Opening.this, getString(R.string.alert_title_confirm), getString(R.string.alert_message_failed_to_download), null);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Animation終了後の処理
                if (dbDownloadResult != -3) {
                    startMainActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate too: the splash that onCreate started is not set up again.
        if (binding.splash.getAnimation() != null) {
            super.onResume();
            return;
        }
        // Reached only when the splash view has no animation attached; the content view, image and
        // fade are then set up anew with their own listener.
        binding = DataBindingUtil.setContentView(this, R.layout.splash);

        Resources res = getResources();

        //スプラッシュ画像
        binding.splash.setImageBitmap(BitmapFactory.decodeResource(res, R.drawable.splash));

        AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
        anime.setDuration(3000);
        anime.setFillAfter(true);
        binding.splash.startAnimation(anime);

        anime.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //DBコピー(Download)//
                DBHelper myDbHelper = new DBHelper(getApplicationContext(), "local_db");
                try {
                    myDbHelper.createEmptyDataBase();
                    executeTasks();
                } catch (Exception e) {
                    // In this path an exception is only printed: dbDownloadResult keeps its
                    // earlier value and no alert is shown, so onAnimationEnd may still open
                    // MainActivity.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Animation終了後の処理
                if (dbDownloadResult != -3) {
                    startMainActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        super.onResume();
    }


    /**
     * DBダウンロード初期化のタスク
     *
     */
    private void executeTasks() {
        //DBダウンロード処理
        mTaskManager = SequentialTaskManager.getInstance(new SequentialTaskManager.SequentialTaskFinishedListener() {
            @Override
            public void onSequentialTaskFinished(List<HashMap<String, Object>> mResultList) {
                CLog.d(LOGTAG, "全タスク完了!!!");

                //DB確認
                dbDownloadResult = (Integer) mResultList.get(0).get(TASK_TAG_DB_DOWNLOAD);
                // Both this path and onAnimationEnd can call startMainActivity; the first one opens it.
                if (dbDownloadResult != -3) {
                    //メインアクティビティ起動
                    startMainActivity();
                }
            }
        });

        //※RUN順
        //DBダウンロードタスク
        DBDownloadTask dBDwnldTask = new DBDownloadTask(TASK_TAG_DB_DOWNLOAD, this, mTaskManager, "https://downloads.example/app/SQLITE/english-info.sqlite", "english-info.sqlite");
        // The task is added before start() is called, and its tag is the key read back in
        // onSequentialTaskFinished.
        mTaskManager.addTask(dBDwnldTask);

        //タスク開始
        mTaskManager.start();
    }

    /**
     * メインActivity起動
     *
     */
    public void startMainActivity() {
        // Once finish() has run, isFinishing is true, so the second of the two launch paths
        // returns here without starting MainActivity a second time.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are cleared rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing the splash removes it from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }
}
