/*
 * Adds no members of its own, so every menu constant used here comes from BSMenuDef.
 */
package jp.co.telteno.android.comicsurfing.menu;

import jp.co.telteno.android.bsreader.common.BSMenuDef;

public interface MenuDef extends BSMenuDef {
}
