/*
 * Base for pre-condition checks. check gathers the current user state, login session, connection
 * state and selected device from the shared service hub and hands them to the subclass's evaluate.
 * On failure it fills the caller's buffer with a default message. That message comes either from a
 * string resource id or from text given directly.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.TerminalManager;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Base class representing a reusable pre-condition check.
 */
public abstract class Condition {
    private String message = null;

    public Condition(int resId) {
        setMessage( App.getAppContext().getResources().getString(resId) );
    }

    public Condition(String message) {
        setMessage(message);
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    protected String getMessage() {
        return message;
    }

    protected static String resolveString(int id) {
        return App.getAppContext().getResources().getString(id);
    }

    /**
     * Returns evaluate's result unchanged. The default message is appended only when evaluate
     * failed and left the buffer empty, so a reason a subclass wrote itself is kept. A null
     * message would be appended as the text null.
     */
    public boolean check(StringBuffer fail) {
        ServiceHub serviceHub = ServiceHub.getInstance();
        TerminalManager termManager = serviceHub.getTerminalManager();

        UserState userState = serviceHub.getUserState();
        UserInfo userInfo = serviceHub.getLoginSession();
        ConnState connState = termManager.getConnState();
        DeviceStatus deviceStatus = termManager.getSelectedTerm();

        boolean result = evaluate(userState, userInfo, connState, deviceStatus, fail);
        if (!result) {
            if (fail.length() == 0) {
                fail.append(getMessage());
            }
        }

        return result;
    }

    /**
     * Implementations may append their own reason to fail before returning false, and check then
     * leaves it as it is.
     */
    public abstract boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                                     DeviceStatus deviceStatus, StringBuffer fail);
}
