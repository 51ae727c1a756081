/*
 * Headless fragment that builds an ExpandableAudioDataProvider for the Content passed in its
 * arguments. It keeps the provider in a field and hands it out through getDataProvider.
 * setRetainInstance keeps the fragment, and with it the provider, across configuration changes.
 */
package jp.co.meltedor.englishapp.mylibrary;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.expandable_recyclerview.AbstractExpandableDataProvider;
import jp.co.meltedor.englishapp.expandable_recyclerview.ExpandableAudioDataProvider;
import jp.co.meltedor.englishapp.util.CLog;

public class ExpandableAudioDataProviderFragment extends Fragment {
    private static final String LOGTAG = "ExpandableAudioDataProviderFragment";

    private ExpandableAudioDataProvider mDataProvider;

    /**
     * インスタンスの生成
     *
     * @return ExpandableAudioDataProviderFragment
     */
    public static ExpandableAudioDataProviderFragment newInstance(Content content) {
        ExpandableAudioDataProviderFragment frag = new ExpandableAudioDataProviderFragment();
        Bundle args = new Bundle();
        args.putSerializable("param", content);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreate");
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        Content mContent = (Content) args.getSerializable("param");

        // Retaining the instance means onCreate is not run again on rotation, so the provider is
        // built once.
        setRetainInstance(true);
        mDataProvider = new ExpandableAudioDataProvider(getActivity(), mContent);
    }

    public AbstractExpandableDataProvider getDataProvider() {
        return mDataProvider;
    }
}
