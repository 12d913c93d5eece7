/*
 * Shows, as soon as it is constructed, a light-themed dialog with a custom layout whose button
 * reports confirmation through SyncCallback and then closes the dialog; touching outside also
 * closes it.
 */
package com.rendalin.lingtong.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.widget.Button;

import com.rendalin.lingtong.R;

public class SyncTermTimeDialog {
    private AlertDialog dialog;
    private Button button;

    SyncCallback callback;

    public SyncTermTimeDialog(Activity context) {
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is already visible when the constructor returns, so setCallback should follow
        // construction immediately; a click before it finds callback null.
        dialog.show();

        window.setContentView(R.layout.dialog_snyc_term_time);

        button = (Button) window.findViewById(R.id.btn_snyc_term_time);

        button.setOnClickListener(new SyncTermTimeClickListener(this));
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public interface SyncCallback {
        public void onConfirm();
    }
}
