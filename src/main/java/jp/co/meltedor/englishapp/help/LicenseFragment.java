/*
 * Child help page that lists open-source licenses. Once the activity exists, it restarts a
 * LicenseLoader, and when the loader finishes with a non-empty result, it builds a vertical list
 * with dividers and a LicenseAdapter. If the result is empty or null, no adapter is set and the
 * list stays blank.
 */
package jp.co.meltedor.englishapp.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.FragmentListBinding;
import jp.co.meltedor.englishapp.tab.TabChildFragment;

public class LicenseFragment extends TabChildFragment {

    // Binding
    private FragmentListBinding binding;
    private LicenseAdapter mAdapter;

    public static LicenseFragment newInstance(Bundle bundle) {
        LicenseFragment fragment = new LicenseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind the Fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after the binding from onCreateView exists, because setDataToList
        // needs binding.recyclerView.
        loadXml();
    }

    private void loadXml() {
        // restartLoader with id 0 drops any earlier loader under that id and starts a fresh read
        // each time.
        getLoaderManager().restartLoader(0, null, getLoaderCallbacks());
    }

    private void setDataToList(List<License> list) {
        // A new layout manager, divider decoration and adapter are made each time loaded data
        // arrives.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new LicenseAdapter(list);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        binding.recyclerView.setAdapter(mAdapter);
    }

    private LoaderManager.LoaderCallbacks<List<?>> getLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<List<?>>() {
            @Override
            public Loader<List<?>> onCreateLoader(int id, Bundle args) {
                return new LicenseLoader(getContext());
            }

            @Override
            public void onLoadFinished(Loader<List<?>> loader, List<?> data) {
                // An empty or missing result returns early, so the RecyclerView gets no adapter
                // and shows nothing.
                if (data == null
                        || data.isEmpty()) {
                    return;
                }
                // The unchecked cast relies on LicenseLoader returning License objects.
                setDataToList((List<License>) data);
            }

            @Override
            public void onLoaderReset(Loader<List<?>> loader) {

            }
        };
    }
}
