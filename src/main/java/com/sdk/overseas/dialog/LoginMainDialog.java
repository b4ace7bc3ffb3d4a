/*
 * Login picker with guest, Google and Facebook buttons. Each button calls login with a type
 * string. Guest runs the quick login directly; Google and Facebook first sign in through
 * LoginManager and then send the token to the matching backend login. The dialog passes itself to
 * AccountLoginListener both as the dialog and as the AccountNoExistListener. When that listener
 * calls onNeedReg, a fresh sign-in of the same type calls the registration endpoint instead.
 * Closing through the title button or back calls onCancel on the app's listener.
 */
package com.sdk.overseas.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.model.listener.AccountLoginListener;
import com.sdk.overseas.model.listener.AccountNoExistListener;
import com.sdk.overseas.model.login.LoginManager;
import com.sdk.overseas.model.login.listener.AbsOAuthLogin;
import com.sdk.overseas.model.network.NetAccount;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;

public class LoginMainDialog extends BaseDialog implements AccountNoExistListener {

    private final OnLoginListener onLoginListener;

    public LoginMainDialog(
            final Activity activity,
            OnLoginListener loginListener) {
        super(activity, WRAP_CONTENT, WRAP_CONTENT, null);

        this.onLoginListener = loginListener;
        // The layout must contain title_layout, random_button, google_button and facebook_button,
        // or the lookups return null.
        setContentView(ResKit.getLayout("official_dialog_login"));

        TitleLayout titleLayout = (TitleLayout) findViewById(ResKit.getId("title_layout"));
        titleLayout.setBackgroundColor(0xFFF5F5F5);
        titleLayout.setTitle(ResKit.getRString("login"));
        titleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View randomButton = findViewById(ResKit.getId("random_button"));
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUICK is the guest type and has no sign-in step.
                login(activity, "QUICK");
            }
        });

        View googleButton = findViewById(ResKit.getId("google_button"));
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(activity, "GOOGLE");
            }
        });

        View facebookButton = findViewById(ResKit.getId("facebook_button"));
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(activity, "FACEBOOK");
            }
        });
    }

    /**
     * The type goes to AccountLoginListener together with this dialog acting as its
     * AccountNoExistListener; any unknown type only shows a toast.
     */
    private void login(final Activity activity, String type) {
        final AccountLoginListener accountLoginListener = new AccountLoginListener(activity,
                this,
                onLoginListener,
                type,
                this);
        switch (type) {
            case "QUICK":
                NetAccount.me().quickLogin(accountLoginListener);
                break;
            case "GOOGLE":
                // The backend login starts only from onSuccess, so the server call happens only
                // after a successful sign-in.
                LoginManager.me().google(new AbsOAuthLogin<String>(activity) {
                    @Override
                    public void onSuccess(String idToken) {
                        NetAccount.me().googleLogin(idToken, accountLoginListener);
                    }
                });
                break;
            case "FACEBOOK":
                LoginManager.me().facebook(new AbsOAuthLogin<LoginResult>(activity) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String token = loginResult.getAccessToken().getToken();
                        // Only the access token string is sent; the rest of the LoginResult is
                        // dropped.
                        NetAccount.me().facebookLogin(token, accountLoginListener);
                    }
                });
                break;
            default:
                Toast.makeText(activity, "Login Method Not Support", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Calls super first so the dialog closes, then tells the app that the user cancelled.
        super.onBackPressed();
        onLoginListener.onCancel();
    }

    @Override
    public void onNeedReg(String type) {
        final AccountLoginListener accountLoginListener = new AccountLoginListener(
                getActivity(),
                this,
                onLoginListener,
                null,
                null);
        switch (type) {
            case "GOOGLE":
                LoginManager.me().google(new AbsOAuthLogin<String>(getActivity()) {
                    @Override
                    public void onSuccess(String idToken) {
                        NetAccount.me().googleReg(idToken, accountLoginListener);
                    }
                });

                break;
            case "FACEBOOK":
                LoginManager.me().facebook(new AbsOAuthLogin<LoginResult>(getActivity()) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String token = loginResult.getAccessToken().getToken();
                        NetAccount.me().facebookReg(token, accountLoginListener);
                    }
                });
                break;
            default:
                // QUICK also ends up here, since only GOOGLE and FACEBOOK have a registration
                // branch.
                Toast.makeText(getActivity(), "Reg Method Not Support", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
