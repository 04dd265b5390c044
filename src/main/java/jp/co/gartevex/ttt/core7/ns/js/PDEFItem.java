/*
 * Describes one definition by its ID, its definition, head and tail chunks, the part and page
 * where head and tail were declared, and an inclusive offset range.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import jp.co.gartevex.ttt.core7.ns.zChunk;

public class PDEFItem {
	 public zChunk defChunk = new zChunk();
	 public zChunk headChunk = new zChunk();
	 public zChunk tailChunk = new zChunk();
	 public int headDeclaredPart = -1;
	 public int headDeclaredPage = -1;
	 public int tailDeclaredPart = -1;
	 public int tailDeclaredPage = -1;
	 public int ID = -1;
	 public zChunk IDChunk = new zChunk();
	 public int headDelay = 0;
	 public int tailDelay = 0;

	 public int headOffset = -1;
	 public int tailOffset = -1;
	 public int inHolderIndex = -1;

	// その定義が何ページのあいだ影響があるか
	 public int startPgeInPart = -1;
	 public int endPageInPart = -1;

	/**
	 * Both ends count: with headOffset 10 and tailOffset 20, offsets 10 and 20 both match. With
	 * the defaults of -1, only -1 matches.
	 */
	public boolean isAffectedOffset(int offset){
		if(headOffset <= offset && offset <= tailOffset){
			return true;
		}
		return false;
	}
}
