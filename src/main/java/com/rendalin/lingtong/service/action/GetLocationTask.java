/*
 * Asks the service hub for a position using an empty placeholder request. When a DetailMessage
 * with kind 0 comes back, it builds an Android Location from the message's fields and stores it in
 * a LocationResult. Every other reply marks the result as not located.
 */
package com.rendalin.lingtong.service.action;

import android.location.Location;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.DetailMessage;
import com.rendalin.lingtong.net.message.PlaceholderMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.result.LocationResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetLocationTask extends BaseCommand {
	/**
	 * Converts a local-time string in yyyy-MM-dd HH:mm:ss form to epoch milliseconds. A null
	 * string and a string that fails to parse both give 0; the parse failure does so through
	 * Date(0).
	 */
	private long parseTimeMillis(String timestamp) {
		long result;
		if (timestamp == null)
			result = 0;
		else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date;
			try {
				date = format.parse(timestamp);
			} catch (ParseException e) {
				date = new Date(0);
			}
			result = date.getTime();
		}
		return result;
	}

	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		LocationResult pack = new LocationResult();
		PlaceholderMessage request = new PlaceholderMessage();
		Packet result = hub.queryMessage(request);
		if (result instanceof DetailMessage) {
			DetailMessage response = (DetailMessage) result;
			if (response.getKind() == 0) {
				pack.setLocated(true);
				Location location = new Location("mplanet");
				// Coordinates arrive in millionths of a degree
				location.setLatitude(response.getWidth() / 1000000.0);
				location.setLongitude(response.getHeight() / 1000000.0);
				location.setAltitude(response.getStart());
				location.setSpeed(response.getEnd() * 36L);
				location.setTime(parseTimeMillis(response.getTitle()));
				pack.setLocation(location);
				// The created value is narrowed to int, so any bits above the low 32 are dropped.
				pack.setCount((int) response.getCreated());
			} else
				pack.setLocated(false);
		} else
			pack.setLocated(false);
		return pack;
	}
}
