// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPAbortedException (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what service/share/FtpFileClient calls.
package it.sauronsoftware.ftp4j;

/** A data transfer was stopped because FTPClient.disconnect was called while it ran. */
public class FTPAbortedException extends Exception {

    private static final long serialVersionUID = 1L;

    FTPAbortedException(String message) {
        super(message);
    }
}
