/*
 * Shows media records in a ListView and fills each row's thumbnail and address lazily. The adapter
 * is its own scroll listener. When scrolling stops, or on the first onScroll with visible rows,
 * preloadRange asks RecordFileManager for each visible file. It then posts a ListItemPayload to
 * uiHandler, where ItemMessageHandler loads the thumbnail and resolves the address from the
 * database or by reverse geocoding a KML track. Results are cached in imagePaths and addressTexts
 * and matched to rows through view tags built from the file's base name, so a result reaches a row
 * only while that row still shows the file. Row buttons report to callbackHandler as messages 1032
 * to 1035, and the static progressViews map routes download progress to rows by path.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.database.Address;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.share.FileEntry;
import com.rendalin.lingtong.service.share.FilePair;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.RenameCallback;
import com.rendalin.lingtong.ui.record.RecordType;
import com.rendalin.lingtong.ui.offline.CityLocation;
import com.rendalin.lingtong.ui.util.geo.KmlParser;
import com.rendalin.lingtong.ui.util.geo.MapUtils;
import com.rendalin.lingtong.ui.view.BitmapLoader;
import com.rendalin.lingtong.ui.view.ProgressView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * listview adapter
 */
public class VideoRecordAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Used for inflation, resources, KML parsing and the video player.
     */
    Context context;
    /**
     * Decides the delete-download button's visibility in getView; replaced by setItems.
     */
    private RecordType recordSource;
    private List<FileEntry> items;
    /**
     * Message code for row updates; ItemMessageHandler acts only on this value, 1000.
     */
    private final int updateMessageCode = 1000;
    ListView listView;
    /**
     * The last visible window reported by onScroll. It is reused when the scroll state turns idle,
     * because onScrollStateChanged receives no positions.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    /**
     * Passed negated as the second argument of requestMedia.
     */
    private boolean remoteEnabled = true;
    /**
     * True after construction and after setItems. onScroll clears it after the first preload,
     * because no idle event arrives until the user scrolls.
     */
    private boolean needsPreload = true;
    /**
     * Thumbnail size passed to every BitmapLoader call.
     */
    Point thumbSize = new Point(200,200);
    /**
     * Maps a file base name to its thumbnail path; the first path recorded for a name is kept.
     */
    private Map<String, String> imagePaths = new HashMap<String, String>();
    /**
     * Keyed by the row's text tag (base name plus "text") and filled only by
     * ReverseGeocodeListener; getView uses it to refill recycled rows.
     */
    private Map<String, String> addressTexts = new HashMap<String, String>();

    public VideoRecordAdapter(Context context, Handler callbackHandler, List<FileEntry> items,
                              ListView listView, RecordType recordSource, boolean remoteEnabled) {
        this.listView = listView;
        this.items = items;
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.recordSource = recordSource;
        // Registering here ties preloading to this list's scroll events.
        this.listView.setOnScrollListener(this);
        this.remoteEnabled = remoteEnabled;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_record_list, null);
            viewHolder.thumbnail = convertView.findViewById(R.id.img_photo);
            viewHolder.datetime = convertView.findViewById(R.id.tv_datetime);
            viewHolder.location = convertView.findViewById(R.id.tv_location);
            viewHolder.selectBox = convertView.findViewById(R.id.img_select_checkBox);
            viewHolder.deleteCapture = convertView.findViewById(R.id.img_delete_capture);
            viewHolder.deleteDownload = convertView.findViewById(R.id.img_delete_download);
            viewHolder.downloadProgress = convertView.findViewById(R.id.progress_download);
            viewHolder.waitingIcon = convertView.findViewById(R.id.iv_waiting);
            viewHolder.deleteComplete = convertView.findViewById(R.id.img_delete_complete);
            viewHolder.deleteCancel = convertView.findViewById(R.id.img_delete_cancel);
            viewHolder.shadow = convertView.findViewById(R.id.operation_shadow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FileEntry entry = items.get(i);
        // The checkbox is shown only for encrypted entries, and its checked state mirrors
        // isSynced.
        viewHolder.selectBox.setVisibility(entry.isEncrypted() ? View.VISIBLE : View.GONE);
        viewHolder.selectBox.setOnCheckedChangeListener(new CheckChangeListener(this, i));
        viewHolder.selectBox.setChecked(entry.isSynced());
        viewHolder.deleteCapture.setOnClickListener(new CaptureDeleteListener(this, i));
        // For terminal sources, the button shows only for directory entries that are not locked,
        // shared or read-only. Phone sources always hide it, and any other source keeps the
        // recycled row's setting.
        if (this.recordSource == RecordType.TERM_RECORD || this.recordSource == RecordType.TERM_EVENT) {
            viewHolder.deleteDownload.setVisibility(!entry.isDirectory() ? View.GONE : (!entry.isLocked() && !entry.isShared() && !entry.isReadOnly()) ? View.VISIBLE : View.GONE);

        } else if (recordSource == RecordType.PHONE_RECORD || recordSource == RecordType.PHONE_EVENT) {
            viewHolder.deleteDownload.setVisibility(View.GONE);
        }

        // Read-only entries get no listener, so a tap does nothing even when the button is
        // visible.
        viewHolder.deleteDownload.setOnClickListener(entry.isReadOnly()? null : new DownloadDeleteListener(this, i));

        viewHolder.datetime.setText(entry.getOwner());

        // Tags tie asynchronous results to rows. For example, entry "/sd/v/clip.mp4" gives
        // thumbnail tag "clipimage" and location tag "cliptext", which showThumbnail and
        // ItemMessageHandler look up with findViewWithTag.
        String tagName = fileBaseName(entry.getName());
        viewHolder.thumbnail.setTag(tagName + "image");
        // With a cached path, the bitmap is loaded synchronously at thumbSize. Otherwise the image
        // is cleared, so a recycled row does not show the previous file's picture until a preload
        // delivers this one.
        if (imagePaths.containsKey(tagName))
        {
            String imagePath = imagePaths.get(tagName);
            Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(imagePath, thumbSize);
            viewHolder.thumbnail.setImageBitmap(bitmap);
        }
        else
        {
            viewHolder.thumbnail.setImageBitmap(null);
        }

        //Enables video opening action.
        viewHolder.thumbnail.setEnabled(entry.isShared() || entry.isLocked()? false : true);

        viewHolder.location.setTag(tagName + "text");
        if (addressTexts.containsKey(tagName + "text"))
        {
            String addressText = addressTexts.get(tagName + "text");
            viewHolder.location.setText(addressText);
        }
        else
        {
            // Cleared for the same reason when no address is cached yet.
            viewHolder.location.setText("");
        }

        //Opens video player for video.
        viewHolder.thumbnail.setOnClickListener(new VideoOpenListener(this, entry));
        viewHolder.downloadProgress.setVisibility(entry.isShared() ? View.VISIBLE : View.GONE);
        viewHolder.downloadProgress.setfMax(100);
        viewHolder.waitingIcon.setImageResource(entry.isLocked()? R.drawable.download_waiting : R.drawable.video_play);
        viewHolder.waitingIcon.setVisibility(entry.isShared()? View.GONE : View.VISIBLE);
        // The complete-delete button shows for every non-directory entry and for read-only
        // directories. The cancel button shows while an entry is locked or shared.
        viewHolder.deleteComplete.setVisibility(!entry.isDirectory() ? View.VISIBLE : (entry.isReadOnly()? View.VISIBLE : View.GONE));
        viewHolder.deleteCancel.setVisibility((entry.isLocked() || entry.isShared())? View.VISIBLE : View.GONE);
        viewHolder.deleteCancel.setOnClickListener(new CancelClickListener(this, i));
        // A recycled row's ProgressView may still be registered under the file it showed before.
        // Removing every mapping to it stops updateProgress from drawing another file's progress
        // in this row.
        progressViews.values().removeAll(Collections.singleton(viewHolder.downloadProgress));
        // Only directory entries register, keyed by getPath, so updateProgress and removeProgress
        // need that same path.
        if (entry.isDirectory())
        {
            progressViews.put(entry.getPath(), viewHolder.downloadProgress);
        }

        // The shadow strip shows only under the last row.
        viewHolder.shadow.setVisibility(i == items.size() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public class ViewHolder {

        public TextView datetime;

        public ImageView thumbnail;

        public TextView location;

        public CheckBox selectBox;

        private ImageView deleteCapture;

        private ImageView deleteDownload;

        private ProgressView downloadProgress;

        private ImageView waitingIcon;

        private ImageView deleteComplete;

        private ImageView deleteCancel;

        private TextView shadow;
    }

    /**
     * Static, so progress can be routed by path without holding an adapter. The map is shared by
     * all instances and is not cleared by setItems.
     */
    public static Map<String, ProgressView> progressViews = new HashMap<String, ProgressView>();
    /**
     * Receives the row button messages 1032 to 1035 sent by the listener classes.
     */
    Handler callbackHandler;

    /**
     * Sets the value of the ProgressView registered for the path. Unknown paths are ignored, and
     * an exception from the view is printed rather than thrown.
     */
    public void updateProgress(String name, int newValue) {
        if (0 == progressViews.size()) {
            return;
        }

        try {
            if (progressViews.containsKey(name)) {
                progressViews.get(name).setProgress(newValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names and paths not in the map are ignored.
     */
    public static void removeProgress(String name){
        if (!TextUtils.isEmpty(name) && progressViews.containsKey(name)){
            progressViews.remove(name);
        }
    }

    /**
     * Resets both caches and re-arms the first-scroll preload. It does not call
     * notifyDataSetChanged, so the rows refresh only when the caller does.
     */
    public void setItems(List<FileEntry> items, RecordType type){
        this.needsPreload = true;
        this.items = items;
        this.recordSource = type;
        imagePaths.clear();
        addressTexts.clear();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Idle means scrolling stopped, so the window stored by the last onScroll is fetched. Any
        // other state asks RecordFileManager to clear its fetch queue while the list moves.
        if (SCROLL_STATE_IDLE == scrollState) {
            preloadRange(absListView, this.firstVisibleItem, this.visibleItemCount);
        } else {
            RecordFileManager.getInstance().clearFetchQueue(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

        // Preloads once per item set as soon as rows are visible; later windows wait for the idle
        // state.
        if (needsPreload && visibleItemCount > 0 && items != null && items.size() > 0) {
            preloadRange(absListView, firstVisibleItem, visibleItemCount);

            needsPreload = false;
        }
    }

    /**
     * Requests the visible positions, beginIndex through beginIndex+count-1. For example, begin 3
     * and count 5 fetch items 3 to 7. The bound keeps i-1 inside the list.
     */
    private void preloadRange(AbsListView absListView, int beginIndex, int count) {
        for (int i = beginIndex + 1; i <= beginIndex + count; i++) {
            if (i < items.size() + 1) {
                String name = items.get(i - 1).getName();

                // A null FilePair skips the row here. The AddressResultCallback passed along with
                // the request posts the same kind of update when its onRename is called.
                FilePair filePair = RecordFileManager.getInstance()
                        .requestMedia(name, !this.remoteEnabled, new AddressResultCallback(name));
                if (filePair != null) {
                    String tagName = fileBaseName(name);
                    if (null != filePair.getThumbnailPath()) {
                        // The first path wins; a later path for the same base name does not
                        // replace it.
                        if (!imagePaths.containsKey(tagName)) {
                            imagePaths.put(tagName, filePair.getThumbnailPath());
                        }
                        // When loadBitmap returns a bitmap directly, it is shown now; otherwise
                        // display is left to ThumbnailLoadCallback.
                        Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(filePair.getThumbnailPath(), thumbSize, new ThumbnailLoadCallback());
                        if (null != bitmap) {
                            this.showThumbnail(bitmap, filePair.getThumbnailPath());
                        }
                    }

                    // The address lookup is posted to uiHandler so the list views are touched on
                    // the UI thread. The track path goes into the address field, and
                    // reverseGeocode reads it as a KML file path.
                    Message msg = uiHandler.obtainMessage();

                    ListItemPayload payload = new ListItemPayload();

                    payload.setImagePath(filePair.getThumbnailPath());
                    payload.setTagName(tagName);
                    payload.setKey(name);
                    payload.setKmlPath(filePair.getTrackPath());

                    msg.what = this.updateMessageCode;
                    msg.obj = payload;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Lets BitmapLoader deliver a bitmap asynchronously. showThumbnail finds the row by the base
     * name of the bitmap's path, so it matches only when the thumbnail file shares the media
     * file's base name.
     */
    class ThumbnailLoadCallback implements BitmapLoader.BitmapLoadCallback {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, String path) {
            showThumbnail(bitmap, path);
        }
    }

    /**
     * Handles one reverse-geocode reply for one row, then destroys its GeoCoder.
     */
    class ReverseGeocodeListener implements OnGetGeoCoderResultListener{
        private TextView resultView;
        private String requestKey;
        private GeoCoder geoCoder;
        private String viewTag;
        public ReverseGeocodeListener(TextView view, String key, GeoCoder coder){
            this.resultView = view;
            // The tag is captured at request time. A reply that arrives after the row has been
            // recycled to another file is therefore not written into it.
            this.viewTag = null == view ? null : String.valueOf(view.getTag());
            this.requestKey = key;
            this.geoCoder = coder;
        }

        /**
         * Left empty because only reverse lookups are issued.
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
            try {
                if( geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                    ReverseGeoCodeResult.AddressComponent address = geoCodeResult.getAddressDetail();
                    // The parts are joined with no separators.
                    String addressContent = address.province + address.city + address.district + address.street + address.streetNumber;
                    // Without a view, nothing is shown, cached or stored.
                    if (null != resultView){
                        if (viewTag.equals(String.valueOf(resultView.getTag()))) {
                            resultView.setText(addressContent);
                        }
                        // Caches the text under the captured tag and stores the address in the
                        // database under the full file name. ItemMessageHandler's findByPath
                        // checks that key before geocoding again. A second reply for the same tag
                        // changes neither the cache nor the database.
                        if (!addressTexts.containsKey(viewTag)){
                            addressTexts.put(viewTag, addressContent);
                            Address addressItem = new Address();
                            addressItem.setAddressPath(requestKey);
                            addressItem.setAddressContent(addressContent);
                            ServiceHub.getInstance().getDatabase().getLocationAddressTable().insertAddress(addressItem);
                        }
                    }
                }
            }
            finally {
                // Each GeoCoder serves a single request, so it is destroyed whether the reply
                // succeeded, failed or threw above.
                geoCoder.destroy();
            }
        }
    }

    /**
     * Reads the first location from the KML file at addressPath, converts it with
     * MapUtils.convertCoordinate and starts an asynchronous reverse lookup with a new GeoCoder. An
     * empty path, or a null or empty location list, starts nothing and leaves the text as it is.
     */
    void reverseGeocode(String addressPath, TextView addressView, String key)
    {
        CityLocation cityLocation = null;
        if (!TextUtils.isEmpty(addressPath)){
            List<CityLocation> locations = KmlParser.parseKmlFile(context, addressPath);
            if (locations != null && locations.size() > 0){
                cityLocation = locations.get(0);
            }
        }
        if (cityLocation != null) {
            LatLng latLng = MapUtils.convertCoordinate(new LatLng(cityLocation.getLatitude(), cityLocation.getLongitude()));
            GeoCoder coder = GeoCoder.newInstance();
            coder.setOnGetGeoCodeResultListener(new ReverseGeocodeListener(addressView, key, coder));
            coder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * Receives a thumbnail and track path for one requested file from RecordFileManager and posts
     * them as a row update; imageKey is the file name passed to requestMedia.
     */
    class AddressResultCallback implements RenameCallback{
        private String imageKey;
        public AddressResultCallback(String key){
            imageKey = key;
        }
        @Override
        public void onRename(String imagePath, String addressPath) {
            // Posting through uiHandler moves the view work onto the handler's thread, whichever
            // thread calls onRename.
            Message msg = uiHandler.obtainMessage();
            String tagName = fileBaseName(imageKey);
            if (!imagePaths.containsKey(tagName)) {
                imagePaths.put(tagName, imagePath);
            }
            ListItemPayload payload = new ListItemPayload();
            payload.setImagePath(imagePath);
            payload.setTagName(tagName);
            payload.setKey(imageKey);
            payload.setKmlPath(addressPath);
            msg.what = updateMessageCode;
            msg.obj = payload;
            msg.sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new ItemMessageHandler(this);

    /**
     * tag is a file path, and the row is found by its base name. When no visible row carries that
     * tag, or the bitmap is null, nothing is shown.
     */
    private void showThumbnail(Bitmap bitmap, String tag){
        String tagName = fileBaseName(tag);
        ImageView imageView = listView.findViewWithTag(tagName + "image");
        if (null != imageView && null != bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Strips the directory and extension only when a dot follows the last slash. "/sd/v/clip.mp4"
     * gives "clip", but "clip.mp4" and "/sd/v/clip" are returned unchanged.
     */
    private String fileBaseName(String name){
        int from = name.lastIndexOf('/');
        int to = name.lastIndexOf('.');
        if (from != -1 && to > from) {
            name = name.substring(from + 1, to);
        }
        return name;
    }

    /**
     * Carries one row's update from preloadRange or AddressResultCallback to ItemMessageHandler.
     * kmlPath holds a KML file path, not display text.
     */
    class ListItemPayload{
        private String imagePath;
        /**
         * Base name used to find the row's TextView.
         */
        private String tagName;
        /**
         * The full file name, which is also the address database key.
         */
        private String key;
        private String kmlPath;

        private ListItemPayload() {
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String path) {
            this.imagePath = path;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String name) {
            this.tagName = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String k) {
            this.key = k;
        }
        public String getKmlPath() {
            return kmlPath;
        }

        public void setKmlPath(String k) {
            this.kmlPath = k;
        }
    }
}
