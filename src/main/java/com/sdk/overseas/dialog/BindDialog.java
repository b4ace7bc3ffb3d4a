/*
 * Dialog that links a Google or Facebook account. Each button calls bind with a type string.
 * Google asks for confirmation, then signs in and sends the id token to the backend bind call.
 * Facebook signs in at once and sends its access token. One AccountBindListener, built with this
 * dialog and the app's OnBindListener, receives the backend result.
 */
package com.sdk.overseas.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.model.listener.AccountBindListener;
import com.sdk.overseas.model.login.LoginManager;
import com.sdk.overseas.model.login.listener.AbsOAuthLogin;
import com.sdk.overseas.model.network.NetAccount;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;

public class BindDialog extends BaseDialog {

    private final OnBindListener bindListener;

    public BindDialog(final Activity activity, OnBindListener bindListener) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, null);
        this.bindListener = bindListener;

        // The layout is looked up by name at runtime; title_layout, google_button and
        // facebook_button must exist in it, or findViewById returns null.
        setContentView(ResKit.getLayout("official_dialog_bind"));

        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setBackgroundColor(0xFFF5F5F5);
        titleLayout.setTitle(ResKit.getRString("bind"));
        // The close button goes through onBackPressed, so it behaves like the back key.
        titleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View googleButton = findViewById(ResKit.getId("google_button"));
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bind(activity, "GOOGLE");
            }
        });

        View facebookButton = findViewById(ResKit.getId("facebook_button"));
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bind(activity, "FACEBOOK");
            }
        });
    }

    /**
     * type must exactly match a string the buttons pass; any other value shows a toast and does
     * nothing else.
     */
    private void bind(Activity activity, String type) {

        // Created once per tap, before the switch, so whichever branch runs reports to this
        // instance.
        final AccountBindListener accountBindListener = new AccountBindListener(activity, this, bindListener);

        switch (type) {
            case "GOOGLE":
                // Only Google has a confirm step; cancel leaves the dialog open and does nothing.
                PlatformDialog.confirm(activity,
                        ResKit.getRString("bind_google_confirm"),
                        new PlatformDialog.OnOkListener() {
                            @Override
                            public void ok() {
                                LoginManager.me().google(new AbsOAuthLogin<String>(activity) {
                                    @Override
                                    public void onSuccess(String idToken) {
                                        // The backend bind starts only from a successful sign-in.
                                        NetAccount.me().googleBind(idToken, accountBindListener);
                                    }
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                break;
            case "FACEBOOK":
                LoginManager.me().facebook(new AbsOAuthLogin<LoginResult>(activity) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String token = loginResult.getAccessToken().getToken();
                        // Unlike googleBind, the Facebook bind call also receives the activity.
                        NetAccount.me().facebookBind(activity, token, accountBindListener);
                    }
                });
                break;
            default:
                Toast.makeText(activity, "Login Method Not Support", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
