/*
 * Turns camera preview frames (NV21 or RGB_565 bytes) into Bitmaps, and turns Bitmaps or ARGB
 * pixel arrays into JPEG bytes; it also scales, crops, reads pixels and makes greyscale data. NV21
 * frames are compressed to JPEG with YuvImage, decoded with BitmapFactory, then mirrored and
 * rotated through a Matrix. The methods are static and share no state;
 * convertARGBDataToJpegByteArray builds a Bitmap and passes it to convertBitmapToJPEGByteArray.
 */
package com.cytalin.face.livenessdetectorsdk.utilities.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtil {

  /**
   * Rotates about the origin; createBitmap shifts the result into positive bounds, so 90 degrees
   * turns a 640x480 bitmap into 480x640. Filtering is off, so pixels are sampled without
   * smoothing.
   */
  public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
    Matrix matrix = new Matrix();
    matrix.postRotate((float) rotateDegree);
    Bitmap rotaBitmap =
        Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
    return rotaBitmap;
  }

  /**
   * convert byte array to bitmap
   */
  public static Bitmap convertByteArrayToBitmap(byte[] data, Camera camera) {
    Bitmap myBitmap = null;
    Camera.Parameters c = camera.getParameters();
    int width = c.getPreviewSize().width;
    int height = c.getPreviewSize().height;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.outWidth = width;
    opts.outHeight = height;
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    opts.inMutable = true;
    // Only NV21 and RGB_565 are handled; for any other preview format myBitmap stays null and the
    // getWidth call below throws NullPointerException.
    if (c.getPreviewFormat() == ImageFormat.NV21) {
      final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // BitmapFactory cannot decode raw NV21, so the whole frame is encoded to JPEG at quality 75
      // and decoded back.
      yuvImage.compressToJpeg(new Rect(0, 0, width, height), 75, stream);
      final byte[] bytes = stream.toByteArray();
      myBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    } else if (c.getPreviewFormat() == ImageFormat.RGB_565) {
      myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
    System.gc();

    Matrix m = new Matrix();
    // Caps the shorter side at 1080: a 1440x1920 frame gives factor 1080/1440 = 0.75 and becomes
    // 1080x1440; smaller frames keep their size.
    float minLength = Math.min(myBitmap.getWidth(), myBitmap.getHeight());
    float scaleSize = (float) 1080;
    if (minLength > scaleSize) {
      float scaleFactor = scaleSize / minLength;
      m.setScale(scaleFactor, scaleFactor);
    }
    // postScale and postRotate apply after the optional scale, so pixels are scaled, mirrored
    // horizontally, then turned 90 degrees; a 1280x720 frame comes out 720x1280.
    m.postScale(-1, 1);
    m.postRotate(90);
    Bitmap mirrorBmp =
        Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);
    return mirrorBmp;
  }

  public static Bitmap convertCapturedDataToBitmap(byte[] data, Camera camera, boolean isFrontCamera) {
    Bitmap myBitmap = null;
    Camera.Parameters c = camera.getParameters();
    int width = c.getPreviewSize().width;
    int height = c.getPreviewSize().height;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    opts.inMutable = true;
    if (c.getPreviewFormat() == ImageFormat.NV21) {
      final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      Rect region = new Rect(0, 0, width, height);
      int JPGQuality = 75 ;
      // compressToJpeg returns false on failure; it is only logged, and decoding whatever bytes
      // the stream holds may then give a null bitmap.
      if(!yuvImage.compressToJpeg(region, JPGQuality, stream)) {
        LogUtil.e("ImageUtil", "failed to compress image to JPG, image size: " + width + "x" + height +
            ", region to be compressed: " + region.width() + "x" + region.height() + ", JPG Quality = " + JPGQuality);
      }
      final byte[] bytes = stream.toByteArray();
      myBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    } else if (c.getPreviewFormat() == ImageFormat.RGB_565) {
      myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
    System.gc();

    Matrix m = new Matrix();
    m.postScale(-1, 1);
    // Both cameras are mirrored first; the front camera is then turned -90 degrees, the back
    // camera 90.
    m.postRotate(isFrontCamera ? -90 : 90);
    Bitmap rotatedBmp =
        Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);
    return rotatedBmp;
  }

  public static Bitmap convertCapturedDataToBitmap(byte[] data, boolean isFrontCamera, int width,
      int height, int JPGQuality, int previewFormat) {
    Bitmap myBitmap = null;

    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    opts.inMutable = true;
    opts.inSampleSize = 1;
    if (previewFormat == ImageFormat.NV21) {
      final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Crops a square whose side is 80% of the height, with its right edge at 80% of the width,
      // centred vertically. For 640x480: side 384, right 512, top 48, giving Rect(128, 48, 512,
      // 432). Integer division truncates each value.
      final int faceLength = height * 8 / 10;
      final int faceImageX = width * 4 / 5;
      final int faceImageY = (height - faceLength) / 2;
      Rect region =
          new Rect(faceImageX - faceLength, faceImageY, faceImageX, faceImageY + faceLength);
      if(!yuvImage.compressToJpeg(region, JPGQuality, stream)) {
          LogUtil.e("convertCapturedDataToBitmap", "failed to compress image to JPG, image size: " + width + "x" + height +
              ", region to be compressed: " + region.width() + "x" + region.height() + ", JPG Quality = " + JPGQuality);
      }
      final byte[] bytes = stream.toByteArray();
      myBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    } else if (previewFormat == ImageFormat.RGB_565) {
      myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    Matrix m = new Matrix();
    m.postScale(-1, 1);

    // Front-camera frames are only mirrored, not rotated.
    m.postRotate(isFrontCamera ? 0 : 90);

    Bitmap rotatedBmp =
        Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);

    return rotatedBmp;
  }

  public static byte[] convertBitmapToJPEGByteArray(Bitmap bmp, int quality) {

    try {
      ByteArrayOutputStream bao = new ByteArrayOutputStream();
      // The catch is there because close() declares IOException; in that case null is returned.
      bmp.compress(Bitmap.CompressFormat.JPEG, quality, bao);
      byte[] byteArray = bao.toByteArray();
      bao.flush();
      bao.close();
      return byteArray;
    } catch (IOException e) {
      LogUtil.e("ImageUtil", "convertBitmapToJPEGByteArray fail", e);
      return null;
    }
  }

  public static byte[] convertARGBDataToJpegByteArray(
      int[] argbData, int argbWidth, int argbHeight, int quality) {
    // Returns null for null data or a non-positive size; argbData must hold at least argbWidth *
    // argbHeight values.
    if (argbData == null || argbWidth <= 0 || argbHeight <= 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(argbWidth, argbHeight, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(argbData, 0, argbWidth, 0, 0, argbWidth, argbHeight);
    byte[] imgData = convertBitmapToJPEGByteArray(bitmap, quality);
    return imgData;
  }

  public static Bitmap getScaledBitmap(byte[] buf, int dataLength, int orientation, int scaledSize, BitmapFactory.Options options) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inSampleSize  = 1;
    // Doubles inSampleSize until half of dataLength divided by it falls below scaledSize. For
    // dataLength 2000 and scaledSize 300: 1000/1 and 1000/2 are at least 300, 1000/4 = 250 is not,
    // so inSampleSize is 4.
    if (dataLength > scaledSize) {
      int size = dataLength / 2;      
      while (size / opts.inSampleSize >= scaledSize) {
        opts.inSampleSize *= 2;
      }
    }
    
    Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, opts);

    Matrix matrix = new Matrix();
    // A decoded width of at least scaledSize is returned as is; a narrower bitmap is enlarged so
    // its width equals scaledSize, keeping its aspect ratio, for example width 200 to 300 by
    // factor 1.5.
    if(scaledSize <= bitmap.getWidth()) {
      return bitmap;
    }
    float scaleFactor = (float)scaledSize / bitmap.getWidth();
    matrix.postScale(scaleFactor, scaleFactor);
    Bitmap subBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    return subBitmap;
  }

  public static Bitmap getSubBitmap(Bitmap image, int subImageWidth, int subImageHeight) {
    // Crops from the top-left corner, clamped so it never exceeds the image.
    return Bitmap.createBitmap(image, 0, 0,
        Math.min(image.getWidth(), subImageWidth), Math.min(image.getHeight(), subImageHeight));
  }

  /**
   * 获取图片的像素
   */
  public static int[] getPixels(Bitmap b) {
    // Pixels come out row by row as ARGB ints, with a stride equal to the width.
    int[] pixels = new int[b.getHeight() * b.getWidth()];
    b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return pixels;
  }

  /**
   * 将彩色图转换为灰度图
   */
  public static byte[] toGreyScale(int[] colorData, int width, int height) {
    // colorData must hold at least width * height values, in the row order that getPixels gives.
    byte[] greyData = new byte[width * height];
    for (int i = 0; i < greyData.length; i++) {
      int rgb = colorData[i];
      int r = Color.red(rgb);
      int g = Color.green(rgb);
      int b = Color.blue(rgb);
      // Weights 0.299, 0.587 and 0.114 give the luma value; pure red 255 gives 76. Casting to byte
      // makes values above 127 negative, so readers must mask with 0xFF to get 0 to 255.
      int greyRgb = (int) (r * 0.299f + g * 0.587f + b * 0.114f);
      greyData[i] = (byte) greyRgb;
    }
    return greyData;
  }
}
