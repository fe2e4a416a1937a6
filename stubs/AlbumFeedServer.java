// Stand-in for the albums feed's server, which can't be had here. It computes the feed from a
// folder on each request: one album per subfolder, with its description.html and its pictures.
// Start: java stubs/AlbumFeedServer.java <folder> [port]   (port 8080 by default, on localhost)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumFeedServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, folder, port));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder, int port) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/albums.json")) {
            StringBuilder json = new StringBuilder();
            for (File album : list(folder, true)) {
                json.append(json.length() > 0 ? "," : "").append("{\"name\":").append(quote(album.getName()))
                        .append(",\"description\":").append(quote(description(album))).append(",\"images\":[");
                for (File image : list(album, false)) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"image\":").append(quote(url(port, album, image.getName())))
                            .append(",\"link\":").append(quote(url(port, album, ""))).append("}");
                }
                json.append("]}");
            }
            send(exchange, 200, "application/json; charset=utf-8", ("[" + json + "]").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.substring(1).split("/", -1);
        File album = new File(folder, parts[0]);
        if (parts.length == 2 && list(folder, true).contains(album)) {
            File image = new File(album, parts[1]);
            if (parts[1].isEmpty()) {
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                        .append(album.getName().replace("&", "&amp;").replace("<", "&lt;")).append("</h1>")
                        .append(description(album));
                for (File picture : list(album, false)) {
                    page.append("<p><img src=\"").append(url(port, album, picture.getName())).append("\"></p>");
                }
                send(exchange, 200, "text/html; charset=utf-8", (page + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            } else if (list(album, false).contains(image)) {
                send(exchange, 200, parts[1].toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg",
                        Files.readAllBytes(image.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The subfolders (albums) or the pictures of a folder, sorted by name. */
    private static List<File> list(File folder, boolean albums) {
        File[] files = folder.listFiles();
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.removeIf(file -> albums ? !file.isDirectory()
                : !file.isFile() || !file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)"));
        list.sort(null);
        return list;
    }

    private static String description(File album) throws IOException {
        File file = new File(album, "description.html");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static String url(int port, File album, String file) {
        try {
            return new URI("http", null, "localhost", port, "/" + album.getName() + "/" + file, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
