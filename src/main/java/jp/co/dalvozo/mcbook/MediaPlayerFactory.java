/*
 * Chooses the sheet media player by platform level: MediaPlay on API 23 and above, MediaPlayLegacy
 * below. Each call creates a new player.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.os.Build;

import jp.co.dalvozo.mcbook.media.MediaPlay;
import jp.co.dalvozo.mcbook.media.MediaPlayLegacy;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;

public final class MediaPlayerFactory {
    public final SheetMediaPlayer createPlayer(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return new MediaPlay(context);
        } else {
            return new MediaPlayLegacy(context);
        }
    }
}
