// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPException (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what service/share/FtpFileClient calls.
package it.sauronsoftware.ftp4j;

/** The server answered a command with a negative reply; the message is the server's reply text. */
public class FTPException extends Exception {

    private static final long serialVersionUID = 1L;

    FTPException(String message) {
        super(message);
    }
}
