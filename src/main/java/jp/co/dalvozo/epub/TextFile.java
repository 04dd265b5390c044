/*
 * Writes text to a file as UTF-16LE through a buffered writer and counts the characters appended,
 * so a character count maps to twice as many bytes. truncate, getFile and toString flush the
 * writer first, so the file on disk includes everything appended. toString reads the whole file
 * back and decodes it. The constructor creates parent directories and overwrites an existing file,
 * and I/O errors are rethrown without being declared.
 */
package jp.co.dalvozo.epub;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;

import jp.co.dalvozo.mcbook.source.AppUtils;

/**
 * テキストファイルを書き込み/読み込みするクラス
 */
public class TextFile {
	/**
	 * 出力するファイル
	 */
	private final File file;
	
	/**
	 * ファイル出力ストリーム
	 */
	private final FileOutputStream stream;
	
	/**
	 * 出力ストリームに対応するチャンネル
	 */
	private final FileChannel channel;
	
	/**
	 * ファイル書き込み用クラス
	 */
	private final Writer writer;

	/**
	 * 書き込み文字数
	 */
	private int charCount = 0;

	TextFile(File file) {
		try {
			this.file = file;
			File parent = file.getParentFile();
			if (parent != null) parent.mkdirs();
			// false opens in overwrite mode, which discards earlier content.
			stream = new FileOutputStream(this.file, false);
			channel = stream.getChannel();
			// UTF-16LE writes no byte-order mark and two bytes per char, which is what truncate's
			// length * 2 relies on.
			writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-16LE"));
		} catch (IOException e) {
			throw throwUnchecked(e);
		}
	}
	
	/**
	 * 文字列を付加します
	 */
	public TextFile append(String str) {
		try {
			writer.write(str);
			// Counts UTF-16 chars, so a surrogate pair adds 2.
			charCount += str.length();
		} catch (IOException e) {
			throw throwUnchecked(e);
		}
		
		return this;
	}
	
	/**
	 * ファイルを閉じる
	 */
	public void close() {
		AppUtils.closeQuietly(writer);
	}
	
	/**
	 * ファイルを切り詰める
	 * @param length 切り詰められたファイル長さ
	 */
	public void truncate(int length) {
		try {
			// Flushing first makes the cut apply to everything appended so far.
			writer.flush();
		} catch (IOException e) {
		}
		
		try {
			// Each char takes 2 bytes, e.g. length 10 keeps the first 20 bytes. charCount then
			// takes the new length.
			channel.truncate(length * 2);
			charCount = length;
		} catch (IOException e) {
			throw throwUnchecked(e);
		}
	}
	
	/**
	 * ファイルを返します
	 * @return File
	 */
	public File getFile() {
		
		// バッファリングされているデータを書き出す
		try {
			writer.flush();
		} catch (IOException e) {
		}
		
		return file;
	}
	
	/**
	 * ファイルの全長を取得します。
	 * @return 文字数
	 */
	public int length() {
		return charCount;
	}
	
	/**
	 * ファイルの内容を文字列にして返します。
	 * @return 文字列
	 */
	@Override
	public String toString() {
		
		// バッファリングされているデータを書き出す
		try {
			writer.flush();
		} catch (IOException e) {
		}
		
		// ファイルの内容を読み込む
		String file_data = null;
		FileInputStream stream = null;
		FileChannel channel = null;
		try {
			stream = new FileInputStream(file);
			channel = stream.getChannel();
			
			// The array is sized to the whole file, and the loop reads until the array is full or
			// the stream ends.
			int byte_size = (int)channel.size();
			byte[] data = new byte[byte_size];
			
			int pos = 0;
			int read_size;
			while ((read_size=stream.read(data, pos, byte_size-pos)) > 0) {
				pos += read_size;
			}
			
			file_data = new String(data, "UTF-16LE");
		} catch (IOException e) {
			// Any read error makes toString return null instead of throwing.
			file_data = null;
		} finally {
			AppUtils.closeQuietly(stream);
			AppUtils.closeQuietly(channel);
		}
		
		return file_data;
	}

	/**
	 * 検査例外を宣言せずにそのまま投げる
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		// The cast to the inferred type lets a checked exception leave methods that do not declare
		// it. The return type only lets callers write throw throwUnchecked(e).
		throw (T) thrown;
	}
}
