/*
 * Shows the top store list of targets, loaded through ContentHelper when the view is created, or
 * an alert when no targets come back. A tap on a target with a non-zero id first loads that
 * target's series: if there is a real first series the parent is told through StoreTopListener,
 * otherwise a no-content dialog appears. The parent must implement StoreTopListener, which
 * onCreate checks.
 */
package jp.co.meltedor.englishapp.store;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.frame.BaseFragment;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * 一覧表示するFragment
 */
public class StoreTopFragment extends BaseFragment {

    private StoreTopListener listener;

    private ListView listView;

    private StoreTopAdapter listAdapter;


    //Task管理
    private SequentialTaskManager mTaskManager;

    /**
     * When the last task result is 0 the target list is loaded again; the index getTaskCount() - 1
     * needs mTaskManager to be assigned before this runs.
     */
    private SequentialTaskManager.SequentialTaskFinishedListener mSequentialTaskFinishedListener = new SequentialTaskManager.SequentialTaskFinishedListener() {
        @Override
        public void onSequentialTaskFinished(List<HashMap<String, Object>> list) {
            // 最後のタスク結果が0ならTarget一覧を表示
            if (((Integer) list.get(mTaskManager.getTaskCount() - 1).get("DBVersionUpTask")).intValue() == 0) {
                setDataToList(ContentHelper.getAllTargets(getMainActivity()));
            }
        }
    };


    //--------------------------------------------------------------------------------

    public static StoreTopFragment getInstance() {
        // Creates the fragment without arguments; the targets come from ContentHelper, not from
        // arguments.
        return new StoreTopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent fragment must implement StoreTopListener, otherwise a ClassCastException
        // naming the parent class is thrown.
        Fragment parent = getParentFragment();
        try {
            listener = (StoreTopFragment.StoreTopListener) parent;
        } catch (ClassCastException e) {
            throw new ClassCastException(parent.getClass().getSimpleName() + " must implement " + StoreTopFragment.StoreTopListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_top, container, false);

        // ListView を設定
        listView = (ListView) view.findViewById(R.id.targetList);

        initView();

        return view;
    }

    private void initView() {
        List<Target> allTargets = ContentHelper.getAllTargets(getActivity());
        // With a null target list no adapter is set, so the list stays empty and only the service
        // alert appears.
        if (allTargets != null) {
            setDataToList(allTargets);
            return;
        }
        UiUtil.showAlert(getActivity(), null, getString(R.string.alert_message_service_notwork), null);
    }

    /**
     * Target一覧をListViewに表示
     * @param targets
     */
    private void setDataToList(final List<Target> targets) {
        // A new adapter is made on each call, and the click listener captures the same targets
        // list, so tapped positions match the shown rows.
        listAdapter = new StoreTopAdapter(getActivity(), targets, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Target target = targets.get(position);
                // Rows with id 0 are blank placeholder rows and ignore taps.
                if (target.getId() == 0) {
                    return;
                }
                List<Series> series = ContentHelper.getSeries(getActivity(), target.getId());
                // A null series list, or one whose first entry has id 0, counts as a target with
                // no content, so the dialog appears instead of the series list.
                if ((series != null) && (series.get(0).getId() != 0)) {
                    listener.onTargetClick(target);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.alert_message_no_content)
                            .setPositiveButton(R.string.alert_btn_ok, null)
                            .show();
                }
            }
        });
        listView.setAdapter(listAdapter);
    }



    /**
     * Implemented by the parent fragment, which opens the series list for the tapped target.
     */
    public interface StoreTopListener {
        void onTargetClick(Target target);
    }
}
