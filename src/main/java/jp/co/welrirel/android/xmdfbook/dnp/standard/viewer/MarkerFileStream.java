/*
 * Keeps the list of markers for one content file and moves it to and from a companion file stored
 * beside it. Every file method derives the companion path the same way: a null or empty argument
 * falls back to the content path, the text before the last ".zbf" is kept, and ".zbn" is appended.
 * The companion file is a Java serialization stream holding an int count followed by that many
 * MarkInfo objects. loadMarkers and saveMarkers work on the held list. getMarksDataInfo and
 * setMarksInfo read or write a list passed in or out without touching the held one.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>標記ファイル保持クラス。</p>
 */
public class MarkerFileStream implements Serializable{
	public static final String MARKER_FILE_EXTENSION = ".zbn";
	public static final String CONTENT_FILE_EXTENSION = ".zbf";
	
	private static final long serialVersionUID = 15151515151515L;

	/**
	 * Held markers in order. loadMarkers and setMarkerInfos replace the whole list object, so a
	 * reference taken earlier from getMarkerInfos no longer tracks this object afterwards.
	 */
	private ArrayList MarkInfos;
	private String contentPath;

	/**
	 * <p>コンストラクタ。</p>
	 *
	 * @param contentPath 標記を保有するコンテンツファイルのパス
	 */
	public MarkerFileStream(String contentPath) {
		this.contentPath = contentPath;
		MarkInfos = new ArrayList(0);
	}

	// 標記取得
	/**
	 * <p>標記個数取得。</p>
	 *
	 * @return 標記個数
	 */
	public int MarkerCount() {
		return MarkInfos.size();
	}
	
	/**
	 * <p>標記取得。</p>
	 *
	 * @param index 標記インデックス
	 * @return 標記情報。
	 */
	public MarkInfo getMarker(int index) {
		// An index at or past the end gives null instead of throwing.
		return index < MarkInfos.size() ? (MarkInfo) MarkInfos.get(index) : null;
	}

	/**
	 * <p>標記取得。</p>
	 *
	 * @return 標記情報
	 */
	public ArrayList getMarkerInfos() {
		// Returns the held list itself, so additions or removals by the caller change the markers
		// that saveMarkers writes.
		return this.MarkInfos;
	}

	/**
	 * <p>標記情報取得。</p>
	 *
	 * @param markerFilePath 標記ファイルパス
	 * @return 標記情報
	 */
	public ArrayList getMarksDataInfo(String markerFilePath) {
		int Count;
		ArrayList gMarksInfos = new ArrayList(0);
		ObjectInputStream zbrIs = null;
		
		// A null or empty path means the content path given at construction.
		if (markerFilePath == null || "".equals(markerFilePath)) markerFilePath = this.contentPath;
		
		// ファイル名作成
		int febIndex = markerFilePath.lastIndexOf(CONTENT_FILE_EXTENSION);
		// The path must contain ".zbf". For example "/books/a.zbf" is cut to "/books/a" and
		// becomes "/books/a.zbn".
		String markFileName = markerFilePath.substring(0, febIndex);
		markFileName = CommonUtils.concat(markFileName, MARKER_FILE_EXTENSION);
		FileInputStream zbnFis = null;
		try {
			zbnFis = new FileInputStream(markFileName);
		} catch(FileNotFoundException e) {
			// A missing marker file counts as having no markers.
			return gMarksInfos;
		}
		// Read errors are ignored, so the result holds the markers read before the failure,
		// possibly none.
		try {
			zbrIs = new ObjectInputStream(zbnFis);
			Count = zbrIs.readInt();
			// Sized from the count at the head of the file, and the loop appends at each index in
			// turn.
			gMarksInfos = new ArrayList(Count);
			for (int i = 0; i < Count; i++) {
				gMarksInfos.add(i, (MarkInfo)zbrIs.readObject());
			}
		} catch(IOException ex) {
		} catch(ClassNotFoundException ex2) {
		} finally {
			try {
				// The object stream is closed only if it was built. The file stream is also closed
				// directly, which covers the case where the ObjectInputStream constructor failed.
				if (zbrIs != null) zbrIs.close();
				zbnFis.close();
			} catch(IOException ex3) {
				// Nothing is done.
			}
		}
		return gMarksInfos;
	}

	/**
	 * <p>標記文字列取得。</p>
	 *
	 * @param index 標記インデックス
	 * @return 文字列
	 */
    public String getNoteData(int index) {
        MarkInfo markInfo = (index < MarkInfos.size()) ? (MarkInfo)MarkInfos.get(index) : null;
        return markInfo.getNoteString();
    }
    
	// データロード
	/**
	 * <p>標記ロード。</p>
	 *
	 * @param markerFilePath 標記ファイルパス
	 */
	public void loadMarkers(String markerFilePath) {
		int Count;
		ObjectInputStream zbrIs = null;
		
		if (markerFilePath == null || "".equals(markerFilePath)) markerFilePath = this.contentPath;
		
		// ファイル名作成
		int febIndex = markerFilePath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String markFileName = markerFilePath.substring(0, febIndex);
		markFileName = CommonUtils.concat(markFileName, MARKER_FILE_EXTENSION);
		FileInputStream zbnFis = null;
		try {
			zbnFis = new FileInputStream(markFileName);
		} catch(FileNotFoundException e) {
			// With no marker file, the held list is left as it was.
			return;
		}
		try {
			zbrIs = new ObjectInputStream(zbnFis);
			Count = zbrIs.readInt();
			
			// The held list is replaced before reading, so an error partway through leaves only
			// the markers read up to that point. An error while reading the count keeps the old
			// list.
			MarkInfos = new ArrayList(Count);

			for (int i = 0; i < Count; i++) {
				MarkInfos.add(i, (MarkInfo)zbrIs.readObject());
			}
		} catch(IOException ex1) {
		} catch(ClassNotFoundException ex2) {
		} finally {
			try {
				if (zbrIs != null) zbrIs.close();
				zbnFis.close();
			} catch(IOException ex3) {
				// Nothing is done.
			}
		}
	}

	// 標記削除

	// ブックマークデータの削除
	/**
	 * <p>ブックマーク削除。</p>
	 *
	 * @return 削除の成否
	 */
	public boolean removeBookMarkersInfo() {
		// Removes every entry from the last index down, leaving the same list object empty. The
		// result is always true.
		for (int i = MarkInfos.size() - 1; i >= 0; i--) {
			MarkInfos.remove(i);
		}
		return true;
	}
	
	/**
	 * <p>標記情報削除。</p>
	 *
	 * @param index 削除する保持データのインデックス
	 * @return 削除の成否
	 */
	public boolean removeMarker(int index) {
		// An index at or past the end returns false and leaves the list unchanged.
		if (index < MarkInfos.size()) {
			MarkInfos.remove(index);
			return true;
		}
		return false;
	}

	/** データストアに保存。
	 * @param markerFilePath 標記の付いていたファイルのパス
	 */
	public void saveMarkers(String markerFilePath) {
		int i;
		ObjectOutputStream zbrOs = null;
		
		if (markerFilePath == null || "".equals(markerFilePath)) markerFilePath = this.contentPath;
		
		// ファイル名作成
		int febIndex = markerFilePath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String markFileName = markerFilePath.substring(0, febIndex);
		markFileName = CommonUtils.concat(markFileName, MARKER_FILE_EXTENSION);
		FileOutputStream zbnFos = null;
		// Data goes to "<name>.zbn.tmp" first and is renamed onto the marker file only after every
		// object has been written, so a failed write leaves the previous marker file in place.
		File tmpFile = new File(CommonUtils.concat(markFileName, ".tmp"));	// 書き終えてから置き換える
		try {
			zbnFos = new FileOutputStream(tmpFile, false);	// 上書き
		} catch(FileNotFoundException e) {
			return;
		}
		try {
			zbrOs = new ObjectOutputStream(zbnFos);
			zbrOs.writeInt(MarkInfos.size());
			for (i = 0; i < MarkInfos.size(); i++) {
				zbrOs.writeObject(MarkInfos.get(i));
			}
			zbrOs.flush();
			tmpFile.renameTo(new File(markFileName));
		} catch(IOException ex) {
			// A failed write removes the partial temporary file.
			tmpFile.delete();
		} finally {
			try {
				if (zbrOs != null) zbrOs.close();
				zbnFos.close();
			} catch(IOException ex1) {
				// Nothing is done.
			}
		}
	}

	/**
	 * <p>標記情報設定。</p>
	 *
	 * @param gMarksInfos 標記情報を保持したリスト
	 */
	public void setMarkerInfos(ArrayList gMarksInfos) {
		// Stores the given list as is, so later saves write its contents.
		this.MarkInfos = gMarksInfos;
	}
	
	/**
	 * <p>標記情報設定。</p>
	 *
	 * @param markerFilePath 標記ファイルパス
	 * @param gMarksInfos 標記情報を保持したリスト
	 * @return 設定の成否
	 */
	public boolean setMarksInfo(String markerFilePath, ArrayList gMarksInfos) {
		int i;
		ObjectOutputStream zbrOs = null;
		
		if (markerFilePath == null || "".equals(markerFilePath)) markerFilePath = this.contentPath;
		
		// ファイル名作成
		int febIndex = markerFilePath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String markFileName = markerFilePath.substring(0, febIndex);
		markFileName = CommonUtils.concat(markFileName, MARKER_FILE_EXTENSION);
		FileOutputStream zbnFos = null;
		try {
			// Writes straight to the marker file, truncating it, without the temporary file that
			// saveMarkers uses.
			zbnFos = new FileOutputStream(markFileName, false);
		} catch(FileNotFoundException e) {
			return false;
		}
		try {
			zbrOs = new ObjectOutputStream(zbnFos);
			zbrOs.writeInt(gMarksInfos.size());
			for (i = 0; i < gMarksInfos.size(); i++) {
				zbrOs.writeObject(gMarksInfos.get(i));
			}
		} catch(IOException ex1) {
			// The finally block still closes the streams before false is returned.
			return false;
		} finally {
			try {
				if (zbrOs != null) zbrOs.close();
				zbnFos.close();
			} catch(IOException ex2) {
				// Nothing is done.
			}
		}
		return true;
	}


}
