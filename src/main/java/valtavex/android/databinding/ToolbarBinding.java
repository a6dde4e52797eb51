/*
 * Binds the toolbar layout, an app bar root holding one toolbar with an id, and exposes no data
 * variables. The constructor maps the inflated hierarchy into fields, tags the root and marks the
 * binding dirty. The static inflate and bind helpers fill in the default binding component and
 * reach the constructor through the layout tag check in bind. Dirty state is one long, read and
 * written while synchronized on the instance.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;

public class ToolbarBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    private final AppBarLayout appBarLayout;

    static {
        viewsWithIds = new SparseIntArray();
        // Index 1 of the mapped bindings array goes to the view with the toolbar id, and index 0
        // is the root, which needs no entry in this map.
        viewsWithIds.put(R.id.toolbar, 1);
    }

    public ToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Starts with every bit set, and invalidateAll at the end of the constructor narrows it to
        // 1.
        this.dirtyFlags = -1L;
        // The slot count of 2 matches the root at index 0 and the toolbar at index 1, so changing
        // the ids in the layout means changing this count and the map together.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, includes,
                viewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[0];
        // Clears the layout tag that bind checked, and setRootTag then attaches this binding to
        // the root instead.
        this.appBarLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because the layout has no variables or observed fields, and any
            // non-zero value keeps hasPendingBindings true until executeBindings runs.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any variable id, but nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Swaps the flags to zero under the lock so that an invalidateAll running at the same
            // time is not lost, and there are no expressions to evaluate afterwards.
            this.dirtyFlags = 0L;
        }
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ToolbarBinding) DataBindingUtil.inflate(inflater, R.layout.toolbar, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, then goes through bind, so the inflated
        // root must carry the layout tag.
        View root = inflater.inflate(R.layout.toolbar, null, false);
        return bind(root, bindingComponent);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Views not inflated from this layout are rejected, for example a view with a null tag
        // throws "view tag isn't correct on view:null".
        if("layout/toolbar_0".equals(view.getTag())) {
            return new ToolbarBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
    }
}
