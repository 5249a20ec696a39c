/*
 * start() wires the app to a local cloud server, switches Bluetooth on, and powers one device of
 * each kind. It then resolves the manifest's launcher activity and opens it through start(Intent),
 * which answers its last permission request with every permission granted. The main looper is
 * advanced one second at a time, each step following at most one newly started activity that names
 * a component. The last screen reached is printed by printTexts and drawn by writePicture.
 */
package com.TalbeTra.SimplySmartHome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TalbeTra.SimplySmartHome.bledevice.BleDeviceStub;
import com.TalbeTra.SimplySmartHome.cloudstub.CloudServerStub;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app the way Android does, with Robolectric as its host: the stand-in cloud server and
 * a stand-in Bluetooth device of each kind first (Bluetooth on), then the launcher activity of the
 * manifest, past the splash delay to the screen it opens, answering its permission request as a
 * user who taps Allow. Prints
 * the activity that shows and the texts on its screen, and writes a picture of it to
 * target/app-start.png. Not part of `mvn test`; run it with
 * `mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CloudServerStub cloud = new CloudServerStub();
        cloud.start();
        // Set before any activity exists, so that the app's first cloud calls already go to the
        // local server.
        CloudDeviceApi.setBaseUrl(cloud.baseUrl());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceType[] kinds = {DeviceType.LIGHT, DeviceType.BRIGHT, DeviceType.RECEPTACLE, DeviceType.DOORBELL,
                DeviceType.SECURITY_WINDOW_SENSOR, DeviceType.ZIP, DeviceType.ZIP_SIREN,
                DeviceType.SECURITY_CAMERA, DeviceType.IP_CAMERA};
        // Address suffixes count from 1: LIGHT at index 0 gets C0:FF:EE:00:00:01, IP_CAMERA at
        // index 8 gets C0:FF:EE:00:00:09.
        for (int i = 0; i < kinds.length; i++) {
            new BleDeviceStub(kinds[i], String.format("C0:FF:EE:00:00:%02X", i + 1)).powerOn();
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Turned into an explicit intent, because start(Intent) reads the component's class name;
        // the first resolved launcher is used.
        launch.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);

        Activity screen = start(launch);
        // Five one-second steps give the splash timers up to five seconds; getNextStartedActivity
        // hands out one intent per call, so each step follows at most one screen change.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // the system's permission dialog has no component: start(...) answers it
            if (next != null && next.getComponent() != null) {
                screen = start(next);
            }
        }
        // One more second lets the last screen finish whatever it posted before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Showing: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        writePicture(root, "target/app-start.png");
        cloud.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the component is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, as the system
        // would before the user sees it.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Only the most recent request is answered; earlier ones in the same activity are not
        // replayed.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The results array matches the requested permissions one for one, each
            // PERMISSION_GRANTED, and is delivered as the callback would come after Allow.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented by two spaces, in depth-first order of the
        // view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePicture(View root, String path) throws Exception {
        // Exact 720 x 1280 specs give the picture a fixed size whatever the host; measure and
        // layout must come before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + path);
    }
}
