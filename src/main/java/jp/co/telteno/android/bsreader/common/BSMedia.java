/*
 * Plays sound data handed over as a byte array and drives the device vibrator for one reader
 * canvas. setupSound picks a play mode from the data's leading bytes, writes the bytes to an
 * app-private file and prepares a MediaPlayer on that file. startSound, pauseSound, stopSound and
 * closeSound then act on the player only while the mode is one of the three MEDIAMODE values. The
 * volume, vibration and backlight settings are static, so reflectSetting sets them once for every
 * instance.
 */
package jp.co.telteno.android.bsreader.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.OutputStream;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.setting.BSSetting;

/**
 * メディアメインクラス
 */
public class BSMedia {
    private static final String MEDIAFILE_BASE = "/data/data/";
    private static final String MEDIAFILE_DIR = "/files/";

    /**
     * Each header constant is compared with the first four bytes of the data as BSLib.getInt reads
     * them; the two MP3 tag constants are compared with 24-bit reads.
     */
    private static final int SMAFBIN_HEAD = 0x444D4D4D;
    private static final int MIDIBIN_HEAD = 0x6468544D;
    private static final int WAVEBIN_HEAD = 0x46464952;
    /**
     * The mode value only chooses a switch branch, and all three modes are handled alike. MIDI
     * data is also stored as MEDIAMODE_AAC. A mode of 0 makes every player method do nothing.
     */
    private static final int MEDIAMODE_WAV = 1;
    private static final int MEDIAMODE_AAC = 3;
    private static final int MEDIAMODE_MP3 = 4;

    private static final int MP3ID3v2BIN_HEAD = 0x334449;
    private static final int MP3ID3v1BIN_HEAD = 0x474154;

    /**
     * Percent volumes indexed by m_nSoundVolume, so that index must lie between 0 and 3; index 0
     * means sound is off.
     */
    private static final int SNDVOL_TBL[] = {0, 20, 50, 100};
    private static int m_nSoundVolume;
    private static boolean m_fDisenableVibration;
    private static boolean m_fDisenableBacklight;

    private Activity m_parent = null;
    private AbstractBSCanvas m_canvas = null;

    MediaPlayer m_player = null;
    private int m_nPlayermode;
    int m_nPlayloop;

    /**
     * Set true when the player has been stopped and reset, and false while it is meant to play;
     * isPlayerNull and isReleasePlayer both return it.
     */
    boolean m_fReleasePlayer = true;


    private Vibrator m_vibrator = null;

    public BSMedia(AbstractBSCanvas canvas) {
        m_canvas = canvas;
        m_parent = (Activity)canvas.getContext();
    }

    /**
     * リスナー
     */
    private void CompletionListener() {
        // The listener receives this instance, so completion handling can reach the loop count and
        // the player.
        m_player.setOnCompletionListener(new MediaCompletionListener(this));
    }

    /**
     * 音を閉じる
     */
    final void closeSound() {
        // Clearing the loop count first means any later completion callback sees no loops left.
        // The release flag ends true only if a player existed in an active mode, and stop or reset
        // failures are ignored.
        m_nPlayloop = 0;
        m_fReleasePlayer = false;

        switch (m_nPlayermode) {
        case MEDIAMODE_WAV:
        case MEDIAMODE_AAC:
        case MEDIAMODE_MP3:
            {
                if (m_player != null) {
                    m_fReleasePlayer = true;
                    try {
                        m_player.stop();
                        m_player.reset();
                    } catch (Exception e) { }
                }
            }
        }
    }

    /**
     * 設定の適用
     * @param context
     */
    public static void reflectSetting(Context context) {
        // Writes the statics shared by every BSMedia. The sound setting defaults to the third list
        // entry, and the two switches default to enabled, which leaves the stored "Disenable"
        // flags false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String listValue = null;

        String volumeKeys[] = BSSetting.getSoundSettingValues(context.getResources());
        listValue = sp.getString("sound_setting", volumeKeys[2]);
        m_nSoundVolume = BSSetting.getValueOfList(listValue, volumeKeys);

        m_fDisenableVibration = !sp.getBoolean("vibration_setting", true);
        m_fDisenableBacklight = !sp.getBoolean("backlight_setting", true);
    }

    public int getPlayloop() {
        return m_nPlayloop;
    }

    public boolean isBacklightEnable() {
        return !m_fDisenableBacklight;
    }

    public boolean isPlayerNull() {
        return m_fReleasePlayer;
    }

    public boolean isReleasePlayer() {
        return m_fReleasePlayer;
    }

    public boolean isSoundEnable() {
        return m_nSoundVolume != 0;
    }

    public boolean isVibrationEnable() {
        return !m_fDisenableVibration;
    }

    /**
     * 一時停止
     */
    public void pauseSound() {
        switch (m_nPlayermode) {
        case MEDIAMODE_WAV:
        case MEDIAMODE_AAC:
        case MEDIAMODE_MP3:
            {
                if (m_player != null) {
                    try {
                        m_player.pause();
                    } catch (Exception e) {
                        closeSound();
                    }
                }
            }
            break;
        }
    }

    /**
     * 音量設定
     */
    public void setSoundVolume() {
        // Worked example: index 2 gives 50, so both channels get 0.5. At index 0 it returns before
        // touching the player, which keeps whatever volume it had.
        float volume = SNDVOL_TBL[m_nSoundVolume];
        if (volume == 0) {
            return;
        }
        switch (m_nPlayermode) {
        case MEDIAMODE_WAV:
        case MEDIAMODE_AAC:
        case MEDIAMODE_MP3:
            {
                if (m_player != null) {
                    volume /= 100;
                    try {
                        m_player.setVolume(volume, volume);
                    } catch (Exception e) { }
                }
            }
            break;
        }
    }

    /**
     * 音の設定
     * @param data
     * @param play_loop
     * @param mp4
     * @return
     */
    public boolean setupSound(byte[] data, int play_loop, boolean mp4) {
        // Any earlier sound is stopped first, so a rejected call still leaves nothing playing.
        stopSound();

        if (play_loop == 0 || data == null) {
            return false;
        }

        // The caller's mp4 flag skips header checks; without it, data under 4 bytes cannot be
        // classified and is refused.
        m_nPlayermode = 0;
        String filename = "audio.mp3";
        if (mp4) {
            m_nPlayermode = MEDIAMODE_WAV;
            filename = "audio.mp4";
        } else if (data.length < 4) {
            return false;
        } else {
            int binhead = BSLib.getInt(data, 0);
            if (binhead == WAVEBIN_HEAD) {
                //WAVEは再生可能とする
                m_nPlayermode = MEDIAMODE_WAV;
                filename = "audio.wav";
            } else if (binhead == MIDIBIN_HEAD) {
                //MIDIは再生可能とする
                m_nPlayermode = MEDIAMODE_AAC;
                filename = "audio.mid";
            } else if (binhead == SMAFBIN_HEAD) {
                //SMAFは再生不可
                return false;
            } else {
                //MP3は再生可能とする
                if (data.length < 128) {
                    return false;
                }
                // Reads the 24 bits at the start of the last 128 bytes, which is why shorter data
                // was refused. If neither that tag nor the leading header bytes match, the data is
                // treated as MP4.
                int tag = BSLib.getInt24(data, data.length - 128);
                if ((binhead & 0xFFFFFF) == MP3ID3v2BIN_HEAD || tag == MP3ID3v1BIN_HEAD) {
                    m_nPlayermode = MEDIAMODE_MP3;
                } else {
                    m_nPlayermode = MEDIAMODE_AAC;
                    filename = "audio.mp4";
                }
            }
        }

        OutputStream fos = null;

        switch (m_nPlayermode) {
        case MEDIAMODE_WAV:
        case MEDIAMODE_AAC:
        case MEDIAMODE_MP3:
            {
                try {
                    // MODE_PRIVATE overwrites any earlier file of the same name, so each mode
                    // keeps at most one file on disk.
                    fos = m_parent.openFileOutput(filename, Context.MODE_PRIVATE);
                    fos.write(data, 0, data.length);
                    fos.close();
                } catch (Exception e) {
                    if (fos != null) {
                        try { fos.close(); } catch (Exception e1) { }
                    }
                    closeSound();
                    return false;
                }

                try {
                    // The path is built to point at the directory where openFileOutput wrote the
                    // file.
                    String path = MEDIAFILE_BASE + m_parent.getPackageName() + MEDIAFILE_DIR;
                    // An existing player is stopped and reset by closeSound, so setDataSource
                    // starts from a clean state.
                    if (m_player == null) {
                        m_player = new MediaPlayer();
                    } else {
                        closeSound();
                    }
                    m_player.setDataSource(path + filename);
                    m_player.prepare();
                    CompletionListener();

                    // The loop count is stored only after prepare succeeds; every failure goes
                    // through closeSound and returns false.
                    m_nPlayloop = play_loop;
                    return true;

                } catch (Exception e) { }
                closeSound();
            }
            break;
        }

        return false;
    }

    /**
     * 音声再生開始
     */
    public void startSound() {
        // 待機中の場合は実行しない
        if (m_canvas.isSuspending()) {
            return;
        }



        switch (m_nPlayermode) {
        case MEDIAMODE_WAV:
        case MEDIAMODE_AAC:
        case MEDIAMODE_MP3:
            {
                if (m_player != null) {
                    setSoundVolume();
                    m_fReleasePlayer = false;
                    try {
                        m_player.start();
                    } catch (Exception e) {
                        closeSound();
                    }
                }
            }
            break;
        }
    }

    /**
     * 振動開始
     * @param msec
     */
    public void startVibration(int msec) {
        // 待機中の場合は実行しない
        if (m_canvas.isSuspending()) {
            return;
        }

        // The service is kept in a field so stopVibration can cancel it. Nothing happens while the
        // canvas is suspending.
        m_vibrator = (Vibrator)m_parent.getSystemService(Context.VIBRATOR_SERVICE);
        m_vibrator.vibrate(msec);
        return;
    }

    /**
     * 音声再生停止
     */
    public void stopSound() {
        switch (m_nPlayermode) {
        case MEDIAMODE_WAV:
        case MEDIAMODE_AAC:
        case MEDIAMODE_MP3:
            {
                if (m_player != null) {
                    // A playing player is stopped and reset but keeps its loop count; in any other
                    // case closeSound also sets the count to zero.
                    if (m_player.isPlaying()) {
                        m_fReleasePlayer = true;
                        try {
                            m_player.stop();
                            m_player.reset();
                            return;
                        } catch (Exception e) { }
                    }
                }
                closeSound();
            }
            break;
        }
    }

    /**
     * 振動停止
     */
    public void stopVibration() {
        // Does nothing until startVibration has run at least once.
        if (m_vibrator != null) {
            m_vibrator.cancel();
        }
    }
}
