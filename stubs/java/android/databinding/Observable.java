// Stand-in for baseLibrary's Observable with the 3.1 setLifecycleOwner added (see README).
package android.databinding;

import android.arch.lifecycle.LifecycleOwner;

/**
 * Same shape as baseLibrary's {@code android.databinding.Observable} (this copy comes
 * first on the class path, target/classes, and so wins), plus one default method.
 *
 * <p>Bindings written for data binding 3.1 override {@code setLifecycleOwner} and call
 * {@code super.setLifecycleOwner(owner)}; the served runtime 1.3.1's ViewDataBinding has
 * no such method. As ViewDataBinding implements Observable (through BaseObservable),
 * this default method is inherited by it, so that call compiles and runs (a no-op: the
 * app binds no LiveData).
 */
public interface Observable {
    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    default void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    }

    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
