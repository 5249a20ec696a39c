package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.VersionCheckRequest;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.auth.AuthManager;
import com.TalbeTra.SimplySmartHome.logging.Logger;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's client of the cloud that keeps the account's devices, push registrations, trigger
 * associations, camera videos, live-stream state and firmware versions.
 *
 * HTTP with JSON bodies, under the base address from the string resource cloud_base_url (a run or
 * test points it elsewhere with setBaseUrl). Every call carries the signed-in user's id token
 * (AuthManager.getIdToken) in the Authorization header; without a signed-in user the header is left
 * out and the server refuses the call. Every answer is a JSON object {"message": String, "data":
 * any}; a 2xx status is success. Paths, relative to the base address:
 *
 * <pre>
 * POST   devices                        device JSON (below)               insertDeviceToCloud
 * PUT    devices/{id}                   device JSON                       updateDeviceInCloud
 * DELETE devices/{id}                                                     deleteDeviceFromCloud
 * POST   push/registrations             {"token": String}                 registerPushToken (CloudRegistrar)
 * POST   push/devices                   {"deviceIds": [String]}           insertPushNotificationDevices
 * DELETE push/devices/{id}                                                removePushNotificationDevice
 * GET    triggers                       -> data [{"bleMac", "triggerees": [String], "hubs": [String],
 *                                                 "triggerType"}]          getTriggerAssociations
 * PUT    triggers/{bleMac}              {"triggerees": [String], "hubs": [String], "triggerType": String}
 *                                                                         sendTriggerAssociations
 * DELETE triggers/{bleMac}                                                removeTriggerAssociations
 * GET    devices/{id}/livestream        -> data {"status": "ready" | other}
 *                                                                         waitForLiveStreamReady (polled each second)
 * PUT    devices/{id}/recording         {"recording": boolean}            setCameraRecording
 * GET    devices/{id}/videos?begin=&end=  (Unix seconds, begin inclusive, end exclusive)
 *                                       -> data [{"key", "name", "timestamp" (s), "duration" (s), "url"}]
 *                                                                         VideoRepository.fetchVideos
 * DELETE devices/{id}/videos            {"names": [String]}               deleteVideoFromCloud
 * POST   versions/check                 [VersionCheckRequest]
 *                                       -> data VersionCheckResponse {"products": [{"macAddress",
 *                                          "versions": [{"name", "url", "forced", "priority", "type",
 *                                          "versionName", "checksum"}]}]}   checkRequiredVersions
 * GET    {url of a firmware image}      -> the file's bytes (no token)    DownloadService.requestDownload
 * </pre>
 *
 * Device JSON: {"deviceId" (the BLE MAC), "deviceName", "roomName", "deviceTypeId", "bleMacAddress",
 * "wifiMacAddress", "networkSsid", "bleFwVersion", "wifiFwVersion", "bootloaderFwVersion",
 * "serialNumber", "enabled"}. A device's id everywhere is its BLE MAC address, as DeviceBase.getDeviceId
 * gives it.
 *
 * The calls that return a SingleLiveEvent run on a background thread (the token fetch may wait for
 * a sign-in) and post their result to it once the call ends; checkRequiredVersions and
 * registerPushToken run on the calling thread, which must not be the main thread.
 */
public class CloudDeviceApi {

    /**
     * The live stream's state as waitForLiveStreamReady reports it: WAITING while the stream is not
     * up yet, then READY, or TIMEOUT when it did not come up in time.
     */
    public enum LiveStreamStatus {
        WAITING, READY, TIMEOUT
    }

    private static final String AUTH_HEADER = "Authorization";
    /**
     * Every request body is sent with this type, including DELETE bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long LIVE_STREAM_POLL_MILLIS = 1000;

    private static CloudDeviceApi instance;
    private static String baseUrl = null;

    /**
     * One client for every call, so connections are pooled and reused.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Each async call takes a pool thread. waitForLiveStreamReady keeps its thread for up to
     * timeoutSeconds.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private CloudDeviceApi() {
    }

    public static synchronized CloudDeviceApi getInstance() {
        if (instance == null) {
            instance = new CloudDeviceApi();
        }
        return instance;
    }

    /**
     * Points the client at another server (a run or test at its stand-in); null returns to the
     * string resource cloud_base_url.
     */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static synchronized String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        // This is read on every call, not cached, so a null from setBaseUrl takes effect on the
        // next request.
        return ApplicationData.getAppContext().getString(R.string.cloud_base_url);
    }

    // ********** DEVICES **********

    public SingleLiveEvent<CloudResult> insertDeviceToCloud(DeviceData deviceData) {
        Logger.info("insertDeviceToCloud: " + deviceData.getBleMacAddress());
        JsonObject body = toJson(deviceData);
        return callAsync("POST", url("devices"), body);
    }

    public SingleLiveEvent<CloudResult> updateDeviceInCloud(DeviceData deviceData) {
        Logger.info("updateDeviceInCloud: " + deviceData.getBleMacAddress());
        JsonObject body = toJson(deviceData);
        // The path id and the body's "deviceId" are both the BLE MAC.
        return callAsync("PUT", url("devices", deviceData.getBleMacAddress()), body);
    }

    public SingleLiveEvent<CloudResult> deleteDeviceFromCloud(String deviceId) {
        Logger.info("deleteDeviceFromCloud: " + deviceId);
        return callAsync("DELETE", url("devices", deviceId), null);
    }

    // ********** PUSH NOTIFICATIONS **********

    /**
     * Registers this phone's push token with the account. Runs on the calling thread.
     */
    public CloudResult registerPushToken(String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        return call("POST", url("push", "registrations"), body);
    }

    public SingleLiveEvent<CloudResult> insertPushNotificationDevices(String[] deviceIds) {
        JsonArray ids = new JsonArray();
        for (String deviceId : deviceIds) {
            ids.add(deviceId);
        }
        JsonObject body = new JsonObject();
        body.add("deviceIds", ids);
        return callAsync("POST", url("push", "devices"), body);
    }

    public SingleLiveEvent<CloudResult> removePushNotificationDevice(String deviceId) {
        return callAsync("DELETE", url("push", "devices", deviceId), null);
    }

    // ********** TRIGGER ASSOCIATIONS **********

    public SingleLiveEvent<AutomationListResult> getTriggerAssociations() {
        final SingleLiveEvent<AutomationListResult> event = new SingleLiveEvent<>();
        final HttpUrl url = url("triggers");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CloudResult result = call("GET", url, null);
                // A failed call still posts a result: successful is false and data is null or the
                // server's error data, which parseAutomations treats as no triggers.
                event.postValue(new AutomationListResult(result.successful, result.resultMessage, result.data));
            }
        });
        return event;
    }

    public SingleLiveEvent<CloudResult> removeTriggerAssociations(String bleMac) {
        return callAsync("DELETE", url("triggers", bleMac), null);
    }

    /**
     * triggerees and hubs are device ids joined with commas, as ListUtils joins them; they are sent
     * as JSON arrays.
     */
    public SingleLiveEvent<CloudResult> sendTriggerAssociations(String bleMac, String triggerees, String hubs, String triggerType) {
        JsonObject body = new JsonObject();
        // A null or blank string gives an empty array, not a missing member.
        body.add("triggerees", splitJoined(triggerees));
        body.add("hubs", splitJoined(hubs));
        body.addProperty("triggerType", triggerType);
        return callAsync("PUT", url("triggers", bleMac), body);
    }

    // ********** CAMERAS **********

    /**
     * Asks the server for the camera's live-stream state once a second until it is ready (READY)
     * or timeoutSeconds have passed (TIMEOUT). WAITING is posted once when the first answer is not
     * ready yet.
     */
    public SingleLiveEvent<LiveStreamStatus> waitForLiveStreamReady(final String deviceId, final int timeoutSeconds) {
        final SingleLiveEvent<LiveStreamStatus> event = new SingleLiveEvent<>();
        final HttpUrl url = url("devices", deviceId, "livestream");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The deadline counts from when the task starts on the pool thread. Multiplying by
                // 1000L keeps large timeouts from overflowing int.
                long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
                boolean waitingPosted = false;
                while (true) {
                    CloudResult result = call("GET", url, null);
                    // A failed call, an error status or any status other than "ready" counts as
                    // not ready. Errors do not end the wait.
                    if (result.successful && result.data != null && result.data.isJsonObject()
                            && "ready".equals(stringOrNull(result.data.getAsJsonObject().get("status")))) {
                        event.postValue(LiveStreamStatus.READY);
                        return;
                    }
                    // If the first answer is ready, WAITING is never posted.
                    if (!waitingPosted) {
                        event.postValue(LiveStreamStatus.WAITING);
                        waitingPosted = true;
                    }
                    // This stops before a sleep that would pass the deadline. For example, with
                    // timeoutSeconds 3 the polls run at about 0, 1 and 2 s, then TIMEOUT follows.
                    // With 0, one poll runs, then WAITING and TIMEOUT.
                    if (System.currentTimeMillis() + LIVE_STREAM_POLL_MILLIS > deadline) {
                        Logger.warning("live stream not ready in " + timeoutSeconds + " s: " + deviceId);
                        event.postValue(LiveStreamStatus.TIMEOUT);
                        return;
                    }
                    try {
                        Thread.sleep(LIVE_STREAM_POLL_MILLIS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait as TIMEOUT. The thread's interrupt flag is
                        // not restored.
                        event.postValue(LiveStreamStatus.TIMEOUT);
                        return;
                    }
                }
            }
        });
        return event;
    }

    public SingleLiveEvent<CloudResult> setCameraRecording(DeviceData deviceData, boolean recording) {
        JsonObject body = new JsonObject();
        body.addProperty("recording", recording);
        return callAsync("PUT", url("devices", deviceData.getBleMacAddress(), "recording"), body);
    }

    public SingleLiveEvent<CloudResult> deleteVideoFromCloud(String deviceId, String[] videoNames) {
        JsonArray names = new JsonArray();
        for (String videoName : videoNames) {
            names.add(videoName);
        }
        JsonObject body = new JsonObject();
        body.add("names", names);
        // DELETE with a JSON body. The server reads the names from the body, not the path.
        return callAsync("DELETE", url("devices", deviceId, "videos"), body);
    }

    /**
     * The camera's videos from beginTime (inclusive) to endTime (exclusive), in Unix seconds. Runs
     * on the calling thread; VideoRepository calls it from its own.
     */
    CloudResult getVideos(String deviceId, long beginTime, long endTime) {
        // The builder percent-encodes the query values.
        HttpUrl url = url("devices", deviceId, "videos").newBuilder()
                .addQueryParameter("begin", Long.toString(beginTime))
                .addQueryParameter("end", Long.toString(endTime))
                .build();
        return call("GET", url, null);
    }

    // ********** FIRMWARE **********

    /**
     * Asks which firmware images the devices should get; data holds the VersionCheckResponse JSON.
     * Runs on the calling thread.
     */
    public CloudResult checkRequiredVersions(List<VersionCheckRequest> requests) {
        // The list is sent as a JSON array, with each request's fields named as Gson names them.
        return call("POST", url("versions", "check"), gson.toJsonTree(requests));
    }

    // ********** PRIVATE METHODS **********

    private SingleLiveEvent<CloudResult> callAsync(final String method, final HttpUrl url, final JsonElement body) {
        final SingleLiveEvent<CloudResult> event = new SingleLiveEvent<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // call() catches IO and runtime errors, so the event always receives a result.
                event.postValue(call(method, url, body));
            }
        });
        return event;
    }

    /**
     * Sends one request and reads the {"message", "data"} answer. A network failure gives an
     * unsuccessful result with the failure's message.
     */
    private CloudResult call(String method, HttpUrl url, JsonElement body) {
        Request.Builder builder = new Request.Builder().url(url);
        CognitoIdToken idToken = AuthManager.getInstance().getIdToken();
        // The raw JWT is the whole header value, with no scheme prefix.
        if (idToken != null) {
            builder.header(AUTH_HEADER, idToken.getJWTToken());
        }
        // OkHttp rejects a body on GET and a missing body on POST or PUT with
        // IllegalArgumentException. The catch below turns that into a failed result.
        builder.method(method, body != null ? RequestBody.create(JSON, gson.toJson(body)) : null);

        Response response = null;
        try {
            response = httpClient.newCall(builder.build()).execute();
            // The whole body is read into memory. An empty body leaves message and data null.
            String text = response.body() != null ? response.body().string() : "";
            String message = null;
            JsonElement data = null;
            if (!text.isEmpty()) {
                // A body that is not JSON throws JsonSyntaxException, a RuntimeException. The
                // result is then unsuccessful even for a 2xx status.
                JsonElement answer = new JsonParser().parse(text);
                if (answer.isJsonObject()) {
                    message = stringOrNull(answer.getAsJsonObject().get("message"));
                    data = answer.getAsJsonObject().get("data");
                }
            }
            // The server's own message wins. A 404 with no body gives "HTTP 404". A success
            // without a message keeps null.
            if (message == null && !response.isSuccessful()) {
                message = "HTTP " + response.code();
            }
            Logger.debug(method + " " + url.encodedPath() + ": " + response.code());
            return new CloudResult(response.isSuccessful(), message, data);
        } catch (IOException | RuntimeException e) {
            Logger.warning(method + " " + url.encodedPath() + " failed: " + e.getMessage());
            return new CloudResult(false, e.getMessage(), null);
        } finally {
            // Closing returns the connection to the pool even when reading or parsing failed.
            if (response != null) {
                response.close();
            }
        }
    }

    private HttpUrl url(String... pathSegments) {
        // A malformed base address throws IllegalArgumentException in the public method's caller.
        // It does not come back as a failed result.
        HttpUrl.Builder builder = HttpUrl.get(getBaseUrl()).newBuilder();
        for (String segment : pathSegments) {
            // Each value is percent-encoded as one segment, so a '/' inside an id cannot add a
            // level.
            builder.addPathSegment(segment);
        }
        return builder.build();
    }

    private JsonObject toJson(DeviceData deviceData) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceData.getBleMacAddress());
        device.addProperty("deviceName", deviceData.getDeviceName());
        device.addProperty("roomName", deviceData.getRoomName());
        // toJson runs on the caller's thread, so a null device type throws there, before any
        // request is made.
        device.addProperty("deviceTypeId", deviceData.getDeviceType().getId());
        device.addProperty("bleMacAddress", deviceData.getBleMacAddress());
        device.addProperty("wifiMacAddress", deviceData.getWifiMacAddress());
        device.addProperty("networkSsid", deviceData.getNetworkSsid());
        device.addProperty("bleFwVersion", deviceData.getBleFwVersion());
        device.addProperty("wifiFwVersion", deviceData.getWifiFwVersion());
        device.addProperty("bootloaderFwVersion", deviceData.getBootloaderFwVersion());
        device.addProperty("serialNumber", deviceData.getSerialNumber());
        device.addProperty("enabled", deviceData.isEnabled());
        return device;
    }

    private static JsonArray splitJoined(String joined) {
        JsonArray items = new JsonArray();
        if (joined != null) {
            // Items are trimmed and empty ones are dropped. " a, ,b," gives ["a","b"].
            for (String item : joined.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private static String stringOrNull(JsonElement element) {
        // A JSON null is not a primitive, so it gives null. A number gives its text, e.g. "5".
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
