package com.lantarix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the two services the app asks and that cannot be had here: the wallpaper service
 * (Picargo.init's URL, http://wallpaper-service.example/api/v1/wallpapers?page=N) and the apps
 * service (MoreFragment's http://apps.example/api/v1/apps), with the pictures and icons their
 * answers name. It listens on 127.0.0.1; the app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so a request line may carry the absolute URI. The URLs it writes
 * use the same hosts, so they come back through the proxy too.
 */
public class StubServer {

    private static final String WALLPAPER_HOST = "http://wallpaper-service.example";
    private static final String APPS_HOST = "http://apps.example";
    private static final String LARGE_PATH = "/wallpapers/large/";
    private static final String MIDDLE_PATH = "/wallpapers/middle/";
    private static final int PAGE_SIZE = 20;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final File mPicturesDir;
    private final File mCatalogueFile;

    /**
     * Port 0 takes any free port; getPort tells which.
     */
    public static StubServer start(int port, File picturesDir, File catalogueFile) throws IOException {
        return new StubServer(port, picturesDir, catalogueFile);
    }

    /**
     * Arguments: port picturesDir [catalogueFile]; the catalogue defaults to stubs/data/apps.json.
     */
    public static void main(String[] args) throws IOException {
        File catalogue = new File(args.length > 2 ? args[2] : "stubs/data/apps.json");
        StubServer server = start(Integer.parseInt(args[0]), new File(args[1]), catalogue);
        System.out.println("Stub server on 127.0.0.1:" + server.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }

    private StubServer(int port, File picturesDir, File catalogueFile) throws IOException {
        mPicturesDir = picturesDir;
        mCatalogueFile = catalogueFile;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void answer(HttpExchange exchange) throws IOException {
        // getPath is the same for a proxy's absolute URI and for a plain path.
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.equals("/api/v1/wallpapers")) {
            sendJson(exchange, wallpapers(pageOf(uri.getRawQuery())));
        } else if (path.equals("/api/v1/apps")) {
            sendJson(exchange, apps());
        } else if (path.startsWith(LARGE_PATH)) {
            sendFile(exchange, new File(mPicturesDir, path.substring(LARGE_PATH.length())));
        } else if (path.startsWith(MIDDLE_PATH)) {
            sendMiddle(exchange, new File(mPicturesDir, path.substring(MIDDLE_PATH.length())));
        } else if (path.startsWith("/icons/")) {
            sendFile(exchange, new File(mCatalogueFile.getParentFile(), path.substring(1)));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int pageOf(String query) {
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("page=")) {
                    return Integer.parseInt(parameter.substring("page=".length()));
                }
            }
        }
        return 1;
    }

    /**
     * Page N (from 1) of the pictures sorted by name; a page past the last picture is empty.
     */
    private JsonObject wallpapers(int page) throws IOException {
        List<String> names = new ArrayList<>();
        List<String> suffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());
        String[] files = mPicturesDir.list();
        for (String name : files == null ? new String[0] : files) {
            String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (suffixes.contains(suffix) && new File(mPicturesDir, name).isFile()) {
                names.add(name);
            }
        }
        names.sort(null);
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, names.size());
        int to = Math.min(from + PAGE_SIZE, names.size());

        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            File file = new File(mPicturesDir, names.get(i));
            BufferedImage picture = ImageIO.read(file);
            JsonObject image = new JsonObject();
            image.addProperty("middle", WALLPAPER_HOST + MIDDLE_PATH + names.get(i));
            image.addProperty("large", WALLPAPER_HOST + LARGE_PATH + names.get(i));
            JsonObject author = new JsonObject();
            author.addProperty("name", Files.getOwner(file.toPath()).getName());

            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.add("image", image);
            item.add("author", author);
            item.addProperty("width", picture.getWidth());
            item.addProperty("height", picture.getHeight());
            item.addProperty("color", averageColor(picture));
            item.addProperty("sourceName", names.get(i));
            item.addProperty("sourceLink", WALLPAPER_HOST + LARGE_PATH + names.get(i));
            data.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    /**
     * The average of every pixel, as #rrggbb.
     */
    private static String averageColor(BufferedImage picture) {
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                red += (rgb >> 16) & 0xff;
                green += (rgb >> 8) & 0xff;
                blue += rgb & 0xff;
            }
        }
        long count = (long) picture.getWidth() * picture.getHeight();
        return String.format("#%02x%02x%02x", red / count, green / count, blue / count);
    }

    /**
     * The catalogue file is a list of apps whose icons are files beside it; each icon becomes a URL
     * of this server.
     */
    private JsonObject apps() throws IOException {
        JsonArray apps;
        try (Reader reader = Files.newBufferedReader(mCatalogueFile.toPath(), StandardCharsets.UTF_8)) {
            apps = JsonParser.parseReader(reader).getAsJsonArray();
        }
        for (JsonElement app : apps) {
            JsonObject item = app.getAsJsonObject();
            item.addProperty("icon", APPS_HOST + "/" + item.get("icon").getAsString());
        }
        JsonObject response = new JsonObject();
        response.add("data", apps);
        return response;
    }

    /**
     * A copy at half the picture's width and height, made for each request.
     */
    private static void sendMiddle(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage picture = ImageIO.read(file);
        int width = Math.max(1, picture.getWidth() / 2);
        int height = Math.max(1, picture.getHeight() / 2);
        BufferedImage middle = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = middle.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(picture, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(middle, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
