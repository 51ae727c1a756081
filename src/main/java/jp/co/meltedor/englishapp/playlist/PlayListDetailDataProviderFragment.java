/*
 * Keeps a PlayListDetailDataProvider alive across activity recreation by holding it in a retained
 * fragment. The provider is built once in onCreate from the playlist in the arguments.
 */
package jp.co.meltedor.englishapp.playlist;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.meltedor.englishapp.draggable_recyclerview.AbstractDataProvider;
import jp.co.meltedor.englishapp.util.CLog;

public class PlayListDetailDataProviderFragment
        extends Fragment {

    private static final String LOGTAG = "PlayListDetailDataProviderFragment";
    private AbstractDataProvider mDataProvider;

    public static PlayListDetailDataProviderFragment newInstance(PlayList playList) {
        PlayListDetailDataProviderFragment fragment = new PlayListDetailDataProviderFragment();
        Bundle args = new Bundle();
        args.putSerializable("param", playList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreate");
        super.onCreate(savedInstanceState);
        PlayList playList = (PlayList) getArguments().getSerializable("param");
        // Retaining the instance keeps this fragment and its provider through configuration
        // changes, so in-memory reordering is not reloaded from the database.
        setRetainInstance(true);
        // The application context is used so the long-lived provider holds no reference to a
        // destroyed activity.
        mDataProvider = new PlayListDetailDataProvider(getActivity().getApplicationContext(),playList);
    }

    public AbstractDataProvider getDataProvider() {
        return mDataProvider;
    }

}
