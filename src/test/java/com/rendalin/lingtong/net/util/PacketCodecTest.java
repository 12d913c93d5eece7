/*
 * Round-trips two message kinds through PacketCodec. A server packet's encoded bytes are also
 * checked against the header layout and the AES body, and the packet is decoded back to its
 * fields. A dashcam reply is decoded by the message id PacketCodec gives its class.
 */
package com.rendalin.lingtong.net.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.net.message.ReflectiveMessage;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.packet2.PairMessage;
import com.rendalin.lingtong.util.AesUtil;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    @Test
    public void serverPacketIsEncryptedAndDecodesToTheSameFields() {
        PairMessage login = new PairMessage("13800000001", "secret");
        login.setStartTime(PacketCodec.packetIdOf(PairMessage.class));
        login.setEndTime(7);
        login.setSequence(42);

        byte[] data = PacketCodec.encode(login);

        // header: id 0x12, session, seq, body length, encType 1; the body is AES of the fields
        assertEquals(0x12, data[0]);
        assertEquals(1, data[16]);
        // The body starts at byte 17, just past the encType at 16, and stops before the final
        // byte, which is also left out of the range decodePacket gets below.
        byte[] body = Arrays.copyOfRange(data, 17, data.length - 1);
        // The length field read from a 17-byte header at offset 0 must match the body cut out
        // above, so a header or trailer one byte off fails here.
        assertEquals(body.length, PacketCodec.readLength(data, 0, 17));
        byte[] plain = AesUtil.decrypt(body);
        // Only the first 11 plaintext bytes are compared: the phone number is 11 characters long
        // and comes first among the fields.
        assertArrayEquals("13800000001".getBytes(), Arrays.copyOf(plain, 11));
        com.rendalin.lingtong.net.packet2.ReflectiveMessage decoded =
                PacketCodec.decodePacket(data, 0, data.length - 1);
        assertTrue(decoded instanceof PairMessage);
        PairMessage back = (PairMessage) decoded;
        assertEquals("13800000001", back.getFirst());
        assertEquals("secret", back.getSecond());
        assertEquals(7, back.getEndTime());
        // The 42 given to setSequence is read back through getDeadline.
        assertEquals(42, back.getDeadline());
        assertTrue(back.isReady());
    }

    @Test
    public void terminalReplyDecodesToTheSameFieldsAndItsRequestSequence() {
        ResultMessage reply = new ResultMessage();
        reply.setResultCode((byte) 5);
        reply.setValue(99);
        long msgId = PacketCodec.messageIdOf(ResultMessage.class);

        byte[] data = PacketCodec.encode(reply);

        // The reply is decoded from the whole buffer, with no trailing byte dropped as there is
        // for the server packet.
        ReflectiveMessage decoded = PacketCodec.decodeMessage(msgId, data, 0, data.length);
        assertEquals(0x80001000L, msgId);
        assertTrue(decoded instanceof ResultMessage);
        assertEquals(5, ((ResultMessage) decoded).getResultCode());
        // The 99 given to setValue comes back as the sequence.
        assertEquals(99, decoded.getSequence());
        assertFalse(decoded.isReady());
    }
}
