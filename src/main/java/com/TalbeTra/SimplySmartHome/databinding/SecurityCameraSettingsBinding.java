/*
 * Holds references to the views of a security camera settings screen, plus the bindings of two
 * included layouts: a device settings toolbar and a motion detection section. The constructor
 * fills every field from one 50-slot array returned by mapBindings and registers both included
 * bindings as children. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each act on this binding's own flags or state first and then on the toolbar and motion detection
 * bindings, in that order. Each child has its own dirty bit, set through onFieldChange, and a
 * third bit marks a full rebind.
 */
package com.TalbeTra.SimplySmartHome.databinding;

import android.view.View;

public class SecurityCameraSettingsBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size of 50 equals the slot count given to mapBindings. Each setIncludes entry is
        // keyed by the slot of the view that holds the include, so the order of the entries does
        // not matter: slot 2 holds the motion detection include bound to slot 4, and slot 1 holds
        // the toolbar include bound to slot 3.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(50);
        sIncludes.setIncludes(2, new String[] {"layout_settings_motion_detection"}, new int[] {4}, new int[] {com.TalbeTra.SimplySmartHome.R.layout.layout_settings_motion_detection});
        sIncludes.setIncludes(1, new String[] {"toolbar_device_settings"}, new int[] {3}, new int[] {com.TalbeTra.SimplySmartHome.R.layout.toolbar_device_settings});
        // Ids map to slots 5 to 49, after the five slots 0 to 4 found through tags and includes.
        // Adding a view needs a new slot here, a higher value for both counts of 50, and a
        // matching cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_deviceContainer, 5);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_asset, 6);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_firmware, 7);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_deviceName, 8);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_editDeviceName, 9);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_editDeviceName, 10);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_deviceLocation, 11);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_editDeviceLocation, 12);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_editDeviceLocation, 13);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_ll_nightRecordingEventContainer, 14);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_enableNightVisionContainer, 15);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_enableNightVision, 16);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_switch_enableNightVision, 17);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_EnableRecordingLedContainer, 18);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_recordingLed, 19);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_switch_enableRecordingLed, 20);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_enableEventNotificationsContainer, 21);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_eventNotifications, 22);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_switch_enableEventNotifications, 23);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_ll_videoSecurityCameraContainer, 24);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_setVideoQualityContainer, 25);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_videoQualityTitle, 26);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_setVideoQuality, 27);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_setVideoQuality, 28);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_setCameraPositioningContainer, 29);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_setCameraPositioningTitle, 30);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_setCameraPositioning, 31);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_ll_wifiBatteryDeviceContainer, 32);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_changeWifiContainer, 33);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_changeWifi, 34);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_wifiName, 35);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_changeWifi, 36);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_wifiStatus, 37);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_batteryContainer, 38);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_battery, 39);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_batteryRemaining, 40);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_showDeviceInfoContainer, 41);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_deviceInfo, 42);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_showDeviceInfo, 43);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_rl_showDeviceAssociationContainer, 44);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_text_deviceAssociation, 45);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_image_showDeviceAssociation, 46);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_button_deleteDevice, 47);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_button_deleteDevice_image, 48);
        sViewsWithIds.put(com.TalbeTra.SimplySmartHome.R.id.fragment_security_camera_settings_button_deleteDevice_text, 49);
    }
    // views
    public final android.widget.RelativeLayout batteryContainer;
    public final android.widget.TextView batteryRemainingText;
    public final android.widget.TextView batteryText;
    public final android.widget.ImageView assetImage;
    public final android.widget.ImageView changeWifiImage;
    public final android.widget.TextView changeWifiText;
    public final android.widget.RelativeLayout changeWifiContainer;
    public final android.widget.RelativeLayout deleteDeviceContainer;
    public final android.widget.TextView deleteDeviceText;
    public final android.widget.ImageView deleteDeviceImage;
    public final android.widget.RelativeLayout deviceContainer;
    public final android.widget.TextView deviceAssociationText;
    public final android.widget.TextView deviceInfoText;
    public final android.widget.TextView deviceLocationText;
    public final android.widget.TextView deviceNameText;
    public final android.widget.RelativeLayout editDeviceLocationContainer;
    public final android.widget.ImageView editDeviceLocationImage;
    public final android.widget.RelativeLayout editDeviceNameContainer;
    public final android.widget.ImageView editDeviceNameImage;
    public final android.widget.RelativeLayout enableEventNotificationsContainer;
    public final android.widget.Switch enableEventNotificationsSwitch;
    public final android.widget.TextView enableNightVisionText;
    public final android.widget.RelativeLayout enableNightVisionContainer;
    public final android.widget.Switch enableNightVisionSwitch;
    public final android.widget.RelativeLayout enableRecordingLedContainer;
    public final android.widget.Switch enableRecordingLedSwitch;
    public final android.widget.TextView eventNotificationsText;
    public final android.widget.TextView firmwareText;
    /**
     * This is the binding of the included motion detection layout, not a view. Its pending work
     * runs inside this binding's executeBindings.
     */
    public final com.TalbeTra.SimplySmartHome.databinding.SettingsMotionDetectionBinding motionDetectionBinding;
    public final android.widget.LinearLayout nightRecordingContainer;
    public final android.widget.TextView recordingLedText;
    public final android.widget.ImageView setCameraPositioningImage;
    public final android.widget.TextView setCameraPositioningTitle;
    public final android.widget.RelativeLayout setCameraPositioningContainer;
    public final android.widget.TextView setVideoQualityText;
    public final android.widget.ImageView setVideoQualityImage;
    public final android.widget.RelativeLayout setVideoQualityContainer;
    public final android.widget.ImageView showDeviceAssociationImage;
    public final android.widget.RelativeLayout showDeviceAssociationContainer;
    public final android.widget.ImageView showDeviceInfoImage;
    public final android.widget.RelativeLayout showDeviceInfoContainer;
    public final android.widget.TextView videoQualityTitle;
    public final android.widget.LinearLayout videoSecurityCameraContainer;
    public final android.widget.TextView wifiNameText;
    public final android.widget.LinearLayout wifiBatteryDeviceContainer;
    public final android.widget.TextView wifiStatusText;
    /**
     * This is the binding of the included toolbar layout. Like motionDetectionBinding, it gets the
     * invalidate, pending check, lifecycle owner and execute calls from this class.
     */
    public final com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding toolbarBinding;
    /**
     * The main container, scroll view and root layout fill slots 2, 0 and 1. All three were found
     * by binding tags, so the constructor clears their tags.
     */
    public final android.support.constraint.ConstraintLayout mainContainer;
    private final android.widget.ScrollView scrollView;
    private final android.support.constraint.ConstraintLayout rootLayout;

    public SecurityCameraSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observed local fields: local field 0 is the toolbar binding and
        // local field 1 is the motion detection binding, as matched in onFieldChange.
        super(bindingComponent, root, 2);
        // Slot layout: 0 is the scroll view root, 1 is the root layout, 2 is the main container, 3
        // is the toolbar binding, 4 is the motion detection binding, and 5 to 49 are the id views.
        // A cast that no longer matches the layout throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds);
        this.batteryContainer = ((android.widget.RelativeLayout) bindings[38]);
        this.batteryRemainingText = ((android.widget.TextView) bindings[40]);
        this.batteryText = ((android.widget.TextView) bindings[39]);
        this.assetImage = ((android.widget.ImageView) bindings[6]);
        this.changeWifiImage = ((android.widget.ImageView) bindings[36]);
        this.changeWifiText = ((android.widget.TextView) bindings[34]);
        this.changeWifiContainer = ((android.widget.RelativeLayout) bindings[33]);
        this.deleteDeviceContainer = ((android.widget.RelativeLayout) bindings[47]);
        this.deleteDeviceText = ((android.widget.TextView) bindings[49]);
        this.deleteDeviceImage = ((android.widget.ImageView) bindings[48]);
        this.deviceContainer = ((android.widget.RelativeLayout) bindings[5]);
        this.deviceAssociationText = ((android.widget.TextView) bindings[45]);
        this.deviceInfoText = ((android.widget.TextView) bindings[42]);
        this.deviceLocationText = ((android.widget.TextView) bindings[11]);
        this.deviceNameText = ((android.widget.TextView) bindings[8]);
        this.editDeviceLocationContainer = ((android.widget.RelativeLayout) bindings[12]);
        this.editDeviceLocationImage = ((android.widget.ImageView) bindings[13]);
        this.editDeviceNameContainer = ((android.widget.RelativeLayout) bindings[9]);
        this.editDeviceNameImage = ((android.widget.ImageView) bindings[10]);
        this.enableEventNotificationsContainer = ((android.widget.RelativeLayout) bindings[21]);
        // Switches are only exposed as views. This class sets no listener and no checked state on
        // them.
        this.enableEventNotificationsSwitch = ((android.widget.Switch) bindings[23]);
        this.enableNightVisionText = ((android.widget.TextView) bindings[16]);
        this.enableNightVisionContainer = ((android.widget.RelativeLayout) bindings[15]);
        this.enableNightVisionSwitch = ((android.widget.Switch) bindings[17]);
        this.enableRecordingLedContainer = ((android.widget.RelativeLayout) bindings[18]);
        this.enableRecordingLedSwitch = ((android.widget.Switch) bindings[20]);
        this.eventNotificationsText = ((android.widget.TextView) bindings[22]);
        this.firmwareText = ((android.widget.TextView) bindings[7]);
        this.motionDetectionBinding = ((com.TalbeTra.SimplySmartHome.databinding.SettingsMotionDetectionBinding) bindings[4]);
        // Registered as a child right after it is read, so the library sends the motion detection
        // binding's rebind requests through this binding.
        setContainedBinding(this.motionDetectionBinding);
        this.nightRecordingContainer = ((android.widget.LinearLayout) bindings[14]);
        this.recordingLedText = ((android.widget.TextView) bindings[19]);
        this.setCameraPositioningImage = ((android.widget.ImageView) bindings[31]);
        this.setCameraPositioningTitle = ((android.widget.TextView) bindings[30]);
        this.setCameraPositioningContainer = ((android.widget.RelativeLayout) bindings[29]);
        this.setVideoQualityText = ((android.widget.TextView) bindings[28]);
        this.setVideoQualityImage = ((android.widget.ImageView) bindings[27]);
        this.setVideoQualityContainer = ((android.widget.RelativeLayout) bindings[25]);
        this.showDeviceAssociationImage = ((android.widget.ImageView) bindings[46]);
        this.showDeviceAssociationContainer = ((android.widget.RelativeLayout) bindings[44]);
        this.showDeviceInfoImage = ((android.widget.ImageView) bindings[43]);
        this.showDeviceInfoContainer = ((android.widget.RelativeLayout) bindings[41]);
        this.videoQualityTitle = ((android.widget.TextView) bindings[26]);
        this.videoSecurityCameraContainer = ((android.widget.LinearLayout) bindings[24]);
        this.wifiNameText = ((android.widget.TextView) bindings[35]);
        this.wifiBatteryDeviceContainer = ((android.widget.LinearLayout) bindings[32]);
        this.wifiStatusText = ((android.widget.TextView) bindings[37]);
        this.toolbarBinding = ((com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) bindings[3]);
        // The toolbar is registered the same way, so requests from either included layout end up
        // scheduling this binding's pass.
        setContainedBinding(this.toolbarBinding);
        this.mainContainer = ((android.support.constraint.ConstraintLayout) bindings[2]);
        // The tag of each slot found by tag is cleared once it has been mapped. Views found by id
        // in sViewsWithIds are not touched.
        this.mainContainer.setTag(null);
        this.scrollView = ((android.widget.ScrollView) bindings[0]);
        this.scrollView.setTag(null);
        this.rootLayout = ((android.support.constraint.ConstraintLayout) bindings[1]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This call must come last, because invalidateAll dereferences both included bindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 marks a full rebind and replaces any pending bits. Bit 0x1 is the toolbar
            // change bit and bit 0x2 is the motion detection change bit.
            mDirtyFlags = 0x4L;
        }
        // Both children are invalidated before requestRebind, so the scheduled pass rebinds them
        // too.
        toolbarBinding.invalidateAll();
        motionDetectionBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar is checked before motion detection, and the method returns at the first one
        // with pending work. It returns false only when this binding and both children are clean.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (motionDetectionBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
        // Both children get the same owner, so all three bindings observe on this screen's
        // lifecycle.
        motionDetectionBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        // Local field ids 0 and 1 are the only ones handled. Any other id returns false without
        // touching the flags.
        case 0 :
            return onChangeToolbarBinding((com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding) object, fieldId);
        case 1 :
            return onChangeMotionDetectionBinding((com.TalbeTra.SimplySmartHome.databinding.SettingsMotionDetectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarBinding(com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding ToolbarBinding, int fieldId) {
        // For the whole-object change id 0, this sets bit 0x1 and returns true; any other field id
        // returns false. For example, with flags at 0, a toolbar change makes them 0x1, and
        // hasPendingBindings then returns true.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMotionDetectionBinding(com.TalbeTra.SimplySmartHome.databinding.SettingsMotionDetectionBinding MotionDetectionBinding, int fieldId) {
        // Same rule as for the toolbar, but with bit 0x2. If both children change after a pass,
        // the flags go from 0 to 0x1 and then to 0x3.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a mark set by another thread
            // after the clear is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The children run in the same order that hasPendingBindings checks them, toolbar before
        // motion detection. Nothing else here writes to a view.
        this.executeBindingsOn(toolbarBinding);
        this.executeBindingsOn(motionDetectionBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
