/*
 * Downloads one content item through DownloadServiceClient and then opens it or reports the
 * result. startDownload and startDownloadFor check storage and post a start code to the handler.
 * syncIfEnabled shows the progress dialog, starts the download for contentId and starts polling
 * through pollHandler, and updateDownloadProgress refreshes that dialog once a second.
 * waitForBackgroundTasks reads the final state and error code and clears the dialog, then shows an
 * error, shows a finished-file message, or opens the content and decides whether to ask the user
 * first. onCreate and onNewIntent reset all of this shared state.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.StorageLocation;
import app.db.util.StringUtils;
import app.download.helper.ContentStore;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class DownloadContentsBaseActivity extends BaseActivity {

  /** ダウンロードダイアログ */
  protected int             downloadState = 0;
  /**
   * The dialog widgets stay null until onCreateDialog builds the progress layout, which is why
   * their uses check for null.
   */
  protected AlertDialog     dialog = null;
  protected TextView        statusText = null;
  protected ProgressBar     progressBar2 = null;
  protected Button          cancelButton = null;
  /**
   * Set by syncIfEnabled before showDialog; onCreateDialog builds a new dialog only while this is
   * true.
   */
  protected boolean         inProgress = false;

  /** コンテンツID */
  protected String          contentId = "";
  /**
   * contentKind and contentDir are set only by startDownloadFor.
   */
  protected String          contentKind = "";
  protected String          contentDir = "";
  
  /** 保存先種別 */
  protected StorageLocation storageType = StorageLocation.SD;

  /** コンテンツ情報 */
  protected ContentItem     content = null;
  
  /**
   * handler receives the start, error and finish codes, and pollHandler receives the polling codes
   * 2011 and 2022.
   */
  protected Handler handler = new DownloadContentsHandler(this);
  
  protected Handler pollHandler = new DownloadContentsPollHandler(this);

  // SDカードが使用できない場合の確認ダイアログ
  static void showStorageUnavailableDialog(DownloadContentsBaseActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.h_dialog_title);
    builder.setMessage(R.string.h_msg_download_content_non_useable_sd);
    builder.setPositiveButton(R.string.h_download_content_btn_save, new DownloadContentsCancelListener(activity));
    builder.setNegativeButton(R.string.h_download_content_btn_cancel, new DownloadContentsDismissListener(activity));
    builder.setCancelable(true);
    builder.create().show();
  }

  static void cancelDownload(DownloadContentsBaseActivity activity) {
    // Shows the cancel status and disables the cancel button, then runs
    // DownloadContentsWaitRunnable on a new thread instead of the UI thread.
    activity.setStatusText(activity.getString(R.string.h_downloading_cancel));
    if (activity.cancelButton != null) {
      activity.cancelButton.setEnabled(false);
    }
    new Thread(new DownloadContentsWaitRunnable(activity)).start();
  }

  // ダウンロード状態に合わせて進捗ダイアログを更新し、1秒後に再確認する
  static void updateDownloadProgress(DownloadContentsBaseActivity activity) {
    // Texts and the cancel button change only when the state differs from the last seen
    // downloadState, while progress is updated on every poll; the first poll reporting 3 sets the
    // bar maximum and enables cancel, and later 3s only move the bar.
    int state = DownloadServiceClient.getState(activity.contentId);
    if (state != activity.downloadState) {
      switch (state) {
        case 0:
        case 2:
          activity.setStatusText(activity.getString(R.string.h_downloading_predownloading));
          if (activity.cancelButton != null) {
            activity.cancelButton.setEnabled(false);
          }
          break;
        case 3:
          long total = DownloadServiceClient.getTotalSize(activity.contentId);
          // The total and downloaded sizes are both cast to int, so the maximum and the progress
          // use the same units.
          activity.progressBar2.setMax((int) total);
          activity.setStatusText(activity.getString(R.string.h_downloading_downloading));
          if (activity.cancelButton != null) {
            activity.cancelButton.setEnabled(true);
          }
          break;
        case 4:
          if (activity.cancelButton != null) {
            activity.cancelButton.setEnabled(false);
          }
          activity.setStatusText(activity.getString(R.string.h_downloading_content_afterdownloading));
          break;
        case 5:
          if (activity.cancelButton != null) {
            activity.cancelButton.setEnabled(false);
          }
          break;
        case 6:
          activity.setStatusText(activity.getString(R.string.h_downloading_cancel));
          if (activity.cancelButton != null) {
            activity.cancelButton.setEnabled(false);
          }
          break;
        case 7:
          if (activity.cancelButton != null) {
            activity.cancelButton.setEnabled(false);
          }
          break;
        default:
          break;
      }
      activity.downloadState = state;
    }
    long downloaded = DownloadServiceClient.getDownloadedSize(activity.contentId);
    activity.progressBar2.setProgress((int) downloaded);
    // Posts 2022 again after 1000 ms on every call, whatever the state.
    activity.pollHandler.sendEmptyMessageDelayed(2022, 1000L);
  }
  
  /**
   * Stores the target id and the current save location; it always returns 0, and the outcome is
   * reported only through handler messages.
   */
  protected int startDownload(String contentId) {
    
      Settings2 settings = Settings2.getInstance();
    
    this.contentId = contentId;
    // Saved here so that waitForBackgroundTasks can write the same location back into Settings2.
    this.storageType = settings.getSave();

    boolean  run = true;

    // The loop body runs once; break serves only as an early exit from the checks.
    do {
      // 保存先準備状態のチェック
      if (Settings2.getInstance().getSave() == StorageLocation.SD) {
        if (!StorageUtils.isExternalStorageMounted()) {
        	handler.sendEmptyMessage(1500);
        	run = false;
        	break;
        }
      }
      break;
    } while (true);
    
    // エラーなければ開始絵
    if (run) {
      
      // 待ち受けメッセージ設定
      setWaitCodes(new int[] {
          2,
          });
      
      handler.sendEmptyMessage(1400);
    }
    return 0;
  }

  /**
   * Runs after a download ends: clears the wait codes, restores the save location, reads the
   * state, error code and hash for contentId, and resets the progress and dialog 4000 before
   * branching.
   */
  protected void waitForBackgroundTasks() {
    
    // 保存先設定保存
    Settings2 settings = Settings2.getInstance();
    
    setWaitCodes(null);
    settings.setSave(this.storageType);
    int state = DownloadServiceClient.getState(contentId);
    int code = DownloadServiceClient.getProgress(contentId);
    String contentKind = DownloadServiceClient.getHash(contentId);
  
    // 進捗クリア
    if (statusText != null) {
      statusText.setText("");
    }
    progressBar2.setProgress(0);
    removeDialog(4000);
    
    // A nonzero code means failure: sessions are cleared, the message built from the code and hash
    // is posted as 9999 with arg1 1000, and the cache is cleared.
    if (code != 0) {
      DownloadServiceClient.clearSessions();
      String msg = ContentStore.getDownloadErrorMessage(this, code, contentKind);
      // エラーメッセージ表示
      Message msg2 = handler.obtainMessage(9999, 1000, 0, msg);
      handler.sendMessage(msg2);
      DownloadServiceClient.clearCache();
      return;
    }
  
    // 正常終了
    if (state == 5) {

    	// When getRemaining returns 512, a message with the key path is shown instead of a viewer;
    	// 512 is also the wait code that startDownloadFor registers.
    	if (DownloadServiceClient.getRemaining() == 512) {
    		String msg = String.format(getString(R.string.h_msg_download_regularfile_finish), DownloadServiceClient.getKeyPath(contentId));
    		Message msg2 = handler.obtainMessage(9999, 1000, 0, msg);
    		handler.sendMessage(msg2);
    	}
    	else {
    		// ビューアを起動
    		content = ContentStore.openContent(this, contentId);
    		// ビューアが起動できなかった場合
    		if (content == null) {
    			showMessageDialog(getString(R.string.h_msg_fail_launch_viewer));

    		} else {
    			// 更新確認が必要かどうかを判定する
    			boolean isUpdate = true;
    			// isUpdate stays true whenever the index cannot be read, parsed or checked, and
    			// becomes false only when every step succeeds and the book info flag is not "true"
    			// (ignoring case).
    			do {
    				StorageLocation location = content.getStorageLocation();
    				String contentId = content.getBookId();
    				Settings2 settings2 = Settings2.getInstance();
    				BookIndexParser parser = new BookIndexParser(location,
    						settings2.getUserId(), contentId);
    				String xml = parser.readIndex();
    				if (xml == null) {
    					break;
    				}
    				int ret = parser.parseXml(xml);
    				if (ret != 0) {
    					break;
    				}
    				ret = parser.checkFields();
    				if (ret != 0) {
    					break;
    				}
    				isUpdate = StringUtils.equalsIgnoreCaseNonBlank("true",
    						parser.getBookInfo().getShowAlertGoBackSafari());
    				if (isUpdate) {
    					break;
    				}
    				isUpdate = false;
    			} while (false);
    			// Without confirmation the content goes to the handler as 1300; otherwise a yes/no
    			// dialog is shown and the yes listener receives the content.
    			if (!isUpdate) {
    				Message msg = handler.obtainMessage(1300, content);
    				handler.sendMessage(msg);
    			}
    			else {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				builder.setTitle(R.string.h_dialog_title);
    				builder.setMessage(R.string.h_msg_download_content_finish_content_download);
    				builder.setPositiveButton(R.string.h_dialog_btn_yes,
    						new DownloadConfirmClickListener(this, content));
    				builder.setNegativeButton(R.string.h_dialog_btn_no,
    						new NoOpDialogClickListener(this));
    				builder.setCancelable(true);
    				builder.create().show();
    			}
    		}
    	}
    }
  }
    
  /**
   * Like startDownload, but it requires mounted external storage whatever the save setting is,
   * reports failure as message 9999, registers wait code 512 and posts 1410.
   */
  protected int startDownloadFor(String contentId, String contentKind, String contentDir) {

    this.storageType = Settings2.getInstance().getSave();
    this.contentId = contentId;
    this.contentKind = contentKind;
    this.contentDir = contentDir;
    
    boolean  run = true;

    do {
      // 保存先準備状態のチェック
      if (!StorageUtils.isExternalStorageMounted()) {
        String msg = getString(R.string.h_msg_download_content_non_useable_sd);
        Message msg2 = handler.obtainMessage(9999, 1000, 0, msg);
        handler.sendMessage(msg2);
        run = false;
        break;
      }
      break;
    } while (true);

    // エラーなければ開始絵
    if (run) {
      // 待ち受けメッセージ設定
      setWaitCodes(new int[] {
          512,
          });
      handler.sendEmptyMessage(1410);
    }
    
    return 0;
  }

  /**
   * inProgress must be set before showDialog so that onCreateDialog builds the progress layout;
   * polling then begins with message 2011.
   */
  protected void syncIfEnabled() {
    //同期する前にダイアログを出す
    inProgress = true;
    showDialog(4000);
    // 同期のダウンロードセッションクリア
    DownloadServiceClient.cancelTask(2);
    // 同期開始
    DownloadServiceClient.startDownload(contentId);
    DownloadServiceClient.getSpeed();
    pollHandler.sendEmptyMessage(2011);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // onNewIntent repeats these same resets, so a reused instance does not keep the previous
    // dialog, widgets or content.
    downloadState = 0;
    dialog = null;
    statusText = null;
    progressBar2 = null;
    cancelButton = null;
    inProgress = false;
    
    this.contentId = "";
    this.storageType = StorageLocation.SD;
    
    this.content = null;
    
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    // While inProgress is false the last built dialog, possibly null, is returned; showDialog
    // caches dialogs by id, so this runs again for id 4000 only after removeDialog.
    if(inProgress) {   
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.h_customdialog_progress_cancel, null);

        statusText = (TextView)v.findViewById(R.id.h_txt_custom_progress_cancel);
        setStatusText(getString(R.string.h_downloading_predownloading));
        progressBar2 = (ProgressBar)v.findViewById(R.id.h_custom_progress_cancel_horizontal);
        // The maximum starts at 100 until a poll reporting state 3 replaces it with the total
        // size.
        progressBar2.setMax(100); 
        progressBar2.setProgress(0);
        cancelButton = (Button)v.findViewById(R.id.h_btn_custom_progress_cancel_cancel);
        cancelButton.setOnClickListener(new DownloadCancelClickListener(this, null));
        
        dialog = new AlertDialog.Builder(this)
        .setView(v)
        .setCancelable(false)
        .setOnKeyListener(dismissKeyListener)
        .create();

        return dialog;
        }
    else
        return dialog;
    }
  
  @Override
  public void onDestroy() {
    super.onDestroy();

    return ;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    
    downloadState = 0;
    dialog = null;
    statusText = null;
    progressBar2 = null;
    cancelButton = null;
    inProgress = false;
    
    this.contentId = "";
    this.storageType = StorageLocation.SD;
    
    this.content = null;
    
    return;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {

    // Runs before each showing of the dialog, so cancel stays disabled until a poll reports state
    // 3.
    if (cancelButton != null) {
      cancelButton.setEnabled(false);
    }
        
    return ;
  }

  @Override
  protected void onResume() {
    super.onResume();

    return;
  }
  
  /**
   * Does nothing until onCreateDialog has created statusText.
   */
  protected void setStatusText(String text) {
    if (statusText != null) {
      statusText.setText(text);
    }
    return ;
  }

}
