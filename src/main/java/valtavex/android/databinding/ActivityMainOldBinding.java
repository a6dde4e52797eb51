/*
 * Binds the older main layout. It holds a drawer, a coordinator, a banner container and image, a
 * type spinner, date, time and vod labels, a listing area with program and channel RecyclerViews,
 * progress indicators, a navigation view and an included toolbar. The constructor maps all
 * seventeen slots in one tree walk, keeps each as a final field and attaches the toolbar's
 * ToolbarBinding as a contained child. Invalidation, the pending check, the lifecycle owner and
 * rebinding are all passed on to that child. mDirtyFlags, under this object's lock, holds this
 * binding's own dirty bits from invalidateAll or onChangeToolBar until executeBindings.
 */
package valtavex.android.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import valtavex.android.R;
import valtavex.android.views.BannerImageView;
import valtavex.android.views.BannerViewContainer;

public class ActivityMainOldBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final BannerImageView banner;
    @NonNull
    public final BannerViewContainer bannerViewContainer;
    @NonNull
    public final TextView date;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final TextView duringTime;
    @NonNull
    public final RecyclerView listProgram;
    @NonNull
    public final RelativeLayout listingView;
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final RelativeLayout progressBar;
    @NonNull
    public final ProgressBar progressBarBottom;
    @NonNull
    public final CoordinatorLayout scrollView;
    @NonNull
    public final RecyclerView selectCh;
    @Nullable
    public final ToolbarBinding toolBar;
    @NonNull
    public final Spinner typeSpinner;
    @NonNull
    public final TextView vod;

    static {
        // Seventeen slots: root at 0, toolbar at 1, and views with ids at 2 to 16. The count must
        // match the 17 passed to mapBindings.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(17);
        sIncludes = includedLayouts;
        // There is only one include, inside the root view, and it fills slot 1 from
        // R.layout.toolbar.
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.drawer_layout, 2);
        sViewsWithIds.put(R.id.scroll_view, 3);
        sViewsWithIds.put(R.id.banner_view_container, 4);
        sViewsWithIds.put(R.id.banner, 5);
        sViewsWithIds.put(R.id.date, 6);
        sViewsWithIds.put(R.id.type_spinner, 7);
        sViewsWithIds.put(R.id.vod, 8);
        sViewsWithIds.put(R.id.during_time, 9);
        sViewsWithIds.put(R.id.listingView, 10);
        sViewsWithIds.put(R.id.list_program, 11);
        sViewsWithIds.put(R.id.select_ch, 12);
        // progress_bar is slot 13 and is cast to a RelativeLayout, while progress is slot 14 and
        // cast to a ProgressBar. The constructor's casts rely on this pairing.
        sViewsWithIds.put(R.id.progress_bar, 13);
        sViewsWithIds.put(R.id.progress, 14);
        sViewsWithIds.put(R.id.nav_view, 15);
        sViewsWithIds.put(R.id.progress_bar_bottom, 16);
    }

    public ActivityMainOldBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the single observed field, the toolbar, which reports as localFieldId 0.
        super(bindingComponent, root, 1);
        // After this walk, bindings[12] holds the select_ch RecyclerView and bindings[16] the
        // bottom ProgressBar.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.banner = (BannerImageView) bindings[5];
        this.bannerViewContainer = (BannerViewContainer) bindings[4];
        this.date = (TextView) bindings[6];
        this.drawerLayout = (DrawerLayout) bindings[2];
        this.duringTime = (TextView) bindings[9];
        this.listProgram = (RecyclerView) bindings[11];
        this.listingView = (RelativeLayout) bindings[10];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout marker, so the binding tag from setRootTag is the root's only tag.
        this.mboundView0.setTag(null);
        this.navView = (NavigationView) bindings[15];
        this.progress = (ProgressBar) bindings[14];
        this.progressBar = (RelativeLayout) bindings[13];
        this.progressBarBottom = (ProgressBar) bindings[16];
        this.scrollView = (CoordinatorLayout) bindings[3];
        this.selectCh = (RecyclerView) bindings[12];
        this.toolBar = (ToolbarBinding) bindings[1];
        // Makes the toolbar a child, so its whole-object changes come back through onFieldChange.
        setContainedBinding(this.toolBar);
        this.typeSpinner = (Spinner) bindings[7];
        this.vod = (TextView) bindings[8];
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending toolbar bit 1 is replaced by the
            // full-rebind bit 2, which covers it.
            this.mDirtyFlags = 2;
        }
        // Invalidates the child as well, so the toolbar is rebound along with this binding.
        this.toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads this binding's own flags under the lock first, then asks the child outside it.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any listener other than the toolbar's is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolBar((ToolbarBinding) object, fieldId);
    }

    private boolean onChangeToolBar(ToolbarBinding toolbarBinding, int fieldId) {
        // A change to one toolbar property returns false and marks nothing; only fieldId 0 sets
        // bit 1.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and zero happen in one locked step, so a flag set during the rebind is kept
            // for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The whole rebind for this layout is running the child's bindings.
        executeBindingsOn(this.toolBar);
    }

    @NonNull
    public static ActivityMainOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // This path takes a parent; DataBindingUtil maps R.layout.activity_main_old to this class.
        return (ActivityMainOldBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main_old, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMainOldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent, then relies on bind to confirm the layout tag.
        return bind(inflater.inflate(R.layout.activity_main_old, null, false), component);
    }

    @NonNull
    public static ActivityMainOldBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainOldBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root tagged "layout/activity_main_old_0" passes. A view from activity_main fails
        // this check and throws.
        if ("layout/activity_main_old_0".equals(view.getTag())) {
            return new ActivityMainOldBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts and drops every id and value.
        return true;
    }
}
