package jp.co.seldevex.typesetting.bridgedifference;

import jp.co.seldevex.typesetting.bridgedifference.depub.DfepubDifViewerV2;

/**
 * ビューワエンジンの保持クラス。プロセスで一つの DfepubDifViewerV2 を持ち、
 * ダウンロード処理 (書籍のオープン) とビューワ画面が同じインスタンスを使う。
 */
public class DifViewerManager {

    private static IDifViewer _v2Instance;

    private DifViewerManager() {
    }

    /**
     * クラス初期化。インスタンスが無ければ生成する。DIVF2 と EPUB2IV は同じエンジンで開くため
     * 形式による違いはない。オープン中の書籍を保つため、既存のインスタンスは作り直さない。
     *
     * @param format コンテンツ形式 (DIVF2, EPUB2IV)
     */
    public static synchronized void initV2(final String format) {
        if (_v2Instance == null) {
            _v2Instance = new DfepubDifViewerV2();
        }
    }

    /**
     * @return ビューワエンジン (未初期化なら初期化して返す)
     */
    public static synchronized IDifViewer getV2Instance() {
        initV2(null);
        return _v2Instance;
    }
}
