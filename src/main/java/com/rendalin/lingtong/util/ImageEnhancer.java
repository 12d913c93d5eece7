/*
 * Brightens or darkens an image by copying a Bitmap's pixels into a packed array of three bytes
 * per pixel, letting the native adjustBrightness change that array in place, and packing it back
 * into a new opaque ARGB_8888 bitmap. Calls must go: construct with a bitmap, brighten,
 * buildBitmap, then getBitmap; buildBitmap drops the pixel array, so brighten cannot follow it.
 * enhanceFile runs the whole sequence on an image file and overwrites that file as JPEG.
 */
package com.rendalin.lingtong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageEnhancer {
  static {
    // Runs once when the class initializes; if the native library cannot be found, class loading
    // fails.
    System.loadLibrary("image_enhancer");
  }

  private byte[] rgbData = null;
  private Bitmap bitmap = null;
  private int width = 0;
  private int height = 0;
  private int byteCount = 0;

  public ImageEnhancer(Bitmap mbitmap) {
    loadBitmap(mbitmap);
  }

  public ImageEnhancer() {
    rgbData = new byte[0];
    width = 200;
    height = 200;
  }

  private void loadBitmap(Bitmap mbitmap) {
    // The passed bitmap is always recycled, here after conversion or below after its pixels are
    // copied, so the caller must not use it afterwards.
    if (mbitmap.getConfig() != Bitmap.Config.ARGB_8888) {
      Bitmap tbitmap = mbitmap.copy(Bitmap.Config.ARGB_8888, true);
      mbitmap.recycle();
      mbitmap = tbitmap;
    }

    this.width = mbitmap.getWidth();
    this.height = mbitmap.getHeight();
    this.byteCount = mbitmap.getByteCount();

    ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount);

    mbitmap.copyPixelsToBuffer(byteBuffer);

    mbitmap.recycle();

    // Keeps the first three bytes of each four-byte pixel and drops the fourth: for a 2 by 1
    // bitmap, byteCount is 8 and rgbData has 6 entries, filled from j = 0 and j = 4.
    rgbData = new byte[width * height * 3];

    byte[] buf = byteBuffer.array();

    for (int i = 0, j = 0; i < rgbData.length; i += 3, j += 4) {
      rgbData[i + 0] = buf[j + 0]; //r
      rgbData[i + 1] = buf[j + 1]; //g
      rgbData[i + 2] = buf[j + 2]; //b
    }
  }

  public void buildBitmap() {
    // Sized from the byteCount saved by loadBitmap, four bytes per pixel, and every fourth byte is
    // forced to 255 so the rebuilt bitmap is opaque.
    ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount);
    byte[] buf = byteBuffer.array();

    for (int i = 0, j = 0; i < rgbData.length; i += 3, j += 4) {
      buf[j + 0] = rgbData[i + 0];
      buf[j + 1] = rgbData[i + 1];
      buf[j + 2] = rgbData[i + 2];
      buf[j + 3] = (byte) 255;// 不透明
    }

    byteBuffer.rewind();
    // Frees the packed array; a second buildBitmap or a later brighten then has no pixel data.
    rgbData = null;

    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(byteBuffer);
  }


  public Bitmap getBitmap() {
    return bitmap;
  }

  public static Bitmap decodeBitmap(File file) {
    return BitmapFactory.decodeFile(file.getAbsolutePath());
  }

  public static void saveBitmap(Bitmap bitmap, File file) {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      // Written at JPEG quality 100; if the file cannot be opened the error is printed and nothing
      // is saved.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (null != fos) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void brighten(boolean brighten) {
    adjustBrightness(rgbData, width, height, 3, brighten);
  }

  public native void adjustBrightness(byte[] buf, int width, int height, int elemsize, boolean isbrighten);

  /**
   * Files BitmapFactory cannot decode are left untouched; running out of memory anywhere in the
   * sequence is caught, printed and followed by a garbage-collection request.
   */
  public static void enhanceFile(File pictureFile, boolean isbrighten) {
    try {
      Bitmap bitmap = ImageEnhancer.decodeBitmap(pictureFile);
      if (null != bitmap) {
        ImageEnhancer enhancer = new ImageEnhancer(bitmap);
        enhancer.brighten(isbrighten);
        enhancer.buildBitmap();
        ImageEnhancer.saveBitmap(enhancer.getBitmap(), pictureFile);
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      Runtime.getRuntime().gc();
    }
  }
}
