/*
 * Holds one message in a question's thread and parses a JSON array of them. content, service and
 * create are required in each element, while the two image fields are optional and stay null when
 * absent.
 */
package com.sdk.service.model.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskItem {

    private final String content;
    private final String img1;
    private final String img2;
    /**
     * Chooses which of the two title labels the details row shows.
     */
    private final Boolean service;
    private final Long create;

    public AskItem(String content, String img1, String img2, Boolean service, Long create) {
        this.content = content;
        this.img1 = img1;
        this.img2 = img2;
        this.service = service;
        this.create = create;
    }

    public String getContent() {
        return content;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public Boolean getService() {
        return service;
    }

    public Long getCreate() {
        return create;
    }

    @Override
    public String toString() {
        return "AskItem{" +
                "content='" + content + '\'' +
                ", img1='" + img1 + '\'' +
                ", img2='" + img2 + '\'' +
                ", service=" + service +
                ", create=" + create +
                '}';
    }

    public static List<AskItem> parser(JSONArray data) {
        List<AskItem> askItemList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject obj = data.getJSONObject(i);
                String content = obj.getString("content");
                // A missing or non-boolean value throws here, and the element is skipped like any
                // other failure in the try block.
                boolean service = obj.getBoolean("service");
                long create = obj.getLong("create");
                String img1 = null;
                String img2 = null;
                // has checks only for the key. A JSON null under it still reaches getString, which
                // returns the text null, and the details rows treat that, like an empty URL, as no
                // image.
                if (obj.has("img1")) {
                    img1 = obj.getString("img1");
                }
                if (obj.has("img2")) {
                    img2 = obj.getString("img2");
                }
                AskItem askItem = new AskItem(content, img1, img2, service, create);
                askItemList.add(askItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return askItemList;
    }
}
