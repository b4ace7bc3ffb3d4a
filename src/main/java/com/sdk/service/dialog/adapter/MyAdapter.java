/*
 * Turns the player's questions into list rows showing a type-tagged title, the last update time
 * and a status text. update swaps in a new list and redraws, and getView recycles rows through a
 * ViewHolder kept in each row's tag. The type tag is looked up in a string array by AskType's
 * ordinal, so the array's order has to match the enum's declaration order.
 */
package com.sdk.service.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.AskType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyAdapter extends BaseAdapter {

    /**
     * 更新、刷新
     */
    public void update(List<Ask> serviceQuestionList) {
        // Items are copied into the adapter's own list, replacing the previous ones; an empty list
        // leaves no rows.
        this.data.clear();
        this.data.addAll(serviceQuestionList);
        super.notifyDataSetChanged();
    }

    private final List<Ask> data = new ArrayList<>();

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        // Uses the question's server id rather than the position, so each id follows its Ask.
        return data.get(i).getId();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(ResKit.getLayout("item_service_my"), viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bind(data.get(i));
        return view;
    }

    private static class ViewHolder {

        private final TextView title;
        private final TextView time;
        private final TextView status;

        private final SimpleDateFormat dateFormat;
        private final String[] spinners;

        private ViewHolder(View view) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Read once per holder; each entry labels the AskType with the same ordinal.
            spinners = view.getResources().getStringArray(ResKit.getArray("spinner"));
            title = (TextView) view.findViewById(ResKit.getId("title"));
            time = (TextView) view.findViewById(ResKit.getId("time"));
            status = (TextView) view.findViewById(ResKit.getId("status"));
            view.setTag(this);
        }

        private void bind(Ask ask) {
            int askType;
            try {
                // For example, type "pay" has ordinal 2, so with four labels the title becomes the
                // third label in brackets followed by the last message text.
                askType = AskType.valueOf(ask.getType()).ordinal();
            } catch (IllegalArgumentException e) {
                askType = spinners.length; // a type the app does not know: no tag
            }
            // This also guards against an array shorter than the enum: any ordinal past its end
            // falls back to the bare text.
            if (askType < spinners.length) {
                String titleTxt = "[" + spinners[askType] + "]" + ask.getLast();
                title.setText(titleTxt);
            } else {
                title.setText(ask.getLast());
            }
            String timeTxt = dateFormat.format(ask.getUpdate());
            time.setText(timeTxt);
            // Status strings are matched exactly, including case, against AskStatus's names;
            // anything else leaves the status blank.
            switch (ask.getStatus()) {
                case "WAITING":
                    status.setText(ResKit.getRString("service_waiting"));
                    break;
                case "REPLIED":
                    status.setText(ResKit.getRString("service_replied"));
                    break;
                case "CLOSED":
                    status.setText(ResKit.getRString("service_closed"));
                    break;
                default:
                    status.setText("");
                    break;
            }
        }

    }
}
