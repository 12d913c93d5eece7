/*
 * Single-method callback that receives a BaseResponse through onResponse.
 */
package com.rendalin.lingtong.service;

public interface ResponseListener {
    void onResponse(BaseResponse response);
}
