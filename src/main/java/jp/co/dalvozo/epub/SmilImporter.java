/*
 * Drives MCCImportSMIL over one SMIL file at a time. startFile sets currentPath, initializes the
 * library, then reads and parses the file, and SmilHandler calls dispatch for each element.
 * finishFile tells the library the file is done and clears currentPath. While currentPath is null,
 * dispatch and processSmil return 0 without calling the library. Results come back from the
 * library through one-element arrays. audioNames lives as long as this object, so generated audio
 * names stay unique across files.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.dalvozo.mccimportepub.IntPair;
import jp.co.dalvozo.mccimportepub.MCCImportSMIL;
import jp.co.dalvozo.mccimportepub.StringPair;
import jp.co.dalvozo.mcbook.source.ResourceSource;

import org.xmlpull.v1.XmlPullParserException;

class SmilImporter {
    // SMIL解析ライブラリへの参照
	private final MCCImportSMIL smil = new MCCImportSMIL();

    // SMILをパースするためのXMLパーサ
    private XmlEventParser xmlParser = null;

    // 処理対象のファイル名
    private String currentPath = null;

    // オーディオファイル名を一意にする為のパス情報
    Map audioNames = new HashMap();

    // SMIL解析ライブラリの状態を更新するフラグ
    private boolean forceFlag = false;

    // 最後のID
    private int lastId = -1;

    // 変換中のEpubBookWriter
    final EpubBookWriter owner;

	// abstractメソッド用の実体クラス
	private final GlyphFilter contentHandler;

	/**
	 * コンストラクタ
	 * @param owner 変換中のEpubBookWriter
	 */
	public SmilImporter(EpubBookWriter owner)
	{
        // The handler is reused by the single parser that parse creates lazily.
        this.contentHandler = new SmilHandler(this);
		this.owner = owner;
	}

	/**
	 * SMIL解析ライブラリの状態を更新します。
	 * @param key ノード名称
	 * @param value 属性パラメータ
	 * @param symbol isStartノードかどうかのフラグ
	 * @return 正常な処理が出来たかを返す
	 */
	int dispatch(final String key, final StringPair[] value, int symbol) {
		int ret = 0;

		// Without a current file, elements are not forwarded and 0 is returned.
		if (smil != null && currentPath != null) {
			ret = smil.updateElement(key, value, symbol);
		}
		return ret;
	}

	/**
	 * 全てのID属性の値にプレフィクスを付加する
	 * @param prefix id属性値に付加するプレフィクス
	 * @param value　置換前の配列
	 * @return StringPair[] 新たに生成された出力結果
	 */
	public static StringPair[] prefixIdValues(final String prefix, final StringPair[] value) {
		// Builds a new array of new pairs, leaving the input untouched; a null input returns null.
		StringPair[] newVal = null;
		if (value != null) {
			newVal = new StringPair[value.length];
			for (int i = 0; i < value.length; i++) {
				newVal[i] = new StringPair(value[i].getName(), value[i].getValue());
				String name = newVal[i].getName();
				if (name != null && name.equalsIgnoreCase("id")) {
					String v = newVal[i].getValue();
					if (v != null) {
						// Only pairs named "id" (any case) are changed: the new value is built
						// from the prefix, "#" and the old value, and a null value stays null.
						v = CommonUtils.concat3(prefix, "#", v);
					}
					newVal[i].setValue(v);
				}
			}
		}
		return newVal;
	}

	/**
	 * SMIL解析ライブラリの状態を更新します。
	 * @param attrs 属性データ 
	 * @param order 順序
	 * @param flag フラグ
	 * @return 正常な処理が出来たかを返す
	 */
	public int processSmil(final StringPair[] attrs, int order, boolean flag)
	{
		int mode = flag ? 1 : 0;
		int ret = 0;
		if (smil != null) {
			// 強制更新時は最上位ビットを立てる
			mode = (forceFlag) ? mode | 0x80000000 : mode;
			// Cleared even when no file is current, so one setFlag(true) affects at most the next
			// call.
			forceFlag = false;
			if (currentPath != null) {
				ret = smil.updateState(attrs, order, mode);
			}
		}
		return ret;
	}

	/**
	 * SMIL解析ライブラリの解析状態をリセットします。
	 */
	public void reset() {
	   if (smil == null) {
	       return;
	   }
	   smil.reset();
	}

	/**
	 * SMILを解析します。
	 * @param xml 解析対象の内容
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void parse(final String xml) throws IOException, XmlPullParserException {
	    if (smil == null) {
	        return;
	    }
        if (xmlParser == null) {
            // Created once and reused for every file this importer parses.
            xmlParser = new XmlEventParser(contentHandler);
        }
        xmlParser.parse(xml, "UTF-8");
	}

	/**
	 * SMIL解析ライブラリに解析対象のファイルパスを通知する
	 * @param provider 解析対象のプロバイダ
	 * @param path 解析対象のファイルパス
	 */
    public void startFile(ResourceSource provider, final String path)
    {
        if (smil == null) {
            return;
        }

        // Must be set before parsing, because dispatch ignores elements while currentPath is null.
        currentPath = path;
        forceFlag = false;

        if (currentPath != null) {

            // 状態を初期化
            smil.initialize();

            // ファイルを読み込む
            String smilDoc = null;

            // Read and parse errors are swallowed; currentPath stays set, so finishFile is still
            // needed afterward.
            try {
                smilDoc = FileUtils.readText(provider, path, "UTF-8");

                // parse
                parse(smilDoc);
            } catch (Exception e) {
            }
        }
    }

    /**
     * SMIL解析ライブラリの処理の状態の変更を通知するコールバックを設定します
     * @param f コールバック情報
     */
    public void setCallback(final IntPair f)
    {
        if (smil == null) {
            return;
        }
        smil.setCallback(f);
    }

    /**
     * SMIL解析ライブラリの強制更新フラグを設定を行います
     * @param flag 設定するフラグ
     */
    public void setFlag(boolean flag)
    {
        forceFlag = flag;
    }

    /**
     * SMIL解析結果を結合します
     * @param bookId bookId
     * @return 結合結果
     */
    public byte[] readBytes(int bookId)
    {
        if (smil == null) {
            return null;
        }
        byte[][] result = new byte[1][];
        // The library places its output in slot 0, which is returned as is and stays null if
        // nothing is written.
        smil.merge(result, bookId);
        return result[0];
    }

    /**
     * 最後のIDを更新する
     */
    public void updateLastId()
    {
        if (smil == null) {
            return;
        }
        int[] result = new int[1];
        smil.getLastId(result);
        // lastId stays -1 until this is first called.
        lastId = result[0];
    }

    /**
     * 変換完了後の処理を実施する
     */
    public void finishFile()
    {
        if (smil == null) {
            return;
        }
        if (currentPath != null) {
            // finish is called only for a started file, but currentPath is cleared in every case.
            smil.finish();
        }
        currentPath = null;
    }

    /**
     * 現在のパス名を取得する
     * @return　現在のパス名
     */
    public String getCurrentPath() {
    	return currentPath;
    }
    
    /**
     * 最後のIDを取得する
     * @return　最後のID
     */
    public int getLastId() {
        return lastId;
    }
    
    /**
     * オーディオファイル名の一覧を取得する
     * @return　オーディオファイル名の一覧を取得する
     */
    public Map getAudioNames() {
    	// Returns the live map, so changes made by callers affect later name numbering.
    	return audioNames;
    }
    
    /**
     * SMILの解析結果文字列を取得する
     * @return SMILの解析結果文字列
     */
    public String getText() {
    	if (smil == null) {
    		return null;
    	}
    	String[] result = new String[1];
    	// As in readBytes, the library writes into slot 0, which is returned directly.
    	smil.getText(result);
    	return result[0];
    }
    
}
