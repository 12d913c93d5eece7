/*
 * Plain mutable record of one call: a session id, the calling and called parties, and start and
 * end times. All of them are held as strings with no parsing or validation, and every field stays
 * null until its setter runs.
 */
package com.rendalin.lingtong.service.call;

public class CallRecord {
  private String sessionId;
  private String caller;
  private String callee;
  private String startTime;
  private String endTime;

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String value) {
    sessionId = value;
  }

  public String getCaller() {
    return caller;
  }

  public void setCaller(String value) {
    caller = value;
  }

  public String getCallee() {
    return callee;
  }

  public void setCallee(String value) {
    callee = value;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String value) {
    startTime = value;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String value) {
    endTime = value;
  }
}
