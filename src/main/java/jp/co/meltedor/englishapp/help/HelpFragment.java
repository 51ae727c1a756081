/*
 * Help tab root screen that lists the help_menu string array and opens a page for the tapped row.
 * History, info and license open as child fragments in R.id.container, each with a title under the
 * "title" key. Privacy policy instead hands a fixed web address to whatever app can view it. The
 * toolbar's right button is a second way into the history page.
 */
package jp.co.meltedor.englishapp.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.FragmentHelpBinding;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.tab.TabRootFragment;

public class HelpFragment extends TabRootFragment {

    private static final String LOGTAG = "HelpFragment";
    /**
     * The same key is used both for this fragment's own title and for the titles passed to its
     * child pages.
     */
    private static final String BUNDLE_TITLE = "title";

    // Binding
    FragmentHelpBinding binding;

    /**
     * These values are list positions, so the help_menu array must keep the same order: history at
     * 0, info at 1, license at 2, privacy policy at 3.
     */
    final int MENU_RIREKI = 0;
    final int MENU_INFO = 1;
    final int MENU_LICENSE = 2;
    final int MENU_PRIVACY_POLICY = 3;

    /**
     * The title is kept in the arguments so it comes back when the system recreates the fragment.
     */
    public static HelpFragment newInstance(String title) {
        HelpFragment fragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOGTAG, "onCreateView");

        // Bind the Fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_help, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(LOGTAG, "onActivityCreated");
        // The row order in this resource array decides which MENU_ constant each tap matches.
        final String[] listMenu = getResources().getStringArray(R.array.help_menu);
        final ListView listView = binding.list;
        listView.setAdapter(new ArrayAdapter<>(
                getActivity(), R.layout.list_row, R.id.list_title, listMenu));
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                onClickPosition(listMenu, position, view);
            }
        });
    }

    private void onClickPosition(String[] listMenu, int position, View view) {
        Log.v(LOGTAG, "onActivityCreated");
        // A new Bundle is built for each tap, so a child never shares arguments with an earlier
        // one.
        Bundle arguments = new Bundle();
        switch (position) {
            case MENU_RIREKI:
                // history
                arguments.putString(BUNDLE_TITLE, getString(R.string.rireki));
                // The tag names the fragment class, so the child can be looked up by that name
                // later.
                replaceChildFragment(R.id.container, RirekiFragment.newInstance(arguments), "RirekiFragment");
                break;

            case MENU_INFO:
                // info
                arguments.putString(BUNDLE_TITLE, getString(R.string.info));
                replaceChildFragment(R.id.container, InfoFragment.newInstance(arguments), "InfoFragment");
                break;

            case MENU_LICENSE:
                // license
                arguments.putString(BUNDLE_TITLE, getString(R.string.license));
                replaceChildFragment(R.id.container, LicenseFragment.newInstance(arguments), "LicenseFragment");
                break;

            case MENU_PRIVACY_POLICY:
                // プライバシーポリシー
                Uri uri = Uri.parse("https://www.textbook-publisher.example/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            // Taps on positions outside 0 to 3 do nothing.
            default:
                // 処理無し
                break;
        }
    }

    @Override
    public void setToolbarButton() {
        // The history icon does the same as tapping row 0 of the list.
        ToolbarHelper.setRightButton(getMainActivity().getToolbar(),
                R.drawable.btn_rireki_on_off, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle arguments = new Bundle();
                        arguments.putString(BUNDLE_TITLE, getString(R.string.rireki));
                        replaceChildFragment(R.id.container, RirekiFragment.newInstance(arguments), "RirekiFragment");
                    }
                });
    }
}
