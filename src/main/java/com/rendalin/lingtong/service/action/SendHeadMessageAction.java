package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.DisplayModeEvent;
import com.rendalin.lingtong.service.config.LocationRequest;
import com.rendalin.lingtong.service.result.TerminalSettingsResult;
import com.rendalin.lingtong.service.user.UserManager;

/**
 * Routes the LocationRequest packet through the event bus, not the net client. On a CountMessage
 * with code 0 it saves the packet's portrait and dispatches a HEAD display event.
 */
public class SendHeadMessageAction extends BaseCommand {

    public SendHeadMessageAction() {

    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        LocationRequest request = (LocationRequest) getConfig();
        TerminalSettingsResult result = new TerminalSettingsResult();
        // The request packet must be a ReflectiveMessage, or this cast throws.
        ReflectiveMessage alterMessage = hub.getEventBus().sendRequest((ReflectiveMessage) request.getPacket());
        if (alterMessage instanceof CountMessage) {
            CountMessage message = (CountMessage) alterMessage;
            result.setResponse(message);
            if (result.getCode() == 0) {
                UserManager userManager = hub.getSessionManager();
                // The portrait is saved before the user info is read for the event.
                userManager.savePortrait(request.getPacket().getPayload());
                DisplayModeEvent event = new DisplayModeEvent();
                event.setMode(DisplayModeEvent.DisplayMode.HEAD);
                event.setTarget(userManager.getUserInfo());
                hub.dispatchEvent(event);
            }
        }
        return result;
    }
}
