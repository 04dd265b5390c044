/*
 * Mutable bundle of the values needed to open the store page: user agent, store URL, book, user,
 * device and app identifiers, and an acquisition type. Every string is checked against null in the
 * full constructor and in its setter, so the string fields stay non-null after construction; the
 * int setter has no check. The no-argument constructor passes mask 511 to the mask constructor,
 * which fills in empty strings and the purchase flag and then calls the checking constructor.
 * StorePageLoader reads the store URL, the acquisition type and the identifiers other than the
 * user agent when it builds its form page.
 */
package jp.co.dalvozo.mcbook.storeinduction;

import app.common.PurchaseFlag;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoreInductionParams {
    private String appId;
    private String appPassword;
    private String bookId;
    /**
     * StorePageLoader maps the PURCHASE flag to a product content type and FREE to a sample type;
     * any other value leaves the product type empty.
     */
    private int acquisitionType;
    private String deviceId;
    private String deviceType;
    private String storeInductionUrl;
    private String userAgent;
    private String userId;
    
    public StoreInductionParams() {
        // 511 is 1+2+4+...+256, all nine default bits, so every string becomes empty and the
        // acquisition type becomes the PURCHASE flag value.
        this((String)null,(String)null,(String)null,(String)null,(String)null,(String)null,(String)null,(String)null,0,511,(DefaultConstructorMarker)null);
    }
    
    public StoreInductionParams(String userAgent,
                                String storeInductionUrl,
                                String bookId,
                                String userId,
                                String deviceId,
                                String deviceType,
                                String appPassword,
                                String appId,
                                int acquisitionType) {
        // Each check throws on a null argument before any field is assigned; acquisitionType is an
        // int and needs no check.
        Intrinsics.checkParameterIsNotNull(userAgent,"userAgent");
        Intrinsics.checkParameterIsNotNull(storeInductionUrl,"storeInductionUrl");
        Intrinsics.checkParameterIsNotNull(bookId,"bookId");
        Intrinsics.checkParameterIsNotNull(userId,"userId");
        Intrinsics.checkParameterIsNotNull(deviceId,"deviceId");
        Intrinsics.checkParameterIsNotNull(deviceType,"deviceType");
        Intrinsics.checkParameterIsNotNull(appPassword,"appPassword");
        Intrinsics.checkParameterIsNotNull(appId,"appId");
        this.userAgent = userAgent;
        this.storeInductionUrl = storeInductionUrl;
        this.bookId = bookId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.appPassword = appPassword;
        this.appId = appId;
        this.acquisitionType = acquisitionType;
    }

    /**
     * Bits 1, 2, 4 up to 256 each replace one argument, in order, with its default; mask 3, for
     * example, empties userAgent and storeInductionUrl and keeps the other seven as passed.
     */
    public StoreInductionParams(String userAgent, String storeInductionUrl, String bookId, String userId, String deviceId, String deviceType, String appPassword, String appId, int acquisitionType, int mask /* = 511 */, DefaultConstructorMarker consf /* = null */) {
        this((mask & 1) != 0 ? "" : userAgent,
                (mask & 2) != 0 ? "" : storeInductionUrl,
                        (mask & 4) != 0 ? "" : bookId,
                                (mask & 8) != 0 ? "" : userId,
                                        (mask & 16) != 0 ? "" : deviceId,
                                                (mask & 32) != 0 ? "" : deviceType,
                                                        (mask & 64) != 0 ? "" : appPassword,
                                                                (mask & 128) != 0 ? "" : appId,
                                                                        (mask & 256) != 0 ? PurchaseFlag.PURCHASE.getValue() : acquisitionType);

    }

    
    public final String getAppId() {
        return this.appId;
    }
    
    public final void setAcquisitionType(int acquisitionType) {
        this.acquisitionType = acquisitionType;
    }
    
    public final void setAppId(String appId) {
        // Rejects null so the non-null rule set up in the constructor still holds after a later
        // change; the same check guards every string setter below.
        Intrinsics.checkParameterIsNotNull(appId, "<set-?>");
        this.appId = appId;
    }

    
    public final String getAppPassword() {
        return this.appPassword;
    }
    
    public final void setAppPassword(String appPassword) {
        Intrinsics.checkParameterIsNotNull(appPassword, "<set-?>");
        this.appPassword = appPassword;
    }

    
    public final String getBookId() {
        return this.bookId;
    }
    
    public final void setBookId(String bookId) {
        Intrinsics.checkParameterIsNotNull(bookId, "<set-?>");
        this.bookId = bookId;
    }
    
    public final String getDeviceId() {
        return this.deviceId;
    }
    
    public final void setDeviceId(String deviceId) {
        Intrinsics.checkParameterIsNotNull(deviceId, "<set-?>");
        this.deviceId = deviceId;
    }
    
    public final String getDeviceType() {
        return this.deviceType;
    }
    
    public final void setDeviceType(String deviceType) {
        Intrinsics.checkParameterIsNotNull(deviceType, "<set-?>");
        this.deviceType = deviceType;
    }
    
    public final int getAcquisitionType() {
        return this.acquisitionType;
    }
    
    public final void setStoreInductionUrl(String storeInductionUrl) {
        Intrinsics.checkParameterIsNotNull(storeInductionUrl, "<set-?>");
        this.storeInductionUrl = storeInductionUrl;
    }
    
    public final String getStoreInductionUrl() {
        return this.storeInductionUrl;
    }
    
    public final void setUserAgent(String userAgent) {
        Intrinsics.checkParameterIsNotNull(userAgent, "<set-?>");
        this.userAgent = userAgent;
    }
    
    public final String getUserAgent() {
        return this.userAgent;
    }
    
    public final void setUserId(String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
        this.userId = userId;
    }
    
    public final String getUserId() {
        return this.userId;
    }
    
}
