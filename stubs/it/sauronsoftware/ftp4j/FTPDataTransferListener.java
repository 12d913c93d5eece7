// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPDataTransferListener (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what service/share/FtpFileClient calls.
package it.sauronsoftware.ftp4j;

/**
 * Progress callbacks of one download or upload, called on the transferring thread: started() once
 * the data connection is open, transferred(n) after each block, then exactly one of completed(),
 * aborted() or failed().
 */
public interface FTPDataTransferListener {

    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
