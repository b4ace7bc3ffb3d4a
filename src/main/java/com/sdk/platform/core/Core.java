/*
 * Routes an Android host's lifecycle callbacks and a game's SDK calls to a channel template loaded
 * by reflection and to a PluginsMap, sharing one GameInfo, the PlatformConfig and the Launch
 * response among them. The host must call attachAppBaseContext (builds config), onAppCreate and
 * onCreate (stores the activity) before initSDK. initSDK then runs a chain: the launch request,
 * the update check, the first-launch prompt, firstInit, then secondInit, which sets up the float
 * ball and calls initSDK on the template and plugins. Game-facing calls made off the main thread
 * re-post themselves to this Handler, which is bound to the main looper. Availability checks read
 * the ban flags in Launch and return false until a launch response has arrived.
 */
package com.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.base.BaseTemplate;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.launch.BanAvailable;
import com.sdk.platform.model.bean.launch.Gateway;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.model.bean.launch.SdkSetting;
import com.sdk.platform.model.bean.launch.UpdateInfo;
import com.sdk.platform.model.dialog.Dialogs;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.manager.FirstLaunchManager;
import com.sdk.platform.model.manager.OnlineManager;
import com.sdk.platform.model.manager.PlacardManager;
import com.sdk.platform.model.manager.ShareManager;
import com.sdk.platform.model.manager.SurveyManager;
import com.sdk.platform.model.manager.WebLoadManager;
import com.sdk.platform.model.manager.WsManager;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.CdKeyDialog;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.update.UpdateListener;
import com.sdk.platform.update.UpdateManager;
import com.sdk.platform.widget.ball.FloatBall;
import com.sdk.platform.widget.ball.GameFloatBall;
import com.sdk.platform.widget.ball.OnFloatListener;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * SDK核心类
 */
public class Core extends Handler implements CoreInterface {
    /**
     * Static gate read by login, servers, roles, gameStarted, roleUpdate, renewPay, pay and
     * products; while it is false each of those shows a toast and returns without doing any work.
     */
    public static boolean ok = false;

    // <页面相关>
    private Activity activity;
    /**
     * Created only in onCreate when the launching intent carries PLATFORM_SPLASH set to true;
     * initSDK notifies it only when it exists.
     */
    private OverseaSplash overseaSplash;
    // </页面相关>

    // <配置相关>
    private PlatformConfig config;
    /**
     * Last successful launch response; null until the launch request succeeds, and each
     * availability check that reads it returns false while it is null.
     */
    private Launch launch;
    // </配置相关>

    // <渠道类实例>
    private final BaseTemplate template;
    // </渠道类实例>

    // <所有插件类的封装>
    private final PluginsMap pluginsMap;
    // </所有插件类的封装>

    // <相关类>
    private final GameInfo gameInfo;
    /**
     * Created once, in the first initSDK, and kept across later calls; onResume and onStop skip it
     * while it is still null.
     */
    private OnlineManager onlineManager;
    /**
     * Created on the first successful launch with the device id, and reused when launchInit is
     * retried; callers check it for null because the game may call in before launch succeeds.
     */
    private WsManager wsManager;
    /**
     * Built only when the launch response has an SdkSetting; share() does nothing while this is
     * null.
     */
    private ShareManager shareManager;
    /**
     * Built alongside shareManager; while it is null, showTerms does nothing and the first-launch
     * prompt receives a null privacy policy key.
     */
    private WebLoadManager webLoadManager;
    private final SurveyManager surveyManager;
    private final PlacardManager placardManager;
    /**
     * Handed to the template and plugins in onCreate; it later receives the game's callback, a
     * ClientVerify and the Launch, and reports servers, roles and login and pay failures back to
     * the game.
     */
    private final ChannelHandle handle;
    // </相关类>

    public Core() {
        // Binding the Handler to the main looper means every post() in the thread gates below runs
        // on the UI thread, whichever thread built Core.
        super(Looper.getMainLooper());
        // The channel build must ship com.sdk.channel.TemplateImpl with a public no-argument
        // constructor; a missing class, a failed cast or a constructor error makes construction
        // throw a RuntimeException that carries only the original message.
        try {
            // 反射得到渠道包类实例
            this.template = (BaseTemplate) Class.forName("com.sdk.channel.TemplateImpl").newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        // This single GameInfo instance is the one passed to the template, plugins, ClientVerify,
        // OnlineManager and SurveyManager, so role and login state set here is seen by all of
        // them.
        this.gameInfo = new GameInfo();
        this.pluginsMap = new PluginsMap();
        this.surveyManager = new SurveyManager();
        this.placardManager = new PlacardManager();
        this.handle = new ChannelHandle();
    }

    // <系统生命周期回调>
    @Override
    public void attachAppBaseContext(Context appContext) {
        // MultiDex has to be installed before any class from a secondary dex is touched; an Error
        // is only logged, and startup continues.
        try {
            MultiDex.install(appContext);
        } catch (Error error) {
            Log.e("SDKPlatform", "androidx.multidex.MultiDex.install Error:" + error.getLocalizedMessage());
        }
        // 得到渠道ID
        int channelId = template.channelId();
        // 得到SDK版本号
        int sdkVersion = template.sdkVersion();
        // 构建配置更新cid和sdkVersion
        this.config = new PlatformConfig(appContext, channelId, sdkVersion);
        // 执行渠道包的方法
        this.template.attachAppBaseContext(appContext, config);
        // 第三方
        this.pluginsMap.attachAppBaseContext(config);
    }

    /**
     * ResKit and SysKit are initialised first, before the template and plugins receive the
     * application callback.
     */
    @Override
    public void onAppCreate(Application application) {
        ResKit.init(application);
        SysKit.me().init(application);
        this.template.onAppCreate(application, gameInfo, pluginsMap);
        this.pluginsMap.onAppCreate(application, gameInfo);
    }

    @Override
    public void onAppTerminate() {
        this.template.onAppTerminate();
        this.pluginsMap.onAppTerminate();
    }

    /**
     * The template runs first; the font reset below must happen here because
     * applyOverrideConfiguration is accepted only before the activity's resources are first used.
     */
    @Override
    public void attachBaseContext(Context context, final Activity activity) {
        this.template.attachBaseContext(context, activity);
        // 禁止字体缩放
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Works on a copy of the current configuration and overrides only when the scale differs,
        // for example a system scale of 1.3 is forced back to 1.0 while 1.0 leaves the activity
        // untouched.
        if (configuration.fontScale != 1.0f) {
            PlatformLog.i("reset.fontScale");
            configuration.fontScale = 1.0f;
            activity.applyOverrideConfiguration(configuration);
        }
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        // The splash helper must exist before initSDK, which forwards to it.
        if (activity.getIntent().getBooleanExtra("PLATFORM_SPLASH", false)) {
            this.overseaSplash = new OverseaSplash(activity);
        }
        // The stored activity is used later by initSDK, the dialogs, the toasts and the managers,
        // so onCreate has to run before initSDK.
        this.activity = activity;
        this.template.onCreate(activity, savedInstanceState, handle);
        this.pluginsMap.onCreate(activity, savedInstanceState, handle);
    }

    @Override
    public void onStart() {
        this.template.onStart();
        this.pluginsMap.onStart();
    }

    @Override
    public void onRestart() {
        this.template.onRestart();
        this.pluginsMap.onRestart();
    }

    /**
     * The template is resumed first, then the online timer when initSDK has already created it,
     * then the plugins.
     */
    @Override
    public void onResume() {
        this.template.onResume();
        if (onlineManager != null) {
            onlineManager.onResume();
        }
        this.pluginsMap.onResume();
    }

    @Override
    public void onPause() {
        this.template.onPause();
        this.pluginsMap.onPause();
        // Leaving the foreground while a role is in game pushes the current state to the server,
        // the same startOrPush(true) call that gameStarted makes.
        if (gameInfo.isInGame()) {
            NetPlatform.me().startOrPush(true);
        }
    }

    @Override
    public void onStop() {
        this.template.onStop();
        if (onlineManager != null) {
            onlineManager.onStop();
        }
        this.pluginsMap.onStop();
    }

    @Override
    public void onDestroy() {
        this.template.onDestroy();
        this.pluginsMap.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.template.onActivityResult(requestCode, resultCode, data);
        this.pluginsMap.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.template.onConfigurationChanged(newConfig);
        this.pluginsMap.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.template.onNewIntent(intent);
        this.pluginsMap.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.template.onSaveInstanceState(outState);
        this.pluginsMap.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.template.onRestoreInstanceState(savedInstanceState);
        this.pluginsMap.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.template.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.pluginsMap.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // </系统生命周期回调>

    // <非系统的生命周期回调>
    @Override
    public void initSDK(final ResultCallback callback) {
        // Thread gate used by most game-facing calls: off the main thread, the call is re-posted
        // with the same arguments and the current invocation returns at once, so the caller gets
        // no synchronous result.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    initSDK(callback);
                }
            });
            return;
        }
        // Reads config, so attachAppBaseContext must have run before initSDK.
        Log.d("SDKPlatform", config.toString());
        if (overseaSplash != null) {
            this.overseaSplash.initSDK();
        }
        handle.setCallback(callback);
        // The callback and the verifier are set on the handle before the launch request, so
        // results from the chain below can reach the game.
        handle.setClientVerify(new ClientVerify(activity, this.template, this.pluginsMap, this.config, this.gameInfo, handle, surveyManager));
        // A repeated initSDK keeps the existing online manager rather than replacing it.
        if (onlineManager == null) {
            onlineManager = new OnlineManager(activity, gameInfo);
        }

        launchInit(template);
    }

    /**
     * Entry point of the init chain; it is re-entered by the launch retry dialog, the maintenance
     * dialog and the secondInit error dialog, and each run re-initialises the network layer and
     * requests launch again.
     */
    private void launchInit(final BaseTemplate template) {
        Log.d("SDKPlatform", "androidId=" + SysKit.me().androidId());
        final String deviceId = SysKit.me().deviceId();
        // The network layer is set up with the activity, config, gameInfo and device id before the
        // first request, which is the launch call below.
        PlatformNetwork.me().initNetwork(this.activity, this.config, this.gameInfo, deviceId);
        // launch接口
        NetPlatform.me().launch(new OnCallback<Launch>() {
            @Override
            public void onCallback(ApiResult<Launch> result) {
                final Launch data = result.getData();
                String msg = result.getMsg();
                if (result.ok()) {
                    // The server-supplied country is applied only when it is non-empty.
                    if (!TextUtils.isEmpty(data.getCountry())) {
                        SysKit.me().country(activity, data.getCountry());
                    }
                    // Gateway
                    Gateway gateway = data.getGateway();
                    // The placard region comes from the gateway, so placards are set up before the
                    // game can open them.
                    placardManager.initPlacard(gateway.getRegionId());
                    config.setAppDebug(gateway.isAppDebug());
                    config.setAppReview(gateway.isAppReview());
                    // The gateway's debug flag controls both config.isAppDebug and SDK logging, so
                    // debug logs appear only when the server enables them.
                    PlatformLog.setDebugLog(gateway.isAppDebug());
                    // Launch is stored before the update check, so availability checks and pay
                    // work even while the update or first-launch dialogs are still showing.
                    launch = data;
                    handle.setLaunch(launch);
                    // Created only once, so a retried launch keeps the same socket manager.
                    if (wsManager == null) {
                        wsManager = new WsManager(config, deviceId);
                    }
                    // SdkSeting
                    SdkSetting sdkSetting = data.getSdkSetting();
                    // Without an SdkSetting, the share and web managers keep their earlier values,
                    // which are null on the first launch.
                    if (sdkSetting != null) {
                        shareManager = new ShareManager(
                                activity,
                                sdkSetting.getShareTargetUrl(),
                                sdkSetting.getShareQrCode()
                        );
                        webLoadManager = new WebLoadManager(
                                activity,
                                sdkSetting.getPrivacyPolicyKey()
                        );
                        config.setInviteTemplateId(sdkSetting.getInviteTemplateId());
                    }
                    // gameEvent
                    Map<String, String> gameEvent = data.getGameEvent();
                    if (gameEvent != null) {
                        config.setGameEvent(gameEvent);
                    }
                    // 升级
                    UpdateInfo updateInfo = data.getUpdateInfo();
                    // The chain continues only through onNextTimes: after the update step, the
                    // first-launch prompt runs with the privacy key, and only its onContinue leads
                    // to firstInit.
                    UpdateManager.me().update(activity, updateInfo, new UpdateListener() {
                        @Override
                        public void onNextTimes() {
                            // The web manager may not exist if the launch had no SdkSetting, so a
                            // null key is passed in that case.
                            String privacyPolicyKey = webLoadManager == null ? null : webLoadManager.getPrivacyPolicyKey();
                            FirstLaunchManager.me().launch(activity, privacyPolicyKey, new FirstLaunchManager.OnContinueListener() {
                                @Override
                                public void onContinue() {
                                    firstInit(data, deviceId, template);
                                }
                            });
                        }
                    });
                } else {
                    // A failed launch blocks on a retry dialog showing the server message;
                    // retrying reruns the whole launchInit.
                    PlatformDialog.retry(activity, msg, new PlatformDialog.OnRetryListener() {
                        @Override
                        public void retry() {
                            launchInit(template);
                        }
                    });
                }
            }
        });
    }

    /**
     * If the gateway marks this device for region debugging, a dialog with the region name and id
     * and the device id must be confirmed before secondInit runs; otherwise secondInit runs at
     * once.
     */
    private void firstInit(final Launch launch, String deviceId, final BaseTemplate template) {
        Gateway gateway = launch.getGateway();
        if (gateway.isRegionDebug()) {
            final MsgDialog msgDialog = new MsgDialog(activity);
            msgDialog.setMsgGravity(Gravity.START);
            msgDialog.setTitle("专区调试");
            msgDialog.setMsg("设备已开启专区调试！" + "\n" +
                    "专区：" + gateway.getRegionName() + "(" + gateway.getRegionId() + ")" + "\n" +
                    "设备ID：" + deviceId);
            msgDialog.setOk("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    msgDialog.dismiss();
                    secondInit(launch, template);
                }
            });
            msgDialog.show();
            return;
        }
        secondInit(launch, template);
    }

    /**
     * Final init step: under maintenance it shows the gateway message and, on OK, restarts from
     * launchInit; otherwise it sets up the float ball and then runs the template and plugin
     * initSDK.
     */
    private void secondInit(Launch launch, final BaseTemplate template) {
        Gateway gateway = launch.getGateway();
        if (gateway.isMaintenance()) {
            Dialogs.me().gatewayDialog(activity, gateway.getMaintenanceMsg(), new Dialogs.OnOkListener() {
                @Override
                public void ok() {
                    launchInit(template);
                }
            });
        } else {
            try {
                // The float ball asks this listener to refresh itself; the badge dot is lit when
                // either the placard or the survey reports an update.
                FloatBall.me().init(activity, new OnFloatListener() {
                    @Override
                    public void onViewUpdate(GameFloatBall floatBall) {
                        boolean placardUpdated = SDKPlatform.game().placardUpdated();
                        boolean surveyUpdated = surveyManager.updated(activity, gameInfo);
                        floatBall.dot(placardUpdated || surveyUpdated);
                        floatBall.showPlacard(SDKPlatform.game().placardAvailable(), placardUpdated);
                        floatBall.showSurvey(SDKPlatform.game().surveyAvailable(), surveyUpdated);
                        // The CD-key entry never shows as updated, and the customer entry is
                        // always shown.
                        floatBall.showCdKey(SDKPlatform.game().cdKeyAvailable(), false);
                        floatBall.showCustomer(true, false);
                    }

                    @Override
                    public void onPlacard() {
                        SDKPlatform.game().placard();
                    }

                    // The survey and CD-key entries require an active role (isInGame), while the
                    // customer entry below needs only a login.
                    @Override
                    public void onSurvey() {
                        if (gameInfo.isInGame()) {
                            SDKPlatform.game().survey();
                        } else {
                            Toast.makeText(activity, ResKit.getRString("platform_login_first_please"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCdKey() {
                        if (gameInfo.isInGame()) {
                            SDKPlatform.game().cdKey();
                        } else {
                            Toast.makeText(activity, ResKit.getRString("platform_login_first_please"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCustomer() {
                        if (gameInfo.isLogin()) {
                            SDKPlatform.game().serviceCenter();
                        } else {
                            Toast.makeText(activity, ResKit.getRString("platform_login_first_please"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                template.initSDK(launch);
                pluginsMap.initSDK();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the float ball, template or plugin init is shown in a retry
                // dialog, using the localized message when it is non-empty and getMessage
                // otherwise, and retrying restarts from launchInit.
                PlatformDialog.retry(
                        activity,
                        TextUtils.isEmpty(e.getLocalizedMessage()) ?
                                e.getMessage() :
                                e.getLocalizedMessage(),
                        new PlatformDialog.OnRetryListener() {
                            @Override
                            public void retry() {
                                launchInit(template);
                            }
                        }
                );
            }
        }
    }

    @Override
    public void login() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            });
            return;
        }
        PlatformLog.d("Login()->Start");
        // The gate comes after the thread hop, so the toast is always shown on the main thread.
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        // 渠道预登录操作，填充PreLoginMap
        Bundle preLoginMap = template.preLogin();
        if (preLoginMap != null) {
            // 调服务器登录接口
            NetPlatform.me().preLogin(preLoginMap, new OnCallback<JSONObject>() {
                @Override
                public void onCallback(ApiResult<JSONObject> result) {
                    if (result.ok()) {
                        // 渠道开始登录
                        template.login(result.getData());
                    } else {
                        handle.loginFailed(result.getMsg());
                    }
                }
            });
        } else {
            template.login(new JSONObject());
        }
        // This runs right after login is started, not after it finishes: an in-game role is taken
        // offline on the socket as soon as a new login begins.
        if (gameInfo.isInGame() && wsManager != null) {
            wsManager.offline();
        }
    }

    @Override
    public void servers() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    servers();
                }
            });
            return;
        }
        PlatformLog.d("servers()->Start");
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        // On failure the retry dialog reissues the whole servers request; on success the JSON
        // array is passed to the handle unchanged.
        NetPlatform.me().servers(new OnCallback<JSONArray>() {
            @Override
            public void onCallback(ApiResult<JSONArray> result) {
                if (result.ok()) {
                    handle.servers(result.getData());
                } else {
                    PlatformDialog.retry(activity, result.getMsg(), new PlatformDialog.OnRetryListener() {
                        @Override
                        public void retry() {
                            servers();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void roles() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    roles();
                }
            });
            return;
        }
        PlatformLog.d("roles()->Start");
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        // Requests the roles for the user id currently held in gameInfo, and on failure retries
        // the same way as servers.
        NetPlatform.me().roles(gameInfo.getUserId(), new OnCallback<JSONArray>() {
            @Override
            public void onCallback(ApiResult<JSONArray> result) {
                if (result.ok()) {
                    handle.roles(result.getData());
                } else {
                    PlatformDialog.retry(activity, result.getMsg(), new PlatformDialog.OnRetryListener() {
                        @Override
                        public void retry() {
                            roles();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void gameStarted(final boolean newRole, final int serverId, final String serverName, final String roleId, final String roleName,
                            final String roleType, final int roleGender, final int roleLevel, final String partyId, final String partyName,
                            final int balance, final int vipLevel, final String battlePoints, final String roleCreateTime, final String roleData) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    gameStarted(newRole, serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel,
                            partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData);
                }
            });
            return;
        }
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(),
                "gameStarted() " +
                        "newRole: %s, serverId: %d, serverName: %s, roleId: %s, roleName: %s, " +
                        "roleType: %s, roleGender: %d, roleLevel: %d, partyId: %s, partyName: %s, " +
                        "balance: %d, vipLevel: %d, battlePoints: %s, roleCreateTime: %s, roleData: %s",
                newRole, serverId, serverName, roleId, roleName,
                roleType, roleGender, roleLevel, partyId, partyName,
                balance, vipLevel, battlePoints, roleCreateTime, roleData));
        // Every role field is stored before any notification, so the server push, template and
        // plugins all read the new role.
        gameInfo.setServerId(serverId);
        gameInfo.setServerName(serverName);
        gameInfo.setRoleId(roleId);
        gameInfo.setRoleName(roleName);
        gameInfo.setRoleType(roleType);
        gameInfo.setRoleGender(roleGender);
        gameInfo.setRoleLevel(roleLevel);
        gameInfo.setPartyId(partyId);
        gameInfo.setPartyName(partyName);
        gameInfo.setBalance(balance);
        gameInfo.setVipLevel(vipLevel);
        // Battle points and creation time arrive as text; toLong turns "12345" into 12345 and
        // turns empty or non-numeric text into 0.
        gameInfo.setBattlePoints(toLong(battlePoints));
        gameInfo.setRoleCreateTime(toLong(roleCreateTime));
        gameInfo.setRoleData(roleData);
        // The role state is pushed to the server first.
        NetPlatform.me().startOrPush(true);
        // For a new role, creation is reported to the server, template and plugins before the
        // gameStarted notifications below.
        if (newRole) {
            NetPlatform.me().roleCreate();
            template.roleCreate();
            pluginsMap.roleCreate();
        }
        // onlineManager is created in initSDK, so gameStarted has to follow initSDK.
        onlineManager.start();
        template.gameStarted();
        pluginsMap.gameStarted();
        if (wsManager != null) {
            // Opens the socket's online session keyed by user id, server id and role id.
            wsManager.online(gameInfo.getUserId(), serverId, roleId);
        }
        // The float ball dot here reflects only the placard state; the survey update is not
        // checked at this point.
        FloatBall.me().showDot(SDKPlatform.game().placardUpdated());
    }

    @Override
    public void roleUpdate(final String roleName, final String roleType, final int roleGender, final int roleLevel, final String partyId,
                           final String partyName, final int balance, final int vipLevel, final String battlePoints, final String roleData) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    roleUpdate(roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleData);
                }
            });
            return;
        }
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(),
                "roleUpdate() " +
                        "roleName: %s, roleType: %s, roleGender: %d, roleLevel: %d, partyId: %s, " +
                        "partyName: %s, balance: %d, vipLevel: %d, battlePoints: %s, roleData: %s",
                roleName, roleType, roleGender, roleLevel, partyId, partyName,
                balance, vipLevel, battlePoints, roleData));
        // Computed before the level is overwritten: a stored level of 10 with a new level of 12
        // gives true, while 12 to 12 or 12 to 11 gives false.
        boolean upgrade = roleLevel > gameInfo.getRoleLevel();
        gameInfo.setRoleName(roleName);
        gameInfo.setRoleType(roleType);
        gameInfo.setRoleGender(roleGender);
        gameInfo.setRoleLevel(roleLevel);
        gameInfo.setPartyId(partyId);
        gameInfo.setPartyName(partyName);
        gameInfo.setBalance(balance);
        gameInfo.setVipLevel(vipLevel);
        gameInfo.setBattlePoints(toLong(battlePoints));
        gameInfo.setRoleData(roleData);
        // Only a level increase triggers roleUpgrade; server id, role id and creation time are
        // left as gameStarted set them.
        if (upgrade) {
            PlatformLog.d(String.format(Locale.getDefault(),
                    "roleUpgrade() newRoleLevel: %d", roleLevel));
            template.roleUpgrade();
            pluginsMap.roleUpgrade();
        }
    }

    // A number the game passes as text; 0 when it is empty, null or not a number
    private static long toLong(String number) {
        // Overflowing text such as "9223372036854775808" also throws NumberFormatException and so
        // yields 0.
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void renewPay() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    renewPay();
                }
            });
            return;
        }
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        PlatformLog.d("renewPay()");
        // Gated on Core.ok but otherwise left entirely to the channel template.
        template.renewPay();
    }

    @Override
    public void pay(final String gameProductId, final String gameOrderId, final String pushInfo) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    pay(gameProductId, gameOrderId, pushInfo);
                }
            });
            return;
        }
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(),
                "pay() gameProductId: %s, gameOrderId: %s, pushInfo: %s", gameProductId, gameOrderId, pushInfo));
        // An empty or null product id fails through the handle before any lookup or network call.
        if (TextUtils.isEmpty(gameProductId)) {
            this.handle.payFailed(ResKit.getRString("platform_pay_null_product_id"));
            return;
        }
        // The game's product id must match a product in the launch's product list; when there is
        // no match, payment fails without creating an order.
        final PlatformProduct platformProduct = PlatformProduct.productByGameProductId(this.launch.getProducts(), gameProductId);
        if (platformProduct == null) {
            this.handle.payFailed(ResKit.getRString("platform_pay_not_available_product"));
            return;
        }
        // The channel's prePay supplies extra order parameters, which are sent with createOrder.
        Map<String, Object> extParams = this.template.prePay(platformProduct);
        NetPlatform.me().createOrder(gameProductId, gameOrderId, pushInfo, extParams, new OnCallback<OrderPay>() {
            @Override
            public void onCallback(ApiResult<OrderPay> result) {
                if (result.ok()) {
                    template.pay(result.getData(), platformProduct);
                } else {
                    // An API error with code 100 also shows its message in a dialog the player
                    // must dismiss; every failure, including that one, ends with payFailed.
                    if (result.isApiError() && 100 == result.getCode()) {
                        final MsgDialog msgDialog = new MsgDialog(activity).setMsg(result.getMsg());
                        msgDialog.setOk(ResKit.getRString("platform_continue"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                msgDialog.dismiss();
                            }
                        });
                        msgDialog.show();
                    }
                    handle.payFailed(result.getMsg());
                }
            }
        });
    }

    @Override
    public void products() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    products();
                }
            });
            return;
        }
        PlatformLog.d("products()->Start");
        if (!Core.ok) {
            Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        // Gated on Core.ok; the product list itself comes from the template.
        template.products();
    }

    @Override
    public void logout() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    logout();
                }
            });
            return;
        }
        PlatformLog.d("logout()");
        // The login state in gameInfo is cleared before the channel logout, and the socket goes
        // offline last; logout is not gated by Core.ok.
        gameInfo.logout();
        template.logout();
        if (wsManager != null) {
            wsManager.offline();
        }
    }

    @Override
    public void exitGame() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    exitGame();
                }
            });
            return;
        }
        PlatformLog.d("exitGame()");
        // The template returns true when it handled the exit itself; otherwise the SDK's own exit
        // dialog is shown.
        if (!template.exitGame()) {
            Dialogs.me().exitDialog(activity);
        }
    }

    @Override
    public void del() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    del();
                }
            });
            return;
        }
        PlatformLog.d("delete()");
        template.delete();
    }

    /**
     * Not thread-gated, so the template's answer is returned on whichever thread calls this.
     */
    @Override
    public boolean delAvailable() {
        PlatformLog.d("deleteAvailable()");
        return template.deleteAvailable();
    }

    @Override
    public void serviceCenter() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    serviceCenter();
                }
            });
            return;
        }
        PlatformLog.d("serviceCenter()");
        template.serviceCenter();
    }

    @Override
    public boolean serviceCenterAvailable() {
        PlatformLog.d("serviceCenterAvailable()");
        // Before a launch response it reports unavailable; a server ban on the service center
        // overrides the template's answer.
        if (launch == null) return false;
        BanAvailable banAvailable = launch.getBanAvailable();
        if (banAvailable != null && banAvailable.getBanService()) return false;
        return template.serviceCenterAvailable();
    }

    @Override
    public void killGame() {
        // Kills this process at once, without running any of the lifecycle callbacks above.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void biEvent(final String eventCode, final String extend) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    biEvent(eventCode, extend);
                }
            });
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(),
                "biEvent() eventCode: %s, extend: %s", eventCode, extend));
        // Each event goes to the server and, once the socket manager exists, is also sent as a
        // device log.
        NetPlatform.me().biEvent(eventCode, extend);
        if (wsManager != null) {
            wsManager.deviceLog(eventCode, extend);
        }
    }

    /**
     * Not thread-gated; the event goes only to the plugins, not to the server.
     */
    @Override
    public void tripartiteEvent(String eventCode, String extend) {
        PlatformLog.d(String.format(Locale.getDefault(),
                "tripartiteEvent() eventCode: %s, extend: %s", eventCode, extend));
        this.pluginsMap.tripartiteEvent(eventCode, extend);
    }

    @Override
    public void bind() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    bind();
                }
            });
            return;
        }
        PlatformLog.d("bind()");
        this.template.bind();
    }

    @Override
    public boolean bindAvailable() {
        PlatformLog.d("bindAvailable()");
        return this.template.bindAvailable();
    }

    @Override
    public void survey() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    survey();
                }
            });
            return;
        }
        PlatformLog.d("survey()");
        // The survey manager works with the current activity and gameInfo; in-game checks for the
        // float ball entry happen in the listener, not here.
        this.surveyManager.open(this.activity, this.gameInfo);
    }

    @Override
    public boolean surveyAvailable() {
        PlatformLog.d("surveyAvailable()");
        return this.surveyManager.available(this.activity, this.gameInfo);
    }

    @Override
    public void share(final String title, final String text, final String imagePath) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    share(title, text, imagePath);
                }
            });
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(),
                "share() title: %s, text: %s, imagePath: %s", title, text, imagePath));
        // Before a launch response with an SdkSetting, sharing is silently ignored.
        if (shareManager != null) {
            shareManager.share(title, text, imagePath);
        }
    }

    @Override
    public boolean shareAvailable() {
        if (launch == null) {
            return false;
        }
        BanAvailable banAvailable = this.launch.getBanAvailable();
        // A missing BanAvailable means nothing is banned, so sharing is allowed.
        return banAvailable == null || !banAvailable.getBanShare();
    }

    @Override
    public void cdKey() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    cdKey();
                }
            });
            return;
        }
        PlatformLog.d("cdKey()");
        // When unavailable, the player sees a short toast instead of the dialog.
        if (cdKeyAvailable()) {
            new CdKeyDialog(activity).show();
        } else {
            Toast.makeText(activity, "Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unavailable without a launch response, during app review, or without an active role, and
     * otherwise allowed unless the server bans CD keys.
     */
    @Override
    public boolean cdKeyAvailable() {
        if (launch == null) {
            return false;
        }
        if (appReview()) {
            return false;
        }
        if (!gameInfo.isInGame()) {
            return false;
        }
        BanAvailable banAvailable = this.launch.getBanAvailable();
        return banAvailable == null || !banAvailable.getBanCdKey();
    }

    @Override
    public void requestReview() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestReview();
                }
            });
            return;
        }
        PlatformLog.d("requestReview()");
        this.template.requestReview();
    }

    @Override
    public void placard() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    placard();
                }
            });
            return;
        }
        PlatformLog.d("placard()");
        // An unavailable placard is skipped without any message.
        if (placardAvailable()) {
            this.placardManager.open(activity);
        }
    }

    @Override
    public boolean placardAvailable() {
        PlatformLog.d("placardAvailable()");
        if (launch == null) {
            return false;
        }
        BanAvailable banAvailable = this.launch.getBanAvailable();
        // Needs both no notice ban from the server and the placard manager reporting something to
        // show.
        return (banAvailable == null || !banAvailable.getBanNotice())
                && this.placardManager.available();
    }

    @Override
    public boolean placardUpdated() {
        PlatformLog.d("placardUpdated()");
        if (launch == null) {
            return false;
        }
        // An update counts only when placards are available at all.
        return placardAvailable() && this.placardManager.updated(activity);
    }

    @Override
    public boolean functionOff(String functionKey) {
        PlatformLog.d("functionOff(),functionKey=" + functionKey);
        if (null == launch) {
            return false;
        }
        // Exact string membership in the gateway's disabled-function list; before a launch
        // response nothing is reported off.
        return launch.getGateway().getFunctionsOff().contains(functionKey);
    }

    @Override
    public void showToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }
        // Unlike the gated calls, this toast is shown even before the SDK is initialised, as long
        // as an activity is set.
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void ad(final String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ad(tag);
                }
            });
            return;
        }
        PlatformLog.d("ad() tag: " + tag);
        // Unavailable ads are skipped without any message.
        if (adAvailable()) {
            pluginsMap.ad(tag);
        }
    }

    @Override
    public boolean adAvailable() {
        if (launch == null) return false;
        // For channel id 9999 the gateway's debug flag is ignored; any other channel disables ads
        // while the gateway reports app debug.
        if (9999 == config.getChannelId()) {
            return pluginsMap.adAvailable();
        } else {
            return !launch.getGateway().isAppDebug() && pluginsMap.adAvailable();
        }
    }

    @Override
    public void invite() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    invite();
                }
            });
            return;
        }
        PlatformLog.d("invite()");
        if (inviteAvailable()) {
            // The plugin's invite URL is shared as plain text through the system chooser, which
            // has an empty title.
            String inviteUrl = pluginsMap.inviteUrl();
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
            share_intent.setType("text/plain");// 设置分享内容的类型
            share_intent.putExtra(Intent.EXTRA_TEXT, inviteUrl);
            activity.startActivity(Intent.createChooser(share_intent, ""));
        } else {
            Toast.makeText(activity, "invite not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean inviteAvailable() {
        return pluginsMap.inviteAvailable();
    }

    @Override
    public void showTerms(final TermsCode code) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showTerms(code);
                }
            });
            return;
        }
        PlatformLog.d("showTerms() code: " + code);
        // Terms open only after a launch response with an SdkSetting has created the web manager;
        // before that the call does nothing.
        if (webLoadManager != null) {
            webLoadManager.openTerms(code);
        }
    }

    @Override
    public void friends() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    friends();
                }
            });
            return;
        }
        PlatformLog.d("friends()");
        // The template's availability decides; otherwise a long toast is shown.
        if (friendsAvailable()) {
            template.friends();
        } else {
            Toast.makeText(activity, "Friends Not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean friendsAuthorised() {
        return template.friendsAuthorised();
    }

    @Override
    public boolean friendsAvailable() {
        return template.friendsAvailable();
    }

    /**
     * Reads config, so this is valid only after attachAppBaseContext has run.
     */
    @Override
    public String area() {
        return config.getArea();
    }

    @Override
    public int gameId() {
        return config.getGameId();
    }

    @Override
    public String gameKey() {
        return config.getGameKey();
    }

    @Override
    public int channelId() {
        // Taken from the template directly, the same value that built config.
        return template.channelId();
    }

    @Override
    public String deviceId() {
        return SysKit.me().deviceId();
    }

    @Override
    public String mediaId() {
        return config.getMediaId();
    }

    @Override
    public String sdkHost() {
        return config.getSdkHost();
    }

    @Override
    public long freeSpace() {
        // Returns the free bytes reported for the device's data directory.
        return Environment.getDataDirectory().getFreeSpace();
    }

    @Override
    public String language() {
        return SysKit.me().language();
    }

    @Override
    public String region() {
        return SysKit.me().region();
    }

    /**
     * Set from the gateway on each successful launch; before that it is whatever PlatformConfig
     * holds.
     */
    @Override
    public boolean appReview() {
        return config.isAppReview();
    }

    @Override
    public boolean appDebug() {
        return config.isAppDebug();
    }

    /**
     * Straight pass-through to the template, with no thread gate or init gate, as are feedback and
     * showMetaPage below.
     */
    @Override
    public boolean feedbackAvailable() {
        return this.template.feedbackAvailable();
    }

    @Override
    public void feedback(String feedbackType, String jsonString) {
        this.template.feedback(feedbackType, jsonString);
    }

    @Override
    public void showMetaPage(String pageId) {
        this.template.showMetaPage(pageId);
    }
    // </非系统的生命周期回调>
}
