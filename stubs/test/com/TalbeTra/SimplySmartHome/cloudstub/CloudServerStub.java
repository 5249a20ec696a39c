/*
 * Stands in for the cloud server behind the app's cloud client (CloudDeviceApi, VideoRepository,
 * DownloadService, CloudRegistrar in commtransports). A plain in-memory server on 127.0.0.1 (an
 * ephemeral port), written from the client's calls: it answers exactly the endpoints listed at the
 * top of CloudDeviceApi, with {"message", "data"} JSON answers, and keeps the account's devices,
 * push registrations (phone tokens and devices), trigger associations, camera videos, live-stream
 * state, camera recording and firmware versions and files. Every call except a firmware download
 * must carry a non-empty Authorization header (the id token), else it is answered 401; the token
 * itself is not checked against anything. A test seeds videos, live-stream state and firmware with
 * the methods below and reads what the app stored. Video files themselves are not served.
 * publishShadowReport sends a device's status as the cloud's IoT side does.
 *
 * Use: start(), CloudDeviceApi.setBaseUrl(stub.baseUrl()), ..., stop().
 */
package com.TalbeTra.SimplySmartHome.cloudstub;

import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class CloudServerStub {

    private static final String AUTH_HEADER = "Authorization";

    private HttpServer server;
    private String baseUrl;

    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Set<String> pushTokens = new LinkedHashSet<>();
    private final Set<String> pushDevices = new LinkedHashSet<>();
    private final Map<String, JsonObject> triggers = new LinkedHashMap<>();
    private final Map<String, List<Video>> videos = new HashMap<>();
    private final Set<String> liveStreamsReady = new HashSet<>();
    private final Map<String, Long> recordingSince = new HashMap<>();
    private final List<Firmware> firmwares = new ArrayList<>();

    private static class Video {
        final String name;
        final long timestamp;
        final long duration;

        Video(String name, long timestamp, long duration) {
            this.name = name;
            this.timestamp = timestamp;
            this.duration = duration;
        }
    }

    private static class Firmware {
        int deviceTypeId;
        String name;
        int type;
        String versionName;
        boolean forced;
        int priority;
        byte[] content;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    answer(exchange, 400, "Bad request: " + e.getMessage(), null);
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Not synchronized: stop waits for a request still being answered, which holds the lock. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address to give CloudDeviceApi.setBaseUrl, ending with "/". */
    public String baseUrl() {
        return baseUrl;
    }

    // ********** SEEDING AND READING (for tests and runs) **********

    /** A video recorded by the camera deviceId at timestamp (Unix seconds), lasting duration seconds. */
    public synchronized void addVideo(String deviceId, String name, long timestamp, long duration) {
        videosOf(deviceId).add(new Video(name, timestamp, duration));
    }

    public synchronized List<String> getVideoNames(String deviceId) {
        List<String> names = new ArrayList<>();
        for (Video video : videosOf(deviceId)) {
            names.add(video.name);
        }
        return names;
    }

    /** Whether the camera's live stream is up (as the camera would report it to the cloud). */
    public synchronized void setLiveStreamReady(String deviceId, boolean ready) {
        if (ready) {
            liveStreamsReady.add(deviceId);
        } else {
            liveStreamsReady.remove(deviceId);
        }
    }

    /**
     * The current firmware image of one kind for a device type: type 1 and 2 bootloader images, 3
     * the BLE application, 4 the Wi-Fi (OTA) image. A device whose reported version of that kind
     * differs from versionName is offered the image; its file is served at
     * versions/download/{name}.
     */
    public synchronized void addFirmware(int deviceTypeId, String name, int type, String versionName,
                                         boolean forced, int priority, byte[] content) {
        Firmware firmware = new Firmware();
        firmware.deviceTypeId = deviceTypeId;
        firmware.name = name;
        firmware.type = type;
        firmware.versionName = versionName;
        firmware.forced = forced;
        firmware.priority = priority;
        firmware.content = content;
        firmwares.add(firmware);
    }

    /** The stored device JSON, or null. */
    public synchronized JsonObject getDevice(String deviceId) {
        JsonObject device = devices.get(deviceId);
        return device != null ? device.deepCopy() : null;
    }

    public synchronized Set<String> getPushTokens() {
        return new LinkedHashSet<>(pushTokens);
    }

    public synchronized Set<String> getPushDevices() {
        return new LinkedHashSet<>(pushDevices);
    }

    /**
     * The cloud reports a device's status as a gateway saw it: an update of the device's shadow,
     * published through the IoT broker, the status payload in hex.
     */
    public static void publishShadowReport(String deviceId, byte[] status) {
        String report = "{\"state\":{\"reported\":{\"" + deviceId + "\":\"{\\\"btmac\\\":\\\""
                + deviceId + "\\\",\\\"generalStatus\\\":\\\"" + ByteUtils.formatHexUpper(status) + "\\\"}\"}}}";
        new AWSIotMqttManager("gateway", null, null).publishString(report,
                "$aws/things/" + deviceId + "/shadow/update/accepted", AWSIotMqttQos.QOS1);
    }

    /** The stored trigger association of bleMac, or null. */
    public synchronized JsonObject getTrigger(String bleMac) {
        JsonObject trigger = triggers.get(bleMac);
        return trigger != null ? trigger.deepCopy() : null;
    }

    public synchronized boolean isRecording(String deviceId) {
        return recordingSince.containsKey(deviceId);
    }

    // ********** ROUTING **********

    private synchronized void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getPath().split("/")) {
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }

        // Firmware files are fetched without a token
        if (path.size() == 3 && path.get(0).equals("versions") && path.get(1).equals("download")) {
            if (!method.equals("GET")) {
                answer(exchange, 405, "Method not allowed", null);
                return;
            }
            downloadFirmware(exchange, path.get(2));
            return;
        }

        String token = exchange.getRequestHeaders().getFirst(AUTH_HEADER);
        if (token == null || token.trim().isEmpty()) {
            answer(exchange, 401, "Missing token", null);
            return;
        }

        String route = method + " " + pattern(path);
        switch (route) {
            case "POST devices":
                insertDevice(exchange, readJson(exchange).getAsJsonObject());
                break;
            case "PUT devices/*":
                updateDevice(exchange, path.get(1), readJson(exchange).getAsJsonObject());
                break;
            case "DELETE devices/*":
                deleteDevice(exchange, path.get(1));
                break;
            case "POST push/registrations":
                registerPushToken(exchange, readJson(exchange).getAsJsonObject());
                break;
            case "POST push/devices":
                insertPushDevices(exchange, readJson(exchange).getAsJsonObject());
                break;
            case "DELETE push/devices/*":
                removePushDevice(exchange, path.get(2));
                break;
            case "GET triggers":
                listTriggers(exchange);
                break;
            case "PUT triggers/*":
                putTrigger(exchange, path.get(1), readJson(exchange).getAsJsonObject());
                break;
            case "DELETE triggers/*":
                deleteTrigger(exchange, path.get(1));
                break;
            case "GET devices/*/livestream":
                liveStream(exchange, path.get(1));
                break;
            case "PUT devices/*/recording":
                recording(exchange, path.get(1), readJson(exchange).getAsJsonObject());
                break;
            case "GET devices/*/videos":
                listVideos(exchange, path.get(1), queryParameters(exchange));
                break;
            case "DELETE devices/*/videos":
                deleteVideos(exchange, path.get(1), readJson(exchange).getAsJsonObject());
                break;
            case "POST versions/check":
                checkVersions(exchange, readJson(exchange).getAsJsonArray());
                break;
            default:
                answer(exchange, 404, "No such endpoint: " + route, null);
        }
    }

    /** The path with the id positions replaced by "*": devices/{id}/videos gives devices/STAR/videos. */
    private static String pattern(List<String> path) {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < path.size(); i++) {
            if (i > 0) {
                pattern.append('/');
            }
            boolean idPosition = (i == 1 && (path.get(0).equals("devices") || path.get(0).equals("triggers")))
                    || (i == 2 && path.get(0).equals("push") && path.size() == 3);
            pattern.append(idPosition ? "*" : path.get(i));
        }
        return pattern.toString();
    }

    // ********** DEVICES **********

    private void insertDevice(HttpExchange exchange, JsonObject device) throws IOException {
        String deviceId = stringOrNull(device.get("deviceId"));
        if (deviceId == null || deviceId.isEmpty()) {
            answer(exchange, 400, "deviceId missing", null);
            return;
        }
        devices.put(deviceId, device);
        answer(exchange, 200, "Device saved", null);
    }

    private void updateDevice(HttpExchange exchange, String deviceId, JsonObject device) throws IOException {
        if (!devices.containsKey(deviceId)) {
            answer(exchange, 404, "No such device: " + deviceId, null);
            return;
        }
        device.addProperty("deviceId", deviceId);
        devices.put(deviceId, device);
        answer(exchange, 200, "Device updated", null);
    }

    private void deleteDevice(HttpExchange exchange, String deviceId) throws IOException {
        if (devices.remove(deviceId) == null) {
            answer(exchange, 404, "No such device: " + deviceId, null);
            return;
        }
        answer(exchange, 200, "Device deleted", null);
    }

    // ********** PUSH **********

    private void registerPushToken(HttpExchange exchange, JsonObject body) throws IOException {
        String token = stringOrNull(body.get("token"));
        if (token == null || token.isEmpty()) {
            answer(exchange, 400, "token missing", null);
            return;
        }
        pushTokens.add(token);
        answer(exchange, 200, "Registered", null);
    }

    private void insertPushDevices(HttpExchange exchange, JsonObject body) throws IOException {
        for (JsonElement deviceId : body.getAsJsonArray("deviceIds")) {
            pushDevices.add(deviceId.getAsString());
        }
        answer(exchange, 200, "Push devices saved", null);
    }

    private void removePushDevice(HttpExchange exchange, String deviceId) throws IOException {
        if (!pushDevices.remove(deviceId)) {
            answer(exchange, 404, "No such push device: " + deviceId, null);
            return;
        }
        answer(exchange, 200, "Push device removed", null);
    }

    // ********** TRIGGERS **********

    private void listTriggers(HttpExchange exchange) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject trigger : triggers.values()) {
            list.add(trigger);
        }
        answer(exchange, 200, "OK", list);
    }

    private void putTrigger(HttpExchange exchange, String bleMac, JsonObject body) throws IOException {
        JsonObject trigger = new JsonObject();
        trigger.addProperty("bleMac", bleMac);
        trigger.add("triggerees", body.has("triggerees") ? body.get("triggerees") : new JsonArray());
        trigger.add("hubs", body.has("hubs") ? body.get("hubs") : new JsonArray());
        trigger.add("triggerType", body.has("triggerType") ? body.get("triggerType") : JsonNull.INSTANCE);
        triggers.put(bleMac, trigger);
        answer(exchange, 200, "Associations saved", null);
    }

    private void deleteTrigger(HttpExchange exchange, String bleMac) throws IOException {
        if (triggers.remove(bleMac) == null) {
            answer(exchange, 404, "No associations for: " + bleMac, null);
            return;
        }
        answer(exchange, 200, "Associations removed", null);
    }

    // ********** CAMERAS **********

    private void liveStream(HttpExchange exchange, String deviceId) throws IOException {
        JsonObject state = new JsonObject();
        state.addProperty("status", liveStreamsReady.contains(deviceId) ? "ready" : "waiting");
        answer(exchange, 200, "OK", state);
    }

    /** Recording on, then off, leaves a video of that span in the camera's list. */
    private void recording(HttpExchange exchange, String deviceId, JsonObject body) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        if (body.get("recording").getAsBoolean()) {
            if (!recordingSince.containsKey(deviceId)) {
                recordingSince.put(deviceId, now);
            }
        } else {
            Long since = recordingSince.remove(deviceId);
            if (since != null) {
                videosOf(deviceId).add(new Video("recording_" + since + ".mp4", since, Math.max(1, now - since)));
            }
        }
        answer(exchange, 200, "OK", null);
    }

    private void listVideos(HttpExchange exchange, String deviceId, Map<String, String> query) throws IOException {
        long begin = Long.parseLong(query.get("begin"));
        long end = Long.parseLong(query.get("end"));
        List<Video> found = new ArrayList<>();
        for (Video video : videosOf(deviceId)) {
            if (video.timestamp >= begin && video.timestamp < end) {
                found.add(video);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(a.timestamp, b.timestamp));
        JsonArray list = new JsonArray();
        for (Video video : found) {
            JsonObject item = new JsonObject();
            item.addProperty("key", deviceId + "/" + video.name);
            item.addProperty("name", video.name);
            item.addProperty("timestamp", video.timestamp);
            item.addProperty("duration", video.duration);
            item.addProperty("url", baseUrl + "devices/" + deviceId + "/videos/" + video.name);
            list.add(item);
        }
        answer(exchange, 200, "OK", list);
    }

    private void deleteVideos(HttpExchange exchange, String deviceId, JsonObject body) throws IOException {
        Set<String> names = new HashSet<>();
        for (JsonElement name : body.getAsJsonArray("names")) {
            names.add(name.getAsString());
        }
        int removed = 0;
        for (Iterator<Video> it = videosOf(deviceId).iterator(); it.hasNext(); ) {
            if (names.contains(it.next().name)) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            answer(exchange, 404, "No such video", null);
            return;
        }
        answer(exchange, 200, removed + " videos deleted", null);
    }

    // ********** FIRMWARE **********

    private void checkVersions(HttpExchange exchange, JsonArray requests) throws IOException {
        JsonArray products = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            int deviceTypeId = request.get("deviceTypeId").getAsInt();
            JsonArray versions = new JsonArray();
            for (Firmware firmware : firmwares) {
                if (firmware.deviceTypeId != deviceTypeId) {
                    continue;
                }
                String reported;
                if (firmware.type == 4) {
                    reported = stringOrNull(request.get("wifiFwVersion"));
                } else if (firmware.type == 1 || firmware.type == 2) {
                    reported = stringOrNull(request.get("bootloaderFwVersion"));
                } else {
                    reported = stringOrNull(request.get("bleFwVersion"));
                }
                if (firmware.versionName.equals(reported)) {
                    continue;
                }
                CRC32 crc = new CRC32();
                crc.update(firmware.content);
                JsonObject entry = new JsonObject();
                entry.addProperty("name", firmware.name);
                entry.addProperty("url", baseUrl + "versions/download/" + firmware.name);
                entry.addProperty("forced", firmware.forced);
                entry.addProperty("priority", firmware.priority);
                entry.addProperty("type", firmware.type);
                entry.addProperty("versionName", firmware.versionName);
                entry.addProperty("checksum", Long.toHexString(crc.getValue()));
                versions.add(entry);
            }
            JsonObject product = new JsonObject();
            product.add("macAddress", request.get("displayId"));
            product.add("versions", versions);
            products.add(product);
        }
        JsonObject data = new JsonObject();
        data.add("products", products);
        answer(exchange, 200, "OK", data);
    }

    private void downloadFirmware(HttpExchange exchange, String name) throws IOException {
        for (Firmware firmware : firmwares) {
            if (firmware.name.equals(name)) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, firmware.content.length == 0 ? -1 : firmware.content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(firmware.content);
                }
                return;
            }
        }
        answer(exchange, 404, "No such file: " + name, null);
    }

    // ********** HELPERS **********

    private List<Video> videosOf(String deviceId) {
        List<Video> list = videos.get(deviceId);
        if (list == null) {
            list = new ArrayList<>();
            videos.put(deviceId, list);
        }
        return list;
    }

    private static JsonElement readJson(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> queryParameters(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                List<String> parts = Arrays.asList(pair.split("=", 2));
                parameters.put(parts.get(0), parts.size() > 1 ? parts.get(1) : "");
            }
        }
        return parameters;
    }

    private static String stringOrNull(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static void answer(HttpExchange exchange, int status, String message, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
