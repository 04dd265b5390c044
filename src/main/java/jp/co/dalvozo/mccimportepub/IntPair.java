package jp.co.dalvozo.mccimportepub;

/**
 * 2つの整数からなる整数のペアを保持する。
 *
 */
public class IntPair {
	/**
	 * 第1要素
	 */
	public int first = 0;
	/**
	 * 第2要素
	 */
	public int second = 0;

	/**
	 * IntPairの内容を2要素をもつ配列に変換します。
	 * @return 整数の配列
	 */
	public int[] toIntArray() {
		// Returns a new array on each call, with first at index 0 and second at index 1.
		return new int[] {first, second};
	}
}
