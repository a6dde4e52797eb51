/*
 * Binds the main screen layout. It holds a drawer containing a coordinator with an auto-scrolling
 * pager and its page indicator, a type spinner, date, time and vod labels, a nested scroll
 * container with a frame, and a navigation view, plus an included toolbar. One tree walk fills
 * thirteen slots, which the constructor casts into final fields, and the toolbar's ToolbarBinding
 * becomes a contained child. Invalidation, pending checks, the lifecycle owner and rebinding are
 * all passed on to that child. mDirtyFlags, guarded by this object's lock, tracks this binding's
 * own state.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSpinner;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valtavex.android.R;

import com.rd.PageIndicatorView;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView date;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final TextView duringTime;
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final NestedScrollView nestedScrollView;
    @NonNull
    public final PageIndicatorView pageIndicatorView;
    @NonNull
    public final CoordinatorLayout scrollView;
    @NonNull
    public final AutoScrollViewPager scrollinPager;
    @Nullable
    public final ToolbarBinding toolBar;
    @NonNull
    public final AppCompatSpinner typeSpinner;
    @NonNull
    public final TextView vod;

    static {
        // Thirteen slots: 0 is the root, 1 the toolbar include, and 2 to 12 the views with ids, in
        // the order listed below.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        sIncludes = includedLayouts;
        // The include inside the slot 0 view produces the toolbar binding in slot 1.
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.drawer_layout, 2);
        sViewsWithIds.put(R.id.scroll_view, 3);
        // For example, scrollinPager is slot 4, so the constructor reads bindings[4] and casts it
        // to AutoScrollViewPager. A number here that disagrees with a cast fails with
        // ClassCastException at construction.
        sViewsWithIds.put(R.id.scrollinPager, 4);
        sViewsWithIds.put(R.id.pageIndicatorView, 5);
        sViewsWithIds.put(R.id.type_spinner, 6);
        sViewsWithIds.put(R.id.vod, 7);
        sViewsWithIds.put(R.id.date, 8);
        sViewsWithIds.put(R.id.during_time, 9);
        sViewsWithIds.put(R.id.nested_scroll_view, 10);
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(R.id.nav_view, 12);
    }

    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One listener slot, used by the toolbar; its changes arrive in onFieldChange with
        // localFieldId 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[11];
        this.date = (TextView) bindings[8];
        this.drawerLayout = (DrawerLayout) bindings[2];
        this.duringTime = (TextView) bindings[9];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout marker, so only the binding tag from setRootTag remains on the root.
        this.mboundView0.setTag(null);
        this.navView = (NavigationView) bindings[12];
        this.nestedScrollView = (NestedScrollView) bindings[10];
        this.pageIndicatorView = (PageIndicatorView) bindings[5];
        this.scrollView = (CoordinatorLayout) bindings[3];
        this.scrollinPager = (AutoScrollViewPager) bindings[4];
        this.toolBar = (ToolbarBinding) bindings[1];
        // Registers the toolbar as a child, so its whole-object changes reach onChangeToolBar and
        // its bindings run from executeBindings.
        setContainedBinding(this.toolBar);
        this.typeSpinner = (AppCompatSpinner) bindings[6];
        this.vod = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 means rebind everything; 1 is the toolbar-changed bit set in onChangeToolBar.
            this.mDirtyFlags = 2;
        }
        this.toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar also counts, so a caller waiting on this binding also waits
        // for the child.
        if (this.toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner as this binding, so both follow one lifecycle.
        this.toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolBar((ToolbarBinding) object, fieldId);
    }

    private boolean onChangeToolBar(ToolbarBinding toolbarBinding, int fieldId) {
        // fieldId 0 means the whole toolbar object changed. Only then is bit 1 set and true
        // returned, so a rebind is scheduled.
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
            dirtyFlags = this.mDirtyFlags;
            // The reset happens while locked, so a change flagged after this point survives to the
            // next pass.
            this.mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings now, inside this binding's pass.
        executeBindingsOn(this.toolBar);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityMainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflated without a parent, so bind must still find the layout tag on the root.
        return bind(inflater.inflate(R.layout.activity_main, null, false), component);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Inflating R.layout.activity_main yields a root tagged "layout/activity_main_0", which
        // passes. A view tagged for another layout throws.
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new ActivityMainBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is accepted and its value discarded.
        return true;
    }
}
