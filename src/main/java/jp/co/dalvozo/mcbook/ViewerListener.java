/*
 * Adds no methods to IViewer; implementers carry only IViewer's contract.
 */
package jp.co.dalvozo.mcbook;

public interface ViewerListener extends IViewer {
}
