/*
 * Binds the favorites layout: a root RelativeLayout, a RecyclerView and a no-data TextView, with
 * no included layouts or variables. The constructor maps the tree once into three slots and stores
 * the views as final fields. The factory methods inflate the layout or wrap a view whose tag names
 * it. mDirtyFlags, guarded by this object's lock, only records that a full rebind is pending, and
 * executeBindings just clears it.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valtavex.android.R;

public class ActivityFavoritesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView noData;
    @NonNull
    public final RecyclerView recyclerView;

    static {
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.no_data, 2);
    }

    public ActivityFavoritesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero listener slots, since nothing here is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        // Because sIncludes is null, no child bindings are built, and the array has exactly three
        // entries.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Drops the marker tag that bind checked, so the binding set by setRootTag is the root's
        // only tag.
        this.mboundView0.setTag(null);
        this.noData = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag and means a full rebind is pending.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            // With no child binding, the flag alone decides the answer.
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the flag under the lock is all the rebind does, since no view here is
            // driven by expressions.
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityFavoritesBinding) DataBindingUtil.inflate(inflater, R.layout.activity_favorites, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFavoritesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent, then bind checks the layout tag before building the binding.
        return bind(inflater.inflate(R.layout.activity_favorites, null, false), component);
    }

    @NonNull
    public static ActivityFavoritesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFavoritesBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Any view without this tag, including one built in code, throws a RuntimeException
        // instead of returning a binding.
        if ("layout/activity_favorites_0".equals(view.getTag())) {
            return new ActivityFavoritesBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and value without storing them.
        return true;
    }
}
