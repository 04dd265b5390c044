/*
 * Queues book license entries and, on a worker thread, downloads each waiting entry in turn. For
 * each entry it sends the license request and Base64-decodes and decrypts the server's XML reply
 * into a part list and book metadata. It then checks the format, any already-downloaded copy and
 * free space, downloads the parts with resume support, and verifies one content file. Finally it
 * writes the book's index data to the SQLite database in one transaction. Control and query calls
 * share the item list and key map with run() through the TaskCounter guard, and follow each item's
 * integer status code. items and itemsByKey are created only in reset().
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.RemoteException;

import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.ParseFailure;
import app.common.StorageLocation;
import app.common.PurchaseFlag;
import app.common.PaidFlag;
import app.common.DownloadStatus;
import app.common.BookType;
import app.common.YesNo;
import app.common.ConfirmFlag;
import app.common.RegistrationState;
import app.common.AppStrings;
import app.resource.AppConstants;
import app.db.MbjDatabaseHelper;
import app.db.model.SummaryRecord;
import app.db.model.ProfileRecord;
import app.db.model.OrderRecord;
import app.db.model.CompositeRecord;
import app.db.model.ContactRecord;
import app.db.model.MetricRecord;
import app.db.model.NoteRecord;
import app.db.model.PolicyForm;
import app.db.model.ExtendedRequestParams;
import app.db.model.TextRecord;
import app.book.query.AuthorTable;
import app.book.query.BookAuthorDao;
import app.book.query.BookDeviceDao;
import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.GenreRelDao;
import app.book.query.BookQuery2;
import app.book.query.PeriodicalDao;
import app.book.query.ResumeDao;
import app.book.query.SeriesTable;
import app.book.font.BookIndexParser;
import app.book.font.FileFinder;
import app.book.font.Settings2;
import app.book.font.StorageChecker;
import app.book.font.model.Author;
import app.book.font.model.BookInfo;
import app.license.verify.ContentVerifier;
import app.db.util.AppUtils;
import app.db.util.Base64Util;
import app.db.util.KeyDecodeException;
import app.db.util.StringUtils;
import app.db.util.WakeLockManager;
import app.db.util.ZipExtractor;
import app.db.util.TaskCounter;
import app.crypto.stream.BookServiceClient;
import app.http.request.RequestBody;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 書籍ダウンロード管理
 */
public class BookDownloadManager extends BaseDownloader {

	/**
	 * Guards items and itemsByKey. Each accessor below wraps its single read between enter() and
	 * release(), and setAppId wraps its two writes the same way.
	 */
	private TaskCounter lock = null;
	/**
	 * Queue of ContentLicense entries in insertion order. run() walks it by index, so entries
	 * appended during a pass are still reached.
	 */
	private List items = null;
	/**
	 * The same entries keyed by their license data, so id-based queries and setAppId can find an
	 * entry without scanning the list.
	 */
	private HashMap itemsByKey = null;
	/**
	 * SyncState per part of the download run() most recently prepared. Each part's status field
	 * holds that part's size in bytes, not a state code.
	 */
	private ArrayList parts = null;

	// 処理対象となっている購入対象情報
	private String currentKey = null;

	/**
	 * Decrypted outer reply of the current item. It is cleared at the start of each item and later
	 * merged with infoXml into the index document.
	 */
	private Element bookXml = null;
	/**
	 * Decrypted book element of the current item; three more elements are appended to it before
	 * the merge.
	 */
	private Element infoXml = null;

	/**
	 * Sets up the lock and the part list only; items and itemsByKey stay null until reset()
	 * creates them.
	 */
	public BookDownloadManager(Context context) {
		super(context);
		lock = new TaskCounter();
		lock.reset();
		parts = new ArrayList();
		currentKey = null;
	}

	/**
	 * position must lie in 0..itemCount()-1.
	 */
	private ContentLicense itemAt(int position) {
		lock.enter();
		ContentLicense item = (ContentLicense) items.get(position);
		lock.release();
		return item;
	}

	private int itemCount() {
		lock.enter();
		int size = items.size();
		lock.release();
		return size;
	}

	private ContentLicense findItem(String key) {
		lock.enter();
		ContentLicense item = (ContentLicense) itemsByKey.get(key);
		lock.release();
		return item;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeOf(String id) {
		// Sums the sizes of every part in the shared part list, but only while the item's status
		// is 3 or 4. An unknown id or any other status gives 0. Example: parts of 100 and 250
		// bytes during status 3 give 350.
		int status = 0;
		ContentLicense item = findItem(id);
		if (item != null) {
			status = item.getStatus();
		}

		long downloaded = 0;
		// ダウンロード中または展開中
		if (status == 3 || status == 4) {
			for (int i = 0; i < parts.size(); i++) {
				SyncState part = (SyncState) parts.get(i);
				downloaded += part.getStatus();
			}
		}
		return downloaded;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int cancel() {
		// Stops the worker first: the flag makes run() leave after its current item, and
		// request.cancel() interrupts the transfer in progress.
		cancelled = true;
		request.cancel();
		try {
			// Blocks until run() returns, so the status changes below cannot be overwritten by the
			// worker. An interrupt only ends the wait early.
			join();
		} catch (InterruptedException e) {
			/* Do nothing */
		}

		int count = itemCount();

		// Every waiting or in-progress entry (0, 2, 3, 4) is marked finished and set to 6; entries
		// at 5 or 7 keep their state.
		for (int i = 0; i < count; i++) {
			ContentLicense item = itemAt(i);
			int status = item.getStatus();
			if (status == 0 || status == 2 || status == 3 || status == 4) {
				item.markFinished();
				item.setStatus(6);
			}
		}

		return 0;
	}

	@Override
	public int setAppId(String appId) {
		// Adds a new entry keyed by its license data, or re-queues an existing one by clearing its
		// finished mark and setting status 0. Example: an entry at 7 after an error is set back to
		// 0 and is retried on the next pass of run(); an entry at 5 is left alone.
		ContentLicense item = findItem(appId);
		if (item == null) {
			ContentLicense newItem = new ContentLicense();
			newItem.setLicenseData(appId);

			lock.enter();
			items.add(newItem);
			itemsByKey.put(newItem.getLicenseData(), newItem);
			lock.release();
		} else if (item.getStatus() != 5) {
			// 完了済みのものはそのままにする
			item.setFinished(false);
			item.setStatus(0);
		}
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		// The wake lock is held for the whole processing loop and released once both loops end.
		WakeLockManager wakeLock = new WakeLockManager(context);
		wakeLock.acquire();

		resultCode = 0;

		request.reset();

		// APIパス 設定
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		// The API path is set once per run, before any item is processed.
		request.setApiPath(deviceInfo.getAppInfo());

		// Outer loop: one pass over the queue, then another pass if entries at status 0 remain.
		while (true) {
			// 1件ずつダウンロードする
			for (int i = 0; i < itemCount(); i++) {

				// Clears the stop mark left by a previous item before this item's requests.
				request.setStopped(false);

				ContentLicense item = itemAt(i);
				// Only entries at status 0 (waiting) are processed; all others are skipped.
				if (item.getStatus() != 0) {
					continue;
				}

				// 処理対象を制御用変数に格納
				currentKey = item.getLicenseData();

				int error = checkNetwork();
				// A failed network check stores the code on the entry, sets status 7 and moves on
				// without sending a request.
				if (error != 0) {
					resultCode = error;
					item.setRetryCount(error);
					item.setStatus(7);
					continue;
				}

				item.setStatus(2);

				StringBuffer response = new StringBuffer();

				Settings2 settings = Settings2.getInstance();

				// When the license data does not parse, no request is sent and the nonzero code
				// reaches the failure handling at the end of the item.
				error = item.parseLicense();

				// ライセンスデータが正常ならサーバに配信要求を行なう
				if (error == 0) {
					// A cancelled run or a finished entry skips the request with error 0. The
					// check at the next step then fails too, so the entry keeps status 2 and the
					// loop ends at the cancel check.
					if (!(this.cancelled || item.isFinished())) {
						// 書籍ライセンスデータ
						request.setUrl(item.getSessionId());
						// 端末Key
						String deviceId = null;
						// The device key is sent only once registration is complete; otherwise
						// null is sent.
						if (settings.getRegistState() == RegistrationState.REGISTERED) {
							deviceId = settings.getDeviceKey();
						}
						request.setDeviceId(deviceId);
						// アプリ基本共通パスワード
						request.setAppPasswd(settings.getAppPassword());
						// application id
						request.setAppId(AppStrings.getString(AppConstants.h_app_id));
						request.setRequestData(item.getRequestData());

						error = request.fetchByRequestData(response);
					} else {
						error = 0;
					}
				}

				if (error == 0 && !(this.cancelled || item.isFinished())) {
					// Labeled block for one item. Each failure and each success leaves through
					// break process. Control only falls off the end when the content directory
					// cannot be used, which sets the code below.
					process: {
						StringBuffer userIdStrBfr = new StringBuffer();
						StringBuffer idStrBfr = new StringBuffer();
						StringBuffer freesheetStrBfr = new StringBuffer();
						StringBuffer backupStrBfr = new StringBuffer();
						StringBuffer formatStrBfr = new StringBuffer();
						StringBuffer categoryStrBfr = new StringBuffer();
						StringBuffer contentsModifiedDateBfr = new StringBuffer();

						ArrayList downloadInfos = new ArrayList();
						this.bookXml = null;
						this.infoXml = null;

						// アクセス要求response 取り出し
						String s = response.toString();

						Settings2 cnf = Settings2.getInstance();

						// アクセス要求response パース
						Element elem = AppUtils.parseElement(s);

						// Labeled block for reply parsing. Each missing or undecodable piece sets
						// its own code and skips the rest. error is preset before each Base64
						// decode, so a decode failure that breaks out reports that code.
						parse: {
							if (elem == null) {
								error = 22217217;
							} else {
								String code = AppUtils.textOfFirstElement(elem, "code");
								String appVersion = AppUtils.textOfFirstElement(elem, "appVersion");
								String encryptData = AppUtils.textOfFirstElement(elem, "encryptData");

								// A reported app version is saved even when the rest of the reply
								// fails.
								if (appVersion != null) {
									cnf.setLatestVersion(appVersion);
									cnf.save();
								}

								// ステータスチェック
								if (code == null) {
									error = 22217218;
								} else {
									error = BookServiceClient.checkResultCode(code);

									if (error != 0) {
										Settings2 settings2 = Settings2.getInstance();
										// デバイスKeyが不正だった場合はリセットしておく
										if (error == 23134498) {
											settings2.resetAndSave();
										}
									} else if (encryptData == null) {
										error = 22217219;
									} else {
										// 取り出したデータをデコード
										error = 22217220;
										byte[] buf;
										try {
											buf = Base64Util.decode(encryptData);
										} catch (KeyDecodeException e) {
											break parse;
										}
										// 復号
										String decrypt = CipherUtils.decryptToString(buf, buf.length, CipherKey.KEY1);
										if (decrypt == null) {
											error = 22217221;
										} else {
											this.bookXml = AppUtils.parseElement(decrypt);
											if (this.bookXml == null) {
												error = 22217222;
											} else {
												// ダウンロード情報として取り出す属性
												ArrayList responseTag = new ArrayList();
												responseTag.add("fileName");
												responseTag.add("hash");
												responseTag.add("size");

												String bookInfo = AppUtils.textOfFirstElement(this.bookXml, "book");

												ArrayList downloadXml = new ArrayList();

												NodeList list = this.bookXml.getElementsByTagName("download");

												try {
													// Each download element becomes one RequestBody: its
													// three attributes go into params, and the
													// concatenated values of its child nodes, the
													// download URL, go into content.
													for (int j = 0; j < list.getLength(); j++) {
														Node node = list.item(j);
														StringBuffer sb = new StringBuffer();
														RequestBody info = new RequestBody();

														NamedNodeMap m = node.getAttributes();
														if (m != null) {
															for (int n = 0; n < responseTag.size(); n++) {
																String tag = (String) responseTag.get(n);
																String v = m.getNamedItem(tag).getNodeValue();
																info.params.put(tag, v);
															}
														}

														// ノードから値を取り出す（ダウンロードURL）
														NodeList node2 = node.getChildNodes();
														for (int k = 0; k < node2.getLength(); k++) {
															Node node3 = node2.item(k);
															if (node3 != null) {
																sb.append(node3.getNodeValue());
															}
														}
														info.content = sb.toString();
														downloadXml.add(info);
													}
												} catch (DOMException e) {
													downloadXml = null;
												}

												// The book element is checked before the part list,
												// so a reply missing both reports the book code.
												if (bookInfo == null) {
													error = 22217223;
												} else if (downloadXml == null) {
													error = 22217224;
												} else {
													Iterator it = downloadXml.iterator();

													// ダウンロード情報を追加
													while (it.hasNext()) {
														RequestBody ri = (RequestBody) it.next();
														downloadInfos.add(ri);
													}

													// Preset so a Base64 failure of the book element
													// that breaks out reports this code.
													error = 22217227;

													try {
														buf = Base64Util.decode(bookInfo);
													} catch (KeyDecodeException e) {
														break parse;
													}

													// 復号
													String data = CipherUtils.decryptToString(buf, buf.length, CipherKey.KEY0);

													if (data == null) {
														error = 22217228;
													} else {
														this.infoXml = AppUtils.parseElement(data);
														if (this.infoXml == null) {
															error = 22217229;
														} else {
															// 本ID 取り出し
															String contentInfo = AppUtils.textOfFirstElement(this.infoXml, "bookId");
															if (contentInfo == null) {
																error = 22217230;
															} else {
																idStrBfr.append(contentInfo);

																// 見本フラグ 無い場合はfalseとする
																contentInfo = AppUtils.textOfFirstElement(this.infoXml, "freesheet");
																// Missing freesheet becomes "false", so the entry is
																// treated as a purchased copy.
																if (contentInfo == null) {
																	contentInfo = "false";
																}
																freesheetStrBfr.append(contentInfo);

																// 保存先フラグ 無い場合はtrueとする
																contentInfo = AppUtils.textOfFirstElement(this.infoXml, "backup");
																// Missing backup becomes "true", which keeps the
																// storage location from settings.
																if (contentInfo == null) {
																	contentInfo = "true";
																}
																backupStrBfr.append(contentInfo);

																// フォーマット
																contentInfo = AppUtils.textOfFirstElement(this.infoXml, "format");
																if (contentInfo == null) {
																	error = 22217232;
																} else {
																	formatStrBfr.append(contentInfo);

																	// カテゴリ
																	contentInfo = AppUtils.textOfFirstElement(this.infoXml, "category");
																	if (contentInfo == null) {
																		error = 22217233;
																	} else {
																		categoryStrBfr.append(contentInfo);

																		// ユーザID 無い場合は試し読み
																		contentInfo = AppUtils.textOfFirstElement(this.infoXml, "userId");
																		if (contentInfo == null) {
																			contentInfo = "#Samples";
																		}
																		userIdStrBfr.append(contentInfo);

																		// A missing modified date becomes empty. The resume
																		// check compares it with the saved value, so an
																		// empty date only resumes against an empty saved
																		// date.
																		contentInfo = AppUtils.textOfFirstElement(this.infoXml, "contentsModifiedDate");
																		if (contentInfo == null) {
																			contentInfo = "";
																		}
																		contentsModifiedDateBfr.append(contentInfo);
																		// error returns to 0 only when bookId, format and
																		// category were all found.
																		error = 0;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}

						if (error != 0) {
							break process;
						}

						// Set before status 3, so getFileName() can return it from then on.
						item.setBookId(idStrBfr.toString());

						// 見本フラグ
						PurchaseFlag restriction;
						if (StringUtils.equalsIgnoreCaseNonBlank(freesheetStrBfr.toString(), "true")) {
							restriction = PurchaseFlag.YES;
						} else {
							restriction = PurchaseFlag.NO;
						}
						item.setRestriction(restriction);

						String backupStr = backupStrBfr.toString();
						String contentFormat = formatStrBfr.toString();

						// 保存先
						StorageLocation save = Settings2.getInstance().getSave();

						if (StringUtils.equalsIgnoreCaseNonBlank(contentFormat, "PDF")) {
							save = StorageLocation.SD;
						}

						if (StringUtils.equalsIgnoreCaseNonBlank(backupStr, "false")) {
							save = StorageLocation.MAIN;
						}

						item.setQuality(save);

						// Both paths depend on the chosen location and are deleted again on any
						// later failure.
						String shelfPath = ContentPaths.getBookShelfFilePath(save, userIdStrBfr.toString(), idStrBfr.toString());
						String contentPath = ContentPaths.getContentFilePath(save, userIdStrBfr.toString(), idStrBfr.toString());

						// The part list is rebuilt for this item. Each size attribute must parse
						// as an int. Example: sizes "100" and "250" give parts of 100 and 250
						// bytes and a total of 350 for the space check.
						parts.clear();
						long size = 0;

						for (int n = 0; n < downloadInfos.size(); n++) {
							RequestBody ri = (RequestBody) downloadInfos.get(n);
							SyncState part = new SyncState();

							int partSize = Integer.parseInt((String) ri.params.get("size"));

							size += partSize;

							part.setSessionId(ri.content);
							part.setToken((String) ri.params.get("fileName"));
							part.setStatus(partSize);
							parts.add(part);
						}

						// 事前に空き容量等をチェックしておく
						String res = formatStrBfr.toString();
						String id = idStrBfr.toString();
						backupStr = backupStrBfr.toString();
						Settings2 cnf2 = Settings2.getInstance();
						// Case-insensitive list of accepted formats; any other value fails before
						// any file work.
						boolean supported = StringUtils.equalsIgnoreCaseNonBlank(res, "XMDF")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "XMDF3OMF")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "XMDF3")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "BSF")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "BSRMF")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "BOOK")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "DIVF2")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "MCBook")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "PDF")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "DPDF")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "EPUBX")
								|| StringUtils.equalsIgnoreCaseNonBlank(res, "EPUB2IV");

						if (!supported) {
							// 未対応のフォーマット
							error = 22216963;
						} else {
							Settings2 settings2 = Settings2.getInstance();
							// Sample copies are looked up under the "#Samples" user, purchased
							// ones under the current user.
							String uid = restriction == PurchaseFlag.YES ? "#Samples" : settings2.getUserId();

							SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
							SQLiteDatabase data = null;

							// 重複チェック
							CompositeRecord bookPar;
							// Duplicate check against an already downloaded record of the same
							// user and book. Any exception from the lookup counts as no record.
							try {
								data = helper.getReadableDatabase();
								bookPar = new BookQuery2(data).findBookOrNull(uid, id, DownloadStatus.DOWNLOADED.getCodeString());
							} catch (Exception e) {
								// The lookup throws its ParseFailure unchecked.
								bookPar = null;
							} finally {
								if (data != null) {
									data.close();
								}
							}

							// A copy that is already downloaded to the same location may be
							// fetched again. A copy at the other location fails with a code chosen
							// by where that copy is.
							if (bookPar != null) {
								int sav = bookPar.getSummary().getSaveFlag();
								if (sav != save.getValue()) {
									if (sav == StorageLocation.MAIN.getValue()) {
										error = 22216965;
									} else {
										error = 22216966;
									}
								} else {
									error = 0;
								}
							} else {
								error = 0;
							}

							if (error == 0) {
								// Free space is checked on the chosen location for the summed part
								// size. The first code is used only when a no-backup book was
								// forced to MAIN while the setting says SD.
								boolean enough = StorageChecker.hasEnoughSpace(save, size, res);
								if (!enough && StringUtils.equalsIgnoreCaseNonBlank(backupStr, "false") && cnf2.getSave() == StorageLocation.SD) {
									error = 22216964;
								} else if (!enough) {
									// 容量不足
									error = 22216961;
								} else {
									error = 0;
								}
							}
						}

						// Removes anything already present for this book at the chosen paths
						// before failing.
						if (error != 0) {
							AppUtils.deleteRecursive(shelfPath);
							AppUtils.deleteRecursive(contentPath);
							break process;
						}

						// 新しい保存先以外の保存先フォルダに同じ本があれば処理しておき、その後、新しい保存先フォルダを作成する
						String userId = userIdStrBfr.toString();
						String bookId = idStrBfr.toString();
						String contentPathMain = ContentPaths.getContentFilePath(StorageLocation.MAIN, userId, bookId);
						String contentPathSd = ContentPaths.getContentFilePath(StorageLocation.SD, userId, bookId);

						// Copies existing content from the other location into the new one. When
						// the copy succeeds the source is left in place; when it fails the source
						// is deleted.
						if (save == StorageLocation.MAIN) {
							if (AppUtils.fileExists(contentPathSd) && !AppUtils.copyDirectory(contentPathSd, contentPathMain)) {
								AppUtils.deleteRecursive(contentPathSd);
							}
						} else if (save == StorageLocation.SD && AppUtils.fileExists(contentPathMain)
								&& !AppUtils.copyDirectory(contentPathMain, contentPathSd)) {
							AppUtils.deleteRecursive(contentPathMain);
						}

						// Downloading starts only when the content directory exists or can be
						// created; otherwise control falls to the directory error after the block.
						if (AppUtils.fileExists(contentPath) || AppUtils.ensureDirectory(contentPath)) {
							item.setStatus(3);

							String downloadBookId = idStrBfr.toString();
							String downloadFormat = formatStrBfr.toString();
							String content = contentsModifiedDateBfr.toString();

							int retryCount = 0;
							// Attempt loop: after a failure with code 23146502 the whole part loop
							// starts again, reloading the resume state each time.
							while (true) {
								Settings2 settings2 = Settings2.getInstance();

								// Progress restarts from 0 and is rebuilt from the resume point
								// below.
								item.setBytesDownloaded(0L);

								// Database reads here and later are bracketed by DownloadService
								// sessions; a RemoteException from either call is ignored.
								try {
									DownloadService.beginSession();
								} catch (RemoteException e) {
								}
								// ステータステーブルから前回ダウンロード時の状態を確認
								MetricRecord book = loadBook(settings2.getUserId(), downloadBookId);
								try {
									DownloadService.endSession();
								} catch (RemoteException e) {
								}

								// 更新日・フォーマットが一致し、前回分のファイルが残っていれば続きからダウンロードする
								boolean resume = false;
								if (book != null) {
									if (StringUtils.isSameIgnoreCase(content, book.getContentModifiedDate())
											&& (StringUtils.isBlank(book.getExtension01()) || StringUtils.equalsIgnoreCaseNonBlank(downloadFormat, book.getExtension01()))) {
										int last = book.getContentDataNo();
										if (last != 0) {
											resume = AppUtils.fileExists(contentPath + "/" + BookServiceClient.toHtkName(((SyncState) parts.get(last - 1)).getToken()));
										} else {
											resume = true;
										}
									}
								}

								int cur;
								long currentByte;
								int resumeIndex;
								// On resume, downloading restarts at the saved part index and byte
								// offset; otherwise the content directory is emptied and all parts
								// are fetched again.
								if (resume) {
									cur = book.getContentDataNo();
									currentByte = book.getContentSaveByte();
									resumeIndex = cur;
								} else {
									// 前回状態を引き継がない場合は全削除してダウンロードから再開する
									AppUtils.deleteRecursive(contentPath);
									currentByte = 0L;
									cur = 0;
									resumeIndex = 0;
								}

								// Progress starts at the sizes of the parts already completed,
								// clamped to the part count. Example: cur 2 with parts of 100, 250
								// and 300 bytes gives 350.
								int limit = cur > parts.size() ? parts.size() : cur;
								long total = 0;
								for (int n = 0; n < limit; n++) {
									total += ((SyncState) parts.get(n)).getStatus();
								}
								item.setBytesDownloaded(total);

								int index = cur;
								// Part loop: continue after a successful part moves to the next
								// index; break ends the loop with error holding the result.
								while (true) {
									if (index < parts.size()) {
										SyncState part = (SyncState) parts.get(index);
										item.setOfflineLicenseData(part.getSessionId());
										// Each part's session id is parsed as an offline license
										// to supply the URL and params for that part.
										error = item.parseOfflineLicense();
										if (error != 0) {
											AppUtils.deleteRecursive(contentPath);
										} else {
											String htkFileName = BookServiceClient.toHtkName(part.getToken());

											// 途中まで取得したファイルのサイズが一致しなければ最初から取り直す
											boolean restart;
											// Only the resume part may continue from a partial
											// file, and only when the file's length equals the
											// saved byte count. Example: saved 4096 and a file of
											// 4096 bytes resumes at offset 4096; a 3000-byte file
											// is deleted and the part restarts at 0.
											if (index == resumeIndex && AppUtils.fileExists(contentPath + "/" + htkFileName)) {
												if (AppUtils.getFileLength(contentPath + "/" + htkFileName) == currentByte) {
													restart = false;
												} else {
													AppUtils.deleteFileIfExists(contentPath + "/" + htkFileName);
													restart = true;
												}
											} else {
												restart = true;
											}
											if (restart) {
												currentByte = 0L;
											}

											// Adds the bytes already held for this part to
											// progress before the transfer adds the rest.
											item.addBytesDownloaded(currentByte);

											request.setUrl(item.getSessionId());
											request.setParams(item.getParams());
											// レジューム対応のため取得済みのデータを飛ばして取得する
											request.setOffset(String.valueOf(currentByte));

											Settings2 settings3 = Settings2.getInstance();

											// ダウンロード
											error = request.downloadToFile(item, part, contentPath, downloadBookId, downloadFormat);

											if (error != 0) {
												// For these four codes the resume point is saved and
												// the files are kept; any other code deletes the
												// content directory.
												if (error == 23146497 || error == 23146501 || error == 23146502 || error == 23146503) {
													// レジューム状態を保存する
													saveBookRecord(settings3.getUserId(), downloadBookId, settings3.getDeviceKey(), content, downloadFormat, index, part.getLastSyncTime(), item.getBytesDownloaded());
												} else {
													AppUtils.deleteRecursive(contentPath);
												}
												// Stores the request's tag on the entry;
												// getMessage() returns it.
												item.setServerUrl(request.getTag());
											} else if (this.request.isStopped()) {
												try {
													DownloadService.beginSession();
												} catch (RemoteException e) {
												}
												// レジューム状態を保存する
												saveBookRecord(settings3.getUserId(), downloadBookId, settings3.getDeviceKey(), content, downloadFormat, index, part.getLastSyncTime(), item.getBytesDownloaded());
												try {
													DownloadService.endSession();
												} catch (RemoteException e) {
												}
												error = 0;
											}

											if (error == 0) {
												if (!this.request.isStopped()) {
													// DIVF2・EPUB2IVのdvc.binファイルは解凍してから削除する
													ZipExtractor zip = new ZipExtractor();
													// For DIVF2 and EPUB2IV, a part whose name contains
													// "dvc" and ends in ".bin" is unzipped into the
													// content directory and then deleted. A failure at
													// either step fails the part.
													if ((downloadFormat.equalsIgnoreCase("DIVF2") || downloadFormat.equalsIgnoreCase("EPUB2IV"))
															&& (htkFileName.contains("dvc") && htkFileName.endsWith(".bin"))) {
														if (!zip.extractZip(contentPath, contentPath + "/" + htkFileName)) {
															error = 22217729;
														} else if (!AppUtils.deleteFileIfExists(contentPath + "/" + htkFileName)) {
															error = 22217730;
														} else {
															error = 0;
														}
													} else {
														error = 0;
													}
													if (error == 0) {
														index++;
														continue;
													}
													// An extraction failure deletes the content
													// directory.
													AppUtils.deleteRecursive(contentPath);
												} else {
													error = 0;
												}
											}
										}
									} else {
										// An index past the last part means every part is present,
										// so the loop ends with success.
										error = 0;
									}
									break;
								}

								// Only code 23146502 is retried, at most 10 times, which gives up
								// to 11 attempts in total.
								boolean retry = (error != 0 && error == 23146502 && retryCount < 10);

								if (retry) {
									retryCount++;
									continue;
								}

								if (error != 0) {
									break process;
								}

								// A stopped download ends at status 6 without extraction, and its
								// files remain for resuming.
								if (this.request.isStopped()) {
									item.setStatus(6);
									break process;
								}

								// ダウンロードが終了したら展開
								item.setStatus(4);

								String idS = idStrBfr.toString();
								String formatS = formatStrBfr.toString();
								String category = categoryStrBfr.toString();
								String uid = userIdStrBfr.toString();

								// The shelf gets a copy of the content directory; verification and
								// the index work use the shelf copy.
								if (!AppUtils.copyDirectory(contentPath, shelfPath)) {
									error = 22217473;
								} else {
									ContentVerifier contentVerifier = ContentVerifier.create();
									// File names that are never picked as the file to verify.
									ArrayList exceptKeywords = new ArrayList();
									exceptKeywords.add("Index.bin");
									exceptKeywords.add("face.bin");

									// フォーマットごとのコンテンツファイルの拡張子
									ArrayList keywords = new ArrayList();
									if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "XMDF")) {
										keywords.add(".zbf");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "XMDF3OMF") || StringUtils.equalsIgnoreCaseNonBlank(formatS, "XMDF3")) {
										keywords.add(".lvf");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "BSF") || StringUtils.equalsIgnoreCaseNonBlank(formatS, "BSRMF")) {
										keywords.add(".bin");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "BOOK")) {
										if (StringUtils.equalsIgnoreCaseNonBlank(category, BookType.COMIC.getCode())) {
											keywords.add(".book");
											keywords.add(".tmf");
										} else if (StringUtils.equalsIgnoreCaseNonBlank(category, BookType.BOOK.getCode())) {
											keywords.add(".book");
										}
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "DIVF2")) {
										keywords.add(".bin");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "MCBook")) {
										keywords.add(".mcc");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "PDF")) {
										keywords.add(".pdf");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "DPDF")) {
										keywords.add(".dpdf");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "EPUBX")) {
										keywords.add(".epubx");
									} else if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "EPUB2IV")) {
										keywords.add(".bin");
									}

									// DIVF2・EPUB2IVは展開後のFull画像ディレクトリを探す
									String searchPath;
									if (formatS.equalsIgnoreCase("DIVF2")) {
										searchPath = shelfPath + "/dvc/full2400";
									} else if (formatS.equalsIgnoreCase("EPUB2IV")) {
										searchPath = shelfPath + "/dvc/full";
									} else {
										searchPath = shelfPath;
									}

									FileFinder finder = new FileFinder();
									String file = "";

									// For BOOK each extension is tried on its own, in list order,
									// until a file is found. Example: a comic tries ".book" first
									// and ".tmf" only if no ".book" file exists.
									if (StringUtils.equalsIgnoreCaseNonBlank(formatS, "BOOK")) {
										// 拡張子ごとに順に探す
										Iterator itr = keywords.iterator();
										while (itr.hasNext()) {
											String keyword = (String) itr.next();
											if (searchPath == null || keyword == null) {
												file = null;
											} else {
												ArrayList single = new ArrayList();
												single.add(keyword);
												file = finder.findRandomFile(searchPath, single, exceptKeywords);
											}
											if (!StringUtils.isBlank(file)) {
												break;
											}
										}
									} else {
										file = finder.findRandomFile(searchPath, keywords, exceptKeywords);
									}

									if (StringUtils.isBlank(file)) {
										error = 22217474;
									} else {
										// The verifier returns the content hash of the chosen
										// file; null fails the item.
										String cid = contentVerifier.decryptFile(file, contentVerifier.getContentId());
										if (cid == null) {
											error = 22217475;
										} else {
											String exp = AppUtils.toRelativePath(item.getQuality(), file);

											String src = null;
											// Builds the index document. Three elements are
											// appended to infoXml and the book element is removed
											// from bookXml. The serialized infoXml is then
											// inserted after every opening encryptData tag. The
											// result must parse again before the XML declaration
											// is prepended.
											if (this.bookXml != null) {
												Element indexInfo = this.infoXml;
												if (indexInfo != null
														&& AppUtils.appendTextElement(indexInfo, "isBrowseExpired", PaidFlag.NO.getCodeString()) == 0
														&& AppUtils.appendTextElement(this.infoXml, "hashFilePath", exp) == 0
														&& AppUtils.appendTextElement(this.infoXml, "contentHash", cid) == 0
														&& AppUtils.removeElementsByTag(this.bookXml, "book") == 0) {
													// 暗号化用ライセンス・ダウンロード情報・ハッシュファイルパスを統合
													String xml = AppUtils.serializeNode(this.bookXml).replace("<encryptData>", "<encryptData>" + AppUtils.serializeNode(this.infoXml));

													// parseできることを確認
													Element elm = AppUtils.parseElement(xml);
													if (elm != null) {
														src = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + AppUtils.serializeNode(elm);
													}
												}
											}

											if (StringUtils.isBlank(src)) {
												error = 22217476;
											} else {
												try {
													DownloadService.beginSession();
												} catch (RemoteException e) {
												}

												String userIdForDb = uid;
												String bookIdForDb = idS;
												// The parser must pass parseXml, checkFields and
												// verifyIndex in that order, each returning 0,
												// before anything is written.
												BookIndexParser parser = new BookIndexParser(item.getQuality(), userIdForDb, bookIdForDb);
												error = parser.parseXml(src);
												if (error == 0) {
													error = parser.checkFields();
													if (error == 0) {
														// インデックス解析
														error = parser.verifyIndex(src);
														if (error == 0) {
															if (StringUtils.isBlank(userIdForDb)) {
																userIdForDb = "#Samples";
															}
															// 完了したのでレジューム状態を削除する
															MetricRecord resumeRecord = loadBook(userIdForDb, bookIdForDb);
															SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
															error = 22219009;
															removeResume: {
																SQLiteDatabase writableDatabase;
																try {
																	writableDatabase = helper.getWritableDatabase();
																} catch (SQLiteException e) {
																	break removeResume;
																}
																boolean transaction = StorageUtils.beginTransaction(writableDatabase);
																try {
																	ResumeDao bookParameterDao = new ResumeDao(writableDatabase);
																	if (resumeRecord != null) {
																		bookParameterDao.deleteByUserAndBook(userIdForDb, bookIdForDb);
																	}
																	StorageUtils.finishTransaction(writableDatabase, transaction);
																	error = 0;
																} catch (Exception e) {
																	// The delete throws its ParseFailure unchecked.
																	error = e instanceof ParseFailure ? ((ParseFailure) e).getErrorCode() : 22219009;
																} finally {
																	StorageUtils.endTransaction(writableDatabase, transaction);
																	writableDatabase.close();
																}
															}

															if (error == 0) {
																BookInfo parsedInfo = parser.getBookInfo();

																// All eight index tables are written in one
																// transaction. finishTransaction is reached only
																// when every write succeeds, and a failure maps to
																// its own error code.
																SQLiteOpenHelper helper2 = new MbjDatabaseHelper(context);
																error = 22219265;
																saveIndex: {
																	SQLiteDatabase database;
																	try {
																		database = helper2.getWritableDatabase();
																	} catch (SQLiteException e) {
																		break saveIndex;
																	}
																	boolean transaction = StorageUtils.beginTransaction(database);
																	try {
																		saveMeta(database, parsedInfo);
																		saveRelease(database, parsedInfo);
																		saveFiles(database, parsedInfo);
																		saveBookInfo(database, parsedInfo, item);
																		savePreview(database, parsedInfo);
																		saveEntries(database, parsedInfo);
																		saveGroup(database, parsedInfo);
																		saveTags(database, parsedInfo);

																		StorageUtils.finishTransaction(database, transaction);
																		error = 0;
																	} catch (ParseFailure e) {
																		error = e.getErrorCode();
																	} catch (NumberFormatException e) {
																		error = 22219266;
																	} catch (Throwable e) {
																		error = 22219267;
																	} finally {
																		StorageUtils.endTransaction(database, transaction);
																		database.close();
																	}
																}
															}
														}
													}
												}
												try {
													DownloadService.endSession();
												} catch (RemoteException e) {
												}
											}
										}
									}
								}

								// A failure after the copy removes both the shelf copy and the
								// content directory.
								if (error != 0) {
									// 失敗時はシェルフと暗号化単位のディレクトリを削除する
									AppUtils.deleteRecursive(shelfPath);
									AppUtils.deleteRecursive(contentPath);
									break process;
								}

								// Status 5 marks the entry done; setAppId and cancelItem leave
								// such entries alone.
								item.setStatus(5);
								break process;
							}
						}

						// 保存先フォルダを作成できなかった
						error = 22216962;
					}
				}

				// Any failure is recorded on the entry with setRetryCount, where getErrorCode()
				// reads it, and also as the run's resultCode.
				if (error != 0) {
					resultCode = error;
					item.setRetryCount(error);
					item.setStatus(7);
					continue;
				}

				// キャンセルされたら抜ける
				if (cancelled) {
					break;
				}
			}

			// 待機中のものが追加されていれば最初から処理し直す
			if (!cancelled) {
				boolean hasWait = false;
				int count = itemCount();
				for (int i = 0; i < count; i++) {
					if (itemAt(i).getStatus() == 0) {
						hasWait = true;
						break;
					}
				}
				if (hasWait) {
					continue;
				}
			}
			break;
		}
		wakeLock.release();
	}

	/**
	 * Inserts or updates the resume row for the user and book, with the part index, the byte
	 * offset and the total bytes. A blank user becomes "#Samples". offset and size are narrowed to
	 * int by the casts. Returns 0, the ParseFailure code, or a fixed code when the database cannot
	 * be opened.
	 */
	private int saveBookRecord(String userId, String contentId, String deviceId, String contentsModifiedDate, String format, int index, long offset, long size) {
		if (StringUtils.isBlank(userId)) {
			userId = "#Samples";
		}

		MetricRecord book = loadBook(userId, contentId);
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase data;

		try {
			data = helper.getWritableDatabase();
		} catch (SQLiteException e) {
			return 22218753;
		}
		int code = 0;
		// The transaction is ended and the database closed in the finally block even when the
		// write throws.
		boolean ok = StorageUtils.beginTransaction(data);
		try {
			ResumeDao bookParameterDao = new ResumeDao(data);

			if (book == null) {
				MetricRecord record = new MetricRecord();
				record.setUserId(userId);
				record.setBookId(contentId);
				record.setDeviceId(deviceId);
				record.setContentDataNo(index);
				record.setContentSaveByte((int) offset);
				record.setTotalSaveByte((int) size);
				record.setContentModifiedDate(contentsModifiedDate);
				record.setExtension01(format);

				bookParameterDao.insert(record);
			} else {
				book.setDeviceId(deviceId);
				book.setContentDataNo(index);
				book.setContentSaveByte((int) offset);
				book.setTotalSaveByte((int) size);
				book.setContentModifiedDate(contentsModifiedDate);
				book.setExtension01(format);

				bookParameterDao.update(book);
			}

			StorageUtils.finishTransaction(data, ok);

		} catch (ParseFailure e) {
			code = e.getErrorCode();
		} finally {
			StorageUtils.endTransaction(data, ok);
			data.close();
		}
		return code;
	}

	/**
	 * Inserts or updates one author row per author of the book, keyed by author id, and derives
	 * the kana row head column from the kana reading.
	 */
	private void saveFiles(SQLiteDatabase database, BookInfo info) throws ParseFailure {

		for (Author it : (List<Author>) info.getAuthorList()) {
			String id = it.getAuthorId();

			boolean isNew = false;
			AuthorTable dao = new AuthorTable(database);

			TextRecord record = dao.findById(id);
			if (record == null) {
				record = new TextRecord();
				isNew = true;
			}

			record.setAuthorId(id);
			record.setAuthorName(it.getAuthorName());
			record.setAuthorNameKana(it.getAuthorKana());
			record.setAuthorNameKanaColumn(StringUtils.toKanaRowHead(it.getAuthorKana()));

			if (isNew) {
				dao.insertAuthor(record);
			} else {
				dao.updateAuthor(record);
			}
		}
	}

	/**
	 * Inserts or replaces the user's book row from the parsed index. A blank user becomes
	 * "#Samples". The save location and the license data come from the entry and not from the
	 * index.
	 */
	private void saveBookInfo(SQLiteDatabase database, BookInfo info, ContentLicense item) throws ParseFailure {

		String userId = info.getUserId();
		String bookId = info.getBookId();

		boolean isNew = false;
		if (StringUtils.isBlank(userId)) {
			userId = "#Samples";
		}
		BookContentDao dao = new BookContentDao(database);

		PolicyForm sum = dao.findEntry(userId, bookId);
		if (sum == null) {
			sum = new PolicyForm();
			isNew = true;
		}
		sum.setUserId(userId);
		sum.setBookId(bookId);
		sum.setPurchaseDate(info.getPurchaseDate());
		sum.setDownloadDate(info.getDownloadDate());
		sum.setDeviceId(info.getDeviceId());
		sum.setBrowseLimitDate(info.getBrowseLimitDate());

		// 閲覧期限切れフラグは文字列型から数値型へ変換する
		sum.setBrowseExpiredFlag(Integer.parseInt(info.getBrowseExpired()));

		sum.setFormat(info.getFormat());
		sum.setViewer(info.getViewer());
		sum.setViewerTitle(info.getViewerTitle());
		sum.setDeviceType(info.getDeviceType());
		sum.setCategory(info.getCategory());
		sum.setDataSetSize(Integer.parseInt(info.getDataSetSize()));
		// Any value other than "false", ignoring case, sets the flag. The browse flag and the data
		// set size must parse as int.
		sum.setFreeSheet((info.getFreesheet().equalsIgnoreCase("false") ? PurchaseFlag.NO : PurchaseFlag.YES).getValue());
		sum.setBackup((info.getBackup().equalsIgnoreCase("false") ? YesNo.NO : YesNo.YES).getValue());
		sum.setContentModifiedDate(info.getContentsModifiedDate());
		sum.setPeriodicalFlag((info.getPeriodicalFlag().equalsIgnoreCase("false") ? ConfirmFlag.NO : ConfirmFlag.YES).getCode());
		sum.setPeriodicalId(info.getPeriodicalId());
		sum.setDownloadLimitDate(info.getDownloadLimitDate());
		// Replaces the value parsed above, so the stored flag is PaidFlag.NO's code; the earlier
		// parse can still throw NumberFormatException.
		sum.setBrowseExpiredFlag(PaidFlag.NO.getCode());
		sum.setState(DownloadStatus.DOWNLOADED.getCode());
		sum.setSaveFlag(item.getQuality().getValue());
		sum.setDownloadUrl(item.getLicenseData());
		sum.setDeleteDate("");

		if (isNew) {
			dao.insertEntry(sum);
		} else {
			dao.replaceEntry(sum);
		}
	}

	/**
	 * Reads the resume row for the user and book, with "#Samples" for a blank user. A ParseFailure
	 * gives null, and the database is closed in every case.
	 */
	private MetricRecord loadBook(String userId, String bookId) {
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		if (StringUtils.isBlank(userId)) {
			userId = "#Samples";
		}
		SQLiteDatabase database = null;
		MetricRecord book = null;
		try {
			database = helper.getReadableDatabase();
			book = new ResumeDao(database).findByUserAndBook(userId, bookId);
		} catch (ParseFailure e) {
			// 取得できなければ null を返す
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return book;
	}

	/**
	 * Replaces the book's author links: existing rows are deleted, then one row per author is
	 * inserted, reusing one record object with only the author id changed.
	 */
	private void saveGroup(SQLiteDatabase database, BookInfo info) throws ParseFailure {
		String bookId = info.getBookId();
		BookAuthorDao dao = new BookAuthorDao(database);
		if (dao.findByBookId(bookId) != null) {
			dao.deleteByBookId(bookId);
		}
		SummaryRecord record = new SummaryRecord();
		record.setBookId(bookId);
		for (Author author : (List<Author>) info.getAuthorList()) {
			record.setAuthorId(author.getAuthorId());
			dao.insert(record);
		}
	}

	/**
	 * Each device entry is a tab-separated line of up to five fields, with defaults for missing
	 * ones and extra fields ignored. Example: "D1\tname" gives D1, name, count 0 and two empty
	 * texts. String.split drops trailing empty fields, and an empty third field makes
	 * Integer.parseInt throw.
	 */
	private void saveEntries(SQLiteDatabase database, BookInfo info) throws ParseFailure {
		String userId = info.getUserId();
		String bookId = info.getBookId();
		if (StringUtils.isBlank(userId)) {
			userId = "#Samples";
		}
		for (String entry : (List<String>) info.getDeviceInfoList()) {
			// タブ区切りの値（足りない項目は既定値のまま）
			String[] values = {"", "", "0", "", ""};
			String[] fields = entry.split("\t");
			for (int i = 0; i < fields.length && i < 5; i++) {
				System.arraycopy(fields, i, values, i, 1);
			}
			BookDeviceDao dao = new BookDeviceDao(database);
			// Rows are keyed by user, book and the first field, so a repeated first field updates
			// the earlier row.
			OrderRecord record = dao.findByUserBookDevice(userId, bookId, values[0]);
			boolean isNew = false;
			if (record == null) {
				record = new OrderRecord();
				isNew = true;
			}
			record.setText1(userId);
			record.setText2(bookId);
			record.setText3(values[0]);
			record.setText4(values[1]);
			record.setCount5(Integer.parseInt(values[2]));
			record.setText6(values[3]);
			record.setText7(values[4]);
			if (isNew) {
				dao.insert(record);
			} else {
				dao.update(record);
			}
		}
	}

	/**
	 * Inserts or updates the book's shared metadata row keyed by book id. indexOfSeries must parse
	 * as an int.
	 */
	private void saveMeta(SQLiteDatabase database, BookInfo info) throws ParseFailure {
		String bookId = info.getBookId();
		BookCommonDao dao = new BookCommonDao(database);
		ProfileRecord record = dao.findById(bookId);
		boolean isNew = false;
		if (record == null) {
			record = new ProfileRecord();
			isNew = true;
		}
		record.setBookId(bookId);
		record.setBookTitle(info.getBookTitle());
		record.setBookTitleKana(info.getBookTitleKana());
		record.setBookTitleKanaColumn(StringUtils.toKanaRowHead(info.getBookTitleKana()));
		record.setSeriesId(info.getSeriesId());
		record.setIndexOfSeries(Integer.parseInt(info.getIndexOfSeries()));
		record.setDisplayAuthorName(info.getDisplayAuthors());
		record.setPublisher(info.getPublisher());
		record.setBookDescription(info.getBookDescription());
		record.setShopLink(info.getShopLink());
		record.setUserReviewUrl(info.getUserReviewURL());
		record.setPurchaseUrl(info.getPurchaseURL());
		record.setPh2Category(info.getPh2Category());
		record.setBrand(info.getBrand());
		record.setIsbn(info.getIsbn());
		record.setPrize(info.getPrize());
		if (isNew) {
			dao.insert(record);
		} else {
			dao.update(record);
		}
	}

	/**
	 * Replaces the book's genre links. The lookup before each insert means a genre id listed twice
	 * is stored only once.
	 */
	private void saveTags(SQLiteDatabase database, BookInfo info) throws ParseFailure {
		String bookId = info.getBookId();
		GenreRelDao dao = new GenreRelDao(database);
		if (dao.findByBookId(bookId) != null) {
			dao.deleteByBookId(bookId);
		}
		ContactRecord record = new ContactRecord();
		record.setBookId(bookId);
		for (String genreId : (List<String>) info.getGenreList()) {
			if (dao.findByBookAndGenre(bookId, genreId) == null) {
				record.setGenre(genreId);
				dao.insert(record);
			}
		}
	}

	private void savePreview(SQLiteDatabase database, BookInfo info) throws ParseFailure {
		// Books whose periodical flag is "false", ignoring case, write no periodical row.
		if (info.getPeriodicalFlag().equalsIgnoreCase("false")) {
			return;
		}
		String periodicalId = info.getPeriodicalId();
		PeriodicalDao dao = new PeriodicalDao(database);
		NoteRecord record = dao.findById(periodicalId);
		boolean isNew = false;
		if (record == null) {
			record = new NoteRecord();
			isNew = true;
		}
		record.setPeriodicalId(periodicalId);
		record.setPeriodicalTitle(info.getPeriodicalTitle());
		if (isNew) {
			dao.insert(record);
		} else {
			dao.update(record);
		}
	}

	/**
	 * Inserts or updates the series row keyed by series id; an existing row is changed through
	 * updateDetails.
	 */
	private void saveRelease(SQLiteDatabase database, BookInfo info) throws ParseFailure {
		String seriesId = info.getSeriesId();
		SeriesTable dao = new SeriesTable(database);
		ExtendedRequestParams record = dao.findBySeriesId(seriesId);
		boolean isNew = false;
		if (record == null) {
			record = new ExtendedRequestParams();
			isNew = true;
		}
		record.setSeriesId(seriesId);
		record.setSeriesName(info.getSeriesName());
		record.setSeriesNameKana(info.getSeriesNameKana());
		record.setSeriesNameKanaColumn(StringUtils.toKanaRowHead(info.getSeriesNameKana()));
		record.setEdition(info.getSeriesDescription());
		if (isNew) {
			dao.insert(record);
		} else {
			dao.updateDetails(record);
		}
	}

	@Override
	public int startTask() {
		// Refuses a second start while the worker is running; otherwise it clears the cancel flag
		// and starts run() on the thread.
		if (isRunning()) {
			return 22085635;
		}
		cancelled = false;
		start();
		return 0;
	}

	@Override
	public int getErrorCode(String id) {
		ContentLicense item = findItem(id);
		// Returns the code stored by run() on failure, or 0 for an unknown id.
		return item != null ? item.getRetryCount() : 0;
	}

	@Override
	public int pause() {
		// Same marking as cancel() but without waiting for the worker, so run() may still change
		// statuses after this returns.
		cancelled = true;
		request.cancel();
		int count = itemCount();
		for (int i = 0; i < count; i++) {
			ContentLicense item = itemAt(i);
			int status = item.getStatus();
			if (status == 0 || status == 2 || status == 3 || status == 4) {
				item.markFinished();
				item.setStatus(6);
			}
		}
		return 0;
	}

	@Override
	public int cancelItem(String id) {
		ContentLicense item = findItem(id);
		// Marks the entry finished without changing its status. run() checks the mark before the
		// request and before reading the reply, and pending counts skip such entries.
		if (item != null && item.getStatus() != 5) {
			item.markFinished();
		}
		return 0;
	}

	@Override
	public int getPendingCount() {
		int count = itemCount();
		int pending = 0;
		for (int i = 0; i < count; i++) {
			ContentLicense item = itemAt(i);
			int status = item.getStatus();
			// Counts waiting or in-progress entries (0, 2, 3, 4) that are not marked finished;
			// getItems() applies the same rule.
			if ((status == 0 || status == 2 || status == 3 || status == 4) && !item.isFinished()) {
				pending++;
			}
		}
		return pending;
	}

	@Override
	public int reset() {
		// Creates fresh collections, dropping every queued entry; the clear() calls act on lists
		// that are already empty.
		super.reset();
		items = new ArrayList();
		items.clear();
		itemsByKey = new HashMap();
		itemsByKey.clear();
		parts = new ArrayList();
		parts.clear();
		return 0;
	}

	@Override
	public String getFileName(String id) {
		ContentLicense item = findItem(id);
		if (item != null) {
			int status = item.getStatus();
			// The book id is known only from status 3 on, since run() sets it just before status
			// 3.
			if (status == 3 || status == 4 || status == 5) {
				return item.getBookId();
			}
		}
		return null;
	}

	@Override
	public int getCheckResult(String id) {
		// Reports the sample flag once the entry reached status 3, 4 or 5; before that, or for an
		// unknown id, PurchaseFlag.NO's value.
		int code = PurchaseFlag.NO.getValue();
		ContentLicense item = findItem(id);
		if (item != null) {
			int status = item.getStatus();
			if (status == 3 || status == 4 || status == 5) {
				code = item.getRestriction().getValue();
			}
		}
		return code;
	}

	@Override
	public String getMessage(String id) {
		ContentLicense item = findItem(id);
		return item != null ? item.getServerUrl() : null;
	}

	@Override
	public List getItems() {
		ArrayList list = new ArrayList();
		int count = itemCount();
		for (int i = 0; i < count; i++) {
			ContentLicense item = itemAt(i);
			int status = item.getStatus();
			if ((status == 0 || status == 2 || status == 3 || status == 4) && !item.isFinished()) {
				list.add(item.getLicenseData());
			}
		}
		return list;
	}

	@Override
	public int getStatus(String id) {
		ContentLicense item = findItem(id);
		return item != null ? item.getStatus() : 0;
	}

	@Override
	public long getCompletedBytes(String id) {
		ContentLicense item = findItem(id);
		return item != null ? item.getBytesDownloaded() : 0L;
	}

	@Override
	public String getResultCode() {
		// Returns the license data of the entry run() most recently picked up, or null before any.
		return currentKey;
	}

	@Override
	public int getStorageType(String id) {
		// While an entry is downloading or verifying (3 or 4), its chosen location is returned;
		// otherwise the current setting.
		int code = Settings2.getInstance().getSave().getValue();
		ContentLicense item = findItem(id);
		if (item != null) {
			int status = item.getStatus();
			if (status == 3 || status == 4) {
				code = item.getQuality().getValue();
			}
		}
		return code;
	}
}
