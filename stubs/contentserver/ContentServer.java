/*
 * Stand-in for the app's content server, which can't be had here. It answers the endpoints that
 * helper.SWTAPIHelper builds with the JSON the api.SWTAPI* classes read, taken from the small data
 * files in data/. It is not part of the app and is not compiled into it.
 *
 * Run (JDK 17, plain JDK):  java stubs/contentserver/ContentServer.java [port] [datadir]
 * The port defaults to 8765, the data folder to the one beside this file.
 *
 *   GET  api/section/<section>?width=<px>        section page (data/sections.json)
 *   GET  api/list/<section>?width=<px>           list page (data/lists.json)
 *   GET  api/furtherreading?thumbnailwidth=<px>  books (data/furtherreading.json)
 *   GET  api/theoryoftheweek?width=<px>          theory of the week (data/theories.json)
 *   POST api/theories                            list of theories (form: ignoredparameter)
 *   POST api/theory/<id>?width=<px>              a theory, for subscribers only
 *   POST api/suggest                             theory suggestions, for subscribers only
 *
 * An answer is the data with "status": "ok" and "success": true. A failure is
 * {"status": "error", "success": false, "error": {"code": <HTTP status>, "message": "..."}}
 * sent with that HTTP status. No purchase can be verified here, so every request carrying a
 * "code" or a "googleplay-token" is refused (403), and so is every request for subscriber content.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle: parameters merges the query string with any urlencoded or
 * multipart body, a code or googleplay-token parameter is refused at once, and answer picks the
 * endpoint from the first two path segments, with a third segment as the id. Answers come from
 * JSON files in dataDir, which main sets before the server starts; JsonReader parses them again on
 * every request, and fill copies them while substituting the width and scaled images. A Failure
 * sets its own HTTP status, any other RuntimeException or IOException gives 500, and write
 * serialises the reply.
 */
public class ContentServer {

    private static Path dataDir;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        dataDir = args.length > 1 ? Paths.get(args[1])
                : Paths.get(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("data");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        System.out.println("ContentServer listening on http://localhost:" + port + "/ with data from " + dataDir);
    }

    /** A failure answer: its HTTP status and message. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<String, String> params = parameters(exchange);
            // No purchase or code can be verified here: the licence check refuses them all.
            if (params.containsKey("code")) {
                throw new Failure(403, "The code could not be verified.");
            }
            if (params.containsKey("googleplay-token")) {
                throw new Failure(403, "The subscription could not be verified.");
            }
            Map<String, Object> answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
            reply.put("status", "ok");
            reply.put("success", true);
            reply.putAll(answer);
        } catch (Failure failure) {
            code = failure.code;
            reply = failure(code, failure.getMessage());
        } catch (RuntimeException | IOException e) {
            code = 500;
            reply = failure(code, e.toString());
        }

        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
    }

    static Map<String, Object> failure(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", (long) code);
        error.put("message", message);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "error");
        reply.put("success", false);
        reply.put("error", error);
        return reply;
    }

    /** The answer to one request, without status and success. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> answer(String method, String path, Map<String, String> params) throws IOException {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String endpoint = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
        String id = parts.length > 2 ? parts[2] : null;

        switch (endpoint) {
            case "api/section": {
                requireMethod(method, "GET");
                int width = width(params, "width");
                return (Map<String, Object>) fill(entry(read("sections.json"), id, "section"), width);
            }
            case "api/list": {
                requireMethod(method, "GET");
                int width = width(params, "width");
                return (Map<String, Object>) fill(entry(read("lists.json"), id, "list"), width);
            }
            case "api/furtherreading": {
                requireMethod(method, "GET");
                int width = width(params, "thumbnailwidth");
                Map<String, Object> books = read("furtherreading.json");
                for (Object book : (List<Object>) books.get("books")) {
                    Map<String, Object> fields = (Map<String, Object>) book;
                    fields.put("thumbnail", image((String) fields.get("thumbnail"), width));
                }
                return books;
            }
            case "api/theoryoftheweek": {
                requireMethod(method, "GET");
                int width = width(params, "width");
                Map<String, Object> data = read("theories.json");
                Map<String, Object> theory = theory(data, (String) data.get("theoryoftheweek"));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("lastmodified", data.get("lastmodified"));
                answer.put("id", theory.get("id"));
                answer.put("title", theory.get("title"));
                answer.put("content", theory.get("content"));
                return (Map<String, Object>) fill(answer, width);
            }
            case "api/theories": {
                requireMethod(method, "POST");
                Map<String, Object> data = read("theories.json");
                List<Object> theories = new ArrayList<>();
                for (Object theory : (List<Object>) data.get("theories")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", ((Map<String, Object>) theory).get("id"));
                    item.put("title", ((Map<String, Object>) theory).get("title"));
                    theories.add(item);
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("lastmodified", data.get("lastmodified"));
                answer.put("theories", theories);
                return answer;
            }
            case "api/theory": {
                requireMethod(method, "POST");
                Map<String, Object> theory = theory(read("theories.json"), id);
                width(params, "width");
                // Reached only without a token, which the check in handle would have refused.
                throw new Failure(403, "\"" + theory.get("title") + "\" is for subscribers only.");
            }
            case "api/suggest": {
                requireMethod(method, "POST");
                width(params, "width");
                // Likewise reached only without a code or a token.
                throw new Failure(403, "Theory suggestions need a code or a subscription.");
            }
            default:
                throw new Failure(404, "No endpoint " + path);
        }
    }

    static void requireMethod(String method, String expected) {
        if (!method.equals(expected)) {
            throw new Failure(405, "Use " + expected);
        }
    }

    /** A width in pixels from the parameters: a whole number from 1 to 4096. */
    static int width(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || !value.matches("\\d{1,4}") || Integer.parseInt(value) < 1 || Integer.parseInt(value) > 4096) {
            throw new Failure(400, name + " must be a width in pixels, not " + value);
        }
        return Integer.parseInt(value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> entry(Map<String, Object> data, String id, String what) {
        Object entry = id == null ? null : data.get(id);
        if (entry == null) {
            throw new Failure(404, "No " + what + " " + id);
        }
        return (Map<String, Object>) entry;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> theory(Map<String, Object> data, String id) {
        for (Object theory : (List<Object>) data.get("theories")) {
            if (((Map<String, Object>) theory).get("id").equals(id)) {
                return (Map<String, Object>) theory;
            }
        }
        throw new Failure(404, "No theory " + id);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(String file) throws IOException {
        return (Map<String, Object>) new JsonReader(Files.readString(dataDir.resolve(file))).read();
    }

    /** A copy of the data with {{width}} in its strings replaced by the width and {{image}} by the placeholder image that wide. */
    @SuppressWarnings("unchecked")
    static Object fill(Object value, int width) throws IOException {
        if (value instanceof String) {
            String text = ((String) value).replace("{{width}}", String.valueOf(width));
            return text.contains("{{image}}") ? text.replace("{{image}}", image("placeholder.png", width)) : text;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                copy.put(entry.getKey(), fill(entry.getValue(), width));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(fill(item, width));
            }
            return copy;
        }
        return value;
    }

    /** An image file of the data folder scaled to the width, as a data URI of a PNG. */
    static String image(String file, int width) throws IOException {
        BufferedImage source = ImageIO.read(dataDir.resolve(file).toFile());
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // Request parameters

    /** The query parameters and, for a POST, the form fields (urlencoded or multipart). */
    static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        urlencoded(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return params;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            urlencoded(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(type);
            if (!boundary.find()) {
                throw new Failure(400, "Multipart form without a boundary");
            }
            multipart(body, boundary.group(2), params);
        }
        return params;
    }

    static void urlencoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?[;\\s]name=\"([^\"]*)\"");

    /** The fields of a multipart/form-data body. Read as ISO-8859-1 to keep the bytes, then each name and value as UTF-8. */
    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue; // the preamble and the closing "--"
            }
            Matcher name = PART_NAME.matcher(part.substring(0, headersEnd));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(utf8(name.group(1)), utf8(value));
        }
    }

    static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // JSON

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    static void write(StringBuilder out, Object value) {
        if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                write(out, entry.getKey().toString());
                out.append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List<?>) value) {
                out.append(separator);
                write(out, item);
                separator = ",";
            }
            out.append(']');
        } else {
            out.append(value); // a number, a boolean or null
        }
    }

    /** Reads JSON text: objects become LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static class JsonReader {
        private final String text;
        private int at;

        JsonReader(String text) {
            this.text = text;
        }

        Object read() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                at++;
                Map<String, Object> object = new LinkedHashMap<>();
                if (next('}')) {
                    return object;
                }
                do {
                    skipSpace();
                    String key = string();
                    expect(':');
                    object.put(key, read());
                } while (next(','));
                expect('}');
                return object;
            }
            if (c == '[') {
                at++;
                List<Object> array = new ArrayList<>();
                if (next(']')) {
                    return array;
                }
                do {
                    array.add(read());
                } while (next(','));
                expect(']');
                return array;
            }
            if (c == '"') {
                return string();
            }
            int start = at;
            while (at < text.length() && ",:]} \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                c = text.charAt(at++);
                switch (c) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                    default: out.append(c); // " \ /
                }
            }
            return out.toString();
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean next(char c) {
            skipSpace();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("Expected '" + c + "' at " + at);
            }
        }
    }
}
