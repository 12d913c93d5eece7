/*
 * Standby-duration screen that lists options from resources and sends the chosen one to the
 * device. setupList builds one SleepTimeItem per label in term_sleep_time_hint_array and a
 * parallel list of byte values from term_sleep_time_array, flagging as selected each item whose
 * value equals the "sleepTime" byte extra. A list tap looks up the value for that row and passes
 * it to sendSleepTime, which wraps it in a StateRequest for ServiceHub.setSleepTime together with
 * a SleepTimeResultListener holding the same byte.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.StateRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.SleepTimeAdapter;
import com.rendalin.lingtong.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待机时长界面
 * 
 */
@ContentView(R.layout.activity_modify_sleep_time)
public class ModifySleepTimeActivity extends BaseActivity
{
	@ViewInject(R.id.title_sleep_time)
	private TitleBarView titleBar;

	@ViewInject(R.id.listview_sleep_time)
	private ListView listView;

	private SleepTimeAdapter adapter;

	/**
	 * Row models shown by the adapter, in label-array order.
	 */
	private List<SleepTimeItem> timeItems;

	/**
	 * Byte values parallel to timeItems; index i holds the value sent when row i is tapped.
	 */
	private List<Byte> timeValues;

	@SuppressLint("HandlerLeak")
	Handler handler = new SleepTimeHandler(this);

	private void sendSleepTime(byte state)
	{
		StateRequest request = new StateRequest();
		request.setState(state);
		ServiceHub.getInstance().setSleepTime(request,
				new SleepTimeResultListener(this, state));
	}

	@Override
	public void initView()
	{
		setupTitleBar();

		setupList();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void setupList()
	{
		timeItems = new ArrayList<ModifySleepTimeActivity.SleepTimeItem>();

		TypedArray textArray = getResources().obtainTypedArray(
				R.array.term_sleep_time_hint_array);
		Intent intent = getIntent();
		// Falls back to 3 when no byte extra is present; an extra stored as an int rather than a
		// byte also yields 3.
		byte currentTime = intent.getByteExtra("sleepTime", (byte) 3);
		int length = textArray.length();
		for (int i = 0; i < length; i++)
		{
			SleepTimeItem item = new SleepTimeItem();
			item.setText(textArray.getString(i));
			timeItems.add(item);
		}
		// A TypedArray must be recycled after use and must not be read afterwards.
		textArray.recycle();

		timeValues = new ArrayList<Byte>();
		TypedArray valueArray = getResources().obtainTypedArray(
				R.array.term_sleep_time_array);
		int valueLength = valueArray.length();
		for (int i = 0; i < valueLength; i++)
		{
			// Entries that are not integers read as 3. Values are narrowed to byte, so anything
			// above 127 wraps negative, e.g. 200 becomes -56, while the comparison with
			// currentTime below still uses the unnarrowed int.
			int value = valueArray.getInteger(i, 3);
			timeValues.add((byte) value);
			if (value == currentTime)
			{
				// Index i addresses both arrays, so the value array may not be longer than the
				// label array or get(i) throws IndexOutOfBoundsException. If several values equal
				// currentTime, each matching row is marked.
				timeItems.get(i).setSelected(true);
			}
		}
		valueArray.recycle();

		adapter = new SleepTimeAdapter(getApplicationContext(), timeItems);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SleepTimeClickListener(timeValues));
	}

	private void setupTitleBar()
	{
		titleBar.setTvLeftText(getResources()
				.getString(R.string.setting_sleep_time));
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setLyLeftOnclickListener(new SleepTimeCloseListener(this));
	}

	/**
	 * Row model holding a label and a selected flag; new items start unselected.
	 */
	public static class SleepTimeItem
	{
		private String text;
		private boolean selected = false;

		public String getText()
		{
			return text;
		}

		public void setText(String text)
		{
			this.text = text;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}
	}

	private class SleepTimeClickListener implements AdapterView.OnItemClickListener
	{

		private List<Byte> values;

		public SleepTimeClickListener(List<Byte> value)
		{
			this.values = value;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The row id reported by the adapter is used as the index into values, so those ids
			// must equal the list indices.
			Byte value = values.get((int) id);
			sendSleepTime(value.byteValue());
		}
	}
}
