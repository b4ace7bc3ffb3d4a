/*
 * Opens the system share chooser for an image file plus text, optionally stamping a QR code onto
 * the image first. When a QR hex string is set, share decodes it to a bitmap, draws it over the
 * top-right corner of a copy of the image, writes that copy as a PNG beside the original, and
 * shares the copy. Otherwise it shares the file as is. toShare builds the send intent and appends
 * the target URL to the body when one is set.
 */
package com.sdk.platform.model.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.sdk.platform.provider.PlatformProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareManager {
    private final Context context;
    private final String qrCode;
    private final String targetUrl;

    public ShareManager(Context context, String targetUrl, String qrCode) {
        this.context = context;
        this.targetUrl = targetUrl;
        this.qrCode = qrCode;
    }

    public void share(String title, String body, String path) {
        if (qrCode != null) {
            // qrCode is a hex string of the encoded QR image
            byte[] code = qrCode.getBytes();
            // Each pair of hex characters becomes one byte, so the string needs an even length;
            // for example, "ff" parses to 255 and casts to -1.
            byte[] data = new byte[code.length / 2];
            for (int i = 0; i < code.length; i += 2) {
                String h = new String(code, i, 2);
                data[i / 2] = (byte) Integer.parseInt(h, 16);
            }
            // A 10 dp margin converted to pixels and rounded; at density 2.75 that is 27.5 + 0.5 =
            // 28 px.
            int margin = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            Bitmap qrBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Bitmap sharedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(sharedBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap, new Matrix(), paint);
            // Places the QR code at the top right; with a 1080 px wide image, a 200 px code and a
            // 28 px margin, it lands at x 852, y 28.
            canvas.drawBitmap(qrBitmap, bitmap.getWidth() - qrBitmap.getWidth() - margin, margin, paint);
            bitmap.recycle();
            qrBitmap.recycle();
            try {
                File file = new File(path);
                // Written in the source file's folder with the current millis prefixed to its
                // name, so the original file is left as it was.
                File sharedFile = new File(file.getParent(), System.currentTimeMillis() + file.getName());
                try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(sharedFile))) {
                    sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                }
                toShare(title, body, sharedFile.getPath());
            } catch (Exception e) {
                Toast.makeText(context, "Share Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            toShare(title, body, path);
        }
    }

    private void toShare(String title, String body, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a content URI from the app's provider is shared instead of a file
            // URI; the authority must match the one the provider declares.
            uri = PlatformProvider.getUriForFile(context, context.getPackageName() + ".provider.PlatformProvider", file);
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs an empty VM policy, which replaces any StrictMode VM checks set earlier in this
        // process.
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (targetUrl != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body + "\n" + targetUrl);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
