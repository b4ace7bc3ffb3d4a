package com.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerPlugin extends BasePlugin {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        String appsFlyerDevKey = config.getData().getProperty("appsFlyerDevKey");
        if (!TextUtils.isEmpty(appsFlyerDevKey)) {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        Log.d(getClass().getName(), "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d(getClass().getName(), "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet()) {
                        Log.d(getClass().getName(), "attribute: " + attrName + " = " + attributionData.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(getClass().getName(), "error onAttributionFailure : " + errorMessage);
                }
            };
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, activity);
            AppsFlyerLib.getInstance().start(activity);
            String customerUserId = SysKit.me().deviceId();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerUserId, activity);
        } else {
            Log.w(getClass().getName(), "AppsFlyerDevKey is Null,skip it init");
        }
    }

    @Override
    public void initSDK() throws Exception {

    }

    @Override
    public String pluginName() {
        return "AppsFlyer";
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void tokenSuccess(boolean newUser) {
        super.tokenSuccess(newUser);
        if (newUser) {
            Map<String, Object> eventValue = new HashMap<>();
            //获取交易币种
            eventValue.put("af_currency", "USD");

            //登录渠道,获取游戏渠道
            eventValue.put("af_registration_method", gameInfo.getUserType());

            //注册成功回传注册事件
            AppsFlyerLib.getInstance().logEvent(
                    activity,
                    "af_complete_registration",
                    eventValue);
        }

        //回传登录事件
        AppsFlyerLib.getInstance().logEvent(
                activity,
                "af_login",
                null);
    }

    @Override
    public void paySuccess(String orderId, PlatformProduct product) {
        super.paySuccess(orderId, product);
        Map<String, Object> eventValue = new HashMap<>();
        //获取交易美元的价格
        eventValue.put("af_revenue", product.getDollarPrice());
        //获取内购名称
        eventValue.put("af_content_type", product.getProductName());
        //获取内购Id
        eventValue.put("af_content_id", product.getChannelProductId());
        //获取交易币种
        eventValue.put("af_currency", "USD");

        //充值事件
        AppsFlyerLib.getInstance().logEvent(
                activity,
                "af_purchase",
                eventValue);

        //订阅
        if ("SUBS".equalsIgnoreCase(product.getProductType())) {
            Map<String, Object> subscribe = new HashMap<>();
            subscribe.put("af_price", product.getDollarPrice()); // 订阅费用的价格
            subscribe.put("af_content_id", product.getChannelProductId());// 订阅产品的ID
            subscribe.put("af_content_type", product.getProductName());// 订阅产品的名称
            subscribe.put("af_currency", "USD");//用USD表示的货币
            subscribe.put("af_quantity", 1);//订阅产品的数量
            subscribe.put("af_receipt_id", orderId);// 收据的ID
            subscribe.put("af_order_id", orderId);// 订单ID
            //订阅事件
            AppsFlyerLib.getInstance().logEvent(
                    activity,
                    "af_subscribe",
                    subscribe);
        }
    }

    @Override
    public void tripartiteEvent(String successEvent, String globalJson) {
        Map<String, Object> customerEventValues = new HashMap<>();
        if (!TextUtils.isEmpty(globalJson)) {
            try {
                JSONObject globalObject = new JSONObject(globalJson);
                for (Iterator<String> iter = globalObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    customerEventValues.put(key, globalObject.get(key));
                }
                customerEventValues.put("af_ts", System.currentTimeMillis());
            } catch (JSONException exp) {
                exp.printStackTrace();
            }
        }
        // 上报额外的信息
        AppsFlyerLib.getInstance().logEvent(
                activity,
                successEvent,
                customerEventValues);
    }

    @Override
    public void roleUpgrade() {
        super.roleUpgrade();

        int level = gameInfo.getRoleLevel();

        Map<String, Object> eventValue = new HashMap<>();
        //当前角色等级
        eventValue.put("af_level", level);
        //获取玩家战力
        eventValue.put("af_score", gameInfo.getBattlePoints());

        //内置等级成就事件
        AppsFlyerLib.getInstance().logEvent(
                activity,
                "af_level_achieved",
                eventValue);

        if (5 == level) {
            Map<String, Object> customEventValue = new HashMap<>();

            //5
            customEventValue.put("af_level", level);

            customEventValue.put("af_score", gameInfo.getBattlePoints());

            AppsFlyerLib.getInstance().logEvent(
                    activity,
                    "custom_level_5",
                    customEventValue);

        } else if (10 == level) {
            Map<String, Object> customEventValue = new HashMap<>();

            //10
            customEventValue.put("af_level", level);

            customEventValue.put("af_score", gameInfo.getBattlePoints());
            //自定义 custom_level_10 事件
            AppsFlyerLib.getInstance().logEvent(
                    activity,
                    "custom_level_10",
                    customEventValue);
        }
    }

}
