/*
 * Exchanges TimedRecord messages with a device over UDP. The socket binds to an ephemeral port
 * with a 500 ms receive timeout, and the target is the first dotted IPv4 address found in deviceID
 * with its last part replaced by 1, on port 8088. send encodes with PacketCodec and reports
 * whether the datagram went out; receive waits up to the timeout for one datagram and decodes it,
 * returning null on timeout or error. If socket creation fails, socket stays null and send returns
 * false.
 */
package com.rendalin.lingtong.net;

import com.rendalin.lingtong.net.protocol.message.record.TimedRecord;
import com.rendalin.lingtong.net.util.PacketCodec;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UdpClient {
    public static final int PORT = 8088;
    public static final int TIMEOUT_MS = 500;
    public static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)(\\d{1,3})");

    private DatagramSocket socket = null;
    private InetSocketAddress address = null;

    public UdpClient(String deviceID) {
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            // Null when deviceID has no match, and then every send returns false.
            address = resolveAddress(deviceID);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    // the target is host .1 of the subnet found in the given text
    private static InetSocketAddress resolveAddress(String deviceID) {
        InetSocketAddress address = null;

        Matcher m = IP_PATTERN.matcher(deviceID);
        if (m.find()) {
            String ip = m.group(1) + "1";
            // A literal IP address is used as is, so no name lookup happens here.
            address = new InetSocketAddress(ip, PORT);
        }
        return address;
    }

    public boolean send(TimedRecord pkg) {
        boolean result = false;

        byte [] sendData = PacketCodec.encode(pkg);
        if (socket != null && address != null && sendData != null) {
            try {
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address);
                socket.send(sendPacket);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public TimedRecord receive() {
        // Datagrams longer than 1024 bytes are cut to that length by DatagramSocket.
        byte [] recvData = new byte [1024];
        TimedRecord msg = null;

        if (!socket.isClosed()) {
            try {
                DatagramPacket recvPacket = new DatagramPacket(recvData, recvData.length);
                socket.receive(recvPacket);
                if ( recvPacket.getLength() > 0 ) {
                    msg = PacketCodec.decodeRecord(recvData, recvPacket.getOffset(), recvPacket.getLength() > 0 ? recvPacket.getLength() : 0);
                }
            }
            catch (SocketTimeoutException e) {
                // nothing received within the timeout
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * After close, receive returns null because the socket reports closed, and send returns false
     * because the send throws and is caught.
     */
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
