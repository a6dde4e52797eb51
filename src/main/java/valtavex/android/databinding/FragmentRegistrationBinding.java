/*
 * Base binding of the registration form, shared by the layout/, layout-sw600dp/ and layout-sw720dp/
 * variants of fragment_registration; bind and inflate let DataBindingUtil pick the variant's Impl.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import valtavex.android.R;

/**
 * Holds the seven views the variants share; a subclass supplies them through the protected
 * constructor.
 */
public abstract class FragmentRegistrationBinding extends ViewDataBinding {
    @NonNull
    public final TextView changeServer;
    @NonNull
    public final TextView error;
    @NonNull
    public final EditText password;
    @NonNull
    public final EditText phoneNumber;
    @NonNull
    public final Button register;
    @NonNull
    public final TextView termsConditions;
    @NonNull
    public final EditText vcid;

    /**
     * Takes the views already located by the subclass and stores them in the public fields;
     * localFieldCount is passed straight to ViewDataBinding.
     */
    protected FragmentRegistrationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                          TextView changeServer, TextView error, EditText password, EditText phoneNumber,
                                          Button register, TextView termsConditions, EditText vcid) {
        super(bindingComponent, root, localFieldCount);
        this.changeServer = changeServer;
        this.error = error;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.register = register;
        this.termsConditions = termsConditions;
        this.vcid = vcid;
    }

    @NonNull
    public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component of DataBindingUtil, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The layout id, not this class, decides the binding: DataBindingUtil maps the inflated
        // root to the concrete subclass, and the cast narrows it to this base type.
        return (FragmentRegistrationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_registration, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Goes through DataBindingUtil with a null parent rather than bind(inflater.inflate(...)),
        // so the same mapper picks the subclass for a detached view.
        return (FragmentRegistrationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_registration, null, false, component);
    }

    @NonNull
    public static FragmentRegistrationBinding bind(@NonNull View view) {
        // Defaults the component the same way as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be a root inflated from fragment_registration; if the mapper returns a binding
     * for another layout, the cast fails with ClassCastException.
     */
    @NonNull
    public static FragmentRegistrationBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The root tag names the variant ("layout/", "layout-sw600dp/" or "layout-sw720dp/"), and the
        // mapper builds the matching Impl.
        return (FragmentRegistrationBinding) DataBindingUtil.bind(view, component);
    }
}
