/*
 * Sends the MediaRequest packet through the hub's event bus and reports the outcome in a
 * ConnectResult. A TargetMessage reply marks the result connected and copies its target as the
 * block. Any other reply marks it not connected.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.net.packet2.TargetMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.MediaRequest;
import com.rendalin.lingtong.service.result.ConnectResult;

public class QueryBoolTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		MessageRouter router = ServiceHub.getInstance().getEventBus();
		MediaRequest config = (MediaRequest) getConfig();
		ConnectResult result = new ConnectResult();
		
		// The cast throws ClassCastException when the configured packet is not a
		// ReflectiveMessage.
		ReflectiveMessage arg = (ReflectiveMessage) config.getPacket();
		ReflectiveMessage reply = router.sendRequest(arg);
		if (reply instanceof TargetMessage) {
			TargetMessage msg = (TargetMessage) reply;
			result.setConnected(true);
			result.setBlock(msg.getTarget());
		} else
			result.setConnected(false);
		
		return result;
	}
}
