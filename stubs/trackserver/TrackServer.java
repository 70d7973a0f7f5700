package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the tracker's servers (config, device ids, server time, event upload) on
 * 127.0.0.1, plain JDK. The config answer names this server's own upload and device-id
 * addresses; device ids are handed out one per device; uploads are decoded (typed header, zlib,
 * typed stream), checked against their SHA-1 values, and the events kept. Uploads are answered
 * 200 unless a test sets another status.
 *
 * Run: java -cp target/classes trackserver.TrackServer [port]   (default 18088)
 */
public class TrackServer {
    private final HttpServer server;
    private final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> deviceIds = new HashMap<>();
    private long nextDeviceId = 1000000001L;
    private volatile int uploadStatus = 200;
    private final boolean print;

    private TrackServer(int port, boolean print) throws IOException {
        this.print = print;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port of 127.0.0.1; 0 picks a free one. */
    public static TrackServer start(int port) throws IOException {
        return new TrackServer(port, false);
    }

    public static void main(String[] args) throws IOException {
        TrackServer s = new TrackServer(args.length > 0 ? Integer.parseInt(args[0]) : 18088, true);
        System.out.println("tracking stand-in on " + s.base() + "  (-Dglot.configUrl=" + s.base()
                + "/config/ -Dglot.locateUrl=" + s.base() + ")");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The status that uploads are answered with from now on (a test's own choice). */
    public void setUploadStatus(int status) {
        uploadStatus = status;
    }

    /** The decoded upload messages accepted so far (each holds its "events" list). */
    public List<Map<String, Object>> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** Every event of the accepted uploads, in arrival order. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> events() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : messages()) {
            Object ev = m.get("events");
            if (ev instanceof List) {
                all.addAll((List<Map<String, Object>>) ev);
            }
        }
        return all;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/config/")) {
            answer(ex, 200, "{\"etsv2\":\"" + base() + "/ets\",\"gdid\":\"" + base() + "/gdid\"}");
        } else if (path.startsWith("/gdid/assign_global_id")) {
            answer(ex, 200, "{\"gdid\":\"" + deviceId(query) + "\"}");
        } else if (path.equals("/locate/auth")) {
            answer(ex, 200, "" + System.currentTimeMillis() / 1000L);
        } else if (path.equals("/ets/binary") && ex.getRequestMethod().equals("POST")) {
            answer(ex, upload(body, ex.getRequestHeaders().getFirst("X-ETS-sha1")), "");
        } else {
            answer(ex, 404, "");
        }
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // One id per device: the same hdidfv (or, without one, the same query) keeps its id.
    private synchronized String deviceId(String query) {
        String key = query == null ? "" : query;
        for (String part : key.split("&")) {
            if (part.startsWith("hdidfv=")) {
                key = part;
            }
        }
        String id = deviceIds.get(key);
        if (id == null) {
            id = "" + nextDeviceId++;
            deviceIds.put(key, id);
        }
        return id;
    }

    // Header map (client, platform, device, os, sha1 of the deflated part, ...), then the zlib
    // data of the message. A body that does not decode or match its SHA-1 values is refused
    // with 998 ("rejected the headers"); otherwise the events are kept.
    @SuppressWarnings("unchecked")
    private int upload(byte[] body, String bodySha1) {
        int status = uploadStatus;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            Map<String, Object> header = (Map<String, Object>) new Reader(in).read();
            byte[] deflated = in.readAllBytes();
            if (!sha1(body).equalsIgnoreCase(bodySha1) || !sha1(deflated).equalsIgnoreCase("" + header.get("4"))) {
                return 998;
            }
            Map<String, Object> message = (Map<String, Object>) new Reader(new BufferedInputStream(
                    new InflaterInputStream(new ByteArrayInputStream(deflated)))).read();
            if (print) {
                System.out.println("upload " + status + " header " + header + "\n  message " + message);
            }
            if (status == 200) {
                messages.add(message);
            }
        } catch (Exception e) {
            if (print) {
                e.printStackTrace();
            }
            return 998;
        }
        return status;
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * The typed stream: a header byte (type << 3 | size - 1), then the value. 0x8B text (char
     * count, UTF-8), 0x43 unsigned varint, 0x3B sign-magnitude varint, 0x2B float, 0x87 double,
     * 0x12 / 0x93 a count of key-value pairs, or of records each marked 0x02. 0x13 and 0xA3 open
     * the message and the header. Text made only of \\uXXXX escapes is unescaped.
     */
    private static class Reader {
        private final InputStream in;

        Reader(InputStream in) {
            this.in = in;
        }

        private int next() throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new IOException("stream ends early");
            }
            return b;
        }

        Object read() throws IOException {
            int h = next();
            switch (h) {
                case 0x8B: return text();
                case 0x43: return unsigned();
                case 0x3B: return signed();
                case 0x2B: return ByteBuffer.wrap(bytes(4)).getFloat();
                case 0x87: return ByteBuffer.wrap(bytes(8)).getDouble();
                case 0x12: case 0x93: return container();
                case 0x02: case 0x13: case 0xA3: return read();
                default: throw new IOException("unknown type byte " + Integer.toHexString(h));
            }
        }

        private byte[] bytes(int n) throws IOException {
            byte[] b = new byte[n];
            for (int i = 0; i < n; i++) {
                b[i] = (byte) next();
            }
            return b;
        }

        private Object container() throws IOException {
            int count = ((Number) read()).intValue();
            in.mark(1);
            boolean records = count > 0 && in.read() == 0x02;
            in.reset();
            if (records) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(read());
                }
                return list;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                String key = "" + read();
                map.put(key, read());
            }
            return map;
        }

        private long unsigned() throws IOException {
            long v = 0;
            int shift = 0;
            int b;
            do {
                b = next();
                v |= (long) (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return v;
        }

        private long signed() throws IOException {
            int b = next();
            boolean negative = (b & 0x40) != 0;
            long v = b & 0x3F;
            int shift = 6;
            while ((b & 0x80) != 0) {
                b = next();
                v |= (long) (b & 0x7F) << shift;
                shift += 7;
            }
            if (negative && v == 0) {
                return Integer.MIN_VALUE;
            }
            return negative ? -v : v;
        }

        // The count is in UTF-16 chars while the bytes are UTF-8, so chars are decoded one
        // sequence at a time until the count is reached.
        private String text() throws IOException {
            int chars = (int) unsigned();
            ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
            int decoded = 0;
            while (decoded < chars) {
                int b = next();
                int extra = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : b >= 0xC0 ? 1 : 0;
                utf8.write(b);
                for (int i = 0; i < extra; i++) {
                    utf8.write(next());
                }
                decoded += extra == 3 ? 2 : 1;
            }
            String s = new String(utf8.toByteArray(), StandardCharsets.UTF_8);
            if (s.matches("(\\\\u[0-9a-fA-F]{4})+")) {
                StringBuilder plain = new StringBuilder();
                for (int i = 0; i < s.length(); i += 6) {
                    plain.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                }
                s = plain.toString();
            }
            return s;
        }
    }
}
