/*
 * Holds the editable settings of one camera as observable single-shot values, loads them from the
 * cached device, lets click handlers change them through dialogs, and writes them back on save.
 * refresh must run after deviceId is set; it fills every value from the cached device and turns
 * the stored motion schedule from UTC minutes and weekday flags into local time. The dialog and
 * toggle handlers only change the held values and the local minute fields startMinutes, endMinutes
 * and durationMinutes, then rebuild the summary text. onSaveClick copies everything back through
 * saveDevice, converting the schedule to UTC again, and then polls the device's retry count on a
 * background thread to decide whether the save took effect. Alert dialogs use the activity that
 * ApplicationData reports as current, while fragment dialogs and transactions use the manager
 * passed to setFragmentManager.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.cameras.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.PoweredDevice;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.camerapositioning.CameraPositioningActivity;
import com.TalbeTra.SimplySmartHome.ui.connecttowifi.ConnectToWifiActivity;
import com.TalbeTra.SimplySmartHome.ui.deviceassociations.SelectAssociationsActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube.deviceinfo.CubeCameraInfoFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.deviceinfo.SecurityCameraInfoFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.NameDialog;

import java.util.Calendar;

/**
 * ViewModel for CameraSettingsFragment via MVVM architecture
 *
 * See Also:
 * - CameraSettingsFragment
 */

public class CameraSettingsViewModel extends AndroidViewModel {
    /**
     * Key for every lookup in DeviceCache; it must be set before refresh or any handler that calls
     * getDevice.
     */
    public String deviceId = null;
    final SingleLiveEvent<String> name = new SingleLiveEvent<>();
    final SingleLiveEvent<String> location = new SingleLiveEvent<>();
    final SingleLiveEvent<String> summary = new SingleLiveEvent<>();
    final SingleLiveEvent<String> batteryText = new SingleLiveEvent<>();
    final SingleLiveEvent<String> durationText = new SingleLiveEvent<>();
    final SingleLiveEvent<MotionSensitivity> motionSensitivity = new SingleLiveEvent<>();
    final SingleLiveEvent<VideoQuality> videoQuality = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> powerFlagOn = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> powerFlagOther = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> notificationsEnabled = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> motionDetectEnabled = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> deviceRemoved = new SingleLiveEvent<>();
    final SingleLiveEvent<Integer> durationValue = new SingleLiveEvent<>();
    final SingleLiveEvent<boolean[]> weekdays = new SingleLiveEvent<>();
    final SingleLiveEvent<String> connectionStatus = new SingleLiveEvent<>();
    final SingleLiveEvent<String> startTime = new SingleLiveEvent<>();
    final SingleLiveEvent<String> endTime = new SingleLiveEvent<>();
    final SingleLiveEvent<Boolean> allDay = new SingleLiveEvent<>();
    final SingleLiveEvent<String> wifiName = new SingleLiveEvent<>("");
    final SingleLiveEvent<String> wifiPassword = new SingleLiveEvent<>("");
    /**
     * Stays 0 until refresh copies the device's title resource id.
     */
    final SingleLiveEvent<Integer> titleResId = new SingleLiveEvent<>(0);
    /**
     * Set through setFragmentManager; the name, delete and save-failed dialogs and the configure
     * fragment transactions all need it.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Last device found by getDevice; isConnected and onConfigureClick read this field directly,
     * so getDevice must have run first.
     */
    private PoweredDevice device = null;
    /**
     * Schedule start in local minutes after midnight, set by refresh or the turn-on time picker
     * and converted to UTC by saveDevice.
     */
    private long startMinutes = 0;
    private long endMinutes = 0;
    /**
     * Length of the detection window in minutes; 24 * 60 marks an all-day schedule, and saveDevice
     * stores this value as the window duration.
     */
    private long durationMinutes = 0;
    private ProgressDialog progressDialog;
    /**
     * Set true by delete, configure and saveDevice; warnIfUnsaved shows its toast only while it is
     * still false.
     */
    private boolean changed = false;

    public CameraSettingsViewModel(Application application) {
        super(application);
        // Seeded so that onMotionDetectChanged and updateSummary can unbox it before refresh has
        // run.
        motionDetectEnabled.setValue(false);
    }

    /**
     * Copies the cached device's state into the observable values and the local schedule fields;
     * each getDevice call looks the device up again in DeviceCache.
     */
    public void refresh()
    {
        // Name and location are filled only while empty, so a value the user already edited
        // survives a later refresh.
        if (TextUtils.isEmpty(name.getValue())) {
            name.setValue(getDevice().getDeviceName());
        }
        if (TextUtils.isEmpty(location.getValue())) {
            location.setValue(getDevice().getRoomName());
        }

        batteryText.setValue(getDevice().getBatteryLevel() + "%");
        durationText.setValue("Duration " + getDevice().getPowerValue() + " sec");
        // The power value is shown as seconds in the text and cast to int for the slider value.
        durationValue.setValue((int) getDevice().getPowerValue());

        motionSensitivity.setValue(getDevice().getPowerMode());
        videoQuality.setValue(getDevice().getVideoQuality());

        powerFlagOn.setValue(getDevice().isPowerFlagOn());
        powerFlagOther.setValue(getDevice().isPowerFlagOther());

        notificationsEnabled.setValue(getDevice().getPowerSettings().isEnabled());
        motionDetectEnabled.setValue(getDevice().isPowerEnabled());
        // isConnected reads the device field, which the getDevice calls above have just set.
        connectionStatus.setValue(isConnected() ?
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_connected) :
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_not_connected));

        wifiName.setValue(getDevice().getPowerSettings().getStatusInfo());

        this.titleResId.setValue(getDevice().getTitleResId());

        // fill in custom schedule for displaying in the UI
        boolean[] daysToRepeat = getDevice().getPowerSettings().getRepeatDays();
        // The offset is in whole minutes for the zone's current rules, daylight saving included.
        // For example, UTC+2 gives 7,200,000 ms / 60,000 = 120, and UTC-5 gives -300.
        Calendar currentTZ = Calendar.getInstance();
        int utcOffMins = currentTZ.getTimeZone().getOffset(currentTZ.getTimeInMillis()) / (60 * 1000);

        long timeOfDay = getDevice().getPowerSettings().getMotionStartWindowTime();
        // A stored start beyond one day is folded back once; exactly 24 * 60 is left as it is.
        if (timeOfDay > 24 * 60) {
            timeOfDay = timeOfDay - 24 * 60;
        }
        timeOfDay = timeOfDay + utcOffMins;
        // A local time before midnight means the window starts on the previous local day, so each
        // local day takes the flag of the next UTC day. Example: UTC start 60 (1:00) at offset
        // -300 gives -240, plus 1440 is 1200 (8:00 PM), and local Sunday takes the UTC Monday
        // flag.
        if (timeOfDay < 0) {
            timeOfDay = timeOfDay + 24 * 60;
            daysToRepeat = new boolean[]{daysToRepeat[1], daysToRepeat[2], daysToRepeat[3], daysToRepeat[4], daysToRepeat[5], daysToRepeat[6], daysToRepeat[0]};
        } else if (timeOfDay > 24 * 60) {
            timeOfDay = timeOfDay - 24 * 60;
            daysToRepeat = new boolean[]{daysToRepeat[6], daysToRepeat[0], daysToRepeat[1], daysToRepeat[2], daysToRepeat[3], daysToRepeat[4], daysToRepeat[5]};
        }
        weekdays.setValue(daysToRepeat);
        startTime.setValue(formatTime(timeOfDay));
        // The end is start plus window length and may pass midnight; formatTime still shows it as
        // a clock time, so 1200 + 180 = 1380 shows 11:00 PM.
        long endtimeOfDay = timeOfDay + getDevice().getPowerSettings().getMotionDetectWindowDuration();
        formatTime(endtimeOfDay);
        endTime.setValue(formatTime(endtimeOfDay));

        startMinutes = timeOfDay;
        durationMinutes = getDevice().getPowerSettings().getMotionDetectWindowDuration();
        // The end is kept in local minutes as start plus duration, so it may be larger than one
        // day. The time picker handler folds it back into one day before taking end minus start.
        endMinutes= startMinutes + durationMinutes;

        // A window of exactly one day marks the schedule as all day; any other length, zero
        // included, does not.
        if (durationMinutes == 24 * 60) {
            allDay.setValue(true);
        } else {
            allDay.setValue(false);
        }

        deviceRemoved.setValue(false);
        // Runs last because the summary reads startTime, endTime, durationValue and
        // motionSensitivity, all set above.
        updateSummary();
    }

    /**
     * Splits minutes after midnight into hour and minute and formats them in 12-hour form through
     * a Calendar set to today. Example: 1380 gives h = 23, m = 0 and "11:00 PM". A day or more
     * gives an hour of 24 or above, which a default lenient Calendar rolls into the next day, so
     * 1500 shows "1:00 AM" and 1440 shows "12:00 AM".
     */
    private String formatTime(Long timeOfDay)
    {
        int h = (int) (timeOfDay / 60);
        int m = (int) (timeOfDay - (h * 60));

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        return DateFormat.format("h:mm a", c.getTime()).toString();
    }

    /**
     * Looks the device up in DeviceCache on every call, casts it to PoweredDevice and keeps it in
     * the device field for isConnected and onConfigureClick.
     */
    public PoweredDevice getDevice() {
        device = (PoweredDevice) DeviceCache.getInstance().findDevice(deviceId);
        return device;
    }

    public DeviceType getDeviceType() {
        return getDevice().getPowerSettings().getDeviceType();
    }

    private void setName(String name) {
        this.name.setValue(name);
    }

    ///////////////////////////////////////////////////////////////////////////
    // onClick
    ///////////////////////////////////////////////////////////////////////////
    public void onVideoQualityClick(View v) {
        // Opens a dialog with the current quality preselected; SAVE only updates videoQuality,
        // which reaches the device through saveDevice. refresh must have set videoQuality first,
        // since a switch on a null enum value throws NullPointerException.
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(ApplicationData.getInstance().getCurrentActivity());
        LayoutInflater inflater = ApplicationData.getInstance().getCurrentActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_video_quality, null);
        final RadioGroup dialogRadioGroup = dialogView.findViewById(R.id.dialog_select_video_quality_radioGroup_buttonContainer);

        switch (videoQuality.getValue()) {
            case BEST_VIDEO:
                dialogRadioGroup.check(R.id.dialog_select_video_quality_radioButton_bestVideo);
                break;
            case OPTIMIZED:
                dialogRadioGroup.check(R.id.dialog_select_video_quality_radioButton_optimize);
                break;
            case BEST_BATTERY_LIFE:
                dialogRadioGroup.check(R.id.dialog_select_video_quality_radioButton_bestBatteryLife);
                break;
        }

        dialogBuilder
                .setView(dialogView)
                .setPositiveButton("SAVE", (dialog, id) -> {
                    // With no button checked the id is -1, no case matches, and the value stays as
                    // it was.
                    switch (dialogRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.dialog_select_video_quality_radioButton_bestVideo: {
                            videoQuality.setValue(VideoQuality.BEST_VIDEO);
                        }
                        break;
                        case R.id.dialog_select_video_quality_radioButton_optimize: {
                            videoQuality.setValue(VideoQuality.OPTIMIZED);
                        }
                        break;
                        case R.id.dialog_select_video_quality_radioButton_bestBatteryLife: {
                            videoQuality.setValue(VideoQuality.BEST_BATTERY_LIFE);
                        }
                        break;
                    }
                })
                .setNegativeButton("CANCEL", (dialog, id) -> {
                }).create();

        dialogBuilder.show();
    }

    public void onMotionSensitivityClick(View v) {
        // Same pattern as the video quality dialog, applied to motion sensitivity.
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(ApplicationData.getInstance().getCurrentActivity());
        LayoutInflater inflater = ApplicationData.getInstance().getCurrentActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_motion_sensitivity, null);
        final RadioGroup dialogRadioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_select_motion_sensitivity_radioGroup_buttonContainer);

        switch (motionSensitivity.getValue()) {
            case LOW:
                dialogRadioGroup.check(R.id.dialog_select_motion_sensitivity_radioButton_lowSensitivity);
                break;
            case MEDIUM:
                dialogRadioGroup.check(R.id.dialog_select_motion_sensitivity_radioButton_mediumSensitivity);
                break;
            case HIGH:
                dialogRadioGroup.check(R.id.dialog_select_motion_sensitivity_radioButton_highSensitivity);
                break;
        }

        dialogBuilder
                .setView(dialogView)
                .setPositiveButton("SAVE", (dialog, id) -> {
                    switch (dialogRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.dialog_select_motion_sensitivity_radioButton_highSensitivity: {
                            motionSensitivity.setValue(MotionSensitivity.HIGH);
                        }
                        break;
                        case R.id.dialog_select_motion_sensitivity_radioButton_lowSensitivity: {
                            motionSensitivity.setValue(MotionSensitivity.LOW);
                        }
                        break;
                        case R.id.dialog_select_motion_sensitivity_radioButton_mediumSensitivity: {
                            motionSensitivity.setValue(MotionSensitivity.MEDIUM);
                        }
                        break;
                    }
                    // Choosing a sensitivity also switches motion detection on, which shows the
                    // battery warning if it was off, and rebuilds the summary because the summary
                    // includes the sensitivity.
                    onMotionDetectChanged(null, true);

                    updateSummary();

                })
                .setNegativeButton("CANCEL", (dialog, id) -> {
                }).create();

        dialogBuilder.show();
    }

    public void onTurnTimeClick(View v) {

        // v is the clicked view; its id decides whether the picked time becomes the start or the
        // end. Any other id changes no time but still turns motion detection on.
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                switch (v.getId()) {
                    case R.id.layout_settings_motion_detection_image_selectTurnOnTime:
                    case R.id.layout_settings_motion_detection_rl_TurnOnAtContainer:
                    case R.id.layout_settings_motion_detection_text_selectTurnOnTime:
                        // Only the start moves; the end keeps its minute value and is reduced
                        // modulo a day, since refresh may store it past midnight. Example: start
                        // 1320 and end 1500 with a new start of 1380 give 60 - 1380 = -1320, which
                        // updateAllDay folds to 120.
                        startMinutes  = hourOfDay * 60 + minute;
                        durationMinutes = (endMinutes % (24 * 60)) - startMinutes;
                        updateAllDay();

                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        startTime.setValue(DateFormat.format("h:mm a", c.getTime()).toString());


                        break;
                    case R.id.layout_settings_motion_detection_image_selectTurnOffTime:
                    case R.id.layout_settings_motion_detection_rl_TurnOffAtContainer:
                    case R.id.layout_settings_motion_detection_text_selectTurnOffTime:
                        // The picked end is a clock time within one day; an end before the start
                        // gives a negative length that updateAllDay folds by a day, so start 1320
                        // and end 60 give -1260, then 180.
                        endMinutes = hourOfDay * 60 + minute;
                        durationMinutes = endMinutes  - startMinutes;
                        updateAllDay();

                        Calendar c1 = Calendar.getInstance();
                        c1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c1.set(Calendar.MINUTE, minute);
                        endTime.setValue(DateFormat.format("h:mm a", c1.getTime()).toString());

                        break;
                }

                onMotionDetectChanged(null, true);
                updateSummary();
            }
        };

        // The picker opens at 0:00 and uses 24-hour mode only when the system setting of the
        // current activity asks for it.
        TimePickerDialog dialog = new TimePickerDialog(ApplicationData.getInstance().getCurrentActivity(), listener, 0, 0,
                DateFormat.is24HourFormat(ApplicationData.getInstance().getCurrentActivity()));
        dialog.show();


    }

    /**
     * Folds a negative window length by one day, so -1320 becomes 120, and marks all day only when
     * the result is exactly 24 * 60; equal start and end give 0, which is not all day.
     */
    private void updateAllDay() {
        if (durationMinutes < 0) {
            durationMinutes += 24 * 60;
        }

        if (durationMinutes == 24 * 60) {
            allDay.setValue(true);
        } else {
            allDay.setValue(false);
        }
    }

    /**
     * changed is set before the user answers, so even a cancelled delete suppresses the unsaved
     * toast. Positive removes the device through removeDevice and neutral through
     * removeDeviceLocally, and both then publish deviceRemoved as true; negative only shows a
     * toast.
     */
    public void onDeleteClick(View v)
    {
        changed = true;

        ConfirmationDialog.create(
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.title_delete_or_unlink),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.text_delete_or_unlink_switchmate_device),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_cancel),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unpair),
                ApplicationData.getInstance().getCurrentActivity().getResources().getString(R.string.btn_unlink),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        DeviceCache.getInstance().removeDevice(DeviceCache.getInstance().findDevice(deviceId));
                        deviceRemoved.setValue(true);
                    }

                    @Override
                    public void onNegative() {
                        Toaster.show("CANCEL", 3000, true);
                    }

                    @Override
                    public void onNeutral() {
                        DeviceCache.getInstance().removeDeviceLocally(DeviceCache.getInstance().findDevice(deviceId));

                        deviceRemoved.setValue(true);
                    }
                }).build().show(fragmentManager, CameraSettingsFragment.TAG);
    }

    /**
     * Opens the info fragment that matches the device type in R.id.container, with the device id
     * in the bundle and this screen kept on the back stack; other types do nothing.
     */
    public void onConfigureClick(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("bundle.device.id", deviceId);

        changed = true;

        // Refreshes the device field through getDevice, since the switch below reads the field
        // directly.
        getDevice().getRetryCount();

        // send to config
        switch (device.getPowerSettings().getDeviceType())
        {
            case SECURITY_CAMERA: {
                SecurityCameraInfoFragment cameraSettingsFragment = new SecurityCameraInfoFragment();
                cameraSettingsFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, cameraSettingsFragment).addToBackStack(CameraSettingsFragment.TAG).commit();
            } break;

            case IP_CAMERA: {
                CubeCameraInfoFragment cubeCameraInfoFragment = new CubeCameraInfoFragment();
                cubeCameraInfoFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.container, cubeCameraInfoFragment).addToBackStack(CameraSettingsFragment.TAG).commit();

            } break;

            default:
                break;
        }
    }

    /**
     * Starts the associations screen with deviceId; this handler takes the activity as a
     * parameter, unlike the others that use the current activity.
     */
    public void onAssociationsClick(FragmentActivity activity, View v)
    {
        Intent intent = new Intent(activity, SelectAssociationsActivity.class);
        intent.putExtra("bundle.device.id", this.deviceId);
        activity.startActivity(intent);
    }

    /**
     * Starts the Wi-Fi screen outside pairing mode; here the extra named bundle.device.id carries
     * the device's BLE MAC address, not deviceId.
     */
    public void onWifiClick(View v)
    {
        Intent intent = new Intent(ApplicationData.getInstance().getBaseContext(), ConnectToWifiActivity.class);
        intent.putExtra("bundle.pair.device", false);
        intent.putExtra("bundle.device.id", getDevice().getPowerSettings().getBleMacAddress());
        ApplicationData.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Shows the name dialog prefilled with the current name; a saved name only updates the name
     * value until saveDevice writes it.
     */
    public void onNameClick(View v)
    {
        NameDialog.newInstanceWithDeviceName(this.name.getValue(), new NameDialog.TextInputListener() {
            @Override
            public void onSaved(String newName) {
                setName(newName);
            }

            @Override
            public void onCancelled() {
            }
        }).build().show(fragmentManager, CameraSettingsFragment.TAG);
    }

    /**
     * Same extras as onWifiClick, passing the BLE MAC address to the positioning screen.
     */
    public void onPositioningClick(View v)
    {
        Intent intent = new Intent(ApplicationData.getInstance().getBaseContext(), CameraPositioningActivity.class);
        intent.putExtra("bundle.pair.device", false);
        intent.putExtra("bundle.device.id", getDevice().getPowerSettings().getBleMacAddress());
        ApplicationData.getInstance().getCurrentActivity().startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // onCheckChange
    ///////////////////////////////////////////////////////////////////////////
    public void onPowerFlagOnChanged(View v, Boolean value)
    {
        // saveDevice stores this flag as night vision.
        powerFlagOn.setValue(value);
    }

    public void onPowerFlagOtherChanged(View v, Boolean value)
    {
        // saveDevice stores this flag as the recording LED setting.
        powerFlagOther.setValue(value);
    }

    public void onNotificationsChanged(View v, Boolean value)
    {
        // saveDevice stores this value through setEnabled on the power settings.
        notificationsEnabled.setValue(value);
    }

    public void onMotionDetectChanged(View v, Boolean value)
    {
        // The battery warning appears only on a change from off to on; setting true again while
        // already on shows nothing.
        if (motionDetectEnabled.getValue() == false && value == true) {
            showMotionWarning();
        }
        motionDetectEnabled.setValue(value);
    }

    ///////////////////////////////////////////////////////////////////////////
    // misc
    ///////////////////////////////////////////////////////////////////////////
    public void onDurationChanged(int progress) {
        // The slider value is in seconds and is saved as the motion detect duration.
        durationValue.setValue(progress);
        durationText.setValue("Duration " + progress + " sec");
        updateSummary();
    }

    private void updateSummary()
    {
        // Builds text such as "8:00 PM-11:00 PM, Duration 10s, Sensitivity " followed by the
        // sensitivity's string form, or "Not Set" while motion detection is off.
        if (motionDetectEnabled.getValue()) {
            String sum = startTime.getValue() + "-" + endTime.getValue()
                    + ", Duration " + durationValue.getValue() + "s"
                    + ", Sensitivity " + motionSensitivity.getValue();
            summary.setValue(sum);
        } else {
            summary.setValue("Not Set");
        }
    }

    public void setLocation(String location) {
        this.location.setValue(location);
    }

    public void onBackClick(View v) {
        ApplicationData.getInstance().getCurrentActivity().onBackPressed();
    }

    public void warnIfUnsaved()
    {
        // Shows the toast only when none of delete, configure or saveDevice has run on this model.
        if (changed == false) {
            Toaster.show("Changes Not Saved", 1500, false);
        }
    }

    /**
     * The view's context must be able to host a dialog; onSaveClick catches and logs any exception
     * thrown here and goes on saving.
     */
    private void showSavingDialog(View v) {
        progressDialog = new ProgressDialog(v.getContext());
        progressDialog.setTitle("Saving Settings");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    /**
     * Keeps the retry count from before the save, so a later change in it is taken as the device's
     * confirmation.
     */
    public void onSaveClick(final View v)
    {
        try {
            showSavingDialog(v);
        } catch (Exception ex) {
            timber.log.Timber.v(ex);
        }

        int retryCount = getDevice().getRetryCount();
        saveDevice(v);

        // poll until the device reports an update or the timeout passes
        new Thread(() -> {
            // Gives the device 24,000 ms (3 * 8 * 1000) to respond before the save counts as
            // failed.
            long timeoutMs = 3 * 8 * 1000 + System.currentTimeMillis();
            long start = System.currentTimeMillis();

            try {
                while (true) {
                    // Checks every 500 ms, so the loop ends about half a second at most after the
                    // count changes or the deadline passes.
                    Thread.sleep(500);
                    int updateCount = getDevice().getRetryCount();
                    if (System.currentTimeMillis() >= timeoutMs || updateCount != retryCount) {
                        // Dialog, toast and navigation work is posted to the main thread, since
                        // this loop runs on a background thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            progressDialog.dismiss();
                            // A changed count counts as success even when the deadline passed in
                            // the same check.
                            if (updateCount != retryCount) {
                                Toaster.show("Settings Saved", 3000, true);
                                ApplicationData.getInstance().getCurrentActivity().onBackPressed();
                            } else {
                                Toaster.show("Failed to Save Settings", 3000, true);
                                // The failure dialog offers a retry that runs onSaveClick again
                                // with the same view.
                                showSaveFailedDialog(v);
                            }
                        });

                        break;
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the loop and only logs; nothing is posted to the main thread.
                timber.log.Timber.d("CameraSettingsViewModel", ex);
            }
        }).start();

    }

    public void saveDevice(View v)
    {
        // Marks the screen as changed even when the device is no longer cached.
        changed = true;

        PoweredDevice poweredDevice = (PoweredDevice) DeviceCache.getInstance().findDevice(deviceId);
        if (poweredDevice != null) {
            // Each held value goes into the device's power settings before the schedule is
            // converted and the save calls below run.
            poweredDevice.getPowerSettings().setEnabled(notificationsEnabled.getValue());
            poweredDevice.getPowerSettings().setRecordingLedEnabled(powerFlagOther.getValue());
            poweredDevice.getPowerSettings().setNightVision(powerFlagOn.getValue());
            poweredDevice.getPowerSettings().setMotionDetectEnabled(motionDetectEnabled.getValue());
            poweredDevice.getPowerSettings().setDeviceName(name.getValue());
            poweredDevice.getPowerSettings().setRoomName(location.getValue());
            poweredDevice.getPowerSettings().setMotionSensitivity(motionSensitivity.getValue());
            poweredDevice.getPowerSettings().setVideoQuality(videoQuality.getValue());
            poweredDevice.getPowerSettings().setMotionDetectDuration(durationValue.getValue());

            // create custom schedule for the device
            Calendar currentTZ = Calendar.getInstance();
            // The offset comes from the zone's current offset, daylight saving included, in whole
            // minutes, the same way refresh computes it.
            int utcOffMins = currentTZ.getTimeZone().getOffset(currentTZ.getTimeInMillis()) / (60 * 1000);

            // must be in UTC
            long timeOfDay = startMinutes - utcOffMins;
            // The rotations below build new arrays, so the flags held by weekdays stay as the user
            // set them.
            boolean[] daysToRepeat = weekdays.getValue();
            // Inverse of the conversion in refresh: a UTC start past midnight moves each flag to
            // the next UTC day, one before midnight to the previous day. Example: local 1200 (8:00
            // PM) at offset -300 gives 1500, stored as 60, with UTC Monday taking local Sunday's
            // flag.
            if (timeOfDay > 24 * 60) {
                timeOfDay = timeOfDay - 24 * 60;
                daysToRepeat = new boolean[]{daysToRepeat[6], daysToRepeat[0], daysToRepeat[1], daysToRepeat[2], daysToRepeat[3], daysToRepeat[4], daysToRepeat[5]};
            } else if (timeOfDay < 0) {
                timeOfDay = timeOfDay + 24 * 60;
                daysToRepeat = new boolean[]{daysToRepeat[1], daysToRepeat[2], daysToRepeat[3], daysToRepeat[4], daysToRepeat[5], daysToRepeat[6], daysToRepeat[0]};
            }
            poweredDevice.getPowerSettings().setRepeatDays(daysToRepeat);
            poweredDevice.getPowerSettings().setMotionStartWindowTime(timeOfDay);
            // The window length is stored as is, since it does not depend on the time zone.
            poweredDevice.getPowerSettings().setMotionDetectWindowDuration(durationMinutes);

            // save
            timber.log.Timber.d("saveDevice: " + poweredDevice.toString());
            poweredDevice.refresh();
            poweredDevice.persistDevice();
            poweredDevice.updateDeviceLocally();
            DeviceCache.getInstance().registerDevicesInCloud();
        } else {
            // Reached when deviceId no longer maps to a cached PoweredDevice.
            Toaster.show("Error saving Settings", 3000, true);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Toggles or presets flags in the array held by weekdays, index 0 for Sunday through 6 for
     * Saturday, then sets it again so observers receive a new event.
     */
    public void onDayClick(View v) {

        boolean[] daysSet = weekdays.getValue();
        switch (v.getId())
        {
            case R.id.layout_settings_motion_detection_button_sun:
                daysSet[0] = !daysSet[0];
                break;
            case R.id.layout_settings_motion_detection_button_mon:
                daysSet[1] = !daysSet[1];
                break;
            case R.id.layout_settings_motion_detection_button_tue:
                daysSet[2] = !daysSet[2];
                break;
            case R.id.layout_settings_motion_detection_button_wed:
                daysSet[3] = !daysSet[3];
                break;
            case R.id.layout_settings_motion_detection_button_thu:
                daysSet[4] = !daysSet[4];
                break;
            case R.id.layout_settings_motion_detection_button_fri:
                daysSet[5] = !daysSet[5];
                break;
            case R.id.layout_settings_motion_detection_button_sat:
                daysSet[6] = !daysSet[6];
                break;

            // The presets overwrite all seven flags instead of toggling one.
            case R.id.layout_settings_motion_detection_button_repeatWeekends:
                daysSet[0] = true; daysSet[1] = false; daysSet[2] = false; daysSet[3] = false; daysSet[4] = false; daysSet[5] = false; daysSet[6] = true;
                break;
            case R.id.layout_settings_motion_detection_button_repeatWeekdays:
                daysSet[0] = false; daysSet[1] = true; daysSet[2] = true; daysSet[3] = true; daysSet[4] = true; daysSet[5] = true; daysSet[6] = false;
                break;

            case R.id.layout_settings_motion_detection_button_repeatDaily:
                daysSet[0] = true; daysSet[1] = true; daysSet[2] = true; daysSet[3] = true; daysSet[4] = true; daysSet[5] = true; daysSet[6] = true;
                break;

            // Turning all day on shows 12:00 AM to 12:00 AM and sets a one-day length without
            // changing startMinutes or endMinutes; turning it off sets the length to 0 and leaves
            // the shown times as they were.
            case R.id.layout_settings_motion_detection_btnEnableAllDay:
                allDay.setValue(!allDay.getValue());
                if (allDay.getValue()) {
                    startTime.setValue(formatTime(0L));
                    endTime.setValue(formatTime(24 * 60L));

                    durationMinutes = 24 * 60;
                } else {
                    durationMinutes = 0;
                }
                break;
        }

        weekdays.setValue(daysSet);

        // Any day or all-day change also turns motion detection on and rebuilds the summary.
        onMotionDetectChanged(null, true);
        updateSummary();
    }

    /**
     * Reads the device field, so getDevice must have been called before this.
     */
    private boolean isConnected()
    {
        timber.log.Timber.d("getConnectedState: " + device.hasWifiConnection());
        return device.hasWifiConnection();
    }

    /**
     * Picks a generic busy message or, below 6 percent battery, one naming the device and its
     * level; "Try Again" restarts the whole save through onSaveClick and the other buttons only
     * close.
     */
    private void showSaveFailedDialog(View v)
    {
        String text = "The device may be busy, please try again";

        int lowBattery = 6;
        int batteryLevel = getDevice().getBatteryLevel();
        // Example: a level of 5 gives the low battery text with 5 in it, while a level of 6 keeps
        // the busy message.
        if (batteryLevel < lowBattery) {
            text = String.format("The Battery is low on %s and unable to save settings. Your battery is at %d precent remaining.  Please change your batteries and try again", getDevice().getDeviceName(), batteryLevel);
        }

        ConfirmationDialog.create(
                "Failed to save Settings",
                text,
                "Cancel",
                "Try Again",
                false,
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        onSaveClick(v);
                    }

                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onNeutral() {
                    }
                }).build().show(fragmentManager, CameraSettingsFragment.TAG);
    }

    /**
     * Plain alert on the current activity whose only button closes it; onMotionDetectChanged shows
     * it when motion detection turns on.
     */
    public void showMotionWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationData.getInstance().getCurrentActivity());
        builder.setMessage("Enabling Motion Detect Impacts Battery Life.");
        builder.setTitle("Warning");
        builder.setPositiveButton("OK", (dialog, which) -> {
            // do nothing
        });

        builder.show();
    }
}
