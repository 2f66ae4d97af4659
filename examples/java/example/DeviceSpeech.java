package example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayDeque;

/**
 * The device's speech engine for the example and the tests: utterances are spoken one after the
 * other, each taking {@link #msPerChar} of the main looper's clock per character; the engine is
 * speaking while any is queued (the one being reported done included). A flush or stop() cuts off
 * the utterance being spoken, which is reported stopped, and drops the others unreported.
 */
@Implements(TextToSpeech.class)
public class DeviceSpeech extends ShadowTextToSpeech {

	/** How long a character takes to speak; Device.start() sets it back to 60. */
	public static long msPerChar = 60;

	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Each entry is {utteranceId, character count}. The head is the utterance being spoken.
	 */
	private final ArrayDeque<Object[]> queue = new ArrayDeque<>();

	@Implementation
	@Override
	protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
		// The flush happens before queuing, so the new utterance becomes the head and starts at
		// once.
		if (queueMode == TextToSpeech.QUEUE_FLUSH) {
			drop();
		}
		queue.add(new Object[] {utteranceId, (long) text.length()});
		// Only an utterance that finds the queue empty starts speaking. Later ones wait for the
		// head to be done.
		if (queue.size() == 1) {
			speakNext();
		}
		return super.speak(text, queueMode, params, utteranceId);
	}

	@Implementation
	@Override
	protected int stop() {
		drop();
		return super.stop();
	}

	@Implementation
	protected boolean isSpeaking() {
		return !queue.isEmpty();
	}

	/** Robolectric's own immediate reports are left out; speakNext() reports instead. */
	@Override
	public UtteranceProgressListener getUtteranceProgressListener() {
		return null;
	}

	/** The utterance being spoken is cut off and reported stopped; the rest go unreported. */
	private void drop() {
		final Object[] head = queue.peek();
		queue.clear();
		// Removes the head's pending done, and any stop report still pending from an earlier drop,
		// so a cut-off utterance is never reported done.
		main.removeCallbacksAndMessages(null);
		final UtteranceProgressListener app = super.getUtteranceProgressListener();
		if (head != null && head[0] != null && app != null) {
			main.post(() -> app.onStop((String) head[0], true));
		}
	}

	private void speakNext() {
		final Object[] head = queue.peek();
		// For example, 10 characters at 60 ms take 600 ms of the looper's clock.
		main.postDelayed(() -> {
			UtteranceProgressListener app = super.getUtteranceProgressListener();
			// onDone runs before the head is polled, so isSpeaking() is still true while it is
			// reported.
			if (app != null && head[0] != null) {
				app.onDone((String) head[0]);
			}
			// Polls only while this utterance is still the head.
			if (queue.peek() == head) {
				queue.poll();
				if (!queue.isEmpty()) {
					speakNext();
				}
			}
		}, (Long) head[1] * msPerChar);
	}
}
