// Stand-in of the share server the app uploads a short video to (service/share/VideoShareUploader),
// for runs and tests, on this machine's loopback address at port 13280, path /Share/Upload.aspx
// (the manifest's meta-data SHARE_UPLOAD_URL points there). It reads the upload as the app writes
// it: "MPSU", the XML's byte length (u32, little-endian), the XML (user, datetime, gps, title,
// text, to, and offset, length and type of the two attachments), then the thumbnail and the video.
// It keeps each video it takes under an address of its own and answers <url>that address</url>;
// an upload it cannot read, whose attachments lie outside the bytes, or whose video is larger
// than its limit, is refused with <error>the reason</error>.
package share;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class ShareStandIn {
    public static final int PORT = 13280;
    /** Largest video taken, in bytes. */
    public volatile long maxVideoBytes = 1 << 20;
    /** The videos taken, by the path of their address. */
    public final Map<String, byte[]> videos = new ConcurrentHashMap<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/Share/Upload.aspx", this::upload);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        try {
            answer = "<url>http://127.0.0.1:" + PORT + store(body) + "</url>";
        } catch (Exception ex) {
            answer = "<error>" + ex.getMessage() + "</error>";
        }
        respond(exchange, 200, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Miaow>" + answer + "</Miaow>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Reads one upload and keeps its video; the path it is served at. */
    private String store(byte[] body) throws Exception {
        if (body.length < 8 || !"MPSU".equals(new String(body, 0, 4, StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("not a share upload");
        }
        int xmlLength = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body, 8, xmlLength));
        byte[] video = null;
        NodeList attachments = xml.getElementsByTagName("Attachment");
        for (int i = 0; i < attachments.getLength(); i++) {
            Element attachment = (Element) attachments.item(i);
            int offset = Integer.parseInt(attachment.getAttribute("offset"));
            int length = Integer.parseInt(attachment.getAttribute("length"));
            if (offset < 8 + xmlLength || offset + length > body.length) {
                throw new IllegalArgumentException("attachment outside the upload");
            }
            if ("Sight".equals(attachment.getAttribute("type"))) {
                video = Arrays.copyOfRange(body, offset, offset + length);
            }
        }
        if (video == null) {
            throw new IllegalArgumentException("no video");
        }
        if (video.length > maxVideoBytes) {
            throw new IllegalArgumentException("video too large");
        }
        String path = "/Share/v/" + (videos.size() + 1) + ".mov";
        videos.put(path, video);
        return path;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
