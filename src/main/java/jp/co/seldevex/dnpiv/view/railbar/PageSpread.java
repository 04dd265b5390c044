/*
 * Describes one rail entry: the book's meta data, up to two pages (the first shown on the left,
 * the second on the right) and whether the entry is a two-page spread. The adapter reads it when
 * binding a row. It also asks it whether a given offset belongs to it, whether it may be drawn as
 * a spread in the current orientation, and whether its pages have a blank previous-page value.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.content.Context;
import android.content.res.Configuration;

import app.db.util.AppUtils;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;

/**
 * 見開き状態を表すクラス<br>
 *
 */
public class PageSpread {
    private DifBookMeta bookMeta;  // メタ情報
    private DifPageStructureInfo firstPage;  // 左
    private DifPageStructureInfo secondPage;  // 右
    private boolean spread;  // 見開き状態

    /**
     * Either page may be null for a one-page entry. bookMeta must be non-null for getBlankColor
     * and for the adapter's bind-position checks.
     */
    public PageSpread(DifBookMeta bookMeta, DifPageStructureInfo firstPage, DifPageStructureInfo secondPage, boolean spread) {
        this.bookMeta = null;
        this.firstPage = new DifPageStructureInfo();
        this.secondPage = new DifPageStructureInfo();
        this.spread = false;

        this.bookMeta = bookMeta;
        this.firstPage = firstPage;
        this.secondPage = secondPage;
        this.spread = spread;
    }

    public String getBlankColor() {
        return bookMeta.getBlankColor();
    }
    
    /**
     * Matches the offset against either page's offset, ignoring case. Null pages are skipped, so
     * an entry with no pages matches nothing.
     */
    public boolean containsOffset(String offset) {
        if (firstPage != null
                && AppUtils.equalsIgnoreCaseSafe(offset, firstPage.getOffset())) {
            return true;
        }
        if (secondPage != null
                && AppUtils.equalsIgnoreCaseSafe(offset, secondPage.getOffset())) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: spread mode from PageLinkUtils, then both pages present, then
     * orientation. Landscape always allows a spread. Portrait refuses it when either page is a
     * white page or has link type 2.
     */
    public boolean isSpreadAllowed(Context context) {
        if (!PageLinkUtils.isSpreadMode(context)) {
            return false;
        }
        if ((firstPage == null) || (secondPage == null)) {
            // どちらかがnullのときは見開き処理ができない
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦向き
            // 白紙ページ、ハイパーリンクページを見開きで表現しない
            if (PageLinkUtils.isWhitePage(firstPage)
                    || PageLinkUtils.isWhitePage(secondPage)
                    || (firstPage.getLinkType() == 2)
                    || (secondPage.getLinkType() == 2)) {
                return false;
            } else {
                return true;
            }
        } else {
            // 横向き
            return true;
        }
    }

    public DifBookMeta getBookMeta() {
        return bookMeta;
    }

    public DifPageStructureInfo getFirstPage() {
        return firstPage;
    }

    public DifPageStructureInfo getSecondPage() {
        return secondPage;
    }

    public boolean isSpread() {
        return spread;
    }

    /**
     * True when either present page's previous-page value is blank, as AppUtils.isBlank judges it.
     * False when both pages are null. The adapter shows a gray separator only when this is false.
     */
    public boolean hasPrevPage() {
        if ((firstPage != null) && AppUtils.isBlank(firstPage.getPrevPage())) {
            return true;
        }
        if ((secondPage != null) && AppUtils.isBlank(secondPage.getPrevPage())) {
            return true;
        }
        return false;
    }
}
