package jp.co.seldevex.dnpiv.view;

/**
 * Receives the key and value of a selected pair.
 */
public interface PairSelectedListener {
    void onPairSelected(String key, String value);
}
