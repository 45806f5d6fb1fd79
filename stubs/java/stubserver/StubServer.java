// Stand-in for the remote servers the app calls over http: the OpenWeatherMap API (api.openweathermap.org: current
// weather /data/2.5/weather, daily forecast /data/2.5/forecast/daily, air pollution /data/2.5/air_pollution/history;
// pro.openweathermap.org: hourly forecast /data/2.5/forecast/hourly) and the app's own server (city search
// /android/apps/search_city.php, feedback POST /android/apps/feedback.php; its host comes from the remote config, so
// these two paths are answered for any other host).
// One com.sun.net.httpserver server on 127.0.0.1. The app reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=<port>, which OkHttp honours), so requests arrive with an absolute URI, or else with a Host header,
// and are routed by host + path. Every answer is computed from the request:
// - temperature (kelvin) = 300.15 - 0.4 * |lat| - 12 * lat / 90 * cos(2 pi (dayOfYear - 15) / 365)
//   + 4 * sin(2 pi (localHour - 9) / 24), local time from the time zone round(lon / 15) hours;
//   converted for units=metric (deg C) / imperial (deg F, wind in mph), kelvin and m/s otherwise;
// - sky, humidity, pressure, wind and air components from a hash of the rounded coordinates and the time slot
//   (sky per 3 hours; snow instead of rain below 0 deg C); sunrise/sunset from latitude, longitude and date;
// - descriptions are English; another lang= is echoed in them, e.g. "clear sky (vi)";
// - the place name is the nearest city of the list below within 50 km, else the coordinates;
// - the city search matches the name (case and accents ignored) against that list of real cities;
// - posted feedback is kept in memory (getFeedbacks()).
// - the theme store paths (/android/apps/list_theme.php, theme_detail.php, theme_images/) are ThemeCatalogue's.
// Missing appid answers 401, missing or bad coordinates 400, as OpenWeatherMap does.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class StubServer {
    private static final String API_HOST = "api.openweathermap.org";
    private static final String PRO_HOST = "pro.openweathermap.org";

    // name, state, country code, country, latitude, longitude
    private static final Object[][] CITIES = {
            {"Hanoi", "Hanoi", "VN", "Vietnam", 21.0285, 105.8542},
            {"Ho Chi Minh City", "Ho Chi Minh City", "VN", "Vietnam", 10.8231, 106.6297},
            {"Da Nang", "Da Nang", "VN", "Vietnam", 16.0544, 108.2022},
            {"London", "England", "GB", "United Kingdom", 51.5074, -0.1278},
            {"London", "Ontario", "CA", "Canada", 42.9849, -81.2453},
            {"Toronto", "Ontario", "CA", "Canada", 43.6532, -79.3832},
            {"New York", "New York", "US", "United States", 40.7128, -74.0060},
            {"Los Angeles", "California", "US", "United States", 34.0522, -118.2437},
            {"Paris", "Ile-de-France", "FR", "France", 48.8566, 2.3522},
            {"Berlin", "Berlin", "DE", "Germany", 52.5200, 13.4050},
            {"Madrid", "Community of Madrid", "ES", "Spain", 40.4168, -3.7038},
            {"Moscow", "Moscow", "RU", "Russia", 55.7558, 37.6173},
            {"Reykjavik", "", "IS", "Iceland", 64.1466, -21.9426},
            {"Cairo", "Cairo", "EG", "Egypt", 30.0444, 31.2357},
            {"Mumbai", "Maharashtra", "IN", "India", 19.0760, 72.8777},
            {"Bangkok", "Bangkok", "TH", "Thailand", 13.7563, 100.5018},
            {"Singapore", "", "SG", "Singapore", 1.3521, 103.8198},
            {"Tokyo", "Tokyo", "JP", "Japan", 35.6762, 139.6503},
            {"Seoul", "Seoul", "KR", "South Korea", 37.5665, 126.9780},
            {"Sydney", "New South Wales", "AU", "Australia", -33.8688, 151.2093},
            {"Rio de Janeiro", "Rio de Janeiro", "BR", "Brazil", -22.9068, -43.1729},
            {"São Paulo", "São Paulo", "BR", "Brazil", -23.5505, -46.6333},
    };

    // id, main, description, icon (without d/n); the rain-like ones turn to snow below freezing
    private static final String[][] SKIES = {
            {"800", "Clear", "clear sky", "01"},
            {"801", "Clouds", "few clouds", "02"},
            {"802", "Clouds", "scattered clouds", "03"},
            {"804", "Clouds", "overcast clouds", "04"},
            {"521", "Rain", "shower rain", "09"},
            {"500", "Rain", "light rain", "10"},
            {"211", "Thunderstorm", "thunderstorm", "11"},
            {"741", "Fog", "fog", "50"},
    };
    private static final String[] SNOW = {"600", "Snow", "light snow", "13"};

    private final HttpServer server;
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        ThemeCatalogue.register(server);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Map<String, String>> getFeedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stubServer = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        stubServer.start();
        System.out.println("StubServer on 127.0.0.1:" + stubServer.getPort()
                + " (run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stubServer.getPort() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            String header = exchange.getRequestHeaders().getFirst("Host");
            host = header == null ? "" : header.replaceFirst(":\\d+$", "");
        }
        String path = uri.getPath();
        Map<String, String> query = parseForm(uri.getRawQuery());
        int status = 200;
        Object body;
        try {
            if (host.equals(API_HOST) || host.equals(PRO_HOST)) {
                // Only the presence of appid is checked, so any value passes, while OpenWeatherMap
                // answers 401 for a key it does not recognise.
                if (!query.containsKey("appid")) {
                    status = 401;
                    body = owmError(401, "Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.");
                } else if (host.equals(API_HOST) && path.equals("/data/2.5/weather")) {
                    body = current(query);
                } else if (host.equals(PRO_HOST) && path.equals("/data/2.5/forecast/hourly")) {
                    body = hourly(query);
                } else if (host.equals(API_HOST) && path.equals("/data/2.5/forecast/daily")) {
                    body = daily(query);
                } else if (host.equals(API_HOST) && path.equals("/data/2.5/air_pollution/history")) {
                    body = air(query);
                } else {
                    status = 404;
                    body = owmError(404, "Internal error");
                }
            } else if (path.equals("/android/apps/search_city.php")) {
                body = searchCity(query.get("city"));
            } else if (path.equals("/android/apps/feedback.php") && exchange.getRequestMethod().equals("POST")) {
                body = feedback(exchange);
            } else {
                status = 404;
                body = owmError(404, "Not found: " + host + path);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = owmError(400, e.getMessage());
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject owmError(int cod, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("cod", String.valueOf(cod));
        json.addProperty("message", message);
        return json;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static double coordinate(Map<String, String> query, String name, double limit) {
        try {
            double value = Double.parseDouble(query.get(name));
            if (Math.abs(value) <= limit) return value;
        } catch (NullPointerException | NumberFormatException ignored) {
        }
        throw new IllegalArgumentException("wrong " + (name.equals("lat") ? "latitude" : "longitude"));
    }

    // ---- the weather formulas ----

    private static int hash(double lat, double lon, long slot) {
        long h = Math.round(lat * 100) * 73856093L ^ Math.round(lon * 100) * 19349663L ^ slot * 83492791L;
        h *= 0x9E3779B97F4A7C15L;
        return (int) ((h ^ (h >>> 31)) & 0x7fffffff);
    }

    private static int timeZone(double lon) {
        // The zone here is whole hours from longitude, with no daylight saving or political
        // borders, so Madrid (lon -3.7038, -0.247 rounds to 0) gets timezone 0, where the real API
        // gives 3600 or 7200.
        return (int) Math.round(lon / 15) * 3600;
    }

    private static int dayOfYear(long time) {
        return Instant.ofEpochSecond(time).atOffset(ZoneOffset.UTC).getDayOfYear();
    }

    public static double kelvin(double lat, double lon, long time) {
        double localHour = Math.floorMod(time + timeZone(lon), 86400) / 3600.0;
        return 300.15 - 0.4 * Math.abs(lat)
                - 12 * lat / 90 * Math.cos(2 * Math.PI * (dayOfYear(time) - 15) / 365)
                + 4 * Math.sin(2 * Math.PI * (localHour - 9) / 24);
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double temperature(double kelvin, String units) {
        if ("metric".equals(units)) return round2(kelvin - 273.15);
        if ("imperial".equals(units)) return round2((kelvin - 273.15) * 9 / 5 + 32);
        return round2(kelvin);
    }

    private static double speed(double metresPerSecond, String units) {
        return round2("imperial".equals(units) ? metresPerSecond * 2.23694 : metresPerSecond);
    }

    private static String[] sky(double lat, double lon, long time) {
        String[] sky = SKIES[hash(lat, lon, Math.floorDiv(time, 10800)) % SKIES.length];
        boolean wet = sky[1].equals("Rain") || sky[1].equals("Thunderstorm");
        return wet && kelvin(lat, lon, time) < 273.15 ? SNOW : sky;
    }

    // [sunrise, sunset] of the local day that contains time
    private static long[] sun(double lat, double lon, long time) {
        // Solar noon is taken as 12 - lon/15 hours UTC, with no equation of time or refraction, so
        // sunrise and sunset can stray from OpenWeatherMap's by several minutes.
        long day = Math.floorDiv(time + timeZone(lon), 86400) * 86400;
        double declination = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + dayOfYear(time)) / 365);
        double cosHourAngle = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        double halfDay = Math.acos(Math.max(-1, Math.min(1, cosHourAngle))) * 12 / Math.PI;
        double noon = 12 - lon / 15;
        return new long[]{day + Math.round((noon - halfDay) * 3600), day + Math.round((noon + halfDay) * 3600)};
    }

    private static JsonArray weather(double lat, double lon, long time, String lang) {
        String[] sky = sky(lat, lon, time);
        long[] sun = sun(lat, lon, time);
        JsonObject weather = new JsonObject();
        weather.addProperty("id", Integer.parseInt(sky[0]));
        weather.addProperty("main", sky[1]);
        weather.addProperty("description", lang == null || lang.isEmpty() || lang.equals("en") ? sky[2] : sky[2] + " (" + lang + ")");
        weather.addProperty("icon", sky[3] + (time >= sun[0] && time < sun[1] ? "d" : "n"));
        JsonArray array = new JsonArray();
        array.add(weather);
        return array;
    }

    private static double windSpeed(double lat, double lon, long time) {
        return 1 + (hash(lat, lon, Math.floorDiv(time, 3600)) >> 5) % 90 / 10.0;
    }

    private static JsonObject main(double lat, double lon, long time, String units) {
        int h = hash(lat, lon, Math.floorDiv(time, 3600));
        double kelvin = kelvin(lat, lon, time);
        JsonObject main = new JsonObject();
        main.addProperty("temp", temperature(kelvin, units));
        main.addProperty("feels_like", temperature(kelvin - 0.7 * windSpeed(lat, lon, time), units));
        // temp_min and temp_max sit 1.5 K either side of temp (1.5 deg C, 2.7 deg F), where the
        // real API reports the spread actually observed.
        main.addProperty("temp_min", temperature(kelvin - 1.5, units));
        main.addProperty("temp_max", temperature(kelvin + 1.5, units));
        main.addProperty("pressure", 1000 + (h >> 3) % 30);
        main.addProperty("humidity", 40 + h % 50);
        return main;
    }

    private static double pop(double lat, double lon, long time) {
        String group = sky(lat, lon, time)[1];
        int h = hash(lat, lon, Math.floorDiv(time, 3600));
        boolean wet = group.equals("Rain") || group.equals("Thunderstorm") || group.equals("Snow");
        return round2(wet ? 0.6 + h % 40 / 100.0 : h % 20 / 100.0);
    }

    private static Object[] nearestCity(double lat, double lon) {
        Object[] nearest = null;
        double best = 50;
        for (Object[] city : CITIES) {
            double dLat = Math.toRadians((double) city[4] - lat);
            double dLon = Math.toRadians((double) city[5] - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians((double) city[4])) * Math.pow(Math.sin(dLon / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.sqrt(a));
            if (km <= best) {
                best = km;
                nearest = city;
            }
        }
        return nearest;
    }

    private static JsonObject city(double lat, double lon, long time) {
        Object[] nearest = nearestCity(lat, lon);
        long[] sun = sun(lat, lon, time);
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", lat);
        coord.addProperty("lon", lon);
        JsonObject city = new JsonObject();
        city.addProperty("name", nearest == null ? String.format(Locale.US, "%.2f, %.2f", lat, lon) : (String) nearest[0]);
        city.add("coord", coord);
        city.addProperty("country", nearest == null ? "" : (String) nearest[2]);
        city.addProperty("timezone", timeZone(lon));
        city.addProperty("sunrise", sun[0]);
        city.addProperty("sunset", sun[1]);
        return city;
    }

    // ---- the endpoints ----

    private static JsonObject current(Map<String, String> query) {
        // Coordinates are the only way to name a place here: a request by q, id or zip has no lat,
        // so it gets 400 with "wrong latitude", where the real current weather endpoint looks
        // those up.
        double lat = coordinate(query, "lat", 90);
        double lon = coordinate(query, "lon", 180);
        String units = query.get("units");
        long now = System.currentTimeMillis() / 1000;
        JsonObject city = city(lat, lon, now);
        int h = hash(lat, lon, Math.floorDiv(now, 3600));
        String group = sky(lat, lon, now)[1];

        JsonObject json = new JsonObject();
        json.add("coord", city.get("coord"));
        json.add("weather", weather(lat, lon, now, query.get("lang")));
        json.addProperty("base", "stations");
        json.add("main", main(lat, lon, now, units));
        json.addProperty("visibility", group.equals("Fog") ? 500 + h % 500 : 10000);
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", speed(windSpeed(lat, lon, now), units));
        wind.addProperty("deg", (h >> 7) % 360);
        json.add("wind", wind);
        // A snowy sky adds no snow object and no clouds object is ever sent, while
        // OpenWeatherMap's current weather carries clouds.all and, when it snows, snow.1h.
        if (group.equals("Rain") || group.equals("Thunderstorm")) {
            JsonObject rain = new JsonObject();
            rain.addProperty("1h", round2(0.2 + h % 50 / 10.0));
            json.add("rain", rain);
        }
        json.addProperty("dt", now);
        JsonObject sys = new JsonObject();
        sys.add("country", city.get("country"));
        sys.add("sunrise", city.get("sunrise"));
        sys.add("sunset", city.get("sunset"));
        json.add("sys", sys);
        json.add("timezone", city.get("timezone"));
        json.add("name", city.get("name"));
        json.addProperty("cod", 200);
        return json;
    }

    private static JsonObject hourly(Map<String, String> query) {
        double lat = coordinate(query, "lat", 90);
        double lon = coordinate(query, "lon", 180);
        String units = query.get("units");
        // Each hour here holds only dt, main, weather and pop, while the real hourly forecast
        // items also carry wind, clouds, visibility, sys.pod and dt_txt.
        int count = query.containsKey("cnt") ? Math.min(96, Integer.parseInt(query.get("cnt"))) : 96;
        long now = System.currentTimeMillis() / 1000;
        long first = Math.floorDiv(now, 3600) * 3600;
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            long time = first + i * 3600L;
            JsonObject hour = new JsonObject();
            hour.addProperty("dt", time);
            hour.add("main", main(lat, lon, time, units));
            hour.add("weather", weather(lat, lon, time, query.get("lang")));
            hour.addProperty("pop", pop(lat, lon, time));
            list.add(hour);
        }
        JsonObject json = new JsonObject();
        json.addProperty("cod", "200");
        json.addProperty("message", 0);
        json.addProperty("cnt", count);
        json.add("list", list);
        json.add("city", city(lat, lon, now));
        return json;
    }

    private static JsonObject daily(Map<String, String> query) {
        double lat = coordinate(query, "lat", 90);
        double lon = coordinate(query, "lon", 180);
        String units = query.get("units");
        int count = query.containsKey("cnt") ? Math.min(16, Integer.parseInt(query.get("cnt"))) : 7;
        long now = System.currentTimeMillis() / 1000;
        int timeZone = timeZone(lon);
        long midnight = Math.floorDiv(now + timeZone, 86400) * 86400 - timeZone;
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            long day = midnight + i * 86400L;
            long[] sun = sun(lat, lon, day + 43200);
            JsonObject temp = new JsonObject();
            temp.addProperty("day", temperature(kelvin(lat, lon, day + 12 * 3600), units));
            temp.addProperty("min", temperature(kelvin(lat, lon, day + 3 * 3600), units));
            temp.addProperty("max", temperature(kelvin(lat, lon, day + 15 * 3600), units));
            temp.addProperty("night", temperature(kelvin(lat, lon, day), units));
            temp.addProperty("eve", temperature(kelvin(lat, lon, day + 18 * 3600), units));
            temp.addProperty("morn", temperature(kelvin(lat, lon, day + 6 * 3600), units));
            JsonObject entry = new JsonObject();
            entry.addProperty("dt", day + 12 * 3600);
            entry.addProperty("sunrise", sun[0]);
            entry.addProperty("sunset", sun[1]);
            entry.add("temp", temp);
            // Each day here lacks the feels_like, deg and clouds fields that OpenWeatherMap's
            // daily forecast entries carry.
            JsonObject noon = main(lat, lon, day + 12 * 3600, units);
            entry.add("pressure", noon.get("pressure"));
            entry.add("humidity", noon.get("humidity"));
            entry.add("weather", weather(lat, lon, day + 12 * 3600, query.get("lang")));
            entry.addProperty("speed", speed(windSpeed(lat, lon, day + 12 * 3600), units));
            entry.addProperty("pop", pop(lat, lon, day + 12 * 3600));
            list.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("city", city(lat, lon, now));
        json.addProperty("cod", "200");
        json.addProperty("message", 0);
        json.addProperty("cnt", count);
        json.add("list", list);
        return json;
    }

    private static JsonObject air(Map<String, String> query) {
        double lat = coordinate(query, "lat", 90);
        double lon = coordinate(query, "lon", 180);
        long start;
        long end;
        try {
            start = Long.parseLong(query.get("start"));
            end = Long.parseLong(query.get("end"));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("start and end must be unix times");
        }
        JsonArray list = new JsonArray();
        for (long time = Math.floorDiv(start + 3599, 3600) * 3600; time <= end && list.size() < 24 * 366; time += 3600) {
            int h = hash(lat, lon, time / 3600);
            double pm25 = round2(3 + (h >> 2) % 800 / 10.0);
            JsonObject main = new JsonObject();
            main.addProperty("aqi", pm25 < 10 ? 1 : pm25 < 25 ? 2 : pm25 < 50 ? 3 : pm25 < 75 ? 4 : 5);
            JsonObject components = new JsonObject();
            components.addProperty("co", round2(200 + (h >> 4) % 6000 / 10.0));
            components.addProperty("no", round2((h >> 6) % 200 / 100.0));
            components.addProperty("no2", round2(pm25 * 0.8));
            components.addProperty("o3", round2(20 + (h >> 8) % 1000 / 10.0));
            components.addProperty("so2", round2(pm25 * 0.3));
            components.addProperty("pm2_5", pm25);
            components.addProperty("pm10", round2(pm25 * 1.6));
            components.addProperty("nh3", round2((h >> 10) % 100 / 10.0));
            JsonObject entry = new JsonObject();
            entry.add("main", main);
            entry.add("components", components);
            entry.addProperty("dt", time);
            list.add(entry);
        }
        JsonObject coord = new JsonObject();
        coord.addProperty("lon", lon);
        coord.addProperty("lat", lat);
        JsonObject json = new JsonObject();
        json.add("coord", coord);
        json.add("list", list);
        return json;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static JsonArray searchCity(String search) {
        JsonArray array = new JsonArray();
        if (search == null) return array;
        // the app replaces spaces with %20 before URL-encoding, so the name may still be encoded once
        if (search.matches(".*%[0-9A-Fa-f]{2}.*")) search = URLDecoder.decode(search, StandardCharsets.UTF_8);
        String wanted = plain(search);
        if (wanted.isEmpty()) return array;
        for (Object[] city : CITIES) {
            if (!plain((String) city[0]).contains(wanted)) continue;
            StringBuilder address = new StringBuilder((String) city[0]);
            if (!((String) city[1]).isEmpty()) address.append(", ").append(city[1]);
            address.append(", ").append(city[3]);
            JsonObject location = new JsonObject();
            location.addProperty("name", (String) city[0]);
            location.addProperty("state", (String) city[1]);
            location.addProperty("country", (String) city[2]);
            location.addProperty("address", address.toString());
            location.addProperty("coord_lat", String.valueOf(city[4]));
            location.addProperty("coord_lon", String.valueOf(city[5]));
            array.add(location);
        }
        return array;
    }

    private JsonObject feedback(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                if (name.equals(headers)) continue;
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            fields.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
        }
        int id;
        synchronized (feedbacks) {
            feedbacks.add(fields);
            id = feedbacks.size();
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", "ok");
        json.addProperty("id", id);
        json.addProperty("fields", fields.size());
        return json;
    }
}
