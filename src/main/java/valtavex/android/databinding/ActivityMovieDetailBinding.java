/*
 * Binds the movie detail layout: an included toolbar, the poster and the title.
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
import android.widget.TextView;

import valtavex.android.R;
import valtavex.android.widgets.VodImageView;

/**
 * Binds the movie detail screen: the constructor finds the root, the included toolbar's binding,
 * the image and the title in one pass, and the binding then passes invalidation, lifecycle owner
 * and pending checks on to the toolbar binding. A rebind clears this binding's flags and runs
 * whatever the toolbar has pending; the image and title are only exposed as fields for the screen
 * to fill.
 */
public class ActivityMovieDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final VodImageView image;
    /**
     * Bit 1 is set by a toolbar change and bit 2 by invalidateAll; -1 leaves all bits set, so the
     * binding starts pending.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView title;
    @Nullable
    public final ToolbarBinding toolBar;

    static {
        // Four slots: root 0, toolbar 1, image 2, title 3; the "toolbar" include from
        // R.layout.toolbar fills slot 1 under the root.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        // Only the image and the title are looked up by id; the toolbar slot comes from the
        // include entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.title, 3);
    }

    public ActivityMovieDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, the toolbar binding, at local id 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.image = (VodImageView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[3];
        this.toolBar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolBar);
        setRootTag(root);
        // Starts fully dirty and schedules the first rebind, which covers the toolbar too.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // The toolbar binding is invalidated as well, so a full rebind reaches its views.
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
        // A pending toolbar keeps this binding pending even after its own flags are cleared.
        if (this.toolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same lifecycle owner, so both bindings follow the same screen
        // lifecycle.
        this.toolBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local id but 0 is not watched here and yields false.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolBar((ToolbarBinding) object, fieldId);
    }

    private boolean onChangeToolBar(ToolbarBinding toolbarBinding, int fieldId) {
        // Only field id 0 sets bit 1; other field ids change nothing and return false.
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
            // Flags are swapped to 0 under the lock, so a toolbar change that arrives during the
            // pass is kept for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolBar);
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityMovieDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_movie_detail, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.activity_movie_detail, null, false), component);
    }

    @NonNull
    public static ActivityMovieDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMovieDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root tagged "layout/activity_movie_detail_0" is accepted; any other view throws a
        // RuntimeException.
        if ("layout/activity_movie_detail_0".equals(view.getTag())) {
            return new ActivityMovieDetailBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and nothing is stored.
        return true;
    }
}
