/*
 * Runs a polling sequence through the activity's pollHandler. Message 8209 zeroes downloadState
 * and previousState and schedules 8226 after 2000 ms; 8226 asks DownloadServiceClient whether it
 * is busy and, once it is not, posts 8210 with a null obj. 8210 finishes the download with an
 * optional error title, then waits for background tasks, and 8193 cancels. Any Throwable raised
 * while handling a message ends in the activity's error dialog instead of reaching the looper.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class DownloadFontPollHandler extends Handler
{
	final DownloadFontBaseActivity activity;

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			switch(msg.what)
				{
				case 8209:
				{
					activity.downloadState = 0;
					activity.previousState = 0;
					activity.pollHandler.sendEmptyMessageDelayed(8226, 2000);
					break;
				}
				case 8226:
				{
					// ダウンロード処理の状態確認
					if(DownloadServiceClient.isBusy())
					{
						// ダウンロード継続中
						activity.syncIfEnabled();
					}
					else
					{
						// ダウンロード完了
						Message pollFinish = activity.pollHandler.obtainMessage(8210, null);
						activity.pollHandler.sendMessage(pollFinish);
					}
					break;
				}
				case 8210:
				{
					// A null obj, as posted by the 8226 branch, leaves errorTitle null; a
					// non-String obj throws ClassCastException and is caught below.
					String errorTitle = null;

					if(msg.obj != null)
					{
						errorTitle = (String)msg.obj;
					}

					activity.finishDownload(errorTitle);
					activity.waitForBackgroundTasks();
					break;
				}
				case 8193:
				{
					activity.cancelDownload();
					break;
				}
				default:
					break;
			}
		}
		catch(Throwable t)
		{
			activity.showErrorDialog();
		}
	}

	DownloadFontPollHandler(DownloadFontBaseActivity activity)
	{
		this.activity = activity;
	}
}
