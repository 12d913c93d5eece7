/*
 * Posted to the UI thread by showAndWait; builds the dialog first, since show needs the created
 * AlertDialog.
 */
package com.rendalin.lingtong.ui.view;

final class ShowDialogTask implements Runnable {
    final PromptDialog dialog;

    ShowDialogTask(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.buildDialog();
        dialog.show();
    }
}
