/*
 * Shows the entries of one FAQ group as a list, and tapping an entry swaps the list for a
 * scrolling view of that entry's content. Back first returns from the content view to the list,
 * and only a second back lets the dialog close.
 */
package com.sdk.service.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.FaqAdapter;
import com.sdk.service.model.entity.Faq;

import java.util.List;

public class ServiceFaqDialog extends BaseDialog {

    private final FaqAdapter faqAdapter;
    private final ListView listView;
    private final TextView textView;
    private final ScrollView scrollView;

    /**
     * Entries given at construction. List positions index into this list, so it must be the same
     * list the adapter shows.
     */
    private final List<Faq.Item> items;

    public ServiceFaqDialog(Activity activity, BaseDialog parent, List<Faq.Item> items) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, parent);
        this.items = items;
        setContentView(ResKit.getLayout("official_dialog_service_faq"));
        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_faq_title"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);

        listView = (ListView) findViewById(ResKit.getId("list"));
        textView = (TextView) findViewById(ResKit.getId("text"));
        scrollView = (ScrollView) findViewById(ResKit.getId("scrollView"));

        faqAdapter = new FaqAdapter();
        listView.setAdapter(faqAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position from the list maps directly into items, which holds because the
                // adapter is filled with this same list.
                Faq.Item item = items.get(position);
                textView.setText(item.getContent());
                scrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is filled in onCreate, which runs when the dialog is first created, so items
        // are not reloaded on later shows.
        faqAdapter.update(items);
    }

    @Override
    public void onBackPressed() {
        // A visible content view marks the detail state.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
