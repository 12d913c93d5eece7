/*
 * Binds a terminal to the user's account by device id, which is either typed in or filled in by a
 * scan in ScanCameraActivity. The scan button first checks that the camera can be opened and that
 * Conditions allows the action, then starts the scanner for a result. The returned "Code" extra is
 * written into the input field. The bind button shows a progress indicator, records an analytics
 * event and sends a TerminalRequest through ServiceHub, with a callback that holds this activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.config.TerminalRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_scan)
public class BoundByScanActivity extends BaseActivity{
	
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int REQUEST_SCAN_CODE = 0;
    static final int REQUEST_CODE_ALT = 1;
    
    @ViewInject(R.id.title_scan)
	private TitleBarView titleBar;
    @ViewInject(R.id.et_scan_code)
    private EditText codeInput;
    @ViewInject(R.id.btn_scan_bound)
    Button bindButton;
    @ViewInject(R.id.text_bound1)
    private TextView hintText;
    
    @SuppressLint("HandlerLeak")
	Handler handler = new BoundByScanHandler(this);
    
    @OnClick({R.id.img_scan, R.id.btn_scan_bound, R.id.btn_scan_exit})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.img_scan:
			if(isCameraAvailable()) {
			    // A result that is not allowed shows its reason in a toast, and the scanner is not
			    // started.
			    ConditionResult result = Conditions.getInstance()
                        .noAccountServerOfflineResult();
			    if(result == null || !result.isAllowed()) {
			        ToastUtil.showShort(result.getReason());
			        return;
			    }
				startActivityForResult(
						new Intent(this,ScanCameraActivity.class),
						REQUEST_SCAN_CODE);
				
			} else {
				ToastUtil.showShort(getResources().getString(R.string.camera_forbidden));
			}
			
			break;

		case R.id.btn_scan_bound:
			bindTerminal();
			
			break;
			
		case R.id.btn_scan_exit:
			finish();
			
			break;

		default:
			break;
		}
	}
	
	private void bindTerminal() {
		showProgress(getResources().getString(R.string.binding), this);
		com.umeng.analytics.MobclickAgent.onEvent(this, "BindTerm");

		ServiceHub hub = ServiceHub.getInstance();
		TerminalRequest tr = new TerminalRequest();
		// The device id is the raw text of the input field, sent without trimming.
		tr.setDeviceId(codeInput.getText().toString());
		tr.setType((byte) 0);
		
		hub.resolveAndSend(tr, new BoundByScanCallback(BoundByScanActivity.this));
	}
	
	@Override
	public void initView() {
		setupViews();
		addInputWatcher();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Only a successful scan replaces the input, so cancelling the scanner keeps any typed
		// text; setText also triggers the input watcher attached in addInputWatcher.
		if(requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK ) {       
			String code = data.getStringExtra("Code");
			codeInput.setText(code);
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void addInputWatcher() {
		codeInput.addTextChangedListener(new ScanInputWatcher(this));
	}

    private void setupViews() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText(R.string.bound);
		titleBar.setLyLeftOnclickListener(new BoundByScanFinishListener(this));
		String about1 = getResources().getString(R.string.about_bound_1);
		String about2 = getResources().getString(R.string.about_bound_2);
		// The hint is assembled as HTML: about_bound_1, then about_bound_2 inside a font tag
		// carrying the blue_light colour value, then fixed trailing text.
		hintText.setText(Html.fromHtml(about1 + "<font color=" + getResources().getColor(R.color.blue_light) + ">" + about2 + "</font>跳过此步骤"));
    }
    
    /**
     * Tests camera access by opening the default camera. Any exception, such as the camera being
     * in use or permission being refused, counts as unavailable. A camera that did open is
     * released at once so the scanner can open it.
     */
    private boolean isCameraAvailable(){
    	
    	Camera camera = null;  
		boolean isAvailable = true;   
		try {   
			camera = android.hardware.Camera.open();   
			isAvailable = camera != null;
		} catch (Exception e){   
			isAvailable = false;   
		}   
		if(isAvailable){
			camera.release();
		}    
		return isAvailable;
    }
    
    /**
     * Enables the bind button only when the text is exactly 20 characters long; empty text fails
     * the same check.
     */
    class BoundCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (TextUtils.isEmpty(s.toString()) || s.toString().length()!=20) {
                bindButton.setEnabled(false);
            } else {
               bindButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
    
}
