/*
 * Registers sounds and movies under names. It saves each one's bytes to a private temporary file
 * through FileManager and tracks it in one of two maps keyed by name. Sounds also get a
 * MediaPlayer created on that file, which playSound, stopSound and the delete methods drive.
 * Movies are only stored, and getMovieFilePath hands their file path to other code. Deleting an
 * entry removes its temporary file and, for a sound, stops and releases its player before dropping
 * the map entry. Failures are reported through LastErrorManager codes rather than exceptions, and
 * finalize clears both maps.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * メディアを再生する機能を提供する。<br/>
 * 登録されたサウンドと動画を管理する。
 */
public class MediaManager {
	/**
	 * Context used to write, locate and delete the temporary files.
	 */
	protected Context context;
	/**
	 * Maps each sound name to its MediaInfo, whose player is non-null because addSound registers
	 * only after creating one.
	 */
	protected HashMap soundMap;

	/**
	 * Maps each movie name to its MediaInfo, whose player is null.
	 */
	protected HashMap movieMap;

	// テンポラリファイル名の連番
	private static final AtomicInteger tempFileSeq = new AtomicInteger();

	public MediaManager(Context context) {
		this.context = context;
		soundMap = new HashMap();
		movieMap = new HashMap();

	}

	/**
	 * 対象としたメディアを登録する<br/>
	 * 指定されたメディアのデータを一時フォルダに保存し<br/>
	 * そのファイル名を登録・管理する。
	 *
	 * @param mediaName メディアの参照名
	 * @param mediaData メディアのデータ
	 * @return true:登録成功、false:登録失敗
	 */
    public boolean addMovieFile(String mediaName, byte[] mediaData) {
        // Starts true and is cleared only in the catch, so any failure below returns false.
        boolean ret = true;
        try {
            // 同じmediaNameが存在するかチェック
            if (movieMap.containsKey(mediaName)) {
                
				// 既存のmediaNameと同じ
    			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 4);
                // A duplicate name is rejected and the existing entry is kept. The throw jumps to
                // the catch, which then records code 6 after this code 4.
                throw new Throwable("Existed same name.");
            }

            // テンポラリファイル名作成
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss.SS");
            // Names are the formatted time, a dash and the counter value. The counter is static,
            // so names stay distinct across instances even when two calls format the same time.
            String tempPutFileName = sdf.format(new Date()) + "-" + tempFileSeq.getAndIncrement();

            // テンポラリファイルに出力
            if (FileManager.write(context, tempPutFileName, mediaData,
                    Context.MODE_PRIVATE) == false) {
                
				// テンポラリファイルの出力に失敗
				LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 5);
                throw new Throwable("Can't create temporary file.");
                
            }

            // Movies are registered without a player.
            MediaInfo media = new MediaInfo(mediaName, tempPutFileName, null);
            // mediaNameをキーに登録
            movieMap.put(media.mediaName, media);
        } catch (Throwable e) {
			// Every failure path ends here, so code 6 is recorded last, after any more specific
			// code set above.
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 6);
            ret = false;
        }

        return ret;
    }

	/**
	 * 対象としたメディアを登録する<br/>
	 * 指定されたメディアのデータを一時フォルダに保存し<br/>
	 * そのファイル名を登録・管理するとともに<br/>
	 * 再生を行う機能を提供するために<br/>
	 * Android端末に用意されているAPI(MediaPlayerクラス等)を利用する。
	 *
	 * @param mediaName メディアの参照名
	 * @param mediaData メディアのデータ
	 * @return true:登録成功、false:登録失敗
	 */
    public boolean addSound(String mediaName, byte[] mediaData) {

        // Starts false and becomes true only after the entry is in the map.
        boolean ret = false;

        try {
            // 同じmediaNameが存在するかチェック
            if (soundMap.containsKey(mediaName)) {
                
				// 既存のmediaNameと同じ
				LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 0);
                throw new Throwable("Existed same name.");
                
            }

            // テンポラリファイル名作成
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss.SS");
            
			// Uses the same naming scheme as addMovieFile and shares its counter.
			String tempPutFileName = sdf.format(new Date()) + "-" + tempFileSeq.getAndIncrement();

            // テンポラリファイルに出力
            if (FileManager.write(context, tempPutFileName, mediaData,
                    Context.MODE_PRIVATE) == false) {
                
				// テンポラリファイルの出力に失敗
				LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 1);

				throw new Throwable("Can't create temporary file.");
                
            }

            // MediaPlayerに設定
            MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(FileManager
                    .getFile(context, tempPutFileName)));
            // MediaPlayer.create returns null when the file cannot be prepared, for example when
            // the bytes are not a playable audio format.
            if (player == null) {
                
			    // mediaplayerのcreateに失敗
				LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 2);
				// The temporary file already written is removed, so a failed registration leaves
				// no file behind.
				File tempFile = FileManager.getFile(context, tempPutFileName);
				if (tempFile.exists()) {
					tempFile.delete();
				}

				throw new Throwable("Can't create MediaPlayer.");

			}

            // mediaNameをキーに登録
            MediaInfo media = new MediaInfo(mediaName, tempPutFileName, player);
            // The entry is added only after both the file and the player exist.
            soundMap.put(media.mediaName, media);
			ret = true;
		} catch (Throwable e) {

			// As in addMovieFile, every failure ends here and records code 3 last.
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_MEDIA_MANAGER_JAVA, 3);
		}
		return ret;
    }

	/**
	 * 登録メディアを削除する
	 *
	 * @param mediaName メディアの参照名
	 */
    public void deleteMovie(String mediaName) {
		// MediaInfoを取得する
        MediaInfo info = (MediaInfo) movieMap.get(mediaName);
		// Unknown names are ignored.
		if (info != null) {
			// テンポラリファイルを削除する
            String tempFileName = info.tempFileName;
			if (tempFileName != null) {
				File tempFile = FileManager.getFile(context, tempFileName);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
			// マップから削除する
            movieMap.remove(mediaName);
		}
    }

	/**
	 * 全ての登録メディアを削除する
	 */
    public void deleteMovieAll() {
		// 登録されているすべての動画に対し、動画の削除処理を実行。
		// 削除でマップが変わるため、キーの複製を走査する。
        for (Iterator it = new ArrayList(movieMap.keySet()).iterator(); it.hasNext();) {
			// Iterates over a copy of the keys because deleteMovie removes entries from movieMap,
			// which would break an iterator over the live key set.
			deleteMovie((String) it.next());
		}
	}

	/**
	 * 登録メディアを削除する
	 *
	 * @param mediaName メディアの参照名
	 */
    public void deleteSound(String mediaName) {
		// MediaInfoを取得する
        MediaInfo info = (MediaInfo) soundMap.get(mediaName);
		if (info != null) {
			// 再生停止する		
			try {
				// stop can throw when the player's state does not allow it. The error is ignored
				// so that release and file removal still run.
				info.mediaPlayer.stop();
			}
			catch (Exception e) {
			}
			// Frees the player's native resources. The entry is dropped right after, so the
			// released player is not reached again through the map.
			info.mediaPlayer.release();

			// テンポラリファイルを削除する
            String tempFileName = info.tempFileName;
			if (tempFileName != null) {
				File tempFile = FileManager.getFile(context, tempFileName);
				if (tempFile.exists()) {
					tempFile.delete();
                }
            }

			// マップから削除する
            soundMap.remove(mediaName);
        }
    }

	/**
	 * 全ての登録メディアを削除する
	 */
    public void deleteSoundAll() {
		// 登録されているすべてのサウンドに対し、サウンドの削除処理を実行。
        for (Iterator it = (soundMap.keySet()).iterator(); it.hasNext();) {
			// Entries are removed through the iterator, because removing from soundMap directly
			// during this loop would break the iteration.
			String name = (String) it.next();

			MediaInfo info = (MediaInfo) soundMap.get(name);
			if (info != null) {
				// 再生停止する		
				try {
					info.mediaPlayer.stop();
				}
				catch (Exception e) {
                }
				info.mediaPlayer.release();

				// テンポラリファイルを削除する
                String tempFileName = info.tempFileName;
				if (tempFileName != null) {
					File tempFile = FileManager.getFile(context, tempFileName);
					if (tempFile.exists()) {
						tempFile.delete();
                    }
                }

				// マップから削除する
				it.remove();
			}
		}
    }

	/**
	 * デストラクタ
	 */
	@Override
    public void finalize() {
        // Runs when the manager is garbage collected, so players and temporary files still
        // registered are cleaned up then.
        deleteSoundAll();
        
		deleteMovieAll();
	}

    public String getMovieFilePath(String mediaName) {
		MediaInfo info = (MediaInfo) movieMap.get(mediaName);
		// Stays null for unregistered names.
		String path = null;
		if (info != null)
			path = FileManager.getFile(context, info.tempFileName).getPath();
		return path;
	}

	/**
	 * 登録されたメディアを再生する
	 *
	 * @param mediaName メディアの名前
	 * @param isLoop true:繰り返し、false:繰り返しなし
	 */
    public void playSound(String mediaName, boolean isLoop) {
		MediaInfo info = (MediaInfo) soundMap.get(mediaName);
		if (info != null) {
			info.mediaPlayer.setLooping(isLoop);
			// Rewinding before start makes every play begin at the start, including after
			// stopSound paused it midway.
			info.mediaPlayer.seekTo(0);
			info.mediaPlayer.start();
        }
    }

	/**
	 * 登録されたメディアを停止する
	 *
	 * @param mediaName メディアの名前
	 */
    public void stopSound(String mediaName) {
		MediaInfo info = (MediaInfo) soundMap.get(mediaName);
		if (info != null) {

			try {
				// Pausing rather than stopping keeps the player prepared, so a later playSound can
				// seek and start it again.
				info.mediaPlayer.pause();
			}
			catch (Exception e) {
			}
        }
    }

	/**
	 * 登録されたメディアを全て停止する
	 */
    public void stopSoundAll() {
		// 登録されているすべてのサウンドに対し、サウンドの停止処理を実行。
        for (Iterator it = (soundMap.keySet()).iterator(); it.hasNext();) {
            // stopSound does not change the map, so the live key set can be iterated directly.
            stopSound((String) it.next());
        }
    }

	/**
	 * 登録されたメディア情報を管理する
	 */
	public class MediaInfo implements MediaPlayer.OnCompletionListener {
		// メディア名
		public String mediaName;
		// テンポラリ保存先として作成したファイル名
	    public String tempFileName;
	    // MediaPlayerオブジェクト
	    public MediaPlayer mediaPlayer;

		/**
		 * Holds one entry of either map. A sound entry makes itself the completion listener of its
		 * player.
		 */
		public MediaInfo(String mediaName, String tempFileName, MediaPlayer mediaPlayer) {
			this.mediaName = mediaName;
			this.tempFileName = tempFileName;
			this.mediaPlayer = mediaPlayer;
			
			// 音源の再生が完了したイベントを受け取るリスナを登録
			if (mediaPlayer != null) {
				 mediaPlayer.setOnCompletionListener(this);
			}
		}

		/**
		 * Completion needs no action here, since playSound rewinds and starts again on its next
		 * call.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	}
}
