package com.rendalin.lingtong.service.user;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusEvent;

/**
 * The account state of the app: the saved account restored at start, the welcome screen's
 * automatic login, the anonymous mode and the logout, and the settings kept in the preferences.
 */
public class ConfigStore {
    private UserState userState = UserState.UNKNOWN;

    /**
     * With a saved account the state is OFFLINE until the server login succeeds; without one it is
     * UNKNOWN.
     */
    public void init() {
        UserManager userManager = ServiceHub.getInstance().getSessionManager();
        userState = userManager.restoreUser() ? UserState.OFFLINE : UserState.UNKNOWN;
    }

    public UserState getUserState() {
        return userState;
    }

    public void setUserState(UserState userState) {
        this.userState = userState;
    }

    /**
     * Dispatches the current state (UNKNOWN leads to the login screen, OFFLINE to the main screen)
     * and then, for a saved account, starts its automatic login.
     */
    public void login() {
        ServiceHub hub = ServiceHub.getInstance();
        UserState state = userState;
        hub.dispatchEvent(new UserStatusEvent(state));
        if (state == UserState.OFFLINE) {
            hub.getTerminalManager().autoLogin();
        }
    }

    /**
     * Leaves the server and goes on without an account.
     */
    public void goOffline() {
        ServiceHub hub = ServiceHub.getInstance();
        hub.getEventBus().logout();
        hub.getSessionManager().loginAnonymous();
        userState = UserState.ANONYMOUS;
    }

    /**
     * Logs out. The saved user name stays, so the login screen can offer it.
     */
    public void logout() {
        ServiceHub hub = ServiceHub.getInstance();
        hub.getEventBus().logout();
        hub.getSessionManager().clearUserInfo();
        userState = UserState.UNKNOWN;
    }

    /**
     * The main screen's start for an account: the server login is kept up, retried while the
     * server does not answer.
     */
    public void load() {
        if (userState == UserState.OFFLINE || userState == UserState.ONLINE) {
            ServiceHub.getInstance().getEventBus().setAutoLogin(true);
        }
    }

    /**
     * The main screen's start for an account that is online: its offline messages are fetched on a
     * worker thread and arrive as one MessageListEvent batch.
     */
    public void apply() {
        if (userState == UserState.ONLINE) {
            new Thread() {
                @Override
                public void run() {
                    ServiceHub.getInstance().getDataSyncManager().pullOfflineMessages();
                }
            }.start();
        }
    }

    public void saveSetting(String key, String value) {
        PrefUtils.putString(key, value);
    }
}
