/*
 * Shows the image at the path given in the EXTRA_IMAGE_PATH extra inside a CropImageView, with
 * back and confirm actions in the title bar handled by separate listener classes. The path is read
 * in initView and the image is loaded in onStart, after the image loader has been initialised.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Message;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.image.ImageLoaderInitializer;
import com.rendalin.lingtong.ui.util.image.ImageLoaderUtil;
import com.rendalin.lingtong.ui.view.CropImageView;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_cropimage)
public class CropImageActivity extends BaseActivity {

    Intent intent;
    Message message;
    @ViewInject(R.id.title_clipping)
    TitleBarView titleBar;
    @ViewInject(R.id.cropImg)
    CropImageView cropImageView;
    
    private String imagePath;
    /**
     * Intent extra key that callers must use to pass the image path.
     */
    public static final String EXTRA_IMAGE_PATH = "PATH";
    
    @Override
    public void initView() {
        initViews();
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
    }
    
    private void initViews() {
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setTvLeftText(R.string.photo);
        titleBar.setTvRightText(R.string.affirm);
        titleBar.setLyLeftOnclickListener(new CropImageCloseClickListener(this));
        titleBar.setLyRightOnclickListener(new CropImageConfirmClickListener(this));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Initialisation must come before loadImage, and because this runs on every onStart, the
        // image is loaded again each time the screen returns to the foreground.
        ImageLoaderInitializer.init(this);
        ImageLoaderUtil.loadImage(imagePath, new CropImageLoadListener(this));
    }
    
}
