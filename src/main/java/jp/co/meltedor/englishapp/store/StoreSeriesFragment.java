/*
 * Lists the series of one target, taking the target id from the arguments and loading the series
 * through ContentHelper into a StoreSeriesAdapter. A tap on a series with a non-zero id goes to
 * the parent fragment through StoreSeriesListener, which the parent must implement or onCreate
 * fails. StoreFragment reads the "target_id" argument of this fragment to limit a search to its
 * target.
 */
package jp.co.meltedor.englishapp.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.tab.TabChildFragment;

/**
 * 一覧表示するFragment
 */
public class StoreSeriesFragment extends TabChildFragment {

    public static final String ARG_TITLE = "title";
    public static final String ARG_TARGET_ID = "target_id";

    private StoreSeriesListener listener;

    private ListView listView;

    private StoreSeriesAdapter listAdapter;

    private Target target;

    private TextView toolbarText;


    /**
     * Stores the Target itself under "param", its id under ARG_TARGET_ID and a fixed title under
     * ARG_TITLE.
     */
    public static StoreSeriesFragment newInstance(Target target) {
        StoreSeriesFragment fragment = new StoreSeriesFragment();
        Bundle args = new Bundle();
        args.putSerializable("param", target);
        args.putInt(ARG_TARGET_ID, target.getId());
        args.putString(ARG_TITLE, "ストア");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment without any arguments.
     */
    public static StoreSeriesFragment getInstance() {
        return new StoreSeriesFragment();
    }

    /**
     * Stores only the target id and title; no Target object goes into the arguments.
     */
    public static StoreSeriesFragment getInstanceForSelected(int targetId, String title) {
        StoreSeriesFragment fragment = new StoreSeriesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET_ID, targetId);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private int getTargetIdFromArgs() {
        // Returns 0 when the arguments have no target id.
        return getArguments().getInt(ARG_TARGET_ID, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is the parent fragment; if it does not implement StoreSeriesListener, a
        // ClassCastException naming the parent class is thrown.
        Fragment parent = getParentFragment();
        try {
            listener = (StoreSeriesListener) parent;
        } catch (ClassCastException e) {
            throw new ClassCastException(parent.getClass().getSimpleName() + " must implement " + StoreSeriesListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_series, container, false);

        // ListView を設定
        listView = (ListView) view.findViewById(R.id.seriesList);

        toolbarText = (TextView) view.findViewById(R.id.title);

        initView();

        return view;
    }

    private void initView() {
        // SeriesをListViewに表示
        final List<Series> dataList = new ArrayList<Series>();
        // The adapter wraps dataList itself, so the series added below land in the same list the
        // click listener reads by position.
        listAdapter = new StoreSeriesAdapter(getActivity(), dataList, this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Series series = dataList.get(position);
                // Rows with id 0 are blank placeholder rows and ignore taps.
                if (series.getId() == 0) {
                    return;
                }
                listener.onSeriesClick(series);
            }
        });

        try {
            // A NullPointerException while loading leaves the list empty instead of failing view
            // creation.
            listAdapter.addAll(ContentHelper.getSeries(getActivity(), getTargetIdFromArgs()));
        } catch (NullPointerException e) { }
    }


    /**
     * Implemented by the parent fragment, which decides what opening a series does.
     */
    public interface StoreSeriesListener {
        void onSeriesClick(Series series);
    }
}
