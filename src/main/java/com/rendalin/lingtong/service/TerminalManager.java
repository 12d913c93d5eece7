package com.rendalin.lingtong.service;

import android.text.TextUtils;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.net.util.StateListener;
import com.rendalin.lingtong.service.event.TermListChangeEvent;
import com.rendalin.lingtong.service.event.TermListRefreshEvent;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserManager;
import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminals bound to the account, the selected one and the link to it. It also logs in to
 * the server through the event bus and turns the bus's state events into UserStatusEvent and
 * UserStatusDetailEvent.
 */
public class TerminalManager implements StateListener {
    /**
     * How long the link stays open after the app went to the background.
     */
    private static final long IDLE_CLOSE_DELAY = 60000;

    private List<DeviceStatus> termList = new ArrayList<DeviceStatus>();
    private int selectedIndex = -1;
    private NetConnection connection = null;
    /**
     * The terminal not bound to this account that the link goes to (a live telecast this phone
     * watches), or null. While that link is up it counts as the selected terminal, as code that
     * finds the link logged in takes the link for the selected terminal's.
     */
    private DeviceStatus watchedTerm = null;
    /**
     * The link holds one reference while the app is in the foreground.
     */
    private boolean foreground = false;

    public void start() {
        ServiceHub.getInstance().getEventBus().setStateListener(this);
        refresh();
    }

    public void stop() {
        closeConnection();
    }

    public void login(String username, String passwd) {
        ServiceHub.getInstance().getEventBus().login(username, passwd);
    }

    /**
     * Logs in with the account of the login session, retrying while the server does not answer.
     */
    public void autoLogin() {
        UserInfo user = ServiceHub.getInstance().getLoginSession();
        if (user != null) {
            ServiceHub.getInstance().getEventBus().login(user.getAccount(), user.getPassword(), true);
        }
    }

    public void setAutoLogin(boolean autoLogin) {
        ServiceHub.getInstance().getEventBus().setAutoLogin(autoLogin);
    }

    /**
     * On a successful login the account logged in becomes the login session (its database is
     * opened when it is another account) and is synced before the status events go out. With no
     * terminal selected yet, its own files (snapshots, cache) are set up for it.
     */
    @Override
    public void onEvent(StateEvent event) {
        ServiceHub hub = ServiceHub.getInstance();
        switch (event) {
        case LOGIN_SUCCEED:
            MessageRouter bus = hub.getEventBus();
            UserManager userManager = hub.getSessionManager();
            UserInfo user = hub.getLoginSession();
            if (user == null || !TextUtils.equals(user.getAccount(), bus.getPhone())) {
                userManager.createAccount(bus.getPhone(), bus.getPasswd());
            }
            userManager.sync();
            if (selectedIndex < 0) {
                RecordFileManager.getInstance().setup(bus.getPhone(), null);
            }
            hub.getConfigManager().setUserState(UserState.ONLINE);
            hub.dispatchEvent(new UserStatusDetailEvent(hub.getUserState(), event));
            hub.dispatchEvent(new UserStatusEvent(hub.getUserState()));
            break;
        case LOGIN_REJECT:
        case LOGIN_NO_RSP:
            hub.dispatchEvent(new UserStatusDetailEvent(hub.getUserState(), event));
            break;
        case GO_OFFLINE:
            hub.getConfigManager().setUserState(UserState.OFFLINE);
            hub.dispatchEvent(new UserStatusEvent(hub.getUserState()));
            break;
        case KICKED:
            hub.getConfigManager().setUserState(UserState.KICKED);
            hub.dispatchEvent(new UserStatusEvent(hub.getUserState()));
            break;
        }
    }

    /**
     * Rebuilds the list from the login session's bind list. The selection follows its terminal;
     * when that is gone, the selection and its link are dropped.
     */
    public synchronized void refresh() {
        UserInfo user = ServiceHub.getInstance().getLoginSession();
        DeviceStatus selected = getListedSelection();
        List<DeviceStatus> terms = new ArrayList<DeviceStatus>();
        if (user != null && user.getBindList() != null) {
            for (com.rendalin.lingtong.net.model.UserState state : user.getBindList()) {
                DeviceStatus term = new DeviceStatus(state);
                term.setBindState(DeviceStatus.BindState.BIND_BY_YOU);
                terms.add(term);
            }
        }
        termList = terms;
        selectedIndex = selected == null ? -1 : terms.indexOf(selected);
        if (selected != null && selectedIndex < 0) {
            closeConnection();
        }
        ServiceHub.getInstance().dispatchEvent(new TermListChangeEvent(terms));
    }

    /**
     * The server is out of reach, so no terminal can be reached through it either.
     */
    public synchronized void markOffline() {
        for (DeviceStatus term : termList) {
            term.setWorkState(DeviceState.STATE_OFF_LINE);
        }
        ServiceHub.getInstance().dispatchEvent(new TermListRefreshEvent(termList));
    }

    /**
     * Called after deviceId was bound (type 0) or unbound (type 1): the bind list is fetched again
     * and the list rebuilt.
     */
    public void notifyStatus(String deviceId, byte type) {
        Logger.info("bind list changed, device:%s, type:%d", deviceId, type);
        ServiceHub.getInstance().getSessionManager().fetchBindList();
        refresh();
    }

    /**
     * Marks the terminal whose wifi the phone joined (ssid comes quoted, as WifiInfo gives it;
     * null when it joined none). ip, the phone's address there, is not needed: the link's host is
     * the manifest's TERMINAL_URL. When the phone joined or left the selected terminal's wifi, its
     * link is made again, as a changed network would, and its new login tells whether its files
     * go over FTP.
     */
    public synchronized void connectWifi(String ssid, String ip) {
        DeviceStatus selected = getListedSelection();
        boolean wasWifi = selected != null && selected.isWifi();
        for (DeviceStatus term : termList) {
            term.setWifi(TextUtils.equals(ssid, "\"" + term.getWifiName() + "\""));
        }
        if (selected != null && selected.isWifi() != wasWifi && connection != null && watchedTerm == null) {
            closeConnection();
            ServiceHub.getInstance().getConnection();
        }
        ServiceHub.getInstance().dispatchEvent(new TermListRefreshEvent(termList));
    }

    public void disconnectWifi() {
        connectWifi(null, null);
    }

    public List<DeviceStatus> getTermList() {
        return termList;
    }

    /**
     * Selects the terminal at index; any other index drops the selection. The link to the
     * previous selection is closed either way; the link to the new one is made when it is first
     * asked for (getConnection). The record files follow the user and the terminal selected.
     */
    public synchronized void selectTerm(int index) {
        closeConnection();
        selectedIndex = (index >= 0 && index < termList.size()) ? index : -1;
        UserInfo user = ServiceHub.getInstance().getLoginSession();
        DeviceStatus term = getSelectedTerm();
        RecordFileManager.getInstance().setup(user != null ? user.getAccount() : null, term != null ? term.getUid() : null);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isTermSelected() {
        return getSelectedTerm() != null;
    }

    /**
     * The terminal of a watched live telecast while its link is up, else the listed terminal
     * selected; null when no terminal is selected.
     */
    public synchronized DeviceStatus getSelectedTerm() {
        if (watchedTerm != null && connection != null && connection.getState() != ConnState.DIS_START) {
            return watchedTerm;
        }
        return getListedSelection();
    }

    private DeviceStatus getListedSelection() {
        return selectedIndex >= 0 && selectedIndex < termList.size() ? termList.get(selectedIndex) : null;
    }

    /**
     * The link to the selected terminal. When there is none yet, or it has ended, a new one is
     * made and its login started. Null when no terminal is selected.
     */
    public synchronized NetConnection getConnection() {
        DeviceStatus term = getSelectedTerm();
        if (term != null && (connection == null || connection.getState() == ConnState.DIS_START)) {
            connect(term);
        }
        return connection;
    }

    /**
     * Makes a new link to term in place of the one there is, and starts its login: the selected
     * terminal's, or another one's whose live telecast this phone is to watch.
     */
    public synchronized void connect(DeviceStatus term) {
        closeConnection();
        watchedTerm = termList.contains(term) ? null : term;
        NetConnection conn = new NetConnection(term.getUid());
        synchronized (NetConnection.REF_LOCK) {
            if (foreground) {
                conn.addRef();
            }
        }
        connection = conn;
        conn.login();
    }

    /**
     * The link is closed on a NetCallThread, not on the caller's thread.
     */
    public synchronized void closeConnection() {
        if (connection != null) {
            new NetCallThread(this, connection).start();
            connection = null;
        }
        watchedTerm = null;
    }

    /**
     * DIS_START when there is no link.
     */
    public synchronized ConnState getConnState() {
        return connection != null ? connection.getState() : ConnState.DIS_START;
    }

    public synchronized boolean isLoginSucceeded() {
        return connection != null && connection.getState() == ConnState.LOGIN;
    }

    /**
     * In the background the link drops its reference and closes after IDLE_CLOSE_DELAY, unless
     * the app comes back before.
     */
    public synchronized void setForeground(boolean foreground) {
        if (this.foreground != foreground) {
            this.foreground = foreground;
            if (connection != null) {
                synchronized (NetConnection.REF_LOCK) {
                    if (foreground) {
                        connection.addRef();
                    } else {
                        connection.dropRef(IDLE_CLOSE_DELAY);
                    }
                }
            }
        }
    }
}
