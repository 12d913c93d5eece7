// Stand-in for ftp4j's it.sauronsoftware.ftp4j.FTPClient (vendor library not served by Maven Central
// as a jar); written for this app, members limited to what service/share/FtpFileClient calls. The
// work is done by Apache Commons Net (org.apache.commons.net.ftp.FTPClient): passive mode, binary
// type, blocking transfers with progress callbacks.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One FTP control connection. Commands are meant to be issued from one thread at a time; the
 * exception is disconnect, which may be called from any thread (or from a transfer listener) to
 * stop a running download or upload, which then ends with FTPAbortedException.
 */
public class FTPClient {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int BUFFER_SIZE = 64 * 1024;

    private final org.apache.commons.net.ftp.FTPClient client =
            new org.apache.commons.net.ftp.FTPClient();

    private final Object transferLock = new Object();
    /** Set by disconnect; checked by a running transfer. Guarded by transferLock for writes. */
    private volatile boolean abortRequested;
    /** The data-connection stream of the running transfer, or null. Guarded by transferLock. */
    private Closeable dataStream;

    /** Connects to port 21 of host and reads the welcome reply. */
    public void connect(String host)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        if (client.isConnected()) {
            throw new IllegalStateException("Client already connected");
        }
        client.setConnectTimeout(CONNECT_TIMEOUT_MS);
        try {
            client.connect(host);
        } catch (MalformedServerReplyException e) {
            closeControl();
            throw illegalReply(e);
        }
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            FTPException e = negativeReply();
            closeControl();
            throw e;
        }
        client.enterLocalPassiveMode();
    }

    /** Whether the control connection is open. */
    public boolean isConnected() {
        return client.isConnected();
    }

    /** Logs in and switches the session to binary type. */
    public void login(final String username, final String password)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        call(new Command<Void>() {
            @Override
            public Void run() throws IOException, FTPException {
                if (!client.login(username, password)) {
                    throw negativeReply();
                }
                if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
                    throw negativeReply();
                }
                return null;
            }
        });
    }

    /** CWD; a negative reply throws FTPException. */
    public void changeDirectory(final String path)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        call(new Command<Void>() {
            @Override
            public Void run() throws IOException, FTPException {
                if (!client.changeWorkingDirectory(path)) {
                    throw negativeReply();
                }
                return null;
            }
        });
    }

    /** LIST of the current directory. */
    public FTPFile[] list()
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        return call(new Command<FTPFile[]>() {
            @Override
            public FTPFile[] run() throws IOException, FTPException {
                org.apache.commons.net.ftp.FTPFile[] entries = client.listFiles();
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                    throw negativeReply();
                }
                List<FTPFile> files = new ArrayList<FTPFile>();
                if (entries != null) {
                    for (org.apache.commons.net.ftp.FTPFile entry : entries) {
                        if (entry != null && entry.getName() != null) {
                            files.add(new FTPFile(entry.getName()));
                        }
                    }
                }
                return files.toArray(new FTPFile[0]);
            }
        });
    }

    /** RETR remoteFileName into localFile (overwritten); blocks until the transfer ends. */
    public void download(final String remoteFileName, File localFile, FTPDataTransferListener listener)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException {
        checkConnected();
        abortRequested = false;
        OutputStream out = new FileOutputStream(localFile);
        try {
            InputStream in = call(new Command<InputStream>() {
                @Override
                public InputStream run() throws IOException {
                    return client.retrieveFileStream(remoteFileName);
                }
            });
            if (in == null) {
                throw negativeReply();
            }
            transfer(in, out, in, listener);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * STOR fileName from inputStream, which is read from streamOffset on and is not closed here.
     * A positive restartAt is sent as REST first. Blocks until the transfer ends.
     */
    public void upload(final String fileName, InputStream inputStream, final long restartAt,
            long streamOffset, FTPDataTransferListener listener)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException {
        checkConnected();
        abortRequested = false;
        skipFully(inputStream, streamOffset);
        OutputStream out = call(new Command<OutputStream>() {
            @Override
            public OutputStream run() throws IOException {
                if (restartAt > 0) {
                    client.setRestartOffset(restartAt);
                }
                return client.storeFileStream(fileName);
            }
        });
        if (out == null) {
            throw negativeReply();
        }
        transfer(inputStream, out, out, listener);
    }

    /** DELE; a negative reply throws FTPException. */
    public void deleteFile(final String path)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        call(new Command<Void>() {
            @Override
            public Void run() throws IOException, FTPException {
                if (!client.deleteFile(path)) {
                    throw negativeReply();
                }
                return null;
            }
        });
    }

    /** RNFR/RNTO; a negative reply throws FTPException. */
    public void rename(final String oldPath, final String newPath)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        call(new Command<Void>() {
            @Override
            public Void run() throws IOException, FTPException {
                if (!client.rename(oldPath, newPath)) {
                    throw negativeReply();
                }
                return null;
            }
        });
    }

    /** SIZE; anything but a 213 reply (e.g. a missing file) throws FTPException. */
    public long fileSize(final String path)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        return call(new Command<Long>() {
            @Override
            public Long run() throws IOException, FTPException, FTPIllegalReplyException {
                if (client.sendCommand("SIZE", path) != FTPReply.FILE_STATUS) {
                    throw negativeReply();
                }
                String reply = client.getReplyString().trim();
                String value = reply.length() > 3 ? reply.substring(3).trim() : "";
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException e) {
                    throw new FTPIllegalReplyException("Bad SIZE reply: " + reply, e);
                }
            }
        });
    }

    /**
     * Closes the connection, after QUIT when sendQuitCommand is true. A running transfer is
     * stopped: its data connection is closed and it ends with FTPAbortedException (QUIT is then
     * skipped).
     */
    public void disconnect(boolean sendQuitCommand)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        Closeable data;
        synchronized (transferLock) {
            abortRequested = true;
            data = dataStream;
        }
        if (data != null) {
            closeQuietly(data);
            closeControl();
            return;
        }
        FTPException quitError = null;
        if (sendQuitCommand) {
            try {
                if (!client.logout()) {
                    quitError = negativeReply();
                }
            } catch (MalformedServerReplyException e) {
                closeControl();
                throw illegalReply(e);
            } catch (IOException e) {
                closeControl();
                throw e;
            }
        }
        client.disconnect();
        if (quitError != null) {
            throw quitError;
        }
    }

    // ---- internals ----

    private interface Command<T> {
        T run() throws IOException, FTPException, FTPIllegalReplyException;
    }

    private <T> T call(Command<T> command)
            throws IOException, FTPException, FTPIllegalReplyException {
        try {
            return command.run();
        } catch (MalformedServerReplyException e) {
            throw illegalReply(e);
        }
    }

    /**
     * Copies in to out with progress callbacks, then reads the final reply. data is whichever of
     * the two is the data connection; it is closed before the final reply is read.
     */
    private void transfer(InputStream in, OutputStream out, Closeable data,
            FTPDataTransferListener listener)
            throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException,
            FTPAbortedException {
        synchronized (transferLock) {
            dataStream = data;
        }
        try {
            if (listener != null) {
                listener.started();
            }
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while (!abortRequested && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (listener != null) {
                        listener.transferred(n);
                    }
                }
                if (!abortRequested) {
                    data.close();
                }
            } catch (IOException e) {
                if (!abortRequested) {
                    closeQuietly(data);
                    if (listener != null) {
                        listener.failed();
                    }
                    throw new FTPDataTransferException("Data transfer failed: " + e.getMessage(), e);
                }
            }
            if (abortRequested) {
                closeQuietly(data);
                throw aborted(listener);
            }
            boolean ok;
            try {
                ok = client.completePendingCommand();
            } catch (IOException | RuntimeException e) {
                if (abortRequested) {
                    throw aborted(listener);
                }
                if (listener != null) {
                    listener.failed();
                }
                if (e instanceof MalformedServerReplyException) {
                    throw illegalReply((MalformedServerReplyException) e);
                }
                throw e;
            }
            if (!ok) {
                if (listener != null) {
                    listener.failed();
                }
                throw negativeReply();
            }
            if (listener != null) {
                listener.completed();
            }
        } finally {
            synchronized (transferLock) {
                dataStream = null;
            }
        }
    }

    private static FTPAbortedException aborted(FTPDataTransferListener listener) {
        if (listener != null) {
            listener.aborted();
        }
        return new FTPAbortedException("Data transfer aborted");
    }

    private void checkConnected() {
        if (!client.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
    }

    private FTPException negativeReply() {
        String reply = client.getReplyString();
        return new FTPException(reply != null ? reply.trim() : "FTP reply " + client.getReplyCode());
    }

    private static FTPIllegalReplyException illegalReply(MalformedServerReplyException e) {
        return new FTPIllegalReplyException("Illegal reply: " + e.getMessage(), e);
    }

    private void closeControl() {
        try {
            client.disconnect();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing to report
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
