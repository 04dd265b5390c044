/*
 * Supplies two raw-typed List values, a first one and a second one.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import java.util.List;

public interface PageListProvider {
    List getFirstList();
    List getSecondList();
}
