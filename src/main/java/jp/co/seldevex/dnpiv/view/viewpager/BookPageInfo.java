/*
 * Holds one pager slot: either a single page or a two-page spread. Each page has a structure
 * record and, optionally, page metadata. The class answers which of those pages an offset, chapter
 * number or progress percent refers to. A slot counts as a spread only when both structures are
 * non-null, and hasTwoPages gates most of the methods. Several answers depend on the book's
 * bind-position value and on the device orientation. A value of 1 makes the second page the bind
 * side for offsets and previous-page checks, while the chapter getters use the reverse choice.
 * Page metas start null and are filled in later by setPageMetas. Until then, the percent getters
 * return 0.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import app.db.util.AppUtils;
import app.view.ViewSettings;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

/**
 * 個別ページ情報クラス
 * <p>
 * 単ページまたは見開きの２ページ分のページ情報を保持する
 */
public class BookPageInfo {

    /**
     * 書籍情報
     */
    private DifBookMeta bookMeta = null;

    /**
     * 基本構造のページ情報1
     */
    private DifPageStructureInfo firstStructure = null;

    /**
     * 基本構造のページ情報2
     */
    private DifPageStructureInfo secondStructure = null;

    /**
     * ページメタ情報1
     */
    private DifPageMeta firstMeta = null;

    /**
     * ページメタ情報2
     */
    private DifPageMeta secondMeta = null;

    /**
     * コンストラクタ
     *
     * @param bookMeta        書籍情報
     * @param firstStructure  最初のページ情報
     * @param secondStructure 次のページ情報
     */
    public BookPageInfo(@NonNull final DifBookMeta bookMeta, final DifPageStructureInfo firstStructure, final DifPageStructureInfo secondStructure) {

        this.bookMeta = bookMeta;
        this.firstStructure = firstStructure;
        this.secondStructure = secondStructure;
        // Metadata is always cleared here. The percent getters return 0 until setPageMetas
        // supplies it.
        this.firstMeta = this.secondMeta = null;
    }

    /**
     * 1ページ目を表示対象とするか判定する
     *
     * @param context               コンテキスト
     * @param isInitialDisplayFirst 縦表示時の指示 true:１ページ目 false:２ページ目
     * @return 1ページ目を表示対象とする場合はtrue
     */
    public boolean shouldShowFirst(@NonNull final Context context, final boolean isInitialDisplayFirst) {

        // 見開きと単ページで切り分け
        if (!hasTwoPages()) {
            // 単ページは１ページだけなので、そのまま
            return true;
        }

        // 見開きの縦表示は指示に従う
        if (ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the caller's flag alone picks which page of a spread is shown.
            return isInitialDisplayFirst;
        }

        // 横表示は２ページ目の状態で判定する
        if (!PageLinkUtils.isBlankPage(secondStructure)) {
            // In landscape, the second page is shown unless PageLinkUtils reports it blank. A
            // blank second page falls back to the first.
            return false;
        }

        return true;
    }

    /**
     * 指定オフセットがこのページ情報に含まれるかチェックする
     *
     * @param offset 存在をチェックするオフセット
     * @return 存在フラグ
     */
    public boolean isOffsetVisible(@NonNull final String offset) {

        // 見開きの場合と単ページの場合で分ける
        if (hasTwoPages()) {
            // Both pages of a spread are checked, and a match on either makes the offset visible.
            // Matching ignores case.
            boolean visible = false;

            if (AppUtils.equalsIgnoreCaseSafe(this.firstStructure.getOffset(), offset)) {
                visible = true;
            }

            if (AppUtils.equalsIgnoreCaseSafe(this.secondStructure.getOffset(), offset)) {
                visible = true;
            }

            return visible;
        }

        // 単ページの場合、指定ページとの比較で
        return AppUtils.equalsIgnoreCaseSafe(this.firstStructure.getOffset(), offset);
    }

    /**
     * 指定オフセットが１ページ目か判定する
     * <p>
     * 単ページの場合は常にtrue
     *
     * @param offset 概要
     * @return true:該当 false:非該当
     */
    public boolean isOffsetNotAfter(@NonNull final String offset) {
        if (!hasTwoPages()) {
            return true;
        }

        // For a spread this is true only for the first page's offset. The second page's offset, or
        // any other offset, gives false.
        return AppUtils.equalsIgnoreCaseSafe(offset, this.firstStructure.getOffset());
    }

    /**
     * リンク種別を調べる
     *
     * @param offset 概要
     * @return 判定結果 true:リンクあり false:リンクなし
     */
    public boolean isLinkTypeAt(@NonNull final String offset) {

        // リンクタイプを調べる
        if (hasTwoPages()) {

            // 一致する概要に同期
            if (AppUtils.equalsIgnoreCaseSafe(offset, this.firstStructure.getOffset())) {
                // Link type 2 counts as a link. Any offset that does not match the first page is
                // judged by the second page, even if it matches neither page.
                return this.firstStructure.getLinkType() == 2;
            }

            return this.secondStructure.getLinkType() == 2;
        }

        // 見開きではない単ページの判定
        return this.firstStructure.getLinkType() == 2;
    }

    /**
     * 指定側のページの概要を返す
     *
     * @param userPosition true:１ページ目 false:見開き時は２ページ目
     * @return 概要
     */
    public String getOffsetForSide(final boolean userPosition) {

        // Starts from the first page. The second page replaces it only for a spread with
        // userPosition false.
        String offset = this.firstStructure.getOffset();

        if (hasTwoPages()) {
            if (!userPosition) {
                offset = this.secondStructure.getOffset();
            }
        }

        return offset;
    }

    /**
     * ２ページ目のページ情報を返す
     *
     * @return ２ページ情報
     */
    public DifPageStructureInfo getSecondStructure() {
        return this.secondStructure;
    }

    /**
     * １ページ目のページ情報を返す
     *
     * @return ページ情報
     */
    public DifPageStructureInfo getFirstStructure() {
        return this.firstStructure;
    }

    /**
     * 綴じ方向に応じたページの概要を返す
     *
     * @return 概要フラグメント文字列
     */
    public String getOffsetForBind() {
        String bindOffset = this.firstStructure.getOffset();
        // A bind value of 1 selects the second page of a spread. For example, a spread with bind 1
        // returns the second offset, and a single page always returns the first.
        if (this.hasTwoPages() && this.bookMeta.getBindPosition().getValue() == 1) {
            bindOffset = this.secondStructure.getOffset();
        }
        return bindOffset;
    }

    /**
     * ２ページあるかどうか
     *
     * @return ２ページ情報の有無を示す
     */
    public boolean hasTwoPages() {
        // A slot with only a first structure counts as a single page.
        return this.firstStructure != null && this.secondStructure != null;
    }

    /**
     * ページメタ情報を設定する
     */
    public void setPageMetas(final DifPageMeta firstMeta, final DifPageMeta secondMeta) {
        this.firstMeta = firstMeta;
        this.secondMeta = secondMeta;
    }

    /**
     * 背景色
     *
     * @return 色
     */
    public String getBackgroundColor() {
        return this.bookMeta.getBackGroundColor();
    }

    /**
     * 余白背景色を取得
     *
     * @return 色
     */
    public String getBlankColor() {
        return this.bookMeta.getBlankColor();
    }

    /**
     * 綴じ方向に応じた章番号を返す
     *
     * @return 章番号
     */
    public int getBindChapterNum() {

        // ページ情報
        DifPageStructureInfo info = this.firstStructure;
        // This is the opposite choice from getOffsetForBind. Here, any bind value other than 1
        // picks the second page, and bind 1 keeps the first.
        if (this.hasTwoPages() && this.bookMeta.getBindPosition().getValue() != 1) {
            info = this.secondStructure;
        }

        return info.getChapterNum();
    }

    /**
     * 綴じ方向に応じた反対側の章番号を返す
     *
     * @return 章番号
     */
    public int getOtherChapterNum() {

        // ページ情報
        DifPageStructureInfo info = this.firstStructure;
        // This uses the same page choice as getOffsetForBind, so it gives the chapter on the other
        // side from getBindChapterNum.
        if (this.hasTwoPages() && this.bookMeta.getBindPosition().getValue() == 1) {
            info = this.secondStructure;
        }

        return info.getChapterNum();
    }

    /**
     * 横向きの見開き表示時、指定オフセットと対になるページの概要を返す
     *
     * @param context コンテキスト
     * @param offset  概要
     * @return 対になるページの概要、該当しない場合は空文字
     */
    public String getSpreadOffset(@NonNull final Context context, @NonNull final String offset) {

        String inverseOffset = "";
        // The result is empty unless the slot is a spread shown in landscape. In that case the
        // partner page is returned: the first page's offset gives the second, and any other offset
        // gives the first.
        if (this.hasTwoPages() && ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            DifPageStructureInfo info = this.firstStructure;
            if (AppUtils.equalsIgnoreCaseSafe(this.firstStructure.getOffset(), offset)) {
                info = this.secondStructure;
            }
            inverseOffset = info.getOffset();
        }

        return inverseOffset;
    }

    /**
     * 表示対象ページの概要を返す
     *
     * @return 概要
     */
    public String getDisplayOffset(@NonNull final Context context, final boolean isLeft) {
        // isLeft is passed as the portrait instruction to shouldShowFirst. A single page always
        // yields the first offset.
        return this.shouldShowFirst(context, isLeft) ? this.firstStructure.getOffset() : this.secondStructure.getOffset();
    }

    /**
     * 表示対象ページの割合を返す
     *
     * @param context    コンテキスト
     * @param isInitPage 縦表示時の指示
     * @return 割合
     */
    public int getPercentForDisplay(@NonNull final Context context, final boolean isInitPage) {

        // 割合確認
        if (this.firstMeta != null || this.secondMeta != null) {
            // The page is chosen through shouldShowFirst, so orientation matters here.
            // getPagePercent uses the flag directly instead.
            DifPageMeta info = this.shouldShowFirst(context, isInitPage) ? this.firstMeta : this.secondMeta;
            if (info == null || info.getPageList().size() == 0) {
                // A missing meta for the chosen side, or an empty page list, gives 0. Otherwise
                // the first list entry's percent is used.
                return 0;
            }
            return info.getPageList().get(0).getPercent();
        }

        return 0;
    }

    /**
     * 指定側のページの割合を返す
     *
     * @param isInitPage true:１ページ目 false:見開き時は２ページ目
     * @return ページ割合
     */
    public int getPagePercent(final boolean isInitPage) {
        // 割合
        int percent = 0;

        // メタ取得済かどうか
        if (this.firstMeta == null && this.secondMeta == null) {
            return percent;
        }

        // 左右の割合を確認
        DifPageMeta targetData = this.firstMeta;
        // The flag only matters for a spread. A single page always reads firstMeta.
        if (this.hasTwoPages() && !isInitPage) {
            targetData = this.secondMeta;
        }

        // 割合調査
        if (targetData == null) {
            return percent;
        }

        // ページ確認
        if (targetData.getPageList().size() == 0) {
            return percent;
        }

        return targetData.getPageList().get(0).getPercent();
    }

    /**
     * 綴じ方向に応じたページの前ページ情報を調べる
     *
     * @return 前ページの概要が空であればtrue
     */
    public boolean hasPrevPage() {

        // 認識するページ結果
        DifPageStructureInfo info = null;
        // The same bind-side page as getOffsetForBind is examined.
        if (this.hasTwoPages() && this.bookMeta.getBindPosition().getValue() == 1) {
            info = this.secondStructure;
        } else {
            info = this.firstStructure;
        }

        // 調査
        if (info == null) {
            // A missing structure for that side gives false.
            return false;
        }

        // 存在チェック
        final String prevOffset = info.getPrevPage();
        // True when the chosen page's previous-page offset is blank by AppUtils.isBlank.
        return AppUtils.isBlank(prevOffset);
    }
}
