package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dorrobex.bookReader.PageWidget;
import com.dorrobex.service.PlayerService;
import com.uzmap.pkg.uzcore.UZWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part that Robolectric leaves out, for the example and the tests: it launches the
 * activities that the code starts and destroys those that finish, binds the player service,
 * decodes media (every source plays for {@link #MEDIA_MS}), prepares videos, starts the speech
 * engine, turns the screen to the orientation that the activity in front asks for, and lets the
 * main looper run while replies arrive.
 */
public final class Device {

	/**
	 * Every media source reports this duration: 180000 ms, or three minutes. prepareVideos gives
	 * videos the same length.
	 */
	public static final int MEDIA_MS = 180000;

	/**
	 * Activities in launch order. The last one that is not finishing is the front. These fields
	 * are static, so start() clears them between runs.
	 */
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	/**
	 * The path each VideoView was last prepared for, so a video is prepared once per path change
	 * rather than on every settle pass.
	 */
	private static final Map<VideoView, String> preparedVideos = new HashMap<>();
	/**
	 * When each activity was first seen finishing. It is destroyed once 300 ms of real time have
	 * passed since then.
	 */
	private static final Map<ActivityController<? extends Activity>, Long> finishing = new HashMap<>();

	private Device() {
	}

	/** Media decoding and the player service, as the device would give them. */
	public static void start() {
		// Controllers and videos from an earlier run would otherwise stay in the static state.
		running.clear();
		preparedVideos.clear();
		finishing.clear();
		DeviceSpeech.msPerChar = 60;
		// The duration is MEDIA_MS and the preparation delay is 0, for every source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
		Application app = RuntimeEnvironment.getApplication();
		// One service instance is created here, and binding to PlayerService hands back its
		// binder, so every bind connects to this same instance.
		PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app, PlayerService.class), new ComponentName(app, PlayerService.class),
				service.onBind(null));
	}

	/** A window of the engine: an Activity holding a RelativeLayout around a UZWebView. */
	public static UZWebView openWindow() {
		// launch records the controller, so the window takes part in settle, rotate and front like
		// any other activity.
		Activity window = launch(Activity.class, null);
		// The engine's own activity handles a rotation itself, so its window is not re-created.
		ActivityInfo info = shadowOf(window.getPackageManager()).addActivityIfNotPresent(window.getComponentName());
		// With these flags, configurationChange() delivers onConfigurationChanged instead of
		// re-creating the activity, so the UZWebView the modules hold stays in a live window.
		info.configChanges |= ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE
				| ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
		// The changed info has to be written back before the package manager uses it.
		shadowOf(window.getPackageManager()).addOrUpdateActivity(info);
		RelativeLayout frame = new RelativeLayout(window);
		UZWebView webView = new UZWebView(window);
		frame.addView(webView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		window.setContentView(frame);
		// Lets the window's first layout run, so it has a size before the first tap or screenshot.
		settle(50);
		return webView;
	}

	/**
	 * setup() creates, starts, resumes and shows the activity. It then becomes the newest entry,
	 * and its reader page's speech engine, if any, is started.
	 */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		running.add(controller);
		startSpeech(controller.get());
		return controller.get();
	}

	/** Runs the main looper for ms of real time, doing the device's part as things happen. */
	public static void settle(long ms) {
		settle(ms, () -> false);
	}

	/** As settle(ms), ending early once done is true. */
	public static void settle(long ms, java.util.function.BooleanSupplier done) {
		// Real time, not the looper's clock. Each pass advances the looper 20 ms but sleeps only
		// 10 ms, so the looper clock can run ahead of the wall clock.
		long end = System.currentTimeMillis() + ms;
		// A do-while, so at least one pass runs even for ms = 0 or when done is already true.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Application app = RuntimeEnvironment.getApplication();
			// As on a device, a finished activity is destroyed once the next one has shown.
			for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
				if (c.get().isFinishing()) {
					// putIfAbsent keeps the first time the activity was seen finishing, so the 300
					// ms count does not restart on every pass.
					finishing.putIfAbsent(c, System.currentTimeMillis());
					if (System.currentTimeMillis() - finishing.get(c) > 300) {
						// The loop runs over a copy, so entries can be removed here.
						running.remove(c);
						// Taken through pause and stop before destroy, as a device does.
						c.pause().stop().destroy();
					}
				}
			}
			Intent started;
			// Every activity started since the last pass is launched, in start order. Its
			// component class must be loadable by name.
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				launch(activityClass(started), started);
			}
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				// Started service intents go to the PlayerService the application holds. While
				// none is set, they are dropped.
				PlayerService player = com.dorrobex.Application.MyApplication.getInstance().getService();
				if (player != null) {
					// Flags 0 and startId 1 on every delivery.
					player.onStartCommand(service, 0, 1);
				}
			}
			// Runs after this pass's launches and finishes, so the orientation follows the
			// activity now in front.
			rotate();
			for (ActivityController<? extends Activity> c : running) {
				// Covers every running activity, not only the front, so videos behind it are
				// prepared too.
				prepareVideos(c.get().getWindow().getDecorView());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends settle at once, as if the time were up.
				return;
			}
		} while (System.currentTimeMillis() < end && !done.getAsBoolean());
	}

	/** The newest activity that has not finished. */
	public static Activity front() {
		ActivityController<? extends Activity> front = frontController();
		return front == null ? null : front.get();
	}

	private static ActivityController<? extends Activity> frontController() {
		// Newest first. A finishing activity is skipped, even though it stays in running until it
		// is destroyed.
		for (int i = running.size() - 1; i >= 0; i--) {
			if (!running.get(i).get().isFinishing()) {
				return running.get(i);
			}
		}
		return null;
	}

	/**
	 * As a phone does: the screen turns to landscape when the activity in front asks for it, to
	 * portrait otherwise, and that activity gets the change as its manifest entry decides
	 * (onConfigurationChanged, or re-creation).
	 */
	private static void rotate() {
		ActivityController<? extends Activity> front = frontController();
		if (front == null) {
			return;
		}
		// Only these four values give landscape. Every other value, unspecified and sensor
		// included, gives portrait.
		int asked = front.get().getRequestedOrientation();
		boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		int orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		// The qualifiers are set only when the orientation differs, so a pass with nothing to turn
		// leaves the configuration alone.
		if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation != orientation) {
			RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		}
		// the configuration that the activity has been given so far
		Configuration given = ReflectionHelpers.getField(front.get(), "mCurrentConfig");
		// The activity is told only while its own configuration still differs from the screen's,
		// so it gets each turn once.
		if (given != null && given.orientation != orientation) {
			Activity before = front.get();
			front.configurationChange();
			// A new instance means the activity was re-created, so its page's speech engine is new
			// and has to be started again.
			if (front.get() != before) {
				startSpeech(front.get());
			}
		}
	}

	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, with event times 50 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger moving from (x1, y1) to (x2, y2) in steps, then lifted. */
	public static void swipe(View view, float x1, float y1, float x2, float y2, int steps) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= steps; i++) {
			// Moves are 20 ms apart, each at fraction i/steps of the way. For example, 8 steps
			// from x 100 to 500 give 150, 200 … 500. With 0 steps there are only down and up.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
		}
		// The finger lifts 20 ms after the last move, at the end point.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * 20 + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** A PNG of the front activity, with the dialog in front of it if one is showing. */
	public static void screenshot(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		// At least 1×1, because Bitmap.createBitmap rejects zero sizes, which a window has before
		// its layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// the first frame starts any animation; the picture is taken once they have run
		root.draw(canvas);
		// 600 ms of the looper's clock, not real time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		// The first frame is wiped so that the second is not drawn on top of it.
		canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
		root.draw(canvas);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		android.content.Context owner = dialog == null ? null : dialog.getContext();
		// Unwraps context wrappers down to the activity the dialog belongs to. The dialog is drawn
		// only over that activity.
		while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
			owner = ((android.content.ContextWrapper) owner).getBaseContext();
		}
		if (dialog != null && dialog.isShowing() && owner == activity) {
			View d = dialog.getWindow().getDecorView();
			// The dialog takes at most 9/10 of the screen each way. A 1080×1920 root allows at
			// most 972×1728.
			d.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(root.getHeight() * 9 / 10, View.MeasureSpec.AT_MOST));
			d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
			// Dims the screen behind the dialog, alpha 110 of 255.
			canvas.drawARGB(110, 0, 0, 0);
			// Centres the dialog on the screen.
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		save(bitmap, png);
	}

	public static void save(Bitmap bitmap, File png) throws IOException {
		// Creates the folder first. A file already there is overwritten.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void startSpeech(Activity activity) {
		// Only an activity holding the reader page has an engine to start.
		View page = activity.findViewById(com.a1620529651.bgj.R.id.pageWidget_ebook);
		if (page instanceof PageWidget && ((PageWidget) page).tts != null) {
			// Reports the engine ready with SUCCESS, as a device's engine would once it has
			// loaded.
			shadowOf(((PageWidget) page).tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
	}

	/** A video whose path changed is prepared, or fails when it names a missing file. */
	private static void prepareVideos(View view) {
		if (view instanceof VideoView) {
			VideoView video = (VideoView) view;
			ShadowVideoView shadow = shadowOf(video);
			String path = shadow.getVideoPath();
			// A null path is ignored, and the same path is not prepared twice.
			if (path != null && !path.equals(preparedVideos.get(video))) {
				preparedVideos.put(video, path);
				// Any path starting with "http" counts as playable. A local path must exist.
				if (path.startsWith("http") || new File(path).exists()) {
					shadow.setDuration(MEDIA_MS);
					shadow.getOnPreparedListener().onPrepared(null);
				} else {
					// 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN.
					shadow.getOnErrorListener().onError(null, 1, 0);
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				prepareVideos(group.getChildAt(i));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent must name an explicit component, whose class is loaded by name.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
