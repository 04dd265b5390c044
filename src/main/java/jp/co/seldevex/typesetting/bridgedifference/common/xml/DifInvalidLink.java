/*
 * Adds no fields or behavior to DifBaseLink; only its type sets it apart.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifInvalidLink extends DifBaseLink {

	public DifInvalidLink() {
	}
}
