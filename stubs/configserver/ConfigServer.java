// Stand-in for the app-config server (mAppConstant.adsManageUrl / halfUrl): serves
// GET /Ads/Services/app_services.php?app_id=<package> from data/<package>.json (404 for an unknown app_id)
// and GET /Ads/icons/<name> from data/icons/<name>. The data folder is stubs/configserver/data, relative to
// the project folder (the working directory). Start: java stubs/configserver/ConfigServer.java <port>,
// then run the app with -Dads.host=127.0.0.1:<port>; or in-process with ConfigServer.start(port).
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    static final Path DATA = Paths.get("stubs", "configserver", "data");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("config server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving on the loopback address; port 0 takes a free port (read it from getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Ads/Services/app_services.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String appId = query != null && query.startsWith("app_id=") ? query.substring(7) : "";
            send(exchange, DATA.resolve(Paths.get(appId + ".json").getFileName()), "application/json");
        });
        server.createContext("/Ads/icons/", exchange ->
                send(exchange, DATA.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName()), "image/png"));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, Path file, String type) throws IOException {
        if (Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }
}
