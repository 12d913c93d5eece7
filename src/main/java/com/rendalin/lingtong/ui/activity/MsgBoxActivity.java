/*
 * Message-box screen showing stored messages in a pull-to-refresh list, with a batch-delete mode.
 * initView builds the list around an empty messages list, asks the data sync manager to pull
 * offline messages, fetches messages with a page size of 5 and registers a MsgBoxMessageListener
 * for MessageListEvent. postMessage and the MSG_* codes route work through MsgBoxHandler, which
 * also gets MSG_INIT after each fetch. Batch mode shows an operation bar with delete and cancel;
 * delete asks for confirmation only when something is selected, and Back closes the bar before it
 * leaves the screen.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.MessageListEvent;
import com.rendalin.lingtong.service.user.Message2;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.MessageAdapter;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshListView;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_msg_box)
@SuppressLint("HandlerLeak")
public class MsgBoxActivity extends BaseActivity {
	/**
	 * Public, unlike the other codes, and it fills the gap between MSG_INIT 1000 and
	 * MSG_NEW_MESSAGE 1002, so all four codes are distinct.
	 */
	public static final int MSG_UPDATE = 1001;

	private Context context;

	@ViewInject(R.id.title_msg)
	TitleBarView titleBar;

	@ViewInject(R.id.tv_new_message)
	TextView newMessageText;

	@ViewInject(R.id.lv_msg)
	PullToRefreshListView refreshListView;

	private ListView listView;

	@ViewInject(R.id.layout_operation)
	private LinearLayout operationLayout;

	MessageAdapter messageAdapter;
	List<Message2> messages;

	@ViewInject(R.id.btn_operation_delete)
	private Button deleteButton;

	@ViewInject(R.id.btn_operation_cancel)
	private Button cancelButton;

	/**
	 * Page size passed to getMessages on each load.
	 */
	final int pageSize = 5;

	static final int MSG_INIT = 1000;
	static final int MSG_NEW_MESSAGE = 1002;
	static final int MSG_NOTIFY = 1003;

	/**
	 * batchMode is set back to false only by hideOperationBar in this class; allSelected is not
	 * changed here.
	 */
	boolean batchMode = false;
	boolean allSelected = false;

	Handler handler = new MsgBoxHandler(this);

	@Override
	public void initView() {
		context = getApplicationContext();
		setupTitleBar();
		setupListView();

		// Same pull-then-load sequence as the new-message hint click.
		ServiceHub.getInstance().getDataSyncManager().pullOfflineMessages();
		loadMessages();
		registerMessageListener();
	}

	private void registerMessageListener() {
		ServiceHub.getInstance().registerProcessor(MessageListEvent.class,
				new MsgBoxMessageListener(this));
	}

	void postMessage(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	private void loadMessages() {
		// Replaces the messages field with a new list; the adapter was built with the earlier list
		// object, so this assignment alone does not change what the adapter holds.
		messages = ServiceHub.getInstance().getDataSyncManager()
				.getMessages(pageSize);
		// Sent after the fetch returns, so the handler sees the new messages field.
		handler.sendEmptyMessage(MSG_INIT);
	}

	private void setupTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText(getResources().getString(R.string.message_box));
		titleBar.setTvRightText(getResources()
				.getString(R.string.batch_remove));

		titleBar.setLyLeftOnclickListener(new MsgBoxCloseListener(this));
		titleBar.setLyRightOnclickListener(new MsgBoxSelectAllListener(this));
	}

	private void setupListView() {
		// Starts empty so the adapter has a list before the first load.
		messages = new ArrayList<Message2>();
		refreshListView.setOnRefreshListener(refreshListener);

		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new MsgBoxItemClickListener(this));

		messageAdapter = new MessageAdapter(context, handler, messages);
		listView.setAdapter(messageAdapter);
	}

	/**
	 * Instance field initialisers run during construction, before initView, so refreshListener is
	 * already set when setupListView uses it.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new MsgBoxRefreshListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a static flag on MainActivity each time this screen resumes.
		MainActivity.newMessageHintVisible = false;
	}

	/**
	 * Entering batch mode switches the adapter into selection mode and clears any earlier
	 * selection.
	 */
	final void showOperationBar() {
		operationLayout.setVisibility(View.VISIBLE);
		operationLayout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.down_in));
		messageAdapter.setSelectionMode(true);
		messageAdapter.clearSelection();
	}

	private void hideOperationBar() {
		operationLayout.setVisibility(View.GONE);
		operationLayout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.down_out));
		messageAdapter.setSelectionMode(false);
		// Deselects all and clears the selection before leaving selection mode fully.
		messageAdapter.selectAll(false);
		messageAdapter.clearSelection();

		// Restores the right-side label shown outside batch mode.
		titleBar.setRightTextOrCheckBox(-1, "批量删除");
		batchMode = false;
	}

	@OnClick({ R.id.tv_new_message, R.id.btn_operation_delete,
			R.id.btn_operation_cancel })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_new_message:
			ServiceHub.getInstance().getDataSyncManager().pullOfflineMessages();
			loadMessages();
			break;
		case R.id.btn_operation_delete:
			confirmDelete();
			break;

		case R.id.btn_operation_cancel:
			hideOperationBar();
			break;

		default:
			break;
		}
	}

	private void confirmDelete() {
		// An empty selection only shows a toast; no dialog opens.
		if (messageAdapter.getSelectedItems().size() == 0) {
			ToastUtil.showShort(getResources().getString(
					R.string.select_message_empty));
		} else {
			String title = getResources().getString(R.string.warning_hint);
			String message = getResources().getString(R.string.ensure_delete);
			String forward = getResources().getString(R.string.ensure_hint);
			String negative = getResources().getString(R.string.cancel);
			// The dialog is shown with the application context; the confirm and cancel listeners
			// each hold this activity.
			DialogHelper.showConfirmWithContext(getApplicationContext(),
					title, message, forward, new MsgBoxDeleteListener(this),
					negative, new MsgBoxDialogClickListener(this));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rs = true;
		// Only the down action of Back is handled here; the matching up event goes to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open operation bar; otherwise it returns RESULT_OK and
			// finishes.
			if (operationLayout.getVisibility() == View.VISIBLE) {
				hideOperationBar();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			rs = super.dispatchKeyEvent(event);
		}
		// true marks the Back down event as consumed.
		return rs;
	}
}
