/*
 * Hosts the store tab: a search box, a promotion banner requested when the device is online, and a
 * child container whose list moves from targets to series to books as the child fragments call
 * back into the listener methods implemented here. Every resume runs recreate, which shows a
 * progress area for 300 ms, clears and rewires the search box, requests banners and puts a fresh
 * StoreTopFragment into the list container. A search looks at which child list is showing and
 * opens a book search scoped to it, taking the target or series id from that child's arguments.
 * Content details and the history screen go into R.id.container rather than the list container.
 */
package jp.co.meltedor.englishapp.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.databinding.FragmentStoreBinding;
import jp.co.meltedor.englishapp.db.DBVersionUpTask;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.grid.ContentRecyclerAdapter;
import jp.co.meltedor.englishapp.grid.RecyclerItemClickListener;
import jp.co.meltedor.englishapp.help.RirekiFragment;
import jp.co.meltedor.englishapp.promotion.PromotionHelper;
import jp.co.meltedor.englishapp.tab.TabRootFragment;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.NetworkUtil;
import jp.co.meltedor.englishapp.util.UiUtil;

public class StoreFragment extends TabRootFragment implements StoreTopFragment.StoreTopListener, StoreSeriesFragment.StoreSeriesListener, StoreBookFragment.StoreBookListener {

    /**
     * Argument keys that onSearch reads from the child fragment shown in the list container;
     * StoreSeriesFragment writes its target id under the same "target_id" string, so the two must
     * stay equal.
     */
    public static final String ARG_SERIES_ID = "series_id";
    public static final String ARG_TARGET_ID = "target_id";

    private static final String LOGTAG = "StoreFragment";


    /**
     * Loader id handed to PromotionHelper together with this fragment when banners are requested.
     */
    private static final int LOADER_ID_PROMOTIONS = 0;

    private static final String PROMOTION_URL = "http://www.textbook-publisher.example/english-app/banner/banner.xml";

    /**
     * Banner position, -1 until setPromotionPosition stores a value; getPromotionPosition just
     * returns it.
     */
    private int adBannerPosition = -1;

    private PromotionHelper promotionHelper;

    private FragmentStoreBinding binding;

    private RecyclerItemClickListener mItemClickListener;

    private ContentRecyclerAdapter mAdapter;

    private final Handler handler = new Handler();
    /**
     * Posted with a 300 ms delay by recreate, so the progress area stays visible briefly after
     * each rebuild; it reads binding, so it must not run before onCreateView.
     */
    private final Runnable hideProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            binding.storeProgressbarArea.setVisibility(View.GONE);
        }
    };

    //Task管理
    private SequentialTaskManager mTaskManager;

    /**
     * Receives one result map per sequential task; it reads the last map (index getTaskCount() -
     * 1), so mTaskManager must already be assigned when this runs.
     */
    private SequentialTaskManager.SequentialTaskFinishedListener mSequentialTaskFinishedListener = new SequentialTaskManager.SequentialTaskFinishedListener() {
        @Override
        public void onSequentialTaskFinished(List<HashMap<String, Object>> list) {
            CLog.d(LOGTAG, "SQLite version up finished.");
            // 最後のタスク結果が0で、まだ一覧が表示されていなければトップを表示
            if (((Integer) list.get(mTaskManager.getTaskCount() - 1).get("DBVersionUpTask")).intValue() == 0
                    && getChildFragmentManager().findFragmentById(R.id.list_fragment_container) == null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.list_fragment_container, StoreTopFragment.getInstance())
                        .commit();
            }
        }
    };

    /**
     * Stores the title under "title" in the argument bundle.
     */
    public static StoreFragment newInstance(String title) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);

        // The binding is kept in a field because recreate, onSearch, the key listener and the
        // progress runnable all read it after this point.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store, container, false);

        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLog.d(LOGTAG, "---------------> onActivityResult 開始");
        super.onActivityResult(requestCode, resultCode, data);

        CLog.d(LOGTAG, "---------------> onActivityResult 終了");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CLog.d(LOGTAG, "---------------> onActivityCreated");


        // Runs once the activity exists and the view has been inflated, because the key listener
        // is attached to the binding's root view.
        setBackBottonAction();
    }

    /**
     * 戻るボタンが押された時の処理
     */
    private void setBackBottonAction(){

        View view = binding.getRoot();
        // The root view has to be focusable in touch mode to receive key events; without this the
        // OnKeyListener below would not be called.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //戻るボタンを無効化
                if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        CLog.d(LOGTAG, "---------------> onResume");
        // Rebuilding on each resume means that coming back to this tab always shows the top list
        // with an empty search box.
        recreate();
    }


    public void recreate() {
        //画面のプログレス
        binding.storeProgressbarArea.setVisibility(View.VISIBLE);
        // The runnable hides the area again after 300 ms; several quick resumes queue several
        // hides, which all end with the area hidden.
        handler.postDelayed(hideProgressBarRunnable, 300);

        binding.searchBox.setText("");
        // Returns false even after running a search, so the IME's own handling of the action still
        // happens.
        binding.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UiUtil.hideSoftKeyboard(getMainActivity(), binding.searchBox);
                    onSearch();
                }
                return false;
            }
        });
        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.hideSoftKeyboard(getMainActivity(), binding.searchBox);
                onSearch();
            }
        });

        // Banners are requested again on each rebuild.
        loadBanners();

        // Replaces whatever list the user had opened with a new top list.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.list_fragment_container, StoreTopFragment.getInstance())
                .commit();
    }

    /**
     * Builds a SequentialTaskManager holding a single DBVersionUpTask for the SQLite file at the
     * given address, with no parameters to pass along, and starts it; the listener gets the result
     * maps when the run ends.
     */
    private void executeTasks(SequentialTaskManager.SequentialTaskFinishedListener listener) {
        // SQLiteのバージョンアップチェック ----------------------------------------------------//

        //SequentialTaskManager用インスタンスを生成し、タスクを逐次には１つしか登録しない
        mTaskManager = SequentialTaskManager.getInstance(listener);

        //SQLiteのバージョンチェックおよびアップデートタスクを生成し、タスクとして登録
        DBVersionUpTask dbVersionUpTask = new DBVersionUpTask(
                getMainActivity(), mTaskManager,
                "http://www.textbook-publisher.example/english-app/SQLITE/english-info.sqlite",
                //引き継ぐパラメータなし
                null);
        mTaskManager.addTask(dbVersionUpTask);

        // タスク処理スタート
        mTaskManager.start();
    }

    /**
     * Example: typing "  apple " searches for "apple". The box is cleared before the list changes;
     * an empty keyword still opens a search.
     */
    private void onSearch() {
        String keyword = binding.searchBox.getText().toString().trim();
        binding.searchBox.setText("");

        Fragment f = getChildFragmentManager().findFragmentById(R.id.list_fragment_container);
        // On the top list the search covers all books; on a series list it is limited to that
        // list's target id; on a book list it is limited to that list's series id. Any other child
        // makes the search do nothing.
        if (f instanceof StoreTopFragment) {
            replaceChildFragment(R.id.list_fragment_container, StoreBookFragment.getInstanceForSearch(keyword), null);
        } else if (f instanceof StoreSeriesFragment) {
            replaceChildFragment(R.id.list_fragment_container, StoreBookFragment.getInstanceForSearchInTarget(keyword, f.getArguments().getInt(ARG_TARGET_ID)), null);
        } else if (f instanceof StoreBookFragment) {
            replaceChildFragment(R.id.list_fragment_container, StoreBookFragment.getInstanceForSearchInSeries(keyword, f.getArguments().getInt(ARG_SERIES_ID)), null);
        }
    }

    public int getPromotionPosition() {
        return adBannerPosition;
    }

    public void setPromotionPosition(int position) {
        adBannerPosition = position;
    }

    /**
     * Tells the activity that the store tab opened, then rebuilds the screen the same way onResume
     * does.
     */
    @Override
    protected void reload() {
        CLog.d(LOGTAG, "---------------> reload");
        getMainActivity().onTabStoreOpened();
        recreate();
    }

    private void loadBanners() {
        // バナー広告をロード
        if (NetworkUtil.isOnLine(getMainActivity())) {
            promotionHelper = new PromotionHelper();
            promotionHelper.loadPromotion(StoreFragment.this, LOADER_ID_PROMOTIONS, PROMOTION_URL);
        }
    }

    @Override
    public void setToolbarButton() {
        // ツールバーのボタンをセット
        ToolbarHelper.setRightButton(getMainActivity().getToolbar(),
                R.drawable.btn_rireki_on_off, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putString("title", getString(R.string.rireki));

                        replaceChildFragment(R.id.container, RirekiFragment.newInstance(args),
                                "RirekiFragment");
                    }
                });
    }

    /**
     * True when the child fragment manager holds at least one back stack entry;
     * popListFragmentBackStack pops the newest one.
     */
    public boolean hasListFragmentBackStack() {
        return getChildFragmentManager().getBackStackEntryCount() == 0 ? false : true;
    }

    public void popListFragmentBackStack() {
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onTargetClick(Target target) {
        replaceChildFragment(R.id.list_fragment_container, StoreSeriesFragment.newInstance(target), null);
    }

    @Override
    public void onSeriesClick(Series series) {
        String scheme = series.getUrlschemeAndroid();
        String url = series.getSeriesWeb();
        // A series with an Android URL scheme is opened outside the app through ACTION_VIEW; if
        // parsing or starting it throws, the series web URL is opened instead. A series without a
        // scheme shows its books in the list container.
        if (scheme != null){
            try {
                Uri uriUrl = Uri.parse(scheme);
                startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
            } catch (Exception e){
                Uri uriUrl = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
            }
        } else {
            replaceChildFragment(R.id.list_fragment_container, StoreBookFragment.newInstance(series), null);
        }
    }

    @Override
    public void onContentClick(Content content) {
        // Content details replace R.id.container, not the list container.
        replaceChildFragment(R.id.container, StoreDetailFragment.newInstance(content), null);
    }
}
