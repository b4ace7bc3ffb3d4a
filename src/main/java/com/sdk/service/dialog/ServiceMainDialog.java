/*
 * Top-level service screen with a FAQ list, a button to ask a new question and a button for the
 * user's own questions that carries a red-dot marker. Each show fires two independent requests,
 * one filling the FAQ adapter and one refreshing the asks list and the marker, so their replies
 * may arrive in either order. The ask and my-questions dialogs are built once and reused, while a
 * fresh FAQ dialog is built for each tap. Activity results from the host are routed down to the
 * two child dialogs.
 */
package com.sdk.service.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.RedDotButton;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.FaqAdapter;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.Faq;
import com.sdk.service.model.network.NetService;

import java.util.ArrayList;
import java.util.List;

public class ServiceMainDialog extends BaseDialog {

    private final FaqAdapter faqAdapter;
    private final RedDotButton myQuestionButton;

    private final ServiceAskDialog askDialog;
    private final ServiceMyDialog myDialog;

    /**
     * Latest asks from the server, handed to the my-questions dialog on each button tap. It is
     * empty until the first askList reply.
     */
    private final List<Ask> asks = new ArrayList<>();

    public ServiceMainDialog(Activity activity, BaseDialog parent) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, parent);
        setContentView(ResKit.getLayout("official_dialog_service_main"));
        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_main_title"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        ListView listView = (ListView) findViewById(ResKit.getId("list"));
        faqAdapter = new FaqAdapter();
        listView.setAdapter(faqAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = faqAdapter.getItem(position);
                // Only rows whose adapter item is a Faq open a detail dialog; other item types are
                // ignored.
                if (object instanceof Faq) {
                    Faq faq = (Faq) object;
                    ServiceFaqDialog serviceFaqDialog = new ServiceFaqDialog(getActivity(), ServiceMainDialog.this, faq.getItems());
                    serviceFaqDialog.show();
                }
            }
        });
        myQuestionButton = (RedDotButton) findViewById(ResKit.getId("my_question_button"));
        myQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the current asks before showing, so the child displays the most
                // recent list this dialog received.
                myDialog.invalidateData(asks);
                myDialog.show();
            }
        });
        findViewById(ResKit.getId("my_ask_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.show();
            }
        });
        // Built after the listeners are set, which works because the listeners read these fields
        // only on a click, and no click can happen before the constructor returns.
        askDialog = new ServiceAskDialog(activity, this);
        myDialog = new ServiceMyDialog(activity, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The my-questions dialog gets the first chance. Only if it declines does the ask dialog
        // check the result against its own request code.
        if (myDialog.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        return askDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show() {
        super.show();

        NetService.me().faq(new OnCallback<List<Faq>>() {
            @Override
            public void onCallback(ApiResult<List<Faq>> result) {
                if (result.ok()) {
                    faqAdapter.update(result.getData());
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        NetService.me().askList(new OnCallback<List<Ask>>() {
            @Override
            public void onCallback(ApiResult<List<Ask>> result) {
                if (result.ok()) {
                    List<Ask> list = result.getData();

                    asks.clear();
                    asks.addAll(list);

                    // The marker is shown when at least one ask has status REPLIED. The comparison
                    // ignores case, so "replied" also counts.
                    boolean hasReply = false;
                    for (Ask ask : asks) {
                        if ("REPLIED".equalsIgnoreCase(ask.getStatus())) {
                            hasReply = true;
                            break;
                        }
                    }
                    myQuestionButton.setVisibility(hasReply);
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
