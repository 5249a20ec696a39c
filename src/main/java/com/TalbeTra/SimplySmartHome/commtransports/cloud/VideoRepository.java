package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.ui.cameraviews.videofolder.VideoFolderAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cameras' recorded videos as the cloud lists them (GET devices/{id}/videos, see
 * CloudDeviceApi). Each camera has one live list: every fetch for that camera posts its result into
 * the same data, so a screen observing it sees each later fetch too.
 */
public class VideoRepository {

    private static VideoRepository instance;

    /**
     * Guarded by its own monitor. Entries are never removed, so there is one per camera ever
     * fetched.
     */
    private final Map<String, SingleLiveEvent<List<VideoFolderAdapter.VideoItem>>> videosByDevice = new HashMap<>();
    // One thread, so fetches end in the order they were asked for and the last one wins
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private VideoRepository() {
    }

    public static synchronized VideoRepository getInstance() {
        if (instance == null) {
            instance = new VideoRepository();
        }
        return instance;
    }

    /**
     * Fetches the camera's videos from beginTime (inclusive) to endTime (exclusive), in Unix
     * seconds, and posts them to the camera's list, which is returned. A failed fetch posts an
     * empty list.
     */
    public SingleLiveEvent<List<VideoFolderAdapter.VideoItem>> fetchVideos(final String deviceId, final long beginTime, final long endTime) {
        final SingleLiveEvent<List<VideoFolderAdapter.VideoItem>> videos;
        synchronized (videosByDevice) {
            // Only the first fetch for a camera creates the event. Later ones reuse it, so earlier
            // observers see every later result.
            if (!videosByDevice.containsKey(deviceId)) {
                videosByDevice.put(deviceId, new SingleLiveEvent<List<VideoFolderAdapter.VideoItem>>());
            }
            videos = videosByDevice.get(deviceId);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This blocks the repository's single thread until the HTTP call ends.
                CloudResult result = CloudDeviceApi.getInstance().getVideos(deviceId, beginTime, endTime);
                List<VideoFolderAdapter.VideoItem> items = new ArrayList<>();
                if (result.successful && result.data != null && result.data.isJsonArray()) {
                    for (JsonElement element : result.data.getAsJsonArray()) {
                        // Every element must be an object holding all five members. Otherwise the
                        // task throws and nothing is posted for this fetch.
                        JsonObject video = element.getAsJsonObject();
                        items.add(new VideoFolderAdapter.VideoItem(
                                video.get("key").getAsString(),
                                video.get("name").getAsString(),
                                video.get("timestamp").getAsLong(),
                                video.get("duration").getAsLong(),
                                video.get("url").getAsString()));
                    }
                } else {
                    // A failure is logged, then posted as an empty list, which looks the same as a
                    // camera with no videos.
                    Logger.warning("fetchVideos failed: " + result.resultMessage);
                }
                // postValue is used because this runs off the main thread.
                videos.postValue(items);
            }
        });
        return videos;
    }
}
