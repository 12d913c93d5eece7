/*
 * Receives event messages pushed through the message router and acknowledges each one. It turns
 * each entry into a reminder or a system message, stores it in the message table, and dispatches
 * it as a MessageListEvent. pullOfflineMessages does the same in bulk for stored offline entries,
 * then asks the server to remove them. A date cursor pages through the locally stored messages:
 * getMessages restarts the paging and fetchMessages continues it.
 */
package com.rendalin.lingtong.service.user;

import com.rendalin.lingtong.database.MessageTable;
import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.model.LogEntry;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.BareMessage;
import com.rendalin.lingtong.net.packet2.ControlMessage;
import com.rendalin.lingtong.net.packet2.EntryListMessage;
import com.rendalin.lingtong.net.packet2.ModeMessage;
import com.rendalin.lingtong.net.packet2.ReferenceMessage;
import com.rendalin.lingtong.net.packet2.ValueMessage;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.MessageListEvent;
import com.rendalin.lingtong.service.user.ReminderMessage.ReminderType;
import com.rendalin.lingtong.service.user.SystemMessage.SystemMessageType;
import com.rendalin.lingtong.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataSyncManager implements com.rendalin.lingtong.net.util.MessageHandler {
	/**
	 * Holds the date of the last message returned by fetchMessages. null makes listMessages start
	 * from the beginning.
	 */
	private Date cursor;
	
	/**
	 * Only ReferenceMessage is routed here, and handle logs any other packet.
	 */
	public void register(MessageRouter router) {
		router.registerHandler(ReferenceMessage.class, this);
	}
	
	/**
	 * The table is looked up through the hub on every call, so it follows whichever database the
	 * hub currently holds.
	 */
	private MessageTable messageStore() {
		ServiceHub hub = ServiceHub.getInstance();
		return hub.getDatabase().getMessageTable();
	}
	
	@Override
	public void handle(Packet packet) {
		if (packet instanceof ReferenceMessage) {
			handleEventRequest((ReferenceMessage) packet);
		} else {
			Logger.info("unexcepted msg:%s", packet);
		}
	}
	
	private void handleEventRequest(ReferenceMessage msg) {
		ServiceHub hub = ServiceHub.getInstance();
		ValueMessage value = new ValueMessage();
		MessageRouter router = hub.getEventBus();
		// The acknowledgement goes out before parsing, so the sender is answered even when the
		// entry turns out malformed and nothing is stored.
		router.sendResponse(msg, value);
		
		Message2 event= parseEvent(msg.getReference());
		if (event != null) {
			cacheMessage(event);
			notifyMessage(event, false);
		}
	}

	/**
	 * Codes below 10 are reminders and the rest are system messages. Type 2 gives a LOW_BATTERY
	 * reminder, type 7 an UNKNOWN reminder, and type 11 a GENERALIZE system message.
	 */
	private Message2 parseEvent(LogEntry entity) {
		return entity.getType() < 10
				? parseReminder(entity)
				: parseSystemMessage(entity);
	}
	
	/**
	 * Never returns null. Codes other than 1, 2 and 3, including negative ones, map to UNKNOWN.
	 */
	private ReminderMessage parseReminder(LogEntry entity) {
		ReminderMessage event = new ReminderMessage();
		event.setNew(true);
		event.setDate(entity.getTime());
		event.setDesc(entity.getDesc());
		
		switch (entity.getType()) {
		case 1:
			event.setType(ReminderType.VIBRATION);
			break;
		case 2:
			event.setType(ReminderType.LOW_BATTERY);
			break;
		case 3:
			event.setType(ReminderType.LOW_FLOW);
			break;
		default:
			event.setType(ReminderType.UNKNOWN);
			break;
		}
		
		return event;
	}
	
	/**
	 * Returns null unless the description splits into exactly two parts. "Title\rBody" gives desc
	 * "Title" and content "Body". "A\rB\rC" yields three parts, and "Title\r" yields one because
	 * split drops the trailing empty string, so both return null.
	 */
	private SystemMessage parseSystemMessage(LogEntry entity) {
		SystemMessage message = null;
		message = new SystemMessage();
		message.setNew(true);
		message.setDate(entity.getTime());
		
		// Description and content are separated by a carriage return
		String seperator = "\r";
		String[] groups = entity.getDesc().split(seperator);
		if (groups == null || groups.length != 2) {
			Logger.errorFormat("Server system message format error, desc:%s", entity.getDesc());
			message = null;
		} else {
			message.setDesc(groups[0]);
			message.setContent(groups[1]);
			
			switch (entity.getType()) {
			// Type 10 and any code of 13 or more both become OTHER.
			case 10: 
				message.setType(SystemMessageType.OTHER);
				break;
			case 11: 
				message.setType(SystemMessageType.GENERALIZE);
				break;
			case 12: 
				message.setType(SystemMessageType.ADVERTISE);
				break;
			default:
				message.setType(SystemMessageType.OTHER);
				break;
			}
		}
		
		return message;
	}

	public void pullOfflineMessages() {
		MessageRouter router = ServiceHub.getInstance().getEventBus();
		ControlMessage control = new ControlMessage();
		Packet ret = router.sendRequest(control);
		List<Message2> messages = new ArrayList<Message2>();
		// On a missing or wrong reply, nothing is stored or dispatched and no removal request is
		// sent.
		if (ret != null && ret instanceof EntryListMessage) {
			EntryListMessage events = (EntryListMessage) ret;
			for (LogEntry entity : events.getEntries()) {
				Message2 message = parseEvent(entity);
				if (message != null) {
					cacheMessage(message);
					messages.add(message);
				}
			}
			
			// The batch is dispatched even when it is empty. The refreshing flag marks it as
			// offline.
			sendMessages(messages, true);
			// The removal request goes out only after every entry has been stored and dispatched.
			// Its outcome is only logged.
			BareMessage bare = new BareMessage();
			ret = router.sendRequest(bare);
			boolean succeed = ret != null && ret instanceof ModeMessage
					&& ((ModeMessage) ret).getMode() == 0;
			Logger.info("Remove offline message: %s", succeed ? "succeed" : "fail");
		} else {
			Logger.info("Get offline event message fail");
		}
	}
	
	/**
	 * Wraps a single message in a list so that single and batch deliveries use the same event.
	 */
	private void notifyMessage(Message2 message, boolean isOffline) {
		List<Message2> messages = new ArrayList<Message2>();
		messages.add(message);
		sendMessages(messages, isOffline);
	}
	
	/**
	 * isOffline becomes the event's refreshing flag.
	 */
	private void sendMessages(List<Message2> messages, boolean isOffline) {
		ServiceHub hub = ServiceHub.getInstance();
		MessageListEvent event = new MessageListEvent();
		event.setRefreshing(isOffline);
		event.setMessages(messages);
		hub.dispatchEvent(event);
	}
	
	public void resetCursor() {
		this.cursor = null;
	}
	
	/**
	 * The newest messages: paging starts afresh, and fetchMessages goes on from this page.
	 */
	public List<Message2> getMessages(int count) {
		resetCursor();
		return fetchMessages(count);
	}
	
	/**
	 * Moves the cursor to the date of the last returned message, so the next call continues from
	 * there. A null or empty result leaves the cursor unchanged. For example, 20 messages move the
	 * cursor to the 20th one's date.
	 */
	public List<Message2> fetchMessages(int count) {
		List<Message2> messages = messageStore().listMessages(cursor, count);
		if (messages != null && !messages.isEmpty()) {
			Message2 last = messages.get(messages.size() - 1); 
			cursor = last.getDate();
		}
		
		return messages;
	}
	
	/**
	 * Reminders and system messages are saved with the flag cleared. Any other subclass only
	 * changes in memory.
	 */
	public void markRead(Message2 message) {
		message.setNew(false);
		MessageTable store = messageStore();
		if (message instanceof ReminderMessage) {
			store.saveEvent((ReminderMessage) message);
		} else if (message instanceof SystemMessage) {
			store.saveSystem((SystemMessage) message);
		}
	}
	
	/**
	 * Reminders go through insertEvent and system messages are inserted. Other types are not
	 * stored.
	 */
	private void cacheMessage(Message2 message) {
		MessageTable store = messageStore();
		if (message instanceof ReminderMessage) {
			store.insertEvent((ReminderMessage) message);
		} else if (message instanceof SystemMessage) {
			store.insertSystem((SystemMessage) message);
		}
	}
	
	/**
	 * Messages that are neither reminders nor system messages are ignored.
	 */
	public void deleteMessage(Message2 message) {
		MessageTable store = messageStore();
		if (message instanceof ReminderMessage) {
			store.deleteEvent((ReminderMessage) message);
		} else if (message instanceof SystemMessage) {
			store.deleteSystem((SystemMessage) message);
		}
	}
	
	public void deleteMessages(List<Message2> messages) {
		for (Message2 message : messages) {
			deleteMessage(message);
		}
	}
}
