/*
 * Stand-in for the app's backend server and for Google's geocode and places web services, which can't
 * be had here. One small server on the JDK's HttpServer, its data in data.json beside it, its state in
 * memory; every answer is computed from the data and the request. The app's fixed addresses reach it
 * through Java's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort), so requests arrive
 * with absolute URIs and are told apart by their paths. The driver's side, which another program
 * plays in real life, is the one endpoint driver/drive-update.php, called only by tries and tests.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    private static HttpServer server;

    private final JSONObject data;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextOrderId = 1001;

    private BackendServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server once, on the port that http.proxyPort names. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        JSONObject data;
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("data.json: " + e);
        }
        final BackendServer backend = new BackendServer(data);
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return; // another copy of this server already answers on the port
        }
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/driverbudvtwo/image-upload/")) {
                sendPhoto(exchange, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            String answer;
            synchronized (this) { // written out here too: other requests change the orders it holds
                JSONObject json = answer(path, params, exchange.getRequestURI().getHost());
                answer = json == null ? null : json.toString();
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void sendPhoto(HttpExchange exchange, String file) throws IOException {
        for (int i = 0; i < data.optJSONArray("drivers").length(); i++) {
            if (data.optJSONArray("drivers").optJSONObject(i).optString("photo").equals(file)) {
                try (InputStream in = BackendServer.class.getResourceAsStream(file)) {
                    send(exchange, 200, "image/png", readAll(in));
                }
                return;
            }
        }
        send(exchange, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> p, String host) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Google's Geocoding API needs an API key and returns a list of results with address
        // components, geometry and place ids, and a missing latlng gives INVALID_REQUEST. This
        // stub ignores any key and gives at most one result, holding only formatted_address: the
        // description of the nearest place, at any distance. A missing latlng is read here as 0,0.
        if (path.startsWith("/maps/api/geocode/")) {
            String[] latlng = p.getOrDefault("latlng", "").split(",");
            JSONObject place = nearest(data.getJSONArray("places"), num(latlng[0]), num(latlng.length > 1 ? latlng[1] : ""));
            JSONArray results = new JSONArray();
            if (place != null) {
                results.put(new JSONObject().put("formatted_address", place.getString("description")));
            }
            return new JSONObject().put("status", place == null ? "ZERO_RESULTS" : "OK").put("results", results);
        }
        // Google's Place Autocomplete needs an API key and returns ranked predictions with place
        // ids and matched substrings. This stub ignores any key and returns only the descriptions
        // of places that contain the input as a case-insensitive substring, in data order; empty
        // input gives ZERO_RESULTS.
        if (path.startsWith("/maps/api/place/autocomplete/")) {
            String input = p.getOrDefault("input", "").toLowerCase(Locale.ROOT);
            JSONArray predictions = new JSONArray();
            JSONArray places = data.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                String description = places.getJSONObject(i).getString("description");
                if (!input.isEmpty() && description.toLowerCase(Locale.ROOT).contains(input)) {
                    predictions.put(new JSONObject().put("description", description));
                }
            }
            return new JSONObject().put("status", predictions.length() == 0 ? "ZERO_RESULTS" : "OK").put("predictions", predictions);
        }
        if (path.contains("/driver/") && name.equals("drive-update.php")) {
            return driverUpdate(p.get("order_id"), p.get("drive_status"));
        }
        switch (name) {
            case "customer-care.php":
                return ok().put("contact_list", data.getJSONArray("support"));
            case "pricedetail.php": {
                JSONArray rateList = new JSONArray();
                JSONArray cities = data.getJSONArray("cities");
                for (int i = 0; i < cities.length(); i++) {
                    rateList.put(new JSONObject().put("city", cities.getJSONObject(i).getString("name"))
                            .put("rate", cities.getJSONObject(i).getJSONArray("rates")));
                }
                return ok().put("rate_list", rateList).put("extra", data.getJSONArray("extra"));
            }
            case "find-driver.php":
                return findDriver(num(p.get("customer_lat")), num(p.get("customer_lng")));
            case "book-drive.php":
                return bookDrive(p);
            case "order-list.php": {
                JSONArray list = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getString("customer_id").equals(p.get("customer_id"))) {
                        JSONObject driver = order.optJSONObject("driver");
                        list.put(new JSONObject().put("id", order.getString("id"))
                                .put("driver_name", driver == null ? "" : driver.getString("name"))
                                .put("total_cost", order.optString("amount", "0"))
                                .put("pickup_address", order.getString("pickup_address"))
                                .put("total_drive_time", order.optString("total_drive_time", "0"))
                                .put("ride_status", order.getString("ride_status")));
                    }
                }
                return ok().put("order", list);
            }
            case "apply-coupon.php": {
                JSONArray coupons = data.getJSONArray("coupons");
                for (int i = 0; i < coupons.length(); i++) {
                    if (coupons.getJSONObject(i).getString("code").equalsIgnoreCase(p.getOrDefault("coupon_code", ""))) {
                        return ok().put("message", coupons.getJSONObject(i).getString("message"));
                    }
                }
                return error("Invalid coupon code");
            }
            case "driver-rating.php": {
                JSONObject driver = driver(p.get("driver_id"));
                if (driver == null || num(p.get("rating")) <= 0) {
                    return error("Unknown driver or rating");
                }
                driver.getJSONArray("ratings").put(num(p.get("rating")));
                return ok().put("message", "Thanks for rating " + driver.getString("name"));
            }
            case "requestsos.php": {
                double lat = num(p.get("user_lat")), lng = num(p.get("user_long"));
                if (lat == 0 || lng == 0) {
                    return error("Your location is needed to send an SOS");
                }
                return ok().put("message", "SOS received from " + lat + ", " + lng + ". Help is on the way.");
            }
            default:
                break;
        }
        JSONObject order = orders.get(p.getOrDefault("order_id", p.get("drive_id")));
        switch (name) {
            case "current-order-details.php":
            case "drive-status.php":
            case "track-order.php":
            case "cancel-drive.php":
            case "timerservice.php":
            case "customer-location-update.php":
                if (order == null) {
                    return error("No booking with this id");
                }
                return orderAnswer(name, order, p, host);
            default:
                return null;
        }
    }

    private JSONObject orderAnswer(String name, JSONObject order, Map<String, String> p, String host) throws JSONException {
        String status = order.getString("ride_status");
        JSONObject driver = order.optJSONObject("driver");
        switch (name) {
            case "current-order-details.php":
                return ok().put("order", new JSONArray().put(new JSONObject()
                        .put("pickup_address", order.getString("pickup_address"))
                        .put("pickup_date", order.getString("pickup_date"))
                        .put("pickup_time", order.getString("pickup_time"))
                        .put("ride_status", status)));
            case "drive-status.php": {
                JSONObject answer = ok().put("drive_status", status).put("order_id", order.getString("id"));
                if (driver != null) {
                    answer.put("driver_id", driver.getString("id")).put("driver_name", driver.getString("name"))
                            .put("driver_phone", driver.getString("phone"));
                }
                if (status.equals("complete")) {
                    answer.put("amount", order.getString("amount"))
                            .put("job_start_time", order.getString("job_start_time"))
                            .put("job_end_time", order.getString("job_end_time"))
                            .put("total_drive_time", order.getString("total_drive_time"));
                }
                return answer;
            }
            case "track-order.php": {
                if (driver == null) {
                    return ok().put("driver_lat", "empty");
                }
                JSONArray ratings = driver.getJSONArray("ratings");
                double sum = 0;
                for (int i = 0; i < ratings.length(); i++) {
                    sum += ratings.getDouble(i);
                }
                return ok().put("driver_lat", String.valueOf(driver.getDouble("lat")))
                        .put("driver_long", String.valueOf(driver.getDouble("lng")))
                        .put("driver_name", driver.getString("name"))
                        .put("driver_phone", driver.getString("phone"))
                        .put("driver_image_thumbnail", "http://" + host + "/driverbudvtwo/image-upload/" + driver.getString("photo"))
                        .put("driver_ratings", ratings.length() == 0 ? "null"
                                : String.format(Locale.ROOT, "%.1f", sum / ratings.length()));
            }
            case "cancel-drive.php":
                if (status.equals("complete") || status.equals("cancelled")) {
                    return error("This booking is already " + status);
                }
                order.put("ride_status", "cancelled");
                order.remove("driver");
                return ok().put("message", "Booking " + order.getString("id") + " cancelled");
            case "timerservice.php":
                if (!status.equals("driving")) {
                    return error("Your drive has not started yet");
                }
                return ok().put("start_time", order.getLong("start") / 1000).put("current_time", System.currentTimeMillis() / 1000);
            default: { // customer-location-update.php
                double lat = num(p.get("user_lat")), lng = num(p.get("user_long"));
                if (lat == 0 || lng == 0) {
                    return error("Location missing");
                }
                order.put("customer_lat", lat).put("customer_long", lng)
                        .put("location_updates", order.optInt("location_updates") + 1);
                return ok().put("message", "Location updated");
            }
        }
    }

    private JSONObject findDriver(double lat, double lng) throws JSONException {
        JSONArray network = new JSONArray();
        double nearest = Double.MAX_VALUE;
        JSONArray drivers = data.getJSONArray("drivers");
        for (int i = 0; i < drivers.length(); i++) {
            JSONObject driver = drivers.getJSONObject(i);
            double km = km(lat, lng, driver.getDouble("lat"), driver.getDouble("lng"));
            if (km <= 10 && !busy(driver)) {
                nearest = Math.min(nearest, km);
                network.put(new JSONObject().put("driver_id", driver.getString("id"))
                        .put("driver_name", driver.getString("name"))
                        .put("driver_lat", driver.getDouble("lat")).put("driver_long", driver.getDouble("lng")));
            }
        }
        if (network.length() == 0) {
            return error("No driver is free near you");
        }
        // whole minutes to the nearest driver at 30 km/h
        return ok().put("driver_network", network).put("nearest_driver_time", String.valueOf((int) Math.ceil(nearest * 2)));
    }

    private JSONObject bookDrive(Map<String, String> p) throws JSONException {
        if (p.getOrDefault("pickup_address", "").trim().isEmpty() || num(p.get("pickup_lat")) == 0 || num(p.get("pickup_long")) == 0) {
            return error("Please choose a pickup point");
        }
        String id = String.valueOf(nextOrderId++);
        JSONObject order = new JSONObject().put("id", id).put("ride_status", "notconfirm");
        for (String key : new String[]{"customer_id", "pickup_address", "pickup_lat", "pickup_long", "booking_type",
                "pickup_date", "pickup_time", "package_type", "payment_type", "promo_code"}) {
            order.put(key, p.getOrDefault(key, ""));
        }
        orders.put(id, order);
        return ok().put("order_id", id);
    }

    private JSONObject driverUpdate(String orderId, String driveStatus) throws JSONException {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return error("No booking with this id");
        }
        String status = order.getString("ride_status");
        if (driveStatus == null) {
            return ok().put("order", order);
        }
        switch (driveStatus) {
            case "pending":
                if (!status.equals("notconfirm")) {
                    return error("Booking is " + status);
                }
                break;
            case "assigned": {
                if (!status.equals("notconfirm") && !status.equals("pending")) {
                    return error("Booking is " + status);
                }
                JSONObject best = null;
                double bestKm = Double.MAX_VALUE;
                JSONArray drivers = data.getJSONArray("drivers");
                for (int i = 0; i < drivers.length(); i++) {
                    JSONObject driver = drivers.getJSONObject(i);
                    double km = km(num(order.getString("pickup_lat")), num(order.getString("pickup_long")),
                            driver.getDouble("lat"), driver.getDouble("lng"));
                    if (!busy(driver) && km < bestKm) {
                        best = driver;
                        bestKm = km;
                    }
                }
                if (best == null) {
                    return error("No driver is free");
                }
                order.put("driver", best);
                break;
            }
            case "driving":
                if (!status.equals("assigned")) {
                    return error("Booking is " + status);
                }
                order.put("start", System.currentTimeMillis());
                break;
            case "complete": {
                if (!status.equals("driving")) {
                    return error("Booking is " + status);
                }
                long end = System.currentTimeMillis();
                long seconds = (end - order.getLong("start")) / 1000;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                order.put("job_start_time", format.format(new Date(order.getLong("start"))))
                        .put("job_end_time", format.format(new Date(end)))
                        .put("total_drive_time", String.valueOf(seconds))
                        .put("amount", String.valueOf(fare(order, seconds)));
                break;
            }
            default:
                return error("Unknown drive status " + driveStatus);
        }
        order.put("ride_status", driveStatus);
        return ok().put("order", order);
    }

    /** The smallest package of the city nearest the pickup that covers the hours used; the largest when none does. */
    private int fare(JSONObject order, long seconds) throws JSONException {
        JSONObject city = nearest(data.getJSONArray("cities"), num(order.getString("pickup_lat")), num(order.getString("pickup_long")));
        JSONArray rates = city.getJSONArray("rates");
        int best = -1, bestHours = Integer.MAX_VALUE, largest = 0, largestHours = -1;
        for (int i = 0; i < rates.length(); i++) {
            int hours = rates.getJSONObject(i).getInt("time_in_hour");
            int rate = rates.getJSONObject(i).getInt("rate");
            if (hours * 3600L >= seconds && hours < bestHours) {
                best = rate;
                bestHours = hours;
            }
            if (hours > largestHours) {
                largest = rate;
                largestHours = hours;
            }
        }
        return best >= 0 ? best : largest;
    }

    private boolean busy(JSONObject driver) throws JSONException {
        for (JSONObject order : orders.values()) {
            JSONObject assigned = order.optJSONObject("driver");
            String status = order.getString("ride_status");
            if (assigned != null && assigned.getString("id").equals(driver.getString("id"))
                    && (status.equals("assigned") || status.equals("driving"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject driver(String id) throws JSONException {
        JSONArray drivers = data.getJSONArray("drivers");
        for (int i = 0; i < drivers.length(); i++) {
            if (drivers.getJSONObject(i).getString("id").equals(id)) {
                return drivers.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject nearest(JSONArray items, double lat, double lng) throws JSONException {
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            double km = km(lat, lng, item.getDouble("lat"), item.getDouble("lng"));
            if (km < bestKm) {
                best = item;
                bestKm = km;
            }
        }
        return best;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double num(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("error", message);
    }
}
