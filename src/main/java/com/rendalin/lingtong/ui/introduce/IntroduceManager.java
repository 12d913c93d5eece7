/*
 * Runs an introduction sequence on a background thread as a state machine. DISSTART waits for a
 * real account; CONNECT, BIND and TERM each ask the listener to show a prompt; FINISH stays put.
 * start() begins the loop and stop() ends it, and while running the thread calls the current
 * state's process about every 100 ms and stores the state it returns. cancelAndSetState lets
 * another thread force a state, and the lock and cancel flag make the loop discard a result
 * computed before that change. Each prompt's persisted flag in APPSPManager is set to false once
 * passed, so later runs skip it.
 */
package com.rendalin.lingtong.ui.introduce;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.util.Logger;
import com.rendalin.lingtong.APPSPManager;

import java.util.concurrent.locks.ReentrantLock;

/**
 * introuce功能 管理
 */
public class IntroduceManager {

    private static Object instanceSync = new Object();
    public static IntroduceManager instance = null;

    /**
     * Created eagerly but not started; stop() sets it to null, which ends the running loop and
     * makes start() build a new thread, since a Java Thread can be started only once.
     */
    private volatile IntroduceMainThread mainThread = new IntroduceMainThread();//introuce功能状态线程
    private IntroduceListener introduceListener;
    /**
     * While false, CONNECT, BIND and TERM stay in place without calling the listener.
     */
    private boolean isContinue = true;
    /**
     * Volatile so that the loop sees a stop() made from another thread.
     */
    private volatile boolean isRunning = false;


    public static IntroduceManager getInstance() {
        if (instance == null) {
            synchronized (instanceSync) {
                if (instance == null) {
                    instance = new IntroduceManager();
                }
            }
        }
        return instance;
    }

    public void setIntroduceListener(IntroduceListener introduceListener) {
        this.introduceListener = introduceListener;
    }

    public IntroduceListener getIntroduceListener() {
        return introduceListener;
    }


    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public boolean isContinue() {
        return isContinue;
    }

    class IntroduceMainThread extends Thread {
        private IntroduceState lastIntroduceState = null; //上一次状态
        private IntroduceState introduceState = null; //当前状态
        private ReentrantLock stateLock = new ReentrantLock();
        /**
         * Set by cancelAndSetState and cleared in doIfNotCancelled, in both cases under stateLock.
         */
        private boolean processCancelled = false;

        public IntroduceMainThread() {
            setIntroduceState(IntroduceState.DISSTART);
            setLastIntroduceState(getIntroduceState());
        }

        public void setLastIntroduceState(IntroduceState lastIntroduceState) {
            this.lastIntroduceState = lastIntroduceState;
        }

        public IntroduceState getLastIntroduceState() {
            return lastIntroduceState;
        }

        public void setIntroduceState(IntroduceState introcueState) {
            if (introduceState != introcueState) {
                Logger.info("change app introduce state, from %s to %s", introduceState, introcueState);
            }
            this.introduceState = introcueState;
        }

        public IntroduceState getIntroduceState() {
            return introduceState;
        }

        public ReentrantLock getStateLock() {
            return stateLock;
        }

        public void setProcessCancelled(boolean processCancelled) {
            this.processCancelled = processCancelled;
        }

        public boolean isProcessCancelled() {
            return processCancelled;
        }

        /**
         * 重置状态
         */
        public void cancelAndSetState(IntroduceState newState) {
            // Sets the flag and the new state together under the lock, so whichever
            // doIfNotCancelled the loop reaches next throws, and the loop resumes from newState
            // instead of a result computed before the change.
            ReentrantLock stateLock = getStateLock();
            stateLock.lock();
            {
                this.setProcessCancelled(true);
                this.setIntroduceState(newState);
            }
            stateLock.unlock();
        }

        /**
         * On success, returns the lock still held, and the caller must unlock it. If a cancel is
         * pending, it clears the flag, releases the lock and throws, so the caller's pass is
         * abandoned and the forced state stays.
         */
        private ReentrantLock doIfNotCancelled() {
            ReentrantLock lock = getStateLock();
            lock.lock();
            if (this.isProcessCancelled()) {
                this.setProcessCancelled(false);
                lock.unlock();
                throw new IllegalStateException("app upgrade state has been cancelled");
            }
            return lock;
        }

        @Override
        public void run() {
            // Stops when isRunning is cleared or when this thread is no longer the manager's
            // current thread, so a replaced thread ends on its own.
            while (isRunning && mainThread == this) {
                try {
                    ReentrantLock lock = doIfNotCancelled();
                    IntroduceState oldState = this.getIntroduceState();
                    this.setProcessCancelled(false);
                    lock.unlock();
                    // Runs without the lock, so listener prompts do not block cancelAndSetState; a
                    // cancel arriving meanwhile makes the next check throw, and nextState is
                    // discarded.
                    IntroduceState nextState = oldState.process(IntroduceManager.this);
                    lock = doIfNotCancelled();
                    {
                        this.setIntroduceState(nextState);
                        setLastIntroduceState(nextState);
                    }
                    lock.unlock();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public void start() {
        isRunning = true;
        if (mainThread == null) {
            mainThread = new IntroduceMainThread();
        }
        // Only a thread that is not alive is started; calling start() while the loop runs just
        // keeps isRunning true.
        if (!mainThread.isAlive()) {
            mainThread.start();
        }
    }

    public void stop() {
        isRunning = false;
        mainThread = null;
    }

    interface introduceStateProcessor {
        IntroduceState process(IntroduceManager introduceManager);
    }

    public interface IntroduceListener {
        /**
         * introduce 连接 提示, 返回是否继续
         */
        boolean showIntroduceConnect();

        /**
         * introduce 绑定 提示, 返回是否继续
         */
        boolean showIntroduceBind();

        /**
         * introduce 终端链接提示, 返回是否继续
         */
        boolean showIntroduceTerm();
    }


    /**
     * 功能开启状态
     */
    public static enum IntroduceState implements introduceStateProcessor {
        DISSTART {
            @Override
            public IntroduceState process(IntroduceManager introduceManager) {
                IntroduceState nextState = this;//默认在当前状态
                ServiceHub service = ServiceHub.getInstance();
                // UNKNOWN keeps the machine here; OFFLINE or ONLINE moves it to CONNECT.
                boolean isRealAccount = service.getUserState() == UserState.OFFLINE || service.getUserState() == UserState.ONLINE;
                nextState = isRealAccount ? CONNECT : nextState;
                return nextState;
            }
        },
        CONNECT {
            @Override
            public IntroduceState process(IntroduceManager introduceManager) {
                IntroduceState nextState = this;//默认在当前状态
                if (introduceManager.isContinue()) {
                    // A true flag means the prompt is still due. If the listener returns false,
                    // the flag is stored as false and the state advances to BIND. If it returns
                    // true, or there is no listener, the state stays CONNECT and the prompt is
                    // asked again on the next pass. A false flag skips straight to BIND.
                    if (APPSPManager.getIntroduceConnect()) {
                        if (introduceManager.introduceListener != null) {
                            boolean result = introduceManager.introduceListener.showIntroduceConnect();
                            if (!result) {
                                APPSPManager.setIntroduceConnect(result);
                                nextState = BIND;
                            }
                        }
                    } else {
                        nextState = BIND;
                    }
                }
                return nextState;
            }

        },
        BIND {
            @Override
            public IntroduceState process(IntroduceManager introduceManager) {
                IntroduceState nextState = this;//默认在当前状态
                if (introduceManager.isContinue()) {
                    // Same rule as CONNECT, using the bind prompt and flag and advancing to TERM.
                    if (APPSPManager.getIntroduceBind()) {
                        if (introduceManager.introduceListener != null) {
                            boolean result = introduceManager.introduceListener.showIntroduceBind();
                            if (!result) {
                                APPSPManager.setIntroduceBind(result);
                                nextState = TERM;
                            }
                        }
                    } else {
                        nextState = TERM;
                    }
                }
                return nextState;
            }

        },
        TERM {
            @Override
            public IntroduceState process(IntroduceManager introduceManager) {
                IntroduceState nextState = this;//默认在当前状态
                if (introduceManager.isContinue()) {
                    // Same rule again for the terminal prompt and flag, advancing to FINISH.
                    if (APPSPManager.getIntroduceTerm()) {
                        if (introduceManager.introduceListener != null) {
                            boolean result = introduceManager.introduceListener.showIntroduceTerm();
                            if (!result) {
                                APPSPManager.setIntroduceTerm(result);
                                nextState = FINISH;
                            }
                        }
                    } else {
                        nextState = FINISH;
                    }
                }
                return nextState;
            }
        },
        FINISH {
            @Override
            public IntroduceState process(IntroduceManager introduceManager) {
                // Terminal state: the loop keeps calling this until it is stopped.
                return this;
            }
        }
    }

}
