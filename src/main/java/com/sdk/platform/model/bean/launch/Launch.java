/*
 * Gathers the launch response into one object: country, gateway, the product list, and optional
 * update, ban, SDK setting, game event and device sections. parser is the only code that sets
 * gateway and updateInfo, because their setters are private; the other setters are public. gateway
 * and product must be present, every other key is checked with has first, and an absent section
 * leaves its field null.
 */
package com.sdk.platform.model.bean.launch;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Launch {
    private String country;
    private Gateway gateway;
    private UpdateInfo updateInfo;
    private BanAvailable banAvailable;
    private SdkSetting sdkSetting;
    private List<PlatformProduct> products;
    private ModelDevice modelDevice;
    private Map<String,String> gameEvent;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Gateway getGateway() {
        return gateway;
    }

    /**
     * Private, so only code inside this class, here parser, can assign gateway.
     */
    private void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    private void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public BanAvailable getBanAvailable() {
        return banAvailable;
    }

    public void setBanAvailable(BanAvailable banAvailable) {
        this.banAvailable = banAvailable;
    }

    public SdkSetting getSdkSetting() {
        return sdkSetting;
    }

    public void setSdkSetting(SdkSetting sdkSetting) {
        this.sdkSetting = sdkSetting;
    }

    public Map<String,String> getGameEvent() {
        return gameEvent;
    }

    public void setGameEvent(Map<String,String> gameEvent) {
        this.gameEvent = gameEvent;
    }

    public List<PlatformProduct> getProducts() {
        return products;
    }

    public void setProducts(List<PlatformProduct> products) {
        this.products = products;
    }

    public ModelDevice getModelDevice() {
        return modelDevice;
    }

    public void setModelDevice(ModelDevice modelDevice) {
        this.modelDevice = modelDevice;
    }


    /**
     * Delegates each section to that class's parser. A JSONException from a nested section, such
     * as a missing key inside banAvailable, therefore aborts the whole launch parse rather than
     * skipping that one section.
     */
    public static Launch parser(JSONObject jsonObject) throws JSONException {
        Launch launch = new Launch();
        if (jsonObject.has("country")){
            launch.setCountry(jsonObject.getString("country"));
        }
        // No has check here: a payload without gateway, or without product on the next line,
        // throws JSONException.
        launch.setGateway(Gateway.parser(jsonObject.getJSONObject("gateway")));
        // The JSON key is "product", while the field is products; an empty array gives an empty
        // list.
        launch.setProducts(PlatformProduct.toArray(jsonObject.getJSONArray("product")));
        if (jsonObject.has("update")){
            launch.setUpdateInfo(UpdateInfo.parserJson(jsonObject.getJSONObject("update")));
        }
        if (jsonObject.has("banAvailable")){
            launch.setBanAvailable(BanAvailable.parserJson(jsonObject.getJSONObject("banAvailable")));
        }
        if (jsonObject.has("sdkSetting")){
            launch.setSdkSetting(SdkSetting.parserJson(jsonObject.getJSONObject("sdkSetting")));
        }
        //游戏的一些打点需求
        if (jsonObject.has("gameEvent")) {
            // Entries whose key or value is empty are dropped; for example, {"a":"1","b":""} keeps
            // only a→1.
            HashMap<String, String> maps = new HashMap<>();
            JSONObject mapJson = jsonObject.getJSONObject("gameEvent");
            Iterator<String> iterator = mapJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = mapJson.getString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    maps.put(key, value);
                }
            }
            // If every entry was dropped, gameEvent stays null instead of holding an empty map, so
            // callers should test for null rather than for emptiness.
            if (!maps.isEmpty()) {
                launch.setGameEvent(maps);
            }
        }
        //机型信息
        if (jsonObject.has("modelDevice")){
            // ModelDevice.parserJson needs all ten keys, so a partial modelDevice section makes
            // the whole launch parse throw.
            launch.setModelDevice(ModelDevice.parserJson(jsonObject.getJSONObject("modelDevice")));
        }
        return launch;
    }

    @Override
    public String toString() {
        return "Launch{" +
                "country='" + country + '\'' +
                ", gateway=" + gateway +
                ", updateInfo=" + updateInfo +
                ", banAvailable=" + banAvailable +
                ", sdkSetting=" + sdkSetting +
                ", products=" + products +
                ", modelDevice=" + modelDevice +
                ", gameEvent=" + gameEvent +
                '}';
    }



}
