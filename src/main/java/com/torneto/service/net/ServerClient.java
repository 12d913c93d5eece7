package com.torneto.service.net;

import android.text.TextUtils;

import com.torneto.service.SDKInitializer;
import com.torneto.service.net.msg.MPlanetMessage;
import com.torneto.service.net.msg.server.HeartBeatReq;
import com.torneto.service.net.msg.server.HttpMessage;
import com.torneto.service.net.msg.server.KickNotifyReq;
import com.torneto.service.net.msg.server.KickNotifyRsp;
import com.torneto.service.net.msg.server.PhoneLoginReq;
import com.torneto.service.net.msg.server.PhoneLoginRsp;
import com.torneto.service.net.msg.server.PhoneRegistReq;
import com.torneto.service.net.msg.server.ServerGenRsp;
import com.torneto.service.net.msg.server.ServerMessage;
import com.torneto.service.net.msg.server.ServerRequestMessage;
import com.torneto.service.net.msg.server.ServerResponseMessage;
import com.torneto.service.net.msg.server.TrackReportReq;
import com.torneto.service.net.util.ConnectionEventProcessor;
import com.torneto.service.net.util.ConnectionModule;
import com.torneto.service.net.util.MessageCodec;
import com.torneto.service.net.util.MessageProcessor;
import com.torneto.service.util.Logger;
import com.torneto.service.util.MetaUtil;
import com.torneto.service.util.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Entrance method: 1.login; 2.start
 * @see com.torneto.service.net.ServerClient#login(String, String)
 * Don't forget call start and stop method.
 */
public class ServerClient extends ConnectionModule implements MessageProcessor {

	public static enum LoginRet {
		NO_RSP, REJECT, SUCCEED
	}

	public static final int CONN_MAINTAIN_INTERVAL = 100;
	public static final int HEART_BEAT_INTERVAL = 20000;
	public static final int HEART_FAIL_COUNT_MAX = 1;
	public static final int LOGIN_INTERVAL = 1000;
	private static long getServerMessageId(Class<? extends ServerMessage> classType) {
		return MessageCodec.getServerMessageId(classType);
	}

	private static byte[] getSendData(ServerMessage msg) {
		return MessageCodec.encodeServerMessage(msg);
	}

	private static final int TCP_PORT = 13250;
	public static final int TCP_TIMEOUT = 3000;
	public static final int HTTP_TIMEOUT = 10000;

	static class AddrResult {
		private InetSocketAddress addr;
		private Object notification = new Object();

		public void setAddr(InetSocketAddress addr) {
			this.addr = addr;
		}

		public void setNotification(Object notification) {
			this.notification = notification;
		}

		public InetSocketAddress getAddr() {
			return this.addr;
		}

		public Object getNotification() {
			return notification;
		}
	}

	static class UdpClientEntity {
		private DatagramSocket udpSocket;
		private InetSocketAddress udpAddr;

		public DatagramSocket getUdpSocket() {
			return udpSocket;
		}

		public void setUdpSocket(DatagramSocket udpSocket) {
			this.udpSocket = udpSocket;
		}

		public InetSocketAddress getUdpAddr() {
			return udpAddr;
		}

		public void setUdpAddr(InetSocketAddress addr) {
			this.udpAddr = addr;
		}
	}

	private static final int UDP_PORT = 13251;
	private static final String URL_META_DATA_TAG = "SERVER_URL";
	private static final String URL_PLACEHOLDER = "SERVER_PLACEHOLDER";
	private static String URL = "svr.example";

	private static final int RESOLVE_TIMEOUT = 2000;

	private DatagramSocket udpSocket;

	private InetSocketAddress udpAddr;

	private long sessionID = 0;

	private String phone = null;
	private String passwd = null;
	private boolean autoLogin = false;

	private MaintainThread maintainThread = new MaintainThread();

	public ServerClient() {
		String targetUrl = MetaUtil.getAppMetaData(SDKInitializer.getContext(),
				URL_META_DATA_TAG);
		if (TextUtils.isEmpty(targetUrl)
				|| TextUtils.equals(targetUrl, URL_PLACEHOLDER)) {
			targetUrl = URL;
		}
		URL = targetUrl;

		registerMessageProcessor(KickNotifyReq.class, this);

		setMaintainState(MaintainStates.DisStartState);
	}

	@Override
	public synchronized boolean sendMessage(MPlanetMessage msg) {
		boolean ok = false;
		if (isReady() == false) {
			Logger.log("not ready, cancel sending message %s", msg);
		} else if (!(msg instanceof ServerMessage)) {
			Logger.log("%s shouldn't send to me", msg.getClass().getName());
		} else {

			ServerMessage serverMsg = (ServerMessage) msg;
			serverMsg.setSessionId(sessionID);

			ok = ServerClient.sendMessage(this.udpSocket, this.udpAddr, serverMsg);
		}

		return ok;

	}

	private static boolean sendMessage(DatagramSocket udpSocket,
			InetSocketAddress udpAddr, ServerMessage serverMsg) {
		boolean ok = false;
		long msgId = getServerMessageId(serverMsg.getClass());
		serverMsg.setMsgId(msgId);

		byte[] msgData = getSendData(serverMsg);
		Logger.log("send msg: %s", serverMsg.toString());
		if (msgData == null) {
			Logger.log("Encode %s fail", serverMsg.getClass().getName());
		} else {
			try {
				DatagramPacket sendPacket = new DatagramPacket(msgData,
						msgData.length, udpAddr);

				udpSocket.send(sendPacket);
				ok = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * 响应服务器消息，必须使用该方法响应服务器消息。
	 */
	public boolean sendResponse(ServerRequestMessage req, ServerResponseMessage rsp) {
		rsp.setRspSequenceNum(req.getReqSequenceNum());

		return sendMessage(rsp);
	}

	@Override
	public MPlanetMessage recvMessage(long waitTime) {
		return recvMessage(udpSocket);
	}

	public static ServerMessage recvMessage(DatagramSocket udpSocket) {
		ServerMessage serverMsg = null;
		byte[] recvBuf = new byte[1550];
		if (udpSocket.isClosed() == false) {
			try {
				DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
				do {
					udpSocket.receive(recvPacket);
				} while (recvPacket.getAddress() == null);

				if (recvPacket != null) {
					serverMsg = MessageCodec.decodeServerMessage(recvBuf,
							recvPacket.getOffset(), recvPacket.getLength() > 0 ? recvPacket
									.getLength() - 1 : 0);
				}
			} catch (SocketTimeoutException ex) {
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return serverMsg;
	}

	/**
	 * 目前使用的是阻塞方式，最好改为非阻塞的方式
	 */
	private static InetSocketAddress getAddr() {
		final AddrResult addrResult = new AddrResult();
		Object notification = addrResult.getNotification();
		synchronized (notification) {

			try {
				new Thread() {
					@Override
					public void run() {
						InetSocketAddress addr = new InetSocketAddress(URL, UDP_PORT);
						if (addr.isUnresolved()) {
							Logger.error("can't get ip for domain:%s", URL);
						} else {
							addrResult.setAddr(addr);
						}
						Object notification = addrResult.getNotification();
						synchronized (notification) {
							notification.notify();
						}
					}
				}.start();
				notification.wait(RESOLVE_TIMEOUT);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		InetSocketAddress addr = addrResult.getAddr();
		if (addr == null) {
			Logger.error("look up ip for domain(%s) timeout", URL);
		}

		return addr;
	}

	/**
	 * It may take a long time for UDP create, so it must be executed in an new thread.
	 */
	public boolean initializeUdp() {
		boolean ok = false;
		if (udpSocket != null) {
			udpSocket.close();
		}
		UdpClientEntity udpClientEntity = ServerClient.createUdpClientEntity();
		if (udpClientEntity != null) {
			udpSocket = udpClientEntity.getUdpSocket();
			udpAddr = udpClientEntity.getUdpAddr();
			ok = true;
		}
		return ok;
	}

	private static UdpClientEntity createUdpClientEntity() {
		DatagramSocket socket = null;
		UdpClientEntity udpClientEntity = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(RESOLVE_TIMEOUT);

			InetSocketAddress udpAddr = getAddr();
			if (udpAddr == null) {
				return null;
			}
			udpClientEntity = new UdpClientEntity();

			udpClientEntity.setUdpSocket(socket);
			udpClientEntity.setUdpAddr(udpAddr);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (udpClientEntity == null && socket != null) {
				socket.close();
			}
		}
		return udpClientEntity;
	}

	public ServerMessage sendTcpMessage(ServerMessage reqMsg) {
		ServerMessage serverMsg = null;
		Socket tcpSocket = null;
		if (reqMsg instanceof PhoneRegistReq) {
			setSessionID(0L);
		}

		OutputStream output = null;
		InputStream input = null;
		try {
			tcpSocket = new Socket(URL, TCP_PORT);
			tcpSocket.setSoTimeout(TCP_TIMEOUT);

			output = tcpSocket.getOutputStream();

			reqMsg.setMsgId(getServerMessageId(reqMsg.getClass()));
			reqMsg.setSessionId(sessionID);
			Logger.log("send msg:%s", reqMsg.toString());
			byte[] msgData = getSendData(reqMsg);
			if (msgData == null) { // encode错误
				return null;
			}
			output.write(msgData, 0, msgData.length);
			input = tcpSocket.getInputStream();

			byte[] tmpBuf = new byte[1024];
			byte[] dataBuf = new byte[1024 * 100];
			// the message header is 17 bytes long
			int tmpLen = input.read(tmpBuf, 0, 17);
			if (tmpLen != 17) {
				Logger.log("Receive tcp msg header, expect size:%d, real size:%d",
						17, tmpLen);
				return null;
			}
			int bodySize = MessageCodec.preDecodeServerMessageBodySize(tmpBuf, 0, 17);
			if (bodySize < 0 || bodySize + 17 > dataBuf.length) {
				Logger.log("Decode tmp msg header, bodySize error:%d", bodySize);
				return null;
			}
			int msgSize = bodySize + 17;
			System.arraycopy(tmpBuf, 0, dataBuf, 0, 17);
			int dataLen = 17;
			while (dataLen < msgSize) {
				tmpLen = input.read(tmpBuf, 0, Math.min(msgSize - dataLen, tmpBuf.length));
				if (tmpLen < 0) {
					return null;
				}
				System.arraycopy(tmpBuf, 0, dataBuf, dataLen, tmpLen);
				dataLen += tmpLen;
			}
			serverMsg = MessageCodec.decodeServerMessage(dataBuf, 0, dataLen);
			Logger.log("receive tcp msg:%s", String.valueOf(serverMsg));
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (tcpSocket != null) {
				try {
					tcpSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return serverMsg;
	}

	public MPlanetMessage sendHttpMessage(String apiUrl, HttpMessage reqMsg) {
		HttpPost requst = new HttpPost(apiUrl);
		if (reqMsg instanceof TrackReportReq) {
			((TrackReportReq) reqMsg).setSession(String.valueOf(sessionID));
		}
		try {
			String entityData = MessageCodec.encodeHttpMessage(reqMsg);

			StringEntity entity = new StringEntity(entityData);
			requst.setEntity(entity);

			HttpResponse response = new DefaultHttpClient().execute(requst);

			if (response.getStatusLine().getStatusCode() == 200) {
				String data = EntityUtils.toString(response.getEntity(), "UTF-8");
				return MessageCodec.decodeHttpMessage(data);
			}
		} catch (UnsupportedEncodingException e) {

		} catch (ClientProtocolException e) {

		} catch (ParseException e) {

		} catch (IOException e) {

		}
		return null;
	}

	@Override
	public void start() {
		super.start();
		maintainThread.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	public long getSessionID() {
		return sessionID;
	}

	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isAutoLogin() {
		return this.autoLogin;
	}

	/**
	 * 通过电话号码和密码登陆。
	 */
	public void login(String userName, String password) {
		login(userName, password, false);
	}

	/**
	 * 通过电话号码和密码登陆并设置自动登陆标记。
	 */
	public void login(String userName, String password, boolean autoLogin) {
		setMaintainState(MaintainStates.DisStartState);
		setPhone(userName);
		setPasswd(password);
		setAutoLogin(autoLogin);
		setMaintainState(MaintainStates.DisLoginState);
	}

	public void logout() {
		setMaintainState(MaintainStates.DisStartState);
		setPhone(null);
		setPasswd(null);
	}

	private LoginRet doLogin() {
		LoginRet ret;
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(passwd)) {
			Logger.log("User info is empty, phone:%s, passwd:%s", phone, passwd);
			ret = LoginRet.REJECT;
		} else {
			setSessionID(0L);
			if (!NetUtil.isNetworkAvailable(SDKInitializer.getContext())) {
				ret = LoginRet.NO_RSP;
			} else {
				try {
					if (this.initializeUdp() == false) {
						ret = LoginRet.NO_RSP;
					} else {
						setReady(true);

						PhoneLoginReq loginReq = new PhoneLoginReq(phone, passwd);
						PhoneLoginRsp rsp = (PhoneLoginRsp) this.sendRequest(loginReq);
						if (rsp == null) {
							ret = LoginRet.NO_RSP;
						} else {
							if (rsp.getResult() == 0) {
								sessionID = rsp.getSessionId();
								ret = LoginRet.SUCCEED;
							} else {
								ret = LoginRet.REJECT;
							}
						}
					}
				} catch (ClassCastException ex) {
					ex.printStackTrace();
					ret = LoginRet.REJECT;
				}
			}
		}
		return ret;
	}

	/**
	 * Sends a request on its own UDP socket with session id 0, for use before login.
	 */
	public ServerResponseMessage sendRequestUnLogin(ServerRequestMessage req) {
		ServerResponseMessage rspMsg = null;
		ServerMessage tmpMsg = null;

		UdpClientEntity clientEntity = ServerClient.createUdpClientEntity();
		if (clientEntity == null) {
			return null;
		}
		try {
			req.setSessionId(0L);
			for (int seqNum = 0; seqNum < 3; seqNum++) {

				req.setSeqNum(seqNum);
				boolean ok = ServerClient.sendMessage(clientEntity.getUdpSocket(),
						clientEntity.getUdpAddr(), req);

				if (ok == false) {
					return null;
				} else {
					tmpMsg = recvMessage(clientEntity.getUdpSocket());

					if (tmpMsg != null) {
						Logger.log("recv %s(rspSeqNum:%d)", tmpMsg.toString(),
								tmpMsg.getSeqNum());
					}
					if (tmpMsg == null) {
						continue;
					} else if (tmpMsg instanceof ServerResponseMessage) {
						rspMsg = (ServerResponseMessage) tmpMsg;
						break;
					} else {
						return null;
					}
				}
			}
		} finally {
			if (clientEntity != null) {
				clientEntity.getUdpSocket().close();
			}
		}
		return rspMsg;
	}

	private boolean heartBeat() {
		boolean ok = false;
		try {
			long begTime = System.currentTimeMillis();

			HeartBeatReq heartBeatReq = new HeartBeatReq();
			ServerGenRsp genRsp = (ServerGenRsp) sendRequest(heartBeatReq);

			long endTime = System.currentTimeMillis();
			Logger.log("heartbeat time:%dms, %s", (endTime - begTime),
					(genRsp != null ? "receive rsp" : "wait rsp timeout"));

			if (genRsp != null && genRsp.getResult() == 0) {
				ok = true;
			}
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
		return ok;
	}

	@Override
	public ConnectionState getConnState() {
		return this.maintainThread.getMaintainState().getConnState();
	}

	public void setMaintainState(MaintainStates state) {
		Logger.log("server switch state from %s to %s", maintainThread.getMaintainState(),
				state);
		maintainThread.setMaintainState(state);
	}

	@Override
	public void handleMessage(MPlanetMessage msg) {
		if (msg instanceof KickNotifyReq) {
			handleKickNotifyReq((KickNotifyReq) msg);
		}
	}

	private void handleKickNotifyReq(KickNotifyReq kickNotifyReq) {
		sendResponse(kickNotifyReq, new KickNotifyRsp());
		setMaintainState(MaintainStates.KickedState);
		emitConnectionEvent(ConnectionEventProcessor.ConnectionEvent.KICKED);
	}

	class MaintainThread extends Thread {
		private MaintainStates maintainState = null;
		private int heartFailCount = 0;
		private int sleepTime = 0;

		public MaintainThread() {
			maintainState = MaintainStates.DisStartState;
		}

		public void setMaintainState(MaintainStates maintainState) {
			this.maintainState = maintainState;
		}

		public MaintainStates getMaintainState() {
			return maintainState;
		}

		public void setHeartFailCount(int heartFailCount) {
			this.heartFailCount = heartFailCount;
		}

		public int getHeartFailCount() {
			return heartFailCount;
		}

		public int increaseHeartFailCount() {
			return ++heartFailCount;
		}

		public void setSleepTime(int sleepTime) {
			this.sleepTime = sleepTime;
		}

		public int getSleepTime() {
			return sleepTime;
		}

		@Override
		public void run() {
			MaintainResult maintainResult;
			MaintainStates oldState, curState;
			while (isRunning()) {
				oldState = maintainThread.getMaintainState();
				maintainResult = oldState.process(ServerClient.this);

				curState = maintainThread.getMaintainState();
				
				if (oldState == curState) {
					setMaintainState(maintainResult.getState());
					if (maintainResult.getEvent() != null) {
						emitConnectionEvent(maintainResult.getEvent());
					}
				}
				try {
					Thread.sleep(CONN_MAINTAIN_INTERVAL);
					sleepTime += CONN_MAINTAIN_INTERVAL;
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	enum MaintainStates implements MaintainState {
		DisStartState(ConnectionState.DIS_START) {
			@Override
			public MaintainResult process(ServerClient serverClient) {
				serverClient.setReady(false);
				return new MaintainResult(this);
			}
		},

		DisLoginState(ConnectionState.DIS_LOGIN) {
			@Override
			public MaintainResult process(ServerClient serverClient) {
				return tryLogin(serverClient, false);
			}
		},

		LoginState(ConnectionState.LOGIN) {
			@Override
			public MaintainResult process(ServerClient serverClient) {
				MaintainResult maintainResult = null;
				MaintainThread maintainThread = serverClient.maintainThread;
				if (maintainThread.getSleepTime() < HEART_BEAT_INTERVAL) {

					maintainResult = new MaintainResult(this);
				} else {
	
					maintainThread.setSleepTime(0);
					// 进行HeartBeat
					boolean hbRet = serverClient.heartBeat();

					if (!hbRet) {
						if (maintainThread.increaseHeartFailCount() >= HEART_FAIL_COUNT_MAX) {
	
							Logger.error("Heartbeat fail, reset state");
	
							maintainThread.setHeartFailCount(0);
							maintainResult = new MaintainResult(OfflineState,
									ConnectionEventProcessor.ConnectionEvent.GO_OFFLINE);
						} else {
							maintainResult = new MaintainResult(this);
						}
					} else {
						Logger.log("Heartbeat ok");
						maintainThread.setHeartFailCount(0);
						maintainResult = new MaintainResult(this);
					}
				}
				return maintainResult;
			}
		},

		OfflineState(ConnectionState.OFFLINE) {
			@Override
			public MaintainResult process(ServerClient serverClient) {
				return new MaintainResult(this);
			}
		},

		KickedState(ConnectionState.KICKED) {
			@Override
			public MaintainResult process(ServerClient serverClient) {
				return new MaintainResult(this);
			}
		};

		private ConnectionState connState;

		private MaintainStates(ConnectionState connState) {
			setConnState(connState);
		}

		public ConnectionState getConnState() {
			return connState;
		}

		public void setConnState(ConnectionState connState) {
			this.connState = connState;
		}

		public MaintainResult tryLogin(ServerClient serverClient, boolean silent) {
			MaintainResult maintainResult;
			MaintainThread maintainThread = serverClient.maintainThread;
			if (maintainThread.getSleepTime() < LOGIN_INTERVAL) {
				maintainResult = new MaintainResult(this);
			} else {
				maintainThread.setSleepTime(0);

				LoginRet ret = serverClient.doLogin();
				if (ret == LoginRet.SUCCEED) {
					Logger.log("LoginState succeed, sessionId:%d", serverClient.sessionID);
					maintainResult = new MaintainResult(LoginState,
							ConnectionEventProcessor.ConnectionEvent.LOGIN_SUCCEED);
				} else {
					Logger.log("LoginState fail, ret=%s", ret.toString());
					if (!silent) {
						if (ret == LoginRet.REJECT) {
							maintainResult = new MaintainResult(DisStartState,
									ConnectionEventProcessor.ConnectionEvent.LOGIN_REJECT);
						} else {
							if (!serverClient.autoLogin) {
								maintainResult = new MaintainResult(DisStartState,
										ConnectionEventProcessor.ConnectionEvent.LOGIN_NO_RSP);
							} else {
								maintainResult = new MaintainResult(this);
							}
						}
					} else {
						maintainResult = new MaintainResult(this);
					}
				}
			}
			return maintainResult;
		}

	}

	interface MaintainState {

		public ServerClient.MaintainResult process(ServerClient serverClient);

	}

	static class MaintainResult {

		private MaintainStates state;

		private ConnectionEventProcessor.ConnectionEvent event;

		public MaintainResult(MaintainStates state, ConnectionEventProcessor.ConnectionEvent event) {
			setState(state);
			setEvent(event);
		}

		public MaintainResult(MaintainStates state) {
			setState(state);
			setEvent(null);
		}

		public void setState(MaintainStates state) {
			this.state = state;
		}

		public MaintainStates getState() {
			return state;
		}

		public void setEvent(ConnectionEventProcessor.ConnectionEvent event) {
			this.event = event;
		}

		public ConnectionEventProcessor.ConnectionEvent getEvent() {
			return event;
		}

	}

}
