/*
 * Drives the audio player module through its script-facing methods on a Robolectric device, then
 * checks the playback service, its notification and the results sent back to the callbacks. Each
 * test starts a device and window and builds the player on that window. It then starts a song from
 * a three-entry list through play and waits for the simulated device to settle. After that it
 * inspects the service held by the application singleton. Notification checks inflate the
 * notification's remote content view into a fresh FrameLayout, so each lookup sees the state at
 * that moment. After each test any song still playing is paused, because the service belongs to
 * the application and outlives the test.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a1620529651.bgj.R;
import com.dorrobex.Application.MyApplication;
import com.dorrobex.service.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import example.Device;
import testing.Js;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

	/**
	 * Song list passed as the msg value, wrapped in single quotes so it reaches the player as one
	 * string value. Entries are indexed from 0, so position 1 is the second entry.
	 */
	private static final String SONGS = "'[{\"name\":\"晨光\",\"singerName\":\"林小溪\",\"url\":\"/music/a.mp3\"},"
			+ "{\"name\":\"山风\",\"singerName\":\"陈远\",\"url\":\"/music/b.mp3\"},"
			+ "{\"name\":\"夜雨\",\"singerName\":\"王一帆\",\"url\":\"/music/c.mp3\"}]'";

	private AudioPlayer audio;
	/**
	 * Collects every result the player sends back through this callback; last() and values(key)
	 * read from that record.
	 */
	private final Js js = new Js();

	@Before
	public void setUp() {
		Device.start();
		audio = new AudioPlayer(Device.openWindow());
	}

	@After
	public void stopPlaying() {
		// The service is fetched from the application and may be null when a test never started
		// playback. pauseOrPlay toggles, which is why it is called only while a song is playing.
		PlayerService service = MyApplication.getInstance().getService();
		if (service != null && service.isPlay()) {
			service.pauseOrPlay();
		}
	}

	/**
	 * Starts playback at the given list position and waits 1500 ms of device time, so preparation
	 * and the first progress report have run before the service is returned.
	 */
	private PlayerService play(int position) throws Exception {
		audio.jsmethod_audioPlayer(js.call("{position:" + position + ", msg:" + SONGS + "}"));
		Device.settle(1500);
		return MyApplication.getInstance().getService();
	}

	private View notificationView() {
		Context app = RuntimeEnvironment.getApplication();
		// Applies the notification's remote view to a new parent on every call, so the result
		// shows the notification as it is now and its buttons can be clicked.
		return MyApplication.getInstance().getNotification().contentView.apply(app, new FrameLayout(app));
	}

	private String shown(int id) {
		return ((TextView) notificationView().findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheChosenSongShowsItAndReportsProgress() throws Exception {
		PlayerService service = play(1);
		assertTrue(service.isPlay());
		assertEquals("山风", shown(R.id.title_title));
		assertEquals("陈远", shown(R.id.title_music_name));
		// The last callback result carries the playing index, the media length the simulated
		// device gives every file, and the play flag.
		assertEquals(1, js.last().getInt("index"));
		assertEquals(Device.MEDIA_MS, js.last().getInt("duration"));
		assertTrue(js.last().getBoolean("isPlay"));
	}

	@Test
	public void controlCallsAnswerAndChangePlayback() throws Exception {
		PlayerService service = play(0);
		Js answers = new Js();
		// With entry 0 playing, front answers 2 because the previous of the first entry wraps to
		// the last. Next then answers 0 because the next of entry 2 wraps back to the start.
		audio.jsmethod_frontMusic(answers.call("{}"));
		assertEquals(2, answers.last().getInt("front"));
		audio.jsmethod_nextMusic(answers.call("{}"));
		assertEquals(0, answers.last().getInt("next"));
		audio.jsmethod_jumpMusicRet(answers.call("{positionJump:1}"));
		assertEquals(1, answers.last().getInt("positionJump"));
		Device.settle(100);
		assertEquals("山风", shown(R.id.title_title));
		audio.jsmethod_getDuration(answers.call("{}"));
		assertEquals(Device.MEDIA_MS, answers.last().getInt("duration"));
		// pro is a position in milliseconds; the check uses >= because playback keeps advancing
		// during the settle.
		audio.jsmethod_movePlay(answers.call("{pro:60000}"));
		Device.settle(100);
		assertTrue(service.getCurrent() >= 60000);
		// a second call replaces the first one's reports instead of adding to them
		Js buffers = new Js();
		audio.jsmethod_getBuffer(buffers.call("{}"));
		audio.jsmethod_getBuffer(buffers.call("{}"));
		Device.settle(1500);
		// values gathers the buffer key across all results, so a leftover report from the first
		// call would appear as a second entry.
		assertEquals(java.util.Arrays.asList("0"), buffers.values("buffer"));
		audio.jsmethod_playOrPause(answers.call("{}"));
		assertFalse(service.isPlay());
	}

	@Test
	public void notificationButtonsSwitchPauseAndClose() throws Exception {
		PlayerService service = play(0);
		notificationView().findViewById(R.id.next_music).performClick();
		Device.settle(200);
		// Next from 0 moves the service's currentListItme to 1, and last brings it back to 0.
		assertEquals(1, service.currentListItme);
		notificationView().findViewById(R.id.last_music).performClick();
		Device.settle(200);
		assertEquals(0, service.currentListItme);
		// The play/pause button's content description changes with state: one text while playing,
		// the other once paused.
		assertEquals("暂停", notificationView().findViewById(R.id.paly_pause_music).getContentDescription());
		notificationView().findViewById(R.id.paly_pause_music).performClick();
		Device.settle(200);
		assertFalse(service.isPlay());
		assertEquals("播放", notificationView().findViewById(R.id.paly_pause_music).getContentDescription());
		notificationView().findViewById(R.id.paly_pause_music).performClick();
		Device.settle(200);
		assertTrue(service.isPlay());

		// the body opens the screen that started the music
		notificationView().findViewById(R.id.ll_parent).performClick();
		assertEquals(audio.getContext().getComponentName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

		notificationView().findViewById(R.id.close).performClick();
		Device.settle(200);
		assertFalse(service.isPlay());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Close pauses the service and cancels the notification, leaving the notification manager
		// with none.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void aPositionPastTheEndShowsTheFirstSong() throws Exception {
		// Position 7 is past the three-entry list and falls back to index 0.
		PlayerService service = play(7);
		assertEquals(0, service.currentListItme);
		assertEquals("晨光", shown(R.id.title_title));
	}

	@Test
	public void aSongThatCannotPlayReachesTheCallbackAsErro() throws Exception {
		// Makes the shadow media player throw when preparing the second song's path. The failure
		// then arrives under the erro key with that path in its text.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/music/b.mp3"), new IOException("gone"));
		play(1);
		assertTrue(js.values("erro").get(0).contains("/music/b.mp3"));
	}
}
