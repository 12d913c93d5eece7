/*
 * Shows data-flow usage for the terminals the signed-in user has bound. initView keeps only
 * terminals whose bind state is BIND_BY_YOU and fills the spinner with their user names in the
 * same order. requestFlow sends a phone value to ServiceHub with a FlowListCallback. A
 * MSG_UPDATE_FLOW message on FlowHandler then redraws the wheel, texts and list from the flowList
 * field, so that field must hold the entries to show before the message is handled.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.DeviceSettings;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.ConfigRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.FlowAdapter;
import com.rendalin.lingtong.ui.adapter.SpinnerAdapter;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.ProgressWheelView;
import com.rendalin.lingtong.ui.view.TitleBarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_setting_by_flow)
public class SettingByFlowActivity extends BaseActivity {

	@ViewInject(R.id.title_setting_flow)
	private TitleBarView titleBar;
	@ViewInject(R.id.progress_bar_two)
	ProgressWheelView progressWheel;
	@ViewInject(R.id.ly_flow)
	private RelativeLayout flowLayout;
	@ViewInject(R.id.spinner_term)
	private Spinner termSpinner;
	@ViewInject(R.id.tv_flow_used)
	private TextView usedText;
	@ViewInject(R.id.tv_flow_total)
	private TextView totalText;
	@ViewInject(R.id.list_flow_info)
	private ListView flowInfoList;
	@ViewInject(R.id.ll_flow_content)
	private LinearLayout contentLayout;
	private List<String> termNames;
	private SpinnerAdapter termAdapter;
	private FlowAdapter flowAdapter;
	private Context context;

	private ServiceHub serviceManager;
	List<DeviceStatus> bindTerminals = new ArrayList<DeviceStatus>();
	List<DeviceSettings> flowList;
	int bindCount = 0;
	int usedFlow = 0;
	int totalFlow = 0;
	boolean loading;
	int progressTarget, tempY;

	@Override
	public void initView() {
		serviceManager = ServiceHub.getInstance();
		context = getApplicationContext();
		initTitleBar();
		initViews();
	}

	private void initViews() {
		termNames = new ArrayList<String>();

		List<DeviceStatus> terminals = serviceManager.getTermList();
		for (DeviceStatus terminal : terminals) {
			if (terminal.getBindState() == DeviceStatus.BindState.BIND_BY_YOU) {
				bindTerminals.add(terminal);
			}
		}
		// This second pass keeps termNames index-aligned with bindTerminals, so spinner position i
		// names bindTerminals.get(i); openChargePage relies on this when it reads selectedIndex.
		for (DeviceStatus terminal : bindTerminals) {
			termNames.add(terminal.getUserName());
		}

		termAdapter = new SpinnerAdapter(context, termNames);
		termSpinner.setAdapter(termAdapter);
		// selectedIndex is still 0 here, so the first bound terminal is selected; with no bound
		// terminals the spinner is simply empty.
		termSpinner.setSelection(selectedIndex);
		termSpinner.setOnItemSelectedListener(new SettingByFlowSelectListener(this));

		// The adapter starts on an empty list; showFlowStats later hands it the entries through
		// setItems.
		flowList = new ArrayList<DeviceSettings>();
		flowAdapter = new FlowAdapter(context, flowList);
		flowInfoList.setAdapter(flowAdapter);

	}

	public static final int MSG_UPDATE_FLOW = 1000;

	// Refreshes the flow statistics on the UI thread without leaking the activity.
	public static class FlowHandler extends Handler {

		private final WeakReference<SettingByFlowActivity> activityRef;

		public FlowHandler(SettingByFlowActivity activity) {
			activityRef = new WeakReference<SettingByFlowActivity>(activity);
		}


		@Override
		public void handleMessage(Message msg) {

			// The weak reference is cleared once the activity is collected, and a message still
			// queued after that is dropped.
			final SettingByFlowActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {

				case MSG_UPDATE_FLOW:
					activity.showFlowStats(activity.flowList);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * FlowHandler calls Handler's no-argument constructor, so it binds to the Looper of the thread
	 * that constructs the activity.
	 */
	final FlowHandler handler = new FlowHandler(this);
	int selectedIndex = 0;
	private String chargeUrl = "http://charge.example/usrmgr/chargeflow.php?";

	/**
	 * Sums each entry's getMode as the total and getSpeed as the used amount, resetting both first
	 * so repeated calls do not add onto the last result. A null or empty list hides the content
	 * area and leaves the wheel and texts as they were.
	 */
	public void showFlowStats(List<DeviceSettings> flowList) {
		totalFlow = 0;
		usedFlow = 0;
		if (flowList != null && flowList.size() > 0) {		
			contentLayout.setVisibility(View.VISIBLE);
			int count = flowList.size();
			for (int i = 0; i < count; i++) {
				totalFlow += flowList.get(i).getMode();
				usedFlow += flowList.get(i).getSpeed();
			}
	
			// Widening to long before multiplying by 100 keeps a large used amount from
			// overflowing int, and a total of 0 yields 0. Example: used 300, total 1200 gives
			// 30000 / 1200 = 25, so the wheel gets 25 * 360 / 100 = 90 and shows "25%".
			int percentage = totalFlow == 0 ? 0 : (int) ((long) usedFlow * 100 / totalFlow);
			progressWheel.setProgress(percentage * 360 / 100);
			progressWheel.setText(percentage + "%");
			usedText.setText(CommonUtils.formatByteSizeShort(usedFlow));
			totalText.setText(CommonUtils.formatByteSizeShort(totalFlow));
			flowAdapter.setItems(flowList);
		} else {

			contentLayout.setVisibility(View.GONE);
		}
	}

	final Runnable refreshTask = new ProgressTickTask(this);

	int fetchCount = 0;


	/**
	 * The phone string is the only value set on the request; the reply goes to FlowListCallback,
	 * which holds this activity.
	 */
	final void requestFlow(String phone) {
		ConfigRequest request = new ConfigRequest();
		request.setValue(phone);
		serviceManager.getFlowList(request, new FlowListCallback(this));

	}

	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("流量管理");
		titleBar.setLyLeftOnclickListener(new FlowFinishClickListener(this));
	}

	@OnClick({ R.id.tv_flow_recharge })
	private void onRechargeClick(View view) {
		switch (view.getId()) {
		case R.id.tv_flow_recharge:
			ToastUtil.showShort("充值功能即将开放，敬请期待");
			break;

		}
	}

	protected void openChargePage() {
		Intent i = new Intent(this, AboutWebviewActivity.class);
		// Needs at least one bound terminal and selectedIndex inside bindTerminals, or get throws;
		// sn is the selected terminal's uid and phone is the stored username.
		i.putExtra("url",
				chargeUrl + "sn=" + bindTerminals.get(selectedIndex).getUid()+"&phone="+PrefUtils.getUsername());
		i.putExtra("title", "流量管理");
		startActivity(i);
	}

}
