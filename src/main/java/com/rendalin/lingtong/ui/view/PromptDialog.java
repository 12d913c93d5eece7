/*
 * Shows a two-button alert dialog on the UI thread and blocks a background caller until the user
 * answers. showAndWait sets a fresh lock, posts ShowDialogTask to the top activity and waits on
 * the lock. On the UI thread buildDialog creates the dialog and its DialogResultHolder and
 * attaches the positive, negative and cancel listeners; each listener stores its ButtonResult in
 * the holder and then notifies the lock. Title and message go into the builder and button texts
 * are read at build time, so both must be set before buildDialog. Subclasses can replace
 * createResult, setButtons and the result hooks.
 */
package com.rendalin.lingtong.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rendalin.lingtong.service.update.DialogResultHolder;
import com.rendalin.lingtong.ui.ActivityStack;
import com.rendalin.lingtong.ui.BaseActivity;

public class PromptDialog {
    private DialogResultHolder result = null;
    private Object lock = null;
    private AlertDialog.Builder builder = null;
    private AlertDialog dialog = null;

    private String positiveText = null;
    private String negativeText = null;

    /**
     * Needs a top activity on ActivityStack; the builder is tied to it, so the dialog appears over
     * whichever activity was on top when this object was constructed.
     */
    protected PromptDialog() {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();

        builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
    }

    /**
     * Runs on the UI thread through ShowDialogTask. Each build replaces the result holder with a
     * new one from createResult. setButtons must follow create because it sets the buttons on the
     * created dialog, not on the builder.
     */
    public void buildDialog() {
        dialog = builder.create();

        setResult(createResult());

        dialog.setOnCancelListener(new DialogCancelListener(this));

        setButtons();
    }

    protected void setButtons() {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getPositiveText(), new DialogPositiveListener(this));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getNegativeText(), new DialogNegativeListener(this));
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    protected DialogResultHolder createResult() {
        return new DialogResultHolder();
    }

    public void onPositive() {
        setPositiveResult();
        notifyWaiter();
    }

    protected void setPositiveResult() {
        getResult().setResult(DialogResultHolder.ButtonResult.BUTTON_POSITIVE);
    }

    public void onCancel() {
        setCancelResult();
        notifyWaiter();
    }

    public void onNegative() {
        setNegativeResult();
        notifyWaiter();
    }

    protected void setNegativeResult() {
        getResult().setResult(DialogResultHolder.ButtonResult.BUTTON_NEGATIVE);
    }

    protected void setCancelResult() {
        getResult().setResult(DialogResultHolder.ButtonResult.CANCEL);
    }

    /**
     * Requires a lock from setLock, as showAndWait provides; synchronizing on a null lock throws
     * NullPointerException. Because showAndWait holds the lock until wait() releases it, this
     * notify cannot run before the caller is waiting, so it is not lost.
     */
    private void notifyWaiter() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public void setResult(DialogResultHolder result) {
        this.result = result;
    }

    public DialogResultHolder getResult() {
        return result;
    }

    public void setLock(Object lock) {
        this.lock = lock;
    }

    public Object getLock() {
        return lock;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }


    public void setTitleAndMessage(String title, String message) {
        builder.setTitle(title);
        builder.setMessage(message);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Returns null if dclass cannot be instantiated through its no-argument constructor; otherwise
     * the title and message are already in the builder and the button texts are stored for
     * buildDialog.
     */
    public static PromptDialog create(String title, String message, String positiveText, String negativeText, Class<? extends PromptDialog> dclass) {

        PromptDialog dialog = null;

        try {
            dialog = dclass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        dialog.setTitleAndMessage(title, message);

        dialog.setPositiveText(positiveText);

        dialog.setNegativeText(negativeText);

        return dialog;
    }

    /**
     * Like create but sets no title, message or button texts, which the caller must set before
     * buildDialog; returns null on failure.
     */
    public static PromptDialog instantiate(Class<? extends PromptDialog> dclass) {
        PromptDialog dialog = null;

        try {
            dialog = dclass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Must not be called on the UI thread: wait() would block the very thread that has to run
     * ShowDialogTask, so the dialog would never appear and the call would never return.
     */
    public static DialogResultHolder showAndWait(PromptDialog dialog) {
        Object lock = new Object();

        dialog.setLock(lock);

        synchronized (lock) {
            ActivityStack.getInstance().getTopActivity().runOnUiThread(new ShowDialogTask(dialog));
            try {
                // If interrupted, the stack trace is printed and the method returns at once; the
                // holder may then hold no answer, or be null if the dialog was not built yet.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        return dialog.getResult();
    }

    public static DialogResultHolder showConfirm(String title, String message, String positiveText, String negativeText) {
        PromptDialog dialog;

        dialog = create(title, message, positiveText, negativeText, PromptDialog.class);

        if (null == dialog) {
            return null;
        }

        return showAndWait(dialog);
    }


    /**
     * Does nothing before buildDialog has run or when the dialog is already hidden.
     */
    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
