/*
 * Defines one-byte codes for how a call ended and maps each to a short English phrase; as
 * compile-time byte constants they can serve directly as switch labels.
 */
package com.rendalin.lingtong.service.call;

public class CallStatus {
  public final static byte OK = 0x00;
  public final static byte USER_NOT_EXIST = 0x01;
  public final static byte USER_OFFLINE = 0x02;
  public final static byte USER_BUSY = 0x03;
  public final static byte USER_REJECT = 0x04;
  public final static byte DEVICE_OFFLINE = 0x0a;
  public final static byte DEVICE_REJECT = 0x0b;
  public final static byte LIVE_NOT_EXIST = 0x14;
  public final static byte FAIL = 0x50;
  public final static byte SERVER_REJECT = 0x51;
  public final static byte WAIT_NOTIFY_TIMEOUT = 0x52;
  public final static byte WAIT_INVITE_TIMEOUT = 0x53;
  public final static byte USER_INTERRUPT = 0x54;

  /**
   * Known codes get their phrase and any other byte gets null, since no default branch sets value;
   * describe((byte) 0x53) returns "wait invitation timeout", while describe((byte) 0x05) returns
   * null.
   */
  public static String describe(byte code) {
    String value = null;
    switch (code) {
      case OK:
        value = "ok";
        break;
      case USER_NOT_EXIST:
        value = "user not exist";
        break;
      case USER_OFFLINE:
        value = "user offline";
        break;
      case USER_BUSY:
        value = "user busy";
        break;
      case USER_REJECT:
        value = "user reject";
        break;
      case DEVICE_OFFLINE:
        value = "device offline";
        break;
      case DEVICE_REJECT:
        value = "device reject";
        break;
      case LIVE_NOT_EXIST:
        value = "live telecast not exist";
        break;
      case FAIL:
        value = "fail";
        break;
      case SERVER_REJECT:
        value = "server reject";
        break;
      case WAIT_INVITE_TIMEOUT:
        value = "wait invitation timeout";
        break;
      case WAIT_NOTIFY_TIMEOUT:
        value = "wait notify timeout";
        break;
      case USER_INTERRUPT:
        value = "user interrupt";
        break;
    }
    return value;
  }
}
