/*
 * Two constants, LeftCloseType and RightCloseType, with no fields or behavior.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

enum CloseType {
	LeftCloseType,
	RightCloseType
}
