/*
 * Holds the state and handlers of the light bright settings screen. Name and location are events
 * the fragment observes. refresh fills them from the cached device found by the id the fragment
 * sets, and the rename dialog and location picker result change them later. Two timer sections and
 * a welcome home section expand and collapse by cloning the live layout into a ConstraintSet and
 * changing heights. Per-section flags keep one toggle from collapsing another expanded section.
 * Back and delete confirmations raise closeEvent, and device info opens in the shared container
 * through the fragment's manager.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.lightbright.settings;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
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
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.commtransports.connection.ConnectionManager;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.devices.doorbell.settings.DoorbellSettingsFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.lightbright.deviceinfo.LightBrightDeviceInfoFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

public class LightBrightSettingsViewModel extends AndroidViewModel {
    //////////////////////////////////////////////////////////////////////
    // Live Data
    //////////////////////////////////////////////////////////////////////

    final SingleLiveEvent<String> deviceName = new SingleLiveEvent<>();
    final SingleLiveEvent<String> deviceLocation = new SingleLiveEvent<>();
    /**
     * True asks the fragment to go back; refresh resets it to false, which the fragment ignores.
     */
    final SingleLiveEvent<Boolean> closeEvent = new SingleLiveEvent<>();

    //////////////////////////////////////////////////////////////////////
    // Data
    //////////////////////////////////////////////////////////////////////

    private String deviceId = null;
    /**
     * Supplied by the fragment; both dialogs and the device info transaction need it set first.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Set only by applyConstraints; the toggle methods build their own local sets.
     */
    private ConstraintSet constraintSet = null;
    /**
     * Overwritten by every getDevice call with the latest settings from the cache.
     */
    private DeviceData device = null;

    //////////////////////////////////////////////////////////////////////
    // State
    //////////////////////////////////////////////////////////////////////

    private Boolean timer1Expanded = false;
    /**
     * When true, an expanded timer 1 uses height 1350 instead of 835.
     */
    private Boolean timer1Extended = false;  // extend more view
    private Boolean timer2Expanded = false;
    private Boolean timer2Extended = false;  // extend more view
    /**
     * Lets the timer toggles skip resetting welcome home while it is open at 1300.
     */
    private Boolean welcomeHomeExpanded = false;

    //////////////////////////////////////////////////////////////////////
    // Life Cycle
    //////////////////////////////////////////////////////////////////////

    public LightBrightSettingsViewModel(Application application) {
        super(application);
    }

    //////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////

    public void refresh() {
        // Each getDevice call repeats the cache lookup by deviceId.
        deviceName.setValue(getDevice().getDeviceName());
        deviceLocation.setValue(getDevice().getRoomName());

        // Seeds closeEvent with false so the fragment's observer stays on the screen.
        closeEvent.setValue(false);
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Clones the layout's current constraints so only the heights change. It sets each section to
     * 229, the collapsed height all toggles return to; constrainHeight takes pixels.
     */
    public void applyConstraints(ConstraintLayout layout, int timer1Id, int timer2Id, int welcomeHomeId) {
        constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.constrainHeight(timer1Id, 229);
        constraintSet.constrainHeight(timer2Id, 229);
        constraintSet.constrainHeight(welcomeHomeId, 229);
        constraintSet.applyTo(layout);
    }

    /**
     * Flips timer1Expanded, then clones the live layout and sets timer 1 to 835, 1350 or 229. It
     * re-applies 229 to each other section not marked expanded and animates the change. Example:
     * with timer 2 open at 835 and everything else closed, tapping timer 1 sets it to 835 and
     * welcome home to 229. Timer 2 keeps 835 from the clone, and the arrow becomes expand-less.
     */
    public void toggleTimer1(View v, ConstraintLayout layout, int timer1Id, int timer2Id, int welcomeHomeId) {
        timer1Expanded = !timer1Expanded;
        // v is the tapped timer layout, so the arrow is found inside that timer; both timers use
        // the same arrow id.
        ImageView imageArrow = v.findViewById(R.id.layout_settings_timer_image_arrow);

        ConstraintSet constraintSet = new ConstraintSet();
        if(timer1Expanded) {
            constraintSet.clone(layout);
            if(timer1Extended) {
                constraintSet.constrainHeight(timer1Id, 1350);
            } else {
                constraintSet.constrainHeight(timer1Id, 835);
            }

            if(!timer2Expanded) {
                constraintSet.constrainHeight(timer2Id, 229);
            }

            if(!welcomeHomeExpanded) {
                constraintSet.constrainHeight(welcomeHomeId, 229);
            }

            // beginDelayedTransition must come before applyTo so the height change animates
            // instead of jumping.
            TransitionManager.beginDelayedTransition(layout);
            constraintSet.applyTo(layout);

            imageArrow.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_less));
        } else {
            constraintSet.clone(layout);
            constraintSet.constrainHeight(timer1Id, 229);

            if(!timer2Expanded) {
                constraintSet.constrainHeight(timer2Id, 229);
            }

            if(!welcomeHomeExpanded) {
                constraintSet.constrainHeight(welcomeHomeId, 229);
            }

            TransitionManager.beginDelayedTransition(layout);
            constraintSet.applyTo(layout);

            imageArrow.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_more));
        }
    }

    /**
     * Same steps as toggleTimer1 for timer 2, using timer2Expanded and timer2Extended and leaving
     * an expanded timer 1 untouched.
     */
    public void toggleTimer2(View v, ConstraintLayout layout, int timer1Id, int timer2Id, int welcomeHomeId) {
        timer2Expanded = !timer2Expanded;
        ImageView imageArrow = v.findViewById(R.id.layout_settings_timer_image_arrow);

        ConstraintSet constraintSet = new ConstraintSet();
        if(timer2Expanded) {
            constraintSet.clone(layout);

            if(!timer1Expanded) {
                constraintSet.constrainHeight(timer1Id, 229);
            }

            // Example: timer2Extended false gives 835; true gives 1350.
            if(timer2Extended) {
                constraintSet.constrainHeight(timer2Id, 1350);
            } else {
                constraintSet.constrainHeight(timer2Id, 835);
            }

            if(!welcomeHomeExpanded) {
                constraintSet.constrainHeight(welcomeHomeId, 229);
            }

            TransitionManager.beginDelayedTransition(layout);
            constraintSet.applyTo(layout);

            imageArrow.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_less));
        } else {
            constraintSet.clone(layout);

            if(!timer1Expanded) {
                constraintSet.constrainHeight(timer1Id, 229);
            }

            constraintSet.constrainHeight(timer2Id, 229);

            if(!welcomeHomeExpanded) {
                constraintSet.constrainHeight(welcomeHomeId, 229);
            }

            TransitionManager.beginDelayedTransition(layout);
            constraintSet.applyTo(layout);

            imageArrow.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_more));
        }
    }

    /**
     * Same pattern for welcome home. The clone is taken before the branch, the expanded height is
     * 1300 and the collapsed height is 229, and each timer not marked expanded is reset to 229.
     */
    public void toggleWelcomeHome(View v, ConstraintLayout layout, int timer1Id, int timer2Id, int welcomeHomeId) {
        welcomeHomeExpanded = !welcomeHomeExpanded;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);

        // Welcome home has its own arrow id, looked up inside the tapped layout v.
        ImageView welcomeHomeArrow = v.findViewById(R.id.layout_settings_welcome_home_image_arrow);

        if(welcomeHomeExpanded) {
            welcomeHomeArrow.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_less));

            if(!timer1Expanded) {
                constraintSet.constrainHeight(timer1Id, 229);
            }

            if(!timer2Expanded) {
                constraintSet.constrainHeight(timer2Id, 229);
            }

            constraintSet.constrainHeight(welcomeHomeId, 1300);

            TransitionManager.beginDelayedTransition(layout);
            constraintSet.applyTo(layout);
        } else {
            welcomeHomeArrow.setImageDrawable(ApplicationData.getAppContext().getResources().getDrawable(R.drawable.ic_expand_more));

            if(!timer1Expanded) {
                constraintSet.constrainHeight(timer1Id, 229);
            }

            if(!timer2Expanded) {
                constraintSet.constrainHeight(timer2Id, 229);
            }

            constraintSet.constrainHeight(welcomeHomeId, 229);

            TransitionManager.beginDelayedTransition(layout);
            constraintSet.applyTo(layout);
        }
    }

    /**
     * The cached device's data: a light's LightDeviceData or a bright's BrightDeviceData, both
     * shown on this screen.
     */
    private DeviceData getDevice() {
        // Looks the device up in the cache on every call and keeps its settings in device;
        // deviceId must be set first.
        device = DeviceCache.getInstance().findDevice(getDeviceId()).getSettings();
        return device;
    }

    public DeviceType getDeviceType() {
        return getDevice().getDeviceType();
    }

    private void setDeviceName(String name) {
        deviceName.setValue(name);
    }

    //////////////////////////////////////////////////////////////////////
    // Listeners
    //////////////////////////////////////////////////////////////////////

    public void onBackClick(View v) {
        // The positive choice sets closeEvent true, which makes the fragment go back. The negative
        // one shows a short toast and the screen stays.
        ConfirmationDialog
                .create(
                        ApplicationData.getAppContext().getResources().getString(R.string.title_changes_not_saved),
                        ApplicationData.getAppContext().getResources().getString(R.string.btn_cancel),
                        ApplicationData.getAppContext().getResources().getString(R.string.btn_continue),
                        new ConfirmationDialog.Callback() {
                            @Override
                            public void onPositive() {
                                closeEvent.setValue(true); // onback
                            }

                            @Override
                            public void onNegative() {
                                Toaster.show("CANCEL", 3000, true);
                            }

                            @Override
                            public void onNeutral() {
                                // no-op
                            }
                        })
                .build()
                .show(fragmentManager, DoorbellSettingsFragment.TAG);
    }
    public void onCancelClick(View v) {

    }

    public void onTimer1Toggled(CompoundButton compoundButton, boolean isChecked) {

    }

    public void onWelcomeHomeToggled(CompoundButton compoundButton, boolean isChecked) {

    }

    public void onReverseMoreInfoClick(View v) {

    }

    public void onReverseToggled(CompoundButton compoundButton, boolean isChecked) {

    }

    // lets the user rename the device
    public void onLocationClick(View v) {
        // Pre-fills the dialog with the current name. Saved text goes into deviceName, which the
        // fragment shows, and a cancel leaves the name unchanged.
        NameDialog.newInstanceWithDeviceName(deviceName.getValue(), new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String input) {
                setDeviceName(input);
            }

            @Override
            public void onCancelled() {
                // no-op
            }
        }).build().show(fragmentManager, LightBrightSettingsFragment.TAG);
    }

    /**
     * Called with the picker's result from the fragment; only the observed value changes.
     */
    public void setDeviceLocation(String deviceLocationStr) {
        deviceLocation.setValue(deviceLocationStr);
    }

    /**
     * Puts the device id under the key the info fragment reads. The transaction replaces the
     * shared container and pushes onto the back stack, so back returns to settings. It goes
     * through the fragment manager directly, so the activity's intent extras are not added to
     * these arguments.
     */
    public void onDeviceInfoClick(View v) {
        Bundle result = new Bundle();
        result.putString("bundle.device.id", getDeviceId());

        LightBrightDeviceInfoFragment lightBrightDeviceInfoFragment = new LightBrightDeviceInfoFragment();
        lightBrightDeviceInfoFragment.setArguments(result);

        fragmentManager.beginTransaction()
                .replace(R.id.container, lightBrightDeviceInfoFragment)
                .addToBackStack(LightBrightSettingsFragment.TAG)
                .commit();
    }

    /**
     * Fixed text; nothing here reads a brightness from the device.
     */
    public String getDefaultBrightnessText() {
        return "100%";
    }

    /**
     * The positive choice removes the device from the cache and closes the screen. The negative
     * choice shows a toast. The neutral choice asks ConnectionManager to connect to the device by
     * id.
     */
    public void onDeleteClick(View v) {
        ConfirmationDialog
                .create(
                        ApplicationData.getAppContext().getResources().getString(R.string.text_delete_device),
                        ApplicationData.getAppContext().getResources().getString(R.string.btn_cancel),
                        ApplicationData.getAppContext().getResources().getString(R.string.btn_unpair),
                        new ConfirmationDialog.Callback() {
                            @Override
                            public void onPositive() {
                                // findDevice runs again here, and the removal happens before
                                // closeEvent so the screen closes after the cache has dropped the
                                // device.
                                DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));
                                closeEvent.setValue(true);  // after delete
                            }

                            @Override
                            public void onNegative() {
                                Toaster.show("CANCEL", 3000, true);
                            }

                            @Override
                            public void onNeutral() {
                                ConnectionManager.getInstance().connect(deviceId);
                            }
                        })
                .build()
                .show(fragmentManager, DoorbellSettingsFragment.TAG);
    }
}
