// Starts the stand-ins of the app's server (stubs/server) and of the dashcam (stubs/terminal)
// together on this machine's loopback address, for runs and tests.
package standins;

import server.ServerStandIn;
import terminal.TerminalStandIn;

import java.io.IOException;

public class StandIns {
    public final ServerStandIn server = new ServerStandIn();
    public final TerminalStandIn terminal = new TerminalStandIn();

    /** Starts both; stop ends them. */
    public static StandIns start() throws IOException {
        StandIns standIns = new StandIns();
        standIns.server.start();
        try {
            standIns.terminal.start();
        } catch (IOException ex) {
            standIns.server.stop();
            throw ex;
        }
        return standIns;
    }

    public void stop() {
        terminal.stop();
        server.stop();
    }
}
