/*
 * Holds device details from the launch payload: model code, type, market name, RAM, maker, four
 * SoC fields and an ES version string. parserJson reads them from JSON, and toJSON writes them
 * back under identical keys, so a fully populated object survives a round trip through the two
 * calls. All fields are final and set only through the constructor.
 */
package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelDevice {
    //机型名
    private final String deviceCode;
    //设备类型
    private final String deviceType;
    //市场名
    private final String deviceName;
    //内存
    private final Integer deviceRam;
    private final String manufacturer;
    //soc型号
   private final String socModel;
   //soc名
   private final String socName;
   //soc GPU
   private final String socGpu;
   //soc等级
   private final String socLevel;
   private final String esVersion;

    public ModelDevice(String deviceCode, String deviceType, String deviceName, Integer deviceRam, String manufacturer, String socModel, String socName, String socGpu, String socLevel, String esVersion) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.deviceRam = deviceRam;
        this.manufacturer = manufacturer;
        this.socModel = socModel;
        this.socName = socName;
        this.socGpu = socGpu;
        this.socLevel = socLevel;
        this.esVersion = esVersion;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Integer getDeviceRam() {
        return deviceRam;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSocModel() {
        return socModel;
    }

    public String getSocName() {
        return socName;
    }

    public String getSocGpu() {
        return socGpu;
    }

    public String getSocLevel() {
        return socLevel;
    }

    public String getEsVersion() {
        return esVersion;
    }

    /**
     * Builds a new object on each call. A JSONException is printed and swallowed, which keeps only
     * the keys put before it. A null field is left out, because JSONObject.put with a null value
     * removes the key, and parserJson would then reject that result.
     */
    public JSONObject toJSON(){
        JSONObject modelJson = new JSONObject();
        try {
            modelJson.put("deviceCode",deviceCode);
            modelJson.put("deviceType",deviceType);
            modelJson.put("deviceName",deviceName);
            modelJson.put("deviceRam",deviceRam);
            modelJson.put("manufacturer",manufacturer);
            modelJson.put("socModel",socModel);
            modelJson.put("socName",socName);
            modelJson.put("socGpu",socGpu);
            modelJson.put("socLevel",socLevel);
            modelJson.put("esVersion",esVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelJson;
    }

    /**
     * Each of the ten keys is required, and a missing one throws JSONException before any object
     * is built. The int from getInt is boxed into deviceRam, so objects created here never hold a
     * null RAM value.
     */
    public static ModelDevice parserJson(JSONObject modelJson) throws JSONException {
        String deviceCode = modelJson.getString("deviceCode");
        String deviceType = modelJson.getString("deviceType");
        String deviceName = modelJson.getString("deviceName");
        Integer deviceRam = modelJson.getInt("deviceRam");
        String manufacturer = modelJson.getString("manufacturer");
        String socModel = modelJson.getString("socModel");
        String socName = modelJson.getString("socName");
        String socGpu = modelJson.getString("socGpu");
        String socLevel = modelJson.getString("socLevel");
        String esVersion = modelJson.getString("esVersion");
        return new ModelDevice(deviceCode,deviceType,deviceName,deviceRam,manufacturer,socModel,socName,socGpu,socLevel,esVersion);
    }
    @Override
    public String toString() {
        return "ModelDevice{" +
                "deviceCode='" + deviceCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceRam=" + deviceRam +
                ", manufacturer='" + manufacturer + '\'' +
                ", socModel='" + socModel + '\'' +
                ", socName='" + socName + '\'' +
                ", socGpu='" + socGpu + '\'' +
                ", socLevel='" + socLevel + '\'' +
                ", esVersion='" + esVersion + '\'' +
                '}';
    }

}
