// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPDataTransferException (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what service/share/FtpFileClient calls.
package it.sauronsoftware.ftp4j;

/** A data transfer failed with an I/O error (not an abort). */
public class FTPDataTransferException extends Exception {

    private static final long serialVersionUID = 1L;

    FTPDataTransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
