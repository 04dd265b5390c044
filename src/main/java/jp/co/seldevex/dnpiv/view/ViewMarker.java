/*
 * Empty marker interface; it declares no methods, so implementing it only tags a type.
 */
package jp.co.seldevex.dnpiv.view;

public interface ViewMarker {
}
