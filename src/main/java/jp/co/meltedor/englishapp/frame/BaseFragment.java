/*
 * Base class for the app's screens; it assumes its host is MainActivity and reaches that
 * activity's toolbar and task manager through a cast. Subclasses assign fragmentManager, then
 * navigate with the replace, add, show and pop helpers, all of which act on the R.id.container
 * view. getCurrentFragment reads the fragment in that container and falls back to this fragment.
 * setToolbar fills the shared toolbar with a title, a back listener and a right button that opens
 * RirekiFragment. MainActivity calls onOtherTabSelected, reload and the front listener from its
 * tab and task callbacks.
 */
package jp.co.meltedor.englishapp.frame;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioPlayerFullScreenFragment;
import jp.co.meltedor.englishapp.help.RirekiFragment;
import jp.co.meltedor.englishapp.playlist.PlayListDetailFragment;
import jp.co.meltedor.englishapp.store.StoreBookFragment;
import jp.co.meltedor.englishapp.store.StoreSeriesFragment;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.ImageUtil;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * Fragmentの基底クラス.
 */

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public abstract class BaseFragment extends Fragment {

    private static final String LOGTAG = "BaseFragment";

    // Nothing in this class assigns it. Until a subclass does, the pop methods log and return,
    // getBackStackEntryCount returns -1 and getCurrentFragment returns this.
    protected FragmentManager fragmentManager;

    protected static final String ARG_TITLE = "title";

    protected String mTitle;
    protected ProgressDialog mDialog;

    // MainActivity.TabListener reads this when this fragment's tab is selected. It is left null
    // here, so onFront runs only where a subclass sets it.
    protected OnFrontFragmentListener mOnTabFrontFragmentListener;

    public interface OnFrontFragmentListener {
        public void onFront();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(false);
        // The activity is attached by onCreate, but getToolbar casts it to MainActivity, so any
        // other host throws ClassCastException here.
        getToolbar().hideOverflowMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle bundle) {
        CLog.e(LOGTAG, "onCreateView ---> " + getClass().getSimpleName());
        super.onCreateView(inflater, viewGroup, bundle);
        // 初期化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Returning null leaves the base with no view, so a subclass that needs a view must
        // override this and return one. The ImageLoader above is initialised with default settings
        // on every view creation.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    public void replaceFragment(Fragment fragment, String fTag) {
        // Any exception is swallowed and the call does nothing. That includes an exception from a
        // null fragmentManager or from a container fragment that is not a BaseFragment.
        try{
            // If the container already shows a fragment of the same class, nothing is committed,
            // so tapping the same button twice does not stack two copies.
            String currentFragmentTAG = getCurrentFragment().getClass().getName();
            if(!currentFragmentTAG.equals(fragment.getClass().getName())){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The entry is named with fTag, so popBackStackTo(String) can later pop back to
                // it.
                transaction.addToBackStack(fTag);
                transaction.replace(R.id.container, fragment, fTag);
                transaction.commit();
            }
        }catch(Exception e){

        }

    }
    protected void addFragment(Fragment fragment,String fTag){
        String currentFragmentTAG = getCurrentFragment().getClass().getName();
        if(!currentFragmentTAG.equals(fragment.getClass().getName())){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The entry has no name: a back press pops it, but popBackStackTo(String) cannot
            // target it.
            transaction.addToBackStack(null);
            transaction.add(R.id.container, fragment,fTag);
            transaction.commit();
        }
    }
    protected void showFragment(Fragment fragment,Bundle args){
        String currentFragmentTAG = getCurrentFragment().getClass().getName();
        if(!currentFragmentTAG.equals(fragment.getClass().getName())){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            // Shows a fragment already held by the manager instead of adding it; the same class
            // check as in replaceFragment applies.
            transaction.show(fragment);
            fragment.setArguments(args);
            transaction.commit();
        }
    }

    protected void removeFragment(Fragment fragment){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The removal is not put on the back stack, so popping does not bring the removed fragment
        // back.
        transaction.remove(fragment);
        transaction.commit();
    }

    public void popBackStack() {
        CLog.i(LOGTAG, "popBackStack");
        if (fragmentManager == null) {
            CLog.w(LOGTAG, "popBackStack: FragmentManager is null.");
            return;
        }
        try{
            // The IllegalStateException thrown when the activity has already saved its state is
            // ignored.
            fragmentManager.popBackStack();
        }catch(IllegalStateException e){

        }
    }

    public void popBackStackToFirst() {
        if (fragmentManager == null) {
            CLog.w(LOGTAG, "popBackStackToFirst: FragmentManager is null.");
            return;
        }
        try{
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            // Popping inclusively from the bottom entry removes every entry, returning the
            // container to what it held before the first addToBackStack.
            fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }catch(IllegalStateException e){

        }
    }

    public void popBackStackTo(int i) {
        CLog.i(LOGTAG, "TpopBackStackTo");
        if (fragmentManager == null) {
            CLog.w(LOGTAG, "popBackStackTo: FragmentManager is null.");
            return;
        }
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
        if (entry != null) {
            // Pops entry i and every entry above it. With three entries and i = 1, only entry 0
            // remains.
            fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void popBackStackTo(String name) {
        CLog.i(LOGTAG, "popBackStackTo");
        if (fragmentManager == null) {
            CLog.w(LOGTAG, "popBackStackTo: FragmentManager is null.");
            return;
        }
        try{
            // Pops the newest entry with this name and everything above it, which pairs with the
            // fTag names given by replaceFragment.
            fragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }catch(IllegalStateException e){

        }
    }

    protected int getBackStackEntryCount() {
        if (fragmentManager == null) {
            CLog.w(LOGTAG, "getBackStackEntryCount: FragmentManager is null.");
            // Returning -1 separates a missing manager from an empty stack, which returns 0.
            return -1;
        }
        return fragmentManager.getBackStackEntryCount();
    }

    public BaseFragment getCurrentFragment() {
        if (fragmentManager != null && fragmentManager.findFragmentById(R.id.container) != null) {
            // The cast assumes every fragment placed in R.id.container is a BaseFragment.
            return (BaseFragment) fragmentManager.findFragmentById(R.id.container);
        } else {
            return this;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        CLog.d(LOGTAG, "setUserVisibleHint: " + visible);
    }

    @Override
    public void onResume() {
        CLog.i("onResume:class=" + getClass().getName());
        super.onResume();
    }

    @Override
    public void onPause() {
        // ImageUtil's cache is cleared each time a screen pauses, not only when it is destroyed.
        ImageUtil.clearImageCache();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CLog.i("onDestroyView:class=" + getClass().getName());
    }

    protected void setToolbar() {

        if (getArguments() != null) {
            // The title comes from the ARG_TITLE argument. Without arguments, mTitle keeps its
            // previous value, which is null on first use.
            mTitle = getArguments().getString(ARG_TITLE);
        }
        //アニメーション再生のFragmentはfullscreenにしないようにする
        if(!(this instanceof AudioPlayerFullScreenFragment))
            UiUtil.fullScreenOn(getMainActivity(), false);

        View.OnClickListener listener = new NaviBackListener();
        // PlayListDetailFragment gets the single-line title variant; every other subclass gets
        // toolbarSet with the same title and back listener.
        if(!(this instanceof  PlayListDetailFragment)){
            ToolbarHelper.toolbarSet(getMainActivity().getToolbar(), this, mTitle, listener);
            //プレイリストFragmentにのみタイトル一行
        }else{
            ToolbarHelper.toolbarSetSingleLine(getMainActivity().getToolbar(), this, mTitle, listener);
        }
        if(this instanceof StoreSeriesFragment || this instanceof StoreBookFragment)
            ToolbarHelper.toolbarSet(getMainActivity().getToolbar(), this, mTitle, listener);
        setToolbarButton();
    }

    protected void setToolbarButton(){

        // The right button opens RirekiFragment through replaceFragment in this fragment's own
        // container, adding it to the back stack under the tag "RirekiFragment". An
        // IllegalStateException raised on the way is ignored.
        ToolbarHelper.setRightButton(getMainActivity().getToolbar(), R.drawable.btn_rireki_on_off, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    Bundle args = new Bundle();
                    args.putString(ARG_TITLE, getString(R.string.rireki));
                    replaceFragment(RirekiFragment.newInstance(args), "RirekiFragment");
                }catch(IllegalStateException e ){
                }
            }
        });
    }

    protected MainActivity getMainActivity() {
        return ((MainActivity) getActivity());
    }

    protected Toolbar getToolbar() {
        return getMainActivity().getToolbar();
    }

    protected SequentialTaskManager getTaskManager() {
        return getMainActivity().getTaskManager();
    }

    public OnFrontFragmentListener getTabOnFrontListener() {
        return mOnTabFrontFragmentListener;
    }

    // MainActivity.TabListener calls this on the fragment that was current in the previous tab,
    // passing the new tab position. It does nothing by default.
    protected void onOtherTabSelected(int tabnum) {

    }

    // setToolbar installs this as the toolbar's back action. Since MainActivity consumes the back
    // key, this listener is how a screen gets popped.
    class NaviBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CLog.d(LOGTAG, this.getClass().getSimpleName() + "がにpopBackStackします!!");
            popBackStack();
        }

    }

    // MainActivity calls this after a DB update that reports status 0, and after its
    // download-and-unzip receiver fires. It does nothing by default.
    protected void reload() {

    }

}
