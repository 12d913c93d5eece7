package com.rendalin.lingtong.service.condition;

/**
 * Empty marker interface.
 */
interface ConditionMarker {
}
