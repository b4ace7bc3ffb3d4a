/*
 * Holds one question summary from the server and builds a list of them from a JSON array. parser
 * reads each element on its own, so a bad element is skipped while the rest still load.
 */
package com.sdk.service.model.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ask {

    private final Integer id;
    private final String type;
    /**
     * The question list shows last as the row's title text.
     */
    private final String last;
    private final String status;
    /**
     * create and update are times in milliseconds since the epoch; the question list formats
     * update for display.
     */
    private final Long create;
    private final Long update;

    public Ask(Integer id, String type, String last, String status, Long create, Long update) {
        this.id = id;
        this.type = type;
        this.last = last;
        this.status = status;
        this.create = create;
        this.update = update;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLast() {
        return last;
    }

    public String getStatus() {
        return status;
    }

    public Long getCreate() {
        return create;
    }

    public Long getUpdate() {
        return update;
    }

    @Override
    public String toString() {
        return "Ask{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", last='" + last + '\'' +
                ", status='" + status + '\'' +
                ", create=" + create +
                ", update=" + update +
                '}';
    }

    public static List<Ask> parser(JSONArray data) {
        List<Ask> askList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // Any failure for one element, such as a missing key or a value that cannot be read as
            // the needed type, prints the stack trace and skips that element. The result can
            // therefore be shorter than the array, and an empty array gives an empty list.
            try {
                JSONObject obj = data.getJSONObject(i);
                int id = obj.getInt("id");
                String type = obj.getString("type");
                String last = obj.getString("last");
                String status = obj.getString("status");
                Long create = obj.getLong("create");
                Long update = obj.getLong("update");
                Ask ask = new Ask(id, type, last, status, create, update);
                askList.add(ask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return askList;
    }

}
