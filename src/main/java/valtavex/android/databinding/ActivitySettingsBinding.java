/*
 * Binds the settings layout: the info list, the sync spinner, the switches, the three editable
 * fields with their Save/Change buttons and the volume bar.
 */
package valtavex.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import valtavex.android.R;

/**
 * Holds a final reference to each activity_settings view that has an id, so callers attach
 * listeners and read values through these fields. Nothing is observed and there are no variables,
 * so rebinding never changes a view.
 */
public class ActivitySettingsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final Button btnChange;
    @NonNull
    public final Button btnSave;
    @NonNull
    public final Button emailBtnChange;
    @NonNull
    public final Button emailBtnSave;
    @NonNull
    public final EditText etEmail;
    @NonNull
    public final EditText etUrl;
    @NonNull
    public final Switch lastOpenedChannel;
    @NonNull
    public final Switch loadLocalDataSwitch;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final NestedScrollView mboundView0;
    @NonNull
    public final RecyclerView settingsList;
    @NonNull
    public final Switch showAds;
    @NonNull
    public final Switch showUrlSwitch;
    @NonNull
    public final Spinner spinnerSync;
    @NonNull
    public final Switch switchOnlyOnWifi;
    @NonNull
    public final Button vodBtnChange;
    @NonNull
    public final Button vodBtnSave;
    @NonNull
    public final EditText vodUrl;
    @NonNull
    public final SeekBar volumeSeekbar;
    @NonNull
    public final TextView volumeValue;

    static {
        // Each number is the index the constructor reads back. For example, R.id.btn_change maps
        // to 7, and btnChange is taken from bindings[7].
        sViewsWithIds.put(R.id.settings_list, 1);
        sViewsWithIds.put(R.id.spinner_sync, 2);
        sViewsWithIds.put(R.id.load_local_data_switch, 3);
        sViewsWithIds.put(R.id.switch_only_on_wifi, 4);
        sViewsWithIds.put(R.id.et_url, 5);
        sViewsWithIds.put(R.id.btn_save, 6);
        sViewsWithIds.put(R.id.btn_change, 7);
        sViewsWithIds.put(R.id.vod_url, 8);
        sViewsWithIds.put(R.id.vod_btn_save, 9);
        sViewsWithIds.put(R.id.vod_btn_change, 10);
        sViewsWithIds.put(R.id.et_email, 11);
        sViewsWithIds.put(R.id.email_btn_save, 12);
        sViewsWithIds.put(R.id.email_btn_change, 13);
        sViewsWithIds.put(R.id.show_ads, 14);
        sViewsWithIds.put(R.id.last_opened_channel, 15);
        sViewsWithIds.put(R.id.show_url_switch, 16);
        sViewsWithIds.put(R.id.volume_seekbar, 17);
        // The highest index, 18, is why mapBindings is asked for 19 entries.
        sViewsWithIds.put(R.id.volume_value, 18);
    }

    public ActivitySettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array holds the root at 0 and each mapped view at its index. An id that is not found
        // in the inflated tree leaves its entry null.
        Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        // Fields are filled in alphabetical order, not index order. Each cast has to match the
        // widget that the layout declares under that id, or construction fails with a
        // ClassCastException.
        this.btnChange = (Button) bindings[7];
        this.btnSave = (Button) bindings[6];
        this.emailBtnChange = (Button) bindings[13];
        this.emailBtnSave = (Button) bindings[12];
        this.etEmail = (EditText) bindings[11];
        this.etUrl = (EditText) bindings[5];
        this.lastOpenedChannel = (Switch) bindings[15];
        this.loadLocalDataSwitch = (Switch) bindings[3];
        this.mboundView0 = (NestedScrollView) bindings[0];
        // Clearing the root's plain tag removes the marker that bind checks, so this same root
        // cannot pass bind a second time.
        this.mboundView0.setTag(null);
        this.settingsList = (RecyclerView) bindings[1];
        this.showAds = (Switch) bindings[14];
        this.showUrlSwitch = (Switch) bindings[16];
        this.spinnerSync = (Spinner) bindings[2];
        this.switchOnlyOnWifi = (Switch) bindings[4];
        this.vodBtnChange = (Button) bindings[10];
        this.vodBtnSave = (Button) bindings[9];
        this.vodUrl = (EditText) bindings[8];
        this.volumeSeekbar = (SeekBar) bindings[17];
        this.volumeValue = (TextView) bindings[18];
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind once every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The flag is set before requestRebind, so a check made in between already reports pending
        // work.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction until executeBindings has run. Afterwards only
        // invalidateAll sets the flag again.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 observed fields, so every change report is declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and reset share one lock with invalidateAll, so an invalidation cannot be
            // lost between the read and the clear.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil inflates the layout into the given parent and returns the binding, which
        // is cast here.
        return (ActivitySettingsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and sends the view through bind, which checks its tag.
        return bind(inflater.inflate(R.layout.activity_settings, null, false), component);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A missing or different tag, including null, gives false and ends in the
        // RuntimeException, whose message carries the tag that was found.
        if ("layout/activity_settings_0".equals(view.getTag())) {
            return new ActivitySettingsBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and keeps nothing.
        return true;
    }
}
