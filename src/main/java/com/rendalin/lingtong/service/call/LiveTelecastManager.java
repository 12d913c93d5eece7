/*
 * Runs one live telecast at a time for the whole process through the LiveTelecastState machine. It
 * combines calls made by the local side (start, join, cancel, stop watching) with packets that
 * MessageRouter delivers to handle. Every state change happens under stateLock. The start, join
 * and two handle methods each begin with transitionState from an expected state, so an overlapping
 * second operation gets code -2. Long operations send a request and then block on waitLock until a
 * handler thread stores the peer's start request or the server's confirmation and calls notify, up
 * to WAIT_TIMEOUT. Cancelling resets the state to IDLE; the blocked thread then sees this through
 * checkState, which throws, and its finally block settles the final state.
 */
package com.rendalin.lingtong.service.call;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.AccountPairMessage;
import com.rendalin.lingtong.net.packet2.ByteOnlyMessage;
import com.rendalin.lingtong.net.packet2.ConfigMessage;
import com.rendalin.lingtong.net.packet2.FlagRecord;
import com.rendalin.lingtong.net.packet2.LevelMessage;
import com.rendalin.lingtong.net.packet2.PrioritizedDescriptionMessage;
import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.net.packet2.SmallFlagMessage;
import com.rendalin.lingtong.net.packet2.SmallValueMessage;
import com.rendalin.lingtong.net.packet2.StatusNoteMessage;
import com.rendalin.lingtong.net.message.LongByteMessage;
import com.rendalin.lingtong.net.message.NameMessage;
import com.rendalin.lingtong.net.message.ShortTextMessage;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PlaybackRequest;
import com.rendalin.lingtong.service.config.ServerRequest;
import com.rendalin.lingtong.service.config.SessionRequest;
import com.rendalin.lingtong.service.config.ViewRequest;
import com.rendalin.lingtong.service.event.PlainEvent;
import com.rendalin.lingtong.service.event.SingleTermEvent;
import com.rendalin.lingtong.service.event.TermAccountEvent;
import com.rendalin.lingtong.service.result.ItemBase;
import com.rendalin.lingtong.service.result.MessageHolder;
import com.rendalin.lingtong.service.result.DisplayMessageResult;
import com.rendalin.lingtong.service.result.ResultBase;
import com.rendalin.lingtong.service.result.StatusResult;
import com.rendalin.lingtong.service.result.TextResult;
import com.rendalin.lingtong.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class LiveTelecastManager
        implements MessageHandler {
    /**
     * Milliseconds. The waits below use it.
     */
    public static final int WAIT_TIMEOUT = 20000;
    /**
     * Passed to waitForLogin in handleStartLiveTelecast, so logging in to the terminal gets at
     * most ten seconds.
     */
    public static final int LOGIN_TIMEOUT = 10000;
    /**
     * Created eagerly; callers and handler threads all share this one instance and its fields.
     */
    private static LiveTelecastManager instance = new LiveTelecastManager();
    /**
     * Guards state, peerId and telecastId. It must stay reentrant, because the finally blocks hold
     * it while calling checkState and resetLiveTelecast, which lock it again.
     */
    private ReentrantLock stateLock = new ReentrantLock();
    private LiveTelecastState state = LiveTelecastState.IDLE;
    /**
     * Set by joinLiveTelecast to the requested name, and by runStartLiveTelecast (type 0) to the
     * local account. During a join, a start request is accepted only when its nickname equals this
     * value.
     */
    private String peerId = null;
    /**
     * Set only for type 0 starts. It is matched against a confirmation's name and a stop notice's
     * text, and it is sent in the NameMessage when an active telecast is cancelled.
     */
    private String telecastId = null;
    /**
     * Monitor for both handoffs. A handler thread stores a pending message and calls notify while
     * holding it, and the waiting thread checks and waits while holding it, so a message that
     * arrives before the wait is not lost.
     */
    private Object waitLock = new Object();
    /**
     * Peer start request handed from onStartLiveTelecastRequest to a blocked joinLiveTelecast;
     * null means none has arrived yet.
     */
    private ProfileMessage pendingStartRequest = null;
    /**
     * Server confirmation handed from onLiveTelecastConfirm to a blocked runStartLiveTelecast;
     * null means none has arrived yet.
     */
    private ConfigMessage pendingConfirm = null;

    private LiveTelecastManager() {
    }

    public static LiveTelecastManager getInstance() {
        return instance;
    }

    public LiveTelecastState getState() {
        return state;
    }

    /**
     * Subscribes this handler to start requests, confirmations and join requests; handle
     * dispatches each one by its runtime type.
     */
    public void registerHandlers(MessageRouter eventBus) {
        eventBus.registerHandler(ProfileMessage.class, this);
        eventBus.registerHandler(ConfigMessage.class, this);
        eventBus.registerHandler(AccountPairMessage.class, this);
    }

    /**
     * Only valid from IDLE; otherwise the result carries -2 and nothing is sent.
     */
    public MessageHolder startLiveTelecast(SessionRequest request) {
        MessageHolder result = new MessageHolder();
        if (!transitionState(LiveTelecastState.IDLE, LiveTelecastState.START_LIVE_TELECAST, result)) return result;
        runStartLiveTelecast(request, result);
        return result;
    }

    /**
     * Second half of accepting a start request. It is called after onStartLiveTelecastRequest has
     * moved the state to RECEIVE_START_LIVE_TELECAST, either by an outside caller or nested inside
     * joinLiveTelecast. Because result is one shared object, codes set in the finally block still
     * reach the caller after an early return in the try.
     */
    public ResultBase handleStartLiveTelecast(PlaybackRequest request) {
        ResultBase result = new ResultBase();
        if (!transitionState(LiveTelecastState.RECEIVE_START_LIVE_TELECAST, LiveTelecastState.HANDLE_START_LIVE_TELECAST, result))
            return result;

        ServiceHub hub = ServiceHub.getInstance();
        MessageRouter mbus = hub.getEventBus();

        ProfileMessage config = request.getOptions();
        FlagRecord packet = request.getPacket();
        try {
            // A non-zero quality skips the terminal login and returns code 0. The finally block
            // still sends the packet, and because quality is non-zero it then resets the state to
            // IDLE.
            if (request.getQuality() != 0) {
                result.setCode((byte) 0);
                return result;
            }

            // Describes the peer terminal to connect to: not bound, identified by the region from
            // the start request, under the local login account.
            DeviceStatus term = new DeviceStatus();
            term.setBindState(DeviceStatus.BindState.NOT_BIND);
            term.setUid(config.getRegion());
            term.setUserName(hub.getLoginSession().getAccount());

            NetConnection conn = hub.getConnection(term);
            // Aborts before the login wait if the telecast was cancelled while the connection was
            // being set up.
            checkState(result);

            boolean successful = conn.waitForLogin(LOGIN_TIMEOUT);
            if (!successful) {
                Logger.info("login to terminal timeout", new Object[0]);
                // The flag travels in the packet to the server, and the same value goes into the
                // local result.
                packet.setFlag((byte) 11);
                result.setCode((byte) 11);
                return result;
            }

            checkState(result);
            packet.setFlag((byte) 0);
            Logger.info("login to terminal succeed", new Object[0]);
        } catch (IllegalStateException e) {
            // Reached only from checkState, which has already set USER_INTERRUPT; flag 4 tells the
            // server the start did not complete.
            packet.setFlag((byte) 4);
            return result;
        } finally {
            // Report the outcome to the server and settle the state
            Packet response = mbus.sendRequest(packet);
            // A LevelMessage with level 0 keeps the local code. A non-zero level replaces it, and
            // any other reply type forces code 4.
            if ((response instanceof LevelMessage)) {
                LevelMessage levelMessage = (LevelMessage) response;
                if (levelMessage.getLevel() != 0)
                    result.setCode(levelMessage.getLevel());
            } else {
                result.setCode((byte) 4);
            }

            try {
                this.stateLock.lock();
                checkState(result);
                // Success means quality 0 and code 0, which leads to WATCHING_LIVE_TELECAST.
                // Otherwise the telecast is torn down, and in HANDLE_START_LIVE_TELECAST that
                // closes the connection.
                if ((request.getQuality() == 0) && (result.getCode() == 0)) {
                    this.state = LiveTelecastState.WATCHING_LIVE_TELECAST;
                } else if (this.state != LiveTelecastState.IDLE) {
                    resetLiveTelecast(true);
                }
                // Skipped when checkState throws just above, so a cancelled start leaves the IDs
                // as they were.
                clearTelecastIds();
                Logger.info("Finish starting live telecast, state:%s", new Object[]{this.state});
            } catch (IllegalStateException ex) {
                Logger.info("Livetelecast is interrupted by user", new Object[0]);
            } finally {
                this.stateLock.unlock();
            }
        }
        return result;
    }

    /**
     * Asks to watch another side's telecast, then waits for that side's start request and accepts
     * it through handleStartLiveTelecast. The state goes JOIN, then RECEIVE_START (set by the
     * handler thread), then HANDLE_START, then WATCHING.
     */
    public TextResult joinLiveTelecast(ViewRequest request) {
        TextResult result = new TextResult();
        if (!transitionState(LiveTelecastState.IDLE, LiveTelecastState.JOIN_LIVE_TELECAST, result)) return result;

        ServiceHub hub = ServiceHub.getInstance();
        MessageRouter bus = hub.getEventBus();
        try {
            try {
                // Clears any earlier start request so that only one arriving after this request
                // can end the wait.
                this.pendingStartRequest = null;
                this.stateLock.lock();
                this.peerId = request.getName();
            } finally {
                this.stateLock.unlock();
            }

            Packet response = bus.sendRequest(request.getPacket());
            // 81 marks a reply of the wrong type, the same code runStartLiveTelecast uses.
            if (!(response instanceof StatusNoteMessage)) {
                result.setCode((byte) 81);
                return result;
            }
            StatusNoteMessage status = (StatusNoteMessage) response;
            if (status.getStatus() != 0) {
                result.setCode(status.getStatus());
                return result;
            }
            result.setText(status.getNote());
            checkState(result);
            // Wait for the peer's start request to arrive
            synchronized (this.waitLock) {
                try {
                    // Waits up to WAIT_TIMEOUT, unless it already came.
                    if (this.pendingStartRequest == null) this.waitLock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; a still-null request is then treated
                    // as a timeout.
                    e.printStackTrace();
                }
            }
            checkState(result);

            if (this.pendingStartRequest == null) {
                result.setCode(CallStatus.WAIT_INVITE_TIMEOUT);
                return result;
            }
            // A start request whose level is 1 ends the join with code 4 instead of being
            // accepted.
            if (this.pendingStartRequest.getLevel() == 1) {
                result.setCode((byte) 4);
                return result;
            }

            checkState(result);
            // The state is already RECEIVE_START_LIVE_TELECAST at this point, because
            // onStartLiveTelecastRequest moved it when it stored the request. That lets the nested
            // transitionState succeed.
            PlaybackRequest startRequest = new PlaybackRequest();
            startRequest.setSurface(request.getSurface());
            startRequest.setQuality((byte) 0);
            startRequest.setOptions(this.pendingStartRequest);
            result.setCode(handleStartLiveTelecast(startRequest).getCode());
        } catch (IllegalStateException e) {
        } finally {
            try {
                this.stateLock.lock();
                // Re-checks only on success, so a join that looked fine but was cancelled
                // meanwhile reports USER_INTERRUPT. A failed join resets any state the nested call
                // left behind.
                if (result.getCode() == 0) {
                    checkState(result);
                }
                if ((result.getCode() != 0) && (this.state != LiveTelecastState.IDLE))
                    resetLiveTelecast(true);
                Logger.info("Finish joining live telecast, state:%s", new Object[]{this.state});
            } catch (IllegalStateException ex) {
                Logger.info("Livetelecast is interrupted by user", new Object[0]);
            } finally {
                this.stateLock.unlock();
            }
        }
        return result;
    }

    /**
     * Runs the start sequence for a peer's join request once onJoinLiveTelecastRequest has moved
     * the state to RECEIVE_JOIN_LIVE_TELECAST; on success it ends in IN_LIVE_TELECAST.
     */
    public DisplayMessageResult handleJoinLiveTelecast(ServerRequest request) {
        DisplayMessageResult result = new DisplayMessageResult();
        if (transitionState(LiveTelecastState.RECEIVE_JOIN_LIVE_TELECAST, LiveTelecastState.HANDLE_JOIN_LIVE_TELECAST, result)) {
            runStartLiveTelecast(request, result);
        }
        return result;
    }

    /**
     * Works from any state and always reports 0. The active reset tells the connection or server
     * according to the current state, and any blocked operation notices the IDLE state at its next
     * checkState.
     */
    public ItemBase cancelLiveTelecast() {
        ItemBase result = new ItemBase();

        resetLiveTelecast(true);

        result.setCode((byte) 0);
        return result;
    }

    private void setTelecastIds(String peerId, String telecastId) {
        this.peerId = peerId;
        this.telecastId = telecastId;
    }

    private void clearTelecastIds() {
        this.peerId = null;
        this.telecastId = null;
    }

    /**
     * Compare-and-set on state under the lock. It fails with -2 when the current state differs,
     * for example when start is called while already WATCHING.
     */
    private boolean transitionState(LiveTelecastState expectState, LiveTelecastState newState, BaseResponse result) {
        try {
            this.stateLock.lock();
            if (this.state != expectState) {
                Logger.info("illegal live telecast state, expected:%s, current:%s", new Object[]{expectState, this.state});
                result.setCode((byte) -2);
                return false;
            }
            Logger.info("change state from %s to %s", new Object[]{this.state, newState});
            this.state = newState;
        } finally {
            this.stateLock.unlock();
        }
        return true;
    }

    // Throws when the telecast was cancelled (state reset to IDLE) meanwhile
    private void checkState(StatusResult result) {
        try {
            this.stateLock.lock();
            // -2 is excluded, so a result refused by transitionState keeps that code instead of
            // becoming USER_INTERRUPT.
            if ((result.getCode() != -2) && (this.state == LiveTelecastState.IDLE)) {
                result.setCode(CallStatus.USER_INTERRUPT);
                throw new IllegalStateException();
            }
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * Sends the start packet, checks the reply, and for type 0 also waits for the server's
     * confirmation. Callers must already hold START_LIVE_TELECAST or HANDLE_JOIN_LIVE_TELECAST,
     * the only states in which onLiveTelecastConfirm hands a confirmation over.
     */
    private void runStartLiveTelecast(SessionRequest request, MessageHolder result) {
        ServiceHub hub = ServiceHub.getInstance();
        MessageRouter bus = hub.getEventBus();
        try {
            this.pendingConfirm = null;
            // A missing password forces type 1, and a type 1 request always finishes back in IDLE.
            if (request.getPassword() == null) {
                request.setPassword("");
                request.setType((byte) 1);
            }
            // Only type 0 records telecastId, which is the name that onLiveTelecastConfirm and
            // onLiveTelecastStopNotify later compare against.
            if (request.getType() == 0) {
                try {
                    this.stateLock.lock();
                    setTelecastIds(hub.getLoginSession().getAccount(), request.getAccount());
                } finally {
                    this.stateLock.unlock();
                }
            }

            Packet reply = bus.sendRequest(request.getPacket());
            checkState(result);
            if ((reply instanceof PrioritizedDescriptionMessage)) {
                PrioritizedDescriptionMessage response = (PrioritizedDescriptionMessage) reply;
                byte priority = response.getPriority();
                if (priority != 0) {
                    result.setCode(priority);
                    return;
                }
                result.setMessage(response.getDescription());
                // Type 1 needs no confirmation; the description alone is the result.
                if (request.getType() == 1) {
                    return;
                }

                checkState(result);
                // Wait for the server's confirmation of this telecast, unless it already came
                synchronized (this.waitLock) {
                    try {
                        if (this.pendingConfirm == null) this.waitLock.wait(WAIT_TIMEOUT);
                    } catch (InterruptedException e) {
                        result.setCode(CallStatus.WAIT_NOTIFY_TIMEOUT);
                        return;
                    }
                }

                if (this.pendingConfirm == null) {
                    result.setCode(CallStatus.WAIT_NOTIFY_TIMEOUT);
                    return;
                }
                // Confirmation mode 0 means success, and any other mode becomes the result code.
                if (this.pendingConfirm.getMode() == 0) {
                    result.setCode((byte) 0);
                    return;
                }
                result.setCode(this.pendingConfirm.getMode());
                return;
            }

            result.setCode((byte) 81);
            return;
        } catch (IllegalStateException e) {
        } finally {
            try {
                this.stateLock.lock();
                checkState(result);
                // Example: type 0 with confirmation mode 0 gives code 0 and IN_LIVE_TELECAST. With
                // a null password (so type 1) in START_LIVE_TELECAST, the reset sends nothing and
                // only sets IDLE.
                if ((request.getType() == 1) || (result.getCode() != 0)) {
                    if (this.state != LiveTelecastState.IDLE) {
                        resetLiveTelecast(true);
                    }
                } else {
                    this.state = LiveTelecastState.IN_LIVE_TELECAST;
                }
                Logger.info("Finish starting live telecast, state:%s", new Object[]{this.state});
            } catch (IllegalStateException ex) {
                Logger.info("Livetelecast is interrupted by user", new Object[0]);
            } finally {
                this.stateLock.unlock();
            }
        }
    }

    /**
     * An active cancel notifies the connection or server according to the current state. A passive
     * one, after the other side stopped, only dispatches a PlainEvent. Both end in IDLE.
     */
    private void resetLiveTelecast(boolean activeCancel) {
        ServiceHub hub = ServiceHub.getInstance();
        try {
            this.stateLock.lock();
            Logger.info("cancel live telecast, isActive:%s, current state:%s", new Object[]{Boolean.valueOf(activeCancel), this.state});
            if (activeCancel) {
                // A viewer closes its terminal connection, a telecast in progress sends a
                // NameMessage carrying telecastId, and any other state just becomes IDLE.
                if ((this.state == LiveTelecastState.HANDLE_START_LIVE_TELECAST) || (this.state == LiveTelecastState.WATCHING_LIVE_TELECAST))
                    hub.closeConnection();
                else if (this.state == LiveTelecastState.IN_LIVE_TELECAST) {
                    NameMessage cancelRequest = new NameMessage();
                    cancelRequest.setName(this.telecastId);
                    hub.queryMessage(cancelRequest);
                }
            } else {
                hub.dispatchEvent(new PlainEvent());
            }
            this.state = LiveTelecastState.IDLE;
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * Called on message-router threads, so each branch below takes stateLock before reading state.
     */
    @Override
    public void handle(Packet request) {
        if ((request instanceof ProfileMessage)) {
            onStartLiveTelecastRequest((ProfileMessage) request);
        } else if ((request instanceof AccountPairMessage)) {
            onJoinLiveTelecastRequest((AccountPairMessage) request);
        } else if ((request instanceof ConfigMessage)) {
            onLiveTelecastConfirm((ConfigMessage) request);
        } else if ((request instanceof ShortTextMessage)) {
            onLiveTelecastStopNotify((ShortTextMessage) request);
        }
    }

    /**
     * Answers a start request right away: 0 to accept, 3 to refuse. From IDLE it raises a
     * SingleTermEvent so handleStartLiveTelecast can be called later. During a join from the
     * matching peer, it wakes the waiting joinLiveTelecast instead. The lock is released by hand
     * in each branch before sending.
     */
    private void onStartLiveTelecastRequest(ProfileMessage request) {
        ServiceHub hub = ServiceHub.getInstance();
        SmallValueMessage response = new SmallValueMessage();
        MessageRouter bus = hub.getEventBus();

        this.stateLock.lock();
        if (this.state == LiveTelecastState.IDLE) {
            this.state = LiveTelecastState.RECEIVE_START_LIVE_TELECAST;
            this.stateLock.unlock();
            Logger.info("Auto accept LiveTelecast of  %s, state:%s", new Object[]{request.getNickname(), this.state});

            response.setValue((byte) 0);
            bus.sendResponse(request, response);

            SingleTermEvent event = new SingleTermEvent();
            event.setTerm(request);
            hub.dispatchEvent(event);
        } else if ((this.state == LiveTelecastState.JOIN_LIVE_TELECAST)
                && (this.peerId != null) && (this.peerId.equals(request.getNickname()))) {
            this.state = LiveTelecastState.RECEIVE_START_LIVE_TELECAST;
            this.stateLock.unlock();
            Logger.info("Auto accept LiveTelecast of  %s, state:%s", new Object[]{request.getNickname(), this.state});
            response.setValue((byte) 0);
            bus.sendResponse(request, response);

            // The state was switched before the hand-off, so the woken join thread can move on to
            // HANDLE_START_LIVE_TELECAST at once.
            synchronized (this.waitLock) {
                this.pendingStartRequest = request;
                this.waitLock.notify();
            }
        } else {
            Logger.info("LiveTelecast state:%s, auto refuse LiveTelecast of %s", new Object[]{this.state, request.getNickname()});
            this.stateLock.unlock();

            response.setValue((byte) 3);
            bus.sendResponse(request, response);
        }
    }

    /**
     * Accepts a join request only when idle and the terminal client is logged in. It replies 0,
     * moves to RECEIVE_JOIN_LIVE_TELECAST and raises a TermAccountEvent for
     * handleJoinLiveTelecast; otherwise it replies 3.
     */
    private void onJoinLiveTelecastRequest(AccountPairMessage request) {
        ServiceHub hub = ServiceHub.getInstance();
        ByteOnlyMessage response = new ByteOnlyMessage();
        MessageRouter bus = hub.getEventBus();

        // Read before stateLock is taken, so it is not part of the locked check.
        NetClient.ConnState connState = hub.getTerminalManager().getConnState();

        this.stateLock.lock();
        if ((this.state == LiveTelecastState.IDLE)
                && (connState == NetClient.ConnState.LOGIN)) {
            this.state = LiveTelecastState.RECEIVE_JOIN_LIVE_TELECAST;
            this.stateLock.unlock();
            Logger.info("Auto accept LiveTelecast of  %s, state:%s", new Object[]{request.getAccount(), this.state});

            response.setValue((byte) 0);
            bus.sendResponse(request, response);

            TermAccountEvent event = new TermAccountEvent();
            event.setAccount(request);
            hub.dispatchEvent(event);
        } else {
            Logger.info("LiveTelecast state:%s, p2p connection state:%s, auto refuse JoinLiveTelecast of %s", new Object[]{this.state, connState, request.getAccount()});
            this.stateLock.unlock();

            response.setValue((byte) 3);
            bus.sendResponse(request, response);
        }
    }

    /**
     * Answers a server confirmation with flag 0 when a start is waiting for exactly this
     * telecastId, and with 20 otherwise; the reply is sent in both cases.
     */
    private void onLiveTelecastConfirm(ConfigMessage confirm) {
        ServiceHub hub = ServiceHub.getInstance();
        SmallFlagMessage response = new SmallFlagMessage();
        MessageRouter bus = hub.getEventBus();

        this.stateLock.lock();
        // Without a matching telecastId (as in type 1 starts) every confirmation is refused.
        if (((this.state != LiveTelecastState.START_LIVE_TELECAST)
                && (this.state != LiveTelecastState.HANDLE_JOIN_LIVE_TELECAST)
        ) || (this.telecastId == null)
                || (!this.telecastId.equals(confirm.getName()))) {
            this.stateLock.unlock();
            response.setFlag((byte) 20);
        } else {
            this.stateLock.unlock();

            response.setFlag((byte) 0);
            synchronized (this.waitLock) {
                this.pendingConfirm = confirm;
                this.waitLock.notify();
            }
        }

        bus.sendResponse(confirm, response);
    }

    private void onLiveTelecastStopNotify(ShortTextMessage notify) {
        ServiceHub hub = ServiceHub.getInstance();
        LongByteMessage response = new LongByteMessage();

        response.setLevel((byte) 0);
        // The notice is acknowledged with level 0 before the state is checked, whatever the state.
        hub.sendRequest(notify, response);

        try {
            this.stateLock.lock();
            // Only the telecast in progress with the same ID is torn down, and passively, so no
            // cancel message is sent back.
            if ((this.state == LiveTelecastState.IN_LIVE_TELECAST) && (this.telecastId != null))
                if (this.telecastId.equals(notify.getText()))
                    resetLiveTelecast(false);
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * Ends viewing without closing the terminal connection: the passive reset only dispatches a
     * PlainEvent. It does nothing outside WATCHING_LIVE_TELECAST.
     */
    public void stopWatching() {
        try {
            this.stateLock.lock();
            if (this.state == LiveTelecastState.WATCHING_LIVE_TELECAST) {
                resetLiveTelecast(false);
            }
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * Starting side: IDLE, then START or RECEIVE_JOIN then HANDLE_JOIN, then IN_LIVE_TELECAST.
     * Viewing side: IDLE or JOIN, then RECEIVE_START, then HANDLE_START, then
     * WATCHING_LIVE_TELECAST.
     */
    public static enum LiveTelecastState {
        IDLE,
        RECEIVE_JOIN_LIVE_TELECAST,
        HANDLE_JOIN_LIVE_TELECAST,
        START_LIVE_TELECAST,
        IN_LIVE_TELECAST,
        RECEIVE_START_LIVE_TELECAST,
        HANDLE_START_LIVE_TELECAST,
        JOIN_LIVE_TELECAST,
        WATCHING_LIVE_TELECAST,
        CANCEL_LIVE_TELECAST,
        CANCEL_WATCHING_LIVE_TELECAST;
    }
}
