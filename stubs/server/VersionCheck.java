// Stand-in of the app's server for its upgrade requests, with the folder the upgrade packages are
// downloaded from: the version check (0x61 KeyedRecord, answered with SingleByteMessage: the count,
// then the newest versions as JSON) for the account logged in, and an HTTP server on this
// machine's loopback address, port 13270, serving stubs/server/packages in blocks with a pause
// after each, as over a slow link, so a download can be followed. The newest versions come from
// the data file stubs/server/versions.json (app_ver, app_url, groups: group, mainfw_ver,
// mainfw_url, mainfw_log). The dashcams bound to the account are listed as its devices (sn and
// name: its name, ssid: its Wi-Fi name, group), each in the firmware group the server has it in
// (groups, by name); one in no group is not listed.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendalin.lingtong.net.model.UserState;
import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.KeyedRecord;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.SingleByteMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionCheck {
    public static final int HTTP_PORT = 13270;
    public static final File VERSIONS = new File("stubs/server/versions.json");
    public static final File PACKAGES = new File("stubs/server/packages");
    public static final int BLOCK = 1024;
    /** Pause after each block of a download, in ms. */
    public static final long PACE = 50;
    /** The newest versions as the data file gives them; what the version check answers from. */
    public JsonObject newest;
    /** The firmware group of each dashcam, by its name. */
    public final Map<String, String> groups = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Reads the data file, answers the version check of the server and serves the packages. */
    public static VersionCheck install(final ServerStandIn server) throws IOException {
        final VersionCheck check = new VersionCheck();
        try (Reader reader = new FileReader(VERSIONS)) {
            check.newest = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server.setHandler(KeyedRecord.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                if (session.id == 0) {
                    return ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
                }
                SingleByteMessage reply = new SingleByteMessage();
                ServerStandIn.set(reply, "json", check.versionsOf(server, session.account).toString());
                return reply;
            }
        });
        check.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
        check.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                check.serve(exchange);
            }
        });
        check.http.start();
        return check;
    }

    public void stop() {
        http.stop(0);
    }

    /** The newest versions with the dashcams bound to the account. */
    private synchronized JsonObject versionsOf(ServerStandIn server, String account) {
        JsonObject versions = newest.deepCopy();
        JsonArray devices = new JsonArray();
        for (String uid : server.boundTo(account)) {
            UserState bound = server.device(uid);
            String group = groups.get(bound.getUserName());
            if (group == null) {
                continue;
            }
            JsonObject device = new JsonObject();
            device.addProperty("sn", bound.getUserName());
            device.addProperty("ssid", bound.getWifiName());
            device.addProperty("name", bound.getUserName());
            device.addProperty("group", group);
            devices.add(device);
        }
        versions.add("devices", devices);
        return versions;
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(PACKAGES, exchange.getRequestURI().getPath());
        try (OutputStream out = exchange.getResponseBody()) {
            if (!file.isFile() || !file.getCanonicalPath().startsWith(PACKAGES.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            byte[] block = new byte[BLOCK];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(block)) != -1) {
                    out.write(block, 0, n);
                    out.flush();
                    Thread.sleep(PACE);
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
