// Stand-in of the dashcam's FTP server, for runs and tests, on this machine's loopback address at
// port 21 (the port the app's FTP client dials): on its own Wi-Fi the dashcam offers its files over
// FTP and takes uploads (the firmware packages). It serves one folder to any login in passive mode,
// with the commands the app's client sends: USER, PASS, SYST, TYPE, PWD, CWD, PASV, LIST, SIZE,
// RETR, STOR, DELE, RNFR, RNTO, QUIT (others get 502). RETR sends the file in blocks with a pause
// after each, as over a slow link, so a transfer can be followed and stopped; while the dashcam's
// storage is full it refuses STOR.
package terminal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class FtpStandIn extends LoopbackServer {
    public static final int PORT = 21;
    public static final int BLOCK = 4096;
    /** Pause after each block of a RETR, in ms. */
    public static volatile long pace = 50;
    /** While set, STOR is refused with 452. */
    public static volatile boolean storageFull;
    /** The folder served: "/" of the FTP paths. */
    public volatile File root;

    public void start() throws IOException {
        listen(PORT, "ftp");
    }

    @Override
    protected void serve(Socket control) {
        String cwd = "/";
        String renameFrom = null;
        ServerSocket passive = null;
        try (Socket c = control) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8);
            reply(out, "220 dashcam ready");
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String command = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                String path = arg.startsWith("/") ? arg : cwd + "/" + arg;
                File file = new File(root, path);
                switch (command) {
                case "USER":
                    reply(out, "331 password please");
                    break;
                case "PASS":
                    reply(out, "230 logged in");
                    break;
                case "SYST":
                    reply(out, "215 UNIX Type: L8");
                    break;
                case "TYPE":
                    reply(out, "200 type set");
                    break;
                case "PWD":
                    reply(out, "257 \"" + cwd + "\"");
                    break;
                case "CWD":
                    if (file.isDirectory()) {
                        cwd = path;
                        reply(out, "250 directory changed");
                    } else {
                        reply(out, "550 no such directory");
                    }
                    break;
                case "PASV":
                    if (passive != null) {
                        passive.close();
                    }
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int port = passive.getLocalPort();
                    reply(out, "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 0xff) + ")");
                    break;
                case "LIST":
                    StringBuilder list = new StringBuilder();
                    File[] entries = new File(root, cwd).listFiles();
                    for (File entry : entries != null ? entries : new File[0]) {
                        list.append(entry.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--")
                                .append(" 1 ftp ftp ").append(entry.length()).append(" Jan 01 00:00 ")
                                .append(entry.getName()).append("\r\n");
                    }
                    send(out, passive, new java.io.ByteArrayInputStream(list.toString().getBytes(StandardCharsets.UTF_8)));
                    break;
                case "SIZE":
                    reply(out, file.isFile() ? "213 " + file.length() : "550 no such file");
                    break;
                case "RETR":
                    if (!file.isFile()) {
                        reply(out, "550 no such file");
                    } else {
                        try (InputStream data = new FileInputStream(file)) {
                            send(out, passive, data);
                        }
                    }
                    break;
                case "STOR":
                    if (storageFull || passive == null) {
                        reply(out, "452 storage full");
                        break;
                    }
                    reply(out, "150 receiving");
                    try (Socket data = passive.accept(); OutputStream target = new FileOutputStream(file)) {
                        data.getInputStream().transferTo(target);
                    }
                    reply(out, "226 received");
                    break;
                case "DELE":
                    reply(out, file.isFile() && file.delete() ? "250 deleted" : "550 no such file");
                    break;
                case "RNFR":
                    renameFrom = file.isFile() ? path : null;
                    reply(out, renameFrom != null ? "350 ready" : "550 no such file");
                    break;
                case "RNTO":
                    boolean renamed = renameFrom != null && new File(root, renameFrom).renameTo(file);
                    reply(out, renamed ? "250 renamed" : "550 not renamed");
                    renameFrom = null;
                    break;
                case "QUIT":
                    reply(out, "221 bye");
                    return;
                default:
                    reply(out, "502 not implemented");
                }
            }
        } catch (IOException ex) {
            // the app closed the connection
        } finally {
            try {
                if (passive != null) {
                    passive.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Sends data on the passive connection; 426 when the app closes it before the end. */
    private void send(Writer out, ServerSocket passive, InputStream data) throws IOException {
        if (passive == null) {
            reply(out, "425 use PASV first");
            return;
        }
        reply(out, "150 opening data connection");
        try (Socket socket = passive.accept()) {
            OutputStream stream = socket.getOutputStream();
            byte[] block = new byte[BLOCK];
            int n;
            while ((n = data.read(block)) > 0) {
                stream.write(block, 0, n);
                stream.flush();
                Thread.sleep(pace);
            }
        } catch (IOException | InterruptedException ex) {
            reply(out, "426 transfer aborted");
            return;
        }
        reply(out, "226 transfer complete");
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }
}
