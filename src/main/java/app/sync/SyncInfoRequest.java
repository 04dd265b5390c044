/*
 * Builds the encrypted body of a sync request. The constructor turns the stored history records
 * into tab-separated text held in params. build then loads SyncData, appends user, device, app,
 * book, sync XML and that text as URL-encoded name=value pairs, encrypts the result with
 * CipherUtils and Base64-encodes it into encryptedParams. Instances come only from build.
 */
package app.sync;

import android.content.Context;

import app.book.font.Settings2;
import app.book.local.BookFormat;
import app.common.AppConstants;
import app.common.AppStrings;
import app.common.ParseFailure;
import app.db.model.LetterRecord;
import app.db.util.Base64Util;
import app.db.util.StringUtils;
import app.history.HistoryStore;
import app.reader.ids.StringRes;

import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SyncInfoRequest {

	private Context context = null;
	private BookFormat config = null;
	private SyncData contentsInfo = null;
	private String params = null;
	/**
	 * Stays null until build sets it. It is left unencrypted when every parameter was skipped,
	 * since the body is then blank.
	 */
	private String encryptedParams = null;

	private SyncInfoRequest(SyncData contentsInfo, Context context, BookFormat config) {
		this.context = context;
		this.config = config;
		this.contentsInfo = contentsInfo;

		final StringBuilder builder = new StringBuilder();
		final ArrayList requestLog = HistoryStore.loadHistory(context);

		// Each record becomes one line of nine tab-separated fields, and the separator goes only
		// between records. Empty history gives an empty params string, which appendParam then
		// omits as errorInfo.
		for (int i = 0; i < requestLog.size(); ++i) {
			if (builder.length() > 0) {
				builder.append(AppConstants.lineSeparator);
			}
			// A null field is appended as the text "null" by StringBuilder, so each line keeps
			// nine fields.
			appendField(builder, ((LetterRecord)requestLog.get(i)).getErrorDate(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getErrorCode(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getUserId(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getDeviceId(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getExtension01(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getAppVersion(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getModel(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getOsVersion(), false);
			appendField(builder, ((LetterRecord)requestLog.get(i)).getBookId(), true);
		}
		params = builder.toString();
	}

	public static SyncInfoRequest build(Context context, BookFormat config) throws ParseFailure {

		final SyncData contentsInfo = SyncData.load(context, config);
		final SyncInfoRequest request = new SyncInfoRequest(contentsInfo, context, config);

		final Settings2 settings = Settings2.getInstance();
		String data = null;

		final StringBuilder builder = new StringBuilder();
		// Parameters with blank values are left out entirely rather than sent empty; the order of
		// the others is fixed.
		request.appendParam(builder, "userId", settings.getUserId());
		request.appendParam(builder, "deviceId", settings.getDeviceKey());
		request.appendParam(builder, "deviceType", AppStrings.getString(StringRes.h_device_type));
		request.appendParam(builder, "appPassword", settings.getAppPassword());
		request.appendParam(builder, "appId", AppStrings.getString(StringRes.h_app_id));
		request.appendParam(builder, "contentsId", request.config.getBookId());
		request.appendParam(builder, "sync", request.contentsInfo.toXml());
		request.appendParam(builder, "errorInfo", request.params);

		data = builder.toString();

		if (!StringUtils.isBlank(data)) {
			final byte[] encrypted = CipherUtils.encryptString(data, CipherKey.KEY5);
			// The whole ciphertext array is encoded, its length taken from the array itself.
			data = Base64Util.encode(encrypted, encrypted.length);
		}
		request.encryptedParams = data;

		return request;
	}

	/**
	 * Skips a null builder, a blank name or a blank value. An & is placed before every pair except
	 * the first one actually written. Both parts are URL-encoded as UTF-8, so userId "a b" becomes
	 * userId=a+b.
	 */
	private void appendParam(final StringBuilder builder, final String name, final String value) {

		if (builder == null) {
			return;
		}
		if (StringUtils.isBlank(name)) {
			return;
		}
		if (StringUtils.isBlank(value)) {
			return;
		}
		if (builder.length() > 0) {
			builder.append("&");
		}

		try {
			final String nameU8 = URLEncoder.encode(name, "UTF-8");
			final String valueU8 = URLEncoder.encode(value, "UTF-8");

			builder.append(nameU8 + "=" + valueU8);
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported
		}
	}

	/**
	 * Adds a tab after every field except the one marked last, so a line has no trailing tab.
	 */
	private void appendField(StringBuilder builder, String field, boolean last) {

		if (builder == null) {
			return;
		}

		builder.append(field);

		if (!last) {
			builder.append("\t");
		}
	}

	public String getEncryptedParams() {
		return encryptedParams;
	}

	public String getParams() {
		return params;
	}

	public SyncData getContentsInfo() {
		return contentsInfo;
	}
}
