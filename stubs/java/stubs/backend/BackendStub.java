/*
 * Stand-in for the servers that the app talks to (the network's RPC server, the health station's,
 * the records module's, the mall's, the thermometer's cloud). They can't be had here: this one
 * plain HTTP server on a loopback port answers them all. It holds no data of its own: it answers
 * each call from a JSON file in the folder that the run gives it, and logs each request there.
 * - an RPC call (headers X-Service-Id and X-Service-Method): file "<service>.<method>.json";
 * - any other call: the URL path without its leading '/', each '/' replaced by '_', plus ".json";
 * - no such file: HTTP 404 with a JSON error body, which the app's code handles as a failed call.
 * Each request is appended to requests.log in that folder: "METHOD PATH SERVICE METHOD", then its body.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class BackendStub {
    public static final String SERVER_PROPERTY = "hcn.server";

    private final File dir;
    private final HttpServer server;

    private BackendStub(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server on a free loopback port and points the app's "hcn.server" setting at it. */
    public static BackendStub start(File dir) throws IOException {
        BackendStub stub = new BackendStub(dir);
        System.setProperty(SERVER_PROPERTY, stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static String fileName(String path, String service, String method) {
        if (service != null && method != null) {
            return service + "." + method + ".json";
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.replace('/', '_') + ".json";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String service = exchange.getRequestHeaders().getFirst("X-Service-Id");
        String method = exchange.getRequestHeaders().getFirst("X-Service-Method");
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (this) {
            try (OutputStream log = new FileOutputStream(new File(dir, "requests.log"), true)) {
                log.write((exchange.getRequestMethod() + " " + path + " " + service + " " + method + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                log.write(body);
                log.write('\n');
            }
        }
        String name = fileName(path, service, method);
        File answer = new File(dir, name);
        byte[] out;
        int status;
        if (answer.isFile()) {
            out = Files.readAllBytes(answer.toPath());
            status = 200;
        } else {
            out = ("{\"code\":404,\"msg\":\"no answer for " + name + "\"}").getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** java stubs.backend.BackendStub DIR: serves DIR until killed, printing its address first. */
    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(new File(args[0]));
        System.out.println(stub.url());
        System.out.flush();
        Thread.currentThread().join();
    }
}
