/*
 * Handles the unbind cancel button: it closes the prompt through DialogHelper.dismissDialog and
 * sends no request.
 */
package com.rendalin.lingtong.ui.adapter;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

/**
 * 解绑取消监听器
 */
class UnbindCancelListener implements DialogInterface.OnClickListener {
    final BindClickListener owner;

    UnbindCancelListener(BindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //隐藏提示对话框
        DialogHelper.dismissDialog();
    }
}
