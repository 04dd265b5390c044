package app.diff.marker;

/**
 * ソート用コンパレータのコンストラクタ引数の型
 */
class SortTypeSwitchMap {
}
