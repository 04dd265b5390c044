package jp.co.dalvozo.mccimportepub;

/**
 * 2つの文字列からなる文字列のペアを保持する。
 *
 */
public class StringPair {
      private String name;
	  private String value;

	  /**
	   * ペアとなる2つの文字列を用いて初期化する。
	   *
	   * @param name 第1の文字列
	   * @param value 第2の文字列
	   */
	  public StringPair(String name, String value) {
		  setName(name);
		  setValue(value);
	  }

	  /**
	   * {@link StringPair} の配列を 1 次元の文字列の配列に変換する。
	   *
	   * 指定された配列の要素である {@link StringPair} の個数の 2 倍の長さの
	   * 1 次元の文字列の配列が構築される。その際、指定された配列の順に、指定された配列の要素である {@link StringPair}
	   * 自身が保持する 2 つの文字列を順に配置する。
	   *
	   * @param pairs 1次元の文字列に変換する {@link StringPair} の配列
	   * @return 指定された{@link StringPair}からなる配列を変換し直した
	   *   1次元の文字列の配列。pairs が null の場合は null
	   */
	  public static String[] flatten(StringPair[] pairs) {
		  if (pairs != null) {
			  // For example, pairs (a,b) and (c,d) give [a, b, c, d]. An empty array gives an
			  // empty array. A null element throws NullPointerException, while a null name or
			  // value is copied as null.
			  String[] flattened = new String[2 * pairs.length];

			  for (int i = 0; i < pairs.length; ++i) {
				  flattened[2 * i] = pairs[i].getName();
				  flattened[2 * i + 1] = pairs[i].getValue();
			  }

			  return flattened;
		  }
		  return null;
	  }

	  public String getName() {
		  return name;
	  }

	  public void setName(String name) {
		  this.name = name;
	  }

	  public String getValue() {
		  return value;
	  }

	  public void setValue(String value) {
		  this.value = value;
	  }

	  public String toString() {
		  // Null fields print as the text null.
		  return new StringBuilder().append("[")
		   	  	  .append(name).append(", ")
		          .append(value).append("]").toString();
	  }
}
