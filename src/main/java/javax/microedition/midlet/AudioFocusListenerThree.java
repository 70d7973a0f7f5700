/*
 * Audio focus listener holding a BaseActivity; its focus-change callback is empty, so every focus
 * change is ignored.
 */
package javax.microedition.midlet;

import android.media.AudioManager;

class AudioFocusListenerThree implements AudioManager.OnAudioFocusChangeListener {

	final BaseActivity activity;
	
	AudioFocusListenerThree(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onAudioFocusChange(int i) {

	}
}
