/*
 * Acts on the ack code that UpdateByTerminalNickNameSubmitTask sends as msg.what. Code 0 is
 * success; any other code shows a failure toast and keeps the screen open.
 */
package com.rendalin.lingtong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class UpdateByTerminalNickNameHandler extends Handler {
    final UpdateByTerminalNickNameActivity activity;

    UpdateByTerminalNickNameHandler(UpdateByTerminalNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            ToastUtil.showShort("设备名称修改成功，下次Wifi连接设备时生效");
            // The field's text is returned under the nickname extra with RESULT_OK before finish,
            // so a caller that started this screen for a result can read the new name.
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra("nickname", activity.nicknameEdit.getText().toString()));
            activity.finish();
        } else {
            ToastUtil.showShort("修改失败");
        }
    }
}
