/*
 * Debounces start and stop requests, which go out through the service hub as EmptyMessageF and
 * EmptyMessageG. A start while idle becomes the pending state, and a DelayedTaskRunner sends it
 * two seconds later. A stop while idle is sent at once, and a stop while a start is pending
 * cancels that start. The state field and the lock are shared with that runner.
 */
package com.rendalin.lingtong.service.share;

import com.rendalin.lingtong.net.message.EmptyMessageF;
import com.rendalin.lingtong.net.message.EmptyMessageG;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.util.Logger;

import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

public class TaskScheduler
{
    enum TaskType
    {
        Start, Stop, Idle
    }

    /**
     * Delay before a pending start is sent.
     */
    private static final int DELAY_MS = 2000;
    private final Timer timer = new Timer(true);
    TaskType state = TaskType.Idle;
    ReentrantLock lock = new ReentrantLock();

    private void transition(TaskType type)
    {
        try
        {
            lock.lock();
            // A repeated start keeps the first start's deadline.
            if (type == state)
            {
                Logger.info("repeated task:%s, ignore", type);
                return;
            }
            if (state == TaskType.Idle)
            {
                if (type == TaskType.Stop)
                {
                    // In this branch the type is Stop, so an EmptyMessageG (stop) goes out at once.
                    ServiceHub.getInstance().queryMessage((type == TaskType.Start) ? new EmptyMessageF() : new EmptyMessageG());
                }
                else
                {
                    Logger.info("schedule delayed task:%s", type);
                    state = type;
                    // Pending starts share one Timer. The runner re-checks state under the
                    // same lock.
                    timer.schedule(new DelayedTaskRunner(this), DELAY_MS);
                }
            }
            else
            {
                // For a start followed by a stop within 2000 ms, state returns to Idle, the runner
                // finds Idle, and nothing is sent at all.
                Logger.info("cancel task:%s", state);
                state = TaskType.Idle;
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    public void start()
    {
        transition(TaskType.Start);
    }

    public void stop()
    {
        transition(TaskType.Stop);
    }
}
