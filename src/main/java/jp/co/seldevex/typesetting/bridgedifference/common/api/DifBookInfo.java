package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】
 * 美篇データ受渡し用書籍情報クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifBookInfo
{
    // 書籍タイトル
    private String _title = "";
    // 書籍タイトル(カナ)
    private String _titleKana = "";
    // データ作成者名
    private String _displayAuthor = "";
    // 出版社名
    private String _publisher = "";
    // コンテンツデータのフォーマット(1：日本語(横書き)(縦書き) 2：日本語(縦書き) 3：英語(横書き)）
    private int _contentFormat = 1;
    // 表紙画像フォーマット(0:コンテンツデータ内の最初のイメージを使用する　1:コンテンツデータ内にある特定のイメージを使用する)
    private int _coverImageFormat = 0;

    /**
     * コンストラクタ
     */
    public DifBookInfo() {
        super();
    }

    /**
     * コンテンツデータのフォーマットを取得する。<br>
     * @return コンテンツデータのフォーマット
     */
    public int getContentFormat() {
        // Defaults to 1 when never set; the setter stores any int without checking it against the
        // 1 to 3 codes.
        return _contentFormat;
    }

    /**
     * 表紙画像フォーマットを取得する。<br>
     * @return 表紙画像フォーマット
     */
    public int getCoverImageFormat() {
        // Defaults to 0, the code that uses the first image in the content data as the cover.
        return _coverImageFormat;
    }

    /**
     * データ作成者名を取得する。<br>
     * @return データ作成者名
     */
    public String getDisplayAuthor() {
        // All string fields start as an empty string, not null.
        return _displayAuthor;
    }

    /**
     * 出版社名を取得する。<br>
     * @return 出版社名
     */
    public String getPublisher() {
        return _publisher;
    }

    /**
     * 書籍タイトルを取得する。<br>
     * @return 書籍タイトル
     */
    public String getTitle() {
        return _title;
    }

    /**
     * 書籍タイトル(カナ)を取得する。<br>
     * @return 書籍タイトル(カナ)
     */
    public String getTitleKana() {
        return _titleKana;
    }

    /**
     * コンテンツデータのフォーマットを設定する。<br>
     * @param contentFormat  コンテンツデータのフォーマット
     */
    public void setContentFormat(int contentFormat) {
        // Stored as given; nothing here rejects codes outside 1 to 3.
        _contentFormat = contentFormat;
    }
    
    /**
     * 表紙画像フォーマットを設定する。<br>
     * @param coverImageFormat  表紙画像フォーマット
     */
    public void setCoverImageFormat(int coverImageFormat) {
        _coverImageFormat = coverImageFormat;
    }
    
    /**
     * データ作成者名を設定する。<br>
     * @param displayAuthor  データ作成者名
     */
    public void setDisplayAuthor(String displayAuthor) {
        // The string setters store the value as given, with no trim and no null check, so a getter
        // may later return null.
        _displayAuthor = displayAuthor;
    }
    
    /**
     * 出版社名を設定する。<br>
     * @param publisher  出版社名
     */
    public void setPublisher(String publisher) {
        _publisher = publisher;
    }
    
    /**
     * 書籍タイトルを設定する。<br>
     * @param title  書籍タイトル
     */
    public void setTitle(String title) {
        _title = title;
    }
    
    /**
     * 書籍タイトル(カナ)を設定する。<br>
     * @param titleKana  書籍タイトル(カナ)
     */
    public void setTitleKana(String titleKana) {
        _titleKana = titleKana;
    }
}
