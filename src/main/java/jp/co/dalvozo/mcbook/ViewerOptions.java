/*
 * Mutable option holder for a book viewer run, with public fields read and written directly.
 * Defaults come from field initializers and the constructor; BookOpener.startTask sets only
 * compatibilityMode and leaves every other field at its default. toString prints each field as
 * name=value, quoting string values.
 */
package jp.co.dalvozo.mcbook;

import app.common.PurchaseFlag;
import app.format.SampleMode;
import app.util.CommonUtils;

class ViewerOptions {
    public boolean autoRepQuote;
    public boolean autoSync;
    public String appId;
    public String appPassword;
    public String author;
    public String bookId;
    public boolean clearCacheFlg;
    public boolean clearCacheOnFinishFlg;
    public boolean clearPreferenceFlg;
    public boolean clearPreferenceOnFinishFlg;
    /**
     * Overwritten by BookOpener.startTask with the flags given to open.
     */
    public int compatibilityMode;
    public String contentId;
    public String contentPath;
    public String contentVersion;
    public boolean continueFlg;
    public String continuationId;
    public String deviceId;
    public String deviceType;
    public int freeSheet;
    public int limitOfCommentLength;
    public int limitOfMarker;
    public int limitOfMarkerLength;
    public boolean readAloud;
    public boolean sendUsageHistory;
    public String settingUserId;
    public String shopId;
    public boolean spreadWithSmartphone;
    public String storeInductionUrl;
    public boolean syncButtonHiddenFlg;
    public boolean useEpubEmbeddedFont;
    public String userAgent;
    /**
     * previewMode and the three name fields below are set by initializers, which run before the
     * constructor body; author has no initializer and stays null.
     */
    public String previewMode = SampleMode.NO.getValue();
    public String publisher = null;
    public String title = null;
    public String viewerTitle = null;

    /**
     * Identifier and path fields start null, while the account and device strings from
     * continuationId on start as empty strings, so a check for one kind of blank value does not
     * cover the other.
     */
    public ViewerOptions() {
        this.contentPath = null;
        this.contentId = null;
        this.contentVersion = null;
        this.shopId = null;
        // Boolean.FALSE is unboxed on each assignment to a boolean field, so every flag set from
        // bool starts false.
        Boolean bool = Boolean.FALSE;
        this.clearCacheFlg = bool;
        this.clearCacheOnFinishFlg = bool;
        this.clearPreferenceFlg = bool;
        this.clearPreferenceOnFinishFlg = bool;
        // continueFlg and autoRepQuote are the only flags that start true.
        this.continueFlg = true;
        this.compatibilityMode = 0;
        this.spreadWithSmartphone = bool.booleanValue();
        this.autoRepQuote = true;
        this.useEpubEmbeddedFont = bool.booleanValue();
        this.syncButtonHiddenFlg = bool.booleanValue();
        // Default limits; nothing in this class checks any value against them.
        this.limitOfMarker = 100;
        this.limitOfMarkerLength = -1;
        this.limitOfCommentLength = 140;
        this.sendUsageHistory = bool.booleanValue();
        this.bookId = null;
        this.autoSync = bool.booleanValue();
        this.readAloud = bool.booleanValue();
        this.continuationId = "";
        this.deviceId = "";
        this.deviceType = "";
        this.appPassword = "";
        this.appId = "";
        // freeSheet holds the int value of PurchaseFlag.PURCHASE, just as previewMode holds the
        // value of SampleMode.NO, rather than the enum constants themselves.
        this.freeSheet = PurchaseFlag.PURCHASE.getValue();
        this.storeInductionUrl = "";
        this.settingUserId = "";
        this.userAgent = "";
    }

    /**
     * Builds a single-line text of the form MCBookViewerOptions{contentPath='...', ...,
     * viewerTitle='...'}, with the fields in a fixed order that differs from declaration order.
     */
    @Override
    public String toString() {
        StringBuilder newBuilderOf = CommonUtils.newBuilderOf("MCBookViewerOptions{");
        newBuilderOf.append("contentPath='");
        newBuilderOf.append(this.contentPath);
        // String values are wrapped in single quotes; a null one prints as 'null'.
        newBuilderOf.append('\'');
        newBuilderOf.append(", contentId='");
        newBuilderOf.append(this.contentId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", contentVersion='");
        newBuilderOf.append(this.contentVersion);
        newBuilderOf.append('\'');
        newBuilderOf.append(", shopId='");
        newBuilderOf.append(this.shopId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", clearCacheFlg=");
        // Boolean and int fields are appended unquoted, for example clearCacheFlg=false or
        // limitOfMarker=100.
        newBuilderOf.append(this.clearCacheFlg);
        newBuilderOf.append(", clearCacheOnFinishFlg=");
        newBuilderOf.append(this.clearCacheOnFinishFlg);
        newBuilderOf.append(", clearPreferenceFlg=");
        newBuilderOf.append(this.clearPreferenceFlg);
        newBuilderOf.append(", clearPreferenceOnFinishFlg=");
        newBuilderOf.append(this.clearPreferenceOnFinishFlg);
        newBuilderOf.append(", continueFlg=");
        newBuilderOf.append(this.continueFlg);
        newBuilderOf.append(", compatibilityMode=");
        newBuilderOf.append(this.compatibilityMode);
        newBuilderOf.append(", spreadWithSmartphone=");
        newBuilderOf.append(this.spreadWithSmartphone);
        newBuilderOf.append(", autoRepQuote=");
        newBuilderOf.append(this.autoRepQuote);
        newBuilderOf.append(", useEpubEmbeddedFont=");
        newBuilderOf.append(this.useEpubEmbeddedFont);
        newBuilderOf.append(", syncButtonHiddenFlg=");
        newBuilderOf.append(this.syncButtonHiddenFlg);
        newBuilderOf.append(", limitOfMarker=");
        newBuilderOf.append(this.limitOfMarker);
        newBuilderOf.append(", limitOfMarkerLength=");
        newBuilderOf.append(this.limitOfMarkerLength);
        newBuilderOf.append(", limitOfCommentLength=");
        newBuilderOf.append(this.limitOfCommentLength);
        newBuilderOf.append(", sendUsageHistory=");
        newBuilderOf.append(this.sendUsageHistory);
        newBuilderOf.append(", bookId='");
        newBuilderOf.append(this.bookId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", autoSync=");
        newBuilderOf.append(this.autoSync);
        newBuilderOf.append(", readAloud=");
        newBuilderOf.append(this.readAloud);
        newBuilderOf.append(", continuationId='");
        newBuilderOf.append(this.continuationId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", deviceId='");
        newBuilderOf.append(this.deviceId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", deviceType='");
        newBuilderOf.append(this.deviceType);
        newBuilderOf.append('\'');
        newBuilderOf.append(", appPassword='");
        newBuilderOf.append(this.appPassword);
        newBuilderOf.append('\'');
        newBuilderOf.append(", appId='");
        newBuilderOf.append(this.appId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", freeSheet=");
        newBuilderOf.append(this.freeSheet);
        newBuilderOf.append(", previewMode='");
        newBuilderOf.append(this.previewMode);
        newBuilderOf.append('\'');
        newBuilderOf.append(", storeInductionUrl='");
        newBuilderOf.append(this.storeInductionUrl);
        newBuilderOf.append('\'');
        newBuilderOf.append(", settingUserId='");
        newBuilderOf.append(this.settingUserId);
        newBuilderOf.append('\'');
        newBuilderOf.append(", userAgent='");
        newBuilderOf.append(this.userAgent);
        newBuilderOf.append('\'');
        newBuilderOf.append(", title='");
        newBuilderOf.append(this.title);
        newBuilderOf.append('\'');
        newBuilderOf.append(", author='");
        newBuilderOf.append(this.author);
        newBuilderOf.append('\'');
        newBuilderOf.append(", publisher='");
        newBuilderOf.append(this.publisher);
        newBuilderOf.append('\'');
        newBuilderOf.append(", viewerTitle='");
        newBuilderOf.append(this.viewerTitle);
        newBuilderOf.append('\'');
        // The closing brace ends the text; no separator follows the last field.
        newBuilderOf.append('}');
        return newBuilderOf.toString();
    }
}
