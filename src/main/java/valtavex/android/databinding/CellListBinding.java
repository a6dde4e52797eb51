/*
 * Binds a guide row layout: the channel column and the row's programme list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valtavex.android.R;

public class CellListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0 holds the root, so these
     * five ids need six slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView channelFormat;
    @NonNull
    public final ImageView channelLogo;
    @NonNull
    public final TextView channelName;
    @NonNull
    public final TextView channelNumber;
    /**
     * All bits are set at first; the constructor's invalidateAll sets it to 1, and executeBindings
     * clears it to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView programList;

    static {
        sViewsWithIds.put(R.id.channel_logo, 1);
        sViewsWithIds.put(R.id.channel_name, 2);
        sViewsWithIds.put(R.id.channel_number, 3);
        sViewsWithIds.put(R.id.channel_format, 4);
        sViewsWithIds.put(R.id.program_list, 5);
    }

    public CellListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills one slot per view in a single walk of the tree: the tagged root at 0, channel_logo
        // at 1, program_list at 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.channelFormat = (TextView) bindings[4];
        this.channelLogo = (ImageView) bindings[1];
        this.channelName = (TextView) bindings[2];
        this.channelNumber = (TextView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checked, so a second bind on this root sees null and
        // throws.
        this.mboundView0.setTag(null);
        this.programList = (RecyclerView) bindings[5];
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so hasPendingBindings is true right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // hasPendingBindings and executeBindings use the same lock, so the flag is read and
        // written under one monitor.
        synchronized (this) {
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
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Resets the flag to 0 under the lock, which is what makes hasPendingBindings turn false.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static CellListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (CellListBinding) DataBindingUtil.inflate(inflater, R.layout.cell_list, root, attachToRoot, component);
    }

    @NonNull
    public static CellListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, so the root's layout_ attributes are
        // ignored until the view is added to a parent.
        return bind(inflater.inflate(R.layout.cell_list, null, false), component);
    }

    @NonNull
    public static CellListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root inflated from cell_list carries this tag; any other view throws below.
        if ("layout/cell_list_0".equals(view.getTag())) {
            return new CellListBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any variable id while keeping nothing.
        return true;
    }
}
