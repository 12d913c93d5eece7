/*
 * Shows a list of downloaded snapshots full screen in a swipeable pager, with a page counter,
 * share and delete. initView reads a TransferState list ("imagelist") and a start index
 * ("postion") from the intent and unwraps each entry to a DownloadItem for PhotoPagerAdapter. Each
 * page is a PhotoView whose tag is a PhotoItemState recording its DownloadItem and a loading flag,
 * guarded by its own lock. Bitmaps come from BitmapLoader together with a
 * GalleryImageLoadCallback. Leaving through back, iv_back or the exit button returns RESULT_OK
 * with "isDeleteImageOperate" set from the `deleted` flag.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ShareManager;
import com.rendalin.lingtong.ui.view.BitmapLoader;
import com.rendalin.lingtong.ui.view.HackyViewPager;
import com.rendalin.lingtong.util.Logger;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_photo_gallery)
public class PhotoGalleryActivity extends BaseActivity {
	
	
	
	/**
	 * 存储与页面视图关联的图片及其加载标记。
	 */
	class PhotoItemState{
		
		/**
		 * 是否处于加载状态，默认为false
		 */
		private boolean loading = false;
		
		/**
		 * 图片对象
		 */
		private DownloadItem photo = null;
		
		/**
		 * Guards the loading flag, which is cleared in destroyItem under this lock while the
		 * loader callback may still hold the view.
		 */
		private ReentrantLock lock = new ReentrantLock();
		
		public void setLoading(boolean loading){
			this.loading = loading;
		}
		
		public boolean isLoading(){
			return loading;
		}
		
		public void setPhoto(DownloadItem photoItem){
			this.photo = photoItem;
		}
		
		public DownloadItem getPhoto(){
			return this.photo;
		}
		
		public void lock(){
			lock.lock();
		}
		
		public void unlock(){
			lock.unlock();
		}
	}
	
	/**
	 * ViewPager的页码变化监听类型，用于更新相册页码
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			pageCounter.setText((position+1)+"/"+adapter.getCount());
		}
		
	}
	
	/**
	 * Pages are built on demand from the photo list; removePhoto shrinks the list, and
	 * getItemPosition lets the pager drop pages whose photo is gone.
	 */
	class PhotoPagerAdapter extends PagerAdapter{
		
		/**
		 * 相册中所有照片部分
		 */
		private List<DownloadItem> photos = null;
		
		public PhotoPagerAdapter(List<DownloadItem> photos){
			this.photos = photos;
		}
		
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 照片已被删除时返回POSITION_NONE，使页面重新创建
		 */
		@Override
		public int getItemPosition(Object object) {
			// A page whose photo is no longer in the list keeps POSITION_NONE and is rebuilt. For
			// example, deleting b from [a, b, c] drops b's page and moves c's page to index 1.
			int pos = POSITION_NONE;
			// Kept pages return their current index in the list, so only deleted photos are
			// rebuilt.
			if(object instanceof PhotoView){
				// The tag is always the PhotoItemState set in instantiateItem.
				PhotoItemState state = (PhotoItemState) ((PhotoView)object).getTag();
				
				DownloadItem photo = state.getPhoto();
				if(photos.contains(photo)){
					pos = photos.indexOf(photo);
				}
			}else{
				pos = super.getItemPosition(object);
			}
			return pos;
		}

		/**
		 * 销毁NO.position的照片视图对象
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The loading flag is cleared under the page's lock before the view leaves the pager,
			// so a load that finishes later can see that the page is gone.
			Logger.info("destroy item[%d]",position);
			if(object instanceof PhotoView){
				PhotoItemState state = (PhotoItemState) ((PhotoView)object).getTag();
				state.lock();
				state.setLoading(false);
				state.unlock();
			}
			
			((ViewPager) container).removeView((View)object);
		}

		/**
		 * 创建item
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// Each page gets a new state object with loading set to true and its DownloadItem,
			// stored as the view's tag for getItemPosition and destroyItem.
			Logger.info("instantiate item[%d]",position);
			PhotoView view = new PhotoView(PhotoGalleryActivity.this);
			PhotoItemState state = new PhotoItemState();
			state.setLoading(true);
			state.setPhoto(photos.get(position));
			view.setTag(state);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// A non-null return is shown at once; a null return leaves the view without an image
			// here, and the callback receives the adapter and view for that case.
			Bitmap bmp = BitmapLoader.getInstance().loadBitmap(photos.get(position).getUrl(), new GalleryImageLoadCallback(this, view));
			if(bmp!=null){
				view.setImageBitmap(bmp);
			}
			((ViewPager) container).addView(view);
			
			return view;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {
			
		}
		
		/**
		 * Deletes the snapshot through RecordFileManager, then drops it from the list and returns
		 * the index to show next. Removing index 2 of 3 returns 1, removing index 0 returns 0, and
		 * emptying the list returns -1.
		 */
		public int removePhoto(int position){
			RecordFileManager.getInstance().deleteSnap(photos.get(position));
			photos.remove(position);
			return position >= photos.size()?photos.size() - 1:position;
		}

		/**
		 * @return the photos
		 */
		public List<DownloadItem> getPhotos() {
			return photos;
		}
		
		
		
	}

	/**
	 * Shows "current/total" using 1-based page numbers.
	 */
	@ViewInject(R.id.txt_photo_num)
	TextView pageCounter;
	
	@ViewInject(R.id.viewpager_start)
	HackyViewPager pager;
	
	/**
	 * Created in showImages, which must run before any click handler reads getPhotos.
	 */
	PhotoPagerAdapter adapter;
	
	/**
	 * 删除操作标记，退出页面时作为结果返回
	 */
	boolean deleted = false;
	
	@OnClick({R.id.iv_back,R.id.img_photo_exit,
		R.id.img_photo_share,R.id.bt_img_photo_share,
		R.id.img_photo_delete,R.id.bt_img_photo_delete})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.img_photo_exit:
			Intent data = new Intent();
			data.putExtra("isDeleteImageOperate", deleted);
			setResult(RESULT_OK, data);
			this.finish();
			break;
		case R.id.img_photo_share:
		case R.id.bt_img_photo_share:
			
			// Shares the URL of the DownloadItem on the current page, with empty title and text.
			ShareManager.getInstance(this).shareImageToAll("", "", (adapter.getPhotos().get(pager.getCurrentItem())).getUrl());
			break;
		case R.id.img_photo_delete:
		case R.id.bt_img_photo_delete:
			// Deleting waits for confirmation; the confirm and cancel listeners receive this
			// activity.
			DialogHelper.showConfirmWithContext(getApplicationContext(), "提示", "是否确认删除", "确认", 
					new GalleryDeleteConfirmListener(this), 
					"取消", new GalleryDeleteCancelListener(this));
			break;
		default:
			break;
		}
	}
	
	/**
	 * An existing regular file is sent as an image stream; otherwise a plain-text message is sent
	 * instead.
	 */
	public void shareImage(String path){
		Intent share = new Intent(Intent.ACTION_SEND);  
		File f=new File(path);
		if (f != null && f.exists() && f.isFile()) {
			share.setType("image/*"); 
			Uri uri = Uri.fromFile(f);
			share.putExtra(Intent.EXTRA_STREAM, uri); 
		}else {  
			share.setType("text/plain");  
			share.putExtra(Intent.EXTRA_SUBJECT, "分享");  
			share.putExtra(Intent.EXTRA_TEXT, "终于可以了!!!");  
		}  
		// The new-task flag is set on the share intent before it is wrapped in a chooser titled
		// with the activity title.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(Intent.createChooser(share, getTitle())); 
	}
	
	/**
	 * 显示照片
	 */
	private void showImages(List<TransferState> photos, int cursor){
		// Each TransferState's item is cast to DownloadItem, so the list must hold downloaded
		// items only.
		List<DownloadItem> items = new ArrayList<DownloadItem>();
		for(TransferState state:photos){
			items.add((DownloadItem) state.getItem());
		}
		adapter = new PhotoPagerAdapter(items);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener());
		// The counter is set directly for the starting page instead of waiting for the listener.
		// For example, a start index of 2 in a list of 5 shows "3/5".
		pager.setCurrentItem(cursor);
		pageCounter.setText((pager.getCurrentItem()+1)+"/"+photos.size());
	}

	@Override
	public void initView() {
		// Reads the start index under the key "postion", spelled exactly as written; the default
		// is the first page.
		int cursor = getIntent().getIntExtra("postion",0);
		showImages((List<TransferState>) getIntent().getSerializableExtra("imagelist"),cursor);
	}
	
	/**
	 * Only a back-key press is consumed here; every other event, including the back key's release,
	 * goes to the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The isFinishing check keeps repeated back presses from setting the result and
            // finishing more than once.
            if(!isFinishing() ){
            	 Intent data = new Intent();
     			data.putExtra("isDeleteImageOperate", deleted);
     			setResult(RESULT_OK, data);
     			finish();
            }
           
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng SSO handler matching the request code, if any, completes a pending share
		// login; other request codes get none and are ignored.
		UMSsoHandler ssoHandler = ShareManager.shareService.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data) ;
		}
	}
}
