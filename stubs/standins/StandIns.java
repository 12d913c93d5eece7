// Starts the stand-ins of the app's server (stubs/server), of the dashcam (stubs/terminal, its
// files and FTP server: terminal/ICommands) and of the share server (stubs/share) together on
// this machine's loopback address, for runs and tests, with their upgrade parts: the newest
// versions and the package folder (server/LRequests), the firmware (terminal/LCommands). The
// server reaches the dashcams (their work state, the wake-up) through the terminal stand-in.
package standins;

import server.GRequests;
import server.HRequests;
import server.KRequests;
import server.LRequests;
import server.ServerStandIn;
import share.ShareStandIn;
import terminal.FCommands;
import terminal.ICommands;
import terminal.KCommands;
import terminal.LCommands;
import terminal.TerminalStandIn;

import java.io.IOException;

public class StandIns {
    public final ServerStandIn server = new ServerStandIn();
    public final TerminalStandIn terminal = new TerminalStandIn();
    public final GRequests accountSettings = GRequests.install(server);
    public final HRequests messages = HRequests.install(server);
    public final KRequests telecasts = KRequests.install(server);
    public final ShareStandIn share = new ShareStandIn();
    public final LRequests versions = new LRequests();
    public final LCommands upgrades = new LCommands();

    /** Starts both; stop ends them. */
    public static StandIns start() throws IOException {
        final StandIns standIns = new StandIns();
        standIns.server.setDeviceLink(new ServerStandIn.DeviceLink() {
            @Override
            public byte stateOf(String uid) {
                return standIns.terminal.stateOf(uid);
            }

            @Override
            public boolean wake(String uid) {
                return standIns.terminal.wake(uid);
            }

            @Override
            public void watching(String uid, String viewer) {
                standIns.terminal.device(uid).viewer = viewer;
            }
        });
        FCommands.install(standIns.terminal);
        KCommands.install(standIns.terminal);
        standIns.server.start();
        try {
            ICommands.install(standIns.terminal);
            standIns.share.start();
            standIns.versions.install(standIns.server);
            standIns.upgrades.install(standIns.terminal);
            standIns.terminal.start();
        } catch (IOException ex) {
            standIns.server.stop();
            throw ex;
        }
        return standIns;
    }

    /** A dashcam the server knows (its id, name and Wi-Fi name) that answers as the terminal. */
    public TerminalStandIn.Device addDevice(String uid, String name, String wifiName) {
        server.addDevice(uid, name, wifiName);
        TerminalStandIn.Device device = terminal.addTerminal(uid);
        device.params.setLabel(wifiName);
        return device;
    }

    public void stop() {
        ICommands.stop();
        share.stop();
        versions.stop();
        terminal.stop();
        server.stop();
    }
}
