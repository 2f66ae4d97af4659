/*
 * Opens the e-book reader screen against a local test server and exercises its menu, page turning,
 * bookmarks, percent jumps, font size, background music, speech modes and sleep timer. A Reader
 * helper starts the server and opens the activity for a book id and chapter. It also records each
 * request the screen sends, which tests read back by name through requests. After opening, tests
 * read the page factory singleton for the current page's byte range and the page widget's
 * text-to-speech shadow for what was spoken. Menu items are chosen by index through Reader.menu,
 * and dialogs are driven through the latest one shown. The server is stopped after every test.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.a1620529651.bgj.R;
import com.dorrobex.GlobalValue;
import com.dorrobex.SwitchChapter.SwitchChapter;
import com.dorrobex.bookReader.BookPageFactory;
import com.dorrobex.bookReader.ChapterMark;
import com.dorrobex.bookReader.GlobalVariable;
import com.dorrobex.bookReader.PageWidget;
import com.dorrobex.bookReader.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import example.Device;
import example.DeviceSpeech;
import testing.Reader;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	private Reader reader;
	/**
	 * Page factory for the activity last opened; open reassigns it, since it comes from a static
	 * getInstance.
	 */
	private BookPageFactory factory;

	@Before
	public void setUp() throws Exception {
		reader = new Reader();
	}

	@After
	public void tearDown() {
		reader.server.stop();
	}

	/**
	 * Opens a chapter by index into a three-title table. The text comes from Reader.chapter with
	 * the same index, so title and content stay matched.
	 */
	private EBookReaderActivity open(int chapter) throws Exception {
		String[] names = {"第一章 山路", "第二章 溪水", "第三章 雾"};
		EBookReaderActivity activity = reader.open("B1001", chapter, names[chapter], Reader.chapter(chapter));
		factory = BookPageFactory.getInstance(activity);
		return activity;
	}

	private static PageWidget page(EBookReaderActivity activity) {
		return activity.findViewById(R.id.pageWidget_ebook);
	}

	private void addMark(EBookReaderActivity activity, String name) {
		// Menu index 3 shows a naming dialog; the name is typed into its EditText and confirmed.
		// The 300 ms wait lets the add request reach the server.
		Reader.menu(activity, 3);
		Reader.find(Reader.dialog(), EditText.class).setText(name);
		Reader.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle(300);
	}

	private static List<String> spoken(EBookReaderActivity activity) {
		// Reads what the page widget's speech engine has spoken. The list only grows during a
		// test, so callers note its size before an action and look past it.
		ShadowTextToSpeech tts = shadowOf(page(activity).tts);
		return tts.getSpokenTextList();
	}

	@Test
	public void opensANetworkChapterWithTheBooksChapterListAndBookmarks() throws Exception {
		EBookReaderActivity activity = open(0);
		assertEquals("第一章 山路", Reader.title(activity));
		// The chapter list, category code and network flag are static values, so they reflect the
		// most recent open.
		assertEquals(3, SwitchChapter.chapterLists.size());
		assertEquals("SW01", GlobalValue.CategoryCode);
		assertTrue(GlobalValue.NetOrLoaclMode);
		assertTrue(factory.getDataLength() > 1000);
		// The bookmark query is sent as an unquoted object text, so the check matches that exact
		// form.
		assertTrue(reader.requests("GetBookmarks").contains("{UserName:reader1}"));
		// Speech starts by itself on opening, from the chapter's first paragraph with its two
		// leading ideographic spaces.
		assertTrue(spoken(activity).get(0).startsWith("\u3000\u3000清晨的山路上"));
	}

	@Test
	public void touchTurnsPagesAndTheLastPageOpensTheNextChapter() throws Exception {
		EBookReaderActivity activity = open(0);
		Reader.turnPage(activity, true);
		// getM_mbBufBegin is the byte offset where the shown page starts, so a forward turn moves
		// it above 0 and a backward turn returns it to 0.
		int second = factory.getM_mbBufBegin();
		assertTrue(second > 0);
		// Menu index 0 answers the reading percent, which must match the factory's value and no
		// longer be the opening value.
		assertEquals(factory.getStrPercent(), Reader.menu(activity, 0));
		assertFalse("0.0%".equals(factory.getStrPercent()));
		Reader.turnPage(activity, false);
		assertEquals(0, factory.getM_mbBufBegin());
		// Turns forward until islastPage. One more forward turn on the last page finishes this
		// screen, and the next chapter opens in a new one once loaded.
		while (!factory.islastPage()) {
			Reader.turnPage(activity, true);
		}
		Reader.turnPage(activity, true);
		Device.settle(1500);
		assertTrue(activity.isFinishing());
		assertEquals("第二章 溪水", Reader.title(Device.front()));
	}

	@Test
	public void previousAndNextChapterComeFromTheServerAndEarnPoints() throws Exception {
		EBookReaderActivity activity = open(1);
		// Menu index 2 goes to the next chapter and index 1 to the previous one. Each move is a
		// GetChapterContent request, and the first read log carries 10 credits.
		Reader.menu(activity, 2);
		Device.settle(1000);
		assertEquals("第三章 雾", Reader.title(Device.front()));
		Reader.menu(Device.front(), 1);
		Device.settle(1000);
		assertEquals("第二章 溪水", Reader.title(Device.front()));
		assertEquals(2, reader.requests("GetChapterContent").size());
		assertTrue(reader.requests("AddReadLog").get(0).contains("\"Credits\":10"));

		// Two minutes of main-looper time pass, so a timed reading reward fires and is sent as a
		// log with 2 credits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Device.settle(300);
		assertTrue(reader.requests("AddReadLog").stream().anyMatch(r -> r.contains("\"Credits\":2")));
	}

	@Test
	public void addsABookmarkUpdatesTheHistoryAndMarksTheLastReadOnLeaving() throws Exception {
		EBookReaderActivity activity = open(0);
		Reader.turnPage(activity, true);
		addMark(activity, "书签一");
		String add = reader.requests("AddBookmark").get(0);
		assertTrue(add.contains("\"MarkName\":\"书签一\""));
		// The mark stores the name typed in the dialog and the current page's start offset,
		// written as a string.
		assertTrue(add.contains("\"Begin\":\"" + factory.getM_mbBufBegin() + "\""));
		// Adding a mark also looks up the reading history for the user and updates the entry for
		// this book id.
		assertTrue(reader.requests("SearchHistory").contains("{\"UserName\":\"reader1\"}"));
		assertTrue(reader.requests("UpdateHistory").get(0).contains("\"SysId\":\"B1001\""));

		// readCtrl is read by reflection before finishing, so the thread can be checked afterwards
		// for having ended.
		Thread reading = Reader.field(activity, "readCtrl");
		activity.finish();
		Device.settle(600);
		// Leaving the screen adds a mark with a fixed last-read name as the second AddBookmark
		// request.
		assertTrue(reader.requests("AddBookmark").get(1).contains("\"MarkName\":\"上次阅读\""));
		reading.join(1000);
		assertFalse(reading.isAlive());
	}

	@Test
	public void bookmarksAreListedOpenedAtTheirPlaceAndDeleted() throws Exception {
		EBookReaderActivity activity = open(0);
		// Menu index 4 lists marks; with none it shows the not-exist message, which is dismissed
		// before one is added.
		Reader.menu(activity, 4);
		assertEquals(activity.getString(R.string.ebook_bookMarkNotExist), shadowOf(Reader.dialog()).getMessage());
		Reader.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Reader.turnPage(activity, true);
		Reader.turnPage(activity, true);
		int begin = factory.getM_mbBufBegin();
		addMark(activity, "书签一");
		// Moves to the next chapter, so opening the mark must reload chapter one at the saved
		// offset.
		Reader.menu(activity, 2);
		Device.settle(1000);

		Reader.menu(Device.front(), 4);
		ListView list = Reader.find(Reader.dialog(), ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("书签一", ((ChapterMark) list.getAdapter().getItem(0)).getMarkName());
		list.performItemClick(null, 0, 0);
		Device.settle(1200);
		EBookReaderActivity reopened = (EBookReaderActivity) Device.front();
		assertEquals("第一章 山路", Reader.title(reopened));
		assertEquals(begin, factory.getM_mbBufBegin());

		Reader.menu(reopened, 4);
		list = Reader.find(Reader.dialog(), ListView.class);
		// A long press asks for deletion. After confirming, the last DeleteBookmark request
		// carries the mark's id, and the list shows the empty message again.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Reader.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle(300);
		List<String> deletes = reader.requests("DeleteBookmark");
		assertEquals("{UserName:reader1,Id:2}", deletes.get(deletes.size() - 1));
		assertEquals(reopened.getString(R.string.ebook_bookMarkNotExist), shadowOf(Reader.dialog()).getMessage());
	}

	@Test
	public void aMarkWithTheSameNameReplacesTheOldOne() throws Exception {
		EBookReaderActivity activity = open(0);
		addMark(activity, "书签一");
		activity.finish();
		Device.settle(600);
		// Reopens chapter one and adds the same name on another page. The stored mark with id 1 is
		// deleted first, so the list ends with one mark of that name.
		activity = open(0);
		Reader.turnPage(activity, true);
		addMark(activity, "书签一");
		assertTrue(reader.requests("DeleteBookmark").contains("{UserName:reader1,Id:1}"));
		Reader.menu(activity, 4);
		ListView list = Reader.find(Reader.dialog(), ListView.class);
		int named = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			named += "书签一".equals(((ChapterMark) list.getAdapter().getItem(i)).getMarkName()) ? 1 : 0;
		}
		assertEquals(1, named);
	}

	@Test
	public void jumpsToAPercentAndRejectsAnEmptyEntry() throws Exception {
		EBookReaderActivity activity = open(0);
		Reader.menu(activity, 5);
		AlertDialog dialog = Reader.dialog();
		((EditText) dialog.findViewById(R.id.editText_jump_percent_a)).setText("45");
		((EditText) dialog.findViewById(R.id.editText_jump_percent_b)).setText("5");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle(100);
		// Entering 45 in the first field and 5 in the second means 45.5 percent. The page shown
		// must therefore hold the byte at 0.455 of the data length; for a 2000-byte chapter that
		// is byte 910.
		int target = (int) (factory.getDataLength() * 0.455);
		assertTrue(factory.getM_mbBufBegin() <= target && target < factory.getM_mbBufEnd());

		Reader.menu(activity, 5);
		// Confirming with both fields empty shows the format-error toast.
		Reader.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle(100);
		assertEquals(activity.getString(R.string.ebook_jumpPercentFormatError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readsFromTheBeginning() throws Exception {
		EBookReaderActivity activity = open(0);
		Reader.turnPage(activity, true);
		Reader.turnPage(activity, true);
		// Counts the speech already made, so only utterances after menu index 6 are searched for
		// the chapter's start.
		int said = spoken(activity).size();
		Reader.menu(activity, 6);
		Device.settle(1200);
		assertEquals(0, factory.getM_mbBufBegin());
		List<String> words = spoken(activity);
		assertTrue(words.subList(said, words.size()).stream().anyMatch(s -> s.startsWith("\u3000\u3000清晨的山路上")));
	}

	@Test
	public void fontSizeChangesAndIsKeptForTheNextOpening() throws Exception {
		EBookReaderActivity activity = open(0);
		// Holds the first page's end offset; a larger font fits fewer bytes, so the end must drop.
		int lines = factory.getM_mbBufEnd();
		Reader.menu(activity, 7);
		// Index 7 grows the font by one step and index 8 shrinks it by one. Up once and down twice
		// leaves the default minus one step, which is saved and applied when another chapter
		// opens.
		assertEquals(Utils.DEFAULT_TEXT_FONT_SIZE + Utils.FONT_CHANGE_STEP, factory.getM_fontSize());
		assertTrue(factory.getM_mbBufEnd() < lines);
		Reader.menu(activity, 8);
		Reader.menu(activity, 8);
		activity.finish();
		Device.settle(600);
		assertEquals(Utils.DEFAULT_TEXT_FONT_SIZE - Utils.FONT_CHANGE_STEP, Utils.getFontSize(activity));
		open(1);
		assertEquals(Utils.DEFAULT_TEXT_FONT_SIZE - Utils.FONT_CHANGE_STEP, factory.getM_fontSize());
	}

	@Test
	public void backgroundMusicPlaysChangesTrackStopsAndIsKept() throws Exception {
		EBookReaderActivity activity = open(0);
		Reader.menu(activity, 9);
		// Menu index 9 lists music choices: items 0 and 3 start tracks and item 1 stops playback.
		// The last choice is kept, so the next opening plays again.
		Reader.dialog().getListView().performItemClick(null, 0, 0);
		Device.settle(100);
		MediaPlayer first = Reader.field(activity, "mediaPlayer");
		assertTrue(first.isPlaying());
		Reader.menu(activity, 9);
		Reader.dialog().getListView().performItemClick(null, 3, 3);
		Device.settle(100);
		MediaPlayer next = Reader.field(activity, "mediaPlayer");
		assertTrue(next != first && next.isPlaying());
		// Switching track releases the old player instead of reusing it, leaving its shadow in END
		// state.
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(first).getState());
		Reader.menu(activity, 9);
		Reader.dialog().getListView().performItemClick(null, 1, 1);
		Device.settle(100);
		assertFalse(next.isPlaying());
		Reader.menu(activity, 9);
		Reader.dialog().getListView().performItemClick(null, 0, 0);
		activity.finish();
		Device.settle(600);

		EBookReaderActivity again = open(1);
		assertTrue(((MediaPlayer) Reader.field(again, "mediaPlayer")).isPlaying());
	}

	@Test
	public void readingModesSpeakTheirUnitFromTheReadPosition() throws Exception {
		EBookReaderActivity activity = open(0);
		// Menu index 10 lists reading modes. Item 3 speaks one character, item 2 a sentence ending
		// in a full stop, item 1 a line ending in CRLF, and item 0 reads on across pages.
		Reader.menu(activity, 10);
		Reader.dialog().getListView().performItemClick(null, 3, 3);
		Device.settle(100);
		List<String> words = spoken(activity);
		assertEquals(1, words.get(words.size() - 1).trim().length());

		Reader.menu(activity, 10);
		Reader.dialog().getListView().performItemClick(null, 2, 2);
		Device.settle(1500);
		words = spoken(activity);
		assertTrue(words.get(words.size() - 1).trim().endsWith("。"));
		int read = GlobalVariable.getNow_read_pos();
		android.os.Handler handler = Reader.field(activity, "handler");
		// In sentence mode, a message with what set to 3 * Utils.OFFSET + 1 moves the read
		// position forward by 3.
		handler.sendEmptyMessage(3 * Utils.OFFSET + 1);
		Device.settle(50);
		assertEquals(read + 3, GlobalVariable.getNow_read_pos());

		Reader.menu(activity, 10);
		Reader.dialog().getListView().performItemClick(null, 1, 1);
		Device.settle(100);
		words = spoken(activity);
		assertTrue(words.get(words.size() - 1).endsWith("\r\n"));

		// Makes simulated speech take 2 ms per character, so continuous reading reaches the page
		// end within 8000 ms. The wait also ends early once the page start moves past 0.
		DeviceSpeech.msPerChar = 2;
		Reader.menu(activity, 10);
		Reader.dialog().getListView().performItemClick(null, 0, 0);
		Device.settle(8000, () -> factory.getM_mbBufBegin() > 0);
		assertTrue(factory.getM_mbBufBegin() > 0);
	}

	@Test
	public void theSleepTimerClosesTheReaderAndCancelClearsIt() throws Exception {
		EBookReaderActivity activity = open(0);
		Object readCtrl = Reader.field(activity, "readCtrl");
		// The sleep accessors are looked up on readCtrl's runtime class, since the field is held
		// here only as an Object.
		java.lang.reflect.Method getSleep = readCtrl.getClass().getMethod("getSleepTime");
		java.lang.reflect.Method setSleep = readCtrl.getClass().getMethod("setSleepTime", long.class);
		getSleep.setAccessible(true);
		setSleep.setAccessible(true);
		Reader.menu(activity, 11);
		Reader.dialog().getListView().performItemClick(null, 0, 0);
		// Sleep item 0 sets 30 minutes in milliseconds. Item 6 cancels, leaving a negative time,
		// and the screen stays open.
		assertEquals(30 * 60 * 1000L, getSleep.invoke(readCtrl));
		Reader.menu(activity, 11);
		Reader.dialog().getListView().performItemClick(null, 6, 6);
		assertTrue((Long) getSleep.invoke(readCtrl) < 0);
		Device.settle(1000);
		assertFalse(activity.isFinishing());

		// Setting 800 ms directly lets the timer run out within the 2000 ms wait and finish the
		// screen.
		setSleep.invoke(readCtrl, 800L);
		Device.settle(2000);
		assertTrue(activity.isFinishing());
	}
}
