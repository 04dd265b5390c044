package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. バージョン情報構造体クラス.
 */
public class DifVersionInfo implements Serializable {
    /** シリアライズ対応. */
    private static final long serialVersionUID = 7019018564123492600L;

    /** バージョン. */
    private String _version = "";

    /** リリース日. */
    private String _releaseDate = "";

    /**
     * リリース日取得.
     *
     * @return リリース日
     */
    public String getReleaseDate() {
        return _releaseDate;
    }

    /**
     * バージョン取得.
     *
     * @return バージョン
     */
    public String getVersion() {
        return _version;
    }

    /**
     * リリース日設定.
     *
     * @param releasedate
     *            リリース日
     */
    public void setReleaseDate(String releasedate) {
        // A null argument is ignored and the previous value is kept. Other values are stored
        // trimmed, with no check on the date format.
        if (releasedate != null) {
            _releaseDate = releasedate.trim();
        }
    }

    /**
     * バージョン設定.
     *
     * @param version
     *            バージョン
     */
    public void setVersion(String version) {
        // A null argument is ignored. Other values are stored trimmed, and no format is checked.
        if (version != null) {
            _version = version.trim();
        }
    }

    /**
     * コンストラクター.
     *
     */
    public DifVersionInfo() {
        // Do Nothing.
    }
}
