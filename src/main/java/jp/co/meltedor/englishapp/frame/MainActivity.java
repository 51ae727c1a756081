/*
 * Hosts the tabbed main screen. onCreate builds the tabs, badge counter and toolbar and picks the
 * first tab. Each onResume starts a SequentialTaskManager that may re-queue interrupted book
 * downloads and always ends with a DB update. onPause disposes that manager and nulls it, so the
 * next resume builds a fresh queue and may ask the recovery question again. When the queue
 * finishes, onFinishedSequentialTask uses the DB update result to reload the current fragment and
 * refresh the store badge. TabListener handles tab changes: it notifies the outgoing fragment,
 * rebuilds the toolbar and calls the incoming fragment's front listener.
 */
package jp.co.meltedor.englishapp.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioController;
import jp.co.meltedor.englishapp.badge.BadgeCounter;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentDownloadAndUnzipReceiver;
import jp.co.meltedor.englishapp.contents.ContentDownloadTask;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.ActivityMainBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.db.DBUpdateTask;
import jp.co.meltedor.englishapp.help.RirekiFragment;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryElement;
import jp.co.meltedor.englishapp.store.StoreFragment;
import jp.co.meltedor.englishapp.tab.TabHelper;
import jp.co.meltedor.englishapp.tab.TabPagerAdapter;
import jp.co.meltedor.englishapp.tab.TabRootFragment;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

public class MainActivity extends AppCompatActivity {

    private static final String LOGTAG = MainActivity.class.getSimpleName();

    /**
     * This is non-null only from executeTasks in onResume until onPause or onDestroy, so callers
     * of getTaskManager must expect null.
     */
    private SequentialTaskManager mTaskManager;
    private TabPagerAdapter mTabPagerAdapter;
    private TabListener mTabListener;

    private BadgeCounter mBadgeCounter;
    private ActivityMainBinding binding;
    /**
     * Index of the selected tab. TabListener updates it, and getCurrentFragment uses it to look up
     * the tab's fragment.
     */
    private int mCurrentTabPosition;

    /**
     * Being static, the flag outlives this activity instance. executeTasks skips the recovery
     * question while it is true, and the receiver callback in setBroadcastReceiver clears it.
     */
    public static boolean isContentDownloading = false; // ライブラリで自動ダウンロード中かどうか。ダウンロード完了後UIの状態をライブラリタブへ。
    private ContentDownloadAndUnzipReceiver mReceiver;
    /**
     * Kept so onPause can close the recovery question before disposing the queue that its buttons
     * would fill.
     */
    private AlertDialog mRecoveryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreate -------");

        // The receiver is only registered on Android 13 and later, so the else branch in
        // setBroadcastReceiver never runs from here. executeTasks hands it each new task manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 以降
            setBroadcastReceiver();
        }

        // Every later step reads views from binding, so the layout must be bound first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setHandler(new ToolbarHelper());
        mTabPagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        mTabListener = new TabListener(binding.tabs);

        TabHelper.setTabs(binding.tabs, binding.container, mTabPagerAdapter, mTabListener);

        // This looks up the store tab's custom view, so it runs after TabHelper.setTabs.
        setBadgeCounter();

        initializeToolbar(TabPagerAdapter.TAB_STORE);

        selectFirstTab(); // フッターの3つのタブのうちどのタブを選択し表示するか

        super.onCreate(savedInstanceState); // 最後に置く
    }

    @Override
    protected void onResume() {
        CLog.e(LOGTAG, "onResume --------");

        notifyAudioService();

        // 中断されたダウンロードの復帰とDB更新のタスクを実行する
        executeTasks(new SequentialTaskManager.SequentialTaskFinishedListener() {

            @Override
            public void onSequentialTaskFinished(List<HashMap<String, Object>> list) {
                onFinishedSequentialTask(list);
            }
        });

        super.onResume();
    }

    /**
     * タスクを実行する
     */
    private void executeTasks(final SequentialTaskManager.SequentialTaskFinishedListener listener) {
        // A manager already exists, so a second resume without a pause does not start another
        // queue.
        if (mTaskManager != null) {
            return;
        }

        // The listener passed here receives the results once every queued task has finished.
        mTaskManager = SequentialTaskManager.getInstance(listener);
        if (mReceiver != null) {
            mReceiver.setTaskManager(mTaskManager);
        }

        // ダウンロードが中断された書籍があれば再ダウンロードするか確認する
        final List<HashMap<Content, Integer>> downloadUnComp = getDownloadUnCompletedContents();
        // The question is asked only when at least one interrupted book exists and no automatic
        // download is running. Otherwise only the DB update is queued.
        if (downloadUnComp != null && downloadUnComp.size() > 0  && !isContentDownloading) {
            mRecoveryDialog = UiUtil.showAlert(this, getString(R.string.alert_title_confirm),
                    getString(R.string.alert_message_recovery_download_uncompleted),
                    new DialogInterface.OnClickListener() { // Yes

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Queues one ContentDownloadTask per interrupted book, using the type
                            // stored by getDownloadUnCompletedContents. The downloads go in before
                            // the DB update.
                            for (int i = 0; i < downloadUnComp.size(); i++) {
                                HashMap contentMap = downloadUnComp.get(i);
                                Content content = (Content) contentMap.get("content");
                                int type = (Integer) contentMap.get("type");
                                ContentDownloadTask contentTask = new ContentDownloadTask(
                                        MainActivity.this, mTaskManager, content, type);
                                mTaskManager.addTask(contentTask);
                            }

                            // 本文のダウンロードのあとにDB更新
                            addDBUpdateTask();

                            mTaskManager.start();

                        }
                    }, new DialogInterface.OnClickListener() { // No

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining queues only the DB update, so it is still the last task,
                            // which onFinishedSequentialTask relies on.
                            addDBUpdateTask();

                            mTaskManager.start();
                        }
                    });

        } else {
            addDBUpdateTask();

            mTaskManager.start();
        }

    }

    private void addDBUpdateTask() {
        String filename = "english-info.sqlite";
        // binding.progress is handed to the task as its progress view, and filename is the local
        // name for the downloaded database.
        DBUpdateTask dbUpdateTask = new DBUpdateTask(MainActivity.this, mTaskManager,
                "https://www.textbook-publisher.example/english/SQLITE/english-info.sqlite", filename, binding.progress);
        mTaskManager.addTask(dbUpdateTask);
    }

    /**
     * タスク終了のリスナー
     *
     * @param list 各タスクの結果
     */
    private void onFinishedSequentialTask(List<HashMap<String, Object>> list) {
        // 全タスク完了で実行される
        CLog.d(LOGTAG, "全タスク完了!!!");

        if (mTaskManager == null) { // 既にdisposeされている場合
            return;
        }

        // DBUpdateTaskは必ず最後なので、最後登録時のindex

        int statusCode = (Integer) list.get(mTaskManager.getTaskCount() - 1).get("DBUpdateTask");
        // A status of 0 makes the visible fragment reload.
        if (statusCode == 0) {
            if (getCurrentFragment() != null)
                getCurrentFragment().reload();
        }
        // While the store tab shows StoreFragment itself the badge is not recounted;
        // onTabStoreOpened clears it there.
        if (mCurrentTabPosition == TabPagerAdapter.TAB_STORE
                && getCurrentFragment() instanceof StoreFragment) {
            return;
        }
        mBadgeCounter.countBadge();

    }

    /**
     * ダウンロードが完了していないコンテントの一覧を取得する
     */
    private List<HashMap<Content, Integer>> getDownloadUnCompletedContents() {
        DBController dbController = new DBController(MainActivity.this, "local_db.sqlite");
        List<MyLibraryElement> myBookList = dbController.getDownloadUnCompleted();
        // A null result from the database yields null here, and an empty result yields an empty
        // list. executeTasks treats both as nothing to recover.
        if (myBookList != null) {
            List<HashMap<Content, Integer>> contentList = new ArrayList<HashMap<Content, Integer>>();
            for (MyLibraryElement book : myBookList) {
                // This is a raw map keyed by the strings "content" and "type", which the Yes
                // handler in executeTasks reads back by those keys.
                HashMap map = new HashMap<>();
                Content content = ContentHelper.getContent(this, book.getProductId());
                int type = book.getType();
                map.put("content", content);
                map.put("type", type);
                contentList.add(map);
            }
            return contentList;
        }
        return null;
    }

    @Override
    protected void onPause() {
        CLog.d(LOGTAG, "onPause -------");

        // Disposing on pause stops the queued downloads and DB update when the activity leaves the
        // foreground. The question that would fill the queue closes too; the resume asks again.
        if (mRecoveryDialog != null) {
            mRecoveryDialog.dismiss();
        }
        if (mTaskManager != null) {
            mTaskManager.dispose();
            mTaskManager = null;
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        CLog.d(LOGTAG, "onDestroy -------");

        // The audio service is stopped here rather than in onPause.
        stopAudioService();

        // mReceiver stays null below Android 13 because onCreate registers it only there, so
        // nothing is unregistered on those versions.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (mTaskManager != null) {
            mTaskManager.dispose();
            mTaskManager = null;
        }

        super.onDestroy(); // 最後に置く
    }

    private void initializeToolbar(int position) {

        setSupportActionBar(binding.toolbar);
        // Hides the action bar's own title; the tab's page title is set through
        // ToolbarHelper.setTitle below.
        getSupportActionBar().setDisplayShowTitleEnabled(false); // タイトル非表示

        View.OnClickListener rireki_listener;
        ToolbarHelper.setTitle(binding.toolbar, mTabPagerAdapter.getPageTitle(position));
        // On the library tab the right button only shows a toast. Every other tab gets the button
        // that opens RirekiFragment under TAB_HELP.
        if (position == TabPagerAdapter.TAB_MY_LIBRARY) {

            ToolbarHelper.setRightButton(binding.toolbar, R.drawable.btn_playlist_on_off,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UiUtil.showToast(MainActivity.this, "プレイリスト一覧へ");
                        }
                    });
        } else {
            rireki_listener = new RirekiButtonListener(this, binding.tabs, binding.container, getString(R.string.rireki));
            ToolbarHelper.setRightButton(binding.toolbar, R.drawable.btn_rireki_on_off,
                    rireki_listener);
        }
    }

    /**
     * Opens RirekiFragment as a child of the help tab through TabHelper.selectTabAndChild.
     * BaseFragment's own button, by contrast, replaces inside the current fragment's container.
     */
    static class RirekiButtonListener implements View.OnClickListener {

        MainActivity mActivity;
        TabLayout mTabLayout;
        ViewPager mViewPager;
        String mTitle;

        public RirekiButtonListener(MainActivity activity, TabLayout tabLayout, ViewPager viewPager, String title) {
            this.mActivity = activity;
            this.mTabLayout = tabLayout;
            this.mViewPager = viewPager;
            this.mTitle = title;
        }

        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            args.putString(BaseFragment.ARG_TITLE, mTitle);

            TabHelper.selectTabAndChild(mActivity, mTabLayout, mViewPager, TabPagerAdapter.TAB_HELP, RirekiFragment.newInstance(args));
        }

    }

    /**
     * 起動時にどの画面を選択するかタブ選択
     */
    public void selectFirstTab() {

        // ライブラリに本があるかで判断
        final DBController controller = new DBController(this, "local_db.sqlite");
        final List<MyLibraryElement> list = controller.getDownloadCompleted();

        // Any completed download makes the library the first tab; a null or empty result opens the
        // store.
        if (list != null && list.size() > 0) {
            TabHelper.selectTab(binding.tabs, binding.container, TabPagerAdapter.TAB_MY_LIBRARY); // ライブラリ
        } else {
            TabHelper.selectTab(binding.tabs, binding.container, TabPagerAdapter.TAB_STORE); // 本
        }
    }

    public class TabListener extends
            TabLayout.TabLayoutOnPageChangeListener {

        private static final String LOGTAG = "TabListener";

        public TabListener(TabLayout layout) {
            super(layout);
        }

        @Override
        public void onPageSelected(final int position) {
            CLog.d(LOGTAG, "onPageSelected(" + position + ")");
            super.onPageSelected(position);

            // タブ移動した時、現在のフラグメントに通知する
            if (mCurrentTabPosition != position
                    && getCurrentFragment() != null) {
                // mCurrentTabPosition still holds the old tab at this point, so getCurrentFragment
                // returns the fragment being left.
                getCurrentFragment().onOtherTabSelected(position);
            }

            // Updated only after the outgoing fragment has been notified. From here on,
            // getCurrentFragment resolves within the new tab.
            mCurrentTabPosition = position;

            BaseFragment fragment = (BaseFragment) TabPagerAdapter
                    .findFragmentByPosition(getSupportFragmentManager(), position);
            if (fragment != null
                    && fragment.getTabOnFrontListener() != null) {
                // The toolbar is rebuilt for the new tab before onFront runs, so the fragment's
                // onFront can adjust it afterwards.
                initializeToolbar(position);
                fragment.getTabOnFrontListener().onFront();
            } else {
                initializeToolbar(position);
            }
        }

    }

    public BaseFragment getCurrentFragment() {
        BaseFragment fragment = (BaseFragment) TabPagerAdapter
                .findFragmentByPosition(this.getSupportFragmentManager(),
                        mCurrentTabPosition);

        // A TabRootFragment holds its own container, so the visible screen is its current child. A
        // fragment placed directly on the tab is returned as is, and null when the adapter finds
        // no fragment.
        if (fragment instanceof TabRootFragment) {
            // タブルートフラグメント上にコンテナ配置の場合
            return ((TabRootFragment) fragment).getCurrentFragment();
        } else {
            // 直接タブに配置される場合
            return fragment;
        }

    }

    /**
     * Clears the store badge that onFinishedSequentialTask counts.
     */
    public void onTabStoreOpened() {
        mBadgeCounter.deleteBadge();
    }

    public Toolbar getToolbar() {
        return binding.toolbar;
    }

    public TabLayout getTabLayout() {
        return binding.tabs;
    }

    /**
     * Returns null when called between onPause and the next onResume.
     */
    public SequentialTaskManager getTaskManager() {
        return this.mTaskManager;
    }

    private void setBroadcastReceiver() {
        mReceiver = new ContentDownloadAndUnzipReceiver(mTaskManager,
                result -> {
                    // Clears the flag so the next executeTasks may ask the recovery question
                    // again. Then switches to the library tab root and reloads its current
                    // fragment.
                    isContentDownloading = false;
                    // ライブラリタブを選択
                    TabHelper.selectTabRoot(MainActivity.this.getSupportFragmentManager(),
                            mTabPagerAdapter, binding.tabs, binding.container, TabPagerAdapter.TAB_MY_LIBRARY);

                    if (getCurrentFragment() != null)
                        getCurrentFragment().reload();
                });

        // The receiver listens for both action names.
        IntentFilter filter = new IntentFilter("DOWNLOAD_AND_UNZIP");
        filter.addAction("action_unzip");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the flag form is used; RECEIVER_NOT_EXPORTED lets only
            // broadcasts from this app reach the receiver.
            this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, filter);
        }
    }

    private void setBadgeCounter() {

        mBadgeCounter = new BadgeCounter(this, binding.tabs.getTabAt(TabPagerAdapter.TAB_STORE).getCustomView().findViewById(R.id.badgeLayout));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed for the whole activity, so backward navigation goes through the
        // toolbar's NaviBackListener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 戻るキーを無効化
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void stopAudioService() {
        // Gets the shared AudioController, stops its service and releases it; in this file it is
        // called only from onDestroy.
        AudioController audioController = AudioController.getInstance(this, null, -1);
        audioController.stopAudioService();
        audioController.dispose();
    }

    public void notifyAudioService() {
        // 必ずしもサービスが動いているとは限らない
        AudioController mp = AudioController.getInstance(this, null, -1); // シングルトン
        mp.onReceiveResumeActivity();
    }

}
