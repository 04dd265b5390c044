/*
 * Handles launches through a URL scheme. onResume parses the VIEW intent's data into schemeData,
 * and the host and parameters then choose a content download, a user registration or the
 * bookshelf. Steps are chained by posting numbered messages to handler5, a SchemeHandler: 1100
 * from onCreate, 1200 after a good parse, 1300 for delayed download starts, and 9998 once the
 * shelf is launched. pendingIntent is set in onCreate and onNewIntent and cleared in onPause and
 * checkSchemeState, so each launch intent is parsed on one resume only. For downloads,
 * syncIfEnabled starts the service, and waitForBackgroundTasks turns the outcome into an error
 * message or a shelf launch with the fetched item.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.common.BootSource;
import app.common.DownloadHost;
import app.common.RegistrationState;
import app.common.UriParser;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import app.download.helper.ContentStore;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * URLスキームによる起動を処理し、コンテンツのダウンロード、ユーザー登録、
 * あるいは本棚画面への遷移を行う。
 */
public class SchemeActivity extends DownloadContentsBaseActivity {
	/** スキームの解析結果 */
	UriParser schemeData = new UriParser();

	/** コンテンツ取得キー */
	String contentKey = "";

	/** 利用者ID1 */
	String userId = "";

	/** 利用者パスワード */
	String userPassword = "";

	/** 登録コード */
	String registryCode = "";

	/** 履歴から起動されたことを示すフラグ */
	boolean reorderedToFront = false;

	/** このActivityの起動要求元であるインテント */
	Intent pendingIntent = null;

	/** スキーム起動処理用ハンドラ */
	final Handler handler5 = new SchemeHandler(this);

	/**
	 * アプリケーションの初期化を行う
	 */
	static void initializeApplication(SchemeActivity activity) {
		Settings2 settings = Settings2.getInstance();
		AppActions.initializeApp(activity.getApplicationContext());
		// load() is called on every run, even when keepRunning skips the application setup below.
		settings.load();
		HontoApplication application = activity.hontoApp;
		// initialize and startServices run only while the service is not connected. Later launches only
		// refresh settings and setup.
		if (!application.keepRunning) {
			application.initialize();
			activity.hontoApp.startServices();
		}
	}

	/**
	 * スキームの種類とダウンロード状態に応じて処理を振り分ける
	 */
	static void checkSchemeState(SchemeActivity activity) {
		String host = activity.schemeData.getHost();
		// The first branch is a content download: host matched case-insensitively against
		// CONTENTS_DOWNLOAD.
		if (StringUtils.equalsIgnoreCaseNonBlank(host, DownloadHost.CONTENTS_DOWNLOAD.getValue())) {
			if (DownloadServiceClient.isBusy()) {
				// While busy with count 768, no message is posted. A scheme whose content
				// parameter differs from the last contentKey gets an "other downloading" toast; a
				// match gets none. A busy service with any other count shows "other connecting"
				// and posts 9998.
				if (DownloadServiceClient.getCount() == 768) {
					if (!StringUtils.equalsIgnoreCaseNonBlank(activity.schemeData.getContentParam(), activity.contentKey)) {
						ToastNotifier.showMessage(activity,
								activity.getString(R.string.h_msg_download_content_other_downloading),
								0);
					}
				} else {
					ToastNotifier.showMessage(activity,
							activity.getString(R.string.h_msg_download_content_other_connecting),
							0);
					activity.handler5.sendEmptyMessage(9998);
				}
			} else if (!activity.reorderedToFront) {
				// When the service is idle and this is a fresh launch, the download starts through
				// message 1300 after 200 ms. A launch from history skips the download and opens
				// the shelf as a plain start.
				activity.handler5.sendEmptyMessageDelayed(1300, 200L);
			} else {
				activity.openEBookShelf(null);
			}
		} else if (StringUtils.isBlank(host) && activity.schemeData.hasRegistryParams()) {
			if (Settings2.getInstance().getRegistState() == RegistrationState.REGISTERED) {
				String message = activity.getString(R.string.h_msg_fail_user_resistered);
				Message msg = activity.handler5.obtainMessage(2300, 1600, 0, message);
				activity.handler5.sendMessage(msg);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getString(R.string.h_registry_confirmation));
				builder.setTitle(R.string.h_dialog_title);
				builder.setPositiveButton(R.string.h_dialog_btn_yes, new SchemeOkClickListener(activity));
				builder.setNegativeButton(R.string.h_dialog_btn_no, new SchemeCancelClickListener(activity));
				// Not cancelable, so the user must choose Yes or No.
				builder.setCancelable(false);
				CommonUtils.showWithKeyListener(builder, activity.dismissKeyListener);
			}
		} else {
			// Any other scheme opens the shelf unless a count-768 download is running.
			activity.openShelfIfIdle();
		}
		// Cleared so a later resume does not handle the same launch again.
		activity.pendingIntent = null;
	}

	/**
	 * アプリケーションの準備ができていればダウンロードを開始する
	 */
	static void startDownloadIfReady(SchemeActivity activity) {
		// Retries through message 1300 every 200 ms until the application's keepRunning is true.
		if (activity.hontoApp.keepRunning) {
			String contentParam = activity.schemeData.getContentParam();
			// Remembered so a later launch during this download can be compared against it in
			// checkSchemeState.
			activity.contentKey = contentParam;
			// waitForBackgroundTasks clears this with null when the download ends.
			activity.setWaitCodes(new int[]{2});
			activity.startDownload(contentParam);
		} else {
			// 準備ができるまで少し待って再試行する
			activity.handler5.sendEmptyMessageDelayed(1300, 200L);
		}
	}

	/**
	 * スキームの登録情報を取り出してユーザー登録を開始する
	 */
	static void startRegistry(SchemeActivity activity) {
		String registryParams = activity.schemeData.getRegistryParams();
		String[] params = new String[3];
		if (!StringUtils.isBlank(registryParams)) {
			// With limit 0, trailing empty strings are dropped. For example, "u&p&c" gives userId
			// u, password p and code c. "u&&" splits to just ["u"], so password and code stay
			// null, and extra fields after the third are ignored.
			String[] values = registryParams.split("&", 0);
			// 要素が足りない場合、残りはnullのままとする
			System.arraycopy(values, 0, params, 0, Math.min(values.length, params.length));
		}
		activity.userId = params[0];
		activity.userPassword = params[1];
		activity.registryCode = params[2];
		// Message 2100 with the in-progress text is queued before SchemeRegistryTask starts on its
		// own thread.
		Message message = activity.handler5.obtainMessage(2100,
				activity.getString(R.string.h_msg_registry_during));
		activity.handler5.sendMessage(message);
		new Thread(new SchemeRegistryTask(activity)).start();
	}

	/**
	 * ダウンロード終了時の処理。失敗した場合はエラーメッセージを表示し、
	 * 成功した場合は本棚画面へ遷移する。
	 */
	@Override
	protected void waitForBackgroundTasks() {
		Settings2 settings = Settings2.getInstance();
		ContentItem item = null;

		// DL待ちフラグをクリア
		this.setWaitCodes(null);

		// ストレージタイプを設定
		settings.setSave(storageType);

		// 状態、進捗、ハッシュ値を取得
		int state = DownloadServiceClient.getState(contentId);
		int progress = DownloadServiceClient.getProgress(contentId);
		String hash = DownloadServiceClient.getHash(contentId);

		// 進捗状態のテキストをクリア
		if (statusText != null) {
			statusText.setText("");
		}

		// DLステータスバーをクリア
		progressBar2.setProgress(0);

		// ダウンロードダイアログを閉じる
		this.removeDialog(4000);

		// A non-zero progress is treated as failure. Sessions are cleared, an error text is built
		// from progress and hash, message 2300 with arg1 1600 carries it, and the cache is
		// cleared. Zero counts as success.
		if (progress != 0) {
			DownloadServiceClient.clearSessions();

			// エラーメッセージを取得する
			String detailMsg = ContentStore.getDownloadErrorMessage(SchemeActivity.this, progress, hash);

			// DL失敗時はダイアログメッセージを表示する
			Message msg = handler5.obtainMessage(2300, 1600, 0, detailMsg);
			handler5.sendMessage(msg);

			// キャッシュをクリアする
			DownloadServiceClient.clearCache();
		} else {
			// コンテンツダウンロードの場合は、ダウンロードしたコンテンツを取得する
			if (state == 5 && StringUtils.equalsIgnoreCaseNonBlank(this.schemeData.getHost(), DownloadHost.CONTENTS_DOWNLOAD.getValue())) {
				// Only state 5 on a contents-download host yields an item. Otherwise item stays
				// null and the shelf opens as a plain application launch.
				item = ContentStore.openContent(SchemeActivity.this, this.contentId);
			}

			openEBookShelf(item);
		}
	}

	/**
	 * 進捗ダイアログを表示する
	 */
	protected void showMessage(String msg) {
		super.showProgressDialog(msg);
	}

	/**
	 * 進捗ダイアログを閉じる
	 */
	protected void cancelDownload() {
		// Only dismisses the progress dialog; DownloadServiceClient is not touched.
		super.dismissProgress();
	}

	/**
	 * ダウンロードを開始する
	 */
	@Override
	protected void syncIfEnabled() {
		// Dialog 4000 is shown here and removed in waitForBackgroundTasks. Task 768 is cancelled
		// before contentId is queued and the service started, and message 2011 then starts
		// polling.
		inProgress = true;
		showDialog(4000);
		DownloadServiceClient.cancelTask(768);
		DownloadServiceClient.startDownload(contentId);
		DownloadServiceClient.start();
		pollHandler.sendEmptyMessage(2011);
	}

	/**
	 * アクティビティ生成処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 親の処理を実行
		super.onCreate(savedInstanceState);

		// Intent情報を取得
		activityKind = 268435667;
		// Kept for onResume to parse. Both handler5 messages go to the same queue, so 1100 is
		// handled before any 1200 that onResume posts.
		pendingIntent = getIntent();

		// セットアップ処理を開始する
		handler5.sendEmptyMessage(1100);
	}

	/**
	 * アクティビティ終了処理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * アクティビティ再初期化処理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Stored without calling setIntent; the next onResume parses it.
		this.pendingIntent = intent;
	}

	/**
	 * アクティビティ非アクティブ化処理
	 */
	@Override
	protected void onPause() {
		// Clearing here stops a later resume from reparsing an intent that checkSchemeState never
		// reached, such as after a failed parse.
		this.pendingIntent = null;
		super.onPause();
	}

	/**
	 * アクティビティ再開処理
	 */
	@Override
	protected void onResume() {
		// 親の処理を実行
		super.onResume();

		// 履歴からの起動かをチェック
		this.reorderedToFront = false;

		if (this.pendingIntent != null) {
			// A launch from the recents list sets reorderedToFront, which makes checkSchemeState
			// open the shelf instead of downloading.
			if ((this.pendingIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
				this.reorderedToFront = true;
			}

			// VIEWアクションの場合はスキームを解析する
			if (StringUtils.equalsIgnoreCaseNonBlank(Intent.ACTION_VIEW, this.pendingIntent.getAction())) {
				// linkURLパース実行
				int rc = this.schemeData.parse(this.pendingIntent.getData().toString());

				// A non-zero rc from parse means the scheme could not be parsed.
				if (rc != 0) {
					// 解析に失敗した場合は、ダウンロード中でなければ本棚画面へ遷移する
					openShelfIfIdle();
				} else {
					// スキームの解析に成功したら、ダウンロード状態をチェックする
					handler5.sendEmptyMessage(1200);
				}
			}
		}
	}

	/**
	 * アクティビティ停止処理
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 起動パラメータを保存して本棚画面を起動する。その後自分自身は終了する。
	 * 
	 * @param item 起動対象コンテンツ（nullの場合、通常のアプリ起動）
	 */
	final void openEBookShelf(ContentItem item) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (item != null) {
			// A non-null item on any other host leaves params empty, so an empty map is saved.
			if (StringUtils.equalsIgnoreCaseNonBlank(this.schemeData.getHost(), DownloadHost.CONTENTS_DOWNLOAD.getValue())) {
				params.put("SCHEME_TYPE", BootSource.BOOT_NORMAL_VIEWER.getCodeString());
				params.put("CONTENT_ID", item.getBookId());
				params.put("FREESHEET", item.getPurchaseFlag().getValueText());
			}
		} else {
			// スキーム起動無し＝ランチャー起動
			params.put("SCHEME_TYPE", BootSource.BOOT_APPLICATION.getCodeString());
		}

		// 起動パラメータを保存する
		hontoApp.saveLaunchParams(params);

		// EBookShelfActivityへ移動する
		Intent intent = new Intent(SchemeActivity.this, EBookShelfActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 本棚画面が既にタスクとして起動中かを確認する
		boolean runned = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 999 tasks for one whose base activity is EBookShelfActivity in this package.
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(999);
		if (runningTaskInfoList != null) {
			for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
				if (StringUtils.equalsIgnoreCaseNonBlank(runningTaskInfo.baseActivity.getPackageName(), getPackageName())) {
					if (StringUtils.equalsIgnoreCaseNonBlank(runningTaskInfo.baseActivity.getClassName(), EBookShelfActivity.class.getName())) {
						runned = true;
						break;
					}
				}
			}
		}

		// When a shelf task already exists, RESET_TASK_IF_NEEDED is added to the NEW_TASK flag.
		int flags = runned ?
			// 起動済み
			Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED :
			// 未起動
			Intent.FLAG_ACTIVITY_NEW_TASK;
		intent.setFlags(flags);
		startActivity(intent);

		// Posted only after startActivity, so the shelf launch is already requested.
		handler5.sendEmptyMessage(9998);
	}

	/**
	 * ダウンロード処理中でなければ本棚画面を起動する。
	 */
	final void openShelfIfIdle() {
		// The shelf opens unless the service is busy with count 768. For example, busy with
		// another count still opens it.
		if (!DownloadServiceClient.isBusy() || DownloadServiceClient.getCount() != 768) {
			openEBookShelf(null);
		}
	}
}
