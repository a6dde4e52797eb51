/*
 * Binds the about screen layout: an included toolbar above a static text.
 */
package valtavex.android.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import valtavex.android.R;

/**
 * Wraps the about screen's root RelativeLayout and the binding of its included toolbar and keeps
 * the two in step: invalidation, lifecycle owner and pending checks on this binding are passed on
 * to the toolbar binding. mDirtyFlags records what needs rebinding, and executeBindings clears it
 * and then runs the toolbar's pending bindings. The layout has no variables, so setVariable
 * accepts any id without storing anything.
 */
public class ActivityAbousUsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a change reported by the toolbar binding and bit 2 a full invalidation; -1 sets
     * every bit, so a new binding starts out pending.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    public final ToolbarBinding toolBar;

    static {
        // Two binding slots: slot 0 is the root, and its "toolbar" include is bound from
        // R.layout.toolbar into slot 1.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(2);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = null;
    }

    public ActivityAbousUsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed local fields; local field 0 is the toolbar binding.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout marker that bind checked on the root.
        this.mboundView0.setTag(null);
        this.toolBar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolBar);
        setRootTag(root);
        // Starts with everything dirty, so the first pass after construction rebinds the toolbar
        // as well.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Only local field 0, the toolbar, is observed; any other id is reported as unhandled.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolBar((ToolbarBinding) object, fieldId);
    }

    private boolean onChangeToolBar(ToolbarBinding toolbarBinding, int fieldId) {
        // Only field id 0 marks bit 1 dirty; other toolbar field ids are ignored and return false.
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
            // Flags are read and reset under the lock, so a change reported during the bind stays
            // for the next pass; this layout has no expressions of its own, so only the toolbar is
            // bound.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolBar);
    }

    @NonNull
    public static ActivityAbousUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAbousUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityAbousUsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_abous_us, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAbousUsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAbousUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and without attaching, then goes through bind so the root's
        // layout tag is checked.
        return bind(inflater.inflate(R.layout.activity_abous_us, null, false), component);
    }

    @NonNull
    public static ActivityAbousUsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAbousUsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root carrying the tag "layout/activity_abous_us_0" is accepted; any other view
        // throws a RuntimeException naming its tag.
        if ("layout/activity_abous_us_0".equals(view.getTag())) {
            return new ActivityAbousUsBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and value without storing them.
        return true;
    }
}
