/*
 * Viewer state that getBookReedSequence copies from BSFace; BSSyncManager reads it for gating,
 * content type and percent math.
 */
package jp.co.telteno.android.dnpstream.syncaccessor;

class ContentsProperty {
	final BSSyncManager owner;
	boolean isDisableMove = false;			// ページ移動無効設定
	int fileMax = 0;						// 総コマ数
	int viewerMode = 0;						// ビューワーモード
	boolean isSmartPhone = false;			// スマートフォン判定フラグ
	
	ContentsProperty(BSSyncManager newOwner){
		this.owner = newOwner;
	}
}
