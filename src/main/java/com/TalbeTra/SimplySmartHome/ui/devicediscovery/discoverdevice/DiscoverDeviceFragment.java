package com.TalbeTra.SimplySmartHome.ui.devicediscovery.discoverdevice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.payload.MonitoredDevice;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDiscoverDevicesBinding;
import com.TalbeTra.SimplySmartHome.databinding.ListItemDiscoveredDevicesBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.BaseRecyclerAdapter;
import com.TalbeTra.SimplySmartHome.ui.base.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices a hub reports seeing (its monitored-devices payload). The hub keeps only the
 * devices already known to DeviceCache, so each row shows the device's name, room and icon.
 */
public class DiscoverDeviceFragment extends Fragment {

    private FragmentDiscoverDevicesBinding binding;
    private String deviceId;

    /**
     * @param deviceId id of the hub, as DeviceCache knows it
     */
    public static Fragment newInstance(String deviceId) {
        DiscoverDeviceFragment fragment = new DiscoverDeviceFragment();
        Bundle bundle = new Bundle();
        // The same key as the hosts' intent extras, so either source fills deviceId.
        bundle.putString("bundle.device.id", deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host may replace the arguments with its own intent extras, which carry the same key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceId = getArguments().getString("bundle.device.id");
        }
        timber.log.Timber.d("deviceId: " + deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_discover_devices, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbar.saveButton.setVisibility(View.GONE);
        // Back closes the whole activity, not just this screen.
        binding.toolbar.backLayout.setOnClickListener(v -> getActivity().finish());

        final DiscoveredDevicesAdapter deviceAdapter = new DiscoveredDevicesAdapter();
        deviceAdapter.setItemLayout(R.layout.listitem_discovered_devices);
        binding.deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.deviceList.setAdapter(deviceAdapter);

        // Without the hub in the cache there is nothing to ask, and the list stays empty.
        final DeviceBase hub = deviceId != null ? DeviceCache.getInstance().findDevice(deviceId) : null;
        if (hub == null) {
            timber.log.Timber.d("hub not found: " + deviceId);
            return;
        }

        // Titled with the hub's name.
        binding.toolbar.titleText.setText(hub.getSettings().getDeviceName());

        // Each report rebuilds the whole list, so the rows always match the latest report.
        hub.getMonitoredDevices().observeWithLastValue(this, monitoredDevices -> {
            List<DeviceBase> discoveredDevices = new ArrayList<>();
            for (MonitoredDevice monitoredDevice : monitoredDevices) {
                // Looked up by MAC address; an address the cache does not know is left out, so the
                // list can be shorter than the report.
                DeviceBase device = DeviceCache.getInstance().findDevice(monitoredDevice.getMacAddress());
                if (device != null) {
                    discoveredDevices.add(device);
                }
            }
            deviceAdapter.setItems(discoveredDevices);
        });

        // The answer comes back as a monitored-devices payload and refills the list above.
        hub.scanForMonitoredDevices();
    }

    /**
     * One row per discovered device; the checkmark marks it as seen by the hub, the circle shows
     * whether the app can reach the device itself.
     */
    static class DiscoveredDevicesAdapter extends BaseRecyclerAdapter<DeviceBase, ListItemDiscoveredDevicesBinding> {

        @Override
        public void onBindViewHolder(BindingViewHolder<ListItemDiscoveredDevicesBinding> holder, int position) {
            final DeviceBase device = getItem(position);

            if (device.isReachable()) {
                holder.getBinding().iconImage.setIsConnectedOn(true);
                holder.getBinding().circleBackground.setIsConnectedOn(true);
            } else {
                holder.getBinding().iconImage.setIsDisconnected(true);
                holder.getBinding().circleBackground.setIsDisconnected(true);
            }

            // Always shown, since every row is a device the hub reported.
            holder.getBinding().checkmarkImage.setVisibility(View.VISIBLE);
            holder.getBinding().deviceNameText.setText(device.getSettings().getDeviceName());
            holder.getBinding().roomNameText.setText(device.getSettings().getRoomName());
            holder.getBinding().iconImage.setImageResource(device.getSettings().getIconResId());
        }
    }
}
