/*
 * Keeps a phone-side mirror of a recording device's files. It lists normal and event videos from
 * the device's remote directories and from local folders under external storage, fetches their
 * thumbnails and GPS files, and downloads, deletes and uploads files through FileClient
 * connections made by a ClientFactory. setup must run first to create the local folders, and
 * resetConnection installs the clients used by the two threads the constructor starts: one drains
 * mFetchQueue for thumbnail and GPS requests, the other drains mDownloadQueue for videos and
 * snaps. Remote names are cached in mRemoteIndex and re-read lazily. Snaps in progress live in
 * lists guarded by mSnapLock, and the current download task is read together with the queue under
 * mQueueLock.
 */
package com.rendalin.lingtong.service.share;

import android.os.Environment;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.TermStatusListEvent;
import com.rendalin.lingtong.util.FileUtils;
import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only one instance exists, built when the class loads, so both worker threads run from the first
 * getInstance call on.
 */
public class RecordFileManager {
    public static final String SEPARATOR = "/";
    /**
     * Remote directory paths keep their leading double slash; files under them are addressed by
     * appending "/" and the file name.
     */
    public static final String VIDEOS_REMOTE_DIR = "//videos";
    public static final String EVENT_VIDEOS_REMOTE_DIR = "//event_videos";
    public static final String GPS_REMOTE_DIR = "//gps";
    public static final String GPS_EVENT_REMOTE_DIR = "//gps_event";
    public static final String UPDATE_REMOTE_DIR = "//update";
    /**
     * Local subfolder names: thumbnail, videos, event and gps sit under the device folder, and the
     * two snap folders sit under the user folder.
     */
    public static final String THUMBNAIL_DIR_NAME = "thumbnail";
    public static final String VIDEOS_DIR_NAME = "videos";
    public static final String EVENT_DIR_NAME = "event";
    public static final String SNAP_VIDEOS_DIR_NAME = "snap_videos";
    public static final String SNAP_PHOTOS_DIR_NAME = "snap_photos";
    public static final String GPS_DIR_NAME = "gps";

    /**
     * Matches a record stamp of 8 and 6 digits, optionally followed by two dotted numbers, then a
     * dot. For "<stamp>-1.5-2.5.mov" group 1 is the stamp and group 3 is "1.5-2.5"; for a photo
     * "<stamp>.jpg" group 3 is null.
     */
    private static final String RECORD_NAME_PATTERN = "(\\d{8}-\\d{6})(-([\\d\\.]+-[\\d\\.]+))?\\.";
    /**
     * Format of the stamp in group 1; TIME_PATTERN renders its clock part as a title.
     */
    private static final String DATE_TIME_PATTERN = "yyyyMMdd-HHmmss";
    private static final String TIME_PATTERN = "HH:mm:ss";

    /**
     * Created eagerly, so the constructor's threads start as soon as the class is loaded.
     */
    private static RecordFileManager INSTANCE = new RecordFileManager();

    /**
     * Device folders are set only when setup gets a device id; the user folder and snap folders
     * are set on every setup call.
     */
    private File mDeviceDir = null;
    private File mUserDir = null;
    private File mVideosDir = null;
    private File mThumbnailDir = null;
    private File mEventDir = null;
    private File mGpsDir = null;
    private File mSnapVideosDir = null;
    private File mSnapPhotosDir = null;
    /**
     * Tracks bytes used under mUserDir; registerFile and unregisterFile keep it current as
     * downloads land and files are deleted.
     */
    private CacheSizeTracker mStorageMonitor = null;

    /**
     * Cached remote file names: the primary list holds normal videos and the secondary list holds
     * event videos.
     */
    private ItemQueue mRemoteIndex = new ItemQueue();
    /**
     * Keeps a second cleanOldFiles call from running while one is already going.
     */
    private boolean mCleaning = false;
    /**
     * True once setup has been given a device id; the public listing and fetch calls return empty
     * results until then.
     */
    private boolean mReady = false;
    private boolean mRunning = true;
    private ClientFactory mClientFactory = new ClientFactory();

    private Thread mDownloadThread = null;
    /**
     * One client per worker thread, replaced on each resetConnection.
     */
    private FileClient mFetchClient = null;
    private FileClient mDownloadClient = null;
    /**
     * Held while the download worker moves a task from the queue into mCurrentTask, and by any
     * reader that needs both, so under this lock a task is seen either as queued or as current,
     * never as neither.
     */
    private ReentrantLock mQueueLock = new ReentrantLock();
    private ConcurrentLinkedQueue<DownloadTask> mDownloadQueue = new ConcurrentLinkedQueue<DownloadTask>();
    /**
     * The task the download worker is handling, or null while it waits.
     */
    private volatile DownloadTask mCurrentTask = null;

    /**
     * Guarded together with mDownloadEnabled by mListenerLock.
     */
    private StatusReporter mDownloadListener = null;
    private boolean mDownloadEnabled = true;
    private volatile boolean mLoading = false;
    private ReentrantLock mListenerLock = new ReentrantLock();

    private ConcurrentLinkedQueue<FetchRequest> mFetchQueue = new ConcurrentLinkedQueue<FetchRequest>();
    private Thread mFetchThread = null;

    private ReentrantLock mSnapLock = new ReentrantLock();
    /**
     * Snaps queued or being downloaded, split by the item's selected flag, which parseSnap sets
     * for videos.
     */
    private List<DownloadItem> mVideoSnaps = new ArrayList<DownloadItem>();
    private List<DownloadItem> mPhotoSnaps = new ArrayList<DownloadItem>();
    /**
     * Remote paths of snaps already queued or under way, so addSnapDownloads does not queue the
     * same path twice; the download worker and cancelSnapDownload remove entries.
     */
    private HashSet<String> mPendingSnapList = new HashSet<String>();

    private TaskScheduler mPoller = new TaskScheduler();
    /**
     * Client of the latest uploadFile call, kept so cancelTransfer can disconnect it.
     */
    private FileClient mTransferClient = null;

    /**
     * Both workers loop while mRunning holds and sleep 100 ms when their queues are empty; they
     * have no client until resetConnection runs.
     */
    private RecordFileManager() {
        mDownloadThread = new Thread(new DownloadWorker());
        mDownloadThread.start();

        mFetchThread = new Thread(new FetchWorker());
        mFetchThread.start();
    }

    public static RecordFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds /lingtong/<user>/<deviceId> under external storage with its thumbnail, videos, event
     * and gps subfolders, plus the user-level snap folders, creating any that are missing. A null
     * user becomes "anonymous". With a null deviceId the device folders and mReady keep whatever
     * an earlier call set.
     */
    public void setup(String user, String deviceId) {
        if (user == null) {
            user = "anonymous";
        }
        if (deviceId != null) {
            mDeviceDir = new File(Environment.getExternalStorageDirectory(),
                    "/lingtong/" + user + "/" + deviceId);
            mDeviceDir.mkdirs();
            mThumbnailDir = new File(mDeviceDir, THUMBNAIL_DIR_NAME);
            mThumbnailDir.mkdirs();
            mVideosDir = new File(mDeviceDir, VIDEOS_DIR_NAME);
            mVideosDir.mkdirs();
            mEventDir = new File(mDeviceDir, EVENT_DIR_NAME);
            mEventDir.mkdirs();
            mGpsDir = new File(mDeviceDir, GPS_DIR_NAME);
            mGpsDir.mkdirs();
            mReady = true;
        }

        mUserDir = new File(Environment.getExternalStorageDirectory(),
                "/lingtong/" + user);
        mSnapVideosDir = new File(mUserDir, SNAP_VIDEOS_DIR_NAME);
        mSnapVideosDir.mkdirs();
        mSnapPhotosDir = new File(mUserDir, SNAP_PHOTOS_DIR_NAME);
        mSnapPhotosDir.mkdirs();
        // Only queued tasks are dropped; a task the download worker has already taken carries on.
        mDownloadQueue.clear();
        // The snap lists are cleared under mSnapLock because addSnapDownloads and the download
        // worker change them from other threads.
        mSnapLock.lock();
        mVideoSnaps.clear();
        mPhotoSnaps.clear();
        mPendingSnapList.clear();
        mSnapLock.unlock();

        // Keeps the storage tracker if it already watches this user folder, otherwise starts a new
        // one.
        verifyStorage();
    }

    /**
     * Marks the remote index stale so the next listing re-reads it over the new connection, drops
     * pending thumbnail and GPS requests, then installs fresh clients for both workers.
     */
    public void resetConnection(boolean connected, boolean lanMode,
            String host) {
        mRemoteIndex.setReady(false);
        // The old fetch client is disconnected before setFetchClient replaces it, because after the
        // swap it can no longer be reached.
        clearFetchQueue(true);
        if (!connected) {
            mClientFactory = new ClientFactory();
        } else {
            mClientFactory = new ClientFactory(lanMode, host);
        }
        // FetchWorker uses mFetchClient and DownloadWorker uses mDownloadClient, so the two workers
        // never share a connection. Other calls make a fresh client each time.
        setFetchClient(mClientFactory.createClient());
        setDownloadClient(mClientFactory.createClient());
    }

    private void setDownloadClient(FileClient client) {
        mDownloadClient = client;
    }

    private FileClient getDownloadClient() {
        return mDownloadClient;
    }

    private void setFetchClient(FileClient client) {
        mFetchClient = client;
    }

    private FileClient getFetchClient() {
        return mFetchClient;
    }

    /**
     * A new client per call, for one-off operations outside the two worker threads.
     */
    private FileClient getRemoteClient() {
        return mClientFactory.createClient();
    }

    /**
     * Lists a remote directory with a new client and logs how long the listing took; a null result
     * is passed through to listFiles.
     */
    private List<String> listRemoteDir(String path) {
        long now = System.currentTimeMillis();
        List<String> ret = getRemoteClient().listFiles(path);
        Logger.info("list ftp dir:%s, spend:%dms", path, (System.currentTimeMillis() - now));
        return ret;
    }

    /**
     * Gives an empty list when the directory is missing or unreadable, since File.list returns
     * null then.
     */
    private List<String> listLocalDir(String path) {
        List<String> ret = new ArrayList<String>();
        File dir = new File(path);
        String[] entries = dir.list();
        if (entries != null) {
            for (String entry : entries) {
                ret.add(entry);
            }
        }
        return ret;
    }

    /**
     * Keeps names that end with suffix and start with day formatted as yyyyMMdd; a null suffix or
     * day skips that test. For a day formatted as the 8 digits D, "D-101500.mov" passes with
     * suffix "mov", and a name beginning with other digits is dropped.
     */
    private List<String> filterFiles(List<String> fileList, String suffix,
            Date day) {
        List<String> ret = new ArrayList<String>();
        String dayName = null;
        if (day != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale
                    .getDefault());
            dayName = format.format(day);
        }
        for (String name : fileList) {
            if (suffix != null && !name.endsWith(suffix)) {
                continue;
            }
            if (dayName != null && !name.startsWith(dayName)) {
                continue;
            }
            ret.add(name);
        }
        return ret;
    }

    /**
     * Joins root and name through File, so entry names, entry paths and snap paths all take File's
     * absolute form.
     */
    private String resolvePath(String root, String name) {
        return new File(root, name).getAbsolutePath();
    }

    /**
     * Returns null only when the remote listing does, so a caller can tell a failed listing from
     * an empty folder.
     */
    private List<String> listFiles(String dirName, boolean remote,
            String suffix, Date day) {
        List<String> ret = null;
        if (remote) {
            ret = listRemoteDir(dirName);
        } else {
            ret = listLocalDir(dirName);
        }
        if (ret == null) {
            return ret;
        }
        return filterFiles(ret, suffix, day);
    }

    /**
     * Same as listFiles, but a failed remote listing becomes an empty list.
     */
    private List<String> listFilesOrEmpty(String dirName, boolean remote,
            String suffix, Date day) {
        List<String> ret = listFiles(dirName, remote, suffix, day);
        if (ret == null) {
            ret = new ArrayList<String>();
        }
        return ret;
    }

    /**
     * Rebuilds the index first when it is not ready, which is the case on first use and after
     * resetConnection.
     */
    private List<String> getIndexedFiles(boolean primary) {
        if (!mRemoteIndex.isReady()) {
            refreshRemoteIndex();
        }
        if (primary) {
            return mRemoteIndex.getPrimaryItems();
        } else {
            return mRemoteIndex.getSecondaryItems();
        }
    }

    // 刷新index，全部list出来
    private void refreshRemoteIndex() {
        // Only names ending in mov are indexed; the jpg thumbnails kept in the same remote folders
        // stay out of the lists.
        List<String> primaryList = listFilesOrEmpty(VIDEOS_REMOTE_DIR, true,
                "mov", null);
        List<String> secondaryList = listFilesOrEmpty(EVENT_VIDEOS_REMOTE_DIR,
                true, "mov", null);
        mRemoteIndex.setLists(primaryList, secondaryList);
        // Started on this manager after the lists are stored; refreshRemoteIndex returns without
        // waiting for it.
        new WorkerThread(this).start();
    }

    /**
     * Deletes thumbnail and GPS files whose video is in neither index list nor the local videos or
     * event folder. A side file maps to its video by replacing the text after its last dot with
     * mov, so "clip.a.jpg" is kept only if "clip.a.mov" is known. A name with no dot is deleted
     * outright.
     */
    final void cleanOldFiles() {
        if (mCleaning) {
            return;
        }
        mCleaning = true;
        Logger.info("start to clean old thumbnail and gps file");
        List<String> primaryList = mRemoteIndex.getPrimaryItems();
        List<String> secondaryList = mRemoteIndex.getSecondaryItems();
        String[] nameList = mVideosDir.list();
        String[] nameList2 = mEventDir.list();
        // Union of remote and local video names; it decides which side files survive.
        Set<String> nameSet = new HashSet<String>();
        nameSet.addAll(primaryList);
        nameSet.addAll(secondaryList);
        if (nameList != null) {
            Collections.addAll(nameSet, nameList);
        }
        if (nameList2 != null) {
            Collections.addAll(nameSet, nameList2);
        }

        File[] thumbnails = mThumbnailDir.listFiles();
        File[] gpsFiles = mGpsDir.listFiles();
        List<File> fileList = new ArrayList<File>();
        if (thumbnails != null) {
            Collections.addAll(fileList, thumbnails);
        }
        if (gpsFiles != null) {
            Collections.addAll(fileList, gpsFiles);
        }
        for (File file : fileList) {
            String name = file.getName();
            // A ".tmp" file is a download still under way; FileClient gives it its name when done.
            if (name.endsWith(".tmp")) {
                continue;
            }
            int index = name.lastIndexOf('.');
            if (index == -1) {
                Logger.info("delete unknown file: %s", file.getAbsolutePath());
                file.delete();
                continue;
            }
            name = name.substring(0, index) + ".mov";
            if (!nameSet.contains(name)) {
                Logger.info("delete old file: %s", file.getAbsolutePath());
                file.delete();
            }
        }
        Logger.info("finish to clean old thumbnail and gps file");
        mCleaning = false;
    }

    /**
     * Re-lists both remote directories even when the index is ready; does nothing before setup has
     * a device id.
     */
    public void refresh(boolean force) {
        if (!mReady) {
            Logger.info("not ready");
            return;
        }
        refreshRemoteIndex();
    }

    /**
     * Turns video names into FileEntry rows for one folder. Remote names come from the index
     * (primary when srcDir is the videos folder, else secondary) and local ones from a listing of
     * mov files, both narrowed to day when it is given. For remote rows, url joined with the name
     * is the path matched against download tasks, and localPath is checked for a copy already
     * downloaded.
     */
    private List<FileEntry> buildRecordList(String srcDir, boolean remote,
            Date day, String url, String localPath) {
        List<FileEntry> ret = new ArrayList<FileEntry>();
        List<String> nameList = null;
        if (!remote) {
            nameList = listFilesOrEmpty(srcDir, remote, "mov", day); // video file
        } else {
            List<String> nameTmpList = getIndexedFiles(srcDir
                    .equals(VIDEOS_REMOTE_DIR));
            nameList = filterFiles(nameTmpList, null, day);
        }
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale
                .getDefault());
        Date date = null;
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale
                .getDefault());
        // Queued and current URLs are copied under mQueueLock, so a task moving from queue to
        // current in between is not missed.
        final HashSet<String> downloads = new HashSet<String>();
        String currentUrl = null;
        if (remote) {
            mQueueLock.lock();
            for (final DownloadTask task : mDownloadQueue) {
                downloads.add(task.getUrl());
            }
            if (mCurrentTask != null) {
                currentUrl = mCurrentTask.getUrl();
            }
            mQueueLock.unlock();
        }
        for (final String name : nameList) {
            // The stamp is read up to the first dot; DateFormat.parse stops where the pattern ends
            // and ignores trailing text, so "<stamp>-1.5-2.5.mov" yields the stamp's date from
            // "<stamp>-1". Names that do not parse are dropped.
            final int pos = name.indexOf('.');
            if (pos == -1) {
                continue;
            }

            String timeText = null;
            try {
                date = dateTimeFormat.parse(name.substring(0, pos));
            } catch (ParseException e) {
                continue;
            }
            FileEntry item = new FileEntry();
            item.setChecksum("");
            item.setName(resolvePath(srcDir, name));
            timeText = timeFormat.format(date);
            // The owner field carries the HH:mm:ss text used as the row's title, and the directory
            // flag carries whether the row is remote.
            item.setOwner(timeText);
            item.setModifiedTime(date);
            item.setDirectory(remote);
            if (remote) {
                item.setPath(resolvePath(url, name));
                File localFile = new File(localPath, name);
                item.setReadOnly(localFile.exists()); // 设置只读表情是否下载
                // A row being downloaded now is marked shared and not locked; only rows still
                // waiting in the queue are marked locked.
                if (currentUrl != null && currentUrl.equals(item.getPath())) {
                    item.setShared(true); // 设置共享表情
                } else if (downloads.contains(item.getPath())) {
                    item.setLocked(true); // 设置下载表情
                }
            }
            ret.add(item);
        }
        downloads.clear();
        return ret;
    }

    /**
     * Uploads with a new client that replaces mTransferClient, so cancelTransfer reaches only the
     * latest upload. A null callback uploads with no listener.
     */
    public boolean uploadFile(File localFile, String remotePath,
            TransferListener2 callback) {
        mTransferClient = mClientFactory.createClient();
        NamedTransferCallback nameCallback = null;
        if (callback != null) {
            nameCallback = new RemoteDownloadCallback(remotePath, callback);
        }
        return mTransferClient.upload(localFile, remotePath, nameCallback);
    }

    /**
     * Disconnects the client of the latest uploadFile call. Returns false if no such call was
     * ever made.
     */
    public boolean cancelTransfer() {
        if (mTransferClient == null) {
            return false;
        }
        mTransferClient.disconnect();
        return true;
    }

    /**
     * The tracker is told before the delete, so it is updated even when the delete fails.
     */
    private boolean deleteFile(File target) {
        unregisterFile(target);
        return target.delete();
    }

    /**
     * Download with no listener; used for thumbnails and GPS files, which cannot be cancelled one
     * by one.
     */
    private boolean downloadRemote(FileClient client, String src, File target) {
        return downloadRemoteWithListener(client, src, target,
                null);
    }

    /**
     * Only a successful download is registered with the storage tracker.
     */
    private boolean downloadRemoteWithListener(FileClient client, String src,
            File target, TransferListener listener) {
        boolean ret = client.download(src, target, listener);
        if (ret) {
            registerFile(target);
        }
        return ret;
    }

    /**
     * Any non-null task gets a SnapDownloadCallback, plain downloads included, so clearing a
     * task's active flag makes that callback return false during its transfer.
     */
    private boolean downloadRemoteTask(FileClient client, String src,
            File target, DownloadTask task) {
        TransferListener listener = null;
        if (task != null) {
            listener = new SnapDownloadCallback(src, task);
        }

        return downloadRemoteWithListener(client, src, target, listener);
    }

    /**
     * Used only for snaps, which are removed from the device once they are on the phone.
     */
    private boolean downloadAndDeleteRemote(FileClient client, String src,
            File target, DownloadTask task) {
        boolean ret = downloadRemoteTask(client, src, target, task);
        // A cancelled snap is removed from the device, as a cancelled queued snap is.
        if (ret || (task != null && !task.isActive())) {
            client.deleteRemote(src);
        }
        return ret;
    }

    /**
     * Returns each recording day once, in ascending order. After sorting, the text before the
     * first '-' is parsed as yyyyMMdd and a day is added only when it differs from the one before,
     * which works because sorting groups equal days: "D1-080000.mov", "D1-090000.mov",
     * "D2-070000.mov" give [D1, D2].
     */
    public List<Date> getRecordDates(boolean remote) {
        Logger.info("begin getRecordDateList(%s)", remote);
        if (!mReady) {
            Logger.info("not ready");
            return new ArrayList<Date>();
        }
        List<Date> ret = new ArrayList<Date>();
        List<String> nameList = null;
        if (remote) {
            // 日期当然从视频获取
            nameList = getIndexedFiles(true);
        } else {
            nameList = listFilesOrEmpty(mVideosDir.getAbsolutePath(), false,
                    "mov", null);
        }
        Collections.sort(nameList);
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale
                .getDefault());
        for (String name : nameList) {
            int pos = name.indexOf('-');
            if (pos == -1) {
                continue;
            }
            Date newDate = null;
            try {
                newDate = formatter.parse(name.substring(0, pos));
            } catch (ParseException e) {
                continue;
            }
            if (date == null || !newDate.equals(date)) {
                ret.add(newDate);
                date = newDate;
            }
        }
        Logger.info("record date list:%s", ret);
        Logger.info("end getRecordDateList(%s)", remote);
        return ret;
    }

    /**
     * Lists normal videos for one day, remote from the index with download marks or local from the
     * videos folder; rows get hidden false, which sets them apart from event rows.
     */
    public List<FileEntry> getRecordList(Date day, boolean remote) {
        Logger.info("begin getRecordList(%s)", remote);
        if (!mReady) {
            Logger.info("not ready");
            return new ArrayList<FileEntry>();
        }
        List<FileEntry> entryList;
        if (remote) {
            entryList = buildRecordList(VIDEOS_REMOTE_DIR, true, day,
                    VIDEOS_REMOTE_DIR, mVideosDir.getAbsolutePath());
        } else {
            entryList = buildRecordList(mVideosDir.getAbsolutePath(), false,
                    day, null, null);
        }
        for (FileEntry entry : entryList) {
            entry.setHidden(false);
        }
        Logger.info("end getRecordList(%s)", remote);
        return entryList;
    }

    /**
     * Lists all event videos with no day filter and marks each row hidden.
     */
    public List<FileEntry> getEventRecordList(boolean remote) {
        if (!mReady) {
            Logger.info("not ready");
            return new ArrayList<FileEntry>();
        }
        List<FileEntry> entryList;
        if (remote) {
            entryList = buildRecordList(EVENT_VIDEOS_REMOTE_DIR, true, null,
                    EVENT_VIDEOS_REMOTE_DIR, mEventDir.getAbsolutePath());
        } else {
            entryList = buildRecordList(mEventDir.getAbsolutePath(), false,
                    null, null, null);
        }
        for (FileEntry entry : entryList) {
            entry.setHidden(true);
        }
        return entryList;
    }

    /**
     * For each video path, downloads the jpg of the same name from the remote videos or event
     * folder into the thumbnail folder, one after another with a single new client. For
     * "/videos/clip.mov" the remote file is "//videos/clip.jpg". Only the first min(urls.length,
     * output.length) slots are handled, and an exception leaves the remaining slots null.
     */
    public void fetchThumbnails(String[] urls, boolean event, String[] output) {
        // Cleared first, so a not-ready return or a failure reports no files.
        Arrays.fill(output, null);
        if (!mReady) {
            Logger.info("not ready");
            return;
        }
        try {
            FileClient client = mClientFactory.createClient();
            for (int i = 0; i < urls.length && i < output.length; ++i) {
                File file = new File(urls[i]);
                String name = file.getName().replace(".mov", ".jpg");
                String path = VIDEOS_REMOTE_DIR + "/" + name;
                if (event) {
                    path = EVENT_VIDEOS_REMOTE_DIR + "/" + name;
                }
                File destFile = new File(mThumbnailDir, name);
                if (downloadRemote(client, path, destFile)) {
                    output[i] = destFile.getAbsolutePath();
                } else {
                    output[i] = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like fetchThumbnails, but fetches the xml file from the gps or gps_event folder, which sit
     * apart from the video folders, into the local gps folder.
     */
    public void fetchGpsFiles(String[] urls, boolean event, String[] output) {
        Arrays.fill(output, null);
        if (!mReady) {
            Logger.info("not ready");
            return;
        }
        try {
            String dir = event ? GPS_EVENT_REMOTE_DIR : GPS_REMOTE_DIR;
            FileClient client = mClientFactory.createClient();
            for (int i = 0; i < urls.length && i < output.length; ++i) {
                File file = new File(urls[i]);
                String name = file.getName().replace(".mov", ".xml");
                String path = dir + "/" + name;
                File destFile = new File(mGpsDir, name);
                if (downloadRemote(client, path, destFile)) {
                    output[i] = destFile.getAbsolutePath();
                } else {
                    output[i] = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills output with thumbnails already in the thumbnail folder, without any network call; when
     * not ready, output is left as it was.
     */
    public void getLocalThumbnails(String[] urls, String[] output) {
        if (!mReady) {
            Logger.info("not ready");
            return;
        }
        findLocalFiles(urls, mThumbnailDir, ".jpg", output);
    }

    /**
     * Same as getLocalThumbnails for xml files in the gps folder.
     */
    public void getLocalGpsFiles(String[] urls, String[] output) {
        if (!mReady) {
            Logger.info("not ready");
            return;
        }
        findLocalFiles(urls, mGpsDir, ".xml", output);
    }

    /**
     * When either the local thumbnail or the local GPS file exists, returns them at once as a pair
     * with null for the missing one, and the callback is never called. When neither exists, queues
     * a FetchRequest for FetchWorker and returns null; the callback's onRename later gets the two
     * local paths, or nulls.
     */
    public FilePair requestMedia(String videoPath, boolean isEvent,
            RenameCallback callback) {
        FilePair media = null;
        File videoFile = new File(videoPath);
        String videoName = videoFile.getName();
        String thumbnailName = videoName.replace(".mov", ".jpg");
        String gpsName = videoName.replace(".mov", ".xml");
        String thumbnailPath = null;
        String localThumbnail = null;
        String gpsPath = null;
        String localGpsPath = null;
        if (isEvent) {
            thumbnailPath = EVENT_VIDEOS_REMOTE_DIR + "/" + thumbnailName;
            localThumbnail = new File(mThumbnailDir, thumbnailName)
                    .getAbsolutePath();
            gpsPath = GPS_EVENT_REMOTE_DIR + "/" + gpsName;
            localGpsPath = new File(mGpsDir, gpsName).getAbsolutePath();
        } else {
            thumbnailPath = VIDEOS_REMOTE_DIR + "/" + thumbnailName;
            localThumbnail = new File(mThumbnailDir, thumbnailName)
                    .getAbsolutePath();
            gpsPath = GPS_REMOTE_DIR + "/" + gpsName;
            localGpsPath = new File(mGpsDir, gpsName).getAbsolutePath();
        }
        // Having just one of the pair counts as done; the other is not fetched.
        if (new File(localThumbnail).exists() || new File(localGpsPath).exists()) {
            if (!new File(localThumbnail).exists()) {
                localThumbnail = null;
            }
            if (!new File(localGpsPath).exists()) {
                localGpsPath = null;
            }
            media = new FilePair(localThumbnail, localGpsPath);
        } else {
            FetchRequest request = new FetchRequest();
            request.setCallback(callback);
            request.setRemoteThumbPath(thumbnailPath);
            request.setLocalThumbPath(localThumbnail);
            request.setRemoteGpsPath(gpsPath);
            request.setLocalGpsPath(localGpsPath);
            request.setCallback(callback);
            mFetchQueue.add(request);
        }
        return media;
    }

    /**
     * Drops waiting requests, whose callbacks are then never called. With stopCurrent the fetch
     * client is also disconnected; a request FetchWorker already took still gets its callback.
     */
    public void clearFetchQueue(boolean stopCurrent) {
        mFetchQueue.clear();
        if (stopCurrent) {
            FileClient client = getFetchClient();
            if (client != null) {
                client.disconnect();
            }
        }
    }

    /**
     * Maps each video path to the file of the same name with newSuffix in searchDir; output[i] is
     * that path if the file exists, otherwise null.
     */
    private void findLocalFiles(String[] videoPaths, File searchDir,
            String newSuffix, String[] output) {
        Arrays.fill(output, null);
        for (int i = 0; i < videoPaths.length && i < output.length; ++i) {
            File videoFile = new File(videoPaths[i]);
            String name = videoFile.getName();
            String newName = name.replace(".mov", newSuffix);
            File newFile = new File(searchDir, newName);
            if (newFile.exists()) {
                output[i] = newFile.getAbsolutePath();
            }
        }
    }

    /**
     * Queues a plain download of remotePath into directory, where the worker saves it under the
     * remote file's name. Always returns null, and the same path can be queued more than once.
     */
    private String enqueueDownload(String remotePath, File directory) {
        DownloadTask task = new DownloadTask();
        task.setUrl(remotePath);
        task.setLocalPath(directory.getAbsolutePath());
        mDownloadQueue.add(task);
        return null;
    }

    /**
     * The videos folder is the one buildRecordList checks, so a finished download shows as
     * downloaded in the remote list.
     */
    public String enqueueVideoDownload(String remotePath) {
        return enqueueDownload(remotePath, mVideosDir);
    }

    public String enqueueEventDownload(String remotePath) {
        return enqueueDownload(remotePath, mEventDir);
    }

    /**
     * Under mQueueLock, a matching current task is flagged inactive so its callback starts
     * returning false, while a matching queued task is removed; only the first queued match goes.
     */
    public void cancelDownload(String remotePath) {
        mQueueLock.lock();
        if (mCurrentTask != null && remotePath.equals(mCurrentTask.getUrl())) {
            mCurrentTask.setActive(false);
        } else {
            for (DownloadTask task : mDownloadQueue) {
                if (remotePath.equals(task.getUrl())) {
                    mDownloadQueue.remove(task);
                    break;
                }
            }
        }
        mQueueLock.unlock();
    }

    /**
     * Deletes one record's video, jpg thumbnail and xml GPS file. With remote set it deletes the
     * three remote files and drops the name from the index, then removes the local side files only
     * if no local copy of the video is left in either folder; local videos are not touched.
     * Without remote it deletes the local video from the videos or event folder plus its side
     * files.
     */
    private void deleteRecordFiles(FileClient client, String name,
            boolean remote, boolean event) {
        String remoteVideoPath = null;
        String remoteThumbnailPath = null;
        String remoteGpsPath = null;
        String thumbnailName = name.replace(".mov", ".jpg");
        String gpsName = name.replace(".mov", ".xml");
        // A remote delete with no client does nothing at all, local files included.
        if (remote && client == null) {
            Logger.info("client is null");
            return;
        }
        if (remote) {
            // event true selects the event directories and the secondary index list. False
            // selects the normal videos and the primary list.
            if (!event) {
                remoteVideoPath = VIDEOS_REMOTE_DIR + "/" + name;
                remoteThumbnailPath = VIDEOS_REMOTE_DIR + "/" + thumbnailName;
                remoteGpsPath = GPS_REMOTE_DIR + "/" + gpsName;
            } else {
                remoteVideoPath = EVENT_VIDEOS_REMOTE_DIR + "/" + name;
                remoteThumbnailPath = EVENT_VIDEOS_REMOTE_DIR + "/"
                        + thumbnailName;
                remoteGpsPath = GPS_EVENT_REMOTE_DIR + "/" + gpsName;
            }
            client.deleteRemote(remoteVideoPath);
            client.deleteRemote(remoteThumbnailPath);
            Logger.info("delete remote file:[%s], [%s]", remoteVideoPath,
                    remoteThumbnailPath);
            if (!event) {
                // The index changes at once, so lists built from it before the next refresh no
                // longer show the name.
                mRemoteIndex.removePrimary(name);
            } else {
                mRemoteIndex.removeSecondary(name);
            }
            client.deleteRemote(remoteGpsPath);
            Logger.info("delete remote file:[%s]", remoteGpsPath);
        }
        File localVideoFile = !event ? new File(mVideosDir, name)
                : new File(mEventDir, name);
        File thumbnailFile = new File(mThumbnailDir, thumbnailName);
        File gpsFile = new File(mGpsDir, gpsName);
        if (!remote) {
            if (localVideoFile.exists()) {
                deleteFile(localVideoFile);
            }
            if (thumbnailFile.exists())
                deleteFile(thumbnailFile);
            if (gpsFile.exists())
                deleteFile(gpsFile);
            Logger.info("delete local file:[%s], [%s], [%s]", localVideoFile
                    .getAbsolutePath(), thumbnailFile.getAbsolutePath(),
                    gpsFile.getAbsolutePath());
        } else {
            // keep the local thumbnail and gps file while a local copy of the video remains
            if (!new File(mVideosDir, name).exists() && !new File(mEventDir, name).exists()) {
                if (thumbnailFile.exists()) {
                    deleteFile(thumbnailFile);
                    Logger.info("delete local file:[%s]", thumbnailFile
                            .getAbsolutePath());
                }
                if (gpsFile.exists()) {
                    deleteFile(gpsFile);
                    Logger.info("delete local file:[%s]", gpsFile
                            .getAbsolutePath());
                }
            }
        }
    }

    /**
     * One new client serves the delete; deleteRecords shares one client across all names.
     */
    public void deleteRecord(String name, boolean remote, boolean event) {
        FileClient client = null;
        if (remote) {
            client = mClientFactory.createClient();
        }
        deleteRecordFiles(client, name, remote, event);
    }

    public void deleteRecords(List<String> nameList, boolean remote,
            boolean event) {
        FileClient client = null;
        if (remote) {
            client = mClientFactory.createClient();
        }
        for (String name : nameList) {
            deleteRecordFiles(client, name, remote, event);
        }
    }

    /**
     * Local snap files come first, minus each one whose file name matches a snap in the in-memory
     * list; those in-progress snaps are appended after them, so a name appears once, in its
     * in-progress form. The returned list is new, but its items are shared with the snap lists.
     */
    private List<DownloadItem> listSnaps(boolean video) {
        List<DownloadItem> ret = new ArrayList<DownloadItem>();
        List<DownloadItem> localSnaps = scanSnapFiles(video);
        ret.addAll(localSnaps);

        mSnapLock.lock();

        List<DownloadItem> snaps = video ? mVideoSnaps : mPhotoSnaps;
        for (DownloadItem snap : snaps) {
            String name = new File(snap.getUrl()).getName();
            for (int i = 0; i < ret.size(); ++i) {
                DownloadItem local = ret.get(i);
                String localName = new File(local.getUrl()).getName();
                if (localName.equals(name)) {
                    ret.remove(i);
                    break;
                }
            }
        }

        ret.addAll(snaps);

        mSnapLock.unlock();

        return ret;
    }

    /**
     * Builds items for snaps already on the phone: mov files in the snap video folder or jpg files
     * in the snap photo folder. Names that fail RECORD_NAME_PATTERN are skipped. Each item's url
     * is the file's absolute path and its status EXIST_ON_LOCAL; for a video the local path is a
     * jpg beside it when one exists, else null.
     */
    private List<DownloadItem> scanSnapFiles(boolean video) {
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        List<String> nameList = new ArrayList<String>();
        String dir = null;
        if (video && mSnapVideosDir != null) {
            dir = mSnapVideosDir.getAbsolutePath();
            nameList = listFilesOrEmpty(dir, false, "mov", null);
        } else if (mSnapPhotosDir != null) {
            dir = mSnapPhotosDir.getAbsolutePath();
            nameList = listFilesOrEmpty(dir, false, "jpg", null);
        }
        Pattern fileNamePattern = Pattern.compile(RECORD_NAME_PATTERN);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN,
                Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale
                .getDefault());
        for (String name : nameList) {
            DownloadItem item = parseSnap(name, video, fileNamePattern,
                    dateTimeFormat, timeFormat);
            if (item == null) {
                continue;
            }
            item.setStatus(DownloadItem.DownloadStatus.EXIST_ON_LOCAL);
            item.setUrl(resolvePath(dir, name));
            if (video) {
                // Replaces every "mov" in the name, giving the jpg named after the video.
                String thumbPath = name.replace("mov", "jpg");
                File thumbFile = new File(dir, thumbPath);
                if (thumbFile.exists()) {
                    item.setLocalPath(thumbFile.getAbsolutePath());
                } else {
                    item.setLocalPath(null);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Takes a remote folder, or a single remote mov or jpg path, and queues a download for each
     * new snap in it. A video must contain stamp-number-number.mov and a photo stamp.jpg. Each
     * accepted snap becomes an item in WAIT_FOR_DOWNLOAD, announced in one TermStatusListEvent and
     * stored in the snap list for its kind. Only after that is it queued, so the worker's finally
     * block cannot remove an item before it has been added.
     */
    public void addSnapDownloads(String remoteDir) {
        Pattern videoPattern = Pattern
                .compile("\\d{8}-\\d{6}-[\\d\\.]+-[\\d\\.]+\\.mov");
        Pattern photoPattern = Pattern.compile("\\d{8}-\\d{6}\\.jpg");
        Pattern fileNamePattern = Pattern.compile(RECORD_NAME_PATTERN);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN,
                Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale
                .getDefault());
        List<String> nameList = null;
        String baseDir = remoteDir;
        // A path ending in .mov or .jpg is a single file: its parent becomes the base and its name
        // the only entry. Anything else is listed remotely.
        if (remoteDir.endsWith(".mov") || remoteDir.endsWith(".jpg")) {
            nameList = new ArrayList<String>();
            File file = new File(remoteDir);

            baseDir = file.getParent();
            nameList.add(file.getName());
        } else {
            nameList = listFilesOrEmpty(remoteDir, true, null, null);
        }
        List<DownloadItem> items = new ArrayList<DownloadItem>();
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();

        mSnapLock.lock();

        for (String name : nameList) {
            String remotePath = resolvePath(baseDir, name);
            // Paths already pending are skipped.
            if (mPendingSnapList.contains(remotePath)) {
                continue;
            }
            mPendingSnapList.add(remotePath);
            boolean video = false;
            Matcher matcher = videoPattern.matcher(name);
            if (matcher.find()) {
                video = true;
            } else {
                matcher = photoPattern.matcher(name);
                if (!matcher.find()) {
                    continue;
                }
            }

            DownloadItem item = parseSnap(name, video, fileNamePattern,
                    dateTimeFormat, timeFormat);
            String downloadDir = video ? mSnapVideosDir.getAbsolutePath()
                    : mSnapPhotosDir.getAbsolutePath();
            SnapTask task = new SnapTask();

            if (item != null) {
                task.setSnap(item);
                task.setUrl(remotePath);
                item.setStatus(DownloadItem.DownloadStatus.WAIT_FOR_DOWNLOAD);
                item.setUrl(remotePath);
                task.setLocalPath(downloadDir);
                // A video's thumbnail is expected in the same remote folder under the jpg name;
                // the worker fetches it before the video.
                if (video) {
                    String thumbnailName = name.replace(".mov", ".jpg");
                    String thumbnailPath = resolvePath(baseDir, thumbnailName);
                    task.setThumbnailPath(thumbnailPath);
                }
                items.add(item);
                tasks.add(task);
            }
        }
        mSnapLock.unlock();

        // Dispatched after mSnapLock is released.
        TermStatusListEvent event = new TermStatusListEvent();
        event.setItems(items);
        ServiceHub.getInstance().dispatchEvent(event);

        mSnapLock.lock();
        // getSelected is true for videos, as parseSnap set it.
        for (DownloadItem item : items) {
            if (item.getSelected()) {
                mVideoSnaps.add(item);
            } else {
                mPhotoSnaps.add(item);
            }
        }
        mSnapLock.unlock();

        for (DownloadTask task : tasks) {
            mDownloadQueue.add(task);
        }
    }

    /**
     * Returns null when the name has no record stamp. Otherwise the item is selected for videos,
     * titled with the stamp's HH:mm:ss and dated by it; an unparsable stamp gives date 0 and no
     * title. For videos group 3 becomes the remark, so "<stamp>-1.5-2.5.mov" gives "1.5-2.5".
     */
    private DownloadItem parseSnap(String name, boolean video,
            Pattern fileNamePattern, SimpleDateFormat dateTimeFormat,
            SimpleDateFormat timeFormat) {
        DownloadItem item = null;
        Matcher matcher = fileNamePattern.matcher(name);
        if (!matcher.find()) {
            Logger.info("illegal snap file:%s", name);
        } else {
            item = new DownloadItem();
            item.setSelected(video);
            try {
                Date date = dateTimeFormat.parse(matcher.group(1));
                item.setTitle(timeFormat.format(date));
                item.setDate(date);
            } catch (Exception e) {
                Logger.info("parse snap date fail:%s", name);
                item.setDate(new Date(0));
            }
            item.setThumbPath("");
            // groupCount counts the pattern's groups, so it is 3 here whatever matched; group 3 is
            // null when the optional part is absent.
            if (video && matcher.groupCount() >= 3) {
                item.setRemark(matcher.group(3));
            }
        }
        return item;
    }

    public List<DownloadItem> getVideoSnaps() {
        return listSnaps(true);
    }

    public List<DownloadItem> getPhotoSnaps() {
        return listSnaps(false);
    }

    /**
     * Drops the item from its snap list and the pending set at once, so it leaves the list and the
     * same path can be queued again. The task itself is flagged inactive rather than removed: the
     * current one stops through its callback, and a queued one is later taken by the worker, which
     * deletes the snap's remote files instead of downloading it. Items are matched by identity.
     */
    private void cancelSnapDownload(DownloadItem item) {
        mSnapLock.lock();

        if (item.getSelected()) {
            mVideoSnaps.remove(item);
        } else {
            mPhotoSnaps.remove(item);
        }
        mPendingSnapList.remove(item.getUrl());
        mSnapLock.unlock();

        mQueueLock.lock();

        if (mCurrentTask != null && mCurrentTask instanceof SnapTask
                && ((SnapTask) mCurrentTask).getSnap() == item) {
            mCurrentTask.setActive(false);
            Logger.info("cancel current download snap task, %s", item.getUrl());
        } else {
            for (DownloadTask task : mDownloadQueue) {
                if (task instanceof SnapTask
                        && ((SnapTask) task).getSnap() == item) {
                    task.setActive(false);
                    Logger.info("cancel download snap task, %s", item.getUrl());
                    break;
                }
            }
        }
        mQueueLock.unlock();
    }

    /**
     * For a snap on the phone, url is the local file; for a video snap the local path is its
     * thumbnail, which is deleted too.
     */
    private void deleteSnapFiles(DownloadItem item) {
        File file = new File(item.getUrl());
        if (file.exists()) {
            deleteFile(file);
            Logger.info("delete snap:%s", item.getUrl());
        }

        if (item.getSelected() && item.getLocalPath() != null) {
            file = new File(item.getLocalPath());
            if (file.exists()) {
                deleteFile(file);
                Logger.info("delete snap:%s", item.getLocalPath());
            }
        }
    }

    /**
     * Snaps on the phone lose their files; any other status counts as still pending and is
     * cancelled.
     */
    public void deleteSnap(DownloadItem item) {
        if (item.getStatus() == DownloadItem.DownloadStatus.EXIST_ON_LOCAL) {
            deleteSnapFiles(item);
        } else {
            cancelSnapDownload(item);
        }
    }

    public void deleteSnaps(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            deleteSnap(item);
        }
    }

    public void setDownloadListener(StatusReporter listener) {
        mListenerLock.lock();
        mDownloadListener = listener;
        mListenerLock.unlock();
    }

    /**
     * Set by the record lists when they switch between the terminal and the phone tab. Nothing in
     * the manager reads it.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * Takes effect at the worker's next waitUntilResumed, which comes before a download starts and
     * before its result is reported; a transfer already under way runs on.
     */
    public void pauseDownloads() {
        mListenerLock.lock();
        mDownloadEnabled = false;
        mListenerLock.unlock();
    }

    public void resumeDownloads() {
        mListenerLock.lock();
        mDownloadEnabled = true;
        mListenerLock.unlock();
    }

    // returns with mListenerLock still held; the caller unlocks it
    private void waitUntilResumed() {
        boolean resumed = false;
        while (!resumed) {
            mListenerLock.lock();
            if (mDownloadEnabled) {
                resumed = true;
                break;
            }
            mListenerLock.unlock();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void verifyStorage() {
        // File.equals compares paths, so a setup call for the same user keeps the existing tracker
        // and its totals.
        if (mStorageMonitor != null && mStorageMonitor.getCacheDir().equals(mUserDir)) {
            return;
        }
        mStorageMonitor = new CacheSizeTracker(mUserDir);
    }

    public long getStorageUsage() {
        // Zero until setup or initStorage creates the tracker.
        return mStorageMonitor == null ? 0 : mStorageMonitor.getTotalSize();
    }

    /**
     * Does nothing until a tracker exists.
     */
    private void registerFile(File file) {
        if (mStorageMonitor != null) {
            mStorageMonitor.onFileAdded(file);
        }
    }

    private void unregisterFile(File file) {
        if (mStorageMonitor != null) {
            mStorageMonitor.onFileRemoved(file);
        }
    }

    public void initStorage() {
        if (mUserDir != null) {
            // Deletes everything under the user directory before size tracking starts, including
            // every device's recordings and all snaps. Does nothing before setup has set
            // mUserDir.
            FileUtils.deleteDirectoryContents(mUserDir);
            mStorageMonitor = new CacheSizeTracker(mUserDir);
        }
    }

    public void startPoller() {
        mPoller.start();
    }

    public void stopPoller() {
        mPoller.stop();
    }

    /**
     * Serves requestMedia. For each request it handles the thumbnail, then the GPS file, reusing a
     * local file when present and otherwise downloading with the current fetch client. When no
     * client is set it stops at that file, leaving it and any later one null.
     */
    class FetchWorker implements Runnable {
        @Override
        public void run() {
            while (mRunning) {
                FetchRequest request = mFetchQueue.poll();
                if (request == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                String[] urls = new String[] { request.getRemoteThumbPath(),
                        request.getRemoteGpsPath() };
                String[] files = new String[] { request.getLocalThumbPath(),
                        request.getLocalGpsPath() };
                // Slots stay null for files that were neither found nor downloaded.
                String[] output = new String[] { null, null };
                for (int i = 0; i < urls.length; ++i) {
                    File localFile = new File(files[i]);
                    if (localFile.exists()) {
                        output[i] = files[i];
                        continue;
                    }
                    // Read each time, so a client swapped by resetConnection is picked up.
                    FileClient client = getFetchClient();
                    if (client == null) {
                        Logger.info("hasn't net connection");
                        break;
                    }
                    boolean ret = downloadRemote(client, urls[i], new File(
                            files[i]));
                    if (!ret) {
                        Logger.info("download " + urls[i] + " fail");
                    } else {
                        output[i] = files[i];
                    }
                }
                // Called even when both entries are null, so the caller learns the request is
                // finished.
                request.getCallback().onRename(output[0], output[1]);
            }
        }
    }

    /**
     * A download task that carries its snap item and, for a video, the remote thumbnail path.
     */
    class SnapTask extends DownloadTask {
        private DownloadItem mSnap = null;

        private String mThumbnailPath = null;

        SnapTask() {
            super();
        }

        public void setSnap(DownloadItem item) {
            mSnap = item;
        }

        public DownloadItem getSnap() {
            return mSnap;
        }

        public void setThumbnailPath(String path) {
            mThumbnailPath = path;
        }

        public String getThumbnailPath() {
            return mThumbnailPath;
        }
    }

    /**
     * Takes one task at a time. For a snap it first handles cancellation and fetches a video's
     * thumbnail, then downloads the file into the task's folder under its remote name, reporting
     * start and result to the listener while mListenerLock is held. A downloaded snap is removed
     * from the device, and every snap leaves the snap lists in the finally block whatever the
     * outcome.
     */
    class DownloadWorker implements Runnable {
        @Override
        public void run() {
            while (mRunning) {
                // The poll and the assignment happen together under mQueueLock, so readers never
                // see a task in neither place.
                mQueueLock.lock();
                mCurrentTask = mDownloadQueue.poll();
                mQueueLock.unlock();
                if (mCurrentTask == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // task and snap stay null for plain downloads, which skip every snap step.
                SnapTask task = null;
                DownloadItem snap = null;
                if (mCurrentTask instanceof SnapTask) {
                    task = (SnapTask) mCurrentTask;
                    snap = task.getSnap();
                }
                try {
                    FileClient client = getDownloadClient();
                    // With no client the task is dropped; the finally block still clears its snap
                    // entries.
                    if (client == null) {
                        Logger.info("client is null");
                        continue;
                    }
                    if (task != null) {
                        // A snap cancelled while queued arrives here inactive: its remote file,
                        // and a video's thumbnail, are deleted instead of downloaded.
                        if (!task.isActive()) {
                            client.deleteRemote(task.getUrl());
                            Logger.info("delete snap data %s", task.getUrl());
                            if (snap.getSelected()) {
                                client.deleteRemote(task.getThumbnailPath());
                                Logger.info("delete snap data %s", task
                                        .getThumbnailPath());
                            }

                            continue;
                        }
                        // The thumbnail goes to the same snap folder; its local path, or null on
                        // failure, is stored in the item, where deleteSnapFiles finds it.
                        if (snap.getSelected()) {
                            String thumbnailPath = task.getThumbnailPath();
                            String downloadDir = mCurrentTask.getLocalPath();
                            File remoteFile = new File(thumbnailPath);
                            File localFile = new File(downloadDir, remoteFile
                                    .getName());
                            boolean ret = downloadRemote(client,
                                    thumbnailPath, localFile);
                            Logger.info("download snap thumbnail:%s, ret:%s",
                                    thumbnailPath, ret);
                            snap.setLocalPath(ret ? localFile.getAbsolutePath()
                                    : null);
                        }
                    }
                    String remotePath = mCurrentTask.getUrl();
                    String downloadDir = mCurrentTask.getLocalPath();
                    File remoteFile = new File(remotePath);
                    File localFile = new File(downloadDir, remoteFile.getName());
                    // Blocks while paused and returns holding mListenerLock, which is released
                    // after the start report.
                    waitUntilResumed();
                    if (task != null) {
                        task.getSnap().setStatus(
                                DownloadItem.DownloadStatus.DOWNLOADING);
                    }
                    if (mDownloadListener != null) {
                        mDownloadListener.reportMessage(remotePath);
                    }
                    mListenerLock.unlock();
                    Logger.info("%s start download", remotePath);
                    boolean ret = false;
                    // Snap downloads also remove the remote copy; plain tasks keep it.
                    if (task != null) {
                        ret = downloadAndDeleteRemote(client, remotePath,
                                localFile, task);
                    } else {
                        ret = downloadRemoteTask(client, remotePath, localFile,
                                mCurrentTask);
                    }
                    Logger.info("download vidoe/picture:%s, ret=%s",
                            remotePath, ret);
                    // Waits again if paused during the transfer, so a result is reported only
                    // while downloads are enabled.
                    waitUntilResumed();
                    if (task != null) {
                        snap.setStatus(ret ? DownloadItem.DownloadStatus.EXIST_ON_LOCAL
                                : DownloadItem.DownloadStatus.DOWNLOAD_FAIL);
                        // On success the url changes from the remote path to the local file,
                        // matching what scanSnapFiles sets for snaps already on the phone.
                        snap.setUrl(ret ? localFile.getAbsolutePath() : null);
                        if (ret && !snap.getSelected()) {
                        }
                        // The remote thumbnail goes with the remote video: once it arrived or its
                        // download was cancelled.
                        if (snap.getSelected() && task.getThumbnailPath() != null
                                && (ret || !task.isActive())) {
                            client.deleteRemote(task.getThumbnailPath());
                        }
                    }
                    if (mDownloadListener != null) {
                        mDownloadListener.reportResult(remotePath, ret,
                                ret ? localFile.getAbsolutePath() : null);
                    }

                    mListenerLock.unlock();
                    Logger.info("%s finish download, ret:%s", remotePath, ret);
                } finally {
                    // Runs on every path, including the no-client skip and a cancelled snap, so a
                    // snap does not stay listed as pending.
                    if (task != null) {
                        mSnapLock.lock();
                        if (snap.getSelected()) {
                            mVideoSnaps.remove(snap);
                        } else {
                            mPhotoSnaps.remove(snap);
                        }
                        mPendingSnapList.remove(task.getUrl());
                        mSnapLock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Remote path, target folder and an active flag that starts true; cancellation clears the
     * flag, and the worker and SnapDownloadCallback read it.
     */
    class DownloadTask {
        private String url;
        private String localPath;
        private boolean active = true;

        public void setLocalPath(String p) {
            localPath = p;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setUrl(String u) {
            url = u;
        }

        public String getUrl() {
            return url;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean a) {
            active = a;
        }
    }

    /**
     * Remote and local paths of one video's thumbnail and GPS file, plus the callback FetchWorker
     * calls once both have been handled.
     */
    class FetchRequest {
        private String remoteThumbPath = null;
        private String remoteGpsPath = null;
        private String localThumbPath = null;
        private String localGpsPath = null;

        private RenameCallback callback = null;

        public void setLocalGpsPath(String localGpsPath) {
            this.localGpsPath = localGpsPath;
        }

        public String getLocalGpsPath() {
            return localGpsPath;
        }

        public void setLocalThumbPath(String localThumbPath) {
            this.localThumbPath = localThumbPath;
        }

        public String getLocalThumbPath() {
            return localThumbPath;
        }

        public void setRemoteGpsPath(String remoteGpsPath) {
            this.remoteGpsPath = remoteGpsPath;
        }

        public String getRemoteGpsPath() {
            return remoteGpsPath;
        }

        public void setRemoteThumbPath(String remoteThumbPath) {
            this.remoteThumbPath = remoteThumbPath;
        }

        public String getRemoteThumbPath() {
            return remoteThumbPath;
        }

        public void setCallback(RenameCallback callback) {
            this.callback = callback;
        }

        public RenameCallback getCallback() {
            return callback;
        }
    }

    /**
     * Relays upload events with the remote path to a TransferListener2; each hook returns true, so
     * the upload is never stopped from here. A start event is passed on as onComplete and the
     * final result as onStateChanged.
     */
    class RemoteDownloadCallback extends NamedTransferCallback {
        private TransferListener2 callback;

        public RemoteDownloadCallback(String path, TransferListener2 listener) {
            super(path);
            callback = listener;
        }

        @Override
        public boolean onStart() {
            callback.onComplete(getPath());
            return true;
        }

        @Override
        public boolean onProgress(int percent, int speed) {
            callback.onProgress(getPath(), percent, speed);
            return true;
        }

        @Override
        public void onFinished(boolean success) {
            callback.onStateChanged(getPath(), success);
        }
    }

    /**
     * Stops a transfer by returning false from the start, byte and progress hooks once its task is
     * inactive or absent. Progress goes to the download listener under mListenerLock; speed is
     * logged in KB/s, so a speed of 2048 logs as 2.0.
     */
    class SnapDownloadCallback extends NamedTransferCallback {
        private DownloadTask snapTask = null;

        public SnapDownloadCallback(String path, DownloadTask task) {
            super(path);
            snapTask = task;
        }

        @Override
        public boolean onStart() {
            return !isCancelled();
        }

        @Override
        public boolean onBytes(int downloadedBytes) {
            return !isCancelled();
        }

        @Override
        public boolean onProgress(int percent, int speed) {
            if (!isCancelled()) {
                mListenerLock.lock();
                if (mDownloadListener != null) {
                    mDownloadListener.reportProgress(getPath(), percent, speed);
                }
                mListenerLock.unlock();
                Logger.verbose("%s in downloading, percent:%d%%, speed:%fKB/s",
                        getPath(), percent, (speed / 1024.0));
                return true;
            }
            return false;
        }

        private boolean isCancelled() {
            return (snapTask == null || !snapTask.isActive());
        }
    }

    /**
     * Base listener that stores the path and returns true from every hook, meaning the transfer
     * goes on; subclasses override only the hooks they need.
     */
    class NamedTransferCallback implements TransferListener {
        private String path = null;

        public NamedTransferCallback(String downloading) {
            path = downloading;
        }

        public String getPath() {
            return path;
        }

        @Override
        public boolean onStart() {
            return true;
        }

        @Override
        public boolean onProgress(int percent, int speed) {
            return true;
        }

        @Override
        public boolean onBytes(int downloadedBytes) {
            return true;
        }

        @Override
        public void onFinished(boolean success) {
        }
    }
}
