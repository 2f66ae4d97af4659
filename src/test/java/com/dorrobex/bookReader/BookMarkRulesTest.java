/*
 * Four unrelated checks: the XML bookmark store's round trip through bookmark.xml, the HTTP
 * helpers, grouping server marks into local books, and small Utils and accessibility lookups. Each
 * test sets up its own files, servers or static fields.
 */
package com.dorrobex.bookReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.dorrobex.Entity.BookMarksEntity;
import com.dorrobex.GlobalValue;
import com.dorrobex.LocalResources.NetToLocal;
import com.dorrobex.NetworkRequestMy.HttpPostMy;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import stubs.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class BookMarkRulesTest {

	/**
	 * The Robolectric application every call here uses as context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theXmlStoreKeepsMarksThroughItsFile() throws Exception {
		// Deleting the file makes init start from an empty store; delete just returns false if it
		// is absent.
		new File(Utils.EBOOK_PATH, "bookmark.xml").delete();
		BookMarkXmlManager.initBookMarkXmls(context);
		assertFalse(BookMarkXmlManager.isBookMarkXmlExist("B1001"));
		BookMark mark = new BookMark("B1001");
		mark.addChapterMark(new ChapterMark("甲", "第一章", "0", "2026-12-01 10:00:00", "120", "5.1%"));
		BookMarkXmlManager.addBookMarkXml(mark);
		BookMark more = new BookMark("B1001");
		more.addChapterMark(new ChapterMark("乙", "第二章", "1", "2026-12-01 11:00:00", "0", "0.0%"));
		// A second add for the same id must join the first, giving one book with two marks after
		// reload.
		BookMarkXmlManager.addBookMarkXml(more);
		BookMarkXmlManager.saveBookMarkXmls(context);

		// Removal only empties memory; reloading both marks shows the save reached the file.
		BookMarkXmlManager.removeBookMarkXmls("B1001");
		assertFalse(BookMarkXmlManager.isBookMarkXmlExist("B1001"));
		BookMarkXmlManager.initBookMarkXmls(context);
		ArrayList<ChapterMark> marks = BookMarkXmlManager.getBookMarkXmls("B1001");
		assertEquals(2, marks.size());
		// Pins toString's field order and format.
		assertEquals("ChapterMark [markName=甲, chapterTitle=第一章, chapterIndex=0, addedTime=2026-12-01 10:00:00, "
				+ "begin=120, percent=5.1%]", marks.get(0).toString());
		assertEquals("乙", marks.get(1).getMarkName());

		// an emptied file reads as no marks, and marks are kept in it again
		java.nio.file.Files.write(new File(Utils.EBOOK_PATH, "bookmark.xml").toPath(), new byte[0]);
		// A zero-byte file must load as an empty store rather than fail.
		BookMarkXmlManager.initBookMarkXmls(context);
		assertFalse(BookMarkXmlManager.isBookMarkXmlExist("B1001"));
		BookMark again = new BookMark("B1001");
		again.addChapterMark(new ChapterMark("丙", "第三章", "2", "2026-12-01 12:00:00", "0", "0.0%"));
		BookMarkXmlManager.addBookMarkXml(again);
		BookMarkXmlManager.saveBookMarkXmls(context);
		BookMarkXmlManager.initBookMarkXmls(context);
		// One mark after reload shows the emptied file brought none of the old marks back.
		assertEquals(1, BookMarkXmlManager.getBookMarkXmls("B1001").size());
	}

	@Test
	public void postsSendJsonAndAnswerBodyAndStatusOrNull() throws Exception {
		// Serves the examples/data folder on port 80 for requests to the test host.
		LibraryServer server = new LibraryServer(new File("examples/data"), 80);
		try {
			String url = "http://ebook.example/API/EbookInterface.ashx?requestType=GetEbookDetail&Identifier=B1001";
			for (String[] answer : new String[][] {HttpPost.HttpPost(url, "{\"a\":1}"),
					HttpPost.HttpPut(url, "{\"a\":1}"), HttpPostMy.HttpPost(url, "{\"a\":1}")}) {
				assertEquals("200", answer[1]);
				assertTrue(answer[0].contains("第二章 溪水"));
			}
			// One request per helper call.
			assertEquals(3, server.requests.size());
		} finally {
			server.stop();
		}
		// A failed connection answers null instead of throwing.
		assertNull(HttpPost.HttpPost("http://127.0.0.1:9/none", "{}"));
		assertNull(HttpPostMy.HttpPost("http://127.0.0.1:9/none", "{}"));

		// HttpPut sends a PUT, HttpPost a POST
		java.util.List<String> methods = new ArrayList<>();
		com.sun.net.httpserver.HttpServer methodServer = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		methodServer.createContext("/", exchange -> {
			methods.add(exchange.getRequestMethod());
			// -1 sends the status with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		methodServer.start();
		try {
			String local = "http://127.0.0.1:" + methodServer.getAddress().getPort() + "/marks";
			assertEquals("200", HttpPost.HttpPut(local, "{}")[1]);
			assertEquals("200", HttpPost.HttpPost(local, "{}")[1]);
			// Methods are recorded in call order, PUT first.
			assertEquals(java.util.Arrays.asList("PUT", "POST"), methods);
		} finally {
			methodServer.stop(0);
		}
	}

	@Test
	public void aNetworkMarkListBecomesLocalMarksPerBook() {
		GlobalValue.UserName = "reader1";
		// The global is 2 while the first item says 0, so the expected "0" shows each item's own
		// index wins.
		GlobalValue.ChapterIndex = "2";
		String json = "{\"Items\":[{\"BookId\":\"B1001\",\"MarkName\":\"甲\",\"ChapterIndex\":0,\"Begin\":120,"
				+ "\"Percent\":\"5.1%\",\"Id\":7,\"AddedTime\":\"t1\"},{\"BookId\":\"B2002\",\"MarkName\":\"乙\","
				+ "\"ChapterIndex\":1,\"Begin\":0,\"Percent\":\"0.0%\",\"Id\":8},{\"BookId\":\"B1001\","
				+ "\"MarkName\":\"丙\",\"ChapterIndex\":1,\"Begin\":64,\"Percent\":\"2.0%\",\"Id\":9}]}";
		BookMarksEntity entity = new Gson().fromJson(json, BookMarksEntity.class);
		ArrayList<BookMark> books = NetToLocal.getMarkBookList(entity.getItems());
		// Three items over two books: B1001 comes first with its two marks in list order.
		assertEquals(2, books.size());
		ArrayList<ChapterMark> first = books.get(0).getChapterMarks();
		assertEquals("B1001", books.get(0).getBookID());
		assertEquals(2, first.size());
		assertEquals("0", first.get(0).getChapterIndex());
		// Numeric JSON fields become strings, while Id stays an int.
		assertEquals("120", first.get(0).getBegin());
		assertEquals(7, first.get(0).getId());
		assertEquals("1", first.get(1).getChapterIndex());
	}

	@Test
	public void utilitiesSearchWordsKeepTheFontSizeAndReadTouchExploration() {
		Utils.searchTable = null;
		// A null table answers null rather than throwing.
		assertNull(Utils.searchWord("shu"));
		Utils.searchTable = new Hashtable<>();
		Utils.searchTable.put("shu", "书");
		assertEquals("书", Utils.searchWord("shu"));
		assertNull(Utils.searchWord("ye"));

		// Until set, getFontSize gives the default; setFontSize then keeps 52.
		assertEquals(Utils.DEFAULT_TEXT_FONT_SIZE, Utils.getFontSize(context));
		Utils.setFontSize(context, 52);
		assertEquals(52, Utils.getFontSize(context));

		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		shadowOf(manager).setEnabled(true);
		// Both flags are set, so a check needing either sees true.
		shadowOf(manager).setTouchExplorationEnabled(true);
		assertTrue(IMEAccessibilityManager.isTouchExplorationEnabled(context));
	}
}
