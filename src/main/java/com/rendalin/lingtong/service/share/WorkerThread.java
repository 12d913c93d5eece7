/*
 * Thread that runs the given RecordFileManager's cleanOldFiles once, off the caller's thread.
 */
package com.rendalin.lingtong.service.share;

class WorkerThread extends Thread
{
    final RecordFileManager worker;

    WorkerThread(RecordFileManager worker)
    {
        this.worker = worker;
    }

    @Override
    public void run()
    {
        worker.cleanOldFiles();
    }
}
