/*
 * Binds the message thread of one question to list rows, one row per AskItem. update replaces the
 * held items and triggers a redraw. getView inflates a row only when the list has none to recycle
 * and keeps a ViewHolder in the row's tag, so bind refreshes the same widgets on reuse. Each row
 * shows one of two title labels chosen by the item's service flag, its time and text, and up to
 * two images loaded through the shared Volley ImageLoader. Tapping an image opens it in a
 * fullscreen dialog.
 */
package com.sdk.service.dialog.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.PlatformNetwork;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.sdk.platform.widget.image.GestureImageView;
import com.sdk.service.model.entity.AskItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetailsAdapter extends BaseAdapter {

    /**
     * 更新、刷新
     */
    public void update(List<AskItem> askItems) {
        // Clearing first means items are replaced, not appended. The incoming list itself is not
        // kept, so later changes to it do not reach the rows until update runs again.
        this.data.clear();
        this.data.addAll(askItems);
        super.notifyDataSetChanged();
    }

    private final List<AskItem> data = new ArrayList<>();

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int id) {
        // Returns the position itself, since AskItem carries no id of its own.
        return id;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means the ListView has no row to recycle; otherwise the holder stored by the
        // constructor is read back from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(ResKit.getLayout("item_service_details"), viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every widget is set on each bind, because a recycled row still shows the previous item's
        // content.
        holder.bind(data.get(i));
        return view;
    }

    private static class ViewHolder {

        private final TextView sys;
        private final TextView user;
        private final TextView time;
        private final TextView content;
        private final NetworkImageView img1;
        private final NetworkImageView img2;

        /**
         * There is one formatter per holder. DateFormat.format accepts the Long creation time as
         * milliseconds since the epoch and renders it in the device's time zone.
         */
        private final SimpleDateFormat dateFormat;
        private final ImageLoader imageLoader;

        private ViewHolder(View view) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            imageLoader = PlatformNetwork.me().imageLoader();
            sys = (TextView) view.findViewById(ResKit.getId("title_sys"));
            user = (TextView) view.findViewById(ResKit.getId("title_user"));
            time = (TextView) view.findViewById(ResKit.getId("time"));
            content = (TextView) view.findViewById(ResKit.getId("content"));
            img1 = (NetworkImageView) view.findViewById(ResKit.getId("img1"));
            img2 = (NetworkImageView) view.findViewById(ResKit.getId("img2"));
            // This placeholder shows until the image at the URL has loaded.
            img1.setDefaultImageResId(ResKit.getMipmap("ic_pic_add"));
            img2.setDefaultImageResId(ResKit.getMipmap("ic_pic_add"));
            view.setTag(this);
        }

        private void bind(AskItem item) {
            sys.setVisibility(item.getService() ? View.VISIBLE : View.GONE);
            user.setVisibility(item.getService() ? View.GONE : View.VISIBLE);
            time.setText(dateFormat.format(item.getCreate()));
            content.setText(item.getContent());
            String img1Url = item.getImg1();
            String img2Url = item.getImg2();
            // A URL that is empty, null, or the text NULL in any letter case hides the image.
            // Clearing the bitmap keeps a recycled row from showing an earlier item's picture.
            if (!TextUtils.isEmpty(img1Url) && !"NULL".equalsIgnoreCase(img1Url)) {
                img1.setVisibility(View.VISIBLE);
                img1.setImageUrl(img1Url, imageLoader);
                // The listener reads the drawable at tap time. Before loading finishes it shows
                // whatever the view holds, the placeholder included, and nothing opens if the view
                // has no drawable.
                img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Drawable drawable = ((NetworkImageView) v).getDrawable();
                        if (drawable != null) {
                            // newDrawable gives the fullscreen view its own instance built from
                            // the same image, so its bounds and state stay separate from the
                            // row's.
                            showImage(v.getContext(), drawable.getConstantState().newDrawable());
                        }
                    }
                });
            } else {
                img1.setImageBitmap(null);
                img1.setVisibility(View.GONE);
            }
            // Same rule as for the first image, applied to the second URL.
            if (!TextUtils.isEmpty(img2Url) && !"NULL".equalsIgnoreCase(img2Url)) {
                img2.setVisibility(View.VISIBLE);
                img2.setImageUrl(img2Url, imageLoader);
                img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Drawable drawable = ((NetworkImageView) v).getDrawable();
                        if (drawable != null) {
                            showImage(v.getContext(), drawable.getConstantState().newDrawable());
                        }
                    }
                });
            } else {
                img2.setImageBitmap(null);
                img2.setVisibility(View.GONE);
            }
        }

    }

    private static void showImage(Context context, Drawable drawable) {
        // Opens the image in a fullscreen dialog on the row's context; a tap anywhere on the image
        // dismisses it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        GestureImageView imageView = new GestureImageView(context);
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
        DisplayKit.fullscreen(dialog.getWindow());
    }

}
