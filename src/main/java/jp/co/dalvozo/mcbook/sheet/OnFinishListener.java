/*
 * Callback that SeparationImageView fires once when its viewer is closed.
 */
package jp.co.dalvozo.mcbook.sheet;

public interface OnFinishListener
{
    void onFinish();
}
