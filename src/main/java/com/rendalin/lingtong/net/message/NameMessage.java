/*
 * Wraps one name string that has a VarStringAnnotation length of 12 and no DefinitionOrder; it can
 * be built empty or with the name.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class NameMessage extends Message2 {
    @VarStringAnnotation(length = 12)
    private String name;

    public NameMessage() {}

    public NameMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
