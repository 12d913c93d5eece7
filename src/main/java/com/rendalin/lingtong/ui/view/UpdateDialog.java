/*
 * An update prompt built on PromptDialog with a custom layout. setButtons shows the dialog, swaps
 * in that layout and wires the OK, cancel and checkbox listeners. The checkbox state is kept in
 * ignoreChecked, which the cancel listener reads to decide whether to store the ignored version.
 */
package com.rendalin.lingtong.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;

public class UpdateDialog extends PromptDialog
{

    private ImageView wifiIndicator;

    private CheckBox checkBox;

    private TextView contentText;

    private Button okBtn;

    private Button cancelBtn;

    /**
     * Written by UpdateCheckListener and read by UpdateCancelClickListener, hence package
     * visibility.
     */
    boolean ignoreChecked = false;

    private boolean showIgnore = false;

    @Override
    protected void setButtons()
    {
        super.setButtons();
        final AlertDialog mAlert = getDialog();
        Window mWindow = mAlert.getWindow();
        mAlert.setCanceledOnTouchOutside(true);
        // Showing first lets the dialog build its own content, which setContentView then replaces.
        // The views looked up below exist only after that.
        mAlert.show();
        mWindow.setContentView(R.layout.app_update_dialog);
        wifiIndicator = (ImageView) mWindow.findViewById(R.id.umeng_update_wifi_indicator);
        checkBox = (CheckBox) mWindow.findViewById(R.id.umeng_update_id_check);

        contentText = (TextView)mWindow.findViewById(R.id.umeng_update_content);
        // A fixed placeholder; nothing here sets real update text.
        contentText.setText("暂无更新日志");

        okBtn = (Button) mWindow.findViewById(R.id.umeng_update_id_ok);

        setWifiIndicatorVisible(false);
        // showIgnore is read only here, so setShowIgnore must come before setButtons runs.
        checkBox.setVisibility(showIgnore ? View.VISIBLE : View.GONE);
        okBtn.setOnClickListener(new UpdateOkClickListener(this));

        cancelBtn = (Button) mWindow.findViewById(R.id.umeng_update_id_cancel);
        cancelBtn.setOnClickListener(new UpdateCancelClickListener(this));

        checkBox.setOnCheckedChangeListener(new UpdateCheckListener(this));
    }

    protected void setWifiIndicatorVisible(boolean visible)
    {
        // INVISIBLE keeps the indicator's space in the layout.
        wifiIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isShowIgnore()
    {
        return showIgnore;
    }

    public void setShowIgnore(boolean showIgnore)
    {
        this.showIgnore = showIgnore;
    }
}
