/*
 * Saves bitmaps and head-image bytes under cropDir on external storage and converts between Bitmap
 * and JPEG bytes. saveBitmap names its file by timestamp and saveHeadImage always uses head.jpg.
 * Both write the chosen name into the shared static fileName that getCurrentFilePath reads, so
 * that path belongs to whichever save ran last. A save returns false without writing when storage
 * is not mounted at call time.
 */
package com.rendalin.lingtong.ui.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageFileUtils {
    /**
     * Computed once at class load; if storage is not mounted then, the string begins with the text
     * "null", even if storage mounts later.
     */
    public static String cropDir = getSdCardPath() + "ling/cropImg/";

    public static boolean saveBitmap(Bitmap b) {
        boolean saved = false;
        if (isSdCardMounted()) {
            // The name is set before writing, so getCurrentFilePath points at this file even when
            // the write below fails.
            clearFileName();
            fileName.append(currentTimestamp());
            fileName.append(".jpg");
            ensureDirectory(cropDir);
            FileOutputStream fos;
            File file = new File(cropDir, fileName.toString());
            try {
                fos = new FileOutputStream(file);
                try {
                    // Quality 100 gives the largest JPEG; the boolean result of compress does not
                    // affect the return value, which turns true once the stream closes without an
                    // exception.
                    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    /**
     * 保存头像文件
     *
     * @throws IOException
     */
    public static boolean saveHeadImage(byte[] bfile) throws IOException {
        boolean saved = false;

        if (isSdCardMounted()) {
            clearFileName();
            // A fixed name, so each call overwrites the previous head image.
            fileName.append("head.jpg");
            ensureDirectory(cropDir);
            File file = new File(cropDir, fileName.toString());
            // An exception from opening the file propagates to the caller, since this method
            // declares IOException.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                Log.e("File", "---------------------1");
                bos.write(bfile);
                saved = true;
                Log.e("File", "---------------------2");
            } finally {
                // Closing bos flushes its buffered bytes into fos; the file is complete only after
                // this.
                bos.close();
                fos.close();
            }
        }
        return saved;
    }

    public static String getCurrentFilePath() {
        return cropDir + fileName.toString();
    }

    /**
     * Written by both save methods and read by getCurrentFilePath; being public, any class can
     * also change it.
     */
    public static StringBuilder fileName = new StringBuilder();

    private static CharSequence currentTimestamp() {
        return DateFormat.format("yyyy-MM-dd-HH-mm-ss", new Date());
    }

    private static void clearFileName() {
        if (fileName.length() > 0) {
            fileName.delete(0, fileName.length());
        }
    }

    private static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String getSdCardPath() {
        return isSdCardMounted() ? Environment.getExternalStorageDirectory().toString()
                + "/" : null;
    }

    /**
     * Bitmap转化为byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        try {
            bao.flush();
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // toByteArray still works after close, because closing a ByteArrayOutputStream has no
        // effect.
        return bao.toByteArray();
    }

    /**
     * byte[]转化位Bitmap
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        if (bytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, so callers get null for bad
            // data as well as for null input.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
        }
        return bitmap;
    }
}
