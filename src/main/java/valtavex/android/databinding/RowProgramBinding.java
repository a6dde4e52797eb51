/*
 * Binds the row_program layout's views to fields: a RelativeLayout root exposed publicly as
 * layout, a title and a start-time TextView, a favourite icon ImageView and a separator View.
 * Inflation goes through DataBindingUtil or through bind, whose tag check guards the constructor
 * that maps views to fields once and schedules a rebind. With no declared variables,
 * executeBindings only clears the dirty flag, so row content and icon state are set by whoever
 * holds the binding.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valtavex.android.R;

public class RowProgramBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot table for mapBindings: program_title 1, program_start_time 2, favorite_ic 3, separator
     * 4, with the root at slot 0, so the array has 5 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.program_title, 1);
        sViewsWithIds.put(R.id.program_start_time, 2);
        sViewsWithIds.put(R.id.favorite_ic, 3);
        sViewsWithIds.put(R.id.separator, 4);
    }

    @NonNull
    public final ImageView favoriteIc;
    /**
     * Unlike the other row bindings, the root is public here, so callers can work with the whole
     * row directly.
     */
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final TextView programStartTime;
    @NonNull
    public final TextView programTitle;
    @NonNull
    public final View separator;

    /**
     * Starts with all bits set so hasPendingBindings is true from creation.
     */
    private long dirtyFlags = -1L;

    public RowProgramBinding(@NonNull DataBindingComponent bindingComponent,
                             @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fields are read from slots by id, not by declaration order; favoriteIc comes from slot 3
        // because favorite_ic was registered as 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.favoriteIc = (ImageView) bindings[3];
        this.layout = (RelativeLayout) bindings[0];
        // Clears the marker tag once mapping is done; setRootTag then stores this binding on the
        // root.
        this.layout.setTag(null);
        this.programStartTime = (TextView) bindings[2];
        this.programTitle = (TextView) bindings[1];
        this.separator = (View) bindings[4];
        setRootTag(root);
        // Queues the first executeBindings pass through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag in use, 0x1 stands for a full rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Answers true until executeBindings has reset the flag to zero.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and zeroed under the lock, so an invalidation arriving during
            // this pass waits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores no variable and returns true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @NonNull
    public static RowProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches the inflated row to root only when attachToRoot is true and returns its
        // binding.
        return android.databinding.DataBindingUtil.<RowProgramBinding>inflate(inflater, R.layout.row_program, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RowProgramBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowProgramBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent leaves the root's XML layout params unapplied; bind then validates the
        // view.
        return bind(inflater.inflate(R.layout.row_program, null, false), bindingComponent);
    }

    @NonNull
    public static RowProgramBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowProgramBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing or different marker tag, null included, stops binding with a RuntimeException.
        if (!"layout/row_program_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowProgramBinding(bindingComponent, view);
    }
}
