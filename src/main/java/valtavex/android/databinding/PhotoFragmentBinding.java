/*
 * Exposes the views of the photo_fragment layout, a FrameLayout root holding an ImageView photo
 * and a ProgressBar, as typed fields. Each inflate and bind overload ends in the constructor,
 * which maps views to fields once and queues a rebind with invalidateAll. The layout has no
 * variables, so the dirty flag only reports a pending pass and executeBindings resets it without
 * changing any view; showing the photo or toggling the progress bar is left to the caller.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import valtavex.android.R;

public class PhotoFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table read by mapBindings: slot 0 is the root, photo is 1 and progressBar is 2,
     * which sets the array size of 3 used in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.photo, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
    }

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final ImageView photo;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Initialised to all ones so the binding is already pending before invalidateAll sets its
     * single bit.
     */
    private long dirtyFlags = -1L;

    public PhotoFragmentBinding(@NonNull DataBindingComponent bindingComponent,
                                @NonNull View root) {
        super(bindingComponent, root, 0);
        // The casts below depend on each slot holding the view type declared in the layout; a type
        // change there would make them throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Drops the layout marker tag after mapping, then setRootTag attaches this binding to the
        // root view.
        this.rootLayout.setTag(null);
        this.photo = (ImageView) bindings[1];
        this.progressBar = (ProgressBar) bindings[2];
        setRootTag(root);
        // Schedules the first executeBindings call instead of running it during construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag, standing for a full rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or invalidation until executeBindings zeroes the flag.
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
            // Swapping the flags out under the lock means an invalidation that arrives mid-pass
            // survives for the next pass.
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
        // Keeps no variable and returns true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @NonNull
    public static PhotoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default component for callers that pass none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches the inflated view to root only if attachToRoot is true; the result is the
        // binding created for that view.
        return android.databinding.DataBindingUtil.<PhotoFragmentBinding>inflate(inflater, R.layout.photo_fragment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PhotoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the root's XML layout params are ignored; bind then validates the
        // detached view.
        return bind(inflater.inflate(R.layout.photo_fragment, null, false), bindingComponent);
    }

    @NonNull
    public static PhotoFragmentBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoFragmentBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose tag is not this layout's marker, a null tag
        // included, since equals on the literal returns false for null.
        if (!"layout/photo_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoFragmentBinding(bindingComponent, view);
    }
}
