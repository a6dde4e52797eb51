/*
 * Binds the programme detail layout: the player area, the programme texts, the Watch/Record/All/Favourite
 * buttons and the list of the channel's other programmes.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import valtavex.android.R;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * Maps the programme detail layout's views into public fields and does nothing else: the layout
 * has no variables, includes or observed fields, so invalidation only marks the binding dirty and
 * executeBindings only clears that mark. The views are found once in the constructor through the
 * id-to-slot table, and each field is cast from its slot.
 */
public class ActivityDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final LinearLayout allBt;
    @NonNull
    public final TextView allBtTitle;
    @NonNull
    public final LinearLayout favoriteBt;
    @NonNull
    public final TextView favoriteBtTitle;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final ProgressBar loaderIndicator;
    /**
     * Starts at -1 with every bit set, so a new binding counts as pending; invalidateAll lowers it
     * to 1 and executeBindings to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final RecyclerView moreLists;
    @NonNull
    public final TextView nothingToShow;
    @NonNull
    public final MediaPlayer player;
    @NonNull
    public final TextView programDateTime;
    @NonNull
    public final TextView programDescription;
    @NonNull
    public final TextView programTitle;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final Button recordBt;
    @NonNull
    public final FrameLayout rootParent;
    @NonNull
    public final Button watchBt;

    static {
        sViewsWithIds.put(R.id.player, 1);
        sViewsWithIds.put(R.id.frame, 2);
        sViewsWithIds.put(R.id.loader_indicator, 3);
        sViewsWithIds.put(R.id.program_title, 4);
        sViewsWithIds.put(R.id.program_date_time, 5);
        sViewsWithIds.put(R.id.program_description, 6);
        sViewsWithIds.put(R.id.watch_bt, 7);
        sViewsWithIds.put(R.id.record_bt, 8);
        sViewsWithIds.put(R.id.all_bt, 9);
        sViewsWithIds.put(R.id.all_bt_title, 10);
        sViewsWithIds.put(R.id.favorite_bt, 11);
        sViewsWithIds.put(R.id.favorite_bt_title, 12);
        sViewsWithIds.put(R.id.more_lists, 13);
        sViewsWithIds.put(R.id.nothing_to_show, 14);
        sViewsWithIds.put(R.id.progress_bar, 15);
    }

    public ActivityDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no local fields are observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        // Sixteen slots: the root plus the fifteen ids listed above.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        // Each cast must match the view class in the layout; a different class makes construction
        // throw ClassCastException.
        this.allBt = (LinearLayout) bindings[9];
        this.allBtTitle = (TextView) bindings[10];
        this.favoriteBt = (LinearLayout) bindings[11];
        this.favoriteBtTitle = (TextView) bindings[12];
        this.frame = (FrameLayout) bindings[2];
        this.loaderIndicator = (ProgressBar) bindings[3];
        this.moreLists = (RecyclerView) bindings[13];
        this.nothingToShow = (TextView) bindings[14];
        this.player = (MediaPlayer) bindings[1];
        this.programDateTime = (TextView) bindings[5];
        this.programDescription = (TextView) bindings[6];
        this.programTitle = (TextView) bindings[4];
        this.progressBar = (ProgressBar) bindings[15];
        this.recordBt = (Button) bindings[8];
        this.rootParent = (FrameLayout) bindings[0];
        // Removes the layout marker from the root once the views are mapped.
        this.rootParent.setTag(null);
        this.watchBt = (Button) bindings[7];
        setRootTag(root);
        // Marks the new binding dirty and schedules a rebind, which here only clears the flags.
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
        // True until executeBindings has reset the flags to 0.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and clearing the flags under the lock is the whole pass; no view is changed
            // by it.
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the layout is inflated for root and attached to it
        // only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_detail, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflated with no parent and not attached, then checked by bind.
        return bind(inflater.inflate(R.layout.activity_detail, null, false), component);
    }

    @NonNull
    public static ActivityDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Accepts only a root tagged "layout/activity_detail_0"; any other view, such as one
        // inflated from a different layout, throws a RuntimeException naming its tag.
        if ("layout/activity_detail_0".equals(view.getTag())) {
            return new ActivityDetailBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id while storing nothing.
        return true;
    }
}
