/*
 * Shows a survey in a dialog: an intro page with the survey description, then one question per
 * page, then sends all answers to the platform server. onCreate fetches the questions by survey id
 * and builds one QuestionView for each, and the primary button stays disabled until at least one
 * has arrived. Each press of the primary button swaps the next QuestionView into the single
 * ScrollView and advances index; on the last page its click handler is replaced by one that calls
 * submit. Every QuestionView reports whether its current answer is acceptable through one shared
 * OnSurveyListener, which enables or disables the primary button. The caller learns the outcome
 * through OnSubmitListener, either because the user declined or because a submit succeeded.
 */
package com.sdk.platform.model.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.Survey;
import com.sdk.platform.model.bean.SurveyQuestion;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.ICheckBox;
import com.sdk.platform.widget.IRadioButton;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.RedButton;
import com.sdk.platform.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: 调查问卷
 * Description: 调查问卷
 */
public class SurveyDialog extends PlatformDialog {

    /**
     * Supplies the intro text, and the id used both to fetch the questions and in the submitted
     * payload.
     */
    private final Survey survey;
    /**
     * Supplies the server and role fields copied into the submitted answer payload.
     */
    private final GameInfo gameInfo;
    /**
     * Decline button, hidden once the user moves on to a question page that is not the last.
     */
    private final RedButton redButton;
    private final PrimaryButton primaryButton;
    /**
     * Starts empty and is filled later by onCreate's callback, in the order the server returned
     * the questions; that order is also the order of the submitted answers array.
     */
    private final List<QuestionView> questionViews;
    /**
     * Single container whose one child is swapped between the intro page and each question page.
     */
    private final ScrollView scrollView;
    /**
     * Number of question pages shown so far, which is also the position of the next one to show;
     * after the second press it is 2, so questionViews.get(2) comes next.
     */
    private int index = 0;

    /**
     * Shared by every QuestionView, so the page currently on screen decides the button state: it
     * reports when attached and on each change of its answer.
     */
    private final OnSurveyListener listener = new OnSurveyListener() {
        @Override
        public void onValid(boolean valid) {
            primaryButton.setEnabled(valid);
        }
    };

    /**
     * Only builds the layout; the questions are not loaded yet, and onSubmitListener is captured
     * by the click handlers below.
     */
    public SurveyDialog(Activity context, Survey survey, GameInfo gameInfo, OnSubmitListener onSubmitListener) {
        // Passes 350 dip, converted to pixels, on to PlatformDialog.
        super(context, DisplayKit.dip2px(context, 350));

        this.survey = survey;
        this.gameInfo = gameInfo;

        int padding = DisplayKit.dip2px(context, 10);

        TitleLayout titleLayout = new TitleLayout(context);
        titleLayout.setTitle(ResKit.getRString("platform_survey_title"));
        titleLayout.setBackgroundColor(0xfff5f5f5);
        // The title layout is the content root; the scroll area and the bottom button bar are
        // added to it as children below the title.
        setContentView(titleLayout);
        titleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击关闭按钮
                dismiss();
            }
        });

        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(TitleLayout.layoutParams(1));
        titleLayout.addView(scrollView);

        // The intro page is shown first and is replaced on the first press of the primary button.
        scrollView.addView(new MainView(context, survey.getSurveyDesc()));

        questionViews = new ArrayList<>();

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        redButton = new RedButton(context);
        primaryButton = new PrimaryButton(context);

        redButton.setText(ResKit.getRString("platform_survey_not"));
        primaryButton.setText(ResKit.getRString("platform_survey_start"));

        // One params object is shared by both buttons, and weight 1 on each splits the bar's spare
        // width between them equally.
        LinearLayout.LayoutParams params = TitleLayout.layoutParams(context, 35);
        params.weight = 1;
        params.setMargins(padding, padding, padding, padding);
        redButton.setLayoutParams(params);
        primaryButton.setLayoutParams(params);

        // Stays disabled until onCreate's callback has added at least one question, because a
        // press on an empty list would make questionViews.get(0) throw.
        primaryButton.setEnabled(false);

        //点击不参与
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller is told before the dialog closes.
                onSubmitListener.onCloseSurvey();
                dismiss();
            }
        });

        //点击开始/下一题
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ScrollView holds at most one direct child, so the previous page must be
                // removed before the next is added.
                scrollView.removeAllViews();
                scrollView.addView(questionViews.get(index));
                // The increment comes after showing, so index is the 1-based number of the visible
                // page; with 3 questions the first press shows get(0) and the title gets 1 and 3.
                index++;

                titleLayout.setTitle(String.format(ResKit.getRString("platform_survey_number"), index, questionViews.size()));

                // True when the page just shown is the last one; with 3 questions this happens on
                // the third press, when index becomes 3.
                if (index == questionViews.size()) {
                    //最后一条
                    primaryButton.setText(ResKit.getRString("platform_survey_submit"));
                    // Replacing the listener makes every later press submit instead of advancing,
                    // so index is not read again.
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                submit(onSubmitListener);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Start the new page at its top rather than at the previous page's scroll
                    // position.
                    scrollView.scrollTo(0, 0);
                    primaryButton.setText(ResKit.getRString("platform_survey_next"));
                    // With a one-question survey the first press takes the last-page branch, so
                    // the decline button stays visible there.
                    redButton.setVisibility(View.GONE);
                }
            }
        });

        bottomLayout.addView(redButton);
        bottomLayout.addView(primaryButton);
        titleLayout.addView(bottomLayout);
    }

    //提交调查
    private void submit(final OnSubmitListener onSubmitListener) throws JSONException {
        JSONArray answerListJsonArray = new JSONArray();
        // One answer object per question, in questionViews order.
        for (QuestionView questionView : questionViews) {
            answerListJsonArray.put(questionView.answer());
        }

        JSONObject answerJsonObject = new JSONObject();
        answerJsonObject.put("surveyId", survey.getSurveyId());
        answerJsonObject.put("serverId", gameInfo.getServerId());
        answerJsonObject.put("serverName", gameInfo.getServerName());
        answerJsonObject.put("roleId", gameInfo.getRoleId());
        answerJsonObject.put("roleName", gameInfo.getRoleName());
        answerJsonObject.put("answers", answerListJsonArray);

        // The request is asynchronous; the outcome arrives in the callback below.
        NetPlatform.me().surveyAnswer(answerJsonObject, new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // On failure the dialog stays open with the submit handler still set, so a further
                // press sends the whole payload again.
                if (result.ok()) {
                    Toast.makeText(getContext(), ResKit.getRString("platform_survey_success"), Toast.LENGTH_SHORT).show();
                    onSubmitListener.onSuccess();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the questions when the dialog is created; the pages are built only here, after the
        // constructor has already set up navigation.
        NetPlatform.me().surveyQuestion(survey.getSurveyId(), new OnCallback<List<SurveyQuestion>>() {
            @Override
            public void onCallback(ApiResult<List<SurveyQuestion>> result) {
                if (result.ok()) {
                    for (SurveyQuestion surveyQuestion : result.getData()) {
                        questionViews.add(new QuestionView(getContext(), surveyQuestion, listener));
                    }
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                //有题目时才可点击开始
                primaryButton.setEnabled(!questionViews.isEmpty());
            }
        });
    }

    /**
     * One survey page: a question header plus radio buttons, checkboxes or a text box chosen by
     * question type, which reports answer validity and serializes the answer for submit.
     */
    private static class QuestionView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, TextWatcher {

        private final SurveyQuestion question;
        private final RadioGroup radioGroup;
        private final EditText editText;
        private final OnSurveyListener listener;

        public QuestionView(Context context, SurveyQuestion question, OnSurveyListener listener) {
            super(context);
            this.question = question;
            this.listener = listener;

            setOrientation(VERTICAL);
            int padding = DisplayKit.dip2px(context, 10);
            setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            // Both inputs are always created but at most one is added; answer() reads the one that
            // matches the question type.
            radioGroup = new RadioGroup(context);
            editText = new EditText(getContext());

            TextView textView = new TextView(context);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.setMargins(0, padding, 0, padding);
            textView.setLayoutParams(params);
            addView(textView);

            //按题型初始化：单选添加单选框，多选添加多选框，文本添加输入框
            if ("SINGLE".equalsIgnoreCase(question.getQuestionType())) {
                textView.setText(question.getQuestionContent() + ResKit.getRString("platform_survey_single"));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                radioGroup.setBackgroundColor(Color.WHITE);
                radioGroup.setPadding(padding, padding, padding, padding);
                radioGroup.setOrientation(VERTICAL);
                radioGroup.setLayoutParams(layoutParams);
                addView(radioGroup);

                // There are eight fixed option slots, and slots with empty text are skipped, so
                // the group can have fewer children and tags keep the slot number; if O2 is empty,
                // the second button is tagged answerO3.
                if (!TextUtils.isEmpty(question.getQuestionO1())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO1());
                    // This tag later becomes the option's JSON key in answer().
                    radioButton.setTag("answerO1");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO2())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO2());
                    radioButton.setTag("answerO2");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO3())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO3());
                    radioButton.setTag("answerO3");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO4())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO4());
                    radioButton.setTag("answerO4");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO5())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO5());
                    radioButton.setTag("answerO5");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO6())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO6());
                    radioButton.setTag("answerO6");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO7())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO7());
                    radioButton.setTag("answerO7");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
                if (!TextUtils.isEmpty(question.getQuestionO8())) {
                    IRadioButton radioButton = new IRadioButton(context);
                    radioButton.setText(question.getQuestionO8());
                    radioButton.setTag("answerO8");
                    radioButton.setOnCheckedChangeListener(this);
                    radioGroup.addView(radioButton);
                }
            } else if ("MULTIPLE".equalsIgnoreCase(question.getQuestionType())) {
                textView.setText(question.getQuestionContent() + ResKit.getRString("platform_survey_multiple"));

                // Multiple choice reuses the same radioGroup container, filled with checkboxes
                // instead.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                radioGroup.setBackgroundColor(Color.WHITE);
                radioGroup.setPadding(padding, padding, padding, padding);
                radioGroup.setOrientation(VERTICAL);
                radioGroup.setLayoutParams(layoutParams);
                addView(radioGroup);

                // The slot skipping and tags follow the same rules as the single-choice branch.
                if (!TextUtils.isEmpty(question.getQuestionO1())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO1());
                    checkBox.setTag("answerO1");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO2())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO2());
                    checkBox.setTag("answerO2");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO3())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO3());
                    checkBox.setTag("answerO3");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO4())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO4());
                    checkBox.setTag("answerO4");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO5())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO5());
                    checkBox.setTag("answerO5");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO6())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO6());
                    checkBox.setTag("answerO6");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO7())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO7());
                    checkBox.setTag("answerO7");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
                if (!TextUtils.isEmpty(question.getQuestionO8())) {
                    ICheckBox checkBox = new ICheckBox(context);
                    checkBox.setText(question.getQuestionO8());
                    checkBox.setTag("answerO8");
                    checkBox.setOnCheckedChangeListener(this);
                    radioGroup.addView(checkBox);
                }
            } else if ("TEXT".equalsIgnoreCase(question.getQuestionType())) {
                textView.setText(question.getQuestionContent());

                // Fixed 160 dip tall input with text starting at the top left.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, DisplayKit.dip2px(context, 160));
                editText.setBackgroundColor(Color.WHITE);
                editText.setLayoutParams(layoutParams);
                editText.setGravity(Gravity.TOP | Gravity.START);
                editText.setTextSize(15);
                editText.setPadding(padding, padding, padding, padding);
                editText.setTextColor(Color.BLACK);
                editText.setHint(ResKit.getRString("platform_survey_placeholder"));
                editText.setHintTextColor(0xffcccccc);
                // This view watches its own text to report validity.
                editText.addTextChangedListener(this);
                addView(editText);
            }
        }

        /**
         * Recomputes from all options rather than trusting isChecked, so unchecking the last
         * checked box of a required question reports invalid and disables the button.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // An optional question is always valid; a required one becomes valid only if some
            // option is checked.
            boolean valid = !question.getQuestionRequired();

            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                // The cast holds because only the option buttons added above are children of the
                // group.
                CompoundButton button = (CompoundButton) radioGroup.getChildAt(i);
                if (button.isChecked()) {
                    valid = true;
                    break;
                }
            }

            listener.onValid(valid);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Text counts as an answer only above 10 characters: on a required question 10 characters
         * give invalid and 11 give valid, while an optional question is always valid.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean valid = !question.getQuestionRequired();

            if (s.length() > 10) {
                valid = true;
            }

            listener.onValid(valid);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * Runs when the page is swapped into the scroll view and resets the button to the
         * question's starting state: enabled if optional, disabled if required.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            listener.onValid(!question.getQuestionRequired());
        }

        /**
         * Builds the question's answer: questionId plus either answerText or one boolean per shown
         * option keyed by its tag, e.g. answerO1 false and answerO2 true.
         */
        public JSONObject answer() throws JSONException {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", question.getQuestionId());

            if ("TEXT".equalsIgnoreCase(question.getQuestionType())) {
                // Puts the editor's current contents under answerText.
                jsonObject.put("answerText", editText.getText());
            } else {
                // A page of an unrecognised type has an empty group, so its answer holds only
                // questionId.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    CompoundButton compoundButton = (CompoundButton) radioGroup.getChildAt(i);
                    jsonObject.put(compoundButton.getTag().toString(), compoundButton.isChecked());
                }
            }
            return jsonObject;
        }
    }

    /**
     * Title: 问卷说明
     * Description: 问卷说明
     */
    private static class MainView extends LinearLayout {

        /**
         * Intro page that shows the given survey description as a single padded block of text.
         */
        public MainView(Context context, String content) {
            super(context);
            setOrientation(VERTICAL);
            int padding = DisplayKit.dip2px(context, 10);

            setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.setMargins(0, padding, 0, padding);
            textView.setLayoutParams(params);
            textView.setText(content);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundColor(Color.WHITE);
            addView(textView);
        }
    }

    /**
     * Receives whether the visible question currently has an acceptable answer; SurveyDialog maps
     * it straight onto the primary button's enabled state.
     */
    public interface OnSurveyListener {

        void onValid(boolean valid);
    }

    /**
     * Title: 调查用户反馈
     * Description: 调查用户反馈
     */
    public interface OnSubmitListener {

        //不参与调查
        void onCloseSurvey();

        //提交成功
        void onSuccess();
    }
}
