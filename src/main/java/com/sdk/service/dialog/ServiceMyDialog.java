/*
 * Shows the player's own questions in a list and opens a details dialog for the one tapped. The
 * constructor builds the details dialog first, then inflates the layout, wires the title bar to
 * BaseDialog's close and back listeners, and attaches a MyAdapter that invalidateData fills later.
 * A tap turns the row's status text into AskStatus and hands the id and status to the details
 * dialog, and activity results are passed on to that same dialog.
 */
package com.sdk.service.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.MyAdapter;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.AskStatus;

import java.util.List;

public class ServiceMyDialog extends BaseDialog {

    /**
     * 构造函数
     *
     * @param activity Activity
     * @param baseUI   baseUI
     */
    public ServiceMyDialog(Activity activity, BaseDialog baseUI) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, baseUI);
        // One details dialog is created here and reused for every tapped row; each tap calls
        // update on it before show.
        detailsDialog = new ServiceDetailsDialog(activity, this);
        this.setContentView(ResKit.getLayout("official_dialog_service_my"));
        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_question_my"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);
        ListView listView = (ListView) findViewById(ResKit.getId("list"));
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = myAdapter.getItem(position);
                // getItem returns the adapter's Ask at that position, and the type check skips
                // anything else.
                if(object instanceof Ask) {
                    Ask ask = (Ask) object;
                    Integer askId = ask.getId();
                    AskStatus status = null; // a status the app does not know stays null
                    try {
                        // For example, "REPLIED" becomes AskStatus.REPLIED, while "ARCHIVED" makes
                        // valueOf throw and the details dialog receives null.
                        status = AskStatus.valueOf(ask.getStatus());
                    } catch (IllegalArgumentException ignored) {
                    }
                    detailsDialog.update(askId, status);
                    detailsDialog.show();
                }
            }
        });
    }

    private final MyAdapter myAdapter;

    private final ServiceDetailsDialog detailsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 转交给详情对话框处理
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the details dialog's own answer unchanged.
        return detailsDialog.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新列表数据
     */
    public void invalidateData(List<Ask> asks) {
        // The adapter copies these elements into its own list and redraws, so an empty list clears
        // every row.
        myAdapter.update(asks);
    }
}
