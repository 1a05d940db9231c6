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
        // All reads run as one task on the executor, so the caller gets an AsyncResult without
        // blocking; values are read in turn, not as one atomic snapshot.
        return this.executor.submit(() -> {
            // "audio" is Context.AUDIO_SERVICE, so this cast yields the AudioManager.
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            int mode = audioManager.getMode();
            boolean musicActive = audioManager.isMusicActive();
            boolean speakerphoneOn = audioManager.isSpeakerphoneOn();
            // Stream type 3 is AudioManager.STREAM_MUSIC.
            int volume = audioManager.getStreamVolume(3);
            int ringMode = audioManager.getRingerMode();
            // Stream type 0 is AudioManager.STREAM_VOICE_CALL.
            int voiceCallVolume = audioManager.getStreamVolume(0);
            float proximitySensor = services.Registry.settings().level();
            boolean enabled = services.Registry.settings().isEnabled();
            return new AudioState(mode, musicActive, speakerphoneOn, volume, ringMode, voiceCallVolume, proximitySensor, enabled);
        });
    }
}
