/*
 * Binds the ExoPlayer screen's layout. A static table gives each view with an id, and the included
 * toolbar, a numbered slot. The constructor walks the view tree once to fill those slots, exposes
 * them as final fields and registers the toolbar's ToolbarBinding as a child. The factory methods
 * either inflate the layout or wrap an existing view after checking its layout tag. mDirtyFlags is
 * guarded by this object's lock: invalidateAll and onChangeToolBar set bits, hasPendingBindings
 * reads them, and executeBindings clears them before rebinding the toolbar.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valtavex.android.R;

import com.google.android.exoplayer2.ui.PlayerView;

public class ActivityExoPlayerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout controlsRoot;
    @NonNull
    public final TextView debugTextView;
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final FrameLayout root;
    @Nullable
    public final ToolbarBinding toolBar;

    static {
        // There are six slots: 0 is the outer RelativeLayout, 1 is the included toolbar, and 2 to
        // 5 are the views found by id. The constructor's array indexes must match these numbers.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        sIncludes = includedLayouts;
        // The toolbar include sits inside slot 0's view and fills slot 1 with its own binding,
        // built from R.layout.toolbar.
        includedLayouts.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.root, 2);
        sViewsWithIds.put(R.id.player_view, 3);
        sViewsWithIds.put(R.id.debug_text_view, 4);
        sViewsWithIds.put(R.id.controls_root, 5);
    }

    public ActivityExoPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 1 reserves one change-listener slot. setContainedBinding uses it for the
        // toolbar, and its changes come back as localFieldId 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // For example, the view with R.id.player_view lands in bindings[3], which is then cast to
        // PlayerView below.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.controlsRoot = (LinearLayout) bindings[5];
        this.debugTextView = (TextView) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout marker tag that bind checked, so the root keeps only the binding set
        // by setRootTag.
        this.mboundView0.setTag(null);
        this.playerView = (PlayerView) bindings[3];
        this.root = (FrameLayout) bindings[2];
        this.toolBar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind; bit 1 is kept for toolbar changes.
            this.mDirtyFlags = 2;
        }
        // Passes the full invalidation on to the child, so both rebind together.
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
        // The child is asked outside the synchronized block, so this object's lock is not held
        // during that call.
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
        // Only listener 0, the toolbar, is watched; any other id reports no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolBar((ToolbarBinding) object, fieldId);
    }

    private boolean onChangeToolBar(ToolbarBinding toolbarBinding, int fieldId) {
        // Only a whole-object change (fieldId 0) sets bit 1; a change to a single toolbar property
        // returns false.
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
            // Snapshot and reset happen in one locked step, so a flag set during the rebind is
            // kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The only binding work for this layout is running the toolbar's bindings.
        executeBindingsOn(this.toolBar);
    }

    @NonNull
    public static ActivityExoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityExoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityExoPlayerBinding) DataBindingUtil.inflate(inflater, R.layout.activity_exo_player, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityExoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent, then hands the view to bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_exo_player, null, false), component);
    }

    @NonNull
    public static ActivityExoPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityExoPlayerBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must carry this exact tag. A plain view with tag null fails with "view tag
        // isn't correct on view:null".
        if ("layout/activity_exo_player_0".equals(view.getTag())) {
            return new ActivityExoPlayerBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores both arguments and reports true for any id.
        return true;
    }
}
