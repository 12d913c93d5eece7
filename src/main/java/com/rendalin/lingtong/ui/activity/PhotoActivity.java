package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.FolderListAdapter;
import com.rendalin.lingtong.ui.adapter.PhotoGridAdapter;
import com.rendalin.lingtong.ui.offline.OfflineCity;
import com.rendalin.lingtong.ui.offline.OfflineProvince;
import com.rendalin.lingtong.ui.util.image.CameraUtils;
import com.rendalin.lingtong.ui.util.image.ImageLoaderInitializer;
import com.rendalin.lingtong.ui.util.image.StringMap;
import com.rendalin.lingtong.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_photo)
public class PhotoActivity extends BaseActivity {
	
	/**
	 * doInBackground fills the shared `albums` list off the UI thread, and onPostExecute binds the
	 * adapters to it afterwards, so the list must not be shown before the task ends.
	 */
	class PhotoLoadTask extends AsyncTask<Void, Void, Object>{
		/**
		 * Explicit reference to the enclosing activity, passed to the album-list click listener in
		 * onPostExecute.
		 */
		final PhotoActivity activity = PhotoActivity.this;
		@Override
		protected Object doInBackground(Void... params) {
			// The thumbnail map is cleared first so entries from an earlier load do not mix with
			// the new scan.
			StringMap.clearStrings();
			//第一步，获取缩略图
			String[] thumbColumns = new String[] {
					MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA
					};
			Cursor cursor = resolver.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
					thumbColumns, null, null,null);
			// A null cursor or an empty table skips the loop, leaving StringMap empty.
			if(cursor != null && cursor.moveToFirst()){
				int image_id = 0;
				String data = null;
				int imageColumn = cursor
						.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cursor
						.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					image_id = cursor.getInt(imageColumn);
					data = cursor.getString(dataColumn);
					StringMap.putString(image_id, "file://"+data);
				} while (cursor.moveToNext());
			}
			if(cursor != null) cursor.close();
			//第二步，获取图片信息
			Cursor iCursor = resolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					null, null, null,"date_modified DESC");
			int imageID = 0;
			String imagePath = null;
			String bucketName = null;
			// Groups images by bucket name: albumsObject finds an album by bucket name, while
			// `albums` keeps the order in which buckets were first met. For example, images A
			// (Camera), B (Screenshots) and C (Camera) in that order give albums [Camera{A, C},
			// Screenshots{B}].
			HashMap<String, OfflineProvince> albumsObject = new HashMap<String, OfflineProvince>();
			if(iCursor != null && iCursor.moveToFirst()){
				int idColumn = iCursor
                        .getColumnIndex(MediaStore.Images.Media._ID);
                int pathColumn = iCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                int titleColumn = iCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				do {
					imageID = iCursor.getInt(idColumn);
					imagePath = iCursor.getString(pathColumn);
					bucketName = iCursor.getString(titleColumn);
					// A fresh list is made on every row, but it is only used when the row opens a
					// new album.
					List<OfflineCity> photos = new ArrayList<OfflineCity>();
					OfflineCity photo = new OfflineCity();
					// The album is taken out of the map, extended and put back; `albums` holds the
					// same object, so the set at pos writes it back to its own index.
					if(albumsObject.containsKey(bucketName)){
						OfflineProvince album = albumsObject.remove(bucketName);
						int pos = 0;
						// The album is always in `albums` here, since both branches add to the
						// list and the map together; otherwise pos stays 0.
						if(albums.contains(album)){
							pos = albums.indexOf(album);
						}
						photo.setCode(imageID);
						photo.setName("file://"+imagePath);
						photo.setSpell(imagePath);
						album.getCities().add(photo);
						albums.set(pos, album);
						albumsObject.put(bucketName, album);
					}else{
						OfflineProvince album = new OfflineProvince();
						photos.clear();
						photo.setCode(imageID);
						photo.setName("file://"+imagePath);
						photo.setSpell(imagePath);
						photos.add(photo);
						album.setCode(imageID);
						album.setLetter("file://"+imagePath);
						album.setName(imagePath);
						album.setSpell(bucketName);
						album.setCities(photos);
						albums.add(album);
						albumsObject.put(bucketName, album);
					}
				} while (iCursor.moveToNext());
			}
			if(iCursor != null) iCursor.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the progress bar and tip can be hidden and the adapters
			// set directly.
			loadingBar.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			albumAdapter = new FolderListAdapter(getBaseContext(), albums);
			albumList.setAdapter(albumAdapter);
			// The album holding the newest image is shown first; a phone without pictures keeps
			// the empty grid (the camera still works).
			if (!albums.isEmpty()) {
				albumName.setText(albums.get(0).getSpell());
				// The grid shows the first album's photos, with tiles sized from the screen width,
				// and taps resolve against album index 0.
				photoAdapter = new PhotoGridAdapter(getBaseContext(), albums.get(0).getCities(), getScreenWidth());
				photoGrid.setAdapter(photoAdapter);
				photoGrid.setOnItemClickListener(new PhotoItemClickListener(0));
			}
			// This listener is the separate top-level PhotoItemClickListener class, built with the
			// activity, not the inner class of the same name.
			albumList.setOnItemClickListener(new com.rendalin.lingtong.ui.activity.PhotoItemClickListener(this));
		};
		
	}
	
	/**
	 * Resolves a grid tap to a photo: the field is the album index, and the onItemClick parameter
	 * is the photo's index inside that album.
	 */
	class PhotoItemClickListener implements AdapterView.OnItemClickListener{

		int position;
		
		PhotoItemClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			cropIntent = new Intent(PhotoActivity.this, CropImageActivity.class);
			extras = new Bundle();
			cropIntent.putExtra("PATH", albums.get(this.position).getCities().get(position).getName());
			startActivityForResult(cropIntent, REQUEST_CROP);
		}
		
	}
	
	@ViewInject(R.id.title_photo)
	TitleBarView titleBar;
	
	@ViewInject(R.id.rl_photo_canvers)
	RelativeLayout canvas;
	@ViewInject(R.id.tv_photo)
	TextView albumName;
	@ViewInject(R.id.ly_photo)
	LinearLayout albumButton;
	@ViewInject(R.id.gv_photo)
	GridView photoGrid;
	@ViewInject(R.id.pb_load)
	ProgressBar loadingBar;
	@ViewInject(R.id.tv_tip)
	TextView tipText;
	
	/**
	 * Popup that lists the albums; it is built in initPopup before initAlbumList looks up its
	 * ListView.
	 */
	PopupWindow albumPopup;
	
	public Intent cropIntent;
	
	Bundle extras;
	
	private FolderListAdapter albumAdapter;
	
	/**
	 * Request codes 102 and 103 let onActivityResult tell a camera return from a crop return.
	 */
	private static final int REQUEST_CROP = 103;
	
	PhotoGridAdapter photoAdapter;
	
	/**
	 * Filled by PhotoLoadTask in the order buckets are met, and read by both adapters and by the
	 * grid click listener.
	 */
	List<OfflineProvince> albums = new ArrayList<OfflineProvince>();

	private ContentResolver resolver;
	private ListView albumList;
	
	/**
	 * Static bitmap field, shared by all instances of this activity.
	 */
	public static Bitmap previewBitmap;
	
	/**
	 * Dims the screen with the canvas overlay and raises the album popup from the bottom, offset
	 * by the album button's height so the button stays visible.
	 */
	@OnClick(R.id.ly_photo)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ly_photo:
			canvas.setVisibility(View.VISIBLE);
			albumPopup.showAtLocation(albumName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, albumButton.getHeight());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The image loader is initialised on each start, before the adapters load thumbnails.
		ImageLoaderInitializer.init(this);
	}
	
	@Override
	public void initView() {
		// Order matters: the popup must be inflated before initAlbumList finds its list, and the
		// list must exist before the task's onPostExecute sets its adapter.
		resolver = getContentResolver();
		initTitleBar();
		initPopup();
		initAlbumList();
		new PhotoLoadTask().execute();
	}
	
	private void initAlbumList() {
		albumList = (ListView) popupView.findViewById(R.id.list_photo);
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) albumList.getLayoutParams();
		// The list is two thirds of the screen height, e.g. 1280 px on a 1920 px screen; the cast
		// expects the list's parent in the popup layout to be a LinearLayout.
		lp.height = getScreenHeight()*2/3;
		albumList.setLayoutParams(lp);
	}
	
	private View popupView;
	@SuppressLint("InflateParams")
	private void initPopup() {
		popupView = LayoutInflater.from(this).inflate(R.layout.layout_photo_pop, null);
		// The popup is focusable and outside-touchable with a background drawable set, so a tap
		// outside it closes the popup.
		albumPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		albumPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
		albumPopup.setFocusable(true);
		albumPopup.setOutsideTouchable(true);
		albumPopup.update();
		albumPopup.setOnDismissListener(new PhotoDismissListener(this));
	}

	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText(R.string.photo);
		titleBar.setTvRightText(R.string.camera);
		titleBar.setLyLeftOnclickListener(new PhotoCloseListener(this));
		titleBar.setLyRightOnclickListener(new PhotoPickListener(this));
	}

	String imagePath;
	/**
	 * Used by onActivityResult to recognise a return from the camera, whose capture path is read
	 * back from CameraUtils.
	 */
	static final int REQUEST_CAMERA = 102;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			/* 取得图片路径 */
			if (resultCode == RESULT_OK) {
				imagePath = CameraUtils.getCapturePath();
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", "file://"+imagePath);
				startActivityForResult(intent, REQUEST_CROP);
			}
			break;
		case REQUEST_CROP:
			if (resultCode == RESULT_OK) {
				// A successful crop is passed on to the caller and the picker closes; a cancelled
				// crop leaves the picker open.
				setResult(RESULT_OK);
				this.finish();
			}
			break;
		default:
			break;
		}
	}
}
