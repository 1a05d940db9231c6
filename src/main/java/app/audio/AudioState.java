/*
 * Immutable holder of eight audio readings, set once by the constructor and read through public
 * final fields.
 */
package app.audio;

/**
 * The audio values that AudioStateProvider reads, in the order it passes them.
 */
public final class AudioState {

    public final int mode;
    public final boolean musicActive;
    public final boolean speakerphoneOn;
    public final int volume;
    public final int ringMode;
    public final int voiceCallVolume;
    public final float proximitySensor;
    public final boolean enabled;

    /**
     * Parameters are positional and mix four ints with booleans and a float, so callers must keep
     * this order; two swapped ints still compile.
     */
    public AudioState(int mode, boolean musicActive, boolean speakerphoneOn, int volume,
            int ringMode, int voiceCallVolume, float proximitySensor, boolean enabled) {
        this.mode = mode;
        this.musicActive = musicActive;
        this.speakerphoneOn = speakerphoneOn;
        this.volume = volume;
        this.ringMode = ringMode;
        this.voiceCallVolume = voiceCallVolume;
        this.proximitySensor = proximitySensor;
        this.enabled = enabled;
    }
}
