/*
 * Stand-in for the maker's web services (MARS registration, blue dot, map service, uploads), for
 * tests and the example. One small HTTP server on the loopback address that answers only from the
 * data it is given.
 */
package com.dorvofen.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Endpoints, under http://localhost:&lt;port&gt;:
 * <ul>
 * <li>POST /mars/registration: keeps the posted registration, 200 {} (or the status set with
 * {@link #setMarsStatus}).</li>
 * <li>GET /location/bluedot?&lt;URL-encoded {"macAddress":hash,"venueGuid":guid}&gt;: the blue dot
 * set for that hash and venue, 404 for an unknown one.</li>
 * <li>GET /location/maps/config?apiKey=K, /location/maps/&lt;mapId&gt;/version?customerId=C&amp;apiKey=K,
 * /location/maps/&lt;mapId&gt;/file?customerId=C&amp;apiKey=K: the map given with {@link #putMap}.</li>
 * <li>POST /location/upload/trajectory, /location/upload/wifiscan: gzip JSON, kept as text.</li>
 * </ul>
 */
public final class ServicesStandIn {

    private record StoredMap(String mapId, String customerId, int version, byte[] file) {
    }

    private final HttpServer server;
    private volatile int marsStatus = 200;
    private volatile Runnable mapVersionHook;
    private final List<JsonObject> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> blueDots = new ConcurrentHashMap<>();
    private final AtomicInteger blueDotRequests = new AtomicInteger();
    private final Map<String, StoredMap> maps = new ConcurrentHashMap<>();
    private final List<String> trajectoryUploads = new CopyOnWriteArrayList<>();
    private final List<String> wifiScanUploads = new CopyOnWriteArrayList<>();

    /** Starts the server on the loopback address at the given port. */
    public ServicesStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mars/registration", this::register);
        server.createContext("/location/bluedot", this::blueDot);
        server.createContext("/location/maps/", this::map);
        server.createContext("/location/upload/trajectory", exchange -> upload(exchange, trajectoryUploads));
        server.createContext("/location/upload/wifiscan", exchange -> upload(exchange, wifiScanUploads));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The MAC hash the library stores: lowercase hex SHA-256 of the lowercased MAC address. */
    public static String hashOf(String macAddress) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(macAddress.toLowerCase().getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Status of the following registrations; anything but 200 is answered without keeping them. */
    public void setMarsStatus(int status) {
        marsStatus = status;
    }

    /** The posted registrations (app, device, schemaVersion, timestamp), oldest first. */
    public List<JsonObject> getRegistrations() {
        return registrations;
    }

    /** The device last registered with a MAC of this hash, or null. */
    public JsonObject getDevice(String macHash) {
        return devices.get(macHash);
    }

    /** Sets the blue dot answered for this MAC hash and venue; updatedAt is the time of answering. */
    public void setBlueDot(String macHash, String venueGuid, double latitude, double longitude, long floorId) {
        JsonObject location = new JsonObject();
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        JsonObject dot = new JsonObject();
        dot.addProperty("macAddress", macHash);
        dot.add("location", location);
        dot.addProperty("floorId", floorId);
        blueDots.put(macHash + " " + venueGuid, dot);
    }

    public int getBlueDotRequestCount() {
        return blueDotRequests.get();
    }

    /** Gives the map of an API key; a later call with a higher version replaces the newest. */
    public void putMap(String apiKey, String mapId, String customerId, int version, byte[] mapFile) {
        maps.merge(apiKey, new StoredMap(mapId, customerId, version, mapFile),
                (old, given) -> given.version() > old.version() ? given : old);
    }

    /** Runs the hook (on the server's thread) before answering each map version request. */
    public void onMapVersionRequest(Runnable hook) {
        mapVersionHook = hook;
    }

    /** Decompressed JSON texts of the trajectory uploads, oldest first. */
    public List<String> getTrajectoryUploads() {
        return trajectoryUploads;
    }

    /** Decompressed JSON texts of the Wi-Fi scan uploads, oldest first. */
    public List<String> getWifiScanUploads() {
        return wifiScanUploads;
    }

    private void register(HttpExchange exchange) throws IOException {
        if (marsStatus != 200) {
            send(exchange, marsStatus, null, new byte[0]);
            return;
        }
        JsonObject registration = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        registrations.add(registration);
        JsonObject device = registration.getAsJsonObject("device");
        if (device != null && device.has("macAddress")) {
            devices.put(hashOf(device.get("macAddress").getAsString()), device);
        }
        send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void blueDot(HttpExchange exchange) throws IOException {
        blueDotRequests.incrementAndGet();
        String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseString(query).getAsJsonObject();
        JsonObject dot = blueDots.get(request.get("macAddress").getAsString() + " "
                + request.get("venueGuid").getAsString());
        if (dot == null) {
            send(exchange, 404, null, new byte[0]);
            return;
        }
        dot = dot.deepCopy();
        dot.addProperty("updatedAt", Instant.ofEpochMilli(System.currentTimeMillis()).toString());
        send(exchange, 200, "application/json", dot.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void map(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String[] path = exchange.getRequestURI().getPath().substring("/location/maps/".length()).split("/");
        StoredMap map = maps.get(query.getOrDefault("apiKey", ""));
        boolean known = map != null && path.length == 2 && path[0].equals(map.mapId())
                && map.customerId().equals(query.get("customerId"));
        if (map != null && path.length == 1 && path[0].equals("config")) {
            JsonObject config = new JsonObject();
            config.addProperty("mapId", map.mapId());
            config.addProperty("customerId", map.customerId());
            config.addProperty("mapVersion", map.version());
            send(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
        } else if (known && path[1].equals("version")) {
            Runnable hook = mapVersionHook;
            if (hook != null) {
                hook.run();
            }
            send(exchange, 200, "text/plain", Integer.toString(map.version()).getBytes(StandardCharsets.UTF_8));
        } else if (known && path[1].equals("file")) {
            exchange.getResponseHeaders().set("X-Map-Version", Integer.toString(map.version()));
            send(exchange, 200, "application/octet-stream", map.file());
        } else {
            send(exchange, 404, null, new byte[0]);
        }
    }

    private void upload(HttpExchange exchange, List<String> uploads) throws IOException {
        uploads.add(read(new GZIPInputStream(exchange.getRequestBody())));
        send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
