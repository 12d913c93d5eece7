package com.rendalin.lingtong.net.message;

/**
 * Template for a payload class with no contents.
 */
public class EmptyMessageF extends Message2 {

}
