package jp.co.dalvozo.mcbook.source;

import jp.co.dalvozo.mcbook.MeClEngine;

/**
 * 書籍情報供給インターフェース
 */
public interface BookProvider {

    /**
     * 書籍情報の取得
     * @return  書籍情報
     */
    public MeClEngine getBook();
}
