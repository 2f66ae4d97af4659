package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.a1620529651.bgj.R;
import com.dorrobex.GlobalValue;
import com.dorrobex.SwitchChapter.SwitchChapter;
import com.dorrobex.bookReader.MyView;
import com.dorrobex.bookReader.Utils;
import com.dorrobex.module.EBookReaderActivity;
import com.dorrobex.module.ReadContext;
import com.uzmap.pkg.uzcore.UZWebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import example.Device;
import stubs.server.LibraryServer;

/** The reader as the engine opens it, beside the library server stand-in on examples/data. */
public final class Reader {

	public final LibraryServer server;
	public final UZWebView web;

	public Reader() throws Exception {
		for (String dir : new String[] {Utils.SECONDPATH, Utils.DOWNBOOKPATH}) {
			// listFiles gives null when the folder does not exist yet, hence the empty array
			// below.
			File[] files = new File(dir).listFiles();
			for (File f : files == null ? new File[0] : files) {
				// Reverse order puts each path's children before the path itself, so every folder
				// is already empty when it is deleted.
				Files.walk(f.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
			new File(dir).mkdirs();
		}
		// Static state would otherwise carry one test's chapter list and category into the next.
		SwitchChapter.chapterLists = null;
		GlobalValue.CategoryCode = "";
		// Binding port 80 again fails while an earlier server still holds it, so that server must
		// be stopped before another Reader is made.
		server = new LibraryServer(new File("examples/data"), 80);
		Device.start();
		web = Device.openWindow();
	}

	/**
	 * Reads the same file that the server returns as Content; for example, chapter(2) gives
	 * examples/data/books/B1001/2.html.
	 */
	public static String chapter(int index) throws Exception {
		return new String(Files.readAllBytes(new File("examples/data/books/B1001/" + index + ".html").toPath()),
				StandardCharsets.UTF_8);
	}

	public EBookReaderActivity open(String identifier, int chapter, String name, String html) throws Exception {
		// ChapterIndex goes as a string, so chapter 3 becomes "3".
		String params = new org.json.JSONObject().put("Identifier", identifier).put("UserName", "reader1")
				.put("ChapterIndex", String.valueOf(chapter)).put("name", name).put("context", html).toString();
		new ReadContext(web).jsmethod_readContext(new Js().call(params));
		Device.settle(1200);
		// The cast throws ClassCastException if another activity is in front.
		return (EBookReaderActivity) Device.front();
	}

	public static String title(Activity reader) {
		return ((MyView) reader.findViewById(R.id.titleView_ebook_reader)).getText();
	}

	/** A tap on the right of the page (the next page) or on its left (the previous one). */
	public static void turnPage(Activity reader, boolean forward) {
		android.view.View page = reader.findViewById(R.id.pageWidget_ebook);
		// For a page 1080 pixels wide, x is 972 going forward and 108 going back, and y is always
		// half the height.
		Device.tap(page, page.getWidth() * (forward ? 0.9f : 0.1f), page.getHeight() / 2f);
		Device.settle(100);
	}

	/** Opens the reader's menu and picks a row; the row's text is returned. */
	public static String menu(Activity reader, int row) {
		reader.findViewById(R.id.menuBtn).performClick();
		// Robolectric records the most recent popup, so the menu button's click must have shown
		// one.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvGroup);
		String text = (String) rows.getAdapter().getItem(row);
		// The clicked view is null; both the position and the id are the row.
		rows.performItemClick(null, row, row);
		Device.settle(150);
		return text;
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The first view of a type that a dialog shows (the bookmark list, the name field). */
	public static <T> T find(AlertDialog dialog, Class<T> type) {
		// Returns null when no view of that type is shown.
		return find(dialog.getWindow().getDecorView(), type);
	}

	/**
	 * The search is depth first in child order and checks the view itself before its children.
	 */
	private static <T> T find(android.view.View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The requests that the server got of one type, as their jsonObj. */
	public List<String> requests(String type) {
		List<String> found = new ArrayList<>();
		// The list is copied so that a request logged during the loop does not disturb it.
		for (String r : new ArrayList<>(server.requests)) {
			// The space after the type keeps "GetBookmarks" from matching another type that starts
			// with it; a request without jsonObj gives "".
			if (r.startsWith(type + " ")) {
				found.add(r.substring(type.length() + 1));
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Only fields declared on the owner's own class are found, so an inherited field throws
		// NoSuchFieldException.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}
}
