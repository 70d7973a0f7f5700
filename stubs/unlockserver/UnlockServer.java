package unlockserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SMS wrapper's unlock servers on 127.0.0.1, plain JDK: the profile server
 * (CarrierModel.PROFILE_URL / PROMO_PROFILE_URL) and the purchase check (Start.billingUrl).
 * A profile request (game=...&sim_operator=MCCMNC&...) is answered with the lines of a profiles
 * file (the app's "profiles" format) whose country MCC and carrier codes match the SIM, or with
 * nothing when none does. A purchase check (b=unlockpurchase|...) is answered FAILURE|40, unpaid;
 * only a test's own call of answerPaid makes it answer SUCCESS with the code the test gives.
 * The app sends '|' unencoded in its queries, so the HTTP is read by hand from a plain socket.
 *
 * Run: java -cp target/classes unlockserver.UnlockServer PROFILES_FILE [port]   (default 18090)
 */
public class UnlockServer {
    private final ServerSocket server;
    private final List<String> profiles;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile String paidCode;

    public UnlockServer(List<String> profiles, int port) throws IOException {
        this.profiles = profiles;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "UnlockServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The base address, e.g. http://127.0.0.1:18090/ */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    /** The query strings received, oldest first. */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** From now on purchase checks are answered SUCCESS|0|code. */
    public void answerPaid(String code) {
        paidCode = code;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // "GET /path?query HTTP/1.1", then the headers up to an empty line
                String[] requestLine = in.readLine().split(" ");
                for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
                }
                String target = requestLine[1];
                String query = target.indexOf('?') < 0 ? "" : URLDecoder.decode(target.substring(target.indexOf('?') + 1), "UTF-8");
                byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // a closed server ends the loop; a broken request is dropped
            }
        }
    }

    private String answer(String query) {
        requests.add(query);
        if (query.startsWith("b=unlockpurchase|")) {
            return paidCode != null ? "SUCCESS|0|" + paidCode : "FAILURE|40";
        }
        return String.join("\n", matching(param(query, "sim_operator")));
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    // Field 2 is "Name(MCC|MCC:ISO2:...)", field 3 the carriers with "<mnc|mnc>" or "[mccmnc]".
    private List<String> matching(String simOperator) {
        List<String> found = new ArrayList<String>();
        if (simOperator.length() < 5) {
            return found;
        }
        String mcc = simOperator.substring(0, 3);
        String mnc = simOperator.substring(3);
        for (String line : profiles) {
            String[] field = line.split(";", -1);
            if (field.length < 4 || field[2].indexOf('(') < 0) {
                continue;
            }
            String mccs = field[2].substring(field[2].indexOf('(') + 1).split(":")[0];
            boolean mccMatch = ("|" + mccs + "|").contains("|" + mcc + "|");
            boolean carrierMatch = false;
            for (String code : field[3].replaceAll("[^<>\\[\\]|~0-9]", "").split("[<>\\[\\]|~]")) {
                carrierMatch |= code.equals(mnc) || code.equals(simOperator);
            }
            if (mccMatch && carrierMatch) {
                found.add(line);
            }
        }
        return found;
    }

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        UnlockServer server = new UnlockServer(lines, args.length > 1 ? Integer.parseInt(args[1]) : 18090);
        System.out.println("unlock server on " + server.url());
        Thread.currentThread().join();
    }
}
