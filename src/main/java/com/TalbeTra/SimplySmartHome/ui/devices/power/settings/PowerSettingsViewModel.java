/*
 * Holds the state and actions behind the power settings screen. The fragment must call setDeviceId
 * and setNavigator first: data getters look the device up in the device cache by id, and dialogs
 * and navigation use the fragment manager. Outlet names, locations and the deletion flag are
 * published through SingleLiveEvent fields that the fragment observes. Expand and collapse of the
 * two timer sections and the welcome-home section is tracked in Boolean flags and applied to the
 * fragment's ConstraintLayout as fixed heights with an animated transition.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.power.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentManager;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.data.PowerDeviceData;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.settings.DoorbellSettingsFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.power.deviceinfo.PowerDeviceInfoFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

public class PowerSettingsViewModel extends AndroidViewModel {
    /**
     * Null until setDeviceId is called, and lookups use whatever value it holds.
     */
    private String deviceId;
    private FragmentManager navigator;
    /**
     * The device data from the most recent loadDevice call, overwritten on each lookup.
     */
    private PowerDeviceData device;
    /**
     * Set by collapseTimers only; the toggle methods build their own ConstraintSet each time.
     */
    private ConstraintSet constraintSet;

    /**
     * These events have no value until refreshState or an edit posts one.
     */
    final SingleLiveEvent<String> firstOutletName = new SingleLiveEvent<>();
    final SingleLiveEvent<String> firstOutletLocation = new SingleLiveEvent<>();
    final SingleLiveEvent<String> secondOutletName = new SingleLiveEvent<>();
    final SingleLiveEvent<String> secondOutletLocation = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> deviceDeleted = new SingleLiveEvent<>();

    /**
     * The Long flags are private and never reassigned here, so an expanded timer always uses the
     * 835 height branch rather than 1350.
     */
    private Boolean timer1Expanded = false;
    private Boolean timer1Long = false;
    private Boolean timer2Expanded = false;
    private Boolean timer2Long = false;
    private Boolean welcomeHomeExpanded = false;

    public PowerSettingsViewModel(Application application) {
        super(application);
    }

    /**
     * Calls loadDevice four times, each a new cache lookup. The second outlet is filled with the
     * same device name and room as the first.
     */
    public void refreshState() {
        firstOutletName.setValue(loadDevice().getDeviceName());
        firstOutletLocation.setValue(loadDevice().getRoomName());
        secondOutletName.setValue(loadDevice().getDeviceName());
        secondOutletLocation.setValue(loadDevice().getRoomName());
        deviceDeleted.setValue(false);
    }

    // Data methods
    private PowerDeviceData loadDevice() {
        // A fresh cache lookup on each call. The cast requires the stored settings to be
        // PowerDeviceData.
        device = (PowerDeviceData)DeviceCache.getInstance().findDevice(getDeviceId()).getSettings();

        return device;
    }

    /**
     * The fragment sends this type's name to the location picker as the device-type extra.
     */
    public DeviceType getCommTransport() {
        return loadDevice().getDeviceType();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;

    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setNavigator( FragmentManager navigator) {
        this.navigator = navigator;
    }

    /**
     * Always returns null, which the fragment sets as the Wi-Fi status text.
     */
    public String getSubtitle() {
        String result;

        result = null;

        return result;
    }

    /**
     * Clones the current constraints so that only the three heights change. 229 is the collapsed
     * height that every toggle uses. The change is applied without a transition, so the initial
     * collapse is not animated.
     */
    public void collapseTimers(ConstraintLayout root,int timer1Layout,int timer2Layout,int welcomeHomeLayout) {
        constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        constraintSet.constrainHeight(timer1Layout, 229);
        constraintSet.constrainHeight(timer2Layout, 229);
        constraintSet.constrainHeight(welcomeHomeLayout, 229);
        constraintSet.applyTo(root);
    }

    /**
     * Example: the first tap flips timer1Expanded to true and sets timer 1 to 835. It resets timer
     * 2 and welcome home to 229 only if they are collapsed, so an expanded one keeps its current
     * height. A second tap sets timer 1 back to 229 and switches the arrow to the expand-more
     * icon.
     */
    public void toggleTimer1(View view,ConstraintLayout root,int timer1Layout,int timer2Layout,int welcomeHomeLayout) {

        timer1Expanded = !timer1Expanded;
        // The arrow is searched inside the tapped header view, so the header layout must contain
        // an ImageView with this id.
        ImageView arrowImage = view.findViewById(R.id.layout_settings_timer_image_arrow);
        ConstraintSet set = new ConstraintSet();
        if (timer1Expanded) {
            set.clone(root);
            // Shrink the other two timers
            if (timer1Long) {
                set.constrainHeight(timer1Layout, 1350);
            } else {
                set.constrainHeight(timer1Layout, 835);
            }
            if (!timer2Expanded) {
                set.constrainHeight(timer2Layout, 229);
            }
            if (!welcomeHomeExpanded) {
                set.constrainHeight(welcomeHomeLayout, 229);
            }
            // beginDelayedTransition must run before applyTo so that the height change is animated
            // instead of jumping.
            TransitionManager.beginDelayedTransition(root);
            set.applyTo(root);

            // The arrow shows the expand-less icon while the section is expanded and the
            // expand-more icon while it is collapsed.
            arrowImage.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_less));
        } else {
            set.clone(root);
            set.constrainHeight(timer1Layout, 229);
            if (!timer2Expanded) {
                set.constrainHeight(timer2Layout, 229);
            }
            if (!welcomeHomeExpanded) {
                set.constrainHeight(welcomeHomeLayout, 229);
            }
            TransitionManager.beginDelayedTransition(root);
            set.applyTo(root);

            arrowImage.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_more));
        }

    }

    /**
     * Works like toggleTimer1 for the second timer, using timer2Expanded and timer2Long and the
     * same 229, 835 and 1350 heights.
     */
    public void toggleTimer2(View view,ConstraintLayout root,int timer1Layout,int timer2Layout,int welcomeHomeLayout) {

        timer2Expanded = !timer2Expanded;
        ImageView arrowImage = view.findViewById(R.id.layout_settings_timer_image_arrow);
        ConstraintSet set = new ConstraintSet();
        if (timer2Expanded) {
            set.clone(root);
            // Shrink the other two timers
            if (!timer1Expanded) {
                set.constrainHeight(timer1Layout, 229);
            }
            if (timer2Long) {
                set.constrainHeight(timer2Layout, 1350);
            } else {
                set.constrainHeight(timer2Layout, 835);
            }
            if (!welcomeHomeExpanded) {
                set.constrainHeight(welcomeHomeLayout, 229);
            }
            TransitionManager.beginDelayedTransition(root);
            set.applyTo(root);

            arrowImage.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_less));
        } else {
            set.clone(root);
            if (!timer1Expanded) {
                set.constrainHeight(timer1Layout, 229);
            }
            set.constrainHeight(timer2Layout, 229);
            if (!welcomeHomeExpanded) {
                set.constrainHeight(welcomeHomeLayout, 229);
            }
            TransitionManager.beginDelayedTransition(root);
            set.applyTo(root);

            arrowImage.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_more));
        }

    }

    /**
     * The expanded welcome-home height is 1300. Timers are reset to 229 only when they are not
     * expanded, following the same rule as the timer toggles.
     */
    public void toggleWelcomeHome(View view,ConstraintLayout root,int timer1Layout,int timer2Layout,int welcomeHomeLayout) {

        welcomeHomeExpanded = !welcomeHomeExpanded;
        ConstraintSet set = new ConstraintSet();
        set.clone(root);

        // Looks for the welcome-home arrow id, unlike the timer headers, which use the timer arrow
        // id.
        ImageView arrowImage = view.findViewById(R.id.layout_settings_welcome_home_image_arrow);
        if (welcomeHomeExpanded) {

            arrowImage.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_less));

            if (!timer1Expanded) {
                set.constrainHeight(timer1Layout, 229);
            }
            if (!timer2Expanded) {
                set.constrainHeight(timer2Layout, 229);
            }
            set.constrainHeight(welcomeHomeLayout, 1300);

            TransitionManager.beginDelayedTransition(root);
            set.applyTo(root);


         } else {
            arrowImage.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_more));

            if (!timer1Expanded) {
                set.constrainHeight(timer1Layout, 229);
            }
            if (!timer2Expanded) {
                set.constrainHeight(timer2Layout, 229);
            }
            // Collapsing always returns welcome home to 229, whatever the timers' state.
            set.constrainHeight(welcomeHomeLayout, 229);

            TransitionManager.beginDelayedTransition(root);
            set.applyTo(root);

        }
    }


    /**
     * Empty body. The fragment wires the timer and welcome-home switches to this handler and the
     * other two.
     */
    public void onTimer1Switched(CompoundButton buttonView, boolean isChecked) {
        // TODO: Add functionality
    }

    public void onTimer2Switched(CompoundButton buttonView, boolean isChecked) {
        // TODO: Add functionality

    }

    public void onWelcomeHomeSwitched(CompoundButton buttonView, boolean isChecked) {
        // TODO: Add functionality
    }

    /**
     * Only shows a toast; nothing is written to the device or the cache.
     */
    public void onSaveClicked(View view) {
        // TODO: Add functionality
        Toaster.show("Settings Saved", 3000, true);

    }

    // Launches the ConnectToWifiActivity
    public void onWifiClicked(View view) {
        Intent intent = new Intent(ApplicationData.getAppContext(), ConnectToWifiActivity.class);
        // The NEW_TASK flag is needed because the activity is started from the application context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationData.getAppContext().startActivity(intent);
    }

    public void onDeviceInfoClicked(View view) {
        Bundle bundle = new Bundle();
        // Forwards the id under the same key that the device-info fragment reads from its
        // arguments.
        bundle.putString("bundle.device.id", deviceId);

        PowerDeviceInfoFragment fragment = new PowerDeviceInfoFragment();
        fragment.setArguments(bundle);

        // Adds the transaction to the back stack so that the info screen's popBackStack returns
        // here. The stack entry takes the settings fragment's tag.
        navigator.beginTransaction().replace(R.id.container,fragment).addToBackStack(PowerSettingsFragment.TAG).commit();
    }

    public void onNoopClicked(View view) {
        // Do Nothing
        // TODO: Add functionality
    }

    /**
     * Any view id other than the two edit-name images is ignored.
     */
    private void updateOutletName(View view, String name) {
        switch (view.getId()) {
            case R.id.fragment_power_settings_image_editFirstOutletDeviceName:
                firstOutletName.setValue(name);
                break;
            case R.id.fragment_power_settings_image_editSecondOutletDeviceName:
                secondOutletName.setValue(name);
                break;
        }
    }

    public void onEditOutletName(View view) {

        // Both listeners call updateOutletName with the same tapped view, so the view id chooses
        // which outlet is updated on save. Cancelling leaves the current value unchanged.
        NameDialog.TextInputListener nameChangeListener = new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String text) {
                updateOutletName(view, text);
            }

            @Override
            public void onCancelled() { /* Nothing to do here */ }
        };

        NameDialog.TextInputListener listener = new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String text) {
                updateOutletName(view, text);
            }

            @Override
            public void onCancelled() { /* Nothing to do here */ }
        };

        switch (view.getId()) {
            case R.id.fragment_power_settings_image_editFirstOutletDeviceName:
                // The dialog is pre-filled with the current event value, which is null if
                // refreshState has not run.
                NameDialog.newInstanceWithDeviceName(firstOutletName.getValue(), nameChangeListener).build().show(navigator, PowerSettingsFragment.TAG);
                break;
            case R.id.fragment_power_settings_image_editSecondOutletDeviceName:
                NameDialog.newInstanceWithDeviceName(secondOutletName.getValue(), listener).build().show(navigator, PowerSettingsFragment.TAG);
                break;
        }
    }

    /**
     * objectId is the view id sent to the location picker and returned in its result. Unknown ids,
     * including the default 0, change nothing.
     */
    public void updateOutletLocation(String location, int objectId) {
        switch (objectId) {
            case R.id.fragment_power_settings_image_editFirstOutletDeviceLocation:
                firstOutletLocation.setValue(location);
                break;
            case R.id.fragment_power_settings_image_editSecondOutletDeviceLocation:
                secondOutletLocation.setValue(location);
                break;
            default: /* Nothing to do here */
        }
    }


    /**
     * The dialog has three outcomes. Positive removes the device from the cache and posts
     * deletion. Negative only shows a toast. Neutral calls removeDeviceLocally without posting
     * deletion, so the screen stays open.
     */
    public void onDeleteClicked(View view) {
        // Prompt for confirmation
        ConfirmationDialog.create(ApplicationData.getAppContext().getResources().getString(R.string.text_delete_device),
                ApplicationData.getAppContext().getResources().getString(R.string.btn_cancel),
                ApplicationData.getAppContext().getResources().getString(R.string.btn_unpair), new ConfirmationDialog.Callback() {
            @Override
            public void onPositive() {
                Toaster.show("DELETE", 3000, true);
                // Delete Device from the cache
                DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));

                // Notify observers that the device has been removed
                deviceDeleted.setValue(true);
            }

            @Override
            public void onNegative() {
                Toaster.show("CANCEL", 3000, true);

            }

            @Override
            public void onNeutral() {
                // Looks the device up again by id when the button is pressed.
                DeviceCache.getInstance().removeDeviceLocally(DeviceCache.getInstance().findDevice(deviceId));
            }


        }).build().show(navigator, DoorbellSettingsFragment.TAG);
    }
}
