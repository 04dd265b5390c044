package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * 
 * ファイルの読み・書き・削除を行うためのクラスです。
 *
 */
public class FileManager {

	/**
	 * コンストラクタ
	 */
	private FileManager(){
		// This class has only static methods and no instances. The third number of error 755 tells
		// the failing method apart: 0 getFileOutputStream, 1 and 2 write, 3 and 4 read, 5 and 6
		// delete.
		super();
	}

	/**
	 * 削除する
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @return true:成功 false:失敗
	 */
	public static boolean delete(Context context, String filePath ) {
		// getFileStreamPath throws on a name containing a path separator, and that is caught here.
		// A delete that simply returns false records no error.
		try {
			File file =  context.getFileStreamPath(filePath);
			//ファイルの無い時
			if ( file == null ) {
				return false;
			}
			return file.delete();

		} catch (Exception e) {
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 5 );
		}
		return false;
	}

	/**
	 * 削除する
	 * @param filePath ファイルのパス
	 * @return true:成功 false:削除失敗
	 */
	public static boolean delete(String filePath) {
		try {
			File file =  new File( filePath );
			return file.delete();
		} catch (Exception e) {
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 6 );
		}
		return false;
	}

	/**
	 * FileオブジェクトとしてFileを取得する
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @return File 成功時 失敗時はnull
	 */
	public static File getFile(Context context, String filePath ) {
		// Returns null instead of throwing when the name cannot be resolved.
		try {
			return context.getFileStreamPath(filePath);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * FileOutputStreamを取得する
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @param mode ファイルモード 例） MODE_PRIVATE
	 * @return FileOutputStream 成功時 失敗時はnull
	 */
	public static FileOutputStream getFileOutputStream ( Context context, String filePath, int mode ) {
		//変数を初期化
		FileOutputStream stream = null;

		// Returns null on failure; on success the caller owns the stream and must close it.
		try {	//出力ストリームの作成
			stream = context.openFileOutput( filePath, mode );

		} catch (Exception e){
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 0 );
		}

		//結果を返す
		return stream;
	}

	/**
	 * getAbsolutePathで絶対パスを取得
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @return 成功時は絶対パス 失敗時はnull
	 */
	public static String getFilePath(Context context, String filePath ) {
		String retFile = null;
		// Any failure is swallowed and no error is recorded; the result is then null.
		try {
			File file = context.getFileStreamPath(filePath);
			if ( file != null ) {
				retFile = file.getAbsolutePath();
			}
		} catch (Exception e) {

		}
		return retFile;
	}

	/**
	 * getFilesDirでディレクトリを取得
	 * @param context コンテキスト
	 * @return 取得したディレクトリ
	 */
	public static File getFileRoot(Context context) {
		return context.getFilesDir();
	}

	/**
	 * ファイルを読み込む
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @return バイト配列 成功時 失敗時はnull
	 */
	public static byte[] read ( Context context, String filePath ) {

		byte[] ret = null;

		//ストリーム
		FileInputStream stream = null;

		try {
			//入力ストリーム作成
			stream = context.openFileInput( filePath );
			// The buffer is sized by available(), which for a local file is its remaining length.
			// An empty file gives a zero-length array, not null.
			ret = new byte[ stream.available() ];

			//バイト配列にストリームから読み込む
			stream.read( ret );

		} catch ( Exception e ) {
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 3);
			// Any failure gives null, never a partial array.
			ret = null;
		} finally {
			try {
				if ( stream != null ) {
					//ストリームを閉じる
					stream.close();
				}
			} catch (Exception e){
			}
		}
		//結果を返す
		return ret;
	}

	/**
	 * ファイルを読み込む
	 * @param filePath ファイルパス
	 * @return バイト配列 成功時 失敗時はnull
	 */
	public static byte[] read( String filePath ) {

		byte[] ret = null;

		//ストリーム
		FileInputStream stream = null;

		try {
			//入力ストリーム作成
			stream = new FileInputStream( filePath );
			// Same sizing as the context version; here the path is any file path, not one under
			// the app's files directory.
			ret = new byte[ stream.available() ];

			//バイト配列にストリームから読み込む
			stream.read( ret );

		} catch ( Exception e ){
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 4);
			ret = null;

		} finally {
			try {
				if( stream != null ){
					//ストリームを閉じる
					stream.close();
				}
			} catch (Exception e){
			}
		}

		//結果を返す
		return ret;
	}

	/**
	 * ファイルに書き込む （モードは、MODE_PRIVATE)
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @param b 書き込むバイト配列
	 * @return true:成功 false:失敗
	 */
	public static boolean write ( Context context, String filePath, byte[] b ) {
		//モードはMODE_PRIVATEに
		return write( context, filePath, b, Context.MODE_PRIVATE );
	}

	/**
	 * ファイルに書き込む
	 * @param context コンテキスト
	 * @param filePath ファイルのパス
	 * @param b 書き込むバイト配列
	 * @param mode ファイルモード
	 * @return true:成功 false:失敗
	 */
	public static boolean write( Context context, String filePath, byte[] b, int mode ) {
		//出力ストリーム
		FileOutputStream stream = null;

		// openFileOutput replaces existing content unless the mode includes MODE_APPEND.
		try {
			//出力ストリーム作成
			stream = context.openFileOutput( filePath, mode );

			//バイト配列を書き込む
			stream.write( b );

		} catch ( Exception e ) {
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 1);
			// The finally block still closes the stream before this return. A failure to close is
			// ignored, so success can be reported even if close fails.
			return false;
		} finally {
			try {
				if ( stream != null ) {
					//出力ストリームを閉じる
					stream.close();
				}
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * ファイルに書き込む
	 * @param filePath ファイルのパス
	 * @param b 書き込むバイト配列
	 * @return true:成功 false:失敗
	 */
	public static boolean write( String filePath, byte[] b ) {
		//出力ストリーム
		FileOutputStream stream = null;

		// 成功フラグ
		boolean isSuccess = true;

		try {
			// This creates the file or truncates an existing one.
			stream = new FileOutputStream(filePath);

			//バイト配列を書き込む
			stream.write( b );

		} catch (Exception e) {
			//失敗処理
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_FILE_MANAGER_JAVA, 2);
			// A flag is used instead of an early return, so the single return comes after the
			// stream is closed.
			isSuccess = false;
		} finally {
			try {
				if ( stream != null ) {
					//出力ストリームを閉じる
					stream.close();
				}
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

}
