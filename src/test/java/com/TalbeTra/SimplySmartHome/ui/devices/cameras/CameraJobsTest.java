/*
 * Runs the camera screens end to end under Robolectric against a local CloudServerStub and a
 * BleDeviceStub camera, then checks how the settings frame is packed and how the schedule moves
 * between UTC and local time. Setup waits for DeviceCache to load, starts a scan and the server,
 * points CloudDeviceApi at it and registers and signs in a user if no session exists. Each test
 * first calls addCamera, which also stores the camera's BleDeviceStub in a field, then openCamera,
 * then drives views and waits with awaitMain. awaitMain advances the main looper's clock, so
 * timers, retries and timeouts pass in test time. shownBinding and rowOf reach into the fragment
 * in the activity's container and into RecyclerView rows to read what is on screen.
 */
package com.TalbeTra.SimplySmartHome.ui.devices.cameras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.pairing.DevicePairingManager;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanController;
import com.TalbeTra.SimplySmartHome.commtransports.scan.ScanControllerFactory;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.ListItemSwipeRevealBinding;
import com.TalbeTra.SimplySmartHome.databinding.SecurityCameraDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.SecurityCameraSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.SettingsMotionDetectionBinding;
import com.TalbeTra.SimplySmartHome.databinding.VideoListBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentVideoPlayerBinding;
import com.TalbeTra.SimplySmartHome.devices.CubeDevice;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.devices.DeviceFactory;
import com.TalbeTra.SimplySmartHome.devices.PoweredDevice;
import com.TalbeTra.SimplySmartHome.devices.SecurityCameraDevice;
import com.TalbeTra.SimplySmartHome.devices.data.CameraDeviceData;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDataManager;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.camerapositioning.CameraPositioningActivity;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.liveview.LiveViewFragment;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.liveview.LiveViewViewModel;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube.CubeActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.SecurityCameraActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.settings.CameraSettingsFragment;
import com.TalbeTra.SimplySmartHome.ui.home.HomeActivity;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import veg.mediaplayer.sdk.MediaPlayer;

/**
 * The camera jobs, each run from the camera's screen as the home screen opens it (the settings or
 * the live view of SecurityCameraActivity / CubeActivity), with a stand-in camera paired the way
 * the pairing screens pair it, the cloud server stand-in and a signed-in user; then the rules the
 * jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class CameraJobsTest {
    private static final String EMAIL = "camera-owner@home.test";
    private static final String PASSWORD = "Secret-Pass1";

    /**
     * A new server per test instance, started in setup and stopped in teardown, so videos,
     * recordings and push registrations added in one test are not seen in another.
     */
    private final CloudServerStub server = new CloudServerStub();
    private ScanController scanner;
    /**
     * Set by addCamera to the stub of the most recently added camera; the tests read its Bluetooth
     * states and the last settings frame it received from it.
     */
    private BleDeviceStub stub;

    @Before
    public void startServerAndSignIn() throws Exception {
        // Tests add devices to DeviceCache, so nothing starts until the cache reports its first
        // load as done.
        awaitMain(() -> Boolean.TRUE.equals(DeviceCache.getInstance().getCacheLoaded().getValue()));
        // Turns Bluetooth on in the shadow adapter; the scan started next, and the pairing that
        // addCamera waits on, depend on it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Held for the test, as the pairing screens hold theirs (the scanner keeps its callback weakly)
        scanner = ScanControllerFactory.create();
        scanner.startScan();
        server.start();
        // Every cloud call in the app goes to the local server from here until teardown resets the
        // URL to null.
        CloudDeviceApi.setBaseUrl(server.baseUrl());
        AuthManager auth = AuthManager.getInstance();
        // Registration runs only when no session is already signed in; the three steps must run in
        // this order, each waiting for the status it leads to.
        if (!auth.isLoggedIn()) {
            auth.register(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
            // The live status holds null until the first auth event, hence the null check here;
            // the later waits can read the state directly.
            awaitMain(() -> auth.getStatusLive().getValue() != null && auth.getStatusLive().getValue().getState() == AuthStatus.AUTHSTATE.NEED_CONFIRMATION);
            // The confirmation code is the one CognitoUserPool delivered for this email during
            // registration.
            auth.signIn(RuntimeEnvironment.getApplication(), CognitoUserPool.getDeliveredCode(EMAIL));
            awaitMain(() -> auth.getStatusLive().getValue().getState() == AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED);
            auth.signInWithCredentials(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
            awaitMain(auth::isLoggedIn);
        }
    }

    @After
    public void stopServer() {
        // Stops the scan before the server and resets the base URL, so the next test starts
        // without a running scan or an old server address.
        scanner.stopScan();
        CloudDeviceApi.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void deviceInfoShowsModelFirmwareAndAddresses() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:01");
        // Only the first and third versions are checked below, as the Bluetooth and Wi-Fi firmware
        // rows.
        stub.setFirmware("3.1.0", "1.0.0", "2.0.0");
        // The info screen shows what the device settings hold when it opens, so the test waits for
        // the stub's new Bluetooth firmware to arrive first.
        awaitMain(() -> "3.1.0".equals(camera.getSettings().getBleFwVersion()));
        AppCompatActivity activity = openCamera(SecurityCameraActivity.class, camera, true).get();
        ((SecurityCameraSettingsBinding) shownBinding(activity)).showDeviceInfoContainer.performClick();
        // shownBinding idles the looper, so the fragment transaction that the click started has
        // already run.
        SecurityCameraDeviceInfoBinding info = shownBinding(activity);
        assertEquals("SECURITY_CAMERA", info.modelText.getText().toString());
        assertEquals("3.1.0", info.btFirmText.getText().toString());
        assertEquals("2.0.0", info.wifiFirmText.getText().toString());
        // The Bluetooth MAC row shows the device id, which the device gets from the paired stub's
        // MAC.
        assertEquals(camera.getDeviceId(), info.btMacText.getText().toString());

        // CubeActivity with an IP camera goes through the same settings screen, but its info
        // screen binds to DeviceInfoBinding rather than the security camera layout.
        DeviceBase cube = addCamera(DeviceType.IP_CAMERA, "C0:FF:EE:00:00:02");
        activity = openCamera(CubeActivity.class, cube, true).get();
        ((SecurityCameraSettingsBinding) shownBinding(activity)).showDeviceInfoContainer.performClick();
        assertEquals("IP_CAMERA", ((DeviceInfoBinding) shownBinding(activity)).modelText.getText().toString());
    }

    @Test
    public void liveViewPlaysRecordsTakesAShotAndMutes() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:03");
        // Without this flag the server does not report the stream as ready and playback waits (see
        // liveViewGivesUpWhenTheStreamIsNotUpInAMinute).
        server.setLiveStreamReady(camera.getDeviceId(), true);
        // Grants storage and audio permissions before the screen opens, so the runtime permission
        // checks made by the record, picture and voice buttons pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppCompatActivity activity = openCamera(SecurityCameraActivity.class, camera, false).get();

        activity.findViewById(R.id.play_btn).performClick();
        MediaPlayer player = activity.findViewById(R.id.splayer);
        // Waits for both sides: the player has started and the camera stub has entered its
        // LIVE_VIDEO state.
        awaitMain(() -> player.getState() == MediaPlayer.PlayerState.Started && stub.getState(BleDeviceStub.LIVE_VIDEO));
        assertEquals(View.GONE, activity.findViewById(R.id.progressLiveView).getVisibility());

        activity.findViewById(R.id.recordBtnSecond).performClick();
        // Recording has to start on the server and on the camera before the timer is checked.
        awaitMain(() -> server.isRecording(camera.getDeviceId()) && stub.getState(BleDeviceStub.RECORD));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerSecond).getVisibility());
        activity.findViewById(R.id.recordBtnSecond).performClick();
        awaitMain(() -> !server.isRecording(camera.getDeviceId()));

        activity.findViewById(R.id.takePictureSecond).performClick();
        // String.valueOf turns a null toast text (no toast shown yet) into "null", so the check
        // keeps waiting instead of throwing.
        awaitMain(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image saved to: "));
        File[] shots = LiveViewViewModel.getSecurityCameraDir().listFiles();
        assertEquals(1, shots.length);
        // The picture's file name begins with the device name given in addCamera, followed by an
        // underscore.
        assertTrue(shots[0].getName().startsWith("Front door_"));

        activity.findViewById(R.id.toggleSoundsSecond).performClick();
        // getCreatedFromResId tells which drawable resource the button shows after the click.
        assertEquals(R.drawable.ic_sounds_off, shadowOf(((ImageView) activity.findViewById(R.id.toggleSoundsSecond)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.toggleVoiceSecond).performClick();
        assertEquals(R.drawable.new_mic, shadowOf(((ImageView) activity.findViewById(R.id.toggleVoiceSecond)).getDrawable()).getCreatedFromResId());
    }

    /** SecurityCameraActivity opens the live view of a camera missing from the cache too. */
    @Test
    public void liveViewOfACameraNoLongerCachedPlaysAndRecords() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:0B");
        server.setLiveStreamReady(camera.getDeviceId(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppCompatActivity activity = openCamera(SecurityCameraActivity.class, camera, false).get();
        // The camera leaves the cache only after the screen has opened, so the clicks below must
        // work without finding it there.
        DeviceCache.getInstance().removeFromCache(camera.getDeviceId());

        activity.findViewById(R.id.play_btn).performClick();
        MediaPlayer player = activity.findViewById(R.id.splayer);
        awaitMain(() -> player.getState() == MediaPlayer.PlayerState.Started);
        activity.findViewById(R.id.recordBtnSecond).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerSecond).getVisibility());
        activity.findViewById(R.id.videoFolderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With recording running and the camera no longer cached, the test expects the live view
        // to stay in the container after the folder button is pressed.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LiveViewFragment);
    }

    @Test
    public void videoFolderDeletesSelectedPicksADateAndOpensTheVideo() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:04");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        // Local midnight in epoch seconds; seconds and milliseconds are not cleared, so it is up
        // to a minute past midnight. The +60 and +120 videos fall on today, the one 3600 s earlier
        // falls on the previous day.
        long today = day.getTimeInMillis() / 1000;
        server.addVideo(camera.getDeviceId(), "motion_1.mp4", today + 60, 30);
        server.addVideo(camera.getDeviceId(), "motion_2.mp4", today + 120, 45);
        server.addVideo(camera.getDeviceId(), "motion_0.mp4", today - 3600, 20);
        AppCompatActivity activity = openCamera(SecurityCameraActivity.class, camera, false).get();
        activity.findViewById(R.id.videoFolderBtn).performClick();
        VideoListBinding folder = shownBinding(activity);
        // Only the two videos from today appear, since the list starts on today's date.
        awaitMain(() -> folder.videoList.getAdapter().getItemCount() == 2);

        // The edit button switches the list to selection mode, so the row click below selects the
        // row instead of opening it.
        folder.editText.performClick();
        rowOf(folder.videoList, 0).itemHolder.performClick();
        folder.deleteAllButton.performClick();
        // Idling runs the transaction that shows the ConfirmationDialog, so it can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDeleteDialog")).onPositiveClicked();
        awaitMain(() -> folder.videoList.getAdapter().getItemCount() == 1);
        // The server keeps motion_2 and motion_0, so the selected row 0 was motion_1.
        assertEquals(Arrays.asList("motion_2.mp4", "motion_0.mp4"), server.getVideoNames(camera.getDeviceId()));
        // Leaves selection mode, so row clicks open videos again.
        folder.editText.performClick();

        folder.dateContainer.performClick();
        // Moves the calendar back one day, to the date of motion_0.
        day.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 20-second video from the previous day shows as 00:00:20 in HH:mm:ss.
        awaitMain(() -> "00:00:20".equals(rowOf(folder.videoList, 0).durationText.getText().toString()));
        // The date field shows the picked day as MM/dd/yyyy.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()), folder.date.getText().toString());

        rowOf(folder.videoList, 0).itemHolder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentVideoPlayerBinding player = shownBinding(activity);
        // The player screen shows the device name, not the file name.
        assertEquals("Front door", player.name.getText().toString());
        assertEquals(MediaPlayer.PlayerState.Started, player.player.getState());
    }

    @Test
    public void videoPlayerSeeksShowsThePositionAndResumesThere() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:05");
        server.addVideo(camera.getDeviceId(), "motion_1.mp4", System.currentTimeMillis() / 1000, 30);
        ActivityController<SecurityCameraActivity> controller = openCamera(SecurityCameraActivity.class, camera, false);
        controller.get().findViewById(R.id.videoFolderBtn).performClick();
        VideoListBinding folder = shownBinding(controller.get());
        awaitMain(() -> folder.videoList.getAdapter().getItemCount() == 1);
        rowOf(folder.videoList, 0).itemHolder.performClick();
        FragmentVideoPlayerBinding video = shownBinding(controller.get());
        awaitMain(() -> video.player.getState() == MediaPlayer.PlayerState.Started);

        // Calls the listener as the user would (fromUser true), seeking to 5000 ms.
        shadowOf(video.videoProgress).getOnSeekBarChangeListener().onProgressChanged(video.videoProgress, 5000, true);
        awaitMain(() -> video.player.getState() == MediaPlayer.PlayerState.Started);
        assertEquals(View.GONE, video.progressSpinner.getVisibility());
        // Two more seconds of looper time should move the position from 5 s to at least 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The text is zero-padded HH:mm:ss, so comparing strings orders them like the times they
        // show: "00:00:07" or later.
        awaitMain(() -> video.videoPosition.getText().toString().compareTo("00:00:07") >= 0);

        controller.pause().stop();
        // Stopping the activity closes the player rather than pausing it.
        assertEquals(MediaPlayer.PlayerState.Closed, video.player.getState());
        controller.start().resume();
        awaitMain(() -> video.player.getState() == MediaPlayer.PlayerState.Started);
        // After the restart the stream resumes at the saved position, 7000 ms or later, not at the
        // start.
        assertTrue(video.player.getStreamPosition() >= 7000);
    }

    @Test
    public void settingsSaveSendsTheFrameStoresAndRegistersThenDeleteUnpairs() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:06");
        // The camera's first status has the app set its clock over Bluetooth, which links it
        awaitMain(() -> camera.getRetryCount() > 0);
        // The returned event gets a value when the update finishes; the test waits for that and
        // does not check whether it is true.
        SingleLiveEvent<Boolean> registered = DeviceCache.getInstance().updateAndSaveDevice(camera.getDeviceId(), "Front door", "Porch");
        awaitMain(() -> registered.getValue() != null);
        ActivityController<SecurityCameraActivity> controller = openCamera(SecurityCameraActivity.class, camera, true);
        SecurityCameraSettingsBinding settings = shownBinding(controller.get());

        // Night vision is toggled through its container, while the LED and notification switches
        // are set directly.
        settings.enableNightVisionContainer.performClick();
        settings.enableRecordingLedSwitch.setChecked(true);
        settings.enableEventNotificationsSwitch.setChecked(true);
        settings.setVideoQualityContainer.performClick();
        AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) quality.findViewById(R.id.dialog_select_video_quality_radioGroup_buttonContainer)).check(R.id.dialog_select_video_quality_radioButton_bestBatteryLife);
        quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the quality choice apply before the seek bar and Save.
        shadowOf(Looper.getMainLooper()).idle();
        // A record duration of 30 ends up as 30 << 4 = 480 in frame bytes 8 and 9.
        settings.motionDetectionBinding.recordDurationSeekBar.setProgress(30);
        settings.toolbarBinding.saveButton.performClick();
        // Save finishes the activity once its work is done, so only then is the stub's frame
        // final.
        awaitMain(() -> controller.get().isFinishing());

        byte[] frame = stub.getSettings();
        // Night vision and the recording LED are the only flags turned on here, giving bits 0 and
        // 1, with the quality value placed from bit 4 up.
        assertEquals(1 | 2 | (VideoQuality.BEST_BATTERY_LIFE.getValue() << 4), frame[0]);
        // Bytes 8 and 9 read little-endian give 480; the duration sits above the low 4 bits, which
        // belong to the field that starts at byte 7.
        assertEquals(30 << 4, (frame[8] & 0xFF) | (frame[9] & 0xFF) << 8);
        // Turning on event notifications registers the device for push on the server.
        awaitMain(() -> server.getPushDevices().contains(camera.getDeviceId()));
        assertTrue(server.getDevice(camera.getDeviceId()).get("enabled").getAsBoolean());
        assertTrue(storedRecord(camera.getDeviceId()).isEventNotificationsEnabled());

        // A new settings screen for the same camera, with the saved values, this time for
        // deleting.
        SecurityCameraActivity again = openCamera(SecurityCameraActivity.class, camera, true).get();
        ((SecurityCameraSettingsBinding) shownBinding(again)).deleteDeviceContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmationDialog) again.getSupportFragmentManager().findFragmentByTag(CameraSettingsFragment.TAG)).onPositiveClicked();
        // Deleting removes the device from the server and finishes the screen; the test waits for
        // both.
        awaitMain(() -> again.isFinishing() && server.getDevice(camera.getDeviceId()) == null);
        assertEquals(null, DeviceCache.getInstance().findDevice(camera.getDeviceId()));
        assertEquals(null, storedRecord(camera.getDeviceId()));
        // Deleting also clears the cache entry, the local database record and the push
        // registration.
        assertTrue(server.getPushDevices().isEmpty());
    }

    @Test
    public void positioningStreamsRetriesAFailedConnectAndDoneGoesHome() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:07");
        server.setLiveStreamReady(camera.getDeviceId(), true);
        SecurityCameraActivity settings = openCamera(SecurityCameraActivity.class, camera, true).get();
        ((SecurityCameraSettingsBinding) shownBinding(settings)).setCameraPositioningContainer.performClick();
        // Must be set before the positioning activity is built, so its first connect fails and the
        // later retry is what reaches Started.
        MediaPlayer.failNextConnects(1);
        // Builds the positioning screen from the intent the settings screen started, so it gets
        // the same extras.
        ActivityController<CameraPositioningActivity> controller = Robolectric.buildActivity(CameraPositioningActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        CameraPositioningActivity positioning = controller.get();
        MediaPlayer player = positioning.findViewById(R.id.mediaplayer);

        awaitMain(() -> stub.getState(BleDeviceStub.STREAMING));
        // The camera is streaming but the player has not started yet, so the progress bar is still
        // showing.
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.progressPositioning).getVisibility());
        awaitMain(() -> player.getState() == MediaPlayer.PlayerState.Started);
        assertEquals(View.GONE, positioning.findViewById(R.id.progressPositioning).getVisibility());

        // Leaving the screen closes the player; coming back plays the stream again
        controller.pause().stop();
        assertEquals(MediaPlayer.PlayerState.Closed, player.getState());
        // restart() follows the earlier stop(), running onRestart and onStart before resume.
        controller.restart().resume();
        awaitMain(() -> player.getState() == MediaPlayer.PlayerState.Started);
        assertEquals(View.GONE, positioning.findViewById(R.id.progressPositioning).getVisibility());

        positioning.findViewById(R.id.toolbar_btn_done).performClick();
        // Done turns streaming off on the camera and starts HomeActivity.
        awaitMain(() -> !stub.getState(BleDeviceStub.STREAMING));
        assertEquals(HomeActivity.class.getName(), shadowOf(positioning).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void settingsFramePacksFlagsWindowStartDurationsAndDays() {
        // The same values must give the same frame from both camera classes; getSettingsBytes is
        // called on each class, hence the cast.
        for (PoweredDevice camera : new PoweredDevice[]{new SecurityCameraDevice(), new CubeDevice()}) {
            CameraDeviceData settings = camera.getPowerSettings();
            settings.setNightVision(true);
            settings.setMotionSensitivity(MotionSensitivity.HIGH);
            settings.setVideoQuality(VideoQuality.OPTIMIZED);
            // 0x123 (291 minutes) is stored little-endian as bytes 5 and 6, 0x23 then 0x01.
            settings.setMotionStartWindowTime(0x123);
            settings.setMotionDetectDuration(30);
            settings.setMotionDetectWindowDuration(5);
            settings.setMotionDetectEnabled(true);
            settings.setRepeatDays(new boolean[]{true, false, false, false, false, false, true});
            byte[] frame = camera instanceof CubeDevice ? ((CubeDevice) camera).getSettingsBytes() : ((SecurityCameraDevice) camera).getSettingsBytes();
            // Eleven bytes in all; the checks cover byte 0 and bytes 5 to 10.
            assertEquals(11, frame.length);
            // Expected byte 0 is 1 + 8 + 16 = 25: bit 0, the value 2 in bits 2 and 3, and 1 at bit
            // 4.
            assertEquals(1 | 2 << 2 | 1 << 4, frame[0]);
            // Bytes 7 and 8 read little-endian, masked to 12 bits, give 5 (0xE005 & 0xFFF); bytes
            // 8 and 9 give 0x1E0, whose top 12 bits hold 30; byte 10 is 0x83.
            assertArrayEquals(new byte[]{0x23, 0x01, 0x05, (byte) 0xE0, 0x01, (byte) 0x83}, Arrays.copyOfRange(frame, 5, 11));
        }
    }

    /**
     * The camera keeps its schedule in UTC, the screen shows it in local time: a start that
     * crosses midnight moves the repeat days one place, and Save moves them back. An off time
     * before the on time runs past midnight.
     */
    @Test
    public void scheduleIsShownInLocalTimeAndSavedInUtcWithTheDaysMoved() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed offset without daylight saving, so the two-hour shift holds on any date; the
        // finally block restores the old zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            PoweredDevice camera = (PoweredDevice) addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:08");
            // The camera has linked (its retry count rises after the first status) before its
            // settings are changed.
            awaitMain(() -> camera.getRetryCount() > 0);
            // Sundays 23:00 UTC for two hours
            camera.getPowerSettings().setMotionStartWindowTime(23 * 60);
            // 1380 + 120 minutes makes the window run to 25:00 UTC, past midnight.
            camera.getPowerSettings().setMotionDetectWindowDuration(120);
            camera.getPowerSettings().setRepeatDays(new boolean[]{true, false, false, false, false, false, false});
            // Sends the settings; byte 10 reaching 0x02 shows the Sunday-only schedule has reached
            // the camera.
            camera.refresh();
            awaitMain(() -> stub.getSettings()[10] == 0x02);

            SecurityCameraActivity activity = openCamera(SecurityCameraActivity.class, camera, true).get();
            SettingsMotionDetectionBinding motion = ((SecurityCameraSettingsBinding) shownBinding(activity)).motionDetectionBinding;
            // 23:00 UTC Sunday plus two hours is 01:00 Monday local time.
            assertEquals("1:00 AM", motion.selectTurnOnTimeText.getText().toString());
            int on = activity.getResources().getColor(R.color.swm_stroke_on);
            // The Monday button carries the on color and Sunday does not, since the local start
            // falls on Monday.
            assertEquals(on, motion.monButton.getBackgroundTintList().getDefaultColor());
            assertTrue(on != motion.sunButton.getBackgroundTintList().getDefaultColor());

            motion.turnOffAtContainerLayout.performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // An off time of 00:30 is earlier than the on time of 01:00, so the window runs past
            // midnight: 30 − 60 + 1440 = 1410 minutes.
            picker.updateTime(0, 30);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((SecurityCameraSettingsBinding) shownBinding(activity)).toolbarBinding.saveButton.performClick();
            awaitMain(activity::isFinishing);
            byte[] frame = stub.getSettings();
            // The start stays at 1380 minutes UTC, since only the off time changed.
            assertEquals(23 * 60, (frame[5] & 0xFF) | (frame[6] & 0xFF) << 8);
            // 24 × 60 − 30 = 1410, read from the low 12 bits of bytes 7 and 8.
            assertEquals(24 * 60 - 30, ((frame[7] & 0xFF) | (frame[8] & 0xFF) << 8) & 0xFFF);
            // Before Save byte 10 was 0x02; after Save the test expects 0x03.
            assertEquals(0x03, frame[10]);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void recordingStopsItselfAfter120Seconds() throws Exception {
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:09");
        server.setLiveStreamReady(camera.getDeviceId(), true);
        AppCompatActivity activity = openCamera(SecurityCameraActivity.class, camera, false).get();
        // Same playback setup as the other live view tests, without the permission grant.
        activity.findViewById(R.id.play_btn).performClick();
        MediaPlayer player = activity.findViewById(R.id.splayer);
        awaitMain(() -> player.getState() == MediaPlayer.PlayerState.Started);
        activity.findViewById(R.id.recordBtnSecond).performClick();
        awaitMain(() -> stub.getState(BleDeviceStub.RECORD));

        // The record timer ticks once a second: the test skips its first 119 seconds
        Fragment liveView = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Writes to the view model instance the live view fragment uses, so its next tick counts
        // on from 119.
        ReflectionHelpers.setField(ViewModelProviders.of(liveView).get(LiveViewViewModel.class), "elapsedSeconds", 119);
        // 119 seconds shows as 01:59 (1 × 60 + 59).
        awaitMain(() -> "01:59".equals(((TextView) activity.findViewById(R.id.timerSecond)).getText().toString()));
        // Once the count reaches 120, recording stops on both the camera and the server without a
        // click.
        awaitMain(() -> !stub.getState(BleDeviceStub.RECORD) && !server.isRecording(camera.getDeviceId()));
        assertEquals(View.GONE, activity.findViewById(R.id.timerSecond).getVisibility());
    }

    /** The cloud client's clock is the test's, so its minute of waiting passes at once. */
    @Test
    @Config(instrumentedPackages = "com.TalbeTra.SimplySmartHome.commtransports.cloud")
    public void liveViewGivesUpWhenTheStreamIsNotUpInAMinute() throws Exception {
        // The message is shown in a debug build
        ReflectionHelpers.setStaticField(ApplicationData.class, "debug", true);
        DeviceBase camera = addCamera(DeviceType.SECURITY_CAMERA, "C0:FF:EE:00:00:0A");
        AppCompatActivity activity = openCamera(SecurityCameraActivity.class, camera, false).get();
        activity.findViewById(R.id.play_btn).performClick();
        // 59 seconds of looper time is less than the one-minute limit, so the play button is still
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.GONE, activity.findViewById(R.id.play_btn).getVisibility());
        // awaitMain moves the clock past the minute; the toast then appears and the play button
        // returns.
        awaitMain(() -> "Video stream not available.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
    }

    /**
     * A powered camera stand-in, paired the way the pairing screen does: seen by a scan, built by
     * DeviceFactory, attached to the account and added to DeviceCache.
     */
    DeviceBase addCamera(DeviceType type, String mac) throws InterruptedException {
        // powerOn returns the stub, which is kept in the field for the test to inspect.
        stub = new BleDeviceStub(type, mac).powerOn();
        // The pairing manager stores devices under lowercase MACs, so the lookup must use the same
        // case.
        awaitMain(() -> DevicePairingManager.getInstance().getDevice(mac.toLowerCase()) != null);
        DeviceBase device = DeviceFactory.createDevice(DevicePairingManager.getInstance().getDevice(mac.toLowerCase()), "Front door", "Porch");
        device.setAttachedToAccount(true);
        DeviceCache.getInstance().addDeviceToCache(device);
        // A firmware version only appears once the device has exchanged data with the stub, so the
        // camera is ready when returned.
        awaitMain(() -> device.getSettings().getBleFwVersion() != null);
        return device;
    }

    /** Opens the camera's screen with the extras the home screen gives it, home being in front. */
    static <A extends AppCompatActivity> ActivityController<A> openCamera(Class<A> activityClass, DeviceBase device, boolean showSettings) {
        // HomeActivity is built and set up first; the camera screen is then built on top of it.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        intent.putExtra("bundle.device.id", device.getDeviceId());
        intent.putExtra("bundle.show.settings", showSettings);
        ActivityController<A> controller = Robolectric.buildActivity(activityClass, intent).setup();
        // Idling runs the work posted during setup, so the requested screen is in the container
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper, its clock 50 ms on each turn, until the condition holds (at most 10 s). */
    static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each turn, so nothing idles if it already holds; 1000
        // turns advance the looper by up to 50 s of its clock.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep lets background threads post their results to the main looper.
            Thread.sleep(10);
        }
        // The final check makes a timeout fail with this message instead of returning silently.
        assertTrue("condition never held", condition.getAsBoolean());
    }

    /** The binding of the screen shown in the camera activity's container. */
    static <T extends ViewDataBinding> T shownBinding(AppCompatActivity activity) {
        // Idling first commits any pending fragment transaction before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        // DataBindingUtil.getBinding returns the binding attached to the fragment's root view, or
        // null if the view was not inflated through data binding.
        return DataBindingUtil.getBinding(activity.getSupportFragmentManager().findFragmentById(R.id.container).getView());
    }

    /** The row at position, laid out first. */
    static ListItemSwipeRevealBinding rowOf(RecyclerView list, int position) {
        // The RecyclerView creates view holders only during layout, so it is measured and laid out
        // at an exact 1080 × 1920 before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        return DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The device's record in the app's database, read off the main thread as the app reads it. */
    static DeviceDateRecordedObject storedRecord(String deviceId) throws Exception {
        // The database read runs on a separate single thread and get() blocks until it finishes,
        // returning null when the device has no record.
        return Executors.newSingleThreadExecutor().submit(() -> DeviceDataManager.getInstance().getRecord(deviceId)).get();
    }
}
