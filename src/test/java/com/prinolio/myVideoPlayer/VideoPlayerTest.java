/*
 * Exercises the video player module on a Robolectric device in two forms: a full-screen activity
 * started by jsmethod_play, and an inline VideoView placed next to the web view by jsmethod_open.
 * Each test starts a device with a window and builds a fresh module on that web view. Results sent
 * to callbacks are collected in Js objects and read by key. Full-screen tests take the front
 * activity and drive its buttons, seek bar, swipes and orientation listener. Inline tests locate
 * the video by searching the web view's parent tree and check the layout parameters of the video's
 * container.
 */
package com.prinolio.myVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.a1620529651.bgj.R;
import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.Device;
import testing.Js;
import testing.Reader;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	private UZWebView web;
	private final Js js = new Js();

	@Before
	public void setUp() {
		Device.start();
		web = Device.openWindow();
	}

	/**
	 * Calls play on a new module and returns the front activity after 200 ms, the time allowed for
	 * the player screen to start.
	 */
	private VideoActivity play(String params) throws Exception {
		new myVideoPlayer(web).jsmethod_play(js.call(params));
		Device.settle(200);
		return (VideoActivity) Device.front();
	}

	@Test
	public void playShowsTheFullScreenPlayerAndReportsEachButton() throws Exception {
		VideoActivity activity = play("{path:'http://v.example/a.mp4', texts:{head:{title:'风景'}}}");
		VideoView video = activity.findViewById(R.id.video_player_videoView);
		assertEquals("风景", ((TextView) activity.findViewById(R.id.video_player_title)).getText());
		assertEquals("http://v.example/a.mp4", shadowOf(video).getVideoPath());
		assertTrue(js.values("eventType").containsAll(java.util.Arrays.asList("show", "play")));
		// The duration text is minutes and seconds after a leading space; the device's media
		// length shows as three minutes.
		assertEquals(" 03:00", js.last().getString("durationtime"));
		assertTrue(video.isPlaying());

		// Presses play/pause twice, then pro, next, speed and backed. Each press sends its own
		// eventType, so the last six events must follow this order.
		for (int id : new int[] {R.id.video_player_playOrPause, R.id.video_player_playOrPause,
				R.id.video_player_pro, R.id.video_player_next, R.id.video_player_speed,
				R.id.video_player_backed}) {
			activity.findViewById(id).performClick();
		}
		java.util.List<String> events = js.values("eventType");
		assertEquals(java.util.Arrays.asList("pause", "play", "pro", "next", "speed", "backed"),
				events.subList(events.size() - 6, events.size()));
		// The expected position is a 5000 ms forward step followed by a 10000 ms backward step,
		// both starting from position 0.
		assertEquals(5000 - 10000, video.getCurrentPosition());

		activity.findViewById(R.id.video_player_back).performClick();
		assertEquals("back", js.last().getString("eventType"));
		// The back button reports back and finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullScreenGesturesSeekBarSettingsAndRotation() throws Exception {
		VideoActivity activity = play("{path:'http://v.example/a.mp4'}");
		// The full-screen player opens in landscape.
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
		VideoView video = activity.findViewById(R.id.video_player_videoView);
		int w = video.getWidth();
		int h = video.getHeight();

		// A horizontal swipe across 60 percent of the width seeks forward by at least 6000 ms.
		Device.swipe(video, w * 0.3f, h / 2f, w * 0.9f, h / 2f, 6);
		assertTrue(video.getCurrentPosition() >= 6000);

		// A downward swipe on the left side sets window brightness strictly between 0 and 1; an
		// upward swipe on the right side raises music volume above 3.
		Device.swipe(video, w * 0.2f, h * 0.3f, w * 0.2f, h * 0.9f, 6);
		float bright = activity.getWindow().getAttributes().screenBrightness;
		assertTrue(bright > 0 && bright < 1);

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		Device.swipe(video, w * 0.8f, h * 0.9f, w * 0.8f, h * 0.3f, 6);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 3);

		CustomSeekBar bar = activity.findViewById(R.id.mo_video_player_seekBar);
		// Tapping the seek bar at half its width seeks to half the media length, within one
		// percent.
		Device.tap(bar, bar.getW() / 2, 10);
		assertEquals(Device.MEDIA_MS / 2, video.getCurrentPosition(), Device.MEDIA_MS / 100);
		// a drag that a parent takes over (CANCEL) ends the touch and seeks as UP does
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getW() / 4, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, bar.getW() / 4, 10, 0));
		assertFalse(bar.getTouch());
		assertEquals(Device.MEDIA_MS / 4, video.getCurrentPosition(), Device.MEDIA_MS / 100);

		// lying flat (an unknown orientation) turns nothing
		OrientationEventListener sensor = Reader.field(activity, "mOrientationListener");
		sensor.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
		// The requested orientation stays sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

		// The settings button shows the more panel and hides the head bar.
		activity.findViewById(R.id.video_player_set).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_player_more).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.video_player_head).getVisibility());

		// The fullscreen button switches the requested orientation to sensor portrait.
		activity.findViewById(R.id.video_player_fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		Device.settle(100);
		// turned by the device, not re-created
		assertSame(activity, Device.front());
		assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getResources().getConfiguration().orientation);

		// setPath on a second module instance updates the title and path of the screen already
		// open.
		new myVideoPlayer(web).jsmethod_setPath(js.call("{path:'http://v.example/b.mp4', title:'第二段'}"));
		assertEquals("第二段", ((TextView) activity.findViewById(R.id.video_player_title)).getText());
		assertEquals("http://v.example/b.mp4", shadowOf(video).getVideoPath());
	}

	@Test
	public void headAndFootSizesAndTheTimeTextFollowTheirSettings() throws Exception {
		VideoActivity plain = play("{path:'http://v.example/a.mp4'}");
		// With no styles, head and foot bars are 88 high; styles of 30 and 50 give 60 and 100,
		// twice the given numbers.
		assertEquals(88, plain.findViewById(R.id.video_player_head).getLayoutParams().height);
		assertEquals(88, plain.findViewById(R.id.video_player_foot).getLayoutParams().height);
		VideoView video = plain.findViewById(R.id.video_player_videoView);
		shadowOf(video).setDuration(125000);
		// Calls the prepared listener directly to refresh the time text. 125000 ms shows as 02:05
		// and 6025000 ms as 100:25, so minutes above 59 are not folded into hours.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(" 02:05", ((TextView) plain.findViewById(R.id.video_player_time)).getText());
		shadowOf(video).setDuration(6025000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(" 100:25", ((TextView) plain.findViewById(R.id.video_player_time)).getText());
		// closed other than by its back button, the screen's timer stops too
		java.util.Timer timer = Reader.field(plain, "mTimer");
		plain.finish();
		Device.settle(400);
		// A java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
		// which shows mTimer was cancelled when the screen finished.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
			}
		}, 0));

		VideoActivity styled = play("{path:'http://v.example/a.mp4', styles:{head:{height:30}, foot:{height:50}}}");
		assertEquals(60, styled.findViewById(R.id.video_player_head).getLayoutParams().height);
		assertEquals(100, styled.findViewById(R.id.video_player_foot).getLayoutParams().height);
	}

	@Test
	public void inlinePlayerOpensPlaysAndIsRemoved() throws Exception {
		myVideoPlayer player = new myVideoPlayer(web);
		// Opens inline at x 10 and y 20 with width 200 and no height. The height becomes 150,
		// three quarters of the width, and autoPlay false leaves the video stopped.
		player.jsmethod_open(js.call("{rect:{x:10, y:20, w:200}, path:'http://v.example/a.mp4', autoPlay:false, fixed:true}"));
		Device.settle(100);
		assertTrue(js.last().getBoolean("status"));
		assertEquals(180.0, js.last().getDouble("duration"), 0.001);
		VideoView video = findVideo();
		View layout = (View) video.getParent();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(200, lp.width);
		assertEquals(150, lp.height);
		assertEquals(20, lp.topMargin);
		assertFalse(video.isPlaying());

		Js events = new Js();
		// A listener named play receives start, pause and stop, but nothing for the seeks.
		player.jsmethod_addEventListener(events.call("{name:'play'}"));
		player.jsmethod_start(js.call("{}"));
		// seekTo 30 s then forward 5 s gives 35000 ms; rewind 10 s then gives 25000 ms, and stop
		// returns to 0.
		player.jsmethod_seekTo(js.call("{seconds:30}"));
		player.jsmethod_forward(js.call("{seconds:5}"));
		assertEquals(35000, video.getCurrentPosition());
		player.jsmethod_rewind(js.call("{seconds:10}"));
		assertEquals(25000, video.getCurrentPosition());
		player.jsmethod_pause(js.call("{}"));
		player.jsmethod_stop(js.call("{}"));
		assertEquals(0, video.getCurrentPosition());
		assertEquals(java.util.Arrays.asList("start", "pause", "stop"), events.values("eventType"));

		player.jsmethod_hide(js.call("{}"));
		assertEquals(View.GONE, layout.getVisibility());
		player.jsmethod_show(js.call("{}"));
		assertEquals(View.VISIBLE, layout.getVisibility());
		// fullScreen sets the window's fullscreen flag and requests landscape on the hosting
		// activity.
		player.jsmethod_fullScreen(js.call("{}"));
		android.app.Activity window = (android.app.Activity) web.getContext();
		assertTrue((window.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, window.getRequestedOrientation());
		// asked again once the screen has turned, it still fills the landscape screen
		Device.settle(100);
		player.jsmethod_fullScreen(js.call("{}"));
		assertEquals(1462, layout.getLayoutParams().width);
		assertEquals(822, layout.getLayoutParams().height);
		player.jsmethod_cancelFullScreen(js.call("{}"));
		assertEquals(0, window.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// After cancelFullScreen, setRect with x 30, y 40 and w 100 is expected as margins 60 and
		// 80 and width 200, twice the given numbers.
		player.jsmethod_setRect(js.call("{rect:{x:30, y:40, w:100, h:60}}"));
		lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(60, lp.leftMargin);
		assertEquals(80, lp.topMargin);
		assertEquals(200, lp.width);
		player.jsmethod_close(js.call("{}"));
		// close detaches the layout from its parent.
		assertEquals(null, layout.getParent());
	}

	@Test
	public void rectDefaultsAndCancelFullScreenForEachParent() throws Exception {
		myVideoPlayer whole = new myVideoPlayer(web);
		whole.jsmethod_open(js.call("{path:'http://v.example/a.mp4', fixed:true}"));
		View layout = (View) findVideo().getParent();
		// Without a rect, the layout is 411 wide and three quarters of that high, 308 by integer
		// division.
		assertEquals(411, layout.getLayoutParams().width);
		assertEquals(3 * 411 / 4, layout.getLayoutParams().height);
		whole.jsmethod_close(js.call("{}"));

		// Each parent choice keeps its own layout-parameter class: fixed true gives
		// RelativeLayout, fixedOn a named frame gives FrameLayout, and fixed false gives
		// AbsoluteLayout. After a full-screen round trip each must be back at 200 by 100 with x
		// 20, twice the rect.
		String[] parents = {"fixed:true", "fixed:true, fixedOn:'frame1'", "fixed:false"};
		Class<?>[] kinds = {RelativeLayout.LayoutParams.class, FrameLayout.LayoutParams.class,
				AbsoluteLayout.LayoutParams.class};
		for (int i = 0; i < parents.length; i++) {
			myVideoPlayer player = new myVideoPlayer(web);
			player.jsmethod_open(js.call("{rect:{x:10, y:20, w:100, h:50}, path:'http://v.example/a.mp4', " + parents[i] + "}"));
			player.jsmethod_fullScreen(js.call("{}"));
			player.jsmethod_cancelFullScreen(js.call("{}"));
			View l = (View) findVideo().getParent();
			assertEquals(kinds[i], l.getLayoutParams().getClass());
			assertEquals(200, l.getLayoutParams().width);
			assertEquals(100, l.getLayoutParams().height);
			// AbsoluteLayout parameters hold the left position in x, and the margin-based ones
			// hold it in leftMargin.
			int x = l.getLayoutParams() instanceof AbsoluteLayout.LayoutParams
					? ((AbsoluteLayout.LayoutParams) l.getLayoutParams()).x
					: ((android.view.ViewGroup.MarginLayoutParams) l.getLayoutParams()).leftMargin;
			assertEquals(20, x);
			player.jsmethod_close(js.call("{}"));
		}
	}

	@Test
	public void brightnessIsClampedAndVolumeIsAFraction() throws Exception {
		myVideoPlayer player = new myVideoPlayer(web);
		player.jsmethod_getBrightness(js.call("{}"));
		// Brightness reads on a 0 to 100 scale: 150 reads back as 100 and -5 as 0. Setting with no
		// value puts window brightness at 0.8.
		assertEquals(100, js.last().getInt("brightness"));
		player.jsmethod_setBrightness(js.call("{brightness:150}"));
		player.jsmethod_getBrightness(js.call("{}"));
		assertEquals(100, js.last().getInt("brightness"));
		player.jsmethod_setBrightness(js.call("{brightness:-5}"));
		player.jsmethod_getBrightness(js.call("{}"));
		assertEquals(0, js.last().getInt("brightness"));
		player.jsmethod_setBrightness(js.call("{}"));
		assertEquals(0.8f, ((android.app.Activity) web.getContext()).getWindow().getAttributes().screenBrightness, 0.001);

		player.jsmethod_setVolume(js.call("{volume:0.5}"));
		player.jsmethod_getVolume(js.call("{}"));
		// Volume is set as a fraction and read back as the string 0.5.
		assertEquals("0.5", js.last().getString("volume"));
	}

	@Test
	public void eventListenersReportGesturesUntilRemoved() throws Exception {
		myVideoPlayer player = new myVideoPlayer(web);
		player.jsmethod_open(js.call("{rect:{x:0, y:0, w:400, h:300}, path:'http://v.example/a.mp4', fixed:true}"));
		Device.settle(100);
		Js click = new Js();
		Js swipe = new Js();
		player.jsmethod_addEventListener(click.call("{name:'click'}"));
		player.jsmethod_addEventListener(swipe.call("{name:'swipeRight'}"));
		VideoView video = findVideo();
		// A tap gives one click result with start true within 400 ms. A left-to-right swipe
		// reports swipeRight with start in its first result and end in its last.
		Device.tap(video, 100, 100);
		Device.settle(400);
		assertEquals(1, click.results.size());
		assertTrue(click.last().getBoolean("start"));

		Device.swipe(video, 50, 150, 350, 150, 6);
		assertTrue(swipe.results.get(0).getBoolean("start"));
		assertTrue(swipe.last().getBoolean("end"));

		// Once the click listener is removed, a second tap adds no result.
		player.jsmethod_removeEventListener(js.call("{name:'click'}"));
		Device.tap(video, 100, 100);
		Device.settle(400);
		assertEquals(1, click.results.size());
	}

	@Test
	public void aMissingLocalVideoAnswersStatusFalse() throws Exception {
		// An fs path to a file that does not exist answers status false.
		new myVideoPlayer(web).jsmethod_open(js.call("{path:'fs://nothere.mp4', fixed:true}"));
		Device.settle(100);
		assertFalse(js.last().getBoolean("status"));
	}

	/**
	 * The inline video is added beside the web view, so the search starts at the web view's
	 * parent.
	 */
	private VideoView findVideo() {
		return find((View) web.getParent());
	}

	private static VideoView find(View view) {
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			// Children are searched from last to first, so the last-added video is found when
			// several exist.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				VideoView v = find(g.getChildAt(i));
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
