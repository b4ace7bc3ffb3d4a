package com.sdk.service.model.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Faq {

    private final String title;
    private final List<Item> items;

    public Faq(String title, List<Item> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public static List<Faq> parser(JSONArray data) throws JSONException {
        List<Faq> faqList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            JSONArray array = obj.getJSONArray("items");
            List<Item> items = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject item = array.getJSONObject(j);
                items.add(new Item(item.getString("title"), item.getString("content")));
            }
            faqList.add(new Faq(obj.getString("title"), items));
        }
        return faqList;
    }

    public static class Item {

        private final String title;
        private final String content;

        public Item(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
