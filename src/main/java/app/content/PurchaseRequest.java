/*
 * Mutable holder for the values ContentLoader sends in one store request: target URL, user agent,
 * ids and the purchase flag. Every string starts empty and is read back through the getters when
 * the POST pairs are built.
 */
package app.content;

import app.common.PurchaseFlag;

public class PurchaseRequest {
    private String userAgent = "";
    private String url = "";
    private String contentsId = "";
    private String userId = "";
    private String deviceId = "";
    private String deviceType = "";
    /**
     * Sent to the server as the appPasswd form field.
     */
    private String appPassword = "";
    private String appId = "";
    /**
     * Defaults to the PURCHASE code, which ContentLoader turns into the PRODUCT content type; FREE
     * gives SAMPLE, and any other value gives an empty type.
     */
    private int purchaseType = PurchaseFlag.PURCHASE.getValue();

    public int getPurchaseType(){
        return purchaseType;
    }

    /**
     * No range check here; the value is only compared against PurchaseFlag codes when the request
     * runs.
     */
    public void setPurchaseType(int value){
        this.purchaseType = value;
    }

    public void setAppId(String value){
        this.appId = value;
    }

    public String getUrl(){
        return url;
    }

    public void setAppPassword(String value){
        this.appPassword = value;
    }

    public String getUserAgent(){
        return userAgent;
    }

    public void setContentsId(String value){
        this.contentsId = value;
    }

    public void setDeviceId(String value){
        this.deviceId = value;
    }

    public void setDeviceType(String value){
        this.deviceType = value;
    }

    public void setUrl(String value){
        this.url = value;
    }

    public void setUserAgent(String value){
        this.userAgent = value;
    }

    public void setUserId(String value){
        this.userId = value;
    }

    public String getContentsId(){
        return contentsId;
    }

    public String getUserId(){
        return userId;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public String getDeviceType(){
        return deviceType;
    }

    public String getAppPassword(){
        return appPassword;
    }

    public String getAppId(){
        return appId;
    }
}
