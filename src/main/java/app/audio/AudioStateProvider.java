/*
 * Reads the device's audio settings on an executor and returns them as one AudioState: the
 * submitted task queries the system audio service for mode, music activity, speakerphone, music
 * and voice-call volumes and ringer mode, then adds values from shared settings.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

public final class AudioStateProvider implements StateProvider<AudioState> {

    private final TaskExecutor executor;
    private final Context context;

    public AudioStateProvider(TaskExecutor executor, Context context) {
        this.executor = executor;
        this.context = context;
    }

    @Override
    public final AsyncResult<AudioState> getState() {
        // Values are read when the task runs, not when getState is called, so each call yields a
        // fresh snapshot.
        return this.executor.submit(() -> {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getMode();
            boolean musicActive = audioManager.isMusicActive();
            boolean speakerphoneOn = audioManager.isSpeakerphoneOn();
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int ringMode = audioManager.getRingerMode();
            int voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            float proximitySensor = services.Registry.settings().level();
            boolean enabled = services.Registry.settings().isEnabled();
            return new AudioState(mode, musicActive, speakerphoneOn, volume, ringMode, voiceCallVolume, proximitySensor, enabled);
        });
    }
}
