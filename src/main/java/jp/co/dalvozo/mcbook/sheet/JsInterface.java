/*
 * Registered with each page web view as the JavaScript object named android.
 */
package jp.co.dalvozo.mcbook.sheet;

public class JsInterface {
    public JsInterface(SheetWebLayout webLayout) {
    }
}
