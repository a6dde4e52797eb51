// Stand-in for a piece of the data-binding runtime 3.x that the served 1.3.1 lacks (see README).
package android.databinding;

import android.view.View;

/**
 * Shim between the data-binding runtime 1.3.1 (the newest served) and a 3.x-style
 * generated {@code DataBinderMapperImpl extends DataBinderMapper}.
 *
 * <p>In 1.x the compiler generated this class itself and {@code DataBindingUtil}
 * does {@code new DataBinderMapper()}; {@code ViewDataBinding} reads
 * {@code DataBinderMapper.TARGET_MIN_SDK}. So it must be concrete here: an instance
 * made directly delegates to one {@link DataBinderMapperImpl}.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    private DataBinderMapper impl;

    public DataBinderMapper() {
    }

    private DataBinderMapper impl() {
        if (getClass() != DataBinderMapper.class) {
            throw new AbstractMethodError(getClass() + " must override this method");
        }
        if (impl == null) {
            impl = new DataBinderMapperImpl();
        }
        return impl;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return impl().getDataBinder(component, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return impl().getDataBinder(component, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl().getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return impl().convertBrIdToString(id);
    }
}
