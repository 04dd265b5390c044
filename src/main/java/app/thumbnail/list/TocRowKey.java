/*
 * Carries no state; TocAdapter passes null where one is expected.
 */
package app.thumbnail.list;

// TocRowHolder生成時の引数用クラス
class TocRowKey {	
	TocRowKey() {	
	}
}
