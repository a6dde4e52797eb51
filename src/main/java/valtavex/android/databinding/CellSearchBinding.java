/*
 * Binds a search result row layout: programme name, details and channel.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import valtavex.android.R;

public class CellSearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps program_name_search to 1, program_detail_search to 2 and program_channel_name to 3;
     * slot 0 is the root, so four slots are built.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1L with every bit set, becomes 1 in the constructor, and becomes 0 after
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView programChannelName;
    @NonNull
    public final TextView programDetailSearch;
    @NonNull
    public final TextView programNameSearch;

    static {
        sViewsWithIds.put(R.id.program_name_search, 1);
        sViewsWithIds.put(R.id.program_detail_search, 2);
        sViewsWithIds.put(R.id.program_channel_name, 3);
    }

    public CellSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 4 is the highest slot, 3, plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping; a later bind on the same view then meets
        // null and throws.
        this.mboundView0.setTag(null);
        this.programChannelName = (TextView) bindings[3];
        this.programDetailSearch = (TextView) bindings[2];
        this.programNameSearch = (TextView) bindings[1];
        setRootTag(root);
        // Sets the dirty flag to 1 and schedules executeBindings through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever the flag is nonzero, as right after construction or invalidateAll;
            // false once executeBindings has stored 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered in the constructor, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flag is reset inside the lock, so a concurrent invalidateAll either lands before
            // the reset and is cleared, or lands after it and stays pending.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static CellSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil.inflate uses R.layout.cell_search and the mapper to build the binding;
        // this method only casts the result.
        return (CellSearchBinding) DataBindingUtil.inflate(inflater, R.layout.cell_search, root, attachToRoot, component);
    }

    @NonNull
    public static CellSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.cell_search, null, false), component);
    }

    @NonNull
    public static CellSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The root must still carry "layout/cell_search_0"; the check tolerates a null tag because
        // equals runs on the literal.
        if ("layout/cell_search_0".equals(view.getTag())) {
            return new CellSearchBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id; no variable is stored.
        return true;
    }
}
