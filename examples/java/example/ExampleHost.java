/*
 * Runs a scripted session under Robolectric. It resets the book storage, starts the simulated
 * device and opens one window whose web view hosts three modules, keyed by name. It then reads a
 * JSON array of steps: each step either calls a module method through reflection or acts out a
 * user action. After every step it runs the main looper for the step's "wait" (800 ms by default),
 * prints the newest toast and each new server request, and saves a screenshot. The server is
 * stopped in the finally block, even when a step throws.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a1620529651.bgj.R;
import com.a1620529651.bgj.wxapi.WXEntryActivity;
import com.dorrobex.Application.MyApplication;
import com.dorrobex.bookReader.Utils;
import com.dorrobex.module.AudioPlayer;
import com.dorrobex.module.ReadContext;
import com.prinolio.myVideoPlayer.myVideoPlayer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import stubs.server.LibraryServer;

/**
 * The start: does the APICloud engine's part. It opens a window holding a UZWebView, creates the
 * three modules with it and runs the steps of a calls file (-Dcalls=FILE, examples/calls.json by
 * default) in order, printing every callback and writing a PNG of the screen in front after each
 * step into target/example/. The library server stand-in runs beside it on examples/data.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	/**
	 * Holds the modules by the text before the dot in a step's "call", so "AudioPlayer.x" reaches
	 * the AudioPlayer entry.
	 */
	private final Map<String, UZModule> modules = new HashMap<>();
	/**
	 * Device.save creates this directory through mkdirs on each PNG's parent, so it need not exist
	 * beforehand.
	 */
	private final File out = new File("target/example");
	/**
	 * The activity that holds the web view; notificationPng takes its decor view's width.
	 */
	private Activity window;
	/**
	 * Count of toasts already printed, compared after each step with
	 * ShadowToast.shownToastCount().
	 */
	private int toasts;
	/**
	 * Index of the next entry of server.requests to print, kept across steps so each request is
	 * printed once.
	 */
	private int requests;

	@Test
	public void run() throws Exception {
		// Created outside the try, so the finally block stops it whenever construction succeeded.
		LibraryServer server = new LibraryServer(new File("examples/data"), 80);
		try {
			prepareStorage();
			// Device.start clears the device's list of running activities, so it must run before
			// openWindow or the window would drop out of that list.
			Device.start();
			UZWebView webView = Device.openWindow();
			// openWindow builds the UZWebView on the launched activity, so its context is that
			// activity and the cast holds.
			window = (Activity) webView.getContext();
			webView.setBackgroundColor(Color.rgb(236, 239, 241));
			TextView page = new TextView(window);
			page.setText("APICloud 页面（示例窗口）");
			page.setTextSize(20);
			webView.addView(page);
			// All three modules share the one web view and so the one window.
			modules.put("ReadContext", new ReadContext(webView));
			modules.put("AudioPlayer", new AudioPlayer(webView));
			modules.put("myVideoPlayer", new myVideoPlayer(webView));
			// A relative path is resolved against the working directory.
			String calls = System.getProperty("calls", "examples/calls.json");
			JSONArray steps = new JSONArray(new String(Files.readAllBytes(new File(calls).toPath()),
					StandardCharsets.UTF_8));
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				// The name is the call text or "device-" plus the action, e.g. {"device":"tap"}
				// gives "device-tap". A step with neither key throws at getString("device").
				String name = step.has("call") ? step.getString("call") : "device-" + step.getString("device");
				System.out.println("== " + (i + 1) + " " + name + " " + step.optJSONObject("params"));
				if (step.has("call")) {
					call(step.getString("call"), step.optJSONObject("params"));
				} else {
					device(step);
				}
				// Lets started activities launch, finished ones be destroyed, videos prepare and
				// replies arrive before the screen is captured.
				Device.settle(step.optLong("wait", 800));
				// Only the latest toast is printed, even if several appeared during one step.
				if (toasts < ShadowToast.shownToastCount()) {
					toasts = ShadowToast.shownToastCount();
					System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				}
				for (; requests < server.requests.size(); requests++) {
					System.out.println("server: " + server.requests.get(requests));
				}
				// Step 3 named "A.b" gives "03-A-b"; dots are replaced so the name carries no
				// extra extension.
				String png = String.format("%02d-%s", i + 1, name.replace('.', '-'));
				Device.screenshot(Device.front(), new File(out, png + ".png"));
				// A notification picture is made only after AudioPlayer calls and the notification
				// action.
				if (name.startsWith("AudioPlayer") || name.equals("device-notification")) {
					notificationPng(new File(out, png + "-notification.png"));
				}
			}
			System.out.println("PNGs in " + out.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Splits "Module.method" at the dot and invokes jsmethod_<method>(UZModuleContext) on that
	 * module. An unknown module name leaves module null, and an unknown method throws
	 * NoSuchMethodException.
	 */
	private void call(String call, JSONObject params) throws Exception {
		String[] parts = call.split("\\.");
		UZModule module = modules.get(parts[0]);
		// Missing params become "{}", so the context always receives JSON object text; each
		// callback is printed with the call's name.
		UZModuleContext context = new UZModuleContext(params == null ? "{}" : params.toString(),
				(ret, delete) -> System.out.println("callback " + call + ": " + ret));
		module.getClass().getMethod("jsmethod_" + parts[1], UZModuleContext.class).invoke(module, context);
	}

	/** What the user or WeChat does: tap, swipe, menu, dialog, notification, back, wechat, wait. */
	private void device(JSONObject step) throws Exception {
		// Taken once, before the action, so every case acts on the activity in front when the step
		// began.
		Activity front = Device.front();
		switch (step.getString("device")) {
		case "tap": {
			View root = front.getWindow().getDecorView();
			// x and y are fractions of the decor view's size, e.g. x 0.5 on a 1080-pixel-wide view
			// taps at 540.
			Device.tap(root, (float) step.getDouble("x") * root.getWidth(),
					(float) step.getDouble("y") * root.getHeight());
			break;
		}
		case "swipe": {
			View root = front.getWindow().getDecorView();
			// The same fractional coordinates as tap, moved in 8 steps of 20 ms each.
			Device.swipe(root, (float) step.getDouble("x1") * root.getWidth(),
					(float) step.getDouble("y1") * root.getHeight(), (float) step.getDouble("x2") * root.getWidth(),
					(float) step.getDouble("y2") * root.getHeight(), 8);
			break;
		}
		case "menu": {
			// Clicking the menu button is expected to show a popup; its list is found through the
			// latest popup window.
			front.findViewById(R.id.menuBtn).performClick();
			ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.lvGroup);
			int row = step.getInt("row");
			System.out.println("menu: " + rows.getAdapter().getItem(row));
			// The item view is null; both the position and the id are the row index.
			rows.performItemClick(null, row, row);
			break;
		}
		case "dialog": {
			// Acts on the most recent alert dialog. Texts fill its EditTexts in tree order before
			// anything is clicked.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			JSONArray texts = step.optJSONArray("text");
			for (int i = 0; texts != null && i < texts.length(); i++) {
				editTexts(dialog.getWindow().getDecorView())[i].setText(texts.getString(i));
			}
			// Only the first key present among item, longItem and listItem is used; with none of
			// them, a button is clicked.
			if (step.has("item")) {
				ListView list = dialog.getListView();
				list.performItemClick(null, step.getInt("item"), step.getInt("item"));
			} else if (step.has("longItem")) {
				// longItem and listItem search the dialog's view tree for its first ListView, for
				// dialogs whose list is custom content rather than the dialog's own.
				ListView list = findList(dialog.getWindow().getDecorView());
				int item = step.getInt("longItem");
				list.getOnItemLongClickListener().onItemLongClick(list, null, item, item);
			} else if (step.has("listItem")) {
				ListView list = findList(dialog.getWindow().getDecorView());
				list.performItemClick(null, step.getInt("listItem"), step.getInt("listItem"));
			} else {
				// "button" holds an AlertDialog button constant such as BUTTON_NEGATIVE;
				// BUTTON_POSITIVE is the default.
				dialog.getButton(step.optInt("button", AlertDialog.BUTTON_POSITIVE)).performClick();
			}
			break;
		}
		case "notification": {
			// Inflates the notification's remote views into a fresh parent, then clicks the view
			// whose id resource name is given in "button".
			Application app = RuntimeEnvironment.getApplication();
			FrameLayout parent = new FrameLayout(app);
			View view = MyApplication.getInstance().getNotification().contentView.apply(app, parent);
			view.findViewById(app.getResources().getIdentifier(step.getString("button"), "id",
					app.getPackageName())).performClick();
			break;
		}
		case "back":
			// Device.settle destroys a finishing activity once it has been finishing for more than
			// 300 ms.
			front.finish();
			break;
		case "wechat": {
			// Integer JSON values become int extras and everything else becomes a string, e.g.
			// true becomes "true" and 1.5 becomes "1.5".
			Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
			JSONObject extras = step.getJSONObject("answer");
			for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
				String key = keys.next();
				Object value = extras.get(key);
				if (value instanceof Integer) {
					answer.putExtra(key, (Integer) value);
				} else {
					answer.putExtra(key, String.valueOf(value));
				}
			}
			// Launched directly, so the broadcast it sends is available at once; the last
			// broadcast is taken, and an empty list throws.
			WXEntryActivity entry = Device.launch(WXEntryActivity.class, answer);
			Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
					.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
			System.out.println("broadcast " + broadcast.getAction() + " " + broadcast.getExtras()
					+ " finishing=" + entry.isFinishing());
			break;
		}
		// Unknown actions, "wait" among them, do nothing here; the step then only waits in settle.
		default:
			break;
		}
	}

	/**
	 * EditTexts in depth-first order, parent before children. More texts in a step than fields
	 * here throws ArrayIndexOutOfBoundsException.
	 */
	private static EditText[] editTexts(View root) {
		java.util.List<EditText> found = new java.util.ArrayList<>();
		collect(root, EditText.class, found);
		return found.toArray(new EditText[0]);
	}

	/**
	 * The first ListView in depth-first order; a tree without one throws
	 * IndexOutOfBoundsException.
	 */
	private static ListView findList(View root) {
		java.util.List<ListView> found = new java.util.ArrayList<>();
		collect(root, ListView.class, found);
		return found.get(0);
	}

	/**
	 * Depth-first: a matching view is added before its children are searched.
	 */
	private static <T> void collect(View view, Class<T> type, java.util.List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/**
	 * Draws the notification's content view at the window's width and at its own natural height.
	 * Nothing is written while there is no application instance or no notification.
	 */
	private void notificationPng(File png) throws Exception {
		Notification notification = MyApplication.getInstance() == null ? null
				: MyApplication.getInstance().getNotification();
		if (notification == null) {
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(app);
		View view = notification.contentView.apply(app, parent);
		int width = window.getWindow().getDecorView().getWidth();
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// The height is at least 1, because Bitmap.createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Device.save(bitmap, png);
	}

	/** The device's storage: the downloaded book in place, no marks from an earlier run. */
	private static void prepareStorage() throws Exception {
		// Deletes the whole EBOOK_PATH tree, then copies the downloaded book and the fs tree into
		// place, so state left by an earlier run is gone.
		File sd = new File(Utils.EBOOK_PATH);
		deleteTree(sd.toPath());
		copyTree(new File("examples/data/download").toPath(), new File(Utils.DOWNBOOKPATH).toPath());
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		copyTree(new File("examples/data/fs").toPath(), new File(files, "fs").toPath());
	}

	/**
	 * Files.walk yields each directory before its contents, so directories exist before their
	 * files are copied; existing files are replaced.
	 */
	private static void copyTree(Path from, Path to) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Reverse order puts deeper paths before their parents, so files go before their directories.
	 * A missing root is a no-op, and a failed delete is ignored.
	 */
	private static void deleteTree(Path root) throws Exception {
		if (!Files.exists(root)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(root)) {
			paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
