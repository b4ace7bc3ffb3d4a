package com.sdk.service.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.service.model.entity.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends BaseAdapter {

    /**
     * 更新、刷新：Faq 或 Faq.Item 列表
     */
    public void update(List<?> list) {
        this.data.clear();
        this.data.addAll(list);
        super.notifyDataSetChanged();
    }

    private final List<Object> data = new ArrayList<>();

    public int getCount() {
        return data.size();
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView title;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(ResKit.getLayout("item_service_faq"), viewGroup, false);
            title = (TextView) view.findViewById(ResKit.getId("title"));
            view.setTag(title);
        } else {
            title = (TextView) view.getTag();
        }
        Object item = data.get(i);
        if (item instanceof Faq) {
            title.setText(((Faq) item).getTitle());
        } else {
            title.setText(((Faq.Item) item).getTitle());
        }
        return view;
    }
}
