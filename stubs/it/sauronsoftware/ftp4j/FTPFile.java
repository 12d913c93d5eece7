// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPFile (vendor library not served by Maven Central as a
// jar); written for this app, members limited to what service/share/FtpFileClient calls.
package it.sauronsoftware.ftp4j;

/** One entry of a directory listing. */
public class FTPFile {

    private final String name;

    FTPFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
