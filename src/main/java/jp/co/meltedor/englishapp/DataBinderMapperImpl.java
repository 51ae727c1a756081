/*
 * Turns an inflated layout root into its generated binding object and answers the reverse lookups
 * the data-binding runtime asks for. getDataBinder first maps the framework layout id to a private
 * code from 1 to 20 through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag against the
 * one string expected for that layout before constructing the matching *BindingImpl. getLayoutId
 * goes the other way, from a tag string to the layout id, and convertBrIdToString turns a small
 * variable id into its name. The static tables are filled once when the class loads and are only
 * read afterwards.
 */
package jp.co.meltedor.englishapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.databinding.ActivityMainBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentAudioPlayerBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentAudioPlayerFullScreenBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentAudioSelectBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentHelpBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentInfoBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentListBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentMylibraryBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentPlaylistBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentPlaylistDetailBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentRirekiBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentStoreBindingImpl;
import jp.co.meltedor.englishapp.databinding.FragmentStoreDetailBindingImpl;
import jp.co.meltedor.englishapp.databinding.ListItemLicenseBindingImpl;
import jp.co.meltedor.englishapp.databinding.ListItemPlaylistBindingImpl;
import jp.co.meltedor.englishapp.databinding.ListRowBindingImpl;
import jp.co.meltedor.englishapp.databinding.ListTargetBindingImpl;
import jp.co.meltedor.englishapp.databinding.ListTrackItemBindingImpl;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBindingImpl;
import jp.co.meltedor.englishapp.databinding.SplashBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The private codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is
   * left free to mean a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_FRAGMENTAUDIOPLAYER = 2;

  private static final int LAYOUT_FRAGMENTAUDIOPLAYERFULLSCREEN = 3;

  private static final int LAYOUT_FRAGMENTAUDIOSELECT = 4;

  private static final int LAYOUT_FRAGMENTHELP = 5;

  private static final int LAYOUT_FRAGMENTINFO = 6;

  private static final int LAYOUT_FRAGMENTLIST = 7;

  private static final int LAYOUT_FRAGMENTMYLIBRARY = 8;

  private static final int LAYOUT_FRAGMENTPLAYLIST = 9;

  private static final int LAYOUT_FRAGMENTPLAYLISTDETAIL = 10;

  private static final int LAYOUT_FRAGMENTRIREKI = 11;

  private static final int LAYOUT_FRAGMENTSTORE = 12;

  private static final int LAYOUT_FRAGMENTSTOREDETAIL = 13;

  private static final int LAYOUT_LISTITEMLICENSE = 14;

  private static final int LAYOUT_LISTITEMPLAYLIST = 15;

  private static final int LAYOUT_LISTROW = 16;

  private static final int LAYOUT_LISTTARGET = 17;

  private static final int LAYOUT_LISTTRACKITEM = 18;

  private static final int LAYOUT_RECYCLERITEM = 19;

  private static final int LAYOUT_SPLASH = 20;

  /**
   * Sized 20, one slot for each of the layouts put in the static block below; keys are R.layout
   * ids and values are the private codes above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each R.layout id needs an entry here and a matching case in getDataBinder; a layout added to
    // only one of the two is either skipped as unknown or never reaches a case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_audio_player, LAYOUT_FRAGMENTAUDIOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_audio_player_full_screen, LAYOUT_FRAGMENTAUDIOPLAYERFULLSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_audio_select, LAYOUT_FRAGMENTAUDIOSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_info, LAYOUT_FRAGMENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_mylibrary, LAYOUT_FRAGMENTMYLIBRARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_playlist, LAYOUT_FRAGMENTPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_playlist_detail, LAYOUT_FRAGMENTPLAYLISTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_rireki, LAYOUT_FRAGMENTRIREKI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_store, LAYOUT_FRAGMENTSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.fragment_store_detail, LAYOUT_FRAGMENTSTOREDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.list_item_license, LAYOUT_LISTITEMLICENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.list_item_playlist, LAYOUT_LISTITEMPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.list_row, LAYOUT_LISTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.list_target, LAYOUT_LISTTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.list_track_item, LAYOUT_LISTTRACKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.recycler_item, LAYOUT_RECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.co.meltedor.englishapp.R.layout.splash, LAYOUT_SPLASH);
  }

  /**
   * Returns a new binding for a single root view, null for a layout not in the table, and throws
   * when the root's tag is missing or is not the tag expected for that layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.splash gives 20 and leads to the LAYOUT_SPLASH case, while an id not in
    // the table gives 0 and falls through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known, so an untagged view from some other layout
      // still yields null rather than an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag at all fails here, before any case is tried.
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 20 codes has a case, and every case either returns or throws, so a known
      // layout never reaches the return null below.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The tag must equal the string exactly; any other value, such as a tag naming a
          // different layout, goes on to the exception on the next line.
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          // The message holds the layout name and the tag that was found, which tells apart a view
          // passed with the wrong layout id from one with a stale tag.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOPLAYER: {
          if("layout/fragment_audio_player_0".equals(tag)) {
            return new FragmentAudioPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOPLAYERFULLSCREEN: {
          if("layout/fragment_audio_player_full_screen_0".equals(tag)) {
            return new FragmentAudioPlayerFullScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_player_full_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOSELECT: {
          if("layout/fragment_audio_select_0".equals(tag)) {
            return new FragmentAudioSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFO: {
          if("layout/fragment_info_0".equals(tag)) {
            return new FragmentInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIST: {
          if("layout/fragment_list_0".equals(tag)) {
            return new FragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYLIBRARY: {
          if("layout/fragment_mylibrary_0".equals(tag)) {
            return new FragmentMylibraryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mylibrary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYLIST: {
          if("layout/fragment_playlist_0".equals(tag)) {
            return new FragmentPlaylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYLISTDETAIL: {
          if("layout/fragment_playlist_detail_0".equals(tag)) {
            return new FragmentPlaylistDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRIREKI: {
          if("layout/fragment_rireki_0".equals(tag)) {
            return new FragmentRirekiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rireki is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORE: {
          if("layout/fragment_store_0".equals(tag)) {
            return new FragmentStoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOREDETAIL: {
          if("layout/fragment_store_detail_0".equals(tag)) {
            return new FragmentStoreDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLICENSE: {
          if("layout/list_item_license_0".equals(tag)) {
            return new ListItemLicenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_license is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPLAYLIST: {
          if("layout/list_item_playlist_0".equals(tag)) {
            return new ListItemPlaylistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTROW: {
          if("layout/list_row_0".equals(tag)) {
            return new ListRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTARGET: {
          if("layout/list_target_0".equals(tag)) {
            return new ListTargetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_target is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTRACKITEM: {
          if("layout/list_track_item_0".equals(tag)) {
            return new ListTrackItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_track_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEM: {
          if("layout/recycler_item_0".equals(tag)) {
            return new RecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASH: {
          if("layout/splash_0".equals(tag)) {
            return new SplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Variant for layouts whose root is made of several views; this mapper builds no binding from a
   * view array, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a null tag on it throws for a known layout just
      // as in the single-view method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string such as "layout/list_row_0" back to R.layout.list_row; 0 stands for no
   * match.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 here, which keeps the HashMap lookup from being made with a null key.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, so a tag that is not in the map, say
    // "layout/unknown_0", gives 0 instead of a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a variable id in InnerBrLookup: 0, 1 and 2 give "_all", "content" and "handler", and
   * any other id gives null because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Reports the base-adapters library mapper as the one dependency of this mapper; a fresh list
   * with that single entry is built on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a static nested class it is initialized on first use, so the name table is only built once
   * convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Index 0 is paired with "_all"; ids 1 and 2 name the two variables this mapper knows by
      // name.
      sKeys.put(0, "_all");
      sKeys.put(1, "content");
      sKeys.put(2, "handler");
    }
  }

  /**
   * Holds the tag strings that getDataBinder compares against, each mapped to its layout id, so a
   * tag accepted there resolves to the same layout here; a tag edited in one place must be edited
   * in the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Every key follows the form "layout/<layout name>_0", matching the string literal in the
      // corresponding getDataBinder case.
      sKeys.put("layout/activity_main_0", jp.co.meltedor.englishapp.R.layout.activity_main);
      sKeys.put("layout/fragment_audio_player_0", jp.co.meltedor.englishapp.R.layout.fragment_audio_player);
      sKeys.put("layout/fragment_audio_player_full_screen_0", jp.co.meltedor.englishapp.R.layout.fragment_audio_player_full_screen);
      sKeys.put("layout/fragment_audio_select_0", jp.co.meltedor.englishapp.R.layout.fragment_audio_select);
      sKeys.put("layout/fragment_help_0", jp.co.meltedor.englishapp.R.layout.fragment_help);
      sKeys.put("layout/fragment_info_0", jp.co.meltedor.englishapp.R.layout.fragment_info);
      sKeys.put("layout/fragment_list_0", jp.co.meltedor.englishapp.R.layout.fragment_list);
      sKeys.put("layout/fragment_mylibrary_0", jp.co.meltedor.englishapp.R.layout.fragment_mylibrary);
      sKeys.put("layout/fragment_playlist_0", jp.co.meltedor.englishapp.R.layout.fragment_playlist);
      sKeys.put("layout/fragment_playlist_detail_0", jp.co.meltedor.englishapp.R.layout.fragment_playlist_detail);
      sKeys.put("layout/fragment_rireki_0", jp.co.meltedor.englishapp.R.layout.fragment_rireki);
      sKeys.put("layout/fragment_store_0", jp.co.meltedor.englishapp.R.layout.fragment_store);
      sKeys.put("layout/fragment_store_detail_0", jp.co.meltedor.englishapp.R.layout.fragment_store_detail);
      sKeys.put("layout/list_item_license_0", jp.co.meltedor.englishapp.R.layout.list_item_license);
      sKeys.put("layout/list_item_playlist_0", jp.co.meltedor.englishapp.R.layout.list_item_playlist);
      sKeys.put("layout/list_row_0", jp.co.meltedor.englishapp.R.layout.list_row);
      sKeys.put("layout/list_target_0", jp.co.meltedor.englishapp.R.layout.list_target);
      sKeys.put("layout/list_track_item_0", jp.co.meltedor.englishapp.R.layout.list_track_item);
      sKeys.put("layout/recycler_item_0", jp.co.meltedor.englishapp.R.layout.recycler_item);
      sKeys.put("layout/splash_0", jp.co.meltedor.englishapp.R.layout.splash);
    }
  }
}
