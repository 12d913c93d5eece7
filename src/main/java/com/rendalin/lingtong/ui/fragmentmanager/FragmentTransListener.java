package com.rendalin.lingtong.ui.fragmentmanager;

/**
 * Takes the events the other version's screens pass between a host and its fragments.
 */
public interface FragmentTransListener {
    void transferEvent(FragmentTransEvent event);
}
