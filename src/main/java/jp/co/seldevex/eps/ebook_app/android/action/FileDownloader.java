package jp.co.seldevex.eps.ebook_app.android.action;

import app.common.ContentPaths;
import app.db.util.AppUtils;
import app.db.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * ファイルダウンロードクラス.
 *
 */
public class FileDownloader
{

	public FileDownloader()
	{
	}


	/**
	 * 受け取ったURLからダウンロードし,渡されたファイル名で保存.
	 *
	 * @param s URL
	 * @param filename ファイル名
	 */
	public void downloadToFile(String s, String filename)
	{
		/** 入力ストリーム */
		InputStream ins = null;
		/** 出力ストリーム */
		OutputStream out = null;

		// A null URL or a blank file name does nothing.
		if (s == null)
		{
			return;

		}

		if (StringUtils.isBlank(filename))
		{
			return;

		}

		try
		{
			byte[] buf = new byte[4096];
			String path = ContentPaths.getSearchThumbnailPath();

			if (!AppUtils.ensureDirectory(path))
			{
				return;
			}

			// ファイル名生成
			path += filename + ".htk";

			// パスのチェック(入手済なら処理を行わない)
			if (AppUtils.fileExists(path))
			{
				// An existing file is never downloaded again, so each name is fetched at most
				// once.
				return;
			}

			// URLに接続して入力ストリームを取得
			URL url = new URL(s);
			// Output is opened in append mode, but only after the existence check, so it always
			// starts a new file.
			ins = (InputStream)url.getContent();

			// 出力ストリームを取得
			out = new FileOutputStream(path, true);

			// 入力ストリームから読み込んで出力ストリームへ書き込む
			int len;
			while ((len = ins.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
		}
		catch (IOException io)
		{
			// 処理要らず
		}
		finally
		{
			// Each stream is closed on its own, and a failed close of one does not stop the other.
			closeStreams(ins, out);
		}
	}


	/**
	 * ストリームクローズ.
	 *
	 * @param input インプットストリーム
	 * @param output アウトプットストリーム
	 */
	private void closeStreams(InputStream input, OutputStream output)
	{
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				// 何にもしない。
			}
		}
		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
				// 何にもしない。
			}
		}
	}


}
