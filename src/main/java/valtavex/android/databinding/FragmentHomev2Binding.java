/*
 * Binds the home guide layout: the channel column and the pager of guide pages.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import valtavex.android.R;

public class FragmentHomev2Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * recycler_view_channels maps to slot 1 and view_pager_epgs to slot 2; the root LinearLayout
     * holds slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Every bit is set until the constructor's invalidateAll sets 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerViewChannels;
    @NonNull
    public final ViewPager viewPagerEpgs;

    static {
        sViewsWithIds.put(R.id.recycler_view_channels, 1);
        sViewsWithIds.put(R.id.view_pager_epgs, 2);
    }

    public FragmentHomev2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the count is one more than the highest mapped slot, 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // After mapping, the root's layout tag is cleared, so repeating bind on the same root
        // fails.
        this.mboundView0.setTag(null);
        this.recyclerViewChannels = (RecyclerView) bindings[1];
        this.viewPagerEpgs = (ViewPager) bindings[2];
        // Ties this binding to the root view so it can be fetched from the view.
        setRootTag(root);
        // Flags the binding dirty (1) and schedules a rebind, so hasPendingBindings is true after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same monitor as hasPendingBindings and executeBindings, so the flag has one
        // consistent value across threads.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true for 1, the value invalidateAll sets, and false for 0, the value
            // executeBindings leaves.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed to super, so no change notification is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Zeroing the flag marks the bindings as done until the next invalidateAll.
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentHomev2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomev2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil inflates fragment_homev2 into root, attaching only if attachToRoot is
        // true, and the result is cast to this type.
        return (FragmentHomev2Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_homev2, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomev2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomev2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // With a null parent, the root's layout_ attributes from fragment_homev2 are not applied
        // when it is inflated.
        return bind(inflater.inflate(R.layout.fragment_homev2, null, false), component);
    }

    @NonNull
    public static FragmentHomev2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomev2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root still tagged "layout/fragment_homev2_0" passes; a null or other tag reaches
        // the exception.
        if ("layout/fragment_homev2_0".equals(view.getTag())) {
            return new FragmentHomev2Binding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is reported as accepted, and the value is discarded.
        return true;
    }
}
