package com.rendalin.lingtong.service;

/**
 * Empty base type that EventProcessor implementations receive.
 */
public class Message2 {
}
