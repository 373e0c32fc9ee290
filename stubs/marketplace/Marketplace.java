// Stand-in for the marketplace REST API (https://marketplace.example/api/Digital%20Dashboard/),
// which can't be had here. JDK only: run it from the project's root as
//     java stubs/marketplace/Marketplace.java [port]
// It listens on loopback as an https proxy (point https.proxyHost/https.proxyPort at it), answers
// CONNECT marketplace.example:443 and tunnels to its own HTTPS server, whose certificate for
// marketplace.example (marketplace.p12 beside this file) is the app's res/raw/digitalnow.pem.
// Under /api/Digital%20Dashboard/<login_method>/ it serves the four calls of ApiService, computed
// from the form and the users in users.csv beside this file.
package marketplace;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Marketplace {

    public static final Path DIR = Path.of("stubs", "marketplace");
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    /** The forms that savePushToken received, in order: email, token and platform. */
    public final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<>();

    private final List<Map<String, String>> users = new ArrayList<>();
    private final HttpsServer https;
    private final ServerSocket proxy;

    public static void main(String[] args) throws Exception {
        Marketplace marketplace = new Marketplace(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                DIR.resolve("marketplace.p12"));
        System.out.println("marketplace stand-in: https proxy on 127.0.0.1:" + marketplace.port());
    }

    /** Serves with the certificate in keystore (PKCS12, password changeit); port 0 takes a free one. */
    public Marketplace(int port, Path keystore) throws Exception {
        List<String> lines = Files.readAllLines(DIR.resolve("users.csv"));
        String[] names = lines.get(0).split(",", -1);
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> user = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) user.put(names[i], values[i]);
            users.add(user);
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();

        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptTunnels).start();
    }

    public int port() {
        return proxy.getLocalPort();
    }

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client)).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Answers one CONNECT, then pipes bytes both ways between the client and the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            InputStream in = client.getInputStream();
            while (!head.toString(UTF_8).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            if (!head.toString(UTF_8).startsWith("CONNECT marketplace.example:443 ")) {
                client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes(UTF_8));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            new Thread(() -> pipe(client, server)).start();
            pipe(server, client);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed the tunnel
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) form.put(URLDecoder.decode(pair[0], UTF_8), URLDecoder.decode(pair[1], UTF_8));
        }

        String answer = null;
        if (path.length == 5 && path[1].equals("api") && path[2].equals("Digital%20Dashboard")
                && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> user = users.stream()
                    .filter(u -> u.get("email").equalsIgnoreCase(form.getOrDefault("email", "")))
                    .findFirst().orElse(null);
            answer = switch (path[4]) {
                case "CheckLoginPassword" -> "{\"status\":\"OK\",\"payload\":"
                        + (user != null && !user.get("password").isEmpty() && user.get("password").equals(form.get("password")) ? withToken(user) : "null") + "}";
                case "resetPasswordLink" -> "{\"status\":\"OK\",\"payload\":" + (user == null ? "null"
                        : "{\"msg\":" + quote("A link to reset your password has been sent to " + user.get("email")) + "}") + "}";
                case "LoginSSO" -> "{\"status\":\"OK\",\"payload\":{\"Table\":["
                        + (user != null && !form.getOrDefault("h1", "").isEmpty() && !form.getOrDefault("h2", "").isEmpty()
                        ? withToken(user) : "") + "]}}";
                case "savePushToken" -> {
                    pushTokens.add(form);
                    System.out.println("savePushToken " + form);
                    yield "{\"status\":\"OK\"}";
                }
                default -> null;
            };
        }

        byte[] body = (answer == null ? "{\"status\":\"not found\"}" : answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The user as JSON, without the password and with a new token. */
    private static String withToken(Map<String, String> user) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        user.forEach((name, value) -> {
            if (!name.equals("password")) json.add(quote(name) + ":" + quote(value));
        });
        return json.add("\"token\":" + quote(UUID.randomUUID().toString())).toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
