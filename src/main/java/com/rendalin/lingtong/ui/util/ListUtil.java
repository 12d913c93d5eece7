package com.rendalin.lingtong.ui.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.FileEntry;
import com.rendalin.lingtong.ui.Constants;
import com.rendalin.lingtong.ui.activity.PlaybackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the screens: the user's picture folder, the sounds of the main screen, countdown
 * text, playing a video and the order of the lists (newest or largest first).
 */
public class ListUtil {

    /**
     * The folder of the user's pictures (portraits of the live-telecast partners), ending with a
     * separator so a file name can be appended.
     */
    public static String getUserDir(String user) {
        return Constants.DEFAULT_DISK_IMAGE_PATH + user + "/";
    }

    /**
     * Plays a raw sound once; the player is released when it ends. A sound that cannot be
     * opened is skipped.
     */
    public static void playSound(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    /**
     * Two digits at least: 9 gives "09", 10 gives "10".
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.getDefault(), "%02d", seconds);
    }

    /**
     * Opens the player on the file. remote tells a record of the dashcam (its path there, such as
     * /videos/x.mov) from a file of the phone: the dashcam's records are listed only on its Wi-Fi,
     * where its FTP server serves them, so the player streams a record from there.
     */
    public static void playVideo(Context context, String path, boolean remote) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("FILE_PATH", remote ? "ftp://" + ServiceHub.getInstance().getActiveConnection().getRemoteIp() + path : path);
        context.startActivity(intent);
    }

    /**
     * A new list, largest first: later dates, higher positions (so removing by position from the
     * front does not move the positions still to come).
     */
    public static <T extends Comparable<? super T>> List<T> sortDescending(List<T> list) {
        List<T> sorted = new ArrayList<T>(list);
        Collections.sort(sorted, Collections.reverseOrder());
        return sorted;
    }

    /**
     * A new list of the records, newest first; their names begin with the recording time.
     */
    public static List<FileEntry> sortList(List<FileEntry> list) {
        List<FileEntry> sorted = new ArrayList<FileEntry>(list);
        Collections.sort(sorted, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry lhs, FileEntry rhs) {
                return rhs.getName().compareTo(lhs.getName());
            }
        });
        return sorted;
    }

    /**
     * A new list of the captures, newest first.
     */
    public static List<DownloadItem> sortByDateDescending(List<DownloadItem> list) {
        List<DownloadItem> sorted = new ArrayList<DownloadItem>(list);
        Collections.sort(sorted, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem lhs, DownloadItem rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });
        return sorted;
    }
}
