// What the dashcam's stand-ins share, for runs and tests: a server on this machine's loopback
// address that serves each connection on its own thread until it is stopped.
package terminal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

abstract class LoopbackServer {
    private ServerSocket serverSocket;
    protected volatile boolean running;

    /** Listens on the port; the threads are named after the server. */
    protected void listen(int port, final String name) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        running = true;
        new Thread(name + "-accept") {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(name + "-link") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException ex) {
                        if (running) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** Serves one connection. */
    protected abstract void serve(Socket socket);
}
