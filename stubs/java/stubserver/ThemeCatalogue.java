// Stand-in for the theme store of the app's own server (host from the remote config, so any host is answered):
// - GET /android/apps/list_theme.php[?category=<name>][&search=<words>] -> JSON array of categories
//   [{"name", "list_themes": [{"name", "id", "thumb"}]}]; category keeps the one category of that name (case ignored),
//   search keeps the themes whose name contains one of the words (case and accents ignored) and drops emptied categories;
// - GET /android/apps/theme_detail.php?id=<n> -> {"name", "id", "link_download", "package", "desc", "icon", "banner",
//   "list_thumb": [...]}; unknown id 404, missing or bad id 400;
// - GET /android/apps/theme_images/<id>_<thumb|icon|banner|preview<n>>.png -> a PNG in the theme's colour.
// Image URLs point back at the host the request was sent to. Registered on StubServer's HttpServer by register().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ThemeCatalogue {
    private static final String[] CATEGORIES = {"Popular", "Dark", "Colorful"};

    // id, name, package, description, rgb, number of previews, categories (indexes into CATEGORIES)
    private static final Object[][] THEMES = {
            {1, "iOS 16 Classic", "com.theme.ios16classic", "The classic look: white dock, rounded icons.", 0xE8E8ED, 3, new int[]{0}},
            {2, "Midnight Black", "com.theme.midnightblack", "Pure black backgrounds and grey glyphs.", 0x111111, 2, new int[]{0, 1}},
            {3, "Dark Ocean", "com.theme.darkocean", "Deep blue night colours.", 0x0B2545, 4, new int[]{1}},
            {4, "Neon Night", "com.theme.neonnight", "Glowing neon icons on a dark wallpaper.", 0x2B0F54, 3, new int[]{1, 2}},
            {5, "Rainbow Pastel", "com.theme.rainbowpastel", "Soft pastel gradients for every icon.", 0xF7C8E0, 2, new int[]{2}},
            {6, "Summer Fruit", "com.theme.summerfruit", "Bright fruit colours and a sunny dock.", 0xFFB703, 3, new int[]{0, 2}},
    };

    private static final Pattern IMAGE = Pattern.compile("/android/apps/theme_images/(\\d+)_(thumb|icon|banner|preview(\\d+))\\.png");

    public static void register(HttpServer server) {
        server.createContext("/android/apps/list_theme.php", ThemeCatalogue::handle);
        server.createContext("/android/apps/theme_detail.php", ThemeCatalogue::handle);
        server.createContext("/android/apps/theme_images/", ThemeCatalogue::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        String base = "http://" + host + "/android/apps/theme_images/";
        Map<String, String> query = parseForm(uri.getRawQuery());
        int status = 200;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/android/apps/list_theme.php")) {
            bytes = list(base, query.get("category"), query.get("search")).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/android/apps/theme_detail.php")) {
            Object body;
            try {
                Object[] theme = find(Integer.parseInt(query.get("id")));
                if (theme == null) status = 404;
                body = theme == null ? error("no theme " + query.get("id")) : detail(base, theme);
            } catch (NumberFormatException e) {
                status = 400;
                body = error("wrong id");
            }
            bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        } else if (image.matches() && find(Integer.parseInt(image.group(1))) != null) {
            Object[] theme = find(Integer.parseInt(image.group(1)));
            String kind = image.group(2);
            int preview = image.group(3) == null ? -1 : Integer.parseInt(image.group(3));
            if (preview >= (int) theme[5]) {
                status = 404;
                bytes = error("no such preview").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = png(kind, (int) theme[4]);
                contentType = "image/png";
            }
        } else {
            status = 404;
            bytes = error("Not found: " + path).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object[] find(int id) {
        for (Object[] theme : THEMES) {
            if ((int) theme[0] == id) return theme;
        }
        return null;
    }

    private static JsonArray list(String base, String category, String search) {
        String[] words = search == null ? new String[0] : plain(search).split("\\s+");
        JsonArray categories = new JsonArray();
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (category != null && !CATEGORIES[c].equalsIgnoreCase(category.trim())) continue;
            JsonArray themes = new JsonArray();
            for (Object[] theme : THEMES) {
                boolean inCategory = false;
                for (int index : (int[]) theme[6]) {
                    inCategory |= index == c;
                }
                if (!inCategory || !matches((String) theme[1], words)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("name", (String) theme[1]);
                item.addProperty("id", (int) theme[0]);
                item.addProperty("thumb", base + theme[0] + "_thumb.png");
                themes.add(item);
            }
            if (themes.size() == 0 && search != null) continue;
            JsonObject json = new JsonObject();
            json.addProperty("name", CATEGORIES[c]);
            json.add("list_themes", themes);
            categories.add(json);
        }
        return categories;
    }

    private static boolean matches(String name, String[] words) {
        for (String word : words) {
            if (plain(name).contains(word)) return true;
        }
        return words.length == 0;
    }

    private static JsonObject detail(String base, Object[] theme) {
        JsonObject json = new JsonObject();
        json.addProperty("name", (String) theme[1]);
        json.addProperty("id", (int) theme[0]);
        json.addProperty("link_download", "https://play.google.com/store/apps/details?id=" + theme[2]);
        json.addProperty("package", (String) theme[2]);
        json.addProperty("desc", (String) theme[3]);
        json.addProperty("icon", base + theme[0] + "_icon.png");
        json.addProperty("banner", base + theme[0] + "_banner.png");
        JsonArray thumbs = new JsonArray();
        for (int i = 0; i < (int) theme[5]; i++) {
            thumbs.add(base + theme[0] + "_preview" + i + ".png");
        }
        json.add("list_thumb", thumbs);
        return json;
    }

    // banner 4:2, icon 1:1, thumb and previews 9:16 (phone screens)
    private static byte[] png(String kind, int rgb) throws IOException {
        int width = kind.equals("banner") ? 160 : kind.equals("icon") ? 48 : 45;
        int height = kind.equals("banner") ? 80 : kind.equals("icon") ? 48 : 80;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(rgb);
        for (int y = 0; y < height; y++) {
            // a light band at the top, like a status bar
            int pixel = y < height / 10 ? color.brighter().getRGB() : rgb;
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, pixel);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return json;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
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
}
