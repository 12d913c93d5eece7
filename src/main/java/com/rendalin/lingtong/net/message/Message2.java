package com.rendalin.lingtong.net.message;

/**
 * Generic message object using reflection to list field values.
 */
public class Message2 extends ReflectiveMessage {

}
