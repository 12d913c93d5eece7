/*
 * Starts a media monitor in two request steps followed by a local start. First, a NameCodeMessage
 * query must return a StatusRecordMessage with status 0, and its count gives the size. Next, a
 * ByteCodeMessage carrying the configured mode must return a ResultMessage with result code 0.
 * Only then does the active connection start monitoring on the configured surface. A failure at
 * any step stops the chain and sets that step's MediaFormatResult code.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ByteCodeMessage;
import com.rendalin.lingtong.net.message.NameCodeMessage;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.message.StatusRecordMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PreviewRequest;
import com.rendalin.lingtong.service.result.MediaFormatResult;
import com.rendalin.lingtong.util.Logger;

public class StartMonitorTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		PreviewRequest config = (PreviewRequest) getConfig();
		MediaFormatResult pack = new MediaFormatResult();
		NameCodeMessage request = new NameCodeMessage();
		request.setKind((byte) 0x00);
		request.setLabel("");
		Packet result = hub.queryMessage(request);
		if (result instanceof StatusRecordMessage) {
			StatusRecordMessage response = (StatusRecordMessage) result;
			if (response.getStatus() != 0) {
				pack.setCode(MediaFormatResult.CODE_FORMAT_FAIL);
			} else {
				// The count is narrowed to int before it is passed to startMonitor.
				int size = (int) response.getCount();
				ByteCodeMessage r = new ByteCodeMessage();
				r.setCode(config.getMode());
				result = hub.queryMessage(r);
				if (result instanceof ResultMessage) {
					if (((ResultMessage) result).getResultCode() != 0) {
						pack.setCode(MediaFormatResult.CODE_FAIL);
					} else {
						NetConnection conn = hub.getActiveConnection();
						if (conn == null)
							pack.setCode(MediaFormatResult.CODE_FAIL);
						else {
							// Mode 1 sets both orientation arguments to true; every other mode
							// sets both to false.
							boolean isPortrait = config.getMode() == 1;
							// Check ret
							if (!conn.startMonitor(config.getSurface(), size, isPortrait, isPortrait, null, config.getOptions()))
								pack.setCode((byte) 0xFE);
							else
								pack.setCode(MediaFormatResult.CODE_OK);
						}
					}
				} else {
					Logger.info("Request start monitor, receive %s", result);
					pack.setCode(MediaFormatResult.CODE_FAIL);
				}
			}
		} else {
			Logger.info("Request media format, receive %s", result);
			pack.setCode(MediaFormatResult.CODE_FAIL);
		}
		return pack;
	}

	private final boolean ready = false;
	private final boolean active = false;
}
