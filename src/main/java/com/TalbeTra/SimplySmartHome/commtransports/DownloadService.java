package com.TalbeTra.SimplySmartHome.commtransports;

import com.TalbeTra.SimplySmartHome.commtransports.cloud.CloudDeviceApi;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads a file (a firmware image) from the full address the version check gave for it. The
 * body is streamed, not held in memory; the caller writes it out. No token is sent.
 */
public class DownloadService {

    /**
     * Built on the first getInstance() call; every download shares this one Retrofit client.
     */
    private static DownloadService instance;

    private final DownloadApi api;

    interface DownloadApi {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    private DownloadService() {
        // The base address is only required by Retrofit; each request names its full address
        api = new Retrofit.Builder()
                .baseUrl(CloudDeviceApi.getBaseUrl())
                .build()
                .create(DownloadApi.class);
    }

    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            instance = new DownloadService();
        }
        return instance;
    }

    /**
     * Returns the call unstarted; the caller chooses execute() or enqueue().
     */
    public Call<ResponseBody> requestDownload(String url) {
        return api.download(url);
    }
}
