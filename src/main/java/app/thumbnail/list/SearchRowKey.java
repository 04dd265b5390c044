/*
 * Carries no state; SearchResultAdapter passes null where one is expected.
 */
package app.thumbnail.list;

// SearchRowHolder生成時の引数用クラス
class SearchRowKey {	
	SearchRowKey() {	
	}
}
