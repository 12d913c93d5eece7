/*
 * Wraps an AlertDialog that shows an invite layout with a head image, a user name, and submit and
 * cancel buttons. The constructor shows the dialog at once. The setters then fill the views and
 * attach listeners, and dismiss closes it.
 */
package com.rendalin.lingtong.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;

public class LiveTelecastAlertDialog {
	private AlertDialog dialog;
	private ImageView headImage;
	private TextView usernameText;
	private Button submitButton;
	private Button cancelButton;

	public LiveTelecastAlertDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		Window window = dialog.getWindow();
		// The system alert window type is set before show adds the window, so the dialog can
		// appear above other windows.
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// This runs after show, so the custom layout replaces the content AlertDialog installs on
		// show. The findViewById lookups below depend on it being in place.
		window.setContentView(R.layout.dialog_live_invite);
		headImage = (ImageView) window.findViewById(R.id.img_dialog_invite_head);
		usernameText = (TextView) window.findViewById(R.id.tv_dialog_invite_username);
		submitButton = (Button) window.findViewById(R.id.btn_dialog_invite_submit);
		cancelButton = (Button) window.findViewById(R.id.btn_dialog_invite_cancel);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setUsername(String username) {
		usernameText.setText(username);
	}

	public void setHeadBitmap(Bitmap bitmap) {
		headImage.setImageBitmap(bitmap);
	}

	public void setHeadResource(int srcID) {
		headImage.setImageResource(srcID);
	}
	
	public void setOnKeyListener(DialogInterface.OnKeyListener listener){
		dialog.setOnKeyListener(listener);
	}

	public void setOnSubmitClickListener(View.OnClickListener listener) {
		submitButton.setOnClickListener(listener);
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
