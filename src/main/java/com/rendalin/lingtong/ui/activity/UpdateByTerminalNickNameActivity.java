/*
 * Edits the terminal's nickname. The starting text comes from the nickName extra of the launch
 * intent, and the title bar gets literal labels with back and save actions handled by
 * UpdateByTerminalNickName listeners. The field is filled before the watcher is attached, so the
 * initial fill does not reach UpdateByTerminalNickNameTextWatcher.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_update_by_nick_name)
public class UpdateByTerminalNickNameActivity extends BaseActivity {
    @ViewInject(R.id.title_nickname)
    TitleBarView titleBar;
    @ViewInject(R.id.et_nickname)
    EditText nicknameEdit;

    /**
     * Package-visible, because this class has no postMessage helper and other classes in this
     * package post to the handler directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new UpdateByTerminalNickNameHandler(this);

    @Override
    public void initView() {
        this.fillNickname();
        this.setupTitleBar();
        this.setupNicknameWatcher();

    }

    private void setupNicknameWatcher() {
        this.nicknameEdit.addTextChangedListener(new UpdateByTerminalNickNameTextWatcher(
                this));
    }

    private void fillNickname() {
        Intent intent = this.getIntent();
        String nikeName = intent.getStringExtra("nickName");
        // A missing extra gives null, which setText shows as an empty field.
        this.nicknameEdit.setText(nikeName);
    }

    private void setupTitleBar() {
        // The labels here are literal strings rather than string resources.
        this.titleBar.setTvLeftText("更改设备昵称");
        this.titleBar.setImgLeftResource(R.drawable.back);
        this.titleBar.setTvRightText("保存");
        this.titleBar.setLyLeftOnclickListener(new UpdateByTerminalNickNameFinishListener(
                this));
        this.titleBar.setTvRightTextOnClickListener(new UpdateByTerminalNickNameSubmitListener(
                this));
    }
}
