/*
 * Holds one mutable string value, null until set.
 */
package jp.co.dalvozo.epub;

public class StringHolder {

    public String value = null;
}
