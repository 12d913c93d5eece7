/*
 * Tracks the active device faults, keyed by their raw byte code, in a ConcurrentHashMap. addFault
 * and removeFault change the map, and hasFault and getFaults read it.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FaultRegistry {
    private Map<Byte, FaultType> faults = new ConcurrentHashMap<>();

    /**
     * Adding the same code again replaces its entry. A code with no FaultType makes fromCode
     * return null, and ConcurrentHashMap.put rejects that with a NullPointerException.
     */
    public void addFault(byte code) {
        FaultType faultType = FaultType.fromCode(code);
        faults.put(code, faultType);
    }

    public void removeFault(byte code) {
        faults.remove(code);
    }

    public void clearFaults() {
        faults.clear();
    }

    public boolean hasFault(FaultType faultType) {
        return faults.containsValue(faultType);
    }

    /**
     * Returns a snapshot array in the map's iteration order, which is empty when there are no
     * faults.
     */
    public FaultType[] getFaults() {
        Set<Map.Entry<Byte, FaultType>> entrySet = faults.entrySet();
        List<FaultType> list = new ArrayList<>();
        for (Map.Entry<Byte, FaultType> entry : entrySet) {
            list.add(entry.getValue());
        }
        return list.toArray(new FaultType[0]);
    }

    private void logFaults() {
        Logger.info("All faults:%s", Arrays.toString(getFaults()));
        Logger.info("tf card has fault:%s", hasFault(FaultType.TF_CARD));
    }

    /**
     * Adds TF_CARD and logs, then removes it and logs again; the second log shows an empty list
     * and false.
     */
    public static void selfTest() {
        FaultRegistry registry = new FaultRegistry();

        //has fault
        registry.addFault(FaultType.TF_CARD.getCode());
        registry.logFaults();

        //remove fault
        registry.removeFault(FaultType.TF_CARD.getCode());
        registry.logFaults();
    }
}
