/*
 * Lets the user add a follow-up to an existing service question: text of at least ten characters
 * plus up to two gallery images, sent with askAppend under the question id. The owning details
 * dialog sets the id through setId and forwards activity results. Picked images arrive in
 * onActivityResult, which decodes them into the bitmaps list that updateUI mirrors in two image
 * slots. Each show starts a blank form.
 */
package com.sdk.service.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sdk.platform.common.ImgKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.model.network.NetService;

import java.util.ArrayList;
import java.util.List;

public class ServiceAppendDialog extends BaseDialog {

    private final ScrollView scrollView;
    private final ImageView img1;
    private final ImageView img2;
    private final EditText edit;
    private final View addButton;

    /**
     * Images picked for this submission, in pick order. Index 0 fills img1 and index 1 fills img2,
     * and this dialog recycles them when it resets.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Question id sent with the append request. It stays 0 until setId is called.
     */
    private int id = 0;

    public ServiceAppendDialog(final Activity activity, BaseDialog parent) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, parent);
        setContentView(ResKit.getLayout("official_dialog_service_append"));
        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_append"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);
        scrollView = (ScrollView) findViewById(ResKit.getId("scrollView"));
        img1 = (ImageView) findViewById(ResKit.getId("img1"));
        img2 = (ImageView) findViewById(ResKit.getId("img2"));
        edit = (EditText) findViewById(ResKit.getId("edit"));
        addButton = findViewById(ResKit.getId("add_button"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeImageFromAlbum(activity);
            }
        });
        findViewById(ResKit.getId("submit_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString().trim();
                // The limit is checked on the trimmed text, so "  too short  " counts as 9
                // characters and is rejected.
                if (text.length() < 10) {
                    Toast.makeText(getContext(), ResKit.getRString("service_input"), Toast.LENGTH_SHORT).show();
                    return;
                }

                String img1Base64 = null;
                String img2Base64 = null;
                // Images are optional, and a missing slot is sent as null.
                if (bitmaps.size() > 0) {
                    img1Base64 = ImgKit.bitmapBase64(bitmaps.get(0));
                }
                if (bitmaps.size() > 1) {
                    img2Base64 = ImgKit.bitmapBase64(bitmaps.get(1));
                }

                NetService.me().askAppend(id, text, img1Base64, img2Base64, new OnCallback<Boolean>() {
                    @Override
                    public void onCallback(ApiResult<Boolean> result) {
                        if (result.ok() && result.getData()) {
                            Toast.makeText(getContext(), ResKit.getRString("service_ok"), Toast.LENGTH_SHORT).show();
                            // On success the dialog steps back to its parent. On failure it stays
                            // open and keeps the typed text and images.
                            onBackPressed();
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void show() {
        // Because the reset runs after super.show, every reopen discards the previous draft:
        // stored bitmaps are recycled and dropped, the text is emptied and the scroll returns to
        // the top.
        super.show();

        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
        edit.setText("");
        scrollView.scrollTo(0, 0);
        updateUI();
    }

    /**
     * Shows as many image slots as there are bitmaps and hides the add button once two are held,
     * so a third pick cannot normally be started. Any larger count recycles everything and redraws
     * the empty state.
     */
    private void updateUI() {
        if (bitmaps.isEmpty()) {
            img1.setImageBitmap(null);
            img2.setImageBitmap(null);
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else if (bitmaps.size() == 1) {
            img1.setImageBitmap(bitmaps.get(0));
            img2.setImageBitmap(null);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else if (bitmaps.size() == 2) {
            img1.setImageBitmap(bitmaps.get(0));
            img2.setImageBitmap(bitmaps.get(1));
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            bitmaps.clear();

            updateUI();
        }
    }

    /**
     * Request code for the gallery pick. It differs from the ask dialog's code, so a forwarded
     * result is accepted only by the dialog that started the pick.
     */
    private final static int IMG_CODE = 1233212;

    private void takeImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, IMG_CODE);
    }

    /**
     * Returns true only when it consumed a successful pick for its own request code. Other codes,
     * cancelled picks and a null intent return false, so the caller can try another handler.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMG_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) return false;
            Uri uri = data.getData();
            Bitmap bitmap = ImgKit.bitmapFromUri(getContext(), uri);
            bitmap = ImgKit.compressBitmap(bitmap, 500);
            bitmaps.add(bitmap);
            updateUI();
            return true;
        }
        return false;
    }
}
