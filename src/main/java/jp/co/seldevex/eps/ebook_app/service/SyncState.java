/*
 * Holds a sync's session id, token, status, last sync time, message and detail as volatile fields,
 * so a value written on one thread is seen by reads on another. Each accessor reads or writes one
 * field, with no checks.
 */
package jp.co.seldevex.eps.ebook_app.service;

/**
 * 同期状態保持クラス
 */
public class SyncState {

	private volatile String sessionId = null;
	private volatile String token     = null;
	private volatile int    status    = 0;

	private volatile long   lastSyncTime = 0;
	private volatile String message      = "";
	private volatile String detail       = "";

	/**
	 * Sets the same defaults as the field initializers: sessionId and token start null, while
	 * message and detail start as empty strings.
	 */
	public SyncState() {
		this.sessionId = null;
		this.token     = null;
		this.status    = 0;
		this.lastSyncTime = 0;
		this.message      = "";
		this.detail       = "";
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setStatus(final int value) {
		this.status = value;
	}

	public void setLastSyncTime(final long value) {
		this.lastSyncTime = value;
	}

	public void setSessionId(final String value) {
		this.sessionId = value;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setToken(final String value) {
		this.token = value;
	}

	public String getToken() {
		return token;
	}

	public void setMessage(final String value) {
		this.message = value;
	}

	public int getStatus() {
		return status;
	}

	public void setDetail(final String value) {
		this.detail = value;
	}

	public String getMessage() {
		return this.message;
	}

	public String getDetail() {
		return this.detail;
	}
}
