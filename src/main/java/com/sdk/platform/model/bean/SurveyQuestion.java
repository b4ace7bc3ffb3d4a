/*
 * Immutable record of one survey question, built from JSON by parser and read back through
 * getters. parser walks a JSON array in index order, reads thirteen required keys from each
 * element and wraps them in a new SurveyQuestion, so the returned list keeps the array's order.
 * There are no setters, so changing a value means building a new object.
 */
package com.sdk.platform.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyQuestion {
    private final Integer questionId;
    private final Integer surveyId;
    private final String questionType;
    private final Boolean questionRequired;
    private final String questionContent;
    /**
     * questionO1 through questionO8 are eight fixed slots, each read from its own key, and parser
     * requires every one of them on every question.
     */
    private final String questionO1;
    private final String questionO2;
    private final String questionO3;
    private final String questionO4;
    private final String questionO5;
    private final String questionO6;
    private final String questionO7;
    private final String questionO8;

    /**
     * Stores each argument as given, with no null checks, so getters can return null when this
     * constructor is called directly. parser passes primitive int and boolean reads, which are
     * boxed here, so questionId, surveyId and questionRequired are never null on that path.
     */
    public SurveyQuestion(Integer questionId, Integer surveyId, String questionType, Boolean questionRequired, String questionContent, String questionO1, String questionO2, String questionO3, String questionO4, String questionO5, String questionO6, String questionO7, String questionO8) {
        this.questionId = questionId;
        this.surveyId = surveyId;
        this.questionType = questionType;
        this.questionRequired = questionRequired;
        this.questionContent = questionContent;
        this.questionO1 = questionO1;
        this.questionO2 = questionO2;
        this.questionO3 = questionO3;
        this.questionO4 = questionO4;
        this.questionO5 = questionO5;
        this.questionO6 = questionO6;
        this.questionO7 = questionO7;
        this.questionO8 = questionO8;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public Boolean getQuestionRequired() {
        return questionRequired;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionO1() {
        return questionO1;
    }

    public String getQuestionO2() {
        return questionO2;
    }

    public String getQuestionO3() {
        return questionO3;
    }

    public String getQuestionO4() {
        return questionO4;
    }

    public String getQuestionO5() {
        return questionO5;
    }

    public String getQuestionO6() {
        return questionO6;
    }

    public String getQuestionO7() {
        return questionO7;
    }

    public String getQuestionO8() {
        return questionO8;
    }

    @Override
    public String toString() {
        return "SurveyQuestion{" +
                "questionId=" + questionId +
                ", surveyId=" + surveyId +
                ", questionType='" + questionType + '\'' +
                ", questionRequired=" + questionRequired +
                ", questionContent='" + questionContent + '\'' +
                ", questionO1='" + questionO1 + '\'' +
                ", questionO2='" + questionO2 + '\'' +
                ", questionO3='" + questionO3 + '\'' +
                ", questionO4='" + questionO4 + '\'' +
                ", questionO5='" + questionO5 + '\'' +
                ", questionO6='" + questionO6 + '\'' +
                ", questionO7='" + questionO7 + '\'' +
                ", questionO8='" + questionO8 + '\'' +
                '}';
    }

    /**
     * Turns each array element into a SurveyQuestion in index order. All thirteen keys must be
     * present: a missing key or a wrongly typed value makes the JSONObject getter throw
     * JSONException, and the method then returns no partial list. An empty array yields an empty
     * list, never null.
     */
    public static List<SurveyQuestion> parser(JSONArray jsonArray) throws JSONException {
        List<SurveyQuestion> surveyQuestionList = new ArrayList<>();
        for (int i =0; i < jsonArray.length(); i++){
            // getJSONObject throws if element i is not an object, for example a bare string inside
            // the array.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int questionId = jsonObject.getInt("questionId");
            int surveyId = jsonObject.getInt("surveyId");
            String questionType = jsonObject.getString("questionType");
            boolean questionRequired = jsonObject.getBoolean("questionRequired");
            String questionContent = jsonObject.getString("questionContent");
            String questionO1 = jsonObject.getString("questionO1");
            String questionO2 = jsonObject.getString("questionO2");
            String questionO3 = jsonObject.getString("questionO3");
            String questionO4 = jsonObject.getString("questionO4");
            String questionO5 = jsonObject.getString("questionO5");
            String questionO6 = jsonObject.getString("questionO6");
            String questionO7 = jsonObject.getString("questionO7");
            String questionO8 = jsonObject.getString("questionO8");
            SurveyQuestion surveyQuestion =new SurveyQuestion(questionId,surveyId,questionType,questionRequired,questionContent,questionO1,questionO2,questionO3,questionO4,questionO5,questionO6,questionO7,questionO8);
            surveyQuestionList.add(surveyQuestion);
        }
        // The list is a new ArrayList created on each call, so the caller owns it and may modify
        // it.
        return surveyQuestionList;
    }


}
