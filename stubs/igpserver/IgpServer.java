/*
 * Stand-in for the promotion ("more games") server, which is outside code. It listens on
 * 127.0.0.1 and answers the four requests of com.solsatra.android2d.igp:
 *   GET /digp/<game code>/<screen size>   the game list: the mix XML file it is given, with each
 *                                         "{host}" replaced by its own host:port
 *   GET /img/<name>                       an image named in that XML, from the XML's folder
 *   GET /freemium/game/?b=getfreedownloadlinkdigp|<game>|<model>|<code>&...
 *                                         the download link: "getfreedownloadlinkdigp|10003|<game>|<url>",
 *                                         or a failure code when the request lacks its parts
 *   GET /apk/<game>.apk                   a game file (a zip made for the game) with its Content-Length
 * The app's settings point at it: IgpConfig.mixBaseUrl = <base>/digp/ and
 * IgpConfig.iapBaseUrl = <base>/freemium/game/.
 * It reads requests off a plain socket because the link request carries raw '|' characters,
 * which the JDK's HttpServer turns away.
 * Run: java stubs/igpserver/IgpServer.java [port] [mix.xml]   (defaults 8091, stubs/igpserver/mix.xml)
 */
package igpserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IgpServer {

    private final ServerSocket serverSocket;
    private final File mixFile;

    private IgpServer(ServerSocket serverSocket, File mixFile) {
        this.serverSocket = serverSocket;
        this.mixFile = mixFile;
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free one.
     */
    public static IgpServer start(int port, File mixFile) throws IOException {
        IgpServer server = new IgpServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), mixFile);
        Thread acceptor = new Thread(server::acceptLoop, "IgpServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            while (readLine(in).length() > 0) {
                // headers are not needed
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            answer(s.getOutputStream(), path, query);
        } catch (IOException e) {
            // the client went away, e.g. after reading only the headers
        }
    }

    private void answer(OutputStream out, String path, String query) throws IOException {
        String mix = mixFile.exists() ? new String(Files.readAllBytes(mixFile.toPath()), StandardCharsets.UTF_8) : null;
        if (path.startsWith("/digp/") && mix != null) {
            send(out, 200, "application/xml", mix.replace("{host}", "127.0.0.1:" + getPort()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") && mix != null && mix.contains(path)) {
            File image = new File(mixFile.getAbsoluteFile().getParentFile(), path.substring("/img/".length()));
            if (image.isFile()) {
                send(out, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(out, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/freemium/game")) {
            send(out, 200, "text/plain", downloadLink(query).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            send(out, 200, "application/vnd.android.package-archive",
                    gameFile(path.substring("/apk/".length(), path.length() - ".apk".length())));
        } else {
            send(out, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The code sits between the first two '|', the link after the third. 00003: parameters
     * missing, 00004: not a link request, 00006: no game named.
     */
    private String downloadLink(String query) {
        String request = null;
        boolean hasOrigin = false;
        for (String param : query.split("&")) {
            if (param.startsWith("b=")) {
                request = param.substring(2).replace("%7C", "|").replace("%7c", "|");
            } else if (param.startsWith("digp_origin=") && param.length() > "digp_origin=".length()) {
                hasOrigin = true;
            }
        }
        if (request == null || !hasOrigin) {
            return "getfreedownloadlinkdigp|00003|";
        }
        String[] fields = request.split("\\|", -1);
        if (!fields[0].equals("getfreedownloadlinkdigp")) {
            return fields[0] + "|00004|";
        }
        if (fields.length < 4) {
            return "getfreedownloadlinkdigp|00003|";
        }
        String game = fields[1];
        if (game.isEmpty()) {
            return "getfreedownloadlinkdigp|00006|";
        }
        return "getfreedownloadlinkdigp|10003|" + game + "|" + getBaseUrl() + "/apk/" + game + ".apk";
    }

    /**
     * A zip holding 64 KiB of bytes drawn from the game's name, so each game has its own file.
     */
    private static byte[] gameFile(String name) throws IOException {
        byte[] payload = new byte[64 * 1024];
        new Random(name.hashCode()).nextBytes(payload);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/" + name + ".bin"));
            zip.write(payload);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Game files go out at about 64 KiB a second, as over a phone's connection, so a download
     * takes a moment and its progress shows.
     */
    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        boolean slow = type.startsWith("application/vnd.android");
        for (int off = 0; off < body.length; off += 8192) {
            out.write(body, off, Math.min(8192, body.length - off));
            out.flush();
            if (slow) {
                try {
                    Thread.sleep(125);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        File mix = new File(args.length > 1 ? args[1] : "stubs/igpserver/mix.xml");
        IgpServer server = start(port, mix);
        System.out.println("IGP stand-in on " + server.getBaseUrl() + " serving " + mix.getPath());
        System.out.println("  IgpConfig.mixBaseUrl = " + server.getBaseUrl() + "/digp/");
        System.out.println("  IgpConfig.iapBaseUrl = " + server.getBaseUrl() + "/freemium/game/");
        Thread.currentThread().join();
    }
}
