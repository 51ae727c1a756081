/*
 * Shows a grid of the contents in the inherited allOwned list, merged to one entry per id, and
 * lets the user start a download for an entry that has no MyLibrary row. Every refresh goes
 * through recreate(), which rebuilds the merged list with getContentList() and hands it to
 * setDataToList(). setDataToList() creates a fresh adapter and layout manager each time. Refreshes
 * happen on resume, after the billing inventory query finishes, and after a download is started
 * from a tapped cell. The progress bar stays visible until the inherited isQueryInventoryFinished
 * flag is set or noBillingConnection() hides it.
 */
package jp.co.meltedor.englishapp.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.billing.BillingBaseFragment;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.FragmentRirekiBinding;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.grid.ContentRecyclerAdapter;
import jp.co.meltedor.englishapp.grid.RecyclerItemDisplayController;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.ContentIdComparator;
import jp.co.meltedor.englishapp.util.UiUtil;

public class RirekiFragment extends BillingBaseFragment {
    private static final String LOGTAG = "RirekiFragment";
    FragmentRirekiBinding binding;
    private ContentRecyclerAdapter mAdapter;
    private BroadcastReceiver mReceiver;


    public static RirekiFragment newInstance(Bundle data) {
        RirekiFragment fragment = new RirekiFragment();
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOGTAG, "onCreateView");

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rireki, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CLog.d(LOGTAG, "---------->onActivityCreated");
    }

    @Override
    public void onResume() {
        CLog.d(LOGTAG, "onResume");
        super.onResume();

        // Rebuilding on every resume makes each cell's restore icon re-read MyLibrary state when
        // the fragment comes back.
        recreate();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void doAfterQueryInventoryFinished() {
        CLog.d(LOGTAG, "---------------> doAfterQueryInventoryFinished 開始");
        // Refreshes once the inventory is known, so the progress bar is hidden and the grid is
        // rebuilt from the current allOwned.
        recreate();
        CLog.d(LOGTAG, "---------------> doAfterQueryInventoryFinished 終了");
    }

    @Override
    protected void noBillingConnection() {
        CLog.d(LOGTAG, "---------------> noConnection 開始");
        // Only the progress bar is hidden; the grid already shown is left as it is.
        binding.rirekiProgressBarArea.setVisibility(View.GONE);
        CLog.d(LOGTAG, "---------------> noConnection 終了");
    }

    @Override
    public void setToolbarButton() {
        ToolbarHelper.hideRightButton(getMainActivity().getToolbar());
    }

    private void recreate() {
        setDataToList(getContentList());
    }

    /**
     * 画面表示を実施する
     **/
    private void setDataToList(final List<Content> list) {
        Context context = getContext();
        // The whole rebuild is skipped when the fragment has no context, for example while
        // detached, or when no list is given.
        if (context != null && list != null && list.size() >= 0) {

            if (isQueryInventoryFinished) {
                binding.rirekiProgressBarArea.setVisibility(View.GONE);
            } else {
                binding.rirekiProgressBarArea.setVisibility(View.VISIBLE);
            }
            // The column count comes from an integer resource, so it can vary with the device
            // configuration.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getMainActivity(),
                    getResources().getInteger(R.integer.grid_num_colomns));

            // Binds each cell. The dx icon marks any non-zero type, and the restore icon marks
            // contents with no MyLibrary row, which is looked up in the database for every bound
            // cell.
            mAdapter = new ContentRecyclerAdapter(context, list, new RecyclerItemDisplayController() {
                @Override
                public void displayControl(RecyclerItemBinding binding, final Content content, int position) {
                    if (content.getType() != 0) {
                        binding.dxIcon.setVisibility(View.VISIBLE);
                    } else {
                        binding.dxIcon.setVisibility(View.GONE);
                    }
                    if (existsInMyLibrary(content)) {
                        binding.restoreIcon.setVisibility(View.GONE);
                    } else {
                        binding.restoreIcon.setVisibility(View.VISIBLE);
                    }
                    // For an item already in MyLibrary, the tap only shows an alert with no
                    // listener. Otherwise the alert gets a listener that starts the download for
                    // the content's own type and then calls recreate().
                    binding.bookImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CLog.d(LOGTAG, "---------->setOnClickListener 開始");

                            if (existsInMyLibrary(content)) {
                                // MyLibraryにデータあり
                                CLog.d(LOGTAG, "---------->MyLibraryにデータあり");
                                UiUtil.showAlert(getActivity(),
                                        getString(R.string.alert_title_confirm),
                                        getString(R.string.alert_message_mylibrary_existence),
                                        null);
                            } else {
                                // MyLibraryにデータなし
                                CLog.d(LOGTAG, "---------->MyLibraryにデータなし");
                                UiUtil.showAlert(getActivity(),
                                        getString(R.string.alert_title_confirm),
                                        getString(R.string.alert_message_mylibrary_no_existence),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                CLog.d(LOGTAG, "---------->startDownloadContent 終了");
                                                ContentHelper.startDownloadContent(
                                                        getActivity(), content, content.getType());
                                                // Rebuilding right after the download starts makes
                                                // existsInMyLibrary run again for every cell.
                                                recreate();
                                            }
                                        },
                                        null);
                            }
                        }
                    });
                }
            }, ContentRecyclerAdapter.DisplayType.RIREKI);

            binding.recyclerGridRireki.setHasFixedSize(true);
            binding.recyclerGridRireki.setLayoutManager(mLayoutManager);
            binding.recyclerGridRireki.setAdapter(mAdapter);
        }
    }

    /**
     * Merges allOwned into one entry per id with a nested scan, so the cost is quadratic in its
     * size. existsIndex is -2 when the id is not in ret yet, which appends the element. It is -1
     * when the kept entry wins, which skips the element. Otherwise it is the matching index, where
     * the element replaces the kept one. A kept entry is replaced when it has type 0, or when it
     * has type 1 and the new element's type is non-zero.
     */
    private List<Content> getContentList() {
        CLog.d(LOGTAG, "---------->getContentList 開始");

        List<Content> ret = new ArrayList<>();
        int existsIndex = -2;
        for (int i = 0; i < allOwned.size(); i++) {
            existsIndex = -2;
            for (int j = 0; j < ret.size(); j++) {
                if (ret.get(j).getId() == allOwned.get(i).getId()) {
                    if (ret.get(j).getType() == 0
                            || (ret.get(j).getType() == 1 && allOwned.get(i).getType() != 0)) {
                        existsIndex = j;
                    } else {
                        existsIndex = -1;
                    }
                    break;
                }
            }
            // A replacing element is stored by reference and then set to type 1, so the element
            // inside allOwned changes too. For example, [id 5 type 0, id 5 type 2] yields just the
            // second element, now type 1. [id 5 type 2, id 5 type 0] keeps the first element,
            // still type 2.
            if (existsIndex >= 0) { // 同一idが存在し置き換え対象
                ret.set(existsIndex, allOwned.get(i));
                ret.get(existsIndex).setType(1);
            } else if (existsIndex != -1) {  // 対象リストに同一idが存在せず
                ret.add(allOwned.get(i));
            }
        }

        // Sorting happens only after merging, so which duplicate wins depends on allOwned's order,
        // not on the order ContentIdComparator gives.
        Collections.sort(ret, new ContentIdComparator());

        CLog.d(LOGTAG, "---------->getContentList 終了");

        return ret;
    }

    private boolean existsInMyLibrary(Content checkContent) {
        // A new DBController is opened on each call, and this runs for every bound cell and every
        // tap.
        DBController db = new DBController(getActivity(), "local_db.sqlite");
        // Types 1 and 2 map to MyLibrary category 1, and type 0 maps to 0. This must match how
        // ContentHelper stores downloads.
        int categoryId = (checkContent.getType() != 0) ? 1 : 0;
        return db.getMyLibraryElement(checkContent.getId(), categoryId) != null;
    }

    @Override
    protected void doAfterPurchaseFinished(String sku) {
        // Do nothing
    }

}
