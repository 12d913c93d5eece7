/*
 * Wraps a list of UserState. states stays null until setStates is called, and toString throws
 * NullPointerException before that.
 */
package com.rendalin.lingtong.net.model;

import java.util.List;

public class UserStateList {

    private List<UserState> states;

    public UserStateList() {

    }

    public List<UserState> getStates() {
        return states;
    }

    public void setStates(List<UserState> states) {
        this.states = states;
    }

    @Override
    public String toString() {
        return states.toString();
    }
}
