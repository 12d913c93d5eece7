// Starts the stand-ins of the app's server (stubs/server), of the dashcam (stubs/terminal, its
// files and FTP server: terminal/RecordFiles) and of the share server (stubs/share) together on
// this machine's loopback address, for runs and tests, with their upgrade parts: the newest
// versions and the package folder (server/VersionCheck), the firmware
// (terminal/FirmwareUpgrade). The server reaches the dashcams (their work state, the wake-up)
// through the terminal stand-in.
package standins;

import server.AccountSettings;
import server.LiveTelecastRelay;
import server.OfflineMessages;
import server.ServerStandIn;
import server.VersionCheck;
import share.ShareStandIn;
import terminal.FirmwareUpgrade;
import terminal.LiveTelecastEnd;
import terminal.RecordFiles;
import terminal.SettingsCommands;
import terminal.TerminalStandIn;

import java.io.IOException;

public class StandIns {
    public final ServerStandIn server = new ServerStandIn();
    public final TerminalStandIn terminal = new TerminalStandIn();
    public final AccountSettings accountSettings = AccountSettings.install(server);
    public final OfflineMessages messages = OfflineMessages.install(server);
    public final LiveTelecastRelay telecasts = LiveTelecastRelay.install(server);
    public final ShareStandIn share = new ShareStandIn();
    public VersionCheck versions;
    public final FirmwareUpgrade upgrades = FirmwareUpgrade.install(terminal);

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
        SettingsCommands.install(standIns.terminal);
        LiveTelecastEnd.install(standIns.terminal);
        standIns.server.start();
        try {
            RecordFiles.install(standIns.terminal);
            standIns.share.start();
            standIns.versions = VersionCheck.install(standIns.server);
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
        RecordFiles.stop();
        share.stop();
        versions.stop();
        terminal.stop();
        server.stop();
    }
}
