// Part of the stand-in of the dashcam (see TerminalStandIn): the live telecast. When the
// broadcaster ends one (0x1049, naming the viewer), the dashcam drops the viewer's link: every
// other link to it than the broadcaster's.
package terminal;

import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.Message2;
import com.rendalin.lingtong.net.message.NameMessage;

import java.io.IOException;

public class LiveTelecastEnd {
    public static void install(TerminalStandIn terminal) {
        terminal.setHandler(NameMessage.class, new TerminalStandIn.CommandHandler() {
            @Override
            public LongValueMessage handle(TerminalStandIn.Link link, Message2 request) {
                for (TerminalStandIn.Link viewer : link.device.links) {
                    try {
                        if (viewer != link) {
                            viewer.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return TerminalStandIn.result(TerminalStandIn.CODE_OK);
            }
        });
    }
}
