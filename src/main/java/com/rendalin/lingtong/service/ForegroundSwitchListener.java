/*
 * Logs each foreground or background switch and passes it on to the ServiceHub's terminal manager.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.util.Logger;

class ForegroundSwitchListener implements ForegroundMonitor.ForegroundListener {
    final ServiceHub service;

    ForegroundSwitchListener(ServiceHub service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(boolean foreground) {
        Logger.info("running state changed, %s", foreground ? "foreground" : "background");
        service.terminalManager.setForeground(foreground);
    }
}
