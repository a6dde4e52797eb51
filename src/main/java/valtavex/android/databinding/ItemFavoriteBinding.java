/*
 * Gives direct access to the four TextViews of the item_favorite layout, title, chanel,
 * description and time, held under a LinearLayout root. The inflate overloads either delegate to
 * DataBindingUtil or inflate detached and pass through bind, which checks the root's marker tag
 * before the constructor maps views into fields. No variables are declared, so the single dirty
 * bit only tracks whether a rebind is queued; callers fill the text views themselves.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valtavex.android.R;

public class ItemFavoriteBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers used by mapBindings: 0 is the root, then title 1, chanel 2, description 3 and
     * time 4, which is why the constructor asks for an array of 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.chanel, 2);
        sViewsWithIds.put(R.id.description, 3);
        sViewsWithIds.put(R.id.time, 4);
    }

    @NonNull
    public final TextView chanel;
    @NonNull
    public final TextView description;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView title;

    /**
     * All bits set at construction so the binding counts as pending before invalidateAll narrows
     * it to 0x1.
     */
    private long dirtyFlags = -1L;

    public ItemFavoriteBinding(@NonNull DataBindingComponent bindingComponent,
                               @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each field below is cast from the slot its id was given in sViewsWithIds; changing the
        // layout's view types without updating these casts would throw ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.chanel = (TextView) bindings[2];
        this.description = (TextView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the marker tag from the root now that mapping is done; setRootTag then stores
        // this binding on the view.
        this.rootLayout.setTag(null);
        this.time = (TextView) bindings[4];
        this.title = (TextView) bindings[1];
        setRootTag(root);
        // Queues a first executeBindings pass through requestRebind rather than binding
        // synchronously.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the one flag in use, meaning a full rebind is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings has swapped the flag back to zero.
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
            // Reads and resets the flags under the lock, so an invalidation racing with this pass
            // is not lost but left for the next one.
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
        // Accepts any variable id without storing it.
        boolean variableSet = true;
        return variableSet;
    }

    @NonNull
    public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The returned binding belongs to the newly inflated view, attached to root only if
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<ItemFavoriteBinding>inflate(inflater, R.layout.item_favorite, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's XML layout params are dropped, then routes
        // through bind for the tag check.
        return bind(inflater.inflate(R.layout.item_favorite, null, false), bindingComponent);
    }

    @NonNull
    public static ItemFavoriteBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFavoriteBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, including a null tag, with a
        // RuntimeException naming the tag found.
        if (!"layout/item_favorite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFavoriteBinding(bindingComponent, view);
    }
}
