/*
 * Loads a sound resource from the native layer and plays it according to a sub-command. The
 * constructor posts the task at once to the view's message queue, and destroy can remove it before
 * it runs. Both run and destroy clear the view's soundPlayEvent slot only while it still refers to
 * this task, so a newer task stored there is kept.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import app.util.CommonUtils;
import jp.co.welrirel.android.utility.LogManager;

/**
 * サウンドを読み込み、再生する。
 * 
 */
class SoundPlayTask implements Runnable {
	final XmdfView xmdfView;

	private String name; // サウンドデータ名

	private int fileSize; // サウンドデータのファイルサイズ

	private int command; // サウンド制御コマンドのサブコマンド

	/**
	 * コンストラクタ<br>
	 * 
	 * @param view
	 *            XMDFデータを表示するView
	 * @param name
	 *            サウンドデータ名
	 * @param fileSize
	 *            サウンドデータのファイルサイズ
	 * @param command
	 *            サウンド制御コマンドのサブコマンド
	 */
	public SoundPlayTask(XmdfView view, String name, int fileSize, int command) {
		xmdfView = view;
		this.name = name;
		this.fileSize = fileSize;
		this.command = command;
		view.postDelayed(this, 0); // 直ぐに実行
	}

	/**
	 * サウンドの再生をキャンセルする。<br>
	 * 
	 * @param name
	 *            キャンセルするサウンドファイル名
	 */
	public void destroy(String name) {

		// A null name cancels unconditionally. Otherwise only a task whose name is equal is
		// removed.
		if (name == null || name.equals(this.name)) {
			// サウンド再生処理をキャンセル
			xmdfView.removeCallbacks(this);
			if (this == xmdfView.soundPlayEvent) {
				xmdfView.soundPlayEvent = null;
			}
		}
	}

	/** {@inheritDoc} */
	public void run() {

		LogManager.push(CommonUtils.newBuilderOf(
				"SoundPlayEvent#run(\"").append(name).append("\", ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(fileSize).append(" ,").append(command).append(")") //$NON-NLS-1$ //$NON-NLS-2$
				.toString());

		// サウンドデータを取得
		byte[] data = xmdfView.jniGetContentsResource(name, fileSize);
		if (data != null) {
			// サウンド再生
			xmdfView.mediaController.addSound(name, data);
			boolean loop = false;
			// Command 0 plays once. Commands 4 and 5 also record the name as bgmName, with 4
			// playing once and 5 looping. Any other command adds the sound without playing it.
			switch (command) {
				case 0 :
					xmdfView.mediaController.playSound(name, false);
					break;
				case 4 :
				case 5 :
					// 5の場合のみループ再生
					loop = (command == 5);
					xmdfView.mediaController.playSound(name, loop);
					xmdfView.bgmName = name;
					break;
				default:
					break;
			}
		}
		if (this == xmdfView.soundPlayEvent) {
			xmdfView.soundPlayEvent = null;
		}

		LogManager.pop();
	}
}
