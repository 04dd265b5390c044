package jp.co.seldevex.dnpiv.view;

import android.content.Intent;

/**
 * Requests from the player to its host: intents, URLs, progress and actions.
 */
public interface PlayerCallbacks {
    void onIntentRequested(Intent intent);

    void onUrlSelected(String url);

    void onPlaybackUpdate(boolean completed, int frames, boolean flag);

    void onPrimaryAction();

    void onSecondaryAction();
}
