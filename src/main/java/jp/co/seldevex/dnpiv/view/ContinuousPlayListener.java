package jp.co.seldevex.dnpiv.view;

/**
 * Asked to play the next sound when continuous play is on.
 */
public interface ContinuousPlayListener {
    void onPlayNext(String offset, String soundId);
}
