/*
 * Converts three families of objects to and from byte arrays by reflection: packet frames
 * (packet2.ReflectiveMessage), inner messages (message.ReflectiveMessage) and timed records.
 * Static maps tie numeric ids to classes. The packet, message and record decoders look up a class,
 * create it with its no-arg constructor, fill its header properties, then walk
 * FieldUtil.getSortedFields through readField. The encoders walk the same order through
 * writeField, so both ends must see identical field order and types. Packets also get a header, an
 * optionally AES-encrypted body padded to 16 bytes and a one-byte XOR trailer. The top-level
 * methods catch exceptions inside their try blocks, print them and return null instead.
 */
package com.rendalin.lingtong.net.util;

import android.annotation.SuppressLint;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.model.LogEntry;
import com.rendalin.lingtong.net.model.UserState;
import com.rendalin.lingtong.net.model.UserStateList;
import com.rendalin.lingtong.net.message.ByteCodeLongMessage;
import com.rendalin.lingtong.net.message.ByteCodeMessage;
import com.rendalin.lingtong.net.message.ByteFlagMessage;
import com.rendalin.lingtong.net.message.ByteKindMessage;
import com.rendalin.lingtong.net.message.ByteModeLongMessage;
import com.rendalin.lingtong.net.message.ByteOptionLongMessage;
import com.rendalin.lingtong.net.message.ByteStateLongMessage;
import com.rendalin.lingtong.net.message.ByteSwitchLongMessage;
import com.rendalin.lingtong.net.message.ByteSwitchMessage;
import com.rendalin.lingtong.net.message.ByteValueMessage2;
import com.rendalin.lingtong.net.message.CompositeLongMessage;
import com.rendalin.lingtong.net.message.DefaultByteMessage;
import com.rendalin.lingtong.net.message.DetailMessage;
import com.rendalin.lingtong.net.message.DualByteTextMessage;
import com.rendalin.lingtong.net.message.EmptyLongMessage;
import com.rendalin.lingtong.net.message.EmptyMessageA;
import com.rendalin.lingtong.net.message.EmptyMessageB;
import com.rendalin.lingtong.net.message.EmptyMessageC;
import com.rendalin.lingtong.net.message.EmptyMessageD;
import com.rendalin.lingtong.net.message.EmptyMessageE;
import com.rendalin.lingtong.net.message.EmptyMessageF;
import com.rendalin.lingtong.net.message.EmptyMessageG;
import com.rendalin.lingtong.net.message.EmptyMessageH;
import com.rendalin.lingtong.net.message.EmptyMessageI;
import com.rendalin.lingtong.net.message.EmptyMessageJ;
import com.rendalin.lingtong.net.message.EmptyMessageK;
import com.rendalin.lingtong.net.message.EmptyMessageL;
import com.rendalin.lingtong.net.message.EmptyMessageM;
import com.rendalin.lingtong.net.message.ExtraMessage;
import com.rendalin.lingtong.net.message.FlagLongMessage;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.message.IntPairLongMessage;
import com.rendalin.lingtong.net.message.ListMessage;
import com.rendalin.lingtong.net.message.LongByteMessage;
import com.rendalin.lingtong.net.message.LongFieldMessage;
import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.LongValueMessage2;
import com.rendalin.lingtong.net.message.MixedLongMessage;
import com.rendalin.lingtong.net.message.ModeIntMessage;
import com.rendalin.lingtong.net.message.DefaultModeMessage;
import com.rendalin.lingtong.net.message.MultiFieldMessage;
import com.rendalin.lingtong.net.message.NameCodeMessage;
import com.rendalin.lingtong.net.message.NamedByteMessage;
import com.rendalin.lingtong.net.message.NoteMessage;
import com.rendalin.lingtong.net.message.ObjectRefMessage;
import com.rendalin.lingtong.net.message.OrderMessage;
import com.rendalin.lingtong.net.message.PlaceholderMessage;
import com.rendalin.lingtong.net.message.ReflectiveMessage;
import com.rendalin.lingtong.net.message.ShortTextMessage;
import com.rendalin.lingtong.net.message.SingleByteMessage2;
import com.rendalin.lingtong.net.message.SingleKindMessage;
import com.rendalin.lingtong.net.message.StateMessage;
import com.rendalin.lingtong.net.message.StatusLongMessage;
import com.rendalin.lingtong.net.message.StatusRecordMessage;
import com.rendalin.lingtong.net.message.SubtypeLongMessage;
import com.rendalin.lingtong.net.message.SwitchMessage;
import com.rendalin.lingtong.net.message.TextFlagMessage;
import com.rendalin.lingtong.net.message.TextLongMessage21;
import com.rendalin.lingtong.net.message.TextMessage100;
import com.rendalin.lingtong.net.message.TextMessage33;
import com.rendalin.lingtong.net.message.ToggleLongMessage;
import com.rendalin.lingtong.net.message.ToggleMessage;
import com.rendalin.lingtong.net.message.ToggleMessage2;
import com.rendalin.lingtong.net.message.TripleByteMessage;
import com.rendalin.lingtong.net.protocol.message.record.EntryRecord;
import com.rendalin.lingtong.net.protocol.message.record.FixedIdRecord;
import com.rendalin.lingtong.net.protocol.message.record.IdentifiedRecord;
import com.rendalin.lingtong.net.protocol.message.record.TimedRecord;
import com.rendalin.lingtong.net.packet2.AccountMessage;
import com.rendalin.lingtong.net.packet2.AccountPairMessage;
import com.rendalin.lingtong.net.packet2.AccountRecord;
import com.rendalin.lingtong.net.packet2.BareMessage;
import com.rendalin.lingtong.net.packet2.BareMessage2;
import com.rendalin.lingtong.net.packet2.ByteMessage;
import com.rendalin.lingtong.net.packet2.ByteOnlyMessage;
import com.rendalin.lingtong.net.packet2.ByteValueMessage;
import com.rendalin.lingtong.net.packet2.CodeMessage;
import com.rendalin.lingtong.net.packet2.CodedMessage;
import com.rendalin.lingtong.net.packet2.ConfigMessage;
import com.rendalin.lingtong.net.packet2.ControlMessage;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.EmptyMessage;
import com.rendalin.lingtong.net.packet2.EntryListMessage;
import com.rendalin.lingtong.net.packet2.FlagMessage;
import com.rendalin.lingtong.net.packet2.FlagRecord;
import com.rendalin.lingtong.net.packet2.ItemListMessage;
import com.rendalin.lingtong.net.packet2.ItemRefMessage;
import com.rendalin.lingtong.net.packet2.KeyedRecord;
import com.rendalin.lingtong.net.packet2.LabelMessage;
import com.rendalin.lingtong.net.packet2.LevelMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.ModeMessage;
import com.rendalin.lingtong.net.packet2.MultiFieldRecord;
import com.rendalin.lingtong.net.packet2.NameMessage;
import com.rendalin.lingtong.net.packet2.NamedKindRecord;
import com.rendalin.lingtong.net.packet2.NamedMessage;
import com.rendalin.lingtong.net.packet2.NicknameRecord;
import com.rendalin.lingtong.net.packet2.NoticeMessage;
import com.rendalin.lingtong.net.packet2.ObjectMessage;
import com.rendalin.lingtong.net.packet2.PairMessage;
import com.rendalin.lingtong.net.packet2.PingMessage;
import com.rendalin.lingtong.net.packet2.PlainMessage;
import com.rendalin.lingtong.net.packet2.PrioritizedDescriptionMessage;
import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.net.packet2.ProfileRecord;
import com.rendalin.lingtong.net.packet2.ReferenceMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage2;
import com.rendalin.lingtong.net.packet2.ReservedMessage;
import com.rendalin.lingtong.net.packet2.ShortCodeRecord;
import com.rendalin.lingtong.net.packet2.SignalMessage;
import com.rendalin.lingtong.net.packet2.SingleByteMessage;
import com.rendalin.lingtong.net.packet2.SmallFlagMessage;
import com.rendalin.lingtong.net.packet2.SmallValueMessage;
import com.rendalin.lingtong.net.packet2.StatusMessage;
import com.rendalin.lingtong.net.packet2.StatusMessage2;
import com.rendalin.lingtong.net.packet2.StatusNoteMessage;
import com.rendalin.lingtong.net.packet2.StringMessage;
import com.rendalin.lingtong.net.packet2.TargetMessage;
import com.rendalin.lingtong.net.packet2.TextMessage;
import com.rendalin.lingtong.net.packet2.TextRecord;
import com.rendalin.lingtong.net.packet2.TimedMessage;
import com.rendalin.lingtong.net.packet2.TitleMessage;
import com.rendalin.lingtong.net.packet2.TitledModeRecord;
import com.rendalin.lingtong.net.packet2.TokenMessage;
import com.rendalin.lingtong.net.packet2.TypedLabelMessage;
import com.rendalin.lingtong.net.packet2.TypedMessage;
import com.rendalin.lingtong.net.packet2.TypedNoteMessage;
import com.rendalin.lingtong.net.packet2.TypedStringMessage;
import com.rendalin.lingtong.net.packet2.ValueMessage;
import com.rendalin.lingtong.net.packet2.VersionRecord;
import com.rendalin.lingtong.util.AesUtil;
import com.rendalin.lingtong.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Suppresses the Android lint hint that recommends sparse-array classes in place of the
 * numeric-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class PacketCodec {

	/**
	 * Maps packet id to class for decodePacket, keyed by the first unsigned int of a frame.
	 * Unqualified class names in these puts resolve to the packet2 imports; same-named classes
	 * from the message package are written out in full in the message maps.
	 */
	private static Map<Long, Class<? extends com.rendalin.lingtong.net.packet2.ReflectiveMessage>> packetClasses = null;
	/**
	 * Reverse of packetClasses, read only by packetIdOf. A new packet type has to be added to both
	 * packet maps, or the id a caller gets from packetIdOf cannot be decoded again.
	 */
	private static Map<Class<? extends com.rendalin.lingtong.net.packet2.ReflectiveMessage>, Long> packetIds = null;

	/**
	 * Maps message id to class for decodeMessage. The id comes from the caller because the bytes
	 * produced by encode(message) carry no id of their own.
	 */
	private static Map<Long, Class<? extends ReflectiveMessage>> messageClasses = null;
	/**
	 * Maps class to id for messageIdOf; see the note above its construction for where it differs
	 * from messageClasses.
	 */
	private static Map<Class<? extends ReflectiveMessage>, Long> messageIds = null;
	
	/**
	 * Maps record id to class for decodeRecord, keyed by the first unsigned int of an encoded
	 * record; only FixedIdRecord and EntryRecord can be decoded.
	 */
	private static Map<Long, Class<? extends TimedRecord>> recordClasses = null;

	static {
		// Ids are unsigned 32-bit values held in long. Several small ids sit next to the same id
		// plus 2147483648 (0x80000000), for example 1 and 2147483649, and each key maps to its own
		// class. Putting a key twice would silently replace the earlier class.
		packetClasses = new HashMap<Long, Class<? extends com.rendalin.lingtong.net.packet2.ReflectiveMessage>>();
		packetClasses.put(2147483648L, CountMessage.class);
		packetClasses.put(1L, ReferenceMessage.class);
		packetClasses.put(2147483649L, ValueMessage.class);
		packetClasses.put(2L, AccountRecord.class);
		packetClasses.put(2147483650L, ByteValueMessage.class);
		packetClasses.put(18L, PairMessage.class);
		packetClasses.put(2147483666L, TimedMessage.class);
		packetClasses.put(16L, TokenMessage.class);
		packetClasses.put(2147483664L, FlagMessage.class);
		packetClasses.put(17L, RegisterMessage.class);
		packetClasses.put(2147483665L, RegisterMessage2.class);
		packetClasses.put(19L, PlainMessage.class);
		packetClasses.put(21L, ObjectMessage.class);
		packetClasses.put(22L, StringMessage.class);
		packetClasses.put(23L, AccountMessage.class);
		packetClasses.put(2147483671L, StatusMessage.class);
		packetClasses.put(24L, PingMessage.class);
		packetClasses.put(2147483672L, DescribedStatusRecord.class);
		packetClasses.put(25L, ShortCodeRecord.class);
		packetClasses.put(2147483673L, TargetMessage.class);
		packetClasses.put(32L, NamedKindRecord.class);
		packetClasses.put(2147483680L, TypedLabelMessage.class);
		packetClasses.put(33L, EmptyMessage.class);
		packetClasses.put(2147483681L, ItemRefMessage.class);
		packetClasses.put(48L, NoticeMessage.class);
		packetClasses.put(64L, ProfileRecord.class);
		packetClasses.put(2147483712L, PrioritizedDescriptionMessage.class);
		packetClasses.put(65L, ProfileMessage.class);
		packetClasses.put(2147483713L, SmallValueMessage.class);
		packetClasses.put(66L, NicknameRecord.class);
		packetClasses.put(2147483714L, StatusNoteMessage.class);
		packetClasses.put(67L, AccountPairMessage.class);
		packetClasses.put(2147483715L, ByteOnlyMessage.class);
		packetClasses.put(68L, FlagRecord.class);
		packetClasses.put(2147483716L, LevelMessage.class);
		packetClasses.put(69L, ConfigMessage.class);
		packetClasses.put(2147483717L, SmallFlagMessage.class);
		packetClasses.put(81L, TitledModeRecord.class);
		packetClasses.put(2147483729L, StatusMessage2.class);
		packetClasses.put(97L, KeyedRecord.class);
		packetClasses.put(2147483745L, SingleByteMessage.class);
		packetClasses.put(34L, TitleMessage.class);
		packetClasses.put(2147483682L, TypedMessage.class);
		packetClasses.put(26L, CodeMessage.class);
		packetClasses.put(27L, VersionRecord.class);
		packetClasses.put(28L, ByteMessage.class);
		packetClasses.put(112L, BareMessage2.class);
		packetClasses.put(2147483760L, MultiFieldRecord.class);
		packetClasses.put(71L, NamedMessage.class);
		packetClasses.put(72L, TextRecord.class);
		packetClasses.put(2147483720L, ItemListMessage.class);
		packetClasses.put(49L, SignalMessage.class);
		packetClasses.put(2147483697L, ReservedMessage.class);
		packetClasses.put(4L, ControlMessage.class);
		packetClasses.put(2147483652L, EntryListMessage.class);
		packetClasses.put(5L, BareMessage.class);
		packetClasses.put(2147483653L, ModeMessage.class);
		packetClasses.put(102L, NameMessage.class);
		packetClasses.put(2147483750L, TypedStringMessage.class);
		packetClasses.put(103L, LabelMessage.class);
		packetClasses.put(2147483751L, TypedNoteMessage.class);
		packetClasses.put(104L, TextMessage.class);
		packetClasses.put(2147483752L, CodedMessage.class);

		// Holds exactly the same id and class pairs as packetClasses, keyed the other way round,
		// so packetIdOf and decodePacket agree for every registered packet class.
		packetIds = new HashMap<Class<? extends com.rendalin.lingtong.net.packet2.ReflectiveMessage>, Long>();
		packetIds.put(CountMessage.class, 2147483648L);
		packetIds.put(ReferenceMessage.class, 1L);
		packetIds.put(ValueMessage.class, 2147483649L);
		packetIds.put(AccountRecord.class, 2L);
		packetIds.put(ByteValueMessage.class, 2147483650L);
		packetIds.put(PairMessage.class, 18L);
		packetIds.put(TimedMessage.class, 2147483666L);
		packetIds.put(TokenMessage.class, 16L);
		packetIds.put(FlagMessage.class, 2147483664L);
		packetIds.put(RegisterMessage.class, 17L);
		packetIds.put(RegisterMessage2.class, 2147483665L);
		packetIds.put(PlainMessage.class, 19L);
		packetIds.put(ObjectMessage.class, 21L);
		packetIds.put(StringMessage.class, 22L);
		packetIds.put(AccountMessage.class, 23L);
		packetIds.put(StatusMessage.class, 2147483671L);
		packetIds.put(PingMessage.class, 24L);
		packetIds.put(DescribedStatusRecord.class, 2147483672L);
		packetIds.put(ShortCodeRecord.class, 25L);
		packetIds.put(TargetMessage.class, 2147483673L);
		packetIds.put(NamedKindRecord.class, 32L);
		packetIds.put(TypedLabelMessage.class, 2147483680L);
		packetIds.put(EmptyMessage.class, 33L);
		packetIds.put(ItemRefMessage.class, 2147483681L);
		packetIds.put(NoticeMessage.class, 48L);
		packetIds.put(ProfileRecord.class, 64L);
		packetIds.put(PrioritizedDescriptionMessage.class, 2147483712L);
		packetIds.put(ProfileMessage.class, 65L);
		packetIds.put(SmallValueMessage.class, 2147483713L);
		packetIds.put(NicknameRecord.class, 66L);
		packetIds.put(StatusNoteMessage.class, 2147483714L);
		packetIds.put(AccountPairMessage.class, 67L);
		packetIds.put(ByteOnlyMessage.class, 2147483715L);
		packetIds.put(FlagRecord.class, 68L);
		packetIds.put(LevelMessage.class, 2147483716L);
		packetIds.put(ConfigMessage.class, 69L);
		packetIds.put(SmallFlagMessage.class, 2147483717L);
		packetIds.put(TitledModeRecord.class, 81L);
		packetIds.put(StatusMessage2.class, 2147483729L);
		packetIds.put(KeyedRecord.class, 97L);
		packetIds.put(SingleByteMessage.class, 2147483745L);
		packetIds.put(TitleMessage.class, 34L);
		packetIds.put(TypedMessage.class, 2147483682L);
		packetIds.put(CodeMessage.class, 26L);
		packetIds.put(VersionRecord.class, 27L);
		packetIds.put(ByteMessage.class, 28L);
		packetIds.put(BareMessage2.class, 112L);
		packetIds.put(MultiFieldRecord.class, 2147483760L);
		packetIds.put(NamedMessage.class, 71L);
		packetIds.put(TextRecord.class, 72L);
		packetIds.put(ItemListMessage.class, 2147483720L);
		packetIds.put(SignalMessage.class, 49L);
		packetIds.put(ReservedMessage.class, 2147483697L);
		packetIds.put(ControlMessage.class, 4L);
		packetIds.put(EntryListMessage.class, 2147483652L);
		packetIds.put(BareMessage.class, 5L);
		packetIds.put(ModeMessage.class, 2147483653L);
		packetIds.put(NameMessage.class, 102L);
		packetIds.put(TypedStringMessage.class, 2147483750L);
		packetIds.put(LabelMessage.class, 103L);
		packetIds.put(TypedNoteMessage.class, 2147483751L);
		packetIds.put(TextMessage.class, 104L);
		packetIds.put(CodedMessage.class, 2147483752L);

		// These keys are the ids decodeMessage accepts. A class listed only in messageIds still
		// encodes, because encoding needs no table, but its bytes cannot be decoded here.
		messageClasses = new HashMap<Long, Class<? extends ReflectiveMessage>>();
		messageClasses.put(2147487744L, ResultMessage.class);
		messageClasses.put(4128L, NamedByteMessage.class);
		messageClasses.put(2147487776L, ByteCodeLongMessage.class);
		messageClasses.put(4165L, EmptyMessageF.class);
		messageClasses.put(4166L, EmptyMessageG.class);
		messageClasses.put(4167L, com.rendalin.lingtong.net.message.TextMessage.class);
		messageClasses.put(2147487815L, ByteValueMessage2.class);
		messageClasses.put(4144L, com.rendalin.lingtong.net.message.SingleByteMessage.class);
		messageClasses.put(4145L, LongValueMessage2.class);
		messageClasses.put(4151L, SingleKindMessage.class);
		messageClasses.put(4152L, ByteSwitchMessage.class);
		messageClasses.put(4159L, EmptyMessageE.class);
		messageClasses.put(2147487807L, CompositeLongMessage.class);
		messageClasses.put(4164L, ShortTextMessage.class);
		messageClasses.put(2147487812L, LongByteMessage.class);
		messageClasses.put(4168L, MultiFieldMessage.class);
		messageClasses.put(2147487816L, ByteStateLongMessage.class);
		messageClasses.put(4170L, NameCodeMessage.class);
		messageClasses.put(2147487818L, StatusRecordMessage.class);
		messageClasses.put(4176L, PlaceholderMessage.class);
		messageClasses.put(2147487824L, DetailMessage.class);
		messageClasses.put(4192L, TextMessage100.class);
		messageClasses.put(2147487840L, ByteModeLongMessage.class);
		messageClasses.put(4193L, EmptyMessageM.class);
		messageClasses.put(2147487841L, SubtypeLongMessage.class);
		messageClasses.put(4157L, EmptyMessageC.class);
		messageClasses.put(2147487805L, TextLongMessage21.class);
		messageClasses.put(4194L, ToggleMessage.class);
		messageClasses.put(2147487842L, ToggleLongMessage.class);
		messageClasses.put(4195L, LongFieldMessage.class);
		messageClasses.put(2147487843L, ByteSwitchLongMessage.class);
		messageClasses.put(4208L, EmptyMessageD.class);
		messageClasses.put(2147487856L, IntPairLongMessage.class);
		messageClasses.put(4209L, EmptyMessageL.class);
		messageClasses.put(2147487857L, FlagLongMessage.class);
		messageClasses.put(4213L, DefaultByteMessage.class);
		messageClasses.put(2147487861L, StatusLongMessage.class);
		messageClasses.put(4210L, EmptyMessageA.class);
		messageClasses.put(2147487858L, ByteOptionLongMessage.class);
		messageClasses.put(2147487859L, com.rendalin.lingtong.net.message.FlagMessage.class);
		messageClasses.put(4212L, ModeIntMessage.class);
		messageClasses.put(2147487872L, EmptyLongMessage.class);
		messageClasses.put(4224L, TripleByteMessage.class);
		messageClasses.put(4153L, ByteFlagMessage.class);
		messageClasses.put(4129L, EmptyMessageB.class);
		messageClasses.put(4240L, TextFlagMessage.class);
		messageClasses.put(2147487888L, MixedLongMessage.class);
		messageClasses.put(4241L, NoteMessage.class);
		messageClasses.put(2147487889L, SwitchMessage.class);
		messageClasses.put(4130L, ListMessage.class);
		messageClasses.put(2147487778L, com.rendalin.lingtong.net.message.EntryListMessage.class);
		messageClasses.put(4154L, OrderMessage.class);
		messageClasses.put(4155L, StateMessage.class);
		messageClasses.put(4156L, ByteKindMessage.class);
		messageClasses.put(4225L, EmptyMessageK.class);
		messageClasses.put(2147487873L, com.rendalin.lingtong.net.message.ModeMessage.class);
		messageClasses.put(4226L, ToggleMessage2.class);
		messageClasses.put(2147487874L, ExtraMessage.class);

		// This map is not a mirror of messageClasses. message.ByteValueMessage (4146) and
		// message.ReservedMessage (4211) have ids here but no decoder entry, while message.FlagMessage
		// (2147487859) and ModeIntMessage (4212) decode but have no id here and get 0xFFFFFFFF
		// from messageIdOf.
		messageIds = new HashMap<Class<? extends ReflectiveMessage>, Long>();
		messageIds.put(ResultMessage.class, 2147487744L);
		messageIds.put(NamedByteMessage.class, 4128L);
		messageIds.put(ByteCodeLongMessage.class, 2147487776L);
		messageIds.put(EmptyMessageF.class, 4165L);
		messageIds.put(EmptyMessageG.class, 4166L);
		messageIds.put(com.rendalin.lingtong.net.message.TextMessage.class, 4167L);
		messageIds.put(ByteValueMessage2.class, 2147487815L);
		messageIds.put(com.rendalin.lingtong.net.message.SingleByteMessage.class, 4144L);
		messageIds.put(LongValueMessage2.class, 4145L);
		messageIds.put(SingleKindMessage.class, 4151L);
		messageIds.put(ByteSwitchMessage.class, 4152L);
		messageIds.put(com.rendalin.lingtong.net.message.ByteValueMessage.class, 4146L);
		messageIds.put(DualByteTextMessage.class, 4147L);
		messageIds.put(TextMessage33.class, 4148L);
		messageIds.put(SingleByteMessage2.class, 4149L);
		messageIds.put(ObjectRefMessage.class, 4150L);
		messageIds.put(EmptyMessageE.class, 4159L);
		messageIds.put(CompositeLongMessage.class, 2147487807L);
		messageIds.put(EmptyMessageJ.class, 4160L);
		messageIds.put(EmptyMessageH.class, 4161L);
		messageIds.put(ByteCodeMessage.class, 4162L);
		messageIds.put(EmptyMessageI.class, 4163L);
		messageIds.put(ShortTextMessage.class, 4164L);
		messageIds.put(LongByteMessage.class, 2147487812L);
		messageIds.put(MultiFieldMessage.class, 4168L);
		messageIds.put(ByteStateLongMessage.class, 2147487816L);
		messageIds.put(com.rendalin.lingtong.net.message.NameMessage.class, 4169L);
		messageIds.put(NameCodeMessage.class, 4170L);
		messageIds.put(StatusRecordMessage.class, 2147487818L);
		messageIds.put(PlaceholderMessage.class, 4176L);
		messageIds.put(DetailMessage.class, 2147487824L);
		messageIds.put(TextMessage100.class, 4192L);
		messageIds.put(ByteModeLongMessage.class, 2147487840L);
		messageIds.put(EmptyMessageM.class, 4193L);
		messageIds.put(SubtypeLongMessage.class, 2147487841L);
		messageIds.put(EmptyMessageC.class, 4157L);
		messageIds.put(TextLongMessage21.class, 2147487805L);
		messageIds.put(ToggleMessage.class, 4194L);
		messageIds.put(ToggleLongMessage.class, 2147487842L);
		messageIds.put(LongFieldMessage.class, 4195L);
		messageIds.put(ByteSwitchLongMessage.class, 2147487843L);
		messageIds.put(EmptyMessageD.class, 4208L);
		messageIds.put(IntPairLongMessage.class, 2147487856L);
		messageIds.put(EmptyMessageL.class, 4209L);
		messageIds.put(FlagLongMessage.class, 2147487857L);
		messageIds.put(DefaultByteMessage.class, 4213L);
		messageIds.put(StatusLongMessage.class, 2147487861L);
		messageIds.put(EmptyMessageA.class, 4210L);
		messageIds.put(ByteOptionLongMessage.class, 2147487858L);
		messageIds.put(com.rendalin.lingtong.net.message.ReservedMessage.class, 4211L);
		messageIds.put(DefaultModeMessage.class, 2147487860L);
		messageIds.put(TripleByteMessage.class, 4224L);
		messageIds.put(EmptyLongMessage.class, 2147487872L);
		messageIds.put(ByteFlagMessage.class, 4153L);
		messageIds.put(EmptyMessageB.class, 4129L);
		messageIds.put(TextFlagMessage.class, 4240L);
		messageIds.put(MixedLongMessage.class, 2147487888L);
		messageIds.put(NoteMessage.class, 4241L);
		messageIds.put(SwitchMessage.class, 2147487889L);
		messageIds.put(ListMessage.class, 4130L);
		messageIds.put(com.rendalin.lingtong.net.message.EntryListMessage.class, 2147487778L);
		messageIds.put(OrderMessage.class, 4154L);
		messageIds.put(StateMessage.class, 4155L);
		messageIds.put(ByteKindMessage.class, 4156L);
		messageIds.put(EmptyMessageK.class, 4225L);
		messageIds.put(com.rendalin.lingtong.net.message.ModeMessage.class, 2147487873L);
		messageIds.put(ToggleMessage2.class, 4226L);
		messageIds.put(ExtraMessage.class, 2147487874L);

		// Only these two record ids are known; any other first word makes decodeRecord return
		// null.
		recordClasses = new HashMap<Long, Class<? extends TimedRecord>>();
		recordClasses.put(1L, FixedIdRecord.class);
		recordClasses.put(2147483649L, EntryRecord.class);
	}

	/**
	 * Body first: the optional count, then the sorted fields, padded and encrypted per getEncType.
	 * Then the frame: startTime, endTime, deadline, the processed body length and the encryption
	 * byte, followed by the body and an XOR byte over everything before it. decodePacket picks the
	 * class from the startTime word, so the caller sets it to packetIdOf(msg.getClass())
	 * beforehand, as demo does. Returns null when encryption or a field write fails.
	 */
	public static byte[] encode(com.rendalin.lingtong.net.packet2.ReflectiveMessage msg) {
		byte[] data = null;

		ByteWriter writer = new ByteWriter();
		// Copies the sequence into the deadline header word before anything is written. This runs
		// outside the try, so an exception here reaches the caller instead of yielding null.
		msg.setDeadline(msg.getSequence());
		try {
			byte chk = 0;
			// LongBaseMessage bodies start with their count, which decodePacket reads back before
			// the fields and also stores as the sequence.
			if (msg instanceof LongBaseMessage) {
				writer.writeUnsignedInt(((LongBaseMessage) msg).getCount());
			}
			// The field order from FieldUtil.getSortedFields defines the layout, and decodePacket
			// reads the same list. Adding, removing or reordering fields changes the wire format
			// on both ends.
			for (Field field : FieldUtil.getSortedFields(msg.getClass())) {
				field.setAccessible(true);
				writeField(msg, field, writer);
			}
			byte[] body = writer.toByteArray();
			// The body is padded with zero bytes to a multiple of 16 even when encType is 0, so
			// the receiver sees trailing zeros after the last field.
			body = encryptBody(body, msg.getEncType());
			// encryptBody returns null for an encType other than 0 or 1 unless the body is empty.
			// That lands in the catch and makes encode return null.
			if (body == null) {
				throw new Exception("encrypt msgbody fail:" + msg.toString());
			}
			// Reuses the same writer for the whole frame: the plain field bytes are discarded and
			// the header is written in front of the processed body.
			writer.reset();
			// 包头
			writer.writeUnsignedInt(msg.getStartTime());
			writer.writeUnsignedInt(msg.getEndTime());
			writer.writeUnsignedInt(msg.getDeadline());
			// Stores the processed body length, not the raw one: a 20-byte field body sent with
			// encType 0 is recorded as 32 after padding. readLength returns this word.
			msg.setExtra(body.length);
			writer.writeUnsignedInt(msg.getExtra());
			// The encryption byte is the last header field; decodePacket reads it right before
			// handing the remaining bytes to decryptBody.
			writer.write(msg.getEncType());
			// 包体
			writer.write(body);
			// 包尾：前面所有字节的异或校验
			byte[] bytes = writer.toByteArray();
			// XOR of every header and body byte; for bytes 0x01, 0x03 and 0x04 the trailer is 0x01
			// ^ 0x03 ^ 0x04 = 0x06. decodePacket does not read this byte, and demo passes
			// data.length - 1 to leave it out.
			for (int i = 0; i < bytes.length; i++) {
				chk = (byte) (chk ^ bytes[i]);
			}
			writer.write(new byte[] { chk });
			data = writer.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				writer.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Writes an inner message without id, header or encryption: the sequence copied into the
	 * timestamp, then a LongValueMessage's value, then the sorted fields. decodeMessage needs the
	 * id separately, for example from messageIdOf. Returns null if a field write throws.
	 */
	public static byte[] encode(ReflectiveMessage message) {
		byte[] data = null;

		ByteWriter writer = new ByteWriter();
		try {
			// Overwrites the timestamp with the sequence, so any timestamp set before encoding is
			// not sent.
			message.setTimestamp(message.getSequence());
			writer.writeUnsignedInt(message.getTimestamp());
			// decodeMessage reads this value right after the timestamp and also uses it as the
			// sequence.
			if (message instanceof LongValueMessage) {
				writer.writeUnsignedInt(((LongValueMessage) message).getValue());
			}
			for (Field field : FieldUtil.getSortedFields(message.getClass())) {
				field.setAccessible(true);
				writeField(message, field, writer);
			}
			data = writer.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				writer.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}
	
	/**
	 * Builds the body first: the id for an IdentifiedRecord, then the sorted fields. Its length is
	 * stored in updateTime, and the frame is rewritten as startTime, sequence, updateTime and the
	 * body. decodeRecord looks up startTime, so it must be one of the recordClasses keys.
	 */
	public static byte[] encode(TimedRecord record) {
		byte[] data = null;

		ByteWriter writer = new ByteWriter();
		try {
			if (record instanceof IdentifiedRecord) {
				writer.writeUnsignedInt(((IdentifiedRecord) record).getId());
			}
			for (Field field : FieldUtil.getSortedFields(record.getClass())) {
				field.setAccessible(true);
				writeField(record, field, writer);
			}
			data = writer.toByteArray();
			// Overwrites updateTime with the body length, e.g. a 12-byte body stores 12, replacing
			// any value the caller set.
			record.setUpdateTime(data.length);
			// Clears the writer so the header can be written before the body bytes already held in
			// data.
			writer.reset();
			writer.writeUnsignedInt(record.getStartTime());
			writer.writeUnsignedInt(record.getSequence());
			writer.writeUnsignedInt(record.getUpdateTime());
			writer.write(data);
			data = writer.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				writer.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Appends one field according to its declared type, and each branch has a counterpart in
	 * readField with the same layout. A String field needs a VarStringAnnotation or an
	 * IllegalArgumentException is thrown. Any type not matched below is treated as a nested object
	 * whose own sorted fields are written inline, recursively.
	 */
	public static void writeField(Object me, Field field, ByteWriter writer) throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException {
		Class<?> type = field.getType();
		if (type == byte.class) {
			writer.write(field.getByte(me));
		}
		else if (type == short.class) {
			writer.writeShort(field.getShort(me));
		}
		else if (type == int.class) {
			writer.writeInt(field.getInt(me));
		}
		else if (type == long.class) {
			// long fields use the same unsigned-int writer as the header words; readField reads
			// them back with readUnsignedInt.
			writer.writeUnsignedInt(field.getLong(me));
		}
		else if (type == String.class) {
			// The annotation's length goes to writeString here and to readString in readField, so
			// changing it changes the layout on both ends.
			VarStringAnnotation vsmt = field.getAnnotation(VarStringAnnotation.class);
			if (vsmt == null) {
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() + "is String, but miss a VarStringAnnotation");
			}
			String value = (String) field.get(me);
			writer.writeString(value, vsmt.length());
		}
		else if (type == BinaryBlock.class) {
			BinaryBlock block = (BinaryBlock) field.get(me);
			// The length is written first and exactly that many payload bytes follow, so it must
			// not exceed the payload's size.
			writer.writeUnsignedInt(block.getLength());
			writer.write(block.getPayload(), 0, (int) block.getLength());
		}
		else if (type == Date.class) {
			// Dates are sent as whole seconds since the epoch. Integer division drops
			// milliseconds, so 1500 ms is sent as 1 and read back as 1000 ms.
			long time = ((Date) field.get(me)).getTime() / 1000;
			writer.writeUnsignedInt(time);
		}
		else if (isSubclass(type, List.class)) {
			List<?> list = (List<?>) field.get(me);
			writer.writeUnsignedInt(list.size());
			for (Object object : list) {
				for (Field f : FieldUtil.getSortedFields(object.getClass())) {
					f.setAccessible(true);
					writeField(object, f, writer);
				}
			}
		}
		else {
			// Writes a nested object's fields inline with no length or marker, so readField must
			// know the exact type from the field declaration to read them back.
			Object object = field.get(me);
			for (Field f : FieldUtil.getSortedFields(type)) {
				f.setAccessible(true);
				writeField(object, f, writer);
			}
		}
	}

	/**
	 * Decodes a frame made by the packet encode. The first unsigned int selects the class and
	 * becomes startTime. The next words become endTime, deadline and extra, and the encryption
	 * byte decides how the rest becomes the body reader. len must cover only the header and body,
	 * not the XOR trailer, because the body is taken as every remaining byte. Returns null for an
	 * unknown id, a failed decryption or a field read error.
	 */
	public static com.rendalin.lingtong.net.packet2.ReflectiveMessage decodePacket(byte[] data, int offset, int len) {
		com.rendalin.lingtong.net.packet2.ReflectiveMessage msg = null;
		ByteReader reader = new ByteReader(data, offset, len);
		// Read before the try, so an exception from this first read reaches the caller rather than
		// producing null.
		long msgId = reader.readUnsignedInt();
		ByteReader msgReader = null;
		try {
			Class<? extends com.rendalin.lingtong.net.packet2.ReflectiveMessage> clazz = packetClasses.get(msgId);
			if (clazz == null) {
				throw new IllegalAccessException("unknown msgid:" + msgId);
			}
			msg = clazz.newInstance();
			// Keeps the packet id in startTime, so encoding the decoded packet again writes the
			// same id first.
			msg.setStartTime(msgId);
			// 包头
			msg.setEndTime(reader.readUnsignedInt());
			msg.setDeadline(reader.readUnsignedInt());
			msg.setExtra(reader.readUnsignedInt());
			msg.setEncType(reader.readByte());
			// For encType 0 this returns the same reader, which is why the finally block closes
			// msgReader only when it is a different object.
			msgReader = decryptBody(reader, msg.getEncType());
			if (msgReader == null) {
				throw new Exception("decrypt msgbody fail:" + msg.toString());
			}
			else {
				// 包体
				byte[] body = new byte[msgReader.available()];
				// mark and reset bracket the hex dump, so the bytes just read for logging are read
				// again by the field loop.
				msgReader.mark(0);
				msgReader.read(body);
				Logger.dumpHex(String.format(Locale.getDefault(), "receive %s, bodySize:%d, encType:%d",
					msg.getClass().getName(), msg.getExtra(), msg.getEncType()), body);
				msgReader.reset();
				// LongBaseMessage bodies begin with a count that also becomes the sequence, and
				// such packets are marked not ready; every other packet is marked ready.
				if (msg instanceof LongBaseMessage) {
					((LongBaseMessage) msg).setCount(msgReader.readUnsignedInt());
					msg.setReady(false);
					msg.setSequence(((LongBaseMessage) msg).getCount());
				}
				else {
					msg.setReady(true);
				}
				// Reads fields in the order encode wrote them; padding bytes after the last field
				// are left unread.
				for (Field field : FieldUtil.getSortedFields(msg.getClass())) {
					field.setAccessible(true);
					readField(msg, field, msgReader);
				}
			}
		}
		catch (Exception e) {
			// Discards a partly filled packet, so callers see null on failure.
			msg = null;
			e.printStackTrace();
		}
		finally {
			try {
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			if (msgReader != null && msgReader != reader) try {
				msgReader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return msg;
	}

	/**
	 * Returns the fourth header word of a packet frame, which the packet encode sets to the
	 * processed body length; the id, endTime and deadline words before it are skipped. The
	 * encryption byte and body are not examined. Returns -1 if any read throws, and the int cast
	 * makes a word of 2147483648 or more negative.
	 */
	public static int readLength(byte[] data, int offset, int len) {
		int size = -1;
		ByteReader reader = new ByteReader(data, offset, len);
		try {
			reader.readUnsignedInt();
			reader.readUnsignedInt();
			reader.readUnsignedInt();
			size = (int) reader.readUnsignedInt();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				reader.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return size;
	}

	/**
	 * Decodes an inner message whose id the caller supplies. It reads the timestamp, then the
	 * LongValueMessage value, then the sorted fields, in the order encode(message) wrote them. A
	 * short body is tolerated only when the IndexOutOfBoundsException comes from a field with
	 * NewFieldAnnotation: that field and every later one keep their constructor values. Returns
	 * null for an unknown id or any other error.
	 */
	public static ReflectiveMessage decodeMessage(long msgId, byte[] data, int offset, int len) {
		ReflectiveMessage message = null;

		ByteReader reader = new ByteReader(data, offset, len);
		try {
			Class<? extends ReflectiveMessage> clazz = messageClasses.get(msgId);
			if (clazz == null) {
				throw new IllegalArgumentException("unknown msgid:" + msgId);
			}
			message = clazz.newInstance();
			message.setTimestamp(reader.readUnsignedInt());
			// The value also becomes the sequence and marks the message not ready; messages
			// without it are marked ready.
			if (message instanceof LongValueMessage) {
				((LongValueMessage) message).setValue(reader.readUnsignedInt());
				message.setReady(false);
				message.setSequence(((LongValueMessage) message).getValue());
			}
			else {
				message.setReady(true);
			}
			for (Field field : FieldUtil.getSortedFields(message.getClass())) {
				field.setAccessible(true);
				try {
					readField(message, field, reader);
				}
				catch (IndexOutOfBoundsException e) {
					// fields marked as new may be missing from older senders
					NewFieldAnnotation nfa = field.getAnnotation(NewFieldAnnotation.class);
					// Only IndexOutOfBoundsException is handled here, which checkCount throws for
					// a count beyond the remaining bytes. A field without NewFieldAnnotation
					// rethrows it, and the outer catch returns null.
					if (nfa == null) {
						throw e;
					}
					else {
						// break leaves the loop, so fields after the first short new field are not
						// tried even if they are also marked new.
						break;
					}
				}
			}
		}
		catch (Exception e) {
			message = null;
			e.printStackTrace();
		}
		finally {
			try {
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return message;
	}
	
	/**
	 * Decodes a frame laid out by encode(record): the id word kept as startTime, the sequence,
	 * updateTime, then the id for an IdentifiedRecord, then the sorted fields. For an
	 * IdentifiedRecord the sequence from the header is replaced by the id, so that header word
	 * does not survive a round trip. Returns null for an unknown id or a read error.
	 */
	public static TimedRecord decodeRecord(byte[] data, int offset, int len) {
		TimedRecord record = null;
		ByteReader reader = new ByteReader(data, offset, len);
		// As in decodePacket, this first read is outside the try and is not turned into null.
		long msgId = reader.readUnsignedInt();
		try {
			Class<? extends TimedRecord> clazz = recordClasses.get(msgId);
			if (clazz == null) {
				throw new IllegalAccessException(String.format(Locale.getDefault(), "unknown msgid:%x", msgId));
			}
			record = clazz.newInstance();
			record.setStartTime(msgId);
			record.setSequence(reader.readUnsignedInt());
			// updateTime holds the body length written by encode(record); it is stored but does
			// not bound the reads below.
			record.setUpdateTime(reader.readUnsignedInt());
			if (record instanceof IdentifiedRecord) {
				((IdentifiedRecord) record).setId(reader.readUnsignedInt());
				record.setReady(false);
				record.setSequence(((IdentifiedRecord) record).getId());
			}
			else {
				record.setReady(true);
			}
			for (Field field : FieldUtil.getSortedFields(record.getClass())) {
				field.setAccessible(true);
				readField(record, field, reader);
			}
		}
		catch (Exception e) {
			record = null;
			e.printStackTrace();
		}
		finally {
			try {
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return record;
	}

	/**
	 * Reads one field according to its declared type and stores it by reflection, taking exactly
	 * what the matching writeField branch produced. Counts for BinaryBlock, UserStateList and
	 * other lists go through checkCount before elements are read. List elements and nested objects
	 * are created with newInstance, so their classes need an accessible no-arg constructor.
	 */
	public static void readField(Object me, Field field, ByteReader reader) throws IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException, InstantiationException {
		Class<?> type = field.getType();
		if (type == byte.class) {
			field.setByte(me, reader.readByte());
		}
		else if (type == short.class) {
			field.setShort(me, reader.readShort());
		}
		else if (type == int.class) {
			field.setInt(me, reader.readInt());
		}
		else if (type == long.class) {
			// Reads an unsigned int into a long, matching writeField's writeUnsignedInt for long
			// fields.
			field.setLong(me, reader.readUnsignedInt());
		}
		else if (type == String.class) {
			VarStringAnnotation vsmt = field.getAnnotation(VarStringAnnotation.class);
			if (vsmt == null) {
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() + "is String, but miss a VarStringAnnotation");
			}
			field.set(me, reader.readString(vsmt.length()));
		}
		else if (type == BinaryBlock.class) {
			// The cast turns a length of 2147483648 or more negative, e.g. 0x80000000 becomes
			// -2147483648, which checkCount then rejects.
			int size = (int) reader.readUnsignedInt();
			checkCount(size, reader);
			byte[] payload = reader.readBytes(size);
			BinaryBlock block = new BinaryBlock();
			block.setLength(size);
			block.setPayload(payload);
			field.set(me, block);
		}
		else if (type == UserStateList.class) {
			// UserStateList is tested before the general List branch and uses a fixed layout per
			// entry: readString with lengths 21, 33 and 21, then one work-state byte.
			long size = reader.readUnsignedInt();
			// Compares the count with the remaining bytes, not with the bytes each entry needs:
			// with 80 bytes left a count of 80 passes.
			checkCount(size, reader);
			UserStateList list = new UserStateList();
			List<UserState> states = new ArrayList<UserState>();
			// The int index against a long size is fine here because checkCount has already
			// bounded size by the remaining byte count.
			for (int i = 0; i < size; i++) {
				UserState state = new UserState();
				try {
					state.setUserName(reader.readString(21));
					state.setWifiName(reader.readString(33));
					state.setUid(reader.readString(21));
					state.setWorkState(reader.readByte());
					states.add(state);
				}
				catch (UnsupportedEncodingException e) {
					// On an encoding error the loop stops, and the entries decoded so far are
					// still stored in the list.
					e.printStackTrace();
					break;
				}
			}
			list.setStates(states);
			field.set(me, list);
		}
		else if (isSubclass(type, List.class)) {
			long size = reader.readUnsignedInt();
			checkCount(size, reader);
			// The annotation is checked after the count has been read, so a List field without
			// ElementTypeAnnotation throws IllegalArgumentException having already consumed the
			// count.
			ElementTypeAnnotation ett = field.getAnnotation(ElementTypeAnnotation.class);
			if (ett == null) {
				throw new IllegalArgumentException(field.getClass().getName() + "." + field.getName() + "is List, but miss a ElementTypeAnnotation");
			}
			Class<?> eleType = ett.type();
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < size; i++) {
				// Each element is created from the annotation's type and filled field by field,
				// the counterpart of writeField's loop over the element's runtime class.
				Object object = eleType.newInstance();
				for (Field f : FieldUtil.getSortedFields(eleType)) {
					f.setAccessible(true);
					readField(object, f, reader);
				}
				list.add(object);
			}
			field.set(me, list);
		}
		else if (type == Date.class) {
			long time = reader.readUnsignedInt();
			// Turns seconds back into milliseconds: a stored 1 gives Date(1000).
			field.set(me, new Date(time * 1000));
		}
		else {
			// Nested objects get a fresh instance of the declared type, filled recursively and
			// then assigned. An interface or abstract type fails here with InstantiationException.
			Object object = type.newInstance();
			for (Field f : FieldUtil.getSortedFields(type)) {
				f.setAccessible(true);
				readField(object, f, reader);
			}
			field.set(me, object);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when a decoded count is negative or larger than the bytes
	 * left. With 10 bytes available, 11 fails while 10 or 0 pass. decodeMessage depends on this
	 * exception type to stop at new fields.
	 */
	private static void checkCount(long count, ByteReader reader) {
		int remaining = reader.available();
		if (count < 0 || count > remaining) {
			throw new IndexOutOfBoundsException("count " + count + " exceeds remaining bytes " + remaining);
		}
	}

	private static boolean isSubclass(Class<?> clazz, Class<?> superClazz) {
		Class<?> subClazz = null;
		try {
			// asSubclass throws ClassCastException when clazz is not assignable to superClazz. A
			// class counts as a subclass of itself, so a field declared as List matches, and so
			// does ArrayList.
			subClazz = clazz.asSubclass(superClazz);
		}
		catch (ClassCastException e) {
			;
		}

		return subClazz != null;
	}

	/**
	 * Looks up the id of an inner message class. 0xFFFFFFFF marks a class with no entry in
	 * messageIds, such as one registered only in messageClasses.
	 */
	public static long messageIdOf(Class<? extends ReflectiveMessage> clazz) {
		Long msgId = messageIds.get(clazz);
		if (msgId == null) {
			return 0xFFFFFFFFL;
		}
		return msgId;
	}

	/**
	 * Does the same lookup over packetIds, also returning 0xFFFFFFFF for an unregistered class;
	 * demo uses it to set startTime before encoding.
	 */
	public static long packetIdOf(Class<? extends com.rendalin.lingtong.net.packet2.ReflectiveMessage> clazz) {
		Long msgId = packetIds.get(clazz);
		if (msgId == null) {
			return 0xFFFFFFFFL;
		}
		return msgId;
	}
	
	/**
	 * Reads a session block: one byte, treated as enabled only when it equals 1 (0 and 2 both give
	 * false), then an unsigned-int timeout. Returns null if either read throws.
	 */
	public static SessionState decodeSession(byte[] data, int offset, int len) {
		SessionState state = new SessionState();
		ByteReader reader = new ByteReader(data, offset, len);
		try {
			state.setEnabled(reader.readByte() == 1);
			state.setTimeout(reader.readUnsignedInt());
		}
		catch (Exception e) {
			state = null;
			e.printStackTrace();
		}
		finally {
			try {
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return state;
	}

	/**
	 * Turns the bytes after the packet header into a reader over the plain body. encType 0 returns
	 * the given reader itself with no copy. encType 1 reads every remaining byte and decrypts it
	 * with AesUtil. Any other type yields null, which decodePacket treats as failure.
	 */
	private static ByteReader decryptBody(ByteReader msgReader, byte encType) {
		ByteReader reader = null;
		if (encType == 0) return msgReader;

		try {
			// An empty body becomes an empty reader before the type switch, so it succeeds even
			// for an unknown encType.
			if (msgReader.available() <= 0) {
				return new ByteReader(new byte[0]);
			}
			byte[] bytes = new byte[msgReader.available()];
			msgReader.read(bytes);
			byte[] decbytes = null;
			switch (encType) {
				case 1:
					decbytes = AesUtil.decrypt(bytes);
					break;
				default:
					break;
			}
			// A null from AesUtil.decrypt, or an unknown type that left decbytes unset, gives a
			// null reader.
			if (decbytes == null) {
				reader = null;
			}
			else {
				reader = new ByteReader(decbytes);
			}
		}
		catch (IOException e) {
			reader = null;
			e.printStackTrace();
		}

		return reader;
	}

	/**
	 * Pads a packet body and encrypts it according to encType. 0 keeps the padded bytes as they
	 * are, 1 passes them to AesUtil.encrypt, and any other value gives null.
	 */
	private static byte[] encryptBody(byte[] body, byte encType) {
		// Empty bodies skip both padding and the type switch, so they come back unchanged for any
		// encType.
		if (body.length == 0) {
			return body;
		}
		// Arrays.copyOf fills the added bytes with zeros: a 20-byte body becomes 20 + 16 - 4 = 32
		// bytes, while a 32-byte body is left as is.
		if (body.length % 16 != 0) {
			body = Arrays.copyOf(body, body.length + 16 - body.length % 16);// 填充body为16的倍数
		}
		byte[] encbytes = null;
		switch (encType) {
			case 0:
				encbytes = body;
				break;
			case 1:
				encbytes = AesUtil.encrypt(body);
				break;
			default:
				break;
		}

		return encbytes;
	}

	/**
	 * Builds a packet2 EntryListMessage holding five LogEntry items one minute apart, encodes it,
	 * decodes it again and logs both forms and the hex bytes.
	 */
	public static void demo() {
		EntryListMessage msg = new EntryListMessage();
		ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
		for (int i = 0; i < 5; i++) {
			LogEntry entry = new LogEntry();
			entry.setTime(new Date(System.currentTimeMillis() + 1000 * 60 * i));
			entry.setType((byte) 1);
			entry.setDesc("hello, how are you");
			entries.add(entry);
		}
		msg.setEntries(entries);
		// Sets the packet id, here 2147483652, as startTime, because encode writes startTime first
		// and decodePacket picks the class from that word.
		msg.setStartTime(packetIdOf(msg.getClass()));
		Logger.info("origin msg:%s", msg);
		byte[] data = PacketCodec.encode(msg);
		Logger.dumpHex("encode data", data);
		// data.length - 1 leaves out the XOR trailer byte so it is not taken as part of the body.
		Logger.info("decode msg:%s", PacketCodec.decodePacket(data, 0, data.length - 1));
	}
}
