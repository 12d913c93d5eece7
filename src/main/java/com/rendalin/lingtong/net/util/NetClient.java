/*
 * Base packet client in which one receive thread calls the abstract receivePacket. Packets whose
 * isReady is true go to a shared queue, and handler threads pass each one to the MessageHandler
 * registered for its exact class. Other packets are responses, handed by sequence number to the
 * sendRequest caller waiting on that request. Receiving happens only while the client is paused or
 * some thread is registered as waiting. The constructor builds the threads, startThreads starts
 * them and stop ends them.
 */
package com.rendalin.lingtong.net.util;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络处理基类，提供了报文接收线程、报文发送待确认机制、消息（Event）处理队列和注册和
 * 注销消息处理函数等功能，子类继承时需实现receivePacket和getState方法
 */
public abstract class NetClient {
    public static final int MAX_RETRY = 3;
    public static final int WAIT_TIMEOUT_MS = 2000;
    public static final int DEFAULT_HANDLER_COUNT = 4;

    public enum ConnState {
        DIS_START, DIS_LOGIN, LOGIN, OFFLINE, KICKED
    }

    protected ConnState state;
    /**
     * Maps a sequence number to the request awaiting its response. sendRequest adds the entry, and
     * whichever side removes it first decides whether the response counts as arrived.
     */
    private ConcurrentHashMap<Long, Packet> pendingRequests =
            new ConcurrentHashMap<>();
    /**
     * Keyed by exact packet class, because lookup uses msg.getClass(), so a subclass of a
     * registered class finds no handler.
     */
    private ConcurrentHashMap<Class<? extends Packet>, MessageHandler> handlers =
            new ConcurrentHashMap<>();
    /**
     * LinkedList is not thread-safe, so every access holds the list's own monitor. That monitor
     * also carries the wait and notify between enqueueMessage and the handler threads.
     */
    private LinkedList<Packet> messageQueue = new LinkedList<>();
    private ReceiveThread recvThread = null;
    private ArrayList<HandlerThread> handleThreads = new ArrayList<>();
    StateListener stateListener = null;

    class ReceiveThread extends Thread {
        @Override
        public void run() {
            while (isRunning()) {
                //当没有请求处理时，休眠线程，避免占用大量CPU时间
                if (!isPaused() && !hasWaitingThreads()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                //接收数据
                Packet msg = receivePacket(WAIT_TIMEOUT_MS);

                if (msg != null) {
                    onReceive(msg);

                    if (msg.isReady()) {
                        enqueueMessage(msg);
                    } else {
                        //响应报文：唤醒等待该序号的请求线程
                        long seqNum = msg.getSequence();
                        // Removing the entry before notifying lets sendRequest tell a taken
                        // response from a timeout, and setNext and notify run under the request's
                        // monitor, as notify requires. A response whose sequence is not pending,
                        // such as a late reply to an earlier attempt, is dropped.
                        Packet request = pendingRequests.remove(seqNum);
                        if (request != null) {
                            synchronized (request) {
                                request.setNext(msg);
                                request.notify();
                            }
                        }
                    }
                }
            }
        }
    }

    class HandlerThread extends Thread {
        @Override
        public void run() {
            Logger.info("Thread[%d] start", getId());
            while (isRunning()) {
                Packet msg = null;
                MessageHandler handler = null;

                synchronized (messageQueue) {
                    try {
                        // Waits for notify or WAIT_TIMEOUT_MS only while the queue is empty. Then
                        // it tries to take one message, and an empty queue just ends the round via
                        // NoSuchElementException.
                        if (messageQueue.isEmpty()) {
                            messageQueue.wait(WAIT_TIMEOUT_MS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        msg = messageQueue.removeFirst();
                        handler = handlers.get(msg.getClass());

                        if (handler == null) {
                            Logger.info("HandleThread[%d] hanlde msg:%s, can't find processor",
                                    getId(), msg.getClass().getName());
                        } else {
                            Logger.info("HandleThread[%d] hanlde msg:%s, find processor%s",
                                    getId(), msg.getClass().getName(), handler.getClass().getName());
                        }
                    } catch (NoSuchElementException e) {
                    }
                }
                // handle runs outside the queue lock, so a slow handler does not stop other
                // threads from taking messages.
                if (msg != null && handler != null) {
                    handler.handle(msg);
                }
            }
            Logger.info("Thread[%d] stop", getId());
        }
    }

    public NetClient() {
        this(DEFAULT_HANDLER_COUNT);
    }

    /**
     * Threads are only created here and nothing runs until startThreads. A count of 0 or less
     * creates no handler thread, so queued messages are never taken.
     */
    public NetClient(int handlerThreadCount) {
        recvThread = new ReceiveThread();

        for (int i = 0; i < handlerThreadCount; ++i) {
            handleThreads.add(new HandlerThread());
        }
    }

    /**
     * Each Thread object can start only once, so a second call, or a call after stop, throws
     * IllegalThreadStateException.
     */
    public void startThreads() {
        recvThread.start();

        for (HandlerThread thread : handleThreads) {
            thread.start();
        }
    }

    /**
     * Clearing running ends the receive loop after its current sleep or receivePacket call, and
     * only that thread is joined. Handler threads leave after their current wait or handle call,
     * so one may still be running after stop returns.
     */
    protected void stop() {
        //防止处于阻塞状态，首先取消
        setPaused(false);
        setRunning(false);

        Logger.info("Begin join recvThread");
        try {
            recvThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.info("Finish join recvThread");

        pendingRequests.clear();
        handlers.clear();
        synchronized (messageQueue) {
            messageQueue.clear();
        }
    }

    abstract public Packet receivePacket(long timeout);

    public boolean sendPacket(Packet event) {
        Logger.info("send msg: %s", event.toString());
        return true;
    }

    protected void onReceive(Packet event) {
        Logger.info("recv %s(rspSeqNum:%d)",
                event.toString(), event.getSequence());
    }

    /**
     * 发送请求，带重试机制
     *
     * @param req 请求
     * @return 失败返回null
     */
    public Packet sendRequest(Packet req) {
        // Attempts run only while running and while paused or some thread is registered as
        // waiting, the same condition under which the receive thread polls; otherwise null returns
        // without sending. Each attempt takes a fresh sequence number, so a late reply to an
        // earlier attempt is ignored.
        for (int i = 0; i < MAX_RETRY && (isPaused() || hasWaitingThreads()) && isRunning(); ++i) {
            long seqNum = nextSeqNum();
            req.setSequence(seqNum);

            // The request's monitor is held from registering the request until wait releases it,
            // and the receive thread needs that monitor before notify. So a reply that arrives
            // before wait starts still reaches this thread.
            synchronized (req) {
                pendingRequests.put(seqNum, req);

                if (!sendPacket(req)) {
                    pendingRequests.remove(seqNum);
                    return null;
                }

                try {
                    req.wait(WAIT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If this call removes the entry, no response came in time and the next attempt
                // follows. If the entry is already gone but next is still null, the receive thread
                // may have taken it and be blocked on this monitor. A second wait then releases
                // the lock so it can set next.
                Packet removed = pendingRequests.remove(seqNum);
                if (removed == null && req.getNext() == null) {
                    try {
                        req.wait(WAIT_TIMEOUT_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (req.getNext() == null) {
                        Logger.info("impossible");
                    }
                }
            }

            Packet rsp = req.getNext();
            if (rsp != null) {
                return rsp;
            }
        }//end for

        return null;
    }

    public void enqueueMessage(Packet msg) {
        synchronized (messageQueue) {
            messageQueue.addLast(msg);
            messageQueue.notify();
        }
    }

    public MessageHandler registerHandler(Class<? extends Packet> msgClass,
                                          MessageHandler handler) {
        return handlers.put(msgClass, handler);
    }

    public MessageHandler unregisterHandler(Class<? extends Packet> msgClass) {
        return handlers.remove(msgClass);
    }

    public abstract ConnState getState();

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private volatile boolean running = true; //是否运行中
    private volatile boolean paused = false; //是否暂停
    //正在等待处理的线程
    private Hashtable<Long, Thread> waitingThreads = new Hashtable<>();

    /**
     * Registers the calling thread by id; while any thread is registered, the receive thread polls
     * and sendRequest may send. Repeated calls from one thread keep a single entry, so one
     * unregisterWaitingThread call removes it.
     */
    protected void registerWaitingThread() {
        Thread currentThread = Thread.currentThread();
        waitingThreads.put(currentThread.getId(), currentThread);
    }

    protected void unregisterWaitingThread() {
        Thread currentThread = Thread.currentThread();
        waitingThreads.remove(currentThread.getId());
    }

    protected boolean hasWaitingThreads() {
        return waitingThreads.size() > 0;
    }

    private long seqCounter = 0;
    private Object seqLock = new Object();

    /**
     * Returns the current value, then advances. After 4294967295 the counter goes back to 0, so
     * values fit the four unsigned bytes writeUnsignedInt writes.
     */
    public long nextSeqNum() {
        long temp = 0;
        synchronized (seqLock) {
            temp = seqCounter++;
            if (seqCounter > 4294967295L) {
                seqCounter = 0;
            }
        }

        return temp;
    }

    /**
     * Checks the state field, not getState(). When the state is LOGIN, the new listener is called
     * at once on the caller's thread, so a listener set after login still hears LOGIN_SUCCEED; a
     * null listener then throws NullPointerException.
     */
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
        if (state == ConnState.LOGIN) {
            this.stateListener.onEvent(StateListener.StateEvent.LOGIN_SUCCEED);
        }
    }

    /**
     * A new thread for each event keeps the caller out of the listener, so two events emitted
     * close together may arrive in either order.
     */
    protected void emitEvent(StateListener.StateEvent event) {
        new EmitThread(this, event).start();
    }

    /**
     * Polls getState every 100 ms until LOGIN or until timeout milliseconds have been slept, so
     * 3000 allows 30 sleeps. The final check decides the result, and a timeout of 0 or less means
     * a single check.
     */
    public boolean waitForLogin(int timeout) {
        int elapse = 0;
        while (getState() != ConnState.LOGIN && elapse < timeout) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            elapse += 100;
        }

        return getState() == ConnState.LOGIN;
    }

    public boolean waitForLoginDefault() {
        return waitForLogin(3000);
    }
}
