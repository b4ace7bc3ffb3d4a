package com.sdk.platform.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImgKit {
    private static final int QUALITY = 90;

    /**
     * 读取相册图片，失败返回null
     */
    public static Bitmap bitmapFromUri(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缩小图片，直到 JPEG 不超过 maxKb
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        while (jpeg(bitmap).length > maxKb * 1024 && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
        }
        return bitmap;
    }

    /**
     * JPEG 的 Base64（NO_WRAP）
     */
    public static String bitmapBase64(Bitmap bitmap) {
        return Base64.encodeToString(jpeg(bitmap), Base64.NO_WRAP);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, output);
        return output.toByteArray();
    }
}
