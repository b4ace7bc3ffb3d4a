/*
 * Fetches an announcement for a region, tracks whether its content has changed since it was last
 * shown, and displays it in a web dialog. initPlacard fills the placard asynchronously, so
 * available and updated report false until the query succeeds. open shows the announcement and
 * records its MD5 in the PLACARD settings, which is the value updated compares against.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.Toast;

import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.model.bean.Placard;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.NoTitleWebDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.OnCallback;

public class PlacardManager {
    private static final String PLACARD_KEY = "PLACARD_MD5";
    private Placard placard;
    private ShareConfig shareConfig;

    public void initPlacard(int regionId) {
        NetPlatform.me().placardQuery(regionId, new OnCallback<Placard>() {
            @Override
            public void onCallback(ApiResult<Placard> result) {
                if (result.ok()) {
                    placard = result.getData();
                }
            }
        });
    }

    /**
     * Lazily created and synchronized so concurrent callers share one settings instance; it is
     * built with the first activity passed in.
     */
    private synchronized ShareConfig config(Activity activity) {
        if (shareConfig == null) {
            shareConfig = new ShareConfig(activity, "PLACARD");
        }
        return shareConfig;
    }

    public boolean available() {
        return placard != null;
    }

    public boolean updated(Activity activity) {
        if (placard != null) {
            String md5 = config(activity).getString(PLACARD_KEY);
            // Case-insensitive, so an MD5 stored in another letter case still counts as already
            // seen.
            return !placard.getPlacardMd5().equalsIgnoreCase(md5);
        }
        return false;
    }

    public void open(Activity activity) {
        if (!available()) {
            Toast.makeText(activity, "Currently unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = PlatformNetwork.me().host() + "/service-operate/client/placard/view?id=" + placard.getPlacardId();
        // Server ratios are percentages turned into fractions for the dialog insets; for example,
        // a left ratio of 15 becomes 0.15.
        double left = placard.getLeftRatio() / 100D;
        double right = placard.getRightRatio() / 100D;
        double top = placard.getTopRatio() / 100D;
        double bottom = placard.getBottomRatio() / 100D;

        NoTitleWebDialog webDialog = new NoTitleWebDialog(activity);
        webDialog.setRatio(left, right, top, bottom);
        byte[] bytes = Base64.decode(placard.getBackgroundImage(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        webDialog.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        webDialog.loadUrl(url);
        webDialog.show();
        // The background bitmap is recycled only once the dialog closes, because the drawable
        // displays it until then.
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        });
        // Recorded as soon as the dialog is shown, not when it closes, so updated turns false
        // right after open.
        config(activity).commitString(PLACARD_KEY, placard.getPlacardMd5());
    }
}
