/*
 * Drives a single live-telecast session through a locked state machine, for both the originator
 * who starts a broadcast and the viewer who watches it, each reached by a local call or by a
 * request pushed from the server. Public calls move the state forward with checkAndChangeState,
 * send a server request, and may block on waitSync until handleMessage, running on the message
 * thread, stores a matching server push in a shared field and calls notify. Every state change
 * goes through stateLock; cancel returns the machine to IDLE, and abortIfCancelled turns that
 * return to IDLE mid-flow into an IllegalStateException carrying result 84. The push handlers set
 * the RECEIVE_ states that handleStartLiveTelecast and handleJoinLiveTelecast require before they
 * will run.
 */
package com.torneto.service.service.livetelecast;

import com.torneto.service.net.P2PClient;
import com.torneto.service.net.ServerClient;
import com.torneto.service.net.msg.MPlanetMessage;
import com.torneto.service.net.msg.server.JoinLiveTelecastReq;
import com.torneto.service.net.msg.server.JoinLiveTelecastRsp;
import com.torneto.service.net.msg.server.LiveTelecastResultNotifyReq;
import com.torneto.service.net.msg.server.LiveTelecastResultNotifyRsp;
import com.torneto.service.net.msg.server.LiveTelecastRsp;
import com.torneto.service.net.msg.server.ServerJoinLiveTelecastReq;
import com.torneto.service.net.msg.server.ServerJoinLiveTelecastRsp;
import com.torneto.service.net.msg.server.ServerLiveTelecastReq;
import com.torneto.service.net.msg.server.ServerLiveTelecastResultNotifyReq;
import com.torneto.service.net.msg.server.ServerLiveTelecastResultNotifyRsp;
import com.torneto.service.net.msg.server.ServerLiveTelecastRsp;
import com.torneto.service.net.msg.term.DiscardSpecificConnectionReq;
import com.torneto.service.net.msg.term.MonitorDisconnectReq;
import com.torneto.service.net.msg.term.MonitorDisconnectRsp;
import com.torneto.service.net.util.ConnectionModule;
import com.torneto.service.net.util.MessageProcessor;
import com.torneto.service.service.Service;
import com.torneto.service.service.ServiceResult;
import com.torneto.service.service.TermInfo;
import com.torneto.service.service.event.CancelLiveTelecastEvent;
import com.torneto.service.service.event.JoinLiveTelecastEvent;
import com.torneto.service.service.event.StartLiveTelecastEvent;
import com.torneto.service.service.param.HandleJoinLiveTelecastParam;
import com.torneto.service.service.param.HandleStartLiveTelecastParam;
import com.torneto.service.service.param.JoinLiveTelecastParam;
import com.torneto.service.service.param.StartLiveTelecastParam;
import com.torneto.service.service.result.CancelLiveTelecastResult;
import com.torneto.service.service.result.HandleJoinLiveTelecastResult;
import com.torneto.service.service.result.HandleStartLiveTelecastResult;
import com.torneto.service.service.result.JoinLiveTelecastResult;
import com.torneto.service.service.result.LiveTelecastResult;
import com.torneto.service.service.result.StartLiveTelecastResult;
import com.torneto.service.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as a MessageProcessor, so handleMessage runs on the server client's thread while API
 * calls block on their own threads; the two sides meet only through the locked state and the
 * waitSync hand-off fields.
 */
public class LiveTelecast implements MessageProcessor {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares one state machine.
     */
    private static LiveTelecast instance = new LiveTelecast();

    /**
     * Guards currentState and both user names. It is reentrant, which matters: cancel and
     * abortIfCancelled lock it again while callers such as doStartLiveTelecast already hold it in
     * their finally blocks.
     */
    private ReentrantLock stateLock = new ReentrantLock();
    private State currentState = State.IDLE;
    /**
     * Set by joinLiveTelecast, or to the local user when starting with oper 0;
     * handleServerLiveTelecastReq compares it with the pushed request's phone to accept only the
     * originator that was joined.
     */
    private String originatorUserName = null;
    /**
     * Phone of the viewer from StartLiveTelecastParam; used to match the result notification, to
     * match a monitor disconnect, and to name the connection dropped when an active cancel ends a
     * running telecast.
     */
    private String viewerUserName = null;

    /**
     * Monitor for the hand-off: an API thread waits on it with a timeout, and a message handler
     * assigns one of the two fields below and calls notify inside the same synchronized block.
     */
    private Object waitSync = new Object();
    /**
     * Cleared to null by joinLiveTelecast; a null after its wait means no accepted start request
     * arrived in time.
     */
    private ServerLiveTelecastReq serverLiveTelecastReq = null;
    /**
     * Cleared by doStartLiveTelecast before it sends; holds the viewer's matching result
     * notification once it arrives.
     */
    private ServerLiveTelecastResultNotifyReq serverLiveTelecastResultNotifyReq = null;

    /**
     * Milliseconds: 10 s for the terminal login in handleStartLiveTelecast, 20 s for either wait
     * on a server push.
     */
    public static final int WAIT_LOGIN_TIMEOUT = 10 * 1000;
    public static final int WAIT_NOTIFY_TIMEOUT = 20 * 1000;

    /**
     * The originator goes through START_LIVE_TELECAST, or RECEIVE_JOIN_LIVE_TELECAST then
     * HANDLE_JOIN_LIVE_TELECAST, to IN_LIVE_TELECAST; the viewer goes through JOIN_LIVE_TELECAST
     * and/or RECEIVE_START_LIVE_TELECAST, then HANDLE_START_LIVE_TELECAST, to
     * WATCHING_LIVE_TELECAST. Each cancel sets IDLE.
     */
    public enum State {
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
        CANCEL_WATCHING_LIVE_TELECAST,
    }

    private LiveTelecast() {

    }

    public static LiveTelecast getInstance() {
        return instance;
    }

    /**
     * Read without stateLock, so the value may already have changed by the time the caller uses
     * it.
     */
    public State getCurrentState() {
        return currentState;
    }

    ///////////////////////////////////////////////////////////////////////
    /// interface
    ///////////////////////////////////////////////////////////////////////
    public void initMessageProcessor(ServerClient serverClient) {
        //register Message Processor
        serverClient.registerMessageProcessor(ServerLiveTelecastReq.class, this);
        // After these registrations the server client passes the three push types to
        // handleMessage.
        serverClient.registerMessageProcessor(ServerLiveTelecastResultNotifyReq.class, this);
        serverClient.registerMessageProcessor(ServerJoinLiveTelecastReq.class, this);
    }

    public StartLiveTelecastResult startLiveTelecast(StartLiveTelecastParam param) {
        StartLiveTelecastResult result = new StartLiveTelecastResult();

        // Only an idle machine may start; otherwise the result carries -2 and nothing is sent.
        // Example: a second call while the first is in START_LIVE_TELECAST fails the check and
        // leaves the first untouched.
        if(checkAndChangeState(State.IDLE, State.START_LIVE_TELECAST, result)) {
            doStartLiveTelecast(param, result);
        }

        return result;
    }

    public HandleStartLiveTelecastResult handleStartLiveTelecast(HandleStartLiveTelecastParam param) {
        HandleStartLiveTelecastResult result = new HandleStartLiveTelecastResult();

        // Passes only after handleServerLiveTelecastReq set RECEIVE_START_LIVE_TELECAST; being in
        // HANDLE_START_LIVE_TELECAST also makes an active cancel disconnect the terminal.
        if(checkAndChangeState(State.RECEIVE_START_LIVE_TELECAST, State.HANDLE_START_LIVE_TELECAST, result)) {
            Service service = Service.getInstance();
            ServerClient serverClient = service.getServerClient();

            ServerLiveTelecastReq serverLiveTelecastReq = param.getServerLiveTelecastReq();
            LiveTelecastResultNotifyReq liveTelecastResultNotifyReq = param.getLiveTelecastResultNotifyReq();

            try {
                if (param.getResult() != 0) {
                    result.setResult((byte)0);
                    return result;
                }

                TermInfo termInfo = new TermInfo();
                termInfo.setBindState(TermInfo.BindState.NOT_BIND);
                termInfo.setUid(serverLiveTelecastReq.getUid());
                termInfo.setUserName(service.getUserData().getUserName());
                // Starts the terminal login; the cancellation check right after catches a cancel
                // issued during this call.
                P2PClient p2pClient = service.loginToTerminal();

                abortIfCancelled(result);

                // Blocks up to WAIT_LOGIN_TIMEOUT; a timeout sets 11 both in the notification to
                // the server and in the local result.
                if (p2pClient.waitToLogin(WAIT_LOGIN_TIMEOUT)) {
                    abortIfCancelled(result);

                    liveTelecastResultNotifyReq.setResult((byte) 0);
                    Logger.log("login to terminal succeed");
                }
                else {
                    Logger.log("login to terminal timeout");
                    liveTelecastResultNotifyReq.setResult((byte)11);
                    result.setResult((byte)11);
                    return result;
                }
            }
            catch (IllegalStateException e) {
                // Reached when abortIfCancelled found IDLE; the local result already holds 84
                // while the server is told 4.
                liveTelecastResultNotifyReq.setResult((byte) 4);
                return result;
            }
            finally {
                // Runs on every exit from the try, including the early returns, so the server
                // always hears the outcome. A nonzero reply code replaces the local result, and a
                // reply of another type sets 4.
                MPlanetMessage rsp = serverClient.sendRequest(liveTelecastResultNotifyReq);
                if (rsp instanceof LiveTelecastResultNotifyRsp) {
                    LiveTelecastResultNotifyRsp notifyRsp = (LiveTelecastResultNotifyRsp) rsp;
                    if (notifyRsp.getResult() != 0) {
                        result.setResult(notifyRsp.getResult());
                    }
                } else {
                    result.setResult((byte) 4);
                }

                try {
                    stateLock.lock();

                    // Re-checked under the lock: a cancel that landed during the notify round trip
                    // throws here, the catch below only logs, and the state stays IDLE as cancel
                    // left it.
                    abortIfCancelled(result);

                    // Example: login succeeded and the server replied 0, so the viewer moves to
                    // WATCHING_LIVE_TELECAST; after a login timeout the result is 11, so
                    // cancel(true) from HANDLE_START_LIVE_TELECAST disconnects the terminal and
                    // returns to IDLE.
                    if (param.getResult() == 0 && result.getResult() == 0) {
                        currentState = State.WATCHING_LIVE_TELECAST;
                    } else if (currentState != State.IDLE) {
                        cancel(true);
                    }
                    // Clears both names once the handshake ends without a cancel, whether it
                    // succeeded or failed.
                    resetUserData();
                    Logger.log("Finish starting live telecast, state:%s", currentState);
                }
                catch (IllegalStateException e) {
                    Logger.log("Livetelecast is interrupted by user");
                }
                finally {
                    stateLock.unlock();
                }
            }
        }

        return result;
    }

    public JoinLiveTelecastResult joinLiveTelecast(JoinLiveTelecastParam param) {
        JoinLiveTelecastResult result = new JoinLiveTelecastResult();

        // Moves IDLE to JOIN_LIVE_TELECAST, the state in which handleServerLiveTelecastReq accepts
        // a start request from the named originator.
        if(checkAndChangeState(State.IDLE, State.JOIN_LIVE_TELECAST, result)) {
            Service service = Service.getInstance();
            ServerClient serverClient = service.getServerClient();

            // Drops any request left from an earlier join, so the null check after the wait
            // reflects only this attempt.
            serverLiveTelecastReq = null;

            try {
                try {
                    stateLock.lock();
                    // Stored under the lock because the message thread reads it when matching the
                    // originator's start request.
                    originatorUserName = param.getUserName();
                }
                finally {
                    stateLock.unlock();
                }

                JoinLiveTelecastReq joinLiveTelecastReq = param.getJoinLiveTelecastReq();
                MPlanetMessage rsp = serverClient.sendRequest(joinLiveTelecastReq);

                // A nonzero code from the server is returned as is; a reply of another type sets
                // 81.
                if (rsp instanceof JoinLiveTelecastRsp) {
                    JoinLiveTelecastRsp joinLiveTelecastRsp = (JoinLiveTelecastRsp)rsp;
                    if (joinLiveTelecastRsp.getResult() != 0) {
                        result.setResult(joinLiveTelecastRsp.getResult());
                        return result;
                    }
                    result.setNickName(joinLiveTelecastRsp.getNick());
                }
                else {
                    result.setResult((byte)81);
                    return result;
                }

                abortIfCancelled(result);

                // Waits up to WAIT_NOTIFY_TIMEOUT for handleServerLiveTelecastReq to store the
                // originator's request and notify. An interrupt is only printed, and the flow goes
                // on to the null check below.
                synchronized (waitSync) {
                    try {
                        waitSync.wait(WAIT_NOTIFY_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                abortIfCancelled(result);

                // Null here means the wait ended without an accepted request; the result is 83.
                if (serverLiveTelecastReq == null) {
                    result.setResult((byte) 83);
                    return result;
                }

                // A pushed request with oper 1 is not watched; the join ends with result 4.
                if (serverLiveTelecastReq.getOper() == 1) {
                    result.setResult((byte) 4);
                    return result;
                }

                abortIfCancelled(result);

                // Runs the viewer's start handler on this thread; handleServerLiveTelecastReq
                // already set RECEIVE_START_LIVE_TELECAST, so its state check passes, and it
                // leaves the state at WATCHING_LIVE_TELECAST or IDLE.
                HandleStartLiveTelecastParam handleParam = new HandleStartLiveTelecastParam();
                handleParam.setSurfaceHolder(param.getSurfaceHolder());
                handleParam.setResult((byte) 0);
                handleParam.setServerLiveTelecastReq(serverLiveTelecastReq);
                HandleStartLiveTelecastResult handleResult = handleStartLiveTelecast(handleParam);
                result.setResult(handleResult.getResult());
            }
            catch (IllegalStateException e) {
                // cancelled: abortIfCancelled has already set the result
            }
            finally {
                try {
                    stateLock.lock();

                    // A success is confirmed against a cancel that came in meanwhile; any failure
                    // tears down a state still held. Example: the server answers the join with
                    // code 5, the result is 5 and the state JOIN_LIVE_TELECAST, so cancel(true)
                    // just resets to IDLE.
                    if (result.getResult() == 0) {
                        abortIfCancelled(result);
                    }

                    if (result.getResult() != 0 && currentState != State.IDLE) {
                        cancel(true);
                    }

                    Logger.log("Finish joining live telecast, state:%s", currentState);
                }
                catch (IllegalStateException e) {
                    Logger.log("Livetelecast is interrupted by user");
                }
                finally {
                    stateLock.unlock();
                }
            }
        }

        return result;
    }

    public HandleJoinLiveTelecastResult handleJoinLiveTelecast(HandleJoinLiveTelecastParam param) {
        HandleJoinLiveTelecastResult result = new HandleJoinLiveTelecastResult();

        // Passes only after handleServerJoinLiveTelecastReq accepted a join push; the originator
        // then runs the same start sequence as startLiveTelecast.
        if(checkAndChangeState(State.RECEIVE_JOIN_LIVE_TELECAST, State.HANDLE_JOIN_LIVE_TELECAST, result)) {
            doStartLiveTelecast(param, result);
        }

        return result;
    }

    public CancelLiveTelecastResult cancelLiveTelecast() {
        CancelLiveTelecastResult result = new CancelLiveTelecastResult();

        // Always an active cancel with result 0, whatever the state; from IDLE it only sets IDLE
        // again.
        cancel(true);
        result.setResult((byte)0);
        return result;
    }

    ///////////////////////////////////////////////////////////////////////
    /// internal
    ///////////////////////////////////////////////////////////////////////
    private void setUserData(String originator, String viewer) {
        // Callers hold stateLock, as the message handlers read these names on another thread.
        originatorUserName = originator;
        viewerUserName = viewer;
    }

    private void resetUserData() {
        originatorUserName = null;
        viewerUserName = null;
    }

    private boolean checkAndChangeState(State expectedState, State newState, ServiceResult result) {
        try {
            stateLock.lock();

            // Compare and set happen within one lock hold, so two threads can never both leave the
            // same expected state.
            if (currentState != expectedState) {
                Logger.log("illegal live telecast state, expected:%s, current:%s", expectedState, currentState);
                result.setResult((byte) -2);
                return false;
            }

            Logger.log("change state from %s to %s", currentState, newState);
            currentState = newState;
        }
        finally {
            stateLock.unlock();
        }

        return true;
    }

    private void abortIfCancelled(LiveTelecastResult result) {
        try {
            stateLock.lock();

            // back in IDLE means the live telecast was cancelled meanwhile
            if (result.getResult() != -2 && currentState == State.IDLE) {
                // 84 marks the cancel, and the exception unwinds the caller to its catch block,
                // which keeps the result set here. A result already at -2 is kept and nothing is
                // thrown.
                result.setResult((byte) 84);
                throw new IllegalStateException();
            }
        }
        finally {
            stateLock.unlock();
        }
    }

    /**
     * Sends the originator's request, then, unless oper is 1, waits for the viewer's result
     * notification; it ends in IN_LIVE_TELECAST on success and in IDLE otherwise.
     */
    private void doStartLiveTelecast(StartLiveTelecastParam param, StartLiveTelecastResult result) {
        Service service = Service.getInstance();

        ServerClient serverClient = service.getServerClient();

        serverLiveTelecastResultNotifyReq = null;

        try {
            // A null uid turns the call into a change request with oper 1, which returns below
            // without waiting.
            if (param.getUid() == null) {
                param.setUid(""); //change request means local uid is empty
                param.setOper((byte) 1);
            }

            // Only a start with oper 0 records this user as originator and the phone as viewer;
            // the notification handler matches on that viewer name.
            if (param.getOper() == 0) {
                try {
                    stateLock.lock();
                    setUserData(service.getUserData().getUserName(), param.getPhone());
                }
                finally {
                    stateLock.unlock();
                }
            }

            // Sent without the lock held, so cancel and the message thread stay free during the
            // round trip.
            MPlanetMessage rsp = serverClient.sendRequest(param.getLiveTelecastReq());

            abortIfCancelled(result);

            if (rsp instanceof LiveTelecastRsp) {
                LiveTelecastRsp liveTelecastRsp = (LiveTelecastRsp)rsp;
                byte retCode = liveTelecastRsp.getResult();
                if (retCode != 0) {
                    result.setResult(retCode);
                    return;
                }

                result.setNickName(liveTelecastRsp.getNick());

                //for changing device request, return right after sending request
                if (param.getOper() == 1)
                    return;

                abortIfCancelled(result);

                // The notify from handleServerLiveTelecastResultNotifyReq wakes this early;
                // otherwise it gives up after 20 s. An interrupt ends with 82.
                synchronized (waitSync) {
                    try {
                        waitSync.wait(WAIT_NOTIFY_TIMEOUT);
                    } catch (InterruptedException e) {
                        result.setResult((byte)82);
                        return;
                    }
                }

                // The stored field decides the outcome, not how the wait ended: null gives 82,
                // otherwise the viewer's result code becomes this result.
                if (serverLiveTelecastResultNotifyReq == null) {
                    result.setResult((byte) 82);
                } else {
                    if (serverLiveTelecastResultNotifyReq.getResult() == 0) {
                        result.setResult((byte) 0);
                    }
                    else {
                        result.setResult(serverLiveTelecastResultNotifyReq.getResult());
                    }
                }
            }
            else {
                // Any reply that is not a LiveTelecastRsp sets 81.
                result.setResult((byte)81);
            }
        }
        catch (IllegalStateException e) {
            // cancelled: abortIfCancelled has already set the result
        }
        finally {
            try {
                stateLock.lock();

                // A cancel during any step throws here and the catch only logs, since cancel
                // already reset the state.
                abortIfCancelled(result);

                // Example: oper 1 with result 0 still takes the else branch, so cancel(true) from
                // START_LIVE_TELECAST merely returns to IDLE; oper 0 with result 0 becomes
                // IN_LIVE_TELECAST.
                if (param.getOper() != 1 && result.getResult() == 0) {
                    currentState = State.IN_LIVE_TELECAST;
                }
                else if (currentState != State.IDLE) {
                    cancel(true);
                }

                Logger.log("Finish starting live telecast, state:%s", currentState);
            }
            catch (IllegalStateException e) {
                Logger.log("Livetelecast is interrupted by user");
            }
            finally {
                stateLock.unlock();
            }
        }
    }

    /**
     * isActive true means the local side ends the session and tears down its link; false means the
     * far side ended it, so a CancelLiveTelecastEvent is emitted instead. Either way the state
     * becomes IDLE, which pending flows detect through abortIfCancelled.
     */
    private void cancel(boolean isActive) {
        Service service = Service.getInstance();

        try {
            stateLock.lock();
            Logger.log("cancel live telecast, isActive:%s, current state:%s", isActive, currentState);

            if (isActive) {
                // From HANDLE_START_LIVE_TELECAST or WATCHING_LIVE_TELECAST the viewer side is
                // torn down, from IN_LIVE_TELECAST the originator side; any other state needs no
                // teardown.
                if (currentState == State.HANDLE_START_LIVE_TELECAST
                    || currentState == State.WATCHING_LIVE_TELECAST) {
                    //disconnect from terminal when watching live
                    service.disconnTerminal();
                }
                else if (currentState == State.IN_LIVE_TELECAST) {
                    //drop the viewer's connection
                    DiscardSpecificConnectionReq discardReq = new DiscardSpecificConnectionReq();
                    discardReq.setPhone(viewerUserName);
                    service.sendReqToTerminal(discardReq);
                }
            } else {
                CancelLiveTelecastEvent event = new CancelLiveTelecastEvent();
                service.emitServiceEvent(event);
            }

            currentState = State.IDLE;
        }
        finally {
            stateLock.unlock();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    /// message processor
    ///////////////////////////////////////////////////////////////////////
    @Override
    public void handleMessage(MPlanetMessage msg) {
        // Dispatches by runtime type and ignores any other message; the last branch handles a
        // terminal message rather than one of the three server types registered above.
        if (msg instanceof ServerLiveTelecastReq) {
            handleServerLiveTelecastReq((ServerLiveTelecastReq) msg);
        } else if (msg instanceof ServerJoinLiveTelecastReq) {
            handleServerJoinLiveTelecastReq((ServerJoinLiveTelecastReq)msg);
        } else if (msg instanceof ServerLiveTelecastResultNotifyReq) {
            handleServerLiveTelecastResultNotifyReq((ServerLiveTelecastResultNotifyReq)msg);
        } else if (msg instanceof MonitorDisconnectReq) {
            handleMonitorDisconnReq((MonitorDisconnectReq)msg);
        }
    }

    private void handleServerLiveTelecastReq(ServerLiveTelecastReq serverLiveTelecastReq) {
        Service service = Service.getInstance();
        ServerLiveTelecastRsp serverLiveTelecastRsp = new ServerLiveTelecastRsp();
        ServerClient serverClient = service.getServerClient();

        stateLock.lock();
        // The state changes before the lock is released, so a second push arriving at once sees
        // RECEIVE_START_LIVE_TELECAST and is refused. Each branch unlocks once before sending,
        // keeping network I/O outside the lock.
        if (currentState == State.IDLE) {
            //change state before auto accepting request
            currentState = State.RECEIVE_START_LIVE_TELECAST;
            stateLock.unlock();

            Logger.log("Auto accept LiveTelecast of  %s, state:%s", serverLiveTelecastReq.getPhone(), currentState);

            //auto accept in idle state
            serverLiveTelecastRsp.setResult((byte)0);
            serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);

            // handleStartLiveTelecast proceeds only while the state is still
            // RECEIVE_START_LIVE_TELECAST.
            StartLiveTelecastEvent event = new StartLiveTelecastEvent();
            event.setServerLiveTelecastReq(serverLiveTelecastReq);
            service.emitServiceEvent(event);
        }
        else if (currentState == State.JOIN_LIVE_TELECAST) {
            // While joining, only the originator named in joinLiveTelecast is accepted, and
            // instead of an event the request goes to the thread waiting in joinLiveTelecast.
            if (originatorUserName != null && originatorUserName.equals(serverLiveTelecastReq.getPhone())) {
                //change state before auto accepting request
                currentState = State.RECEIVE_START_LIVE_TELECAST;
                stateLock.unlock();

                Logger.log("Auto accept LiveTelecast of  %s, state:%s", serverLiveTelecastReq.getPhone(), currentState);

                //auto accept request from who joined
                serverLiveTelecastRsp.setResult((byte) 0);
                serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);

                synchronized (waitSync) {
                    this.serverLiveTelecastReq = serverLiveTelecastReq;
                    waitSync.notify();
                }
            }
            else {
                Logger.log("LiveTelecast state:%s, auto refuse LiveTelecast of %s",
                        currentState, serverLiveTelecastReq.getPhone());

                stateLock.unlock();

                //refuse request from anyone else
                serverLiveTelecastRsp.setResult((byte) 3);
                serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);
            }
        }
        else {
            Logger.log("LiveTelecast state:%s, auto refuse LiveTelecast of %s",
                    currentState, serverLiveTelecastReq.getPhone());

            stateLock.unlock();

            //refuse in other state
            serverLiveTelecastRsp.setResult((byte) 3);
            serverClient.sendResponse(serverLiveTelecastReq, serverLiveTelecastRsp);
        }
    }

    private void handleServerJoinLiveTelecastReq(ServerJoinLiveTelecastReq serverJoinLiveTelecastReq) {
        Service service = Service.getInstance();
        ServerJoinLiveTelecastRsp serverJoinLiveTelecastRsp = new ServerJoinLiveTelecastRsp();
        ServerClient serverClient = service.getServerClient();

        // The selected terminal's connection state is read before taking the lock; a join is
        // accepted only when idle and logged in to it.
        ConnectionModule.ConnectionState p2pConnState = service.getTermManager().getSelectedTermState();

        stateLock.lock();
        if (currentState == State.IDLE && p2pConnState == ConnectionModule.ConnectionState.LOGIN) {
            //change state before auto accepting request
            currentState = State.RECEIVE_JOIN_LIVE_TELECAST;
            stateLock.unlock();

            Logger.log("Auto accept LiveTelecast of  %s, state:%s", serverJoinLiveTelecastReq.getPhone(), currentState);

            //auto accept in idle state
            serverJoinLiveTelecastRsp.setResult((byte)0);
            serverClient.sendResponse(serverJoinLiveTelecastReq, serverJoinLiveTelecastRsp);

            // handleJoinLiveTelecast proceeds only while the state is still
            // RECEIVE_JOIN_LIVE_TELECAST.
            JoinLiveTelecastEvent event = new JoinLiveTelecastEvent();
            event.setServerJoinTelecastReq(serverJoinLiveTelecastReq);
            service.emitServiceEvent(event);
        }
        else {
            Logger.log("LiveTelecast state:%s, p2p connection state:%s, auto refuse JoinLiveTelecast of %s",
                    currentState, p2pConnState, serverJoinLiveTelecastReq.getPhone());

            stateLock.unlock();

            //refuse in other state
            serverJoinLiveTelecastRsp.setResult((byte) 3);
            serverClient.sendResponse(serverJoinLiveTelecastReq, serverJoinLiveTelecastRsp);
        }
    }

    private void handleServerLiveTelecastResultNotifyReq(ServerLiveTelecastResultNotifyReq notifyReq) {
        Service service = Service.getInstance();
        ServerLiveTelecastResultNotifyRsp notifyRsp = new ServerLiveTelecastResultNotifyRsp();
        ServerClient serverClient = service.getServerClient();

        stateLock.lock();
        // Accepted only while this side waits for a viewer's result and the sender matches
        // viewerUserName; anything else is answered with 20 and never stored.
        if ((currentState == State.START_LIVE_TELECAST || currentState == State.HANDLE_JOIN_LIVE_TELECAST) &&
                viewerUserName != null && viewerUserName.equals(notifyReq.getUserName())) {
            stateLock.unlock();

            notifyRsp.setResult((byte)0);

            // Stored and notified inside one synchronized block, so the waiting thread sees the
            // field when it wakes.
            synchronized (waitSync) {
                serverLiveTelecastResultNotifyReq = notifyReq;
                waitSync.notify();
            }
        }
        else {
            stateLock.unlock();
            notifyRsp.setResult((byte)20);
        }
        // Both branches answer the server, after the lock is released.
        serverClient.sendResponse(notifyReq, notifyRsp);
    }

    private void handleMonitorDisconnReq(MonitorDisconnectReq disconnReq) {
        Service service = Service.getInstance();

        MonitorDisconnectRsp disconnRsp = new MonitorDisconnectRsp();

        // The terminal gets result 0 even when the message does not match the current session.
        disconnRsp.setResult((byte)0);
        service.sendRspToTerminal(disconnReq, disconnRsp);

        try {
            stateLock.lock();

            // Only the current viewer leaving a running telecast ends it; cancel(false) emits the
            // cancel event instead of tearing down links.
            if (currentState == State.IN_LIVE_TELECAST
                && viewerUserName != null && viewerUserName.equals(disconnReq.getPhone())) {
                cancel(false); // the viewer has left
            }
        }
        finally {
            stateLock.unlock();
        }
    }

    /**
     * On a lost link while watching, ends the session passively; in any other state it does
     * nothing.
     */
    public void handleDisconnEvent() {

        try {
            stateLock.lock();

            if (currentState == State.WATCHING_LIVE_TELECAST) {
                cancel(false);
            }
        }
        finally {
            stateLock.unlock();
        }
    }

}
