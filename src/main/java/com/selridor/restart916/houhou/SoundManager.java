/*
 * Plays a sound resource after the SOUND setting has been read in the background. It plays only if
 * the setting is not OFF and the ringer is in normal mode, so silent and vibrate modes stay quiet.
 */
package com.selridor.restart916.houhou;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundManager {

    // 사운드 설정이 꺼져 있지 않고 벨소리 모드가 일반일 때만 재생
    static void playSound(final Context context, final int soundResId) {
        ConfigManager.instance().getConfigInBackground(ConfigKey.SOUND.getKeyValue(), new ConfigManager.OnGetConfigFinishListener() {
            @Override
            public void done(String value) {

                // A missing (null) setting counts as on; the empty branch is the OFF case.
                if( value != null && value.equals( ConfigKey.OFF.getKeyValue() ) ){

                }else{
                    AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

                    int ringerMode = mAudioManager.getRingerMode();

                    if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
                        MediaPlayer player;

                        // Each call makes a new player, which releases itself when playback
                        // completes.
                        player = MediaPlayer.create(context, soundResId);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        });
                        player.start();
                    }
                }

            }
        });
    }

}
