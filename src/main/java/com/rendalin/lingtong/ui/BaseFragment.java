/*
 * Base for app fragments that builds its root view once and reuses it when the view is recreated,
 * re-running injection and initView each time. It also offers a network check that shows a toast
 * on failure, toasts that use the application context, and a non-cancelable progress spinner kept
 * in the public progressDialog field for FragmentProgressCancelListener.
 */
package com.rendalin.lingtong.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.util.NetworkUtil;

/**
 * Provide basic functionality of fragment.
 * 
 */
public abstract class BaseFragment extends Fragment {

	public abstract View createView(LayoutInflater inflater,
			ViewGroup container);

	public abstract void initView(View view);

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// createView runs only for the first onCreateView; later calls return the cached view.
		if (rootView == null) {
			rootView = createView(inflater, container);
		}
		// The cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent; adding it again while still attached would throw
		// IllegalStateException.
		if (parent != null) {
			parent.removeView(rootView);
		}
		ViewUtils.inject(this, rootView);
		// initView runs on every onCreateView, including for the reused view, so it must tolerate
		// repeated calls.
		initView(rootView);
		return rootView;
	}

	public boolean checkNetwork() {
		boolean state = NetworkUtil.isNetworkAvailable(App.getAppContext());
		if (!state) {
            // Returns false after showing the toast, so callers can just return early.
            showToastResource(R.string.check_the_network_connection);
		}
		return state;
	}

	public static void showToast(String str) {
		// Uses the application context, so toasts work without an attached activity.
		Toast.makeText(App.getAppContext(), str, Toast.LENGTH_LONG).show();
	}

	public static void showToastResource(int str) {
		Toast.makeText(App.getAppContext(), str, Toast.LENGTH_LONG).show();
	}

	public ProgressDialog progressDialog;

	public void showProgress(String msg, Activity activity) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = createProgressDialog(activity,
				ProgressDialog.STYLE_SPINNER, msg);
		progressDialog
				.setOnCancelListener(new FragmentProgressCancelListener(this));
		progressDialog.show();
	}

	public static ProgressDialog createProgressDialog(Context context,
			int style, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(style);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
