package com.TalbeTra.SimplySmartHome.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ActivityMainBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.account.AccountActivity;
import com.TalbeTra.SimplySmartHome.ui.adddevices.AddDevicesActivity;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.util.PermissionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's main screen: lists the account's devices once DeviceCache has loaded them, and opens
 * a device's screen, the account screen and the add-device screen.
 */
public class HomeActivity extends BaseActivity<HomeViewModel, ActivityMainBinding> {

    private HomeDeviceAdapter deviceAdapter;

    /**
     * The ids of the devices whose cache entries this screen observes, so each is observed once.
     */
    private final Set<String> observedDeviceIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bluetooth scanning needs the location permission, the camera screens storage and audio.
        PermissionUtils.requestPermissions(this, PermissionUtils.allPermissions);

        deviceAdapter = new HomeDeviceAdapter();
        deviceAdapter.setItemLayout(R.layout.listitem_home_device);
        // A tap on the row opens the device's screen, a tap on its settings icon the settings.
        deviceAdapter.setClickListener(device -> showDevice(device, false));
        deviceAdapter.setSettingsClickListener(device -> showDevice(device, true));
        binding.deviceList.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceList.setAdapter(deviceAdapter);

        binding.navBar.accountProfileButton.setOnClickListener(v ->
                startActivity(new Intent(this, AccountActivity.class)));
        binding.navBar.addDeviceButton.setOnClickListener(v ->
                startActivity(new Intent(this, AddDevicesActivity.class)));

        // The progress overlay stays up until the stored devices are loaded.
        binding.progressBar.rootLayout.setVisibility(View.VISIBLE);
        viewModel.getCacheLoaded().observeWithLastValue(this, isLoaded -> {
            // The value may be null before loading has reported, which counts as not loaded.
            if (isLoaded != null && isLoaded) {
                binding.progressBar.rootLayout.setVisibility(View.GONE);
                showDevices();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);

        // Devices paired, renamed or removed on other screens show up when this screen comes back.
        if (Boolean.TRUE.equals(viewModel.getCacheLoaded().getValue())) {
            showDevices();
        }
    }

    /**
     * Shows the device list, or the no-device view when the account has no devices.
     */
    private void showDevices() {
        List<DeviceBase> devices = viewModel.getDevices();
        deviceAdapter.setItems(devices);
        binding.deviceList.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
        binding.noDeviceContainer.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);

        // A device's row is drawn again whenever its data changes (a report over Bluetooth or
        // from the cloud, or the cache's periodic refresh).
        for (DeviceBase device : devices) {
            // Set.add is false for an id already observed, so repeated calls from onResume add no
            // second observer.
            if (observedDeviceIds.add(device.getDeviceId())) {
                // Observers end with this activity, as does this set, so a new activity observes
                // again.
                DeviceCache.getInstance().findEntry(device.getDeviceId()).observe(this, changed -> {
                    // indexOf finds the row by equals; a device no longer listed gives -1 and is
                    // ignored.
                    int position = deviceAdapter.getItems().indexOf(changed);
                    if (position >= 0) {
                        deviceAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    /**
     * Opens the screen of the device's type, with its settings shown first when showSettings is
     * true. A device type without a screen of its own opens nothing.
     */
    private void showDevice(DeviceBase device, boolean showSettings) {
        Class<?> activityClass = device.getSettings().getActivityClass();
        if (activityClass == null) {
            return;
        }

        Intent intent = new Intent(this, activityClass);
        // The key the device screens, such as SecurityCameraActivity, read.
        intent.putExtra("bundle.device.id", device.getDeviceId());
        // SecurityCameraActivity reads this to open its settings instead of the live view.
        intent.putExtra("bundle.show.settings", showSettings);
        startActivity(intent);
    }

    @Override
    protected Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
}
