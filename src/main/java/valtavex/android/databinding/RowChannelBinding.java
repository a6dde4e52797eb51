/*
 * Maps the row_channel layout into fields: a RelativeLayout root with a FrameLayout title area, a
 * logo ImageView, name, format and number TextViews and a plain View used as a separating line.
 * The static factories lead through DataBindingUtil or through bind's tag check into the
 * constructor, which fills the fields from one mapBindings pass and queues a rebind. Nothing is
 * bound from data here; the dirty flag only tells whether executeBindings has run since the last
 * invalidation, and callers set the views' contents directly.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import valtavex.android.R;

public class RowChannelBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots assigned to each id: channel_title 1, channel_logo 2, channel_name 3, channel_format
     * 4, channel_number 5, separate_line 6; slot 0 is the root, hence the array size 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.channel_title, 1);
        sViewsWithIds.put(R.id.channel_logo, 2);
        sViewsWithIds.put(R.id.channel_name, 3);
        sViewsWithIds.put(R.id.channel_format, 4);
        sViewsWithIds.put(R.id.channel_number, 5);
        sViewsWithIds.put(R.id.separate_line, 6);
    }

    @NonNull
    public final TextView channelFormat;
    @NonNull
    public final ImageView channelLogo;
    @NonNull
    public final TextView channelName;
    @NonNull
    public final TextView channelNumber;
    @NonNull
    public final FrameLayout channelTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final View separateLine;

    /**
     * Every bit set at creation so the binding counts as pending right away.
     */
    private long dirtyFlags = -1L;

    public RowChannelBinding(@NonNull DataBindingComponent bindingComponent,
                             @NonNull View root) {
        super(bindingComponent, root, 0);
        // Field assignment below follows the slot table, not declaration order; for example
        // channelFormat reads slot 4 because channel_format was registered as 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.channelFormat = (TextView) bindings[4];
        this.channelLogo = (ImageView) bindings[2];
        this.channelName = (TextView) bindings[3];
        this.channelNumber = (TextView) bindings[5];
        this.channelTitle = (FrameLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Removes the marker tag now that mapping no longer needs it, and setRootTag then links
        // this binding to the root.
        this.rootLayout.setTag(null);
        this.separateLine = (View) bindings[6];
        setRootTag(root);
        // Queues executeBindings rather than running it inside the constructor.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the sole dirty bit, meaning the whole binding needs a pass.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a pass is still owed; executeBindings is what brings them back to
            // zero.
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
            // Reading and zeroing happen under one lock, so an invalidateAll racing with this pass
            // is kept for the next one.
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
        // Holds no variables and reports true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @NonNull
    public static RowChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, adding it to root only when attachToRoot is true,
        // and hands back this binding type.
        return android.databinding.DataBindingUtil.<RowChannelBinding>inflate(inflater, R.layout.row_channel, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RowChannelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating without a parent skips the root's XML layout params; bind then checks the
        // marker tag and builds the binding.
        return bind(inflater.inflate(R.layout.row_channel, null, false), bindingComponent);
    }

    @NonNull
    public static RowChannelBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RowChannelBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Views not inflated from this layout, or with a null tag, fail here with a
        // RuntimeException naming the tag found.
        if (!"layout/row_channel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowChannelBinding(bindingComponent, view);
    }
}
