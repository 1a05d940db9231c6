/*
 * Sets distinct values on the Robolectric AudioManager and a Registry setting, then checks that
 * AudioStateProvider copies each one into the AudioState it yields. The executor defers each task
 * until get(), so the state is built on the test thread.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.Registry;

@RunWith(RobolectricTestRunner.class)
public class AudioStateProviderTest {

    @Test
    public void reportsAudioManagerStateWithRegistrySettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
        // Each stream gets a different volume, so a value read from the wrong stream fails its
        // assertion.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        // Music activity has no public setter, so it is set through the Robolectric shadow.
        shadowOf(audioManager).setIsMusicActive(true);
        // Registry is static, so this setting stays in place for later tests in the same process.
        Registry.register(new Registry.Settings(0.5f, true));
        // Runs each task when its result is asked for.
        TaskExecutor executor = new TaskExecutor() {
            @Override
            public <T> AsyncResult<T> submit(Callable<T> task) {
                return task::call;
            }
        };

        AudioState state = new AudioStateProvider(executor, context).getState().get();

        assertEquals(AudioManager.MODE_IN_CALL, state.mode);
        assertTrue(state.musicActive);
        assertTrue(state.speakerphoneOn);
        assertEquals(7, state.volume);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, state.ringMode);
        assertEquals(3, state.voiceCallVolume);
        // The sensor value is the registered level, compared exactly.
        assertEquals(0.5f, state.proximitySensor, 0f);
        assertTrue(state.enabled);
    }
}
