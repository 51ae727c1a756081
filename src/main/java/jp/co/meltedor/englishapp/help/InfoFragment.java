/*
 * Child help page that turns two TextViews into links. The terms link opens a web address from a
 * string resource, and the mail link opens a compose screen addressed from another string
 * resource. If no app on the device can handle either intent, a toast is shown instead of letting
 * the error through.
 */
package jp.co.meltedor.englishapp.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.FragmentInfoBinding;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.UiUtil;

public class InfoFragment extends TabChildFragment {
    private static final String LOGTAG = "InfoFragment";

    // Binding
    FragmentInfoBinding binding;

    /**
     * The bundle supplied by HelpFragment carries the page title under the "title" key.
     */
    public static InfoFragment newInstance(Bundle bundle) {
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOGTAG, "onCreateView");

        // Bind the Fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_info, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(LOGTAG, "onActivityCreated");
        ((TextView) getView().findViewById(R.id.url_kiyaku)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read from resources at tap time, not cached when the fragment is
                // created.
                Uri uri = Uri.parse(getString(R.string.url_info_1));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The link comes from the url_info_1 string resource; without a browser the user
                // is told so.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    UiUtil.showToast(getActivity(), R.string.alert_message_no_app);
                }
            }
        });

        ((TextView) getView().findViewById(R.id.mail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_SENDTO with a mailto URI lets only email apps answer, and the address
                // comes from mail_info_1.
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + getString(R.string.mail_info_1)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Without a mail app, the same no-app toast as the terms link is shown.
                    UiUtil.showToast(getActivity(), R.string.alert_message_no_app);
                }
            }
        });
    }
}
