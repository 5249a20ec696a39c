/*
 * Runs the cloud client end to end against a local CloudServerStub. Before each test the server
 * starts, CloudDeviceApi is pointed at its base URL and a new user is signed in through
 * AuthManager. After each test the URL is cleared and the server stopped. The test saves a camera,
 * seeds videos and firmware images on the server, then checks both what the client's calls return
 * and what the server now holds. Most calls post a CloudResult or list to a SingleLiveEvent, which
 * await drains by idling the Robolectric main looper. checkRequiredVersions returns its result
 * directly and is run on a background executor.
 */
package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.VersionCheckRequest;
import com.TalbeTra.SimplySmartHome.commtransports.VersionCheckResponse;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.devices.data.CameraDeviceData;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.auth.AuthStatus;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.videofolder.VideoFolderAdapter;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud client against the cloud server stand-in, through the app's own calls: a signed-in
 * user saves a camera, lists and deletes one day's videos, and checks the camera's firmware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationData.class)
public class CloudDeviceApiTest {
    /**
     * The MAC keys the saved device record and every video and firmware lookup on the server, so
     * all later assertions depend on it.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";
    private static final String EMAIL = "cloud-owner@home.test";
    private static final String PASSWORD = "Secret-Pass1";
    // 2019-01-25 00:00:00 UTC, in Unix seconds
    private static final long DAY = 1548374400L;

    /**
     * JUnit builds a new test instance per test method, so each test gets its own empty server.
     */
    private final CloudServerStub server = new CloudServerStub();

    @Before
    public void startServerAndSignIn() throws Exception {
        server.start();
        // baseUrl() is only known once the server is running, so start must come before this.
        CloudDeviceApi.setBaseUrl(server.baseUrl());
        signIn();
    }

    @After
    public void stopServer() {
        // The base URL is static, so it is cleared to keep later tests from reaching this test's
        // stopped server.
        CloudDeviceApi.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void savesCameraListsAndDeletesVideosAndChecksFirmware() throws Exception {
        CameraDeviceData camera = new CameraDeviceData();
        camera.setBleMacAddress(MAC);
        camera.setDeviceName("Front door");
        camera.setRoomName("Porch");
        camera.setDeviceType(DeviceType.SECURITY_CAMERA);
        camera.setBleFwVersion("3.0");

        // insertDeviceToCloud hands back a SingleLiveEvent; await idles the main looper until the
        // CloudResult is posted, and resultMessage becomes the failure text if it was not
        // successful.
        CloudResult inserted = await(CloudDeviceApi.getInstance().insertDeviceToCloud(camera));
        assertTrue(inserted.resultMessage, inserted.successful);
        // Reading the server's stored JSON proves the name and the type id actually went over the
        // wire.
        assertEquals("Front door", server.getDevice(MAC).get("deviceName").getAsString());
        assertEquals(DeviceType.SECURITY_CAMERA.getId(), server.getDevice(MAC).get("deviceTypeId").getAsInt());

        // Two videos on the day, one on the next day
        server.addVideo(MAC, "motion_1.mp4", DAY + 60, 30);
        server.addVideo(MAC, "motion_2.mp4", DAY + 3600, 45);
        server.addVideo(MAC, "motion_3.mp4", DAY + 86400 + 5, 20);

        // The window runs from DAY to DAY + 86400. DAY + 60 and DAY + 3600 fall inside it, while
        // DAY + 86405 is past its end, so two videos come back.
        List<VideoFolderAdapter.VideoItem> videos = await(VideoRepository.getInstance().fetchVideos(MAC, DAY, DAY + 86400));
        assertEquals(2, videos.size());
        // The items come back oldest first: motion_1 at DAY + 60, then the one at DAY + 3600.
        assertEquals("motion_1.mp4", videos.get(0).getName());
        assertEquals(DAY + 3600, videos.get(1).getTimestamp());

        CloudResult deleted = await(CloudDeviceApi.getInstance().deleteVideoFromCloud(MAC, new String[]{"motion_1.mp4"}));
        assertTrue(deleted.resultMessage, deleted.successful);
        // The next day's video survives too, which shows the delete removes only the names it is
        // given.
        assertEquals(Arrays.asList("motion_2.mp4", "motion_3.mp4"), server.getVideoNames(MAC));

        // A newer BLE image for the camera type; the Wi-Fi image is the one the camera already has
        server.addFirmware(DeviceType.SECURITY_CAMERA.getId(), "camera_ble_3.1.zip", 3, "3.1", true, 1, new byte[]{1, 2, 3});
        server.addFirmware(DeviceType.SECURITY_CAMERA.getId(), "camera_wifi_2.0.bin", 4, "2.0", false, 2, new byte[]{4});
        final VersionCheckRequest request = new VersionCheckRequest(MAC, DeviceType.SECURITY_CAMERA.getId(), "4.1.6", "3.0", "2.0", "1.0");
        // Called off the main thread, as FirmwareUpdateManager calls it
        ExecutorService background = Executors.newSingleThreadExecutor();
        // get() blocks the test thread until the call finishes; an exception thrown inside call()
        // would surface wrapped in ExecutionException.
        CloudResult checked = background.submit(new Callable<CloudResult>() {
            @Override
            public CloudResult call() {
                return CloudDeviceApi.getInstance().checkRequiredVersions(Collections.singletonList(request));
            }
        }).get();
        background.shutdown();
        assertTrue(checked.resultMessage, checked.successful);

        // The result data is turned back into its string form and parsed by Gson into the response
        // type the app uses.
        VersionCheckResponse response = new Gson().fromJson(checked.data.toString(), VersionCheckResponse.class);
        assertEquals(MAC, response.products.get(0).getMacAddress());
        // One entry, not two: of the two images, only the BLE one is newer than what the request
        // reports.
        assertEquals(1, response.products.get(0).getVersions().size());
        VersionCheckResponse.FirmwareEntry entry = response.products.get(0).getVersions().get(0);
        assertEquals("3.1", entry.versionName);
        // The download URL carries the server's own base URL plus the file name, which shows the
        // client passes on the URL the server built.
        assertEquals(server.baseUrl() + "versions/download/camera_ble_3.1.zip", entry.url);
    }

    /**
     * Signs up, confirms with the code the sign-in stand-in issued (CognitoUserPool keeps it for
     * tests), and signs in, through AuthManager, so the client has an id token to send.
     */
    private void signIn() throws Exception {
        // Each step waits for AuthManager's status before the next one starts, because register,
        // confirm and sign-in finish on other threads and post their state.
        AuthManager auth = AuthManager.getInstance();
        auth.register(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
        awaitState(auth, AuthStatus.AUTHSTATE.NEED_CONFIRMATION);
        auth.signIn(RuntimeEnvironment.getApplication(), CognitoUserPool.getDeliveredCode(EMAIL));
        awaitState(auth, AuthStatus.AUTHSTATE.ACCOUNT_CONFIRMED);
        auth.signInWithCredentials(RuntimeEnvironment.getApplication(), EMAIL, PASSWORD);
        awaitState(auth, AuthStatus.AUTHSTATE.LOGGEDIN);
        assertTrue(auth.isLoggedIn());
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all. Idling the main looper delivers
     * status values posted from other threads, and a null status is skipped.
     */
    private static void awaitState(AuthManager auth, AuthStatus.AUTHSTATE state) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AuthStatus status = auth.getStatusLive().getValue();
            if (status != null && status.getState() == state) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("sign-in never reached " + state);
    }

    /** Runs the main looper until the call's result is posted (at most 10 s). */
    private static <T> T await(SingleLiveEvent<T> event) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, each idling the looper before checking for a
        // posted value.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (event.getValue() != null) {
                return event.getValue();
            }
            Thread.sleep(10);
        }
        // This fails with the message unless the value turned up after the last check, so the null
        // return is not reached in a passing run.
        assertNotNull("no result posted", event.getValue());
        return null;
    }
}
