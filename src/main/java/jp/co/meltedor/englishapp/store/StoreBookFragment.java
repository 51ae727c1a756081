/*
 * Shows store books in a grid and picks which books from the fragment's arguments: one series, a
 * search over all books, or a search limited to a target or a series. Each static factory stores a
 * ListType with its id or word. onCreateView reads them back through getBooksForCurrentListType,
 * which filters with search where needed, and setDataToList then builds the adapter and the tap
 * handling. The parent fragment must implement StoreBookListener. It receives taps on books whose
 * web URL is empty, while a non-empty URL is opened with ACTION_VIEW.
 */
package jp.co.meltedor.englishapp.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.badge.BadgeCounter;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;
import jp.co.meltedor.englishapp.db.DBVersionUpTask;
import jp.co.meltedor.englishapp.grid.ContentRecyclerAdapter;
import jp.co.meltedor.englishapp.grid.RecyclerItemClickListener;
import jp.co.meltedor.englishapp.grid.RecyclerItemDisplayController;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;

public class StoreBookFragment extends TabChildFragment {

    public static final String ARG_SERIES_ID = "series_id";
    public static final String ARG_TARGET_ID = "target_id";
    public static final String ARG_SEARCH_WORD = "search_word";
    public static final String ARG_LIST_TYPE = "list_type";

    /**
     * Besides the id and list type, the whole series goes under "param" and a "title" is added.
     * The grid itself is built from the id and list type only, so it lists the same books as
     * getInstanceForSelected does for that id.
     */
    public static StoreBookFragment newInstance(Series series) {
        StoreBookFragment fragment = new StoreBookFragment();
        Bundle args = new Bundle();
        args.putSerializable("param", series);

        args.putInt(ARG_SERIES_ID, series.getId());
        args.putSerializable(ARG_LIST_TYPE, ListType.SERIES);

        args.putString("title", "ストア");

        fragment.setArguments(args);
        return fragment;
    }

    public static StoreBookFragment getInstanceForSearch(String searchWord){
        StoreBookFragment fragment = new StoreBookFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST_TYPE, ListType.SEARCH);
        args.putString(ARG_SEARCH_WORD,searchWord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Target and series searches first narrow the candidates to that target's or series' contents
     * and then filter them by word.
     */
    public static StoreBookFragment getInstanceForSearchInTarget(String searchWord, int target_id){
        StoreBookFragment fragment = new StoreBookFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST_TYPE, ListType.SEARCHTARGET);
        args.putInt(ARG_TARGET_ID, target_id);
        args.putString(ARG_SEARCH_WORD,searchWord);
        fragment.setArguments(args);
        return fragment;
    }

    public static StoreBookFragment getInstanceForSearchInSeries(String searchWord, int series_id){
        StoreBookFragment fragment = new StoreBookFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST_TYPE, ListType.SEARCHSERIES);
        args.putInt(ARG_SERIES_ID, series_id);
        args.putString(ARG_SEARCH_WORD,searchWord);
        fragment.setArguments(args);
        return fragment;

    }


    // Without a series or a search word, every book is listed: a search for the empty word.
    public static StoreBookFragment getInstance(){
        return getInstanceForSearch("");
    }

    /**
     * Unlike newInstance, no Series object or title is stored. SERIES listings read no search
     * word.
     */
    public static StoreBookFragment getInstanceForSelected(int series_id){
        StoreBookFragment fragment = new StoreBookFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST_TYPE, ListType.SERIES);
        args.putInt(ARG_SERIES_ID, series_id);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Set from the parent fragment in onCreate and called for tapped books that have an empty web
     * URL.
     */
    private StoreBookListener listener;

    private ContentRecyclerAdapter mAdapter;

    private RecyclerView recyclerGrid;

    /**
     * Assigned in executeTasks. The finished listener reads its task count to find the last task's
     * result.
     */
    private SequentialTaskManager mTaskManager;

    /**
     * Kept so the previous touch listener can be removed before a new list is attached. Otherwise
     * listeners would pile up on the RecyclerView and each tap would fire once per earlier list.
     */
    private RecyclerItemClickListener mItemClickListener;

    private Series series;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getParentFragment();
        // A null parent passes the cast and leaves listener null. A parent of another type is
        // rethrown with a message naming the interface it must implement.
        try {
            listener = (StoreBookListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.getClass().getSimpleName() + " must implement " + StoreBookListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_book, container, false);
        recyclerGrid = (RecyclerView) view.findViewById(R.id.recyclerGrid);
        initView();
        return view;
    }


    private void initView() {
        // Runs from onCreateView, so the grid is rebuilt from the arguments each time the view is
        // created.
        setDataToList(getBooksForCurrentListType());
    }


    private SequentialTaskManager.SequentialTaskFinishedListener mSequentialTaskFinishedListener = new SequentialTaskManager.SequentialTaskFinishedListener() {
        @Override
        public void onSequentialTaskFinished(List<HashMap<String, Object>> resultList) {
            // Index is task count minus one, which is the last task's map. With the single task
            // queued in executeTasks that is index 0, and it holds the DBVersionUpTask code.
            HashMap taskResult = resultList.get( mTaskManager.getTaskCount() - 1 );
            int resultCode = (int) taskResult.get("DBVersionUpTask");
            // Only code 0 reloads, and it loads all contents rather than the current list type.
            // Any other code leaves the grid as it is.
            if(resultCode == 0) {
                setDataToList(ContentHelper.getAllContents(getMainActivity()));
            }
        }
    };

    private void executeTasks(SequentialTaskManager.SequentialTaskFinishedListener listener) {
        // The finish listener is handed to getInstance. The database update task is queued and
        // start runs the queue.
        mTaskManager = SequentialTaskManager.getInstance(listener);

        DBVersionUpTask dbupdatetask = new DBVersionUpTask(getMainActivity(), mTaskManager, "http://www.publisher.example/app-data/SQLITE/english-info.sqlite", null);
        mTaskManager.addTask(dbupdatetask);

        mTaskManager.start();
    }

    private void setDataToList(List<Content> list) {

        // The column count comes from an integer resource, so it can differ by configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(getMainActivity(), getResources().getInteger(R.integer.grid_num_colomns));

        // On the first call the field is still null and nothing is removed.
        recyclerGrid.removeOnItemTouchListener(mItemClickListener);

        // The controller runs for every bound row. Setting visibility in both branches matters
        // because recycled bindings keep the previous row's state.
        mAdapter = new ContentRecyclerAdapter(getContext(), list, new RecyclerItemDisplayController() {
            @Override
            public void displayControl(RecyclerItemBinding binding, Content content, int position) {
                // 商品画面ではNEWアイコンの表示制御する
                if (content.getNewFlag() == 1) {
                    binding.newIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.newIcon.setVisibility(View.GONE);
                }
            }
        }, ContentRecyclerAdapter.DisplayType.STORE);

        mItemClickListener = new RecyclerItemClickListener(getMainActivity(), recyclerGrid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // list is the same list given to the adapter, so position indexes it directly. A
                // null URL ignores the tap, a non-empty one opens in a viewer, and only the empty
                // string reaches the parent listener.
                String url = list.get(position).getWebAndroid();
                if(url==null){
                    return;
                }
                if(!url.equals("")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                }else{
                    listener.onContentClick(list.get(position));
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        });

        recyclerGrid.setHasFixedSize(false);
        recyclerGrid.setLayoutManager(layoutManager);
        recyclerGrid.addOnItemTouchListener(mItemClickListener);
        recyclerGrid.setAdapter(mAdapter);

        // The ids saved are those of all contents, not just the listed ones. For example, a series
        // grid of three books still saves every book's id. Nothing is saved when list is null.
        if(list != null) {
            BadgeCounter.saveBookIds(getMainActivity(), ContentHelper.getAllContents(getActivity()));
        }
    }


    /**
     * Keeps a book when any of its search words contains word as a substring, and the break adds
     * it only once. Books with no search words are skipped, so the empty word lists every book
     * that has at least one. contains is case-sensitive: "cat" matches ["category"] but not
     * ["Cat"]. A null list gives null, not an empty list.
     */
    private ArrayList<Content> search(String word, ArrayList<Content> list) {
        String contentWord;
        ArrayList<Content> matchedContents = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSerchWords().length < 1){
                    continue;
                }
                for (int m = 0; m < list.get(i).getSerchWords().length; m++) {
                    contentWord = list.get(i).getSerchWords()[m];
                    if (contentWord.contains(word)) {
                        matchedContents.add(list.get(i));
                        break;
                    }
                }
            }
        }else {

            return null;
        }
        return matchedContents;
    }

    /**
     * A missing ListType is read as null, and a switch on a null enum throws NullPointerException
     * before default is reached.
     */
    private List<Content> getBooksForCurrentListType(){
        ListType listType = getListTypeFromArgs();
        switch (listType) {
            case SERIES:
                return getBooksForSeries(getSeriesIdFromArgs());
            case SEARCH:
                return getBooksForSearch(getSearchWordFromArgs());
            case SEARCHTARGET:
                return getBooksForSearchInTarget(getSearchWordFromArgs(), getTargetIdFromArgs());
            case SEARCHSERIES:
                return getBooksForSearchInSeries(getSearchWordFromArgs(), getSeriesIdFromArgs());
            default:
                throw new RuntimeException("Unsupported listType");
        }
    }

    /**
     * Series listings are not filtered by any word.
     */
    private List<Content> getBooksForSeries(int seriesId) {
        return ContentHelper.getSeriesContents(getMainActivity(), seriesId);
    }

    private List<Content> getBooksForSearch(String searchWord) {
        return search(searchWord, (ArrayList)ContentHelper.getAllContents(getMainActivity()));
    }

    private List<Content> getBooksForSearchInTarget(String searchWord, int targetId) {
        return search(searchWord, (ArrayList)ContentHelper.getTargetContents(getMainActivity(), targetId));
    }

    private List<Content> getBooksForSearchInSeries(String searchWord, int seriesId) {
        return search(searchWord, (ArrayList)ContentHelper.getSeriesContents(getMainActivity(), seriesId));
    }

    private ListType getListTypeFromArgs() {
        return (ListType)getArguments().getSerializable(ARG_LIST_TYPE);
    }

    private int getSeriesIdFromArgs() {
        // 0 when the key is absent.
        return getArguments().getInt(ARG_SERIES_ID, 0);
    }

    private int getTargetIdFromArgs() {
        // 0 when the key is absent, as in factories other than getInstanceForSearchInTarget.
        return getArguments().getInt(ARG_TARGET_ID, 0);
    }

    private String getSearchWordFromArgs() {
        // Falls back to the empty word, which search treats as matching any book with search
        // words.
        return getArguments().getString(ARG_SEARCH_WORD, "");
    }

    /**
     * Set by whichever factory built the fragment, and dispatched on in
     * getBooksForCurrentListType.
     */
    public enum ListType {
        SERIES, SEARCH, SEARCHTARGET , SEARCHSERIES
    }

    /**
     * Implemented by the parent fragment. It is called only for tapped books whose web URL is the
     * empty string.
     */
    public interface StoreBookListener {
        public void onContentClick(Content content);
    }
}
