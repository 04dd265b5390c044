/*
 * Enumeration of three page directions: NONE, PREV and NEXT.
 */
package jp.co.seldevex.dnpiv.activity;

enum PageDirection {
    NONE, PREV, NEXT
}
