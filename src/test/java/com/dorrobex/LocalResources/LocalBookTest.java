/*
 * Checks books stored on the device. setUp copies sample book L2001 into Utils.DOWNBOOKPATH, and
 * each test drives the reader through the Reader helper, whose recorded requests show what reached
 * the server. The tests cover reading and bookmarking with no chapter or mark request sent,
 * uploading local marks under their own book ids, and telling a local book id from an unknown one.
 */
package com.dorrobex.LocalResources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrobex.GlobalValue;
import com.dorrobex.bookReader.BookMark;
import com.dorrobex.bookReader.BookMarkManager;
import com.dorrobex.bookReader.ChapterMark;
import com.dorrobex.bookReader.Utils;
import com.dorrobex.module.EBookReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import example.Device;
import testing.Reader;

@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {

	/**
	 * Each test gets a fresh helper, and tearDown stops its server.
	 */
	private Reader reader;

	@Before
	public void setUp() throws Exception {
		reader = new Reader();
		Path from = new File("examples/data/download/L2001").toPath();
		Path to = new File(Utils.DOWNBOOKPATH, "L2001").toPath();
		// createDirectories tolerates an existing folder, but Files.copy without REPLACE_EXISTING
		// throws if a file is already there.
		Files.createDirectories(to);
		// listFiles returns null when the sample folder is absent, so it must exist.
		for (File f : from.toFile().listFiles()) {
			Files.copy(f.toPath(), to.resolve(f.getName()));
		}
	}

	@After
	public void tearDown() {
		reader.server.stop();
	}

	@Test
	public void aDownloadedBookReadsItsFilesAndKeepsMarksInTheUsersFile() throws Exception {
		EBookReaderActivity activity = reader.open("L2001", 0, "上篇", "");
		// Opening L2001 switches the reader to local mode.
		assertFalse(GlobalValue.NetOrLoaclMode);
		assertEquals("上篇", Reader.title(activity));
		// Chapter text must come from the copied files, with no GetChapterContent request.
		assertTrue(reader.requests("GetChapterContent").isEmpty());
		// Menu item 2 opens the next chapter and item 1 the previous one, each as a new front
		// activity.
		Reader.menu(activity, 2);
		// settle lets posted work run so the new activity is in front.
		Device.settle(300);
		assertEquals("中篇", Reader.title(Device.front()));
		Reader.menu(Device.front(), 1);
		Device.settle(300);
		EBookReaderActivity first = (EBookReaderActivity) Device.front();
		assertEquals("上篇", Reader.title(first));

		Reader.turnPage(first, true);
		// The page start after one turn is what the saved mark must restore.
		int begin = com.dorrobex.bookReader.BookPageFactory.getInstance(first).getM_mbBufBegin();
		Reader.menu(first, 3);
		Reader.find(Reader.dialog(), EditText.class).setText("本地书签");
		Reader.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle(200);
		String saved = ReadFile.readFile(Utils.SECONDPATH + "/reader1.json");
		// The mark goes to the user's JSON file and no AddBookmark request is sent.
		assertTrue(saved.contains("本地书签") && saved.contains("L2001"));
		assertTrue(reader.requests("AddBookmark").isEmpty());

		first.finish();
		Device.settle(600);
		// Clears the marks held for L2001, so finding the mark afterwards shows it was read back
		// from the saved file.
		BookMarkManager.removeBookMarks("L2001");
		EBookReaderActivity again = reader.open("L2001", 0, "上篇", "");
		Reader.menu(again, 4);
		ListView list = Reader.find(Reader.dialog(), ListView.class);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ChapterMark) list.getAdapter().getItem(i)).getMarkName());
		}
		int mark = names.indexOf("本地书签");
		list.performItemClick(null, mark, mark);
		Device.settle(600);
		assertEquals("上篇", Reader.title(Device.front()));
		// Same page start as when the mark was saved.
		assertEquals(begin, com.dorrobex.bookReader.BookPageFactory.getInstance(again).getM_mbBufBegin());
	}

	@Test
	public void localMarksAreSentToTheServerUnderTheirOwnBook() throws Exception {
		GlobalValue.UserName = "reader1";
		GlobalValue.Identifier = "B1001";
		ArrayList<BookMark> marks = new ArrayList<>();
		BookMark local = new BookMark("L2001");
		// Two marks for L2001 and one for L3001 should become three AddBookmark requests, two
		// carrying L2001.
		local.addChapterMark(new ChapterMark("甲", "上篇", "0", "2026-12-01 10:00:00", "40", "3.0%"));
		local.addChapterMark(new ChapterMark("乙", "中篇", "1", "2026-12-01 10:05:00", "80", "6.0%"));
		BookMark other = new BookMark("L3001");
		other.addChapterMark(new ChapterMark("丙", "一", "2", "2026-12-01 10:09:00", "0", "0.0%"));
		marks.add(local);
		marks.add(other);
		// The constructor alone starts the upload; settle waits for it.
		new LocalToNet(marks);
		Device.settle(500);
		List<String> adds = reader.requests("AddBookmark");
		assertEquals(3, adds.size());
		assertEquals(2, adds.stream().filter(a -> a.contains("\"BookId\":\"L2001\"")).count());
		assertTrue(adds.stream().anyMatch(a -> a.contains("\"BookId\":\"L3001\"") && a.contains("\"MarkName\":\"丙\"")));
	}

	@Test
	public void anUnknownIdentifierIsNotALocalBook() {
		assertFalse(ReadLocalBook.isBookList("B1001"));
		// Besides answering, the call fills ListChapter with L2001's three chapters.
		assertTrue(ReadLocalBook.isBookList("L2001"));
		assertEquals(3, ReadLocalBook.ListChapter.size());
		assertEquals("c102", ReadLocalBook.ListChapter.get(1).getId());
	}
}
