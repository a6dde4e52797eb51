/*
 * Binds the change-server dialog layout: the URL field and its save button.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import valtavex.android.R;

public class DialogChangeServerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * server_url goes to slot 1 and register to slot 2; with the root at slot 0, mapBindings is
     * asked for three slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * -1L has every bit set; the constructor's invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final Button register;
    @NonNull
    public final EditText serverUrl;

    static {
        sViewsWithIds.put(R.id.server_url, 1);
        sViewsWithIds.put(R.id.register, 2);
    }

    public DialogChangeServerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One walk of the dialog's tree fills the array that the casts below read by slot.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the "layout/dialog_change_server_0" tag from the root, so bind can succeed on a
        // given view only once.
        this.mboundView0.setTag(null);
        this.register = (Button) bindings[2];
        this.serverUrl = (EditText) bindings[1];
        setRootTag(root);
        // Leaves the flag at 1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock, so hasPendingBindings on another thread sees either
            // the old value or the new one.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a rebind is pending: true after invalidateAll, false after
            // executeBindings.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Resetting to 0 inside the lock clears the pending state in the same step as the
            // read.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static DialogChangeServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChangeServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil inflates dialog_change_server into root and casts the binding it builds.
        return (DialogChangeServerBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_change_server, root, attachToRoot, component);
    }

    @NonNull
    public static DialogChangeServerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChangeServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates detached, then binds the new root, which still carries its layout tag and so
        // passes the check in bind.
        return bind(inflater.inflate(R.layout.dialog_change_server, null, false), component);
    }

    @NonNull
    public static DialogChangeServerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChangeServerBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The literal is the receiver of equals, so a null tag gives false and reaches the
        // exception rather than a NullPointerException.
        if ("layout/dialog_change_server_0".equals(view.getTag())) {
            return new DialogChangeServerBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing.
        return true;
    }
}
