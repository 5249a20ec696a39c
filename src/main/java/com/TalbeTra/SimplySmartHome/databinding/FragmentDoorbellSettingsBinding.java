/*
 * Binds the doorbell settings screen. It shows a device header with an image, firmware text, and
 * name and location texts each paired with an image. Below come rows for sensitivity, battery,
 * device info, device association and event notifications with a Switch, and a delete control made
 * of a RelativeLayout, image and text. Every view is resolved once through mapBindings into public
 * fields for the screen's code to fill and wire; only the included device-settings toolbar is
 * bound. Toolbar changes set a dirty bit, a rebind clears the bits and runs the toolbar's
 * bindings, and invalidation, pending checks and the lifecycle owner are passed down to it.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentDoorbellSettingsBinding extends ViewDataBinding {
    /**
     * 29 slots: 0 is the root ConstraintLayout that holds the include, 1 the toolbar binding, and
     * 2 to 28 the views given ids below.
     */
    private static final ViewDataBinding.IncludedLayouts includes =
            new ViewDataBinding.IncludedLayouts(29);
    private static final SparseIntArray viewsWithIds;

    static {
        // The include is declared on slot 0, the root, so the toolbar binding is placed at slot 1.
        includes.setIncludes(
                0,
                new String[]{"toolbar_device_settings"},
                new int[]{1},
                new int[]{R.layout.toolbar_device_settings});
        // The constructor reads each field back by these slot numbers, so changing a slot here
        // without changing its cast below yields the wrong view or a ClassCastException.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.fragment_doorbell_settings_rl_deviceContainer, 2);
        viewsWithIds.put(R.id.fragment_doorbell_settings_image_asset, 3);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_firmware, 4);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_deviceName, 5);
        viewsWithIds.put(R.id.fragment_doorbell_settings_image_editDeviceName, 6);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_deviceLocation, 7);
        viewsWithIds.put(R.id.fragment_doorbell_settings_image_editDeviceLocation, 8);
        viewsWithIds.put(R.id.fragment_doorbell_settings_cl_mainContent, 9);
        viewsWithIds.put(R.id.fragment_doorbell_settings_ll_wifiSwitchmateDeviceContainer, 10);
        // These ids carry other name prefixes but are matched in this layout's tree the same way;
        // an id not found there leaves its slot null, and so its field.
        viewsWithIds.put(R.id.layout_settings_motion_detection_image_updateSensitivity, 11);
        viewsWithIds.put(R.id.layout_settings_motion_detection_text_sensitivitySetting, 12);
        viewsWithIds.put(R.id.layout_settings_motion_detection_text_sensitivityTitle, 13);
        viewsWithIds.put(R.id.fragment_windows_sensor_settings_rl_batteryContainer, 14);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_battery, 15);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_batteryRemaining, 16);
        viewsWithIds.put(R.id.fragment_doorbell_settings_rl_deviceInfoContainer, 17);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_deviceInfo, 18);
        viewsWithIds.put(R.id.fragment_doorbell_settings_image_showDeviceInfo, 19);
        viewsWithIds.put(R.id.fragment_doorbell_settings_rl_deviceAssociationContainer, 20);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_deviceAssociation, 21);
        viewsWithIds.put(R.id.fragment_doorbell_settings_image_showDeviceAssociation, 22);
        viewsWithIds.put(R.id.fragment_doorbell_settings_rl_enableEventNotificationsContainer, 23);
        viewsWithIds.put(R.id.fragment_doorbell_settings_text_eventNotifications, 24);
        viewsWithIds.put(R.id.fragment_doorbell_settings_switch_enableEventNotifications, 25);
        viewsWithIds.put(R.id.fragment_doorbell_settings_button_deleteDevice, 26);
        viewsWithIds.put(R.id.fragment_doorbell_settings_button_deleteDevice_image, 27);
        viewsWithIds.put(R.id.fragment_doorbell_settings_button_deleteDevice_text, 28);
    }

    /**
     * The delete control is typed as a RelativeLayout, not a Button; its image and text come from
     * slots 27 and 28.
     */
    public final RelativeLayout deleteDeviceButton;
    public final ImageView deleteDeviceImage;
    public final TextView deleteDeviceText;
    public final ConstraintLayout mainContent;
    public final ImageView assetImage;
    public final ImageView editDeviceLocationImage;
    public final ImageView editDeviceNameImage;
    public final ImageView showDeviceAssociationImage;
    public final ImageView showDeviceInfoImage;
    public final LinearLayout wifiSwitchmateDeviceContainer;
    public final RelativeLayout deviceAssociationContainer;
    public final RelativeLayout deviceContainer;
    public final RelativeLayout deviceInfoContainer;
    public final RelativeLayout eventNotificationsContainer;
    public final Switch eventNotificationsSwitch;
    public final TextView batteryText;
    public final TextView batteryRemainingText;
    public final TextView deviceAssociationText;
    public final TextView deviceInfoText;
    public final TextView deviceLocationText;
    public final TextView deviceNameText;
    public final TextView eventNotificationsText;
    public final TextView firmwareText;
    public final ToolbarDeviceSettingsBinding toolbar;
    public final RelativeLayout batteryContainer;
    public final ImageView sensitivityImage;
    public final TextView sensitivityText;
    public final TextView sensitivityTitleText;
    private final ConstraintLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reports pending work from the start; invalidateAll narrows
     * it to 2, and a toolbar change ORs in 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentDoorbellSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: the included toolbar, which is id 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 29, includes, viewsWithIds);
        this.deleteDeviceButton = (RelativeLayout) bindings[26];
        this.deleteDeviceImage = (ImageView) bindings[27];
        this.deleteDeviceText = (TextView) bindings[28];
        this.mainContent = (ConstraintLayout) bindings[9];
        this.assetImage = (ImageView) bindings[3];
        this.editDeviceLocationImage = (ImageView) bindings[8];
        this.editDeviceNameImage = (ImageView) bindings[6];
        this.showDeviceAssociationImage = (ImageView) bindings[22];
        this.showDeviceInfoImage = (ImageView) bindings[19];
        this.wifiSwitchmateDeviceContainer = (LinearLayout) bindings[10];
        this.deviceAssociationContainer = (RelativeLayout) bindings[20];
        this.deviceContainer = (RelativeLayout) bindings[2];
        this.deviceInfoContainer = (RelativeLayout) bindings[17];
        this.eventNotificationsContainer = (RelativeLayout) bindings[23];
        this.eventNotificationsSwitch = (Switch) bindings[25];
        this.batteryText = (TextView) bindings[15];
        this.batteryRemainingText = (TextView) bindings[16];
        this.deviceAssociationText = (TextView) bindings[21];
        this.deviceInfoText = (TextView) bindings[18];
        this.deviceLocationText = (TextView) bindings[7];
        this.deviceNameText = (TextView) bindings[5];
        this.eventNotificationsText = (TextView) bindings[24];
        this.firmwareText = (TextView) bindings[4];
        this.toolbar = (ToolbarDeviceSettingsBinding) bindings[1];
        // Registers the toolbar as contained in this binding, so requests to rebind it go through
        // this parent.
        setContainedBinding(toolbar);
        this.batteryContainer = (RelativeLayout) bindings[14];
        this.sensitivityImage = (ImageView) bindings[11];
        this.sensitivityText = (TextView) bindings[12];
        this.sensitivityTitleText = (TextView) bindings[13];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Drops the tag the root carried for binding lookup; setRootTag then links this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Kept last because it calls into the toolbar, which is assigned only above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        // Invalidating the toolbar too keeps one full refresh from leaving the included layout
        // stale.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if either this binding or the toolbar has work waiting; the toolbar is asked only
        // when the flags here are 0.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so its observers follow this screen's lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the toolbar is registered, as local field 0; any other id returns false and marks
        // nothing dirty.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarDeviceSettingsBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarDeviceSettingsBinding Toolbar, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            // Locked because the change may arrive from another thread while executeBindings is
            // swapping the flags.
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset together. For example, flags at 3 after an invalidate plus a toolbar
        // change are read as 3 and left at 0, so hasPendingBindings then depends on the toolbar
        // alone.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The only rebind work, since no view outside the toolbar has a bound expression.
        executeBindingsOn(toolbar);
    }
}
