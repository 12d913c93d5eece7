/*
 * Closes the given NetConnection on its own thread; a null connection makes run do nothing.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.net.NetConnection;

class NetCallThread extends Thread {
    final TerminalManager owner;
    final NetConnection connection;

    NetCallThread(TerminalManager owner, NetConnection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection != null) {
            connection.close();
        }
    }
}
