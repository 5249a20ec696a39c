/*
 * Lets the user choose which other devices one device triggers, and saves that choice to the
 * cloud. When its view is created, it fills a three-column grid with connected devices compatible
 * with the current device's type. It then preselects the triggerees that the cloud's existing
 * trigger associations list for this device. Saving first removes the device's existing
 * associations, then sends the selected ids, the ids of connectable connected devices and the
 * device's trigger type. The list filter, the subtitle and the save path all look the device up in
 * DeviceCache by the static id.
 */
package com.TalbeTra.SimplySmartHome.ui.deviceassociations.associatedevice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.AutomationListResult;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.Trigger;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDeviceAssociationBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.ui.base.BaseActivity;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;
import com.TalbeTra.SimplySmartHome.util.DialogBuilders;
import com.TalbeTra.SimplySmartHome.util.ListUtils;
import com.TalbeTra.SimplySmartHome.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AssociateDeviceFragment extends BaseFragment<AssociateDeviceViewModel, FragmentDeviceAssociationBinding> {
    /**
     * Static, so a second instance overwrites the id for all instances; it is read again from the
     * "bundle.device.id" argument (the host's intent extras) when the view is created.
     */
    private static String deviceMac;

    private AssociatedDevicesAdapter deviceAdapter = null;
    private SingleLiveEvent<AutomationListResult> devicesResponse = null;
    /**
     * Created in showProgressDialog and dismissed by the trigger-associations observer on any
     * response, successful or not.
     */
    private ProgressDialog progressDialog;

    /**
     * Stores the id in the shared static field before the fragment exists; the argument read in
     * onViewCreated may replace it.
     */
    public static Fragment newInstance(String deviceId) {
        deviceMac = deviceId;
        return new AssociateDeviceFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are the host activity's intent extras (see showFragment), so a present key
        // overrides whatever newInstance stored.
        if (getArguments() != null && getArguments().containsKey("bundle.device.id")) {
            deviceMac = getArguments().getString("bundle.device.id");
        }

        deviceAdapter = new AssociatedDevicesAdapter();
        deviceAdapter.setItemLayout(R.layout.listitem_associated_devices);
        deviceAdapter.setHasStableIds(true);
        deviceAdapter.setClickListener(viewModel.getDeviceClickListener());

        viewModel.setFragmentManager(getFragmentManager());

        binding.toolbarDeviceSettings.titleText.setText("Connect Device");
        binding.toolbarDeviceSettings.saveButton.setText(R.string.save);

        deviceAdapter.getSelectedDevices().observeWithLastValue(this, list ->  {
            if (list.size() > 0)
                binding.toolbarDeviceSettings.saveButton.setText(R.string.save);
            else binding.toolbarDeviceSettings.saveButton.setText(R.string.save);
        });

        devicesResponse = CloudDeviceApi.getInstance().getTriggerAssociations();
        // getView() returns the view passed to this method, here used only for its Context.
        showProgressDialog(getView());

        // The dialog is dismissed before the result is checked, so it also closes on a null or
        // unsuccessful response.
        devicesResponse.observeWithLastValue(this, response -> {

            progressDialog.dismiss();

            // A failed or missing response leaves the grid with no preselection, and nothing is
            // shown to the user.
            if(response == null || !response.successful) {
                return;
            }

            List<Trigger> triggers = response.parseAutomations();

            // Preselect the devices already associated with this device
            for(Trigger trigger : triggers) {
                // Matching is case-insensitive, so "AA:BB" and "aa:bb" count as the same device.
                // selectDevice skips ids already present, so a triggeree listed under two matching
                // triggers is selected once.
                if(trigger.bleMac.equalsIgnoreCase(deviceMac))
                    for(String triggeree : trigger.triggerees) {
                        deviceAdapter.selectDevice(triggeree);
                    }
            }
        });


        binding.toolbarDeviceSettings.saveButton.setOnClickListener(v -> saveAssociations());
        binding.toolbarDeviceSettings.backLayout.setOnClickListener(v -> closeActivity());

        binding.deviceList.setAdapter(deviceAdapter);
        binding.deviceList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The list is the snapshot of DeviceCache's connected devices that the view model took
        // when it was constructed.
        viewModel.getDevices().observeWithLastValue(this, devices -> {

            List<DeviceBase> displayedDevices = new ArrayList<>();

            DeviceBase currentDevice = DeviceCache.getInstance().findDevice(deviceMac);

            // Example: connected devices A (the current one), B (compatible) and C (incompatible)
            // yield only B, because A is excluded by id and C by type.
            for(int i = 0; i < devices.size(); i++) {

                // Only show devices that can be associated with the current Device
                // And Ignore the current Device
                if(devices.get(i).isCompatibleWith(currentDevice.getSettings().getDeviceType()) && !devices.get(i).getDeviceId().equalsIgnoreCase(deviceMac)) {
                    displayedDevices.add(devices.get(i));
                }
            }

            // The grid is made visible only once the filtered items are handed to the adapter.
            binding.deviceList.setVisibility(View.VISIBLE);
            ((AssociatedDevicesAdapter) binding.deviceList.getAdapter()).setItems(displayedDevices);
        });

        // The subtitle shows the current device's name, looked up in the cache by the same static
        // id.
        DeviceBase device = DeviceCache.getInstance().findDevice(deviceMac);
        binding.subTitleText.setText(device.getSettings().getDeviceName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_association;
    }

    @Override
    protected Class<AssociateDeviceViewModel> getViewModelClass() {
        return AssociateDeviceViewModel.class;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Bound to the toolbar back area. Because the host ignores the back key, this, a successful
     * save and the no-network dialog's negative button are the ways this screen finishes.
     */
    public void closeActivity() {
        getActivity().finish();
    }


    /**
     * The network check comes before anything is disabled, so the no-network dialog leaves the
     * button and rows usable.
     */
    public void saveAssociations() {

        if(!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkDialog();
            return;
        }

        ((BaseActivity) getActivity()).showProgressFragment();

        disableSaveButton();

        // A null id shows a toast and returns before any cloud call.
        if (deviceMac == null) {
            Toast.makeText(ApplicationData.getAppContext(), "Bad BLE Mac", Toast.LENGTH_LONG).show();
            return;
        }

        DeviceBase device = DeviceCache.getInstance().findDevice(deviceMac);
        // Read from the cached device and passed unchanged to sendTriggerAssociations.
        String triggerType = device.getTriggerType();

        // Clear the existing associations, then send the current selection
        CloudDeviceApi.getInstance().removeTriggerAssociations(deviceMac).observeWithLastValue(this, response -> {
            // The removal response is not inspected; sending proceeds whatever the clear returned.
            List<String> displayedDevices = new ArrayList<>();

            // Every connectable device in DeviceCache's connected list is sent here, whether or
            // not it was shown in the grid or selected.
            for(DeviceBase dbase : DeviceCache.getInstance().getConnectedDevices()) {
                if(dbase.isConnectable()) {
                    displayedDevices.add(dbase.getDeviceId());
                }
            }

            ArrayList<String> selectedDevices = deviceAdapter.getSelectedDevices().getValue();
            // ListUtils.join turns each id list into the single values the request takes.
            CloudDeviceApi.getInstance().sendTriggerAssociations(deviceMac, ListUtils.join(selectedDevices), ListUtils.join(displayedDevices), triggerType)
                    .observeWithLastValue(this, result -> {
                // On success the activity closes; on failure the progress view is hidden and
                // selection and saving are re-enabled so the user can retry.
                if (result.successful) {
                    Toast.makeText(getActivity(), "Associations Saved!", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else {
                    ((BaseActivity) getActivity()).hideProgressFragment();
                    enableSaveButton();
                    Toast.makeText(getActivity(), "Error Saving Associations!", Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * Also blocks row taps through the adapter, so the selection cannot change while a save is in
     * flight; enableSaveButton undoes both.
     */
    private void disableSaveButton() {
        binding.toolbarDeviceSettings.saveButton.setEnabled(false);
        deviceAdapter.disableSelection();
    }

    private void enableSaveButton() {
        binding.toolbarDeviceSettings.saveButton.setEnabled(true);
        deviceAdapter.enableSelection();
    }

    private void showNoNetworkDialog() {
        // The negative button, labelled with btn_skip, finishes the activity; the positive and
        // neutral callbacks do nothing here.
        final DialogBuilders.FragmentBuilder alertDialog = ConfirmationDialog.create(getString(R.string.no_network_message), getString(R.string.btn_skip), getString(R.string.ok), false, new ConfirmationDialog.Callback() {
            @Override
            public void onNegative() {
                getActivity().finish();
            }

            @Override
            public void onPositive() {

            }

            @Override
            public void onNeutral() {
            }
        });

        alertDialog.build().show(getFragmentManager(), "NoNetworkDialog");
    }

    /**
     * Builds a new dialog on each call from the view's context; the trigger-associations observer
     * is what dismisses it.
     */
    private void showProgressDialog(View root) {

        progressDialog = new ProgressDialog(root.getContext());
        progressDialog.setTitle("Retrieving Device List");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

    }
}
