package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.service.Message2;

/**
 * Event wrapping a single {@link ProfileMessage}.
 */
public class SingleTermEvent extends Message2 {
    /**
     * Null until setTerm. The name and description accessors read straight from it.
     */
    private ProfileMessage term;

    public SingleTermEvent() {

    }

    public void setTerm(ProfileMessage term) {
        this.term = term;
    }

    public ProfileMessage getTerm() {
        return term;
    }

    /**
     * Returns the nickname of the contained profile.
     *
     * @return nickname
     */
    public String getTermName() {
        // Throws NullPointerException if no term has been set.
        return term.getNickname();
    }

    /**
     * Returns the signature text of the contained profile.
     *
     * @return signature
     */
    public String getTermDescription() {
        return term.getSignature();
    }
}
