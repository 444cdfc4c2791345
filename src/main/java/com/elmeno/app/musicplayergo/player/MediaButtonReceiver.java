package com.elmeno.app.musicplayergo.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the media buttons of headsets and remotes, from the system or from the player's media
 * session, and hands each press to PlayerService as the action its onStartCommand handles. Only a
 * key's press counts, not its release. Other broadcasts are left to the service's own receiver.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (key == null || key.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String action;
        switch (key.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = "com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // A play key toggles only what is not playing.
                if (PlaybackController.getInstance().isPlaying()) {
                    return;
                }
                action = "com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // The service pauses on this action only when something plays.
                action = "com.elmeno.app.musicplayergo.player.UNPLUGGED_LITE";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "com.elmeno.app.musicplayergo.player.STOP_LITE";
                break;
            default:
                return;
        }
        context.startService(new Intent(context, PlayerService.class).setAction(action));
    }
}
