// Stand-in handlers of the dashcam's record files, for runs and tests (installed by
// stubs/standins/StandIns). Each dashcam keeps a folder, made at run time in the temporary
// directory, laid out as on its card: videos/ and event_videos/ (records yyyyMMdd-HHmmss.mov with
// their .jpg thumbnails), gps/ and gps_event/ (each record's KML track, .xml) and snap/ (snapshot
// photos yyyyMMdd-HHmmss.jpg, short videos yyyyMMdd-HHmmss-<lng>-<lat>.mov with their thumbnails)
// and update/ (the firmware packages uploaded to it, FirmwareUpgrade).
// Over the terminal link: 0x1090 TextFlagMessage asks for a file (with the flag set: its size only)
// and is answered by MixedLongMessage{mode 0, the file channel, the size}, mode 1 when the file is
// missing; the app then opens that channel and gets the file's bytes. 0x1091 NoteMessage deletes a
// file (SwitchMessage flag 0, 1 when it is missing). On its own Wi-Fi the dashcam serves the folder
// over FTP (FtpStandIn) and its login reply carries that server's address.
package terminal;

import com.rendalin.lingtong.net.message.MixedLongMessage;
import com.rendalin.lingtong.net.message.NoteMessage;
import com.rendalin.lingtong.net.message.SwitchMessage;
import com.rendalin.lingtong.net.message.TextFlagMessage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class RecordFiles {
    /** The days of the sample records. */
    public static final String DAY = "20261215";
    public static final String DAY_BEFORE = "20261214";
    /** Size of a sample video: enough blocks for the FTP transfer to show its progress. */
    public static final int VIDEO_SIZE = 32 * 1024;
    static final FtpStandIn ftp = new FtpStandIn();
    private static final Map<String, File> folders = new ConcurrentHashMap<>();
    private static final Map<Byte, File> channels = new ConcurrentHashMap<>();
    private static final AtomicInteger lastChannel = new AtomicInteger();

    /** Each start of the stand-ins gives the dashcams fresh folders. */
    public static void install(TerminalStandIn terminal) throws IOException {
        folders.clear();
        terminal.setHandler(TextFlagMessage.class, (link, request) -> {
            TextFlagMessage ask = (TextFlagMessage) request;
            File file = file(link.device, ask.getText());
            MixedLongMessage reply = new MixedLongMessage();
            reply.setMode(file.isFile() ? MixedLongMessage.MODE_0 : MixedLongMessage.MODE_1);
            reply.setTimeout(file.length());
            if (file.isFile() && !ask.isFlagEnabled()) {
                byte channel = (byte) (lastChannel.incrementAndGet() & 0x7f);
                channels.put(channel, file);
                reply.setPriority(channel);
            }
            return reply;
        });
        terminal.setHandler(NoteMessage.class, (link, request) -> {
            SwitchMessage reply = new SwitchMessage();
            boolean deleted = file(link.device, ((NoteMessage) request).getNote()).delete();
            reply.setFlag(deleted ? SwitchMessage.OFF : SwitchMessage.ON);
            return reply;
        });
        terminal.setChannelHandler((device, channel, socket) -> {
            File file = channels.remove(channel);
            try (Socket s = socket) {
                if (file != null) {
                    Files.copy(file.toPath(), s.getOutputStream());
                }
            }
        });
        ftp.start();
    }

    public static void stop() {
        ftp.stop();
    }

    /** The phone joined the dashcam's Wi-Fi: its FTP server serves its folder, and its next login reply carries the address. */
    public static void onLan(TerminalStandIn.Device device) {
        ftp.root = folder(device);
        device.remoteIp = "127.0.0.1";
    }

    /** The dashcam's file at a path of the app ("//videos/x.mov" and "/videos/x.mov" alike). */
    public static File file(TerminalStandIn.Device device, String path) {
        return new File(folder(device), path);
    }

    /** The dashcam's folder, made with its sample files on first use. */
    public static File folder(TerminalStandIn.Device device) {
        return folders.computeIfAbsent(device.uid, uid -> {
            try {
                File folder = Files.createTempDirectory("dashcam-" + uid).toFile();
                new File(folder, "update").mkdirs();
                record(folder, "videos", "gps", DAY + "-080000", 39.9070, 116.3970);
                record(folder, "videos", "gps", DAY + "-081000", 39.9150, 116.4040);
                record(folder, "videos", "gps", DAY_BEFORE + "-190000", 31.2300, 121.4740);
                record(folder, "event_videos", "gps_event", DAY + "-080500", 39.9100, 116.4000);
                photo(new File(folder, "snap/" + DAY + "-090000.jpg"), Color.ORANGE);
                photo(new File(folder, "snap/" + DAY_BEFORE + "-180000.jpg"), Color.PINK);
                video(new File(folder, "snap/" + DAY + "-090500-116.397-39.907.mov"));
                photo(new File(folder, "snap/" + DAY + "-090500-116.397-39.907.jpg"), Color.CYAN);
                return folder;
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        });
    }

    /** A record: its video and thumbnail, and its KML track of three points near lat/lng. */
    private static void record(File folder, String dir, String gpsDir, String name, double lat, double lng)
            throws IOException {
        video(new File(folder, dir + "/" + name + ".mov"));
        photo(new File(folder, dir + "/" + name + ".jpg"), Color.GREEN.darker());
        StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document>");
        for (int i = 0; i < 3; i++) {
            kml.append(String.format("<Placemark><Point><coordinates>%.4f-%.4f</coordinates></Point></Placemark>",
                    lng + i * 0.001, lat + i * 0.001));
        }
        write(new File(folder, gpsDir + "/" + name + ".xml"), kml.append("</Document></kml>").toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Placeholder video bytes. */
    private static void video(File file) throws IOException {
        byte[] bytes = new byte[VIDEO_SIZE];
        System.arraycopy("\0\0\0\024ftypqt  ".getBytes(StandardCharsets.US_ASCII), 0, bytes, 0, 12);
        write(file, bytes);
    }

    /** A format of the card: every file under dir is gone, the folders stay. */
    static void format(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                format(file);
            } else {
                file.delete();
            }
        }
    }

    /** A small one-colour JPEG. */
    private static void photo(File file, Color color) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            out.write(bytes);
        }
    }
}
