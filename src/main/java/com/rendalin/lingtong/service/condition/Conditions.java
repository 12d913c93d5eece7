/*
 * Catalogue of preset condition chains. One eagerly created instance holds shared condition
 * objects, and each method runs a fresh ConditionBuilder over one or more of them. Methods
 * returning ConditionFlag give just pass or fail, while those returning ConditionResult also carry
 * the first failure's message. The shared conditions keep no per-call state, because check reads
 * the current state from the service hub each time, so reusing them across calls is fine. Several
 * methods build identical chains and differ only in name.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.service.compatibility.FeatureSet;

public class Conditions {
    /**
     * Created when the class is initialised. The private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static Conditions instance = new Conditions();

    /**
     * All of these except termState resolve their message from resources when built, so the
     * application context must be ready before the first getInstance call.
     */
    public final Condition alwaysPass = new AlwaysPassCondition();
    public final Condition forbidden = new ForbiddenCondition();

    public final Condition noAccount = new HasNoAccountCondition();
    public final Condition serverOffline = new ServerOfflineCondition();

    public final Condition selectOrBoundAny = new SelectOrBoundAnyTermCondition();
    public final Condition connectAnyTerm = new ConnectAnyTermCondition();

    public final Condition termState = new TermStateCondition();
    public final Condition selectBindTerm = new SelectBindTermCondition();
    public final Condition selectWifiTerm = new SelectWifiTermCondition();

    public final Condition sdUnavailable = new SdCardUnavailableCondition();

    private Conditions() {}

    public static Conditions getInstance() {
        return instance;
    }

    public ConditionFlag checkNoAccount() {
        return ConditionBuilder.create().applyCondition(noAccount).toFlag();
    }

    /**
     * forbidden always fails, so this flag is always false.
     */
    public ConditionFlag checkForbidden() {
        return ConditionBuilder.create().applyCondition(forbidden).toFlag();
    }

    /**
     * Always not allowed, with the forbidden message as the reason.
     */
    public ConditionResult forbiddenResult() {
        return ConditionBuilder.create().applyCondition(forbidden).toResult();
    }

    public ConditionFlag checkForbiddenFlag() {
        return ConditionBuilder.create().applyCondition(forbidden).toFlag();
    }

    public ConditionResult forbiddenDetail() {
        return ConditionBuilder.create().applyCondition(forbidden).toResult();
    }

    public ConditionFlag checkConnectAnyTerm() {
        return ConditionBuilder.create().applyCondition(connectAnyTerm).toFlag();
    }

    public ConditionResult connectAnyTermResult() {
        return ConditionBuilder.create().applyCondition(connectAnyTerm).toResult();
    }

    public ConditionFlag checkNoAccountFlag() {
        return ConditionBuilder.create().applyCondition(noAccount).toFlag();
    }

    public ConditionResult noAccountResult() {
        return ConditionBuilder.create().applyCondition(noAccount).toResult();
    }

    /**
     * termState writes its own reason, so on failure this result carries the bind_a_term,
     * server_offline or term_offline text.
     */
    public ConditionResult termStateResult() {
        return ConditionBuilder.create().applyCondition(termState).toResult();
    }

    /**
     * alwaysPass never fails, so this flag is always true.
     */
    public ConditionFlag checkAlwaysPass() {
        return ConditionBuilder.create().applyCondition(alwaysPass).toFlag();
    }

    /**
     * The connection must be in LOGIN first, and only then is the selected device checked for
     * presence and a TF card fault. With the connection in LOGIN and no device selected, the
     * reason is the sd_not_available text.
     */
    public ConditionResult connectAnyTermOfflineResult() {
        return ConditionBuilder.create()
                .applyCondition(connectAnyTerm)
                .applyCondition(sdUnavailable)
                .toResult();
    }

    public ConditionFlag alwaysPassFlag() {
        return ConditionBuilder.create().applyCondition(alwaysPass).toFlag();
    }

    public ConditionResult connectAnyTermOfflineDetail() {
        return ConditionBuilder.create()
                .applyCondition(connectAnyTerm)
                .applyCondition(sdUnavailable)
                .toResult();
    }

    public ConditionFlag checkAlwaysPassOnly() {
        return ConditionBuilder.create().applyCondition(alwaysPass).toFlag();
    }

    public ConditionResult selectBindTermResult() {
        return ConditionBuilder.create().applyCondition(selectBindTerm).toResult();
    }

    /**
     * Three steps in order: the selected device must be bound by this user, must be in Wi-Fi mode,
     * and the connection must be in LOGIN. Evaluation stops at the first step that fails.
     */
    public ConditionFlag checkSelectBindWifiConnect() {
        return ConditionBuilder.create()
                .applyCondition(selectBindTerm)
                .applyCondition(selectWifiTerm)
                .applyCondition(connectAnyTerm)
                .toFlag();
    }

    public ConditionFlag checkNoAccountPlain() {
        return ConditionBuilder.create().applyCondition(noAccount).toFlag();
    }

    /**
     * A user state of OFFLINE passes noAccount but fails serverOffline, giving the server_offline
     * text. A state that is neither OFFLINE nor ONLINE stops at noAccount with its own message.
     */
    public ConditionResult noAccountServerOfflineResult() {
        return ConditionBuilder.create()
                .applyCondition(noAccount)
                .applyCondition(serverOffline)
                .toResult();
    }

    public ConditionFlag checkSelectOrBound() {
        return ConditionBuilder.create().applyCondition(selectOrBoundAny).toFlag();
    }

    public ConditionResult selectBindConnectResult() {
        return ConditionBuilder.create()
                .applyCondition(selectBindTerm)
                .applyCondition(connectAnyTerm)
                .toResult();
    }

    /**
     * A new CompatibleCondition is built per call, and the feature id is handed to the compatibility
     * checker unchanged.
     */
    public ConditionResult compatibleLevel1Result() {
        return ConditionBuilder.create()
                .applyCondition(new CompatibleCondition(FeatureSet.VOICE_ID))
                .toResult();
    }

    public ConditionResult compatibleLevel2Result() {
        return ConditionBuilder.create()
                .applyCondition(new CompatibleCondition(FeatureSet.VIDEO_ID))
                .toResult();
    }

    public ConditionResult compatibleLevel3Result() {
        return ConditionBuilder.create()
                .applyCondition(new CompatibleCondition(FeatureSet.GPS_ID))
                .toResult();
    }

    /**
     * Checks the selected device and its TF card before asking about the ALARM_ID feature. The
     * feature is not consulted when the card check fails.
     */
    public ConditionResult serverOfflineCompatible4Result() {
        return ConditionBuilder.create()
                .applyCondition(sdUnavailable)
                .applyCondition(new CompatibleCondition(FeatureSet.ALARM_ID))
                .toResult();
    }

    public ConditionResult serverOfflineCompatible5Result() {
        return ConditionBuilder.create()
                .applyCondition(sdUnavailable)
                .applyCondition(new CompatibleCondition(FeatureSet.RECORD_ID))
                .toResult();
    }

    public ConditionFlag checkSelectOrBoundPlain() {
        return ConditionBuilder.create().applyCondition(selectOrBoundAny).toFlag();
    }

    /**
     * Requires a device bound by this user and then an ONLINE user state, in that order.
     */
    public ConditionResult selectBindServerOfflineResult() {
        return ConditionBuilder.create()
                .applyCondition(selectBindTerm)
                .applyCondition(serverOffline)
                .toResult();
    }

    public ConditionFlag checkSelectOrBoundFlag() {
        return ConditionBuilder.create().applyCondition(selectOrBoundAny).toFlag();
    }

    public ConditionResult selectBindWifiConnectDetail() {
        return ConditionBuilder.create()
                .applyCondition(selectBindTerm)
                .applyCondition(selectWifiTerm)
                .applyCondition(connectAnyTerm)
                .toResult();
    }

    public ConditionResult selectBindResultDetail() {
        return ConditionBuilder.create().applyCondition(selectBindTerm).toResult();
    }

    public ConditionFlag checkNoAccountDetail() {
        return ConditionBuilder.create().applyCondition(noAccount).toFlag();
    }

    public ConditionResult noAccountServerOfflineDetail() {
        return ConditionBuilder.create()
                .applyCondition(noAccount)
                .applyCondition(serverOffline)
                .toResult();
    }
}
