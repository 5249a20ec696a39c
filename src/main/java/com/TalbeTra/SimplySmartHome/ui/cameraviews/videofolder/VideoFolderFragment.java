/*
 * Shows one device's recorded videos for a chosen day and lets the user play, select and delete
 * them. onCreate reads the device id from the arguments, then loads the selected day's videos from
 * VideoRepository into the view model. onViewCreated builds the adapter, wires the edit, date,
 * back and delete-all controls, and observes the view model so the list, date label, progress bar
 * and selection mode follow its values. Deletions go through a confirmation dialog, then
 * CloudDeviceApi, and on success the day is fetched again.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.videofolder;

import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;
import com.TalbeTra.SimplySmartHome.commtransports.cloud.VideoRepository;
import com.TalbeTra.SimplySmartHome.databinding.VideoListBinding;
import com.TalbeTra.SimplySmartHome.devices.DeviceBase;
import com.TalbeTra.SimplySmartHome.devices.DeviceCache;
import com.TalbeTra.SimplySmartHome.toast.Toaster;
import com.TalbeTra.SimplySmartHome.ui.base.BaseFragment;
import com.TalbeTra.SimplySmartHome.ui.base.Callbacks.ValueCallback;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.videoplayer.VideoPlayerFragment;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube.CubeActivity;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.securitycamera.SecurityCameraActivity;
import com.TalbeTra.SimplySmartHome.util.ConfirmationDialog;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class VideoFolderFragment extends BaseFragment<VideoFolderViewModel, VideoListBinding> {

    public static VideoFolderFragment newInstance() {
        return new VideoFolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The device id must be set before loadVideos, because it is passed to fetchVideos.
        if (args != null && args.containsKey("bundle.device.id")){
            viewModel.deviceId = args.getString("bundle.device.id");
        }
        loadVideos();
        // When no videos are held yet, the date label is filled from the selected day, which
        // starts as today in the view model.
        if (viewModel.videos.getValue().isEmpty()){
            viewModel.updateDateLabel(viewModel.selectedYear, viewModel.selectedMonth, viewModel.selectedDay);
        }
    }

    @Override
    protected Class<VideoFolderViewModel> getViewModelClass() {
        return VideoFolderViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState) {
        // Set view data binding
        binding.setLifecycleOwner(this);
        // Setting the lifecycle owner lets LiveData bound in the layout, such as the editing flag,
        // update the view.
        binding.setEditing(viewModel.editMode);

        // Initialize list adapter
        final VideoFolderAdapter adapter = new VideoFolderAdapter();
        adapter.setItemLayout(R.layout.listitem_video);
        // Pairs with the adapter's key-based getItemId so rows keep their identity across list
        // updates.
        adapter.setHasStableIds(true);
        adapter.setItemClickListener((item) -> playVideo(item));
        adapter.setDeleteListener((item) -> confirmDeleteVideo(item));
        binding.videoList.setAdapter(adapter);

        // Initialize listeners
        binding.editText.setOnClickListener(v -> {
            // The delete-all button only shows in edit mode; INVISIBLE keeps its space in the
            // layout.
            viewModel.toggleEditMode();
            if (viewModel.editMode.getValue()) {
                binding.deleteAllButton.setVisibility(View.VISIBLE);
            } else {
                binding.deleteAllButton.setVisibility(View.INVISIBLE);
            }
        });
        binding.backButton.setOnClickListener(v -> getActivity().onBackPressed());
        binding.dateContainer.setOnClickListener(v -> showDatePicker(viewModel.selectedYear, viewModel.selectedMonth, viewModel.selectedDay, date -> {
            // updateDateLabel also stores the picked year, month and day in the view model, and
            // reloadVideos reads them, so this call must come first.
            viewModel.updateDateLabel(
                    date.getLeft(), date.getMiddle(), date.getRight());
                    reloadVideos();
        }));
        binding.deleteAllButton.setOnClickListener(view1 -> {
            // Passes the adapter's live selection list; confirmDeleteVideos copies the names out
            // before showing the dialog.
            confirmDeleteVideos(adapter.getSelectedItems());
        });

        // Observe ViewModel
        viewModel.editMode.observeWithLastValue(this, editing -> adapter.setSelectionMode(editing));
        // editMode drives the adapter's selection mode, which also clears the selection when
        // editing ends.
        viewModel.dateLabel.observeWithLastValue(this, date -> binding.date.setText(date));
        viewModel.videos.observeWithLastValue(this, videos -> {
            binding.emptyListView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            ((VideoFolderAdapter) binding.videoList.getAdapter()).setItems(videos);
            if (!videos.isEmpty()){
                // Shows usage instructions for three seconds each time a non-empty list arrives.
                Toaster.show(getString(R.string.video_list_instructions), 3000, false);
            }
        });
        viewModel.progressVisible.observeWithLastValue(this, visible ->
                binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE));
    }


    /**
     * Builds the local start of the selected day in epoch seconds and asks for a window of 86400
     * seconds after it.
     */
    private void loadVideos() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.set(viewModel.selectedYear, viewModel.selectedMonth, viewModel.selectedDay, 0, 0);
        // Hour and minute are set by the call above and seconds here; leftover milliseconds are
        // dropped by the division by 1000.
        cal.set(Calendar.SECOND, 0);
        long beginTime = cal.getTimeInMillis() / 1000;
        long endTime = beginTime + (60 * 60 * 24);
        // Observing with this fragment ties the repository result to its lifecycle and copies each
        // delivered list into the view model.
        VideoRepository.getInstance().fetchVideos(viewModel.deviceId, beginTime, endTime).observeWithLastValue(this, videos -> {
            viewModel.videos.setValue(videos);
        });

    }

    /**
     * Computes the same one-day window from the currently selected date and calls fetchVideos
     * again; unlike loadVideos it registers no observer on the result.
     */
    private void reloadVideos() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.set(viewModel.selectedYear, viewModel.selectedMonth, viewModel.selectedDay, 0, 0);
        cal.set(Calendar.SECOND, 0);
        long beginTime = cal.getTimeInMillis() / 1000;
        long endTime = beginTime + (60 * 60 * 24);
        VideoRepository.getInstance().fetchVideos(viewModel.deviceId, beginTime, endTime);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Forces the host activity back to portrait whenever this fragment stops.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The month is zero-based, as in Calendar.MONTH, both for the initial date and in the returned
     * triple of year, month and day.
     */
    public void showDatePicker(int year, int month, int day, final ValueCallback<Triple<Integer, Integer, Integer>> callback) {
        new DatePickerDialog(getContext(), (view, year1, month1, dayOfMonth) -> callback.accept(
                new ImmutableTriple<>(year1, month1, dayOfMonth)), year, month, day).show();
    }

    private void playVideo(VideoFolderAdapter.VideoItem item) {
        DeviceBase device = DeviceCache.getInstance().findDevice(viewModel.deviceId);
        // The host activity is cast by device type, so an IP camera needs a CubeActivity host and
        // a security camera a SecurityCameraActivity host; other types do nothing.
        switch (DeviceCache.getInstance().findDevice(viewModel.deviceId).getSettings().getDeviceType()) {
            case IP_CAMERA:
                 ((CubeActivity) getActivity()).showFragment(
                        VideoPlayerFragment.newInstance(item.getUrl(), device.getDeviceName(), item.getTimeText(), item.getDurationText())
                );
                 break;
            case SECURITY_CAMERA:
                ((SecurityCameraActivity) getActivity()).showFragment(
                        VideoPlayerFragment.newInstance(item.getUrl(), device.getDeviceName(), item.getTimeText(), item.getDurationText())
                );
                break;
        }

    }


    private void confirmDeleteVideos(List<VideoFolderAdapter.VideoItem> videos) {
        FragmentManager fm = getFragmentManager();
        // Nothing happens when no videos are selected or the fragment is no longer attached to a
        // FragmentManager.
        if (videos.isEmpty() || fm == null) return;
        // The cloud delete takes video names, copied here into an array so later selection changes
        // do not alter the request.
        String[] videoNames = new String[videos.size()];
        for (int i = 0; i < videos.size(); i++){
            videoNames[i] = videos.get(i).getName();
        }
        ConfirmationDialog.create(getString(R.string.dialog_delvideo_title),
                videos.size() == 1 ? getString(R.string.dialog_delvideo_text_single) : getString(R.string.dialog_delvideo_text_multi, videos.size()),
                getString(R.string.dialog_delvideo_negative),
                getString(R.string.dialog_delvideo_positive),
                true,
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        CloudDeviceApi.getInstance().deleteVideoFromCloud(viewModel.deviceId, videoNames).observeWithLastValue(VideoFolderFragment.this, response -> {
                            if (response != null && response.successful){
                                // The list is fetched again only when the delete response reports
                                // success; failures leave it unchanged.
                                reloadVideos();
                            }
                        });
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(fm, "ConfirmDeleteDialog");
    }

    private void confirmDeleteVideo(VideoFolderAdapter.VideoItem video){
        FragmentManager fm = getFragmentManager();
        // Returns without a dialog when the fragment has no FragmentManager.
        if (fm == null) return;
        ConfirmationDialog.create(getString(R.string.dialog_delvideo_title),
                getString(R.string.dialog_delvideo_text_single),
                getString(R.string.dialog_delvideo_negative),
                getString(R.string.dialog_delvideo_positive),
                true,
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositive() {
                        // Sends a one-element name array to the same cloud delete call used for
                        // multiple videos.
                        CloudDeviceApi.getInstance().deleteVideoFromCloud(viewModel.deviceId, new String[]{video.getName()}).observeWithLastValue(VideoFolderFragment.this, response -> {
                            if (response != null && response.successful){
                                reloadVideos();
                            }
                        });
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                }).build().show(fm, "ConfirmDeleteDialog");

    }
}
