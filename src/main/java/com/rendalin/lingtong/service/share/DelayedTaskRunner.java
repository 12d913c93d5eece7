/*
 * Timer task that carries out a TaskScheduler's pending command when its delay ends. Under the
 * scheduler's lock it takes the state and resets it to Idle, and sends nothing if the state was
 * already Idle, meaning the request was cancelled. Otherwise it posts EmptyMessageF for Start, or
 * EmptyMessageG for anything else, through the service hub.
 */
package com.rendalin.lingtong.service.share;

import com.rendalin.lingtong.net.message.EmptyMessageF;
import com.rendalin.lingtong.net.message.EmptyMessageG;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.util.Logger;

import java.util.TimerTask;

class DelayedTaskRunner extends TimerTask
{
    final TaskScheduler scheduler;

    DelayedTaskRunner(TaskScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public void run()
    {
        TaskScheduler.TaskType command = TaskScheduler.TaskType.Idle;
        try
        {
            scheduler.lock.lock();
            if (scheduler.state == TaskScheduler.TaskType.Idle)
            {
                Logger.info("previous task has been cancelled");
                return;
            }

            command = scheduler.state;
            scheduler.state = TaskScheduler.TaskType.Idle;
        }
        finally
        {
            scheduler.lock.unlock();
        }

        // The message is sent after unlocking, so the hub call runs without the scheduler's lock
        // held.
        if (command != TaskScheduler.TaskType.Idle)
        {
            ServiceHub.getInstance().queryMessage((command == TaskScheduler.TaskType.Start) ? new EmptyMessageF() : new EmptyMessageG());
        }
    }
}
