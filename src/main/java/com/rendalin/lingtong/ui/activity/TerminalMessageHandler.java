/*
 * Handler that applies the results posted for SettingByTerminalActivity. MSG_PARAMS_LOADED copies
 * terminalInfo into the form widgets. Success codes toast the state a switch now shows, and
 * failure codes flip a switch back to undo the user's change. The vibration codes re-enable the
 * seek bar that TerminalSeekBarListener disabled. Callbacks post these codes, several after 1000
 * ms, and this class only reads activity fields, so each field a case uses must be set before its
 * message is handled.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.util.Logger;

class TerminalMessageHandler extends Handler {
    final SettingByTerminalActivity activity;

    TerminalMessageHandler(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // text is shared by MSG_SHOW_TEXT and MSG_FORMAT_DONE, and both read it from msg.obj.
        String text;
        switch (msg.what) {
            case SettingByTerminalActivity.MSG_PARAMS_LOADED:
                // MSG_PARAMS_LOADED expects terminalInfo to have been set by TerminalParamCallback.
                // If the response failed, every field keeps its previous value.
                if (!activity.terminalInfo.isQueried()) {
                    Logger.info("get terminal param fail");
                    break;
                }
                activity.nicknameText.setText(activity.terminalInfo.getTermName());
                activity.vibrationSeek.setProgress(activity.terminalInfo.getVibrationLevel());
                // getShootingTime is divided by 60 in long arithmetic before the minute suffix is
                // added, and the remainder is dropped. For example, 300 shows as 5 and 90 shows as
                // 1.
                activity.durationText.setText(activity.terminalInfo.getShootingTime() / 60L + activity.getResources().getString(R.string.minute));
                // The sleep time is shown without any division, unlike the shooting time above.
                activity.sleepText.setText(activity.terminalInfo.getSleepTime() + activity.getResources().getString(R.string.minute));
                activity.recAudioSwitch.setSwitchStatus((activity.terminalInfo.isRecordAudio()));
                activity.remoteSnapSwitch.setSwitchStatus((activity.terminalInfo.isRemoteSnapSync()));
                activity.remoteConnectSwitch.setSwitchStatus(activity.terminalInfo.isRemoteConnectPrompt());
                // The label text comes from getVibrationSensitivity, while vibrationSeek above
                // uses getVibrationLevel, which is a different field.
                activity.vibrationText.setText(activity.vibrationLevelText(activity.terminalInfo.getVibrationSensitivity()));
                break;
            // Both vibration results re-enable vibrationSeek, which onStopTrackingTouch disabled
            // when it sent the request. Without this the bar would stay locked.
            case SettingByTerminalActivity.MSG_VIBRATION_OK:
                activity.vibrationSeek.setEnabled(true);
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
                break;
            case SettingByTerminalActivity.MSG_VIBRATION_FAILED:
                activity.vibrationSeek.setEnabled(true);
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed_hint));
                break;
            // MSG_SHOW_TEXT serves both time sync and match results. An empty text shows no toast,
            // but msg.obj must not be null.
            case SettingByTerminalActivity.MSG_SHOW_TEXT:
                text = msg.obj.toString();
                if (!TextUtils.isEmpty(text)) {
                    ToastUtil.showShort(text);
                }
                break;
            case SettingByTerminalActivity.MSG_REC_AUDIO_FAILED:
                // Inverting the current state undoes the user's toggle. If this code were
                // delivered twice, the switch would flip twice.
                activity.recAudioSwitch.setSwitchStatus(!activity.recAudioSwitch.getSwitchStatus());
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed_hint));
                break;
            case SettingByTerminalActivity.MSG_REC_AUDIO_OK:
                // The toast follows the switch's state when the message runs, which after the 1000
                // ms delay is the state the user left it in.
                if (!activity.recAudioSwitch.getSwitchStatus()) {
                    ToastUtil.showShort(activity.getResources().getString(R.string.rec_viode_mode_closed));
                } else {
                    ToastUtil.showShort(activity.getResources().getString(R.string.rec_viode_mode_open));
                }
                break;
            case SettingByTerminalActivity.MSG_REMOTE_SNAP_OK:
                if (!activity.remoteSnapSwitch.getSwitchStatus()) {
                    ToastUtil.showShort(activity.getResources().getString(R.string.rec_remote_snap_mode_closed));
                } else {
                    ToastUtil.showShort(activity.getResources().getString(R.string.rec_remote_snap_mode_open));
                }
                break;
            case SettingByTerminalActivity.MSG_REMOTE_SNAP_FAILED:
                activity.remoteSnapSwitch.setSwitchStatus(!activity.remoteSnapSwitch.getSwitchStatus());
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed_hint));
                break;
            // MSG_REMOTE_FAILED and MSG_VOICE_FAILED revert a switch without showing a toast.
            case SettingByTerminalActivity.MSG_REMOTE_FAILED:
                // This reverts remoteSnapSwitch, the same switch that MSG_REMOTE_SNAP_FAILED
                // reverts.
                activity.remoteSnapSwitch.setSwitchStatus(!activity.remoteSnapSwitch.getSwitchStatus());
                break;
            case SettingByTerminalActivity.MSG_REMOTE_CONNECT_OK:
                // Here true picks the open text, so the toast names the state the switch now
                // shows.
                if (activity.remoteConnectSwitch.getSwitchStatus()) {
                    ToastUtil.showShort(activity.getResources().getString(R.string.rec_remote_connect_prompt_open));
                } else {
                    ToastUtil.showShort(activity.getResources().getString(R.string.rec_remote_connect_prompt_closed));
                }
                break;
            case SettingByTerminalActivity.MSG_REMOTE_CONNECT_FAILED:
                activity.remoteConnectSwitch.setSwitchStatus(!activity.remoteConnectSwitch.getSwitchStatus());
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed_hint));
                break;
            case SettingByTerminalActivity.MSG_VOICE_FAILED:
                // This reverts remoteConnectSwitch, the same switch that MSG_REMOTE_CONNECT_FAILED
                // reverts.
                activity.remoteConnectSwitch.setSwitchStatus(!activity.remoteConnectSwitch.getSwitchStatus());
                break;
            // MSG_FORMAT_DONE ends a TF card format. The loading indicator is dismissed whatever the
            // outcome.
            case SettingByTerminalActivity.MSG_FORMAT_DONE:
                // The progress indicator is dismissed before the text is checked, so an empty text
                // still ends the wait.
                activity.dismissProgress();
                text = msg.obj.toString();
                if (!TextUtils.isEmpty(text)) {
                    ToastUtil.showShort(text);
                }
                break;
            default:
                break;
        }
    }
}
