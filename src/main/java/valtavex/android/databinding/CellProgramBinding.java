/*
 * Binds a programme cell layout: title, time and favourite mark.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valtavex.android.R;

public class CellProgramBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps program_title to slot 1, program_start_time to 2 and favorite_ic to 3; with the root at
     * slot 0, the array length is 4.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ImageView favoriteIc;
    /**
     * Every bit is set until the constructor calls invalidateAll, which leaves exactly 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView programStartTime;
    @NonNull
    public final TextView programTitle;

    static {
        sViewsWithIds.put(R.id.program_title, 1);
        sViewsWithIds.put(R.id.program_start_time, 2);
        sViewsWithIds.put(R.id.favorite_ic, 3);
    }

    public CellProgramBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the tree once; the casts below rely on each id naming a view of the declared type,
        // or they throw ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.favoriteIc = (ImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the "layout/cell_program_0" tag from the root once it is mapped, so bind accepts
        // a given view only the first time.
        this.mboundView0.setTag(null);
        this.programStartTime = (TextView) bindings[2];
        this.programTitle = (TextView) bindings[1];
        setRootTag(root);
        // Marks everything dirty and asks for a rebind, leaving hasPendingBindings true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same monitor as executeBindings, so an invalidate and a flag reset cannot
        // interleave.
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
        // Zero local fields were passed to super, so no observable is watched and false is
        // returned for any change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Zeroing the flag here is what lets hasPendingBindings return false until the next
            // invalidateAll.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static CellProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (CellProgramBinding) DataBindingUtil.inflate(inflater, R.layout.cell_program, root, attachToRoot, component);
    }

    @NonNull
    public static CellProgramBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the default component set on DataBindingUtil, which is null unless one was
        // set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflating with a null parent and no attach, then binding the root, gives a detached view
        // whose root layout_ attributes are dropped.
        return bind(inflater.inflate(R.layout.cell_program, null, false), component);
    }

    @NonNull
    public static CellProgramBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CellProgramBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // equals is called on the literal, so a view with a null tag fails the check instead of
        // throwing NullPointerException.
        if ("layout/cell_program_0".equals(view.getTag())) {
            return new CellProgramBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and nothing is kept.
        return true;
    }
}
