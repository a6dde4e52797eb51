/*
 * Binds a Movie to the item_grid_movie layout: a LinearLayout root whose title TextView shows the
 * movie's asset name, plus a VodImageView exposed for callers to load. setMovie stores the model,
 * sets the movie dirty bit and schedules a rebind; executeBindings later takes the flags under a
 * lock and, when the movie bit or the invalidate-all bit is set, pushes the asset name into the
 * title. setVariable lets generic callers reach setMovie through the BR.movie id. The image is
 * never touched by the binding itself.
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

import valtavex.android.BR;
import valtavex.android.R;
import valtavex.android.models.Movie;
import valtavex.android.widgets.VodImageView;

public class ItemGridMovieBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the image is registered by id, at slot 2; the title sits in slot 1 through its own
     * binding tag, and slot 0 is the root, giving the array size 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image, 2);
    }

    @NonNull
    public final VodImageView image;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView title;

    @Nullable
    private Movie movie;

    /**
     * Bit 0x1 marks the movie as changed and bit 0x2 requests a full rebind; starting at all ones
     * makes the binding pending from creation.
     */
    private long dirtyFlags = -1L;

    public ItemGridMovieBinding(@NonNull DataBindingComponent bindingComponent,
                                @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.image = (VodImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[1];
        // The title carried a binding tag so mapBindings could place it; clearing it frees the
        // view's tag for other use.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, distinct from the movie bit, and executeBindings
            // treats either one as reason to rebind the title.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.movie is recognised; any other id returns false so the caller knows the variable
        // was not applied.
        if (BR.movie == variableId) {
            // A value that is not a Movie fails here with ClassCastException.
            setMovie((Movie) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMovie(@Nullable Movie movie) {
        this.movie = movie;
        synchronized (this) {
            // OR-ing keeps an earlier pending invalidate-all bit, so a flag value of 0x2 becomes
            // 0x3 rather than being overwritten.
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the movie property changed before the views are
        // refreshed.
        notifyPropertyChanged(BR.movie);
        super.requestRebind();
    }

    @Nullable
    public Movie getMovie() {
        return movie;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String moviegetAssetName = null;
        valtavex.android.models.Movie movie = this.movie;

        // Mask 0x3 covers both flags: after setMovie alone the flags are 0x1, 0x1 & 0x3 is 1, and
        // the title is rebound; after invalidateAll alone 0x2 & 0x3 is 2, also nonzero.
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null movie the name stays null, so the title is set to null text and shows
            // empty.
            if (movie != null) {
                // read movie.assetName
                moviegetAssetName = movie.getAssetName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on each dirty pass, so the title always follows the movie that was current when
            // the flags were read.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, moviegetAssetName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ItemGridMovieBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGridMovieBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns this binding for it.
        return android.databinding.DataBindingUtil.<ItemGridMovieBinding>inflate(inflater, R.layout.item_grid_movie, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemGridMovieBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGridMovieBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, so the root's XML layout params are not applied, then checks and
        // wraps the view through bind.
        return bind(inflater.inflate(R.layout.item_grid_movie, null, false), bindingComponent);
    }

    @NonNull
    public static ItemGridMovieBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGridMovieBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view without this layout's marker tag, null tag included, is refused with a
        // RuntimeException.
        if (!"layout/item_grid_movie_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGridMovieBinding(bindingComponent, view);
    }
}
