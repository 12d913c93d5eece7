// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPIllegalReplyException (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what service/share/FtpFileClient calls.
package it.sauronsoftware.ftp4j;

/** The server sent a reply that is not a well-formed FTP reply. */
public class FTPIllegalReplyException extends Exception {

    private static final long serialVersionUID = 1L;

    FTPIllegalReplyException(String message, Throwable cause) {
        super(message, cause);
    }
}
