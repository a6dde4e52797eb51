/*
 * Binding of the layout-sw600dp/ variant of the registration form (root tag "layout-sw600dp/fragment_registration_0").
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import valtavex.android.R;

/**
 * Same slots, casts and rebind cycle as FragmentRegistrationBindingImpl; it finds the views once
 * and passes them to the shared parent class.
 */
public class FragmentRegistrationBindingSw600dpImpl extends FragmentRegistrationBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * -1 sets every bit, so the binding is dirty until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ScrollView mboundView0;

    static {
        sViewsWithIds.put(R.id.vcid, 1);
        sViewsWithIds.put(R.id.phone_number, 2);
        sViewsWithIds.put(R.id.password, 3);
        sViewsWithIds.put(R.id.register, 4);
        sViewsWithIds.put(R.id.error, 5);
        sViewsWithIds.put(R.id.terms_conditions, 6);
        sViewsWithIds.put(R.id.change_server, 7);
    }

    public FragmentRegistrationBindingSw600dpImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the array by the slots above; a missing id leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentRegistrationBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; the views go in slot order 7, 5, 3, 2, 4, 6, 1 (change_server, error,
        // password, phone_number, register, terms_conditions, vcid) to match the parent
        // constructor's parameters.
        super(bindingComponent, root, 0,
                (TextView) bindings[7],
                (TextView) bindings[5],
                (EditText) bindings[3],
                (EditText) bindings[2],
                (Button) bindings[4],
                (TextView) bindings[6],
                (EditText) bindings[1]);
        this.mboundView0 = (ScrollView) bindings[0];
        // The root's layout tag is cleared once mapBindings has used it, and setRootTag puts this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a pending rebind; requestRebind schedules executeBindings.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Only clears the flags, so hasPendingBindings reports false afterwards.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and keeps nothing; the binding has no variable fields.
        return true;
    }
}
