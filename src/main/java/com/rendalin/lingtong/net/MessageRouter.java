/*
 * Keeps one client session with the server. A UDP socket carries the login, heartbeats and
 * replies, and messages whose TransportType is TCP each get a short TCP connection of their own.
 * The constructor picks the host, login stores the credentials and switches state, and start runs
 * the NetClient threads plus a MaintainThread. Every 100 ms that thread runs the current
 * MaintainStates step, which logs in, sends a heartbeat or just waits, and it applies the returned
 * state and event unless login, logout or a kick changed the state meanwhile. sessionID, the UDP
 * socket and address, and the paused flag are shared between the maintain thread and the senders;
 * the paused flag must be true for sendPacket to send.
 */
package com.rendalin.lingtong.net;

import android.text.TextUtils;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.NoticeMessage;
import com.rendalin.lingtong.net.packet2.PairMessage;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage;
import com.rendalin.lingtong.net.packet2.ReservedMessage;
import com.rendalin.lingtong.net.packet2.SignalMessage;
import com.rendalin.lingtong.net.packet2.TimedMessage;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.net.util.PacketCodec;
import com.rendalin.lingtong.net.util.StateListener;
import com.rendalin.lingtong.net.util.TransportType;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.util.Logger;
import com.rendalin.lingtong.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Entrance method: 1.login; 2.start
 * @see com.rendalin.lingtong.net.MessageRouter#login(String, String)
 * Don't forget call start and stop method.
 * Messages of TransportType TCP go over TCP, one connection each; all others over UDP.
 */
public class MessageRouter extends NetClient implements MessageHandler {

	/**
	 * Outcome of doLogin: NO_RSP when there is no network, no UDP setup or no reply; REJECT when
	 * both credentials are empty, the reply mode is non-zero or the reply has the wrong type;
	 * SUCCEED only for mode 0.
	 */
	public static enum LoginRet {
		NO_RSP, REJECT, SUCCEED
	}

	/**
	 * Tick of MaintainThread in milliseconds; sleepTime grows by this much per loop, and
	 * HEART_BEAT_INTERVAL and LOGIN_INTERVAL are counted against sleepTime.
	 */
	public static final int CONN_MAINTAIN_INTERVAL = 100;
	public static final int HEART_BEAT_INTERVAL = 20000;
	/**
	 * With a value of 1, the first failed heartbeat already moves LoginState to OfflineState.
	 */
	public static final int HEART_FAIL_COUNT_MAX = 1;
	public static final int LOGIN_INTERVAL = 1000;
	/**
	 * Outgoing messages carry this class-derived id in their startTime field.
	 */
	private static long getServerMessageId(Class<? extends ReflectiveMessage> classType) {
		return PacketCodec.packetIdOf(classType);
	}

	private static byte[] getSendData(ReflectiveMessage msg) {
		return PacketCodec.encode(msg);
	}

	private static final int TCP_PORT = 13250;
	public static final int TCP_TIMEOUT = 3000;
	public static final int HTTP_TIMEOUT = 10000;

	static class ConnectionHolder {
		private InetSocketAddress addr;
		private Object notification = new Object();

		public void setServerAddress(InetSocketAddress addr) {
			this.addr = addr;
		}

		public void setNotification(Object notification) {
			this.notification = notification;
		}

		public InetSocketAddress getServerAddress() {
			return this.addr;
		}

		public Object getNotifyLock() {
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

	static final int UDP_PORT = 13251;
	private static final String URL_META_DATA_TAG = "SERVER_URL";
	private static final String URL_PLACEHOLDER = "SERVER_PLACEHOLDER";
	/**
	 * Static default host; the constructor overwrites it, so the last router built decides the
	 * host for all of them.
	 */
	static String URL = "svr.example";

	private static final int RESOLVE_TIMEOUT = 2000;

	private DatagramSocket udpSocket;

	private InetSocketAddress udpAddr;

	/**
	 * Zero until a login succeeds; every outgoing message carries it in its endTime field.
	 */
	private long sessionID = 0;

	private String phone = null;
	private String passwd = null;
	private boolean autoLogin = false;

	private MaintainThread maintainThread = new MaintainThread();

	public MessageRouter() {
		// The manifest value wins unless it is empty or still equals URL_PLACEHOLDER.
		String targetUrl = CommonUtils.getMetaData(App.getAppContext(), URL_META_DATA_TAG);
		if (TextUtils.isEmpty(targetUrl)
				|| TextUtils.equals(targetUrl, URL_PLACEHOLDER)) {
			targetUrl = URL;
		}
		URL = targetUrl;

		// Kick notices from the server arrive through handle.
		registerHandler(SignalMessage.class, this);

		setMaintainState(MaintainStates.DisStartState);
	}

	@Override
	public synchronized boolean sendPacket(Packet msg) {
		boolean ok = false;
		// The paused flag acts as a ready flag here: doLogin sets it true once the UDP socket
		// exists, and DisStartState clears it on every tick, so sends outside a login return
		// false.
		if (isPaused() == false) {
			Logger.info("not ready, cancel sending message %s", msg);
		} else if (!(msg instanceof ReflectiveMessage)) {
			Logger.info("%s shouldn't send to me", msg.getClass().getName());
		} else {

			ReflectiveMessage serverMsg = (ReflectiveMessage) msg;
			serverMsg.setEndTime(sessionID);

			ok = MessageRouter.sendMessage(this.udpSocket, this.udpAddr, serverMsg);
		}

		return ok;

	}

	private static boolean sendMessage(DatagramSocket udpSocket,
			InetSocketAddress udpAddr, ReflectiveMessage serverMsg) {
		boolean ok = false;
		long msgId = getServerMessageId(serverMsg.getClass());
		serverMsg.setStartTime(msgId);

		byte[] msgData = getSendData(serverMsg);
		Logger.info("send msg: %s", serverMsg.toString());
		if (msgData == null) {
			Logger.info("Encode %s fail", serverMsg.getClass().getName());
		} else {
			try {
				DatagramPacket sendPacket = new DatagramPacket(msgData,
						msgData.length, udpAddr);

				// A failed send is printed and reported as false, never thrown to the caller.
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
	public boolean sendResponse(BaseMessage req, LongBaseMessage rsp) {
		// Copies the request's deadline into the reply's count, then sends through sendPacket, so
		// the reply obeys the same readiness and session rules.
		rsp.setCount(req.getDeadline());

		return sendPacket(rsp);
	}

	@Override
	public Packet receivePacket(long waitTime) {
		// waitTime is not used; the wait is bounded by the socket timeout, RESOLVE_TIMEOUT (2000
		// ms), set when the socket was created.
		return recvMessage(udpSocket);
	}

	public static ReflectiveMessage recvMessage(DatagramSocket udpSocket) {
		ReflectiveMessage serverMsg = null;
		// 1550 bytes per datagram; DatagramSocket drops any bytes beyond the buffer.
		byte[] recvBuf = new byte[1550];
		if (udpSocket.isClosed() == false) {
			try {
				DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
				// Receives again until a packet with a source address arrives.
				do {
					udpSocket.receive(recvPacket);
				} while (recvPacket.getAddress() == null);

				if (recvPacket != null) {
					serverMsg = PacketCodec.decodePacket(recvBuf,
							recvPacket.getOffset(), recvPacket.getLength() > 0 ? recvPacket
									.getLength() - 1 : 0);
				}
			} catch (SocketTimeoutException ex) {
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Null when the socket is closed, the receive times out, decoding yields nothing, or any
		// other exception occurs.
		return serverMsg;
	}

	/**
	 * 目前使用的是阻塞方式，最好改为非阻塞的方式
	 */
	private static InetSocketAddress getAddr() {
		final ConnectionHolder addrResult = new ConnectionHolder();
		Object notification = addrResult.getNotifyLock();
		synchronized (notification) {

			try {
				// The resolver is started while the lock is held, so a notify it makes under that
				// lock cannot come before wait releases it.
				new ResolveThread(addrResult).start();
				// Waits at most 2000 ms; the address is then whatever the holder contains, or
				// null.
				notification.wait(RESOLVE_TIMEOUT);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		InetSocketAddress addr = addrResult.getServerAddress();
		if (addr == null) {
			Logger.errorFormat("look up ip for domain(%s) timeout", URL);
		}

		return addr;
	}

	/**
	 * It may take a long time for UDP create, so it must be executed in an new thread.
	 */
	public boolean initializeUdp() {
		boolean ok = false;
		// The old socket is closed first; if setup then fails, udpSocket still refers to that
		// closed socket and the method returns false.
		if (udpSocket != null) {
			udpSocket.close();
		}
		UdpClientEntity udpClientEntity = MessageRouter.createUdpClientEntity();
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
			// This timeout also bounds every later receive on the socket, including those in
			// recvMessage.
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
			// Runs on every exit, including the early return for a null address, so a socket is
			// closed unless it was handed out.
			if (udpClientEntity == null && socket != null) {
				socket.close();
			}
		}
		return udpClientEntity;
	}

	public ReflectiveMessage sendTcpMessage(ReflectiveMessage reqMsg) {
		ReflectiveMessage serverMsg = null;
		Socket tcpSocket = null;
		if (reqMsg instanceof RegisterMessage) {
			// A RegisterMessage always goes out with session id 0.
			setSessionID(0L);
		}

		OutputStream output = null;
		InputStream input = null;
		try {
			tcpSocket = new Socket(URL, TCP_PORT);
			// Only reads are bounded by the 3000 ms timeout; the constructor's connect has no
			// explicit timeout.
			tcpSocket.setSoTimeout(TCP_TIMEOUT);

			output = tcpSocket.getOutputStream();

			reqMsg.setStartTime(getServerMessageId(reqMsg.getClass()));
			reqMsg.setEndTime(sessionID);
			Logger.info("send msg:%s", reqMsg.toString());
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
				Logger.info("Receive tcp msg header, expect size:%d, real size:%d",
						17, tmpLen);
				return null;
			}
			// Example: bodySize 300 gives msgSize 317, and the loop then reads min(317 - 17, 1024)
			// = 300 more bytes. Bodies larger than 102400 - 17 are refused.
			int bodySize = PacketCodec.readLength(tmpBuf, 0, 17);
			if (bodySize < 0 || bodySize + 17 > dataBuf.length) {
				Logger.info("Decode tmp msg header, bodySize error:%d", bodySize);
				return null;
			}
			int msgSize = bodySize + 17;
			System.arraycopy(tmpBuf, 0, dataBuf, 0, 17);
			int dataLen = 17;
			while (dataLen < msgSize) {
				tmpLen = input.read(tmpBuf, 0, Math.min(msgSize - dataLen, tmpBuf.length));
				// The peer closed the stream before the full body arrived.
				if (tmpLen < 0) {
					return null;
				}
				System.arraycopy(tmpBuf, 0, dataBuf, dataLen, tmpLen);
				dataLen += tmpLen;
			}
			serverMsg = PacketCodec.decodePacket(dataBuf, 0, dataLen);
			Logger.info("receive tcp msg:%s", String.valueOf(serverMsg));
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Input, output and socket are each closed on every path, including the early null
			// returns.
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

	public void start() {
		// Starts the NetClient threads and then the maintain thread; a Thread can be started only
		// once, so a second call on the same router throws IllegalThreadStateException.
		super.startThreads();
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
		// The credentials are written between the two state changes. DisLoginState then makes the
		// maintain thread log in once its sleepTime reaches LOGIN_INTERVAL.
		setMaintainState(MaintainStates.DisStartState);
		setPhone(userName);
		setPasswd(password);
		setAutoLogin(autoLogin);
		setMaintainState(MaintainStates.DisLoginState);
	}

	public void logout() {
		// Returns to idle and clears the credentials; the autoLogin flag is left as it is.
		setMaintainState(MaintainStates.DisStartState);
		setPhone(null);
		setPasswd(null);
	}

	private LoginRet doLogin() {
		LoginRet ret;
		// Rejects only when both values are empty; a single empty value still goes to the server.
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(passwd)) {
			Logger.info("User info is empty, phone:%s, passwd:%s", phone, passwd);
			ret = LoginRet.REJECT;
		} else {
			// The session is cleared before anything else, so a failed attempt leaves sessionID at
			// 0.
			setSessionID(0L);
			if (!NetworkUtil.isNetworkAvailable()) {
				ret = LoginRet.NO_RSP;
			} else {
				try {
					// Resolves the host and rebuilds the socket, which can block for about
					// RESOLVE_TIMEOUT.
					if (this.initializeUdp() == false) {
						ret = LoginRet.NO_RSP;
					} else {
						// Must come before sendRequest, because sendPacket refuses to send while
						// the flag is false.
						setPaused(true);

						PairMessage loginReq = new PairMessage(phone, passwd);
						TimedMessage rsp = (TimedMessage) this.sendRequest(loginReq);
						if (rsp == null) {
							ret = LoginRet.NO_RSP;
						} else {
							if (rsp.getMode() == 0) {
								// The session id comes from the reply's endTime.
								sessionID = rsp.getEndTime();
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
	public LongBaseMessage sendRequestUnLogin(BaseMessage req) {
		LongBaseMessage rspMsg = null;
		ReflectiveMessage tmpMsg = null;

		// TCP-type messages skip the UDP retries and use a connection of their own.
		if (TransportType.fromMessage(req) == TransportType.TCP) {
			return (LongBaseMessage) sendTcpMessage(req);
		}
		// Uses a temporary socket instead of the router's, so this works before login.
		UdpClientEntity clientEntity = MessageRouter.createUdpClientEntity();
		if (clientEntity == null) {
			return null;
		}
		try {
			req.setEndTime(0L);
			// Up to three tries with sequence numbers 0, 1 and 2; each receive waits up to 2000
			// ms, about 6 s in the worst case.
			for (int seqNum = 0; seqNum < 3; seqNum++) {

				req.setSequence(seqNum);
				boolean ok = MessageRouter.sendMessage(clientEntity.getUdpSocket(),
						clientEntity.getUdpAddr(), req);

				if (ok == false) {
					return null;
				} else {
					tmpMsg = recvMessage(clientEntity.getUdpSocket());

					if (tmpMsg != null) {
						Logger.info("recv %s(rspSeqNum:%d)", tmpMsg.toString(),
								tmpMsg.getSequence());
					}
					// A timeout retries, a LongBaseMessage ends the loop, and any other message
					// type gives up with null.
					if (tmpMsg == null) {
						continue;
					} else if (tmpMsg instanceof LongBaseMessage) {
						rspMsg = (LongBaseMessage) tmpMsg;
						break;
					} else {
						return null;
					}
				}
			}
		} finally {
			if (clientEntity != null) {
				// The temporary socket is always closed, on success and on failure.
				clientEntity.getUdpSocket().close();
			}
		}
		return rspMsg;
	}

	private boolean heartBeat() {
		boolean ok = false;
		try {
			long begTime = System.currentTimeMillis();

			NoticeMessage heartBeatReq = new NoticeMessage();
			CountMessage genRsp = (CountMessage) sendRequest(heartBeatReq);

			long endTime = System.currentTimeMillis();
			Logger.info("heartbeat time:%dms, %s", (endTime - begTime),
					(genRsp != null ? "receive rsp" : "wait rsp timeout"));

			// Success needs a CountMessage reply whose kind3 is 0; no reply or a reply of another
			// type counts as failure.
			if (genRsp != null && genRsp.getKind3() == 0) {
				ok = true;
			}
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
		return ok;
	}

	/**
	 * Sends the request and waits for its reply (see NetClient.sendRequest); a message of
	 * TransportType TCP goes on its own TCP connection instead.
	 */
	@Override
	public ReflectiveMessage sendRequest(Packet req) {
		// Only BaseMessage requests can take the TCP route; all others, and non-TCP BaseMessages,
		// use the inherited request path over UDP.
		if (req instanceof BaseMessage
				&& TransportType.fromMessage((BaseMessage) req) == TransportType.TCP) {
			return sendTcpMessage((BaseMessage) req);
		}
		return (ReflectiveMessage) super.sendRequest(req);
	}

	@Override
	public ConnState getState() {
		// Each MaintainStates constant maps to one fixed ConnState.
		return this.maintainThread.getMaintainState().getConnState();
	}

	public void setMaintainState(MaintainStates state) {
		Logger.info("server switch state from %s to %s", maintainThread.getMaintainState(),
				state);
		maintainThread.setMaintainState(state);
	}

	@Override
	public void handle(Packet msg) {
		// Only SignalMessage is registered to this handler.
		if (msg instanceof SignalMessage) {
			handleKickNotifyReq((SignalMessage) msg);
		}
	}

	private void handleKickNotifyReq(SignalMessage kickNotifyReq) {
		// The response goes out before the state switch while the paused flag is still true;
		// KickedState never clears that flag.
		sendResponse(kickNotifyReq, new ReservedMessage());
		setMaintainState(MaintainStates.KickedState);
		emitEvent(StateListener.StateEvent.KICKED);
	}

	/**
	 * The background loop that drives the MaintainStates machine; sleepTime and heartFailCount
	 * belong to it and are also read and reset by the state steps.
	 */
	class MaintainThread extends Thread {
		private MaintainStates maintainState = null;
		private int heartFailCount = 0;
		/**
		 * Milliseconds slept since the last login attempt or heartbeat.
		 */
		private int sleepTime = 0;

		public MaintainThread() {
			maintainState = MaintainStates.DisStartState;
		}

		/**
		 * Synchronized on this thread object, the same monitor as the compare-and-apply block in
		 * run, so an outside change cannot land between that check and the apply.
		 */
		public synchronized void setMaintainState(MaintainStates maintainState) {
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
				// Runs outside the lock, because a step can block for seconds on the network.
				maintainResult = oldState.process(MessageRouter.this);

				// a state set meanwhile (login, logout, kick) wins over this result
				synchronized (this) {
					curState = maintainThread.getMaintainState();

					// When login, logout or a kick replaced the state during process, that result
					// and its event are discarded.
					if (oldState == curState) {
						setMaintainState(maintainResult.getState());
						if (maintainResult.getEvent() != null) {
							emitEvent(maintainResult.getEvent());
						}
					}
				}
				try {
					Thread.sleep(CONN_MAINTAIN_INTERVAL);
					// sleepTime grows only when the sleep was not interrupted.
					sleepTime += CONN_MAINTAIN_INTERVAL;
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	enum MaintainStates implements MaintainState {
		DisStartState(ConnState.DIS_START) {
			@Override
			public MaintainResult process(MessageRouter serverClient) {
				// Clears the paused flag on every tick while idle, which stops sendPacket.
				serverClient.setPaused(false);
				return new MaintainResult(this);
			}
		},

		DisLoginState(ConnState.DIS_LOGIN) {
			@Override
			public MaintainResult process(MessageRouter serverClient) {
				return tryLogin(serverClient, false);
			}
		},

		LoginState(ConnState.LOGIN) {
			@Override
			public MaintainResult process(MessageRouter serverClient) {
				MaintainResult maintainResult = null;
				MaintainThread maintainThread = serverClient.maintainThread;
				// Example: after about 200 ticks of 100 ms, sleepTime reaches 20000 and a
				// heartbeat is sent; otherwise the state is kept.
				if (maintainThread.getSleepTime() < HEART_BEAT_INTERVAL) {

					maintainResult = new MaintainResult(this);
				} else {
	
					maintainThread.setSleepTime(0);
					// 进行HeartBeat
					boolean hbRet = serverClient.heartBeat();

					if (!hbRet) {
						// With HEART_FAIL_COUNT_MAX at 1, the first failure resets the count and
						// goes offline with GO_OFFLINE.
						if (maintainThread.increaseHeartFailCount() >= HEART_FAIL_COUNT_MAX) {
	
							Logger.error("Heartbeat fail, reset state");
	
							maintainThread.setHeartFailCount(0);
							maintainResult = new MaintainResult(OfflineState,
									StateListener.StateEvent.GO_OFFLINE);
						} else {
							maintainResult = new MaintainResult(this);
						}
					} else {
						Logger.info("Heartbeat ok");
						maintainThread.setHeartFailCount(0);
						maintainResult = new MaintainResult(this);
					}
				}
				return maintainResult;
			}
		},

		/**
		 * Offline and kicked are final for this machine; only an outside setMaintainState, for
		 * example from login, leaves them.
		 */
		OfflineState(ConnState.OFFLINE) {
			@Override
			public MaintainResult process(MessageRouter serverClient) {
				return new MaintainResult(this);
			}
		},

		KickedState(ConnState.KICKED) {
			@Override
			public MaintainResult process(MessageRouter serverClient) {
				return new MaintainResult(this);
			}
		};

		private ConnState connState;

		private MaintainStates(ConnState connState) {
			setConnState(connState);
		}

		public ConnState getConnState() {
			return connState;
		}

		public void setConnState(ConnState connState) {
			this.connState = connState;
		}

		public MaintainResult tryLogin(MessageRouter serverClient, boolean silent) {
			MaintainResult maintainResult;
			MaintainThread maintainThread = serverClient.maintainThread;
			// sleepTime is not reset on a state change, so if it already exceeds 1000 ms when
			// DisLoginState is entered, the login happens on the next tick.
			if (maintainThread.getSleepTime() < LOGIN_INTERVAL) {
				maintainResult = new MaintainResult(this);
			} else {
				maintainThread.setSleepTime(0);

				LoginRet ret = serverClient.doLogin();
				if (ret == LoginRet.SUCCEED) {
					Logger.info("LoginState succeed, sessionId:%d", serverClient.sessionID);
					maintainResult = new MaintainResult(LoginState,
							StateListener.StateEvent.LOGIN_SUCCEED);
				} else {
					Logger.info("LoginState fail, ret=%s", ret.toString());
					if (!silent) {
						// A rejection always ends in DisStartState with LOGIN_REJECT. With no
						// reply, autoLogin keeps retrying every LOGIN_INTERVAL; without autoLogin
						// the attempt ends in DisStartState with LOGIN_NO_RSP.
						if (ret == LoginRet.REJECT) {
							maintainResult = new MaintainResult(DisStartState,
									StateListener.StateEvent.LOGIN_REJECT);
						} else {
							if (!serverClient.autoLogin) {
								maintainResult = new MaintainResult(DisStartState,
										StateListener.StateEvent.LOGIN_NO_RSP);
							} else {
								maintainResult = new MaintainResult(this);
							}
						}
					} else {
						// In silent mode any failure just keeps the state, and no event is
						// emitted.
						maintainResult = new MaintainResult(this);
					}
				}
			}
			return maintainResult;
		}

	}

	interface MaintainState {

		public MessageRouter.MaintainResult process(MessageRouter serverClient);

	}

	/**
	 * The next state and an optional event; a null event means the run loop emits nothing.
	 */
	static class MaintainResult {

		private MaintainStates state;

		private StateListener.StateEvent event;

		public MaintainResult(MaintainStates state, StateListener.StateEvent event) {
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

		public void setEvent(StateListener.StateEvent event) {
			this.event = event;
		}

		public StateListener.StateEvent getEvent() {
			return event;
		}

	}

}
