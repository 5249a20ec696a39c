/*
 * Lists scanned BLE devices and currently connected addresses from its view model in two lists;
 * tapping a device asks the connection manager to connect to its address, and tapping an address
 * asks it to disconnect. Each list is hidden in favour of its empty view when it has no items. The
 * view model's load calls replace the live data objects that the view observes, so they happen in
 * onCreate, before onViewCreated attaches the observers.
 */
package com.TalbeTra.SimplySmartHome.ui.test.blescan;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.ScannedDevice;
import com.TalbeTra.SimplySmartHome.commtransports.connection.ConnectionManager;
import com.TalbeTra.SimplySmartHome.databinding.FragmentConnectionsDevicesBinding;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.DebugInfo;

public class BleScanFragment extends BaseFragment<BleScanViewModel, FragmentConnectionsDevicesBinding> {

    public static BleScanFragment newInstance() {
        return new BleScanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model starts with an empty device list, so loading runs on first creation; a
        // view model that already holds devices is not reloaded.
        if (viewModel.devices.getValue().isEmpty()) {
            viewModel.loadDevices();
            viewModel.loadConnectedAddresses();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        BleDeviceAdapter deviceAdapter = new BleDeviceAdapter();
        deviceAdapter.setViewModel(viewModel);
        deviceAdapter.setItemLayout(R.layout.item_bledevice);
        // Stable IDs come from the adapters' address hashes, letting the list keep rows matched
        // across updates.
        deviceAdapter.setHasStableIds(true);
        deviceAdapter.setItemClickListener((dev) -> {
            connectToDevice(dev);
        });
        binding.devices.setAdapter(deviceAdapter);

        BleConnectionAdapter connectionAdapter = new BleConnectionAdapter();
        connectionAdapter.setViewModel(viewModel);
        connectionAdapter.setItemLayout(R.layout.item_bleconnection);
        connectionAdapter.setHasStableIds(true);
        connectionAdapter.setItemClickListener((address) -> {
            disconnectFromDevice(address);
        });
        binding.connections.setAdapter(connectionAdapter);

        binding.tbBackButton.setOnClickListener((view1) -> {
            getActivity().onBackPressed();
        });
        binding.appInfoText.setOnClickListener((view1) -> {
            showDeviceInfoDialog();
        });

        viewModel.devices.observeWithLastValue(this, (devices) -> {
            // Each emission toggles the list against its empty view and then replaces the
            // adapter's items, so an empty list shows the placeholder instead.
            binding.devices.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
            binding.emptyListView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
            ((BleDeviceAdapter) binding.devices.getAdapter()).setItems(devices);
        });
        viewModel.connectedAddresses.observeWithLastValue(this, (devices) -> {
            binding.connections.setVisibility(devices.isEmpty() ? View.GONE : View.VISIBLE);
            binding.emptyConnectionsView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
            ((BleConnectionAdapter) binding.connections.getAdapter()).setItems(devices);
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Locks this screen to portrait when the superclass step onStart() runs.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected Class<BleScanViewModel> getViewModelClass() {
        return BleScanViewModel.class;
    }

    private void connectToDevice(ScannedDevice device) {
        Toast.makeText(getActivity(), "Connecting to " + device.getBluetoothDevice().getAddress(), Toast.LENGTH_SHORT).show();
        // The list is not changed here; the connections list reflects the result only through the
        // connectedAddresses observer.
        ConnectionManager.getInstance().connect(device.getBluetoothDevice().getAddress());
    }

    private void disconnectFromDevice(String address) {
        Toast.makeText(getActivity(), "Disconnecting from " + address, Toast.LENGTH_SHORT).show();
        ConnectionManager.getInstance().disconnect(address);
    }

    private void showDeviceInfoDialog() {
        // The dialog body is the text from DebugInfo.buildDebugInfo with a done button, shown
        // under a fixed tag in the fragment manager.
        ConfirmationDialog.create(DebugInfo.buildDebugInfo(), getString(R.string.done), null).build().show(getFragmentManager(), "device_info_dialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blescan;
    }
}
