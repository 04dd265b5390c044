/*
 * Static helpers for server requests made through BookServiceClient, all following one sequence.
 * Each checks the network, then fills the client with the API path, URL, device type, app id, and
 * either stored credentials from the Settings2 singleton or the arguments. It sends the request
 * into a StringBuffer, parses the reply as XML, saves any appVersion element, and maps the code
 * element through checkResultCode. A nonzero code from any step is returned at once, so the later
 * steps are skipped. registerUser stores the returned password and user id on success, and
 * queryState resets the settings on success.
 */
package jp.co.seldevex.eps.ebook_app.service;

import app.common.AppStrings;
import app.common.DeviceInfo;
import app.common.RegistrationState;
import app.book.font.Settings2;
import app.crypto.stream.BookServiceClient;
import app.db.util.AppUtils;
import app.resource.AppConstants;

import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.util.Date;

import org.w3c.dom.Element;

/** サーバー通信クラス.<br>
 * <br>
 *
 */
public class ServerApi {

	/**
	 * 有効性チェック.<br>
	 * @param url URL
	 * @return 結果
	 */
	public static int checkVersion(String url) {
		BookServiceClient bsc = new BookServiceClient();
		StringBuffer reply = new StringBuffer();
		DeviceInfo di = DeviceInfo.getInstance();
		Settings2 as = Settings2.getInstance();
		// ネットワークチェック
		int res = checkConnection();
		// Returns before any client setup, so no request is sent while offline or in airplane
		// mode.
		if (res != 0) {
			return res;
		}
		bsc.setApiPath(di.getAppInfo());
		// cond値設定
		bsc.setUrl(url);
		bsc.setUserId(as.getUserId());
		bsc.setDeviceId(as.getDeviceKey());
		bsc.setDeviceType(AppStrings.decodeKey(AppConstants.h_device_type));
		bsc.setAppPasswd(as.getAppPassword());
		bsc.setAppId(AppStrings.decodeKey(AppConstants.h_app_id));
		res = bsc.fetchUserSession(reply);
		if (res != 0) {
			return res;
		} else {
			// XML変換
			Element root = AppUtils.parseElement(reply.toString());
			if (root == null) {
				return 22741505;
			}
			String resCode = AppUtils.textOfFirstElement(root, "code");
			String latest = AppUtils.textOfFirstElement(root, "appVersion");
			// The latest version is saved before the code is checked, so it is kept even when the
			// reply reports an error or has no code.
			if (latest != null) {
				// 最新バージョン保存
				as.setLatestVersion(latest);
				as.save();
			}
			if (resCode == null) {
				return 22741506;
			} else {
				res = BookServiceClient.checkResultCode(resCode);
				if (res == 0) {
					return 0;
				} else if (res == 23134498) {
					// 初期化
					as.resetAndSave();
					// Only this one result code resets and saves the settings before being
					// returned; every other nonzero code leaves them as they were.
					return res;
				} else {
					return res;
				}
			}
		}
	}

	/**
	 * 有効性チェック.<br>
	 * @param url URL
	 * @return 結果
	 */
	public static int syncVersion(String url) {
		// Same request, parsing and result codes as checkVersion, step for step.
		BookServiceClient bsc = new BookServiceClient();
		StringBuffer reply = new StringBuffer();
		DeviceInfo di = DeviceInfo.getInstance();
		Settings2 as = Settings2.getInstance();
		// ネットワークチェック
		int res = checkConnection();
		if (res != 0) {
			return res;
		}
		bsc.setApiPath(di.getAppInfo());
		// cond値設定
		bsc.setUrl(url);
		bsc.setUserId(as.getUserId());
		bsc.setDeviceId(as.getDeviceKey());
		bsc.setDeviceType(AppStrings.decodeKey(AppConstants.h_device_type));
		bsc.setAppPasswd(as.getAppPassword());
		bsc.setAppId(AppStrings.decodeKey(AppConstants.h_app_id));
		res = bsc.fetchUserSession(reply);
		if (res != 0) {
			return res;
		} else {
			// XML変換
			Element root = AppUtils.parseElement(reply.toString());
			if (root == null) {
				return 22741505;
			}
			String resCode = AppUtils.textOfFirstElement(root, "code");
			String latest = AppUtils.textOfFirstElement(root, "appVersion");
			if (latest != null) {
				// 最新バージョン保存
				as.setLatestVersion(latest);
				as.save();
			}
			if (resCode == null) {
				return 22741506;
			} else {
				res = BookServiceClient.checkResultCode(resCode);
				if (res == 0) {
					return 0;
				} else if (res == 23134498) {
					// 初期化
					as.resetAndSave();
					return res;
				} else {
					return res;
				}
			}
		}
	}

	/**
	 * ネットワークをチェックします.<br>
	 * 
	 * @return 結果
	 */
	protected static int  checkConnection() {
		// Airplane mode is checked first, so its code wins even when isConnected() would also
		// fail.
		DeviceInfo di = DeviceInfo.getInstance();
		// チェック
		if (di.isAirplaneModeOn()) {
			return 22742018;
		} else if (!di.isConnected()) {
			return 22742019;
		} else {
			return 0;
		}
	}


	/**
	 * ユーザの会員情報認証・登録.<br>
	 * <br>
	 * 
	 * @param url URL
	 * @param userId ユーザID
	 * @param idTkt
	 *            アクセストークン
	 * @param idChk
	 *            デバイス認証コード
	 * @return 結果
	 */
	public static int registerUser(
			String url, String userId, String idTkt, String idChk) {
		BookServiceClient bsc = new BookServiceClient();
		StringBuffer reply = new StringBuffer();
		DeviceInfo di = DeviceInfo.getInstance();
		// The encrypted Android ID is sent as the device id here instead of the stored device key,
		// and on success the same value is saved as the device id.
		String did = di.getEncryptedAndroidId();
		// ｱﾌﾟﾘ設定
		Settings2 as = Settings2.getInstance();
		// ネットワークチェック
		int res = checkConnection();
		if (res != 0) {
			return res;
		}
		bsc.setApiPath(di.getAppInfo());
		// cond値設定
		bsc.setUrl(url);
		// The user id and access ticket come from the arguments; no app password is set here, and
		// the reply supplies one.
		bsc.setUserId(userId);
		bsc.setAccessTicket(idTkt);
		bsc.setDeviceId(did);
		bsc.setDeviceType(AppStrings.decodeKey(AppConstants.h_device_type));
		bsc.setDeviceType2(idChk);
		bsc.setAppId(AppStrings.decodeKey(AppConstants.h_app_id));
		res = bsc.fetchAccessInfo(reply);
		if (res != 0) {
			return res;
		} else {
			// XML変換
			Element root = AppUtils.parseElement(reply.toString());
			if (root == null) {
				return 22741249;
			}
			String resCode = AppUtils.textOfFirstElement(root, "code");
			String latest = AppUtils.textOfFirstElement(root, "appVersion");
			// The password and user id are read before the code is checked; a missing element
			// gives whatever textOfFirstElement returns, and that value is stored on success.
			String pw = AppUtils.textOfFirstElement(root, "AppPasswd");
			String id = AppUtils.textOfFirstElement(root, "UserId");
			if (latest != null) {
				// 最新バージョン保存
				as.setLatestVersion(latest);
				as.save();
			}
			if (resCode == null) {
				return 22741250;
			} else {
				res = BookServiceClient.checkResultCode(resCode);
				if (res == 0) {
					// 認証済み
					String datetime = StorageUtils.formatDateTime(new Date());
					as.setAppPassword(pw);
					as.setUserId(id);
					// IMEI, IMSI and MAC address are stored as empty strings, and the confirm date
					// is the current time formatted by StorageUtils.
					as.setImei("");
					as.setImsi("");
					as.setMacAddress("");
					as.setIdCheckConfirmDate(datetime);
					as.setVersion(di.getAppVersion());
					as.setRegistState(RegistrationState.REGISTERED);
					as.setDeviceId(did);
					// If saving fails, the settings are cleared and the save code is returned
					// instead of 0, so the caller sees the save failure.
					int res2 = as.save();
					if (res2 != 0) {
						// 異状終了
						as.clear();
						return res2;
					} else {
						return 0;
					}
				} else {
					return res;
				}
			}
		}
	}

	/**
	 * ユーザ情報取得.<br>
	 * <br>
	 * 
	 * @param url URL
	 * @return 結果
	 */
	public static int queryState(String url) {
		BookServiceClient bsc = new BookServiceClient();
		StringBuffer reply = new StringBuffer();
		DeviceInfo di = DeviceInfo.getInstance();
		// ｱﾌﾟﾘ設定
		Settings2 as = Settings2.getInstance();
		// ネットワークチェック
		int res = checkConnection();
		if (res != 0) {
			return res;
		}
		bsc.setApiPath(di.getAppInfo());
		// cond値設定
		bsc.setUrl(url);
		bsc.setUserId(as.getUserId());
		bsc.setDeviceId(as.getDeviceKey());
		bsc.setDeviceType(AppStrings.decodeKey(AppConstants.h_device_type));
		bsc.setAppPasswd(as.getAppPassword());
		bsc.setAppId(AppStrings.decodeKey(AppConstants.h_app_id));
		// Sends the stored credentials as checkVersion does, but through fetchUserProfile.
		res = bsc.fetchUserProfile(reply);
		if (res != 0) {
			return res;
		} else {
			// XML変換
			Element root = AppUtils.parseElement(reply.toString());
			if (root == null) {
				return 22741761;
			}
			String resCode = AppUtils.textOfFirstElement(root, "code");
			String latest = AppUtils.textOfFirstElement(root, "appVersion");
			if (latest != null) {
				// 最新バージョン保存
				as.setLatestVersion(latest);
				as.save();
			}
			if (resCode == null) {
				return 22741762;
			} else {
				res = BookServiceClient.checkResultCode(resCode);
				if (res == 0) {
					// On success, the code returned by resetAndSave() becomes the result.
					return as.resetAndSave();
				} else {
					return res;
				}
			}
		}
	}

}
