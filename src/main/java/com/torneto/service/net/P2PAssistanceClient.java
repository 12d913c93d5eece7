/*
 * Sends P2P assist messages as UDP datagrams to the broadcast address on port 8088 and waits up to
 * two seconds for one reply. The constructor opens a socket on a system-chosen local port and
 * fixes serverAddr. sendMessage encodes through MessageCodec and sends; recvMessage blocks for one
 * datagram and decodes it. After close, recvMessage sees a closed socket and returns null at once.
 */
package com.torneto.service.net;

import com.torneto.service.net.msg.term.assist.P2PAssistMessage;
import com.torneto.service.net.util.MessageCodec;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P2PAssistanceClient {
	
	/**
	 * 广播IP地址
	 */
	public static final String BROADCAST_ADDR = "255.255.255.255";
	public static final int SERVER_PORT = 8088;	
	
	/**
	 * In milliseconds; when it passes, receive throws SocketTimeoutException, which recvMessage
	 * turns into a null result.
	 */
	public static final int RECV_TIMEOUT = 2 * 1000;
	public static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.)(\\d{1,3})");
	private DatagramSocket socket = null;
	private InetSocketAddress serverAddr = null;

	public P2PAssistanceClient(String clientIpAddr) {
		try {
			this.socket = new DatagramSocket();//创建socket时不指定本地端口号
			this.socket.setSoTimeout(RECV_TIMEOUT);
			serverAddr = new InetSocketAddress(BROADCAST_ADDR,SERVER_PORT);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
	}
	
	private static InetSocketAddress calculateServerAddr(String clientIpAddr) {
		Matcher matcher = IP_PATTERN.matcher(clientIpAddr);
		if(!matcher.find())
			return null;
		
		String prefix = matcher.group(1);
		String gatewayIp = prefix + "1";//内部网关地址取网络号加1
		return new InetSocketAddress(gatewayIp, SERVER_PORT);
	}
	
	/**
	 * Returns true only once the datagram is handed to the socket; a null encoding, a missing
	 * socket or address, or a send exception all yield false.
	 */
	public boolean sendMessage(P2PAssistMessage msg) {
		boolean result = false;
		byte[] data = MessageCodec.encodeP2PAssisstMessage(msg);
		if(socket != null && serverAddr != null && data != null) {
			try {
				DatagramPacket sendPacket = new DatagramPacket(data, data.length, serverAddr);
				socket.send(sendPacket);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		
		return result;
	}
	
	public P2PAssistMessage recvMessage() {
		P2PAssistMessage result = null;

		// A datagram longer than 1024 bytes is cut to this size by the socket, so the codec sees
		// only the first 1024 bytes.
		byte[] recvBuffer = new byte[1024];
		if(!socket.isClosed()) {
			try {
			DatagramPacket packet = new DatagramPacket(recvBuffer, recvBuffer.length);
			
			socket.receive(packet);
			// An empty datagram is not decoded and leaves the result null.
			if(packet.getLength() > 0) {
				result = MessageCodec.decodeP2PAssistMessage(recvBuffer, packet.getOffset(), 
						packet.getLength() > 0 ? packet.getLength() : 0);
			}
			} catch(SocketTimeoutException e) {
				// 接收超时，返回null
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	public void close() {
		if(socket != null)
			socket.close();
	}
}
