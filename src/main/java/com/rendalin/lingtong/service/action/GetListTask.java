/*
 * Sends a ConfigRequest packet through the net client and copies the kind and item list of an
 * ItemListMessage reply into an ItemListResult.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.ItemListMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.ConfigRequest;
import com.rendalin.lingtong.service.result.ItemListResult;

import java.util.ArrayList;

public class GetListTask extends BaseCommand {
	@SuppressWarnings("unchecked")
	@Override
	public BaseResponse createResponse() {
		MessageRouter router = getNetClient();
		ConfigRequest config = (ConfigRequest) getConfig();
		ItemListResult pack = new ItemListResult();
		Packet result = router.sendRequest(config.getPacket());
		if (result instanceof ItemListMessage) {
			ItemListMessage msg = (ItemListMessage) result;
			pack.setType(msg.getKind());
			// A null item list is replaced by an empty one on the message itself, so the result
			// never carries a null list once the reply type has matched.
			if (msg.getItems() == null)
				msg.setItems(new ArrayList());
			pack.setItems(msg.getItems());
		}
		return pack;
	}
}
