package jp.co.dalvozo.mcbook.speech;

/**
 * Supplies text and page positions to SpeakTask. findSentenceEnd stores the sentence end in
 * currentPosition[1], which is the only slot SpeakTask reads; getText is always given null for
 * currentPosition.
 */
public interface TextSource {
	/**
	 * 読み上げ対象となる文字列を取得。
	 *
	 * @param position
	 *            開始位置
	 * @param limitPosition
	 *            終了位置
	 * @param isFirst
	 *            最初の取得か否か
	 * @param currentPosition
	 *            位置の格納先
	 * @return 読み上げ対象の文字列
	 */
	String getText(int position, int limitPosition, boolean isFirst, int[] currentPosition);

	/**
	 * 指定したポジションに対応するページのインデックスを取得。
	 *
	 * @param currentPosition
	 *            指定したポジション
	 * @return index ページのインデックス.
	 */
	int getPageIndex(int currentPosition);

	/**
	 * 最初の文の最後のポジションを取得。
	 *
	 * @param separator
	 *            文の区切り文字
	 * @param startPosition
	 *            検索開始位置
	 * @param currentPosition
	 *            位置の格納先
	 * @return 次の文の開始位置
	 */
	int findSentenceEnd(String separator, int startPosition, int[] currentPosition);

	/**
	 * ページのポジションを取得。
	 *
	 * @param page
	 *            ページのインデックス
	 * @return ページのポジション
	 */
	int getPagePosition(int page);

}
