/*
 * Shows the message history of one service question and, while the question is open, lets the user
 * append to it or close it. Callers must call update with the question id and status before show,
 * because show loads askDetails for that id and hides the bottom bar for a closed status. The
 * nested append dialog shares the same id through update and receives forwarded activity results.
 */
package com.sdk.service.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.DetailsAdapter;
import com.sdk.service.model.entity.AskItem;
import com.sdk.service.model.entity.AskStatus;
import com.sdk.service.model.network.NetService;

import java.util.List;

public class ServiceDetailsDialog extends BaseDialog {

    private final DetailsAdapter detailsAdapter;

    private final ServiceAppendDialog appendDialog;
    private final View bottomView;

    /**
     * Id of the displayed question, 0 until update sets it.
     */
    private int id = 0;
    /**
     * Starts as CLOSED, so the append and close bar stays hidden unless update supplies another
     * status.
     */
    private AskStatus askStatus = AskStatus.CLOSED;

    public ServiceDetailsDialog(Activity activity, BaseDialog parent) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, parent);
        setContentView(ResKit.getLayout("official_dialog_service_details"));
        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_question_details"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);
        ListView listView = (ListView) findViewById(ResKit.getId("list"));
        detailsAdapter = new DetailsAdapter();
        listView.setAdapter(detailsAdapter);

        appendDialog = new ServiceAppendDialog(activity, this);
        findViewById(ResKit.getId("append_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDialog.show();
            }
        });

        bottomView = findViewById(ResKit.getId("bottom_layout"));
        findViewById(ResKit.getId("close_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation first, and cancel does nothing.
                PlatformDialog.confirm(v.getContext(), ResKit.getRString("service_close_msg"), new PlatformDialog.OnOkListener() {
                    @Override
                    public void ok() {
                        NetService.me().askClose(id, new OnCallback<Boolean>() {
                            @Override
                            public void onCallback(ApiResult<Boolean> result) {
                                if (result.ok()) {
                                    // Marks the local state closed so that a later show hides the
                                    // bottom bar, then returns to the parent.
                                    update(id, AskStatus.CLOSED);
                                    onBackPressed();
                                } else {
                                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps this dialog and its append dialog on the same question id, so an append goes to the
     * question being viewed.
     */
    public void update(int id, AskStatus askStatus) {
        this.id = id;
        this.askStatus = askStatus;
        appendDialog.setId(id);
    }

    /**
     * Only the append dialog starts a gallery pick from here, so results go straight to it and its
     * boolean is returned unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return appendDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show() {
        super.show();

        // The history is fetched again from the server on every show. Nothing here clears the
        // adapter before the reply arrives.
        NetService.me().askDetails(id, new OnCallback<List<AskItem>>() {
            @Override
            public void onCallback(ApiResult<List<AskItem>> result) {
                if (result.ok()) {
                    detailsAdapter.update(result.getData());
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set right away from the stored status, without waiting for the network reply.
        bottomView.setVisibility(AskStatus.CLOSED == askStatus ? View.GONE : View.VISIBLE);
    }
}
