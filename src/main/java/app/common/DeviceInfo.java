/*
 * A process-wide singleton that gathers device and app identity on Android: carrier and Wi-Fi MAC
 * strings, the ANDROID_ID and a space-separated app-info string, plus network and airplane-mode
 * checks. getInstance has to be followed by init with a non-null Context before the getters return
 * data; until then context is null and most methods return null or false. getMacAddress re-reads
 * the Wi-Fi MAC and the ANDROID_ID from the stored context, refreshing the same fields that init
 * fills. The static isOffline takes its own Context and does not use this state.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.db.util.Base64Util;
import app.db.util.StringUtils;
import app.resource.AppConstants;
import jp.co.seldevex.cipher.CipherUtils;

import java.util.Locale;

/**
 * 対象端末の情報を保持するクラス<br>
 */
public final class DeviceInfo {
    /**
     * Created lazily in getInstance; the fields below are shared by every caller of that one
     * instance.
     */
    private static DeviceInfo instance;
    private Context          context    = null;
    private String           carrierId  = null;
    private String           macAddress = null;
    private String           androidId  = null;
    private String           appInfo    = null;

    /**
     * 初期化をする。<br>
     * @param context アプリケーションコンテキスト
     */
    public void init(Context context) {
        // A null context leaves every field as it was, so the getters keep returning null if init
        // was never called with a real context.
        if (context == null) {
            return;
        }
        this.context = context;

        // キャリアID
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String simSerialNumber = "";
            simSerialNumber = !StringUtils.isBlank(simSerialNumber) ? simSerialNumber.toUpperCase(Locale.ENGLISH) : "";
            carrierId = simSerialNumber;
            // The model name has its spaces replaced with underscores before the case-insensitive
            // comparison, the same way deviceModel is formed below.
            if (StringUtils.equalsIgnoreCaseNonBlank(Build.MODEL.replace(" ", "_"), "IS04")) {
                // SIMカードの有無を確認する（結果は使用しない）
                telephonyManager.hasIccCard();
            }
        }

        // MACアドレス
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            if (wifiinfo != null) {
                String mac_address = wifiinfo.getMacAddress();
                // A blank MAC becomes "" rather than null. Otherwise letters are upper-cased with
                // a fixed English locale, so the result does not depend on the device language.
                macAddress = !StringUtils.isBlank(mac_address) ? mac_address.toUpperCase(Locale.ENGLISH) : "";
            }
        }

        // ANDROIDID
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            this.androidId = StringUtils.toUpperCaseSafe(androidId);
        }

        // アプリ情報
        String appId = AppStrings.getString(AppConstants.h_app_id);
        // getAppVersion reads from the context stored above, so this call has to come after that
        // assignment. A lookup failure gives null, which is replaced here with "".
        String appVersion = getAppVersion();
        if (appVersion == null) {
            appVersion = "";
        }
        String deviceModel = Build.MODEL.replace(" ", "_");
        String deviceType = AppStrings.getString(AppConstants.h_device_type);
        String appCode = AppStrings.getString(AppConstants.h_app_code);
        // The five parts are joined by single spaces. For example, version "1.0" and model "My
        // Phone" give "<appId> 1.0 My_Phone <deviceType> <appCode>".
        appInfo = appId + " " + appVersion + " " + deviceModel + " " + deviceType + " " + appCode;
    }

    /**
     * ANDROIDIDをSHA256でハッシュ化する。<br>
     * @return ANDROIDIDのハッシュ値 取得できない場合はnull
     */
    public String getEncryptedAndroidId() {
        if (StringUtils.isBlank(androidId)) {
            return null;
        }

        // getBytes uses the platform default charset. SHA-256 always produces 32 bytes, which is
        // why the output buffer is 32 long; the digest is then Base64-encoded.
        byte[] bytData = androidId.getBytes();
        byte[] bytHash = new byte[32];
        CipherUtils.digestSha256(bytData, bytData.length, bytHash, bytHash.length);
        return Base64Util.encode(bytHash, false);
    }

    /**
     * MACアドレスを取得する。<br>
     * キャリアIDが取得済みの場合はキャリアIDを返す。<br>
     * @return MACアドレス 取得できない場合はnull
     */
    public String getMacAddress() {
        // isSimCardLoad is true when carrierId is blank. A non-blank carrierId is returned as it
        // is, without re-reading anything.
        boolean isSimCardLoad = StringUtils.isBlank(carrierId);
        if (!isSimCardLoad) {
            return carrierId;
        }
        // Without a context, the method skips the refresh and returns whatever init stored.
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null
                    && StringUtils.equalsIgnoreCaseNonBlank(Build.MODEL.replace(" ", "_"), "IS04")) {
                // SIMカードの有無を確認する（結果は使用しない）
                telephonyManager.hasIccCard();
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                if (wifiinfo != null) {
                    String mac_address = wifiinfo.getMacAddress();
                    macAddress = !StringUtils.isBlank(mac_address) ? mac_address.toUpperCase(Locale.ENGLISH) : "";
                }
            }

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                this.androidId = StringUtils.toUpperCaseSafe(androidId);
            }
        }
        // Blank values (null or "") are returned unchanged. Otherwise the colons are removed, so
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return StringUtils.isBlank(macAddress) ? macAddress : macAddress.replace(":", "");
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private DeviceInfo() {
    }

    /**
     * 通信状態を判断する。<br>
     * @param context アプリケーションコンテキスト
     * @return コンテキストまたはConnectivityManagerが取得できない場合、
     *         もしくはアクティブなネットワークが接続中の場合:true、それ以外:false
     */
    public static boolean isOffline(Context context) {
        // The result is true when there is no context or no ConnectivityManager. Otherwise it
        // follows isConnected on the active network, and it stays false when there is no active
        // network.
        boolean ret = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    ret = mNetworkInfo.isConnected();
                }
            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 本クラスのインスタンスを取得する。<br>
     * @return インスタンス
     */
    public static synchronized DeviceInfo getInstance() {
        // Synchronizing on the class makes the null check and the creation one step, so concurrent
        // first calls share a single instance.
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * アプリのバージョン情報を取得する。<br>
     * @return アプリバージョン（アプリ全体のバージョン）
     */
    public String getAppVersion() {
        String ret = null;
        if (context == null) {
            return null;
        }
        try {
            // Any Throwable from the lookup, such as the package not being found, leaves ret null.
            ret =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
        }
        return ret;
    }

    /**
     * アプリ情報を取得する。<br>
     * @return appInfo アプリ情報
     */
    public String getAppInfo() {
        return appInfo;
    }

    /**
     * 機内モードの状態を取得する。<br>
     * @return 機内モードがオン＝true、機内モードがオフ＝false
     */
    public boolean isAirplaneModeOn() {
        final String airplane_mode_on = "airplane_mode_on";
        if (context == null) {
            return false;
        }
        // The global setting is read by its literal key with a default of 0; any non-zero value
        // counts as on.
        return Settings.System.getInt(context.getContentResolver(), airplane_mode_on, 0) != 0;
    }

    /**
     * 通信状態をチェックする。<br>
     * @return  通信状態=良好：true、通信状態=不良：false
     */
    public boolean isConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer is false; otherwise it is that network's connected
        // state.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isConnected();
        } else {
            return false;
        }
    }
}
