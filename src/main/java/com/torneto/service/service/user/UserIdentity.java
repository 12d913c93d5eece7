/*
 * Possible login states of the current user, including anonymous login.
 */
package com.torneto.service.service.user;

/**
 * 用户身份
 */
public enum UserIdentity {
    UNKNOWN,
    OFFLINE,
    ONLINE,
    KICKED,
    ANONYMOUS; // 匿名登录
}
