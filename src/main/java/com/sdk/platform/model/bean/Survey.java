/*
 * Immutable survey entry with an id, a description and a level, built by parser from a JSON
 * string.
 */
package com.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Survey {
    private final Integer surveyId;
    private final String surveyDesc;
    private final Integer surveyLevel;

    public Survey(Integer surveyId, String surveyDesc, Integer surveyLevel) {
        this.surveyId = surveyId;
        this.surveyDesc = surveyDesc;
        this.surveyLevel = surveyLevel;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public String getSurveyDesc() {
        return surveyDesc;
    }

    public Integer getSurveyLevel() {
        return surveyLevel;
    }

    @Override
    public String toString() {
        return "Survey{" +
                "surveyId=" + surveyId +
                ", surveyDesc='" + surveyDesc + '\'' +
                ", surveyLevel=" + surveyLevel +
                '}';
    }

    /**
     * Returns null for a null input; a missing surveyId, surveyDesc or surveyLevel throws
     * JSONException, while getString turns a non-string description, such as a number, into its
     * text form.
     */
    public static Survey parser(String result) throws JSONException {
        if (result == null) return null;
        JSONObject obj = new JSONObject(result);
        int surveyId = obj.getInt("surveyId");
        String surveyDesc = obj.getString("surveyDesc");
        int surveyLevel = obj.getInt("surveyLevel");
        return new Survey(surveyId, surveyDesc, surveyLevel);
    }
}
