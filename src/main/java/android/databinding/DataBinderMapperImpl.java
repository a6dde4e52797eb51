/*
 * Resolves layout resource IDs and root-view tags into the binding objects for the app's layouts,
 * for the Android data binding library that this class extends. getDataBinder switches on a layout
 * ID, checks that the root view's tag names that same layout, and builds the matching binding
 * class. getLayoutId runs the other way, turning a tag string back into its layout ID.
 * convertBrIdToString maps small integer binding IDs to their names through a fixed array. Apart
 * from that static array, the class keeps no state, so calls may come in any order.
 */
package android.databinding;

import android.view.View;

import valtavex.android.R;
import valtavex.android.databinding.ActivityAbousUsBinding;
import valtavex.android.databinding.ActivityDetailBinding;
import valtavex.android.databinding.ActivityExoPlayerBinding;
import valtavex.android.databinding.ActivityFavoritesBinding;
import valtavex.android.databinding.ActivityMainBinding;
import valtavex.android.databinding.ActivityMainOldBinding;
import valtavex.android.databinding.ActivityMovieDetailBinding;
import valtavex.android.databinding.ActivityPlayerBinding;
import valtavex.android.databinding.ActivitySearchBinding;
import valtavex.android.databinding.ActivitySettingsBinding;
import valtavex.android.databinding.ActivitySplashBinding;
import valtavex.android.databinding.ActivityTermsConditionsBinding;
import valtavex.android.databinding.ActivityVodBinding;
import valtavex.android.databinding.ActivityVodWebviewBinding;
import valtavex.android.databinding.CellListBinding;
import valtavex.android.databinding.CellNormalBinding;
import valtavex.android.databinding.CellProgramBinding;
import valtavex.android.databinding.CellSearchBinding;
import valtavex.android.databinding.CellSelectChannelBinding;
import valtavex.android.databinding.DialogChangeServerBinding;
import valtavex.android.databinding.FragmentHomev2Binding;
import valtavex.android.databinding.FragmentRegistrationBindingImpl;
import valtavex.android.databinding.FragmentRegistrationBindingSw600dpImpl;
import valtavex.android.databinding.FragmentRegistrationBindingSw720dpImpl;
import valtavex.android.databinding.FragmentSplashBinding;
import valtavex.android.databinding.FragmentValidateOtpBinding;
import valtavex.android.databinding.FragmentViewPagerBinding;
import valtavex.android.databinding.ItemFavoriteBinding;
import valtavex.android.databinding.ItemGridMovieBinding;
import valtavex.android.databinding.PhotoFragmentBinding;
import valtavex.android.databinding.RowChannelBinding;
import valtavex.android.databinding.RowProgramBinding;
import valtavex.android.databinding.ToolbarBinding;

/**
 * Package-private mapper. Every lookup here is a pure function of its arguments, so one instance
 * can serve any number of views.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * There are no fields to set up, since all data lives in switch tables and the static key array.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Builds the binding for one inflated root view. The layoutId picks the case, and the view's tag
   * must then equal the exact tag string of that layout, or an exception is thrown. A null
   * component is passed straight to the binding constructor and is not checked here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each case reads the tag itself, so the view is only inspected when the layoutId is known. A
    // layoutId with no case skips the switch and ends at the null return below.
    switch(layoutId) {
      case  R.layout.activity_exo_player: {
        final Object tag = view.getTag();
        // A missing tag and a wrong tag fail differently. A null tag throws a plain
        // RuntimeException, while a non-null tag that matches no expected string throws
        // IllegalArgumentException that includes the received tag.
        if (tag == null) throw new RuntimeException("view must have a tag");
        // equals is called on the literal, not on the tag, so a tag of any type can be compared.
        // For example, an Integer tag 5 simply fails the match and gives "Received: 5" rather than
        // a cast error.
        if ("layout/activity_exo_player_0".equals(tag)) return new ActivityExoPlayerBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_exo_player is invalid. Received: " + tag);
      }
      case  R.layout.activity_favorites: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_favorites_0".equals(tag)) return new ActivityFavoritesBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_favorites is invalid. Received: " + tag);
      }
      case  R.layout.activity_main_old: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        // The tag must belong to the same layout as the ID. If a view tagged
        // "layout/activity_main_0" is passed with R.layout.activity_main_old, this line does not
        // match and the call throws IllegalArgumentException, even though the tag is valid for
        // another case.
        if ("layout/activity_main_old_0".equals(tag)) return new ActivityMainOldBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_main_old is invalid. Received: " + tag);
      }
      case  R.layout.activity_main: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_main_0".equals(tag)) return new ActivityMainBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  R.layout.toolbar: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/toolbar_0".equals(tag)) return new ToolbarBinding(component, view);
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
      case  R.layout.cell_search: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/cell_search_0".equals(tag)) return new CellSearchBinding(component, view);
        throw new IllegalArgumentException("The tag for cell_search is invalid. Received: " + tag);
      }
      case  R.layout.activity_vod_webview: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_vod_webview_0".equals(tag)) return new ActivityVodWebviewBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_vod_webview is invalid. Received: " + tag);
      }
      case  R.layout.activity_abous_us: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_abous_us_0".equals(tag)) return new ActivityAbousUsBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_abous_us is invalid. Received: " + tag);
      }
      case  R.layout.dialog_change_server: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/dialog_change_server_0".equals(tag)) return new DialogChangeServerBinding(component, view);
        throw new IllegalArgumentException("The tag for dialog_change_server is invalid. Received: " + tag);
      }
      case  R.layout.activity_movie_detail: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_movie_detail_0".equals(tag)) return new ActivityMovieDetailBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_movie_detail is invalid. Received: " + tag);
      }
      case  R.layout.activity_player: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_player_0".equals(tag)) return new ActivityPlayerBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
      }
      case  R.layout.fragment_view_pager: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/fragment_view_pager_0".equals(tag)) return new FragmentViewPagerBinding(component, view);
        throw new IllegalArgumentException("The tag for fragment_view_pager is invalid. Received: " + tag);
      }
      // This is the only layout with more than one accepted tag. All three variants share one
      // layout ID, and the tag decides which of three binding classes is built.
      case  R.layout.fragment_registration: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        // Matching is exact, so the order of these three checks never changes the result. For
        // example, "layout-sw600dp/fragment_registration_0" fails the sw720dp test and is caught
        // by the sw600dp test, giving FragmentRegistrationBindingSw600dpImpl. The layout-sw600dp
        // and layout-sw720dp folders are Android's smallest-width resource qualifiers.
        if ("layout-sw720dp/fragment_registration_0".equals(tag)) return new FragmentRegistrationBindingSw720dpImpl(component, view);
        if ("layout-sw600dp/fragment_registration_0".equals(tag)) return new FragmentRegistrationBindingSw600dpImpl(component, view);
        // The plain layout folder's tag comes last, and it yields FragmentRegistrationBindingImpl.
        // Any other tag, including a variant from another layout, reaches the throw below.
        if ("layout/fragment_registration_0".equals(tag)) return new FragmentRegistrationBindingImpl(component, view);
        throw new IllegalArgumentException("The tag for fragment_registration is invalid. Received: " + tag);
      }
      case  R.layout.fragment_homev2: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/fragment_homev2_0".equals(tag)) return new FragmentHomev2Binding(component, view);
        throw new IllegalArgumentException("The tag for fragment_homev2 is invalid. Received: " + tag);
      }
      case  R.layout.cell_normal: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/cell_normal_0".equals(tag)) return new CellNormalBinding(component, view);
        throw new IllegalArgumentException("The tag for cell_normal is invalid. Received: " + tag);
      }
      case  R.layout.activity_splash: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        // Splash has two layouts, activity_splash and fragment_splash. Each has its own layout ID
        // and tag, so one splash tag passed with the other splash ID is rejected.
        if ("layout/activity_splash_0".equals(tag)) return new ActivitySplashBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  R.layout.item_grid_movie: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/item_grid_movie_0".equals(tag)) return new ItemGridMovieBinding(component, view);
        throw new IllegalArgumentException("The tag for item_grid_movie is invalid. Received: " + tag);
      }
      case  R.layout.fragment_validate_otp: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/fragment_validate_otp_0".equals(tag)) return new FragmentValidateOtpBinding(component, view);
        throw new IllegalArgumentException("The tag for fragment_validate_otp is invalid. Received: " + tag);
      }
      case  R.layout.cell_select_channel: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/cell_select_channel_0".equals(tag)) return new CellSelectChannelBinding(component, view);
        throw new IllegalArgumentException("The tag for cell_select_channel is invalid. Received: " + tag);
      }
      case  R.layout.cell_list: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/cell_list_0".equals(tag)) return new CellListBinding(component, view);
        throw new IllegalArgumentException("The tag for cell_list is invalid. Received: " + tag);
      }
      case  R.layout.row_channel: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/row_channel_0".equals(tag)) return new RowChannelBinding(component, view);
        throw new IllegalArgumentException("The tag for row_channel is invalid. Received: " + tag);
      }
      case  R.layout.activity_vod: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_vod_0".equals(tag)) return new ActivityVodBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_vod is invalid. Received: " + tag);
      }
      case  R.layout.activity_terms_conditions: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_terms_conditions_0".equals(tag)) return new ActivityTermsConditionsBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_terms_conditions is invalid. Received: " + tag);
      }
      case  R.layout.row_program: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/row_program_0".equals(tag)) return new RowProgramBinding(component, view);
        throw new IllegalArgumentException("The tag for row_program is invalid. Received: " + tag);
      }
      case  R.layout.activity_search: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_search_0".equals(tag)) return new ActivitySearchBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  R.layout.cell_program: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/cell_program_0".equals(tag)) return new CellProgramBinding(component, view);
        throw new IllegalArgumentException("The tag for cell_program is invalid. Received: " + tag);
      }
      case  R.layout.activity_detail: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_detail_0".equals(tag)) return new ActivityDetailBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
      }
      case  R.layout.photo_fragment: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/photo_fragment_0".equals(tag)) return new PhotoFragmentBinding(component, view);
        throw new IllegalArgumentException("The tag for photo_fragment is invalid. Received: " + tag);
      }
      case  R.layout.activity_settings: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/activity_settings_0".equals(tag)) return new ActivitySettingsBinding(component, view);
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case  R.layout.item_favorite: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/item_favorite_0".equals(tag)) return new ItemFavoriteBinding(component, view);
        throw new IllegalArgumentException("The tag for item_favorite is invalid. Received: " + tag);
      }
      // This is the last case in the switch. Like every case before it, it either returns or
      // throws, so control never falls through into the null return.
      case  R.layout.fragment_splash: {
        final Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if ("layout/fragment_splash_0".equals(tag)) return new FragmentSplashBinding(component, view);
        throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches no case, for example a layout that has no binding class
    // listed here. Callers must be ready for null.
    return null;
  }

  /**
   * Overload for a layout inflated as several root views. It returns null for every input, so no
   * layout here is built through the multi-view form.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its layout ID. Each tag string accepted by
   * getDataBinder is listed here and maps back to the same layout ID that getDataBinder was given
   * for it.
   */
  @Override
  public int getLayoutId(String tag) {
    // Needed because a switch on a null String throws NullPointerException in Java. A null tag
    // instead gets the same 0 result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // String switch matching is exact and case-sensitive. "Layout/toolbar_0", or a tag with extra
    // whitespace, falls to the 0 at the end.
    switch(tag) {
      case "layout/activity_exo_player_0":
        return R.layout.activity_exo_player;
      case "layout/activity_favorites_0":
        return R.layout.activity_favorites;
      case "layout/activity_main_old_0":
        return R.layout.activity_main_old;
      case "layout/activity_main_0":
        return R.layout.activity_main;
      case "layout/toolbar_0":
        return R.layout.toolbar;
      case "layout/cell_search_0":
        return R.layout.cell_search;
      case "layout/activity_vod_webview_0":
        return R.layout.activity_vod_webview;
      case "layout/activity_abous_us_0":
        return R.layout.activity_abous_us;
      case "layout/dialog_change_server_0":
        return R.layout.dialog_change_server;
      case "layout/activity_movie_detail_0":
        return R.layout.activity_movie_detail;
      case "layout/activity_player_0":
        return R.layout.activity_player;
      case "layout/fragment_view_pager_0":
        return R.layout.fragment_view_pager;
      // These three tags all return R.layout.fragment_registration. A round trip still keeps the
      // variant, because getDataBinder looks at the tag again. For example,
      // "layout-sw720dp/fragment_registration_0" gives the shared ID here, then the Sw720dpImpl
      // binding there.
      case "layout/fragment_registration_0":
        return R.layout.fragment_registration;
      case "layout-sw600dp/fragment_registration_0":
        return R.layout.fragment_registration;
      case "layout-sw720dp/fragment_registration_0":
        return R.layout.fragment_registration;
      case "layout/fragment_homev2_0":
        return R.layout.fragment_homev2;
      case "layout/cell_normal_0":
        return R.layout.cell_normal;
      case "layout/activity_splash_0":
        return R.layout.activity_splash;
      case "layout/item_grid_movie_0":
        return R.layout.item_grid_movie;
      case "layout/fragment_validate_otp_0":
        return R.layout.fragment_validate_otp;
      case "layout/cell_select_channel_0":
        return R.layout.cell_select_channel;
      case "layout/cell_list_0":
        return R.layout.cell_list;
      case "layout/row_channel_0":
        return R.layout.row_channel;
      case "layout/activity_vod_0":
        return R.layout.activity_vod;
      case "layout/activity_terms_conditions_0":
        return R.layout.activity_terms_conditions;
      case "layout/row_program_0":
        return R.layout.row_program;
      case "layout/activity_search_0":
        return R.layout.activity_search;
      case "layout/cell_program_0":
        return R.layout.cell_program;
      case "layout/activity_detail_0":
        return R.layout.activity_detail;
      case "layout/photo_fragment_0":
        return R.layout.photo_fragment;
      case "layout/activity_settings_0":
        return R.layout.activity_settings;
      case "layout/item_favorite_0":
        return R.layout.item_favorite;
      // This is the final tag in the table. A new layout needs both a case here and a case in
      // getDataBinder, or the two lookups will disagree.
      case "layout/fragment_splash_0":
        return R.layout.fragment_splash;
    }
    // 0 means no match, both for unknown tags and for the null case above. Callers should treat 0
    // as "no layout" and not as a real resource ID.
    return 0;
  }

  /**
   * Translates a numeric binding ID into its name by indexing InnerBrLookup.sKeys, where the ID is
   * the array position. For example, 1 gives "movie", while 2 or -1 gives null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // The range check returns null instead of letting an out-of-range index throw
    // ArrayIndexOutOfBoundsException. With two keys, only 0 and 1 pass.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * A nested holder class. Under Java's class initialization rules, its array is built on first
   * access, which is the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * The position of each key is its numeric ID: index 0 is "_all" and index 1 is "movie".
     * Reordering or inserting entries changes what every existing ID resolves to.
     */
    static String[] sKeys = new String[] {
      "_all",
      "movie"};
  }
}
