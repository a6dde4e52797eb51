/*
 * Binds the OTP layout: the code field and the OK button.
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

/**
 * Binding with no layout variables for a LinearLayout root holding the code field and the button;
 * the static inflate and bind methods create it.
 */
public class FragmentValidateOtpBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final Button OKButton;
    @NonNull
    public final EditText enterOTPET;
    /**
     * -1 sets every bit, so the binding counts as dirty from construction.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.enterOTPET, 1);
        sViewsWithIds.put(R.id.OKButton, 2);
    }

    public FragmentValidateOtpBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields, so no listeners are registered and onFieldChange never has work.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.OKButton = (Button) bindings[2];
        this.enterOTPET = (EditText) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag that located the root; setRootTag then keeps this binding on that
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Flags the binding dirty and requests a rebind, whose executeBindings only clears the
        // flags.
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
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentValidateOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentValidateOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil picks the binding class by the root's layout tag; the cast expects
        // FragmentValidateOtpBinding.
        return (FragmentValidateOtpBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_validate_otp, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentValidateOtpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentValidateOtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent, so no container LayoutParams are applied, then hands the root
        // to bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_validate_otp, null, false), component);
    }

    @NonNull
    public static FragmentValidateOtpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentValidateOtpBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Accepts only the tag "layout/fragment_validate_otp_0"; a null or different tag reaches
        // the RuntimeException, which reports the tag seen.
        if ("layout/fragment_validate_otp_0".equals(view.getTag())) {
            return new FragmentValidateOtpBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing it; there are no variable fields.
        return true;
    }
}
