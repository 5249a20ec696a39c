/*
 * Binds the cube settings screen: a root ScrollView, a ConstraintLayout with a toolbar include,
 * and a second container with a motion-detection include, plus 42 views found by id. The
 * constructor fills 47 slots through mapBindings, casts them to fields and registers the two
 * includes as contained bindings. Once it has done that, invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings all forward to both child bindings. Change callbacks from
 * the children set bits 0x1 and 0x2 in mDirtyFlags, and 0x4 marks a full invalidation;
 * executeBindings clears all of them and then runs each child's pending bindings.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.R;

public class FragmentCubeSettingsBinding extends ViewDataBinding {
    /**
     * Sized at 47 to match the slot count. The static block registers two includes:
     * toolbar_device_settings inside the view in slot 1 goes into slot 3, and
     * layout_settings_motion_detection inside the view in slot 2 goes into slot 4.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(47);

    /**
     * Maps 42 view ids to slots 5 through 46. Slots 0 to 4 are the root, the two tagged containers
     * and the two includes, and they are located without ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final ImageView assetBackgroundImage;

    public final ImageView assetImage;

    public final Button buttonDeleteDevice;

    public final ImageView changeWifiImage;

    public final ImageView circleBackgroundImage;

    /**
     * Field names here do not always follow the view ids: this field is slot 26, id
     * fragment_cube_settings_switch_enableEventNotifications. So when you edit the layout, search
     * by id.
     */
    public final Switch computerGeneratedEnableEventNotificationsSwitch;

    public final Switch computerGeneratedEnableNightVisionSwitch;

    public final TextView computerGeneratedTextBatteryRemaining;

    /**
     * Slot 2. It is a tagged view, not an id lookup, and it is the parent of the motion-detection
     * include in slot 4.
     */
    public final ConstraintLayout containerClHome;

    public final ImageView editLocationBackgroundImage;

    public final ImageView editLocationImage;

    public final ImageView editNameBackgroundImage;

    public final ImageView editNameImage;

    public final Switch enableRecordingLedSwitch;

    public final RelativeLayout layoutContainer;

    /**
     * A child binding in slot 4. This parent forwards its lifecycle owner, invalidation, pending
     * state and binding execution to it.
     */
    public final SettingsMotionDetectionBinding layoutSettingsMotionDetection;

    public final LinearLayout llNightRecordingEventContainer;

    public final LinearLayout llVideoCubeContainer;

    public final LinearLayout llWifiBatteryDeviceContainer;

    public final RelativeLayout rlBatteryContainer;

    public final RelativeLayout rlCubeContainer;

    public final RelativeLayout rlDeviceInfoContainer;

    public final RelativeLayout rlEditDeviceLocation;

    public final RelativeLayout rlEditDeviceName;

    public final RelativeLayout rlEventContainer;

    public final RelativeLayout rlRecordingLedContainer;

    public final RelativeLayout rlReverseContainer;

    public final RelativeLayout rlVideoContainer;

    public final RelativeLayout rlWifiContainer;

    public final ImageView setCubePositioningImage;

    public final ImageView setVideoQualityImage;

    public final ImageView showDeviceInfoImage;

    /**
     * A child binding in slot 3, inside the ConstraintLayout in slot 1. It receives the same
     * forwarded calls as the motion-detection binding.
     */
    public final ToolbarDeviceSettingsBinding toolbarDeviceSettings;

    public final TextView txtBattery;

    public final TextView txtChangeWifi;

    public final TextView txtCubePositioningTitle;

    public final TextView txtDeviceInfo;

    public final TextView txtDeviceLocation;

    public final TextView txtDeviceName;

    public final TextView txtEventNotifications;

    public final TextView txtRecordingLed;

    public final TextView txtReverse;

    public final TextView txtSetVideoQuality;

    public final TextView txtVideoQualityTitle;

    public final TextView txtWifiStatus;

    /**
     * Slot 0, the root of the inflated tree. It stays private because nothing but tag clearing
     * touches it.
     */
    private final ScrollView mboundView0;

    /**
     * Slot 1, the tagged container that holds the toolbar include.
     */
    private final ConstraintLayout mboundView1;

    // Track total updates in this binding to know if hasPendingBindings() should be true
    private long mDirtyFlags = -1;

    static {
        sIncludes.setIncludes(1, new String[]{"toolbar_device_settings"}, new int[]{3},
                new int[]{R.layout.toolbar_device_settings});
        sIncludes.setIncludes(2, new String[]{"layout_settings_motion_detection"}, new int[]{4},
                new int[]{R.layout.layout_settings_motion_detection});
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_deviceContainer, 5);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_circleBackground, 6);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_assetBackground, 7);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_asset, 8);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_deviceName, 9);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_editDeviceName, 10);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_editDeviceNameBackground, 11);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_editDeviceName, 12);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_deviceLocation, 13);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_editDeviceLocation, 14);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_editDeviceLocationBackground, 15);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_editDeviceLocation, 16);
        sViewsWithIds.put(R.id.fragment_cube_settings_ll_nightRecordingEventContainer, 17);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_reverseContainer, 18);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_reverse, 19);
        sViewsWithIds.put(R.id.fragment_cube_settings_switch_enableNightVision, 20);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_recordingLedContainer, 21);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_recordingLed, 22);
        sViewsWithIds.put(R.id.fragment_cube_settings_switch_enableRecordingLed, 23);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_eventContainer, 24);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_eventNotifications, 25);
        sViewsWithIds.put(R.id.fragment_cube_settings_switch_enableEventNotifications, 26);
        sViewsWithIds.put(R.id.fragment_cube_settings_ll_videoCubeContainer, 27);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_videoContainer, 28);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_videoQualityTitle, 29);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_setVideoQuality, 30);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_setVideoQuality, 31);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_cubeContainer, 32);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_cubePositioningTitle, 33);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_setCubePositioning, 34);
        sViewsWithIds.put(R.id.fragment_cube_settings_ll_wifiBatteryDeviceContainer, 35);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_wifiContainer, 36);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_changeWifi, 37);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_changeWifi, 38);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_wifiStatus, 39);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_batteryContainer, 40);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_battery, 41);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_batteryRemaining, 42);
        sViewsWithIds.put(R.id.fragment_cube_settings_rl_deviceInfoContainer, 43);
        sViewsWithIds.put(R.id.fragment_cube_settings_text_deviceInfo, 44);
        sViewsWithIds.put(R.id.fragment_cube_settings_image_showDeviceInfo, 45);
        sViewsWithIds.put(R.id.fragment_cube_settings_button_deleteDevice, 46);
    }

    public FragmentCubeSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument is the number of locally observed fields. It is 2 here, matching
        // localFieldId 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2);
        // Walks the tree from root and returns a 47-element array. The tagged views, the includes
        // and the listed ids land at their slot indexes.
        final Object[] bindings = mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds);
        this.assetBackgroundImage = (ImageView) bindings[7];
        this.assetImage = (ImageView) bindings[8];
        this.buttonDeleteDevice = (Button) bindings[46];
        this.changeWifiImage = (ImageView) bindings[38];
        this.circleBackgroundImage = (ImageView) bindings[6];
        this.computerGeneratedEnableEventNotificationsSwitch = (Switch) bindings[26];
        this.computerGeneratedEnableNightVisionSwitch = (Switch) bindings[20];
        this.computerGeneratedTextBatteryRemaining = (TextView) bindings[42];
        this.containerClHome = (ConstraintLayout) bindings[2];
        // Clears the tag the layout used to locate this container, so app code sees a null tag.
        this.containerClHome.setTag(null);
        this.editLocationBackgroundImage = (ImageView) bindings[15];
        this.editLocationImage = (ImageView) bindings[16];
        this.editNameBackgroundImage = (ImageView) bindings[11];
        this.editNameImage = (ImageView) bindings[12];
        this.enableRecordingLedSwitch = (Switch) bindings[23];
        this.layoutContainer = (RelativeLayout) bindings[5];
        this.llNightRecordingEventContainer = (LinearLayout) bindings[17];
        this.llVideoCubeContainer = (LinearLayout) bindings[27];
        this.llWifiBatteryDeviceContainer = (LinearLayout) bindings[35];
        this.rlBatteryContainer = (RelativeLayout) bindings[40];
        this.rlCubeContainer = (RelativeLayout) bindings[32];
        this.rlDeviceInfoContainer = (RelativeLayout) bindings[43];
        this.rlEditDeviceLocation = (RelativeLayout) bindings[14];
        this.rlEditDeviceName = (RelativeLayout) bindings[10];
        this.rlEventContainer = (RelativeLayout) bindings[24];
        this.rlRecordingLedContainer = (RelativeLayout) bindings[21];
        this.rlReverseContainer = (RelativeLayout) bindings[18];
        this.rlVideoContainer = (RelativeLayout) bindings[28];
        this.rlWifiContainer = (RelativeLayout) bindings[36];
        this.setCubePositioningImage = (ImageView) bindings[34];
        this.setVideoQualityImage = (ImageView) bindings[30];
        this.showDeviceInfoImage = (ImageView) bindings[45];
        this.toolbarDeviceSettings = (ToolbarDeviceSettingsBinding) bindings[3];
        // Marks this binding as the child's container, so the child's rebinds are coordinated
        // through this parent.
        setContainedBinding(toolbarDeviceSettings);
        this.txtBattery = (TextView) bindings[41];
        this.txtChangeWifi = (TextView) bindings[37];
        this.txtCubePositioningTitle = (TextView) bindings[33];
        this.txtDeviceInfo = (TextView) bindings[44];
        this.txtDeviceLocation = (TextView) bindings[13];
        this.txtDeviceName = (TextView) bindings[9];
        this.txtEventNotifications = (TextView) bindings[25];
        this.txtRecordingLed = (TextView) bindings[22];
        this.txtReverse = (TextView) bindings[19];
        this.txtSetVideoQuality = (TextView) bindings[31];
        this.txtVideoQualityTitle = (TextView) bindings[29];
        this.txtWifiStatus = (TextView) bindings[39];
        this.layoutSettingsMotionDetection = (SettingsMotionDetectionBinding) bindings[4];
        // This must come before invalidateAll below, which dereferences both include fields.
        // Calling invalidateAll earlier would throw NullPointerException.
        setContainedBinding(layoutSettingsMotionDetection);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view, so a later lookup from that view returns this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the bit above the two child bits. Example: after construction the flags are
            // 0x4; a toolbar change ORs in 0x2, giving 0x6, and executeBindings resets them to 0.
            mDirtyFlags = 0x4L;
        }
        // Both children are invalidated as well, so one call rebinds the whole tree, not just this
        // level.
        toolbarDeviceSettings.invalidateAll();
        layoutSettingsMotionDetection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent still reports pending work when its own flags are zero if either child has
        // unexecuted bindings.
        if (toolbarDeviceSettings.hasPendingBindings()) {
            return true;
        }
        if (layoutSettingsMotionDetection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded to the children, so the included layouts observe with the same owner as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarDeviceSettings.setLifecycleOwner(lifecycleOwner);
        layoutSettingsMotionDetection.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the motion-detection binding and 1 is the toolbar. Any other id falls
        // through to false, which means no change is recorded.
        switch (localFieldId) {
            case 0:
                return onChangeLayoutSettingsMotionDetection((SettingsMotionDetectionBinding) object,
                        fieldId);
            case 1:
                return onChangeToolbarDeviceSettings((ToolbarDeviceSettingsBinding) object,
                        fieldId);
        }
        return false;
    }

    private boolean onChangeLayoutSettingsMotionDetection(
            SettingsMotionDetectionBinding LayoutSettingsMotionDetection, int fieldId) {
        // Only fieldId 0, which is treated as "whole object changed", is handled. It sets bit 0x1,
        // and returning true reports the change so a rebind gets scheduled. Other field ids return
        // false and leave the flags untouched.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbarDeviceSettings(
            ToolbarDeviceSettingsBinding ToolbarDeviceSettings, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 is kept separate from the motion-detection bit 0x1, so each child's
                // change is recorded independently.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset under one lock. A change that arrives after this block sets
        // a fresh bit and so triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This layout binds no expressions to its own views. The pass only runs the children's
        // pending bindings, toolbar first and then motion detection.
        executeBindingsOn(toolbarDeviceSettings);
        executeBindingsOn(layoutSettingsMotionDetection);
    }
}
