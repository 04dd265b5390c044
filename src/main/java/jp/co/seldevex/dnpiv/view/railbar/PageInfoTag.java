/*
 * Wraps one page's structure info so it can be set as a view tag; pageInfo starts null.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;

/** ViewTagにセットするPageStructureInfoのコンテナクラス */
class PageInfoTag {
    DifPageStructureInfo pageInfo;

    PageInfoTag() {
        pageInfo = null;
    }
}
