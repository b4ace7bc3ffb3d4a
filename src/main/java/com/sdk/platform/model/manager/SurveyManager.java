/*
 * Fetches a survey and decides, per user, whether it may be offered and whether it is new to them.
 * Settings keys join a prefix, the user id and the survey id with no separator, so opened and
 * closed states are kept per user and per survey. open marks the survey opened; on submit or close
 * it marks the survey closed and drops the loaded survey until initSurvey runs again.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.widget.Toast;

import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.Survey;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.SurveyDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

public class SurveyManager {
    private static final String SURVEY_KEY_CLOSED = "SURVEY_KEY_CLOSED";
    private static final String SURVEY_KEY_OPENED = "SURVEY_KEY_OPENED";
    private Survey survey;
    private ShareConfig shareConfig;

    /**
     * Asynchronous; until a successful result arrives, available and updated both return false.
     */
    public void initSurvey() {
        NetPlatform.me().surveyQuery(new OnCallback<Survey>() {
            @Override
            public void onCallback(ApiResult<Survey> result) {
                if (result.ok()) {
                    survey = result.getData();
                }
            }
        });
    }

    private synchronized ShareConfig config(Activity activity) {
        if (shareConfig == null) {
            shareConfig = new ShareConfig(activity, "SURVEY");
        }
        return shareConfig;
    }

    /**
     * True only when the survey is available and this user has never opened it.
     */
    public synchronized boolean updated(Activity activity, GameInfo gameInfo) {
        if (!available(activity, gameInfo)) {
            return false;
        }
        String userId = gameInfo.getUserId();
        boolean opened = config(activity).getBoolean(SURVEY_KEY_OPENED + userId + survey.getSurveyId());
        return !opened;
    }

    public synchronized boolean available(Activity activity, GameInfo gameInfo) {
        if (!gameInfo.isInGame()) {
            return false;
        }

        int roleLevel = gameInfo.getRoleLevel();
        String userId = gameInfo.getUserId();
        if (survey != null) {
            boolean closed = config(activity).getBoolean(SURVEY_KEY_CLOSED + userId + survey.getSurveyId());
            if (closed) {
                return false;
            }
            // The comparison is strict: with a survey level of 10, a role needs level 11 or more.
            return roleLevel > survey.getSurveyLevel();
        }
        return false;
    }

    public void open(Activity activity, GameInfo gameInfo) {
        if (!available(activity, gameInfo)) {
            Toast.makeText(activity, "Currently unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        String userId = gameInfo.getUserId();
        new SurveyDialog(activity, survey, gameInfo, new SurveyDialog.OnSubmitListener() {
            @Override
            public void onSuccess() {
                config(activity).commitBoolean(SURVEY_KEY_CLOSED + userId + survey.getSurveyId(), true);
                // Clearing the survey makes available false for every user until a new query
                // succeeds.
                survey = null;
            }

            @Override
            public void onCloseSurvey() {
                config(activity).commitBoolean(SURVEY_KEY_CLOSED + userId + survey.getSurveyId(), true);
                survey = null;
            }
        }).show();
        // Set right after showing, so updated is false for this user even if they leave the dialog
        // without submitting.
        config(activity).commitBoolean(SURVEY_KEY_OPENED + userId + survey.getSurveyId(), true);
    }
}
