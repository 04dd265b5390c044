/*
 * Starts a zip export of the sheet on a worker thread. It first posts message 1 with the last page
 * number, then checks that external storage is mounted and that the save directory exists or can
 * be created. Each failure sets an error code on the recorder (2 unmounted, 4 mkdirs failed, 3
 * path is not a directory, 1 stream not opened) and posts message 5. On success it leaves an open
 * deflating ZipOutputStream and the file name on the recorder, then moves the sheet to its first
 * page.
 */
package jp.co.dalvozo.mcbook;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

class ZipExportTask
	implements Runnable
{

	final SnapshotRecorder exporter;

	ZipExportTask( SnapshotRecorder recorder )
	{
	  this.exporter = recorder;
	}

	public void run() {
		// 書き出し開始
		final int maxPageCount = exporter.sheetView.getLastPageNumber();
		// The page count travels in arg1 of message 1.
		exporter.handler.sendMessage( exporter.handler.obtainMessage( 1, maxPageCount, 0 ) );

		if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) == false ) {
			// ストレージがマウントされていない状態の場合にはエラー処理
			exporter.setErrorCode( 2 );
			exporter.handler.sendEmptyMessage( 5 );
			return;
		}

		if ( exporter.saveDirectory.exists() == false ) {
			if ( exporter.saveDirectory.mkdirs() == false ) {
				exporter.setErrorCode( 4 );
				exporter.handler.sendEmptyMessage( 5 );
				return;
			}
		} else {
			if ( exporter.saveDirectory.isDirectory() == false ) {
				// 保存先が既にあるが、ディレクトリではないとき
				exporter.setErrorCode( 3 );
				exporter.handler.sendEmptyMessage( 5 );
				return;
			}
		}

		// The name comes from buildFileName(false); a file already at that path is truncated when
		// the stream opens.
		final String zipFileName =  exporter.buildFileName( false );
		final File zipFile = new File( exporter.saveDirectory, zipFileName );
		try
		{
			exporter.zipStream = new ZipOutputStream( new FileOutputStream( zipFile ) );
		}
		catch ( FileNotFoundException e )
		{
			// ZIPストリームの作成に失敗しました。
			exporter.setErrorCode( 1 );
			exporter.handler.sendEmptyMessage( 5 );
			return;
		}
		// The file name is recorded only after the stream opens, so a failed open leaves it
		// unchanged.
		exporter.fileName = zipFileName;
		exporter.zipStream.setMethod( ZipOutputStream.DEFLATED );

		// まず先頭ページへ移動する
		exporter.sheetView.moveToPosition( 0, false );
	}

}
