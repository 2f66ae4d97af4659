/*
 * Keeps every book's marks in a static in-memory list that is mirrored to bookmark.xml under
 * EBOOK_PATH. initBookMarkXmls must run first: it creates or parses the file, sets the shared
 * document and root, and rebuilds the list from bookMark and chapterMark elements. The add, find
 * and remove methods touch only the list. saveBookMarkXmls rebuilds the whole tree from the list
 * and writes it, so changes reach the file only after a save.
 */
package com.dorrobex.bookReader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class BookMarkXmlManager {

	private static final String BOOK_MARK_NAME = "bookmark.xml";

	/**
	 * In-memory source of truth. Marks added through addBookMarkXml are merged into an existing
	 * entry that has the same book ID.
	 */
	private static ArrayList<BookMark> bookMarkXmls = new ArrayList<BookMark>();

	private static String filenameTemp = Utils.EBOOK_PATH + "/"+ BOOK_MARK_NAME;
	/**
	 * Shared document and root, set by initBookMarkXmls. Saving and writing depend on them being
	 * set.
	 */
	private static Document document;
	private static Element root;
	private static final OutputFormat OUT_PUT_FORMAT = OutputFormat
			.createPrettyPrint();

	/**
	 * 输出xml时的一些格式设置
	 */
	static {
		OUT_PUT_FORMAT.setEncoding("utf-8"); // 编码形式
		OUT_PUT_FORMAT.setTrimText(false); // 保留文本首尾的空白
	}

	public static void initBookMarkXmls(Context context) {
		File dir = new File(Utils.EBOOK_PATH);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		File file = new File(filenameTemp);
		// 如果文件不存在 则新建一个 并且写入xml的基础内容
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			document = DocumentHelper.createDocument();
			root = document.addElement("bookMarks");
			writeMarkXml();
		}
		// 如果文件存在则读取xml文档
		else {
			SAXReader xmlReader = new SAXReader(); // 实例化dom4j类
			// 不解析外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			try {
				document = xmlReader.read(file);
				root = document.getRootElement();
			} catch (DocumentException e) {
				e.printStackTrace();
				// an empty or broken file starts an empty list, as a missing one does
				document = DocumentHelper.createDocument();
				root = document.addElement("bookMarks");
			}
		}
		bookMarkXmls.clear();
		// Reads only the direct bookMark children of root. The list was cleared just before, so
		// repeated calls do not duplicate entries.
		List<?> xmlBookMarks = root.elements("bookMark");
		// 根据xml的内容初始化BookMark对象
		if (xmlBookMarks == null || xmlBookMarks.size() == 0) {
			return;
		}
		for (int i = 0; i < xmlBookMarks.size(); i++) {
			Element BookMarkFatherElement = (Element) xmlBookMarks.get(i);
			BookMark bookMark = new BookMark(
					BookMarkFatherElement.elementText("bookID"));
			bookMarkXmls.add(bookMark);
			List<?> xmlChapterMarks = BookMarkFatherElement.elements("chapterMark");
			if (xmlChapterMarks == null) {
				continue;
			} else {
				for (int j = 0; j < xmlChapterMarks.size(); j++) {
					Element chapterMarkFatherElement = (Element) xmlChapterMarks.get(j);
					// A missing child element gives a null field. The chapter id is neither
					// written to nor read from the file.
					ChapterMark chapterMark = new ChapterMark(
							chapterMarkFatherElement.elementText("markName"),
							chapterMarkFatherElement.elementText("chapterTitle"),
							chapterMarkFatherElement.elementText("chapterIndex"),
							chapterMarkFatherElement.elementText("addedTime"),
							chapterMarkFatherElement.elementText("begin"),
							chapterMarkFatherElement.elementText("percent"));
					// Marks attach by position i, which matches because each BookMark was appended
					// just before its chapters are read.
					bookMarkXmls.get(i).addChapterMark(chapterMark);
				}
			}
		}
	}

	public static void saveBookMarkXmls(Context context) {
		// Clears every existing child so the tree is rebuilt entirely from the list. For example,
		// two books with three marks in total produce two bookMark elements and three chapterMark
		// elements.
		root.clearContent();

		for (int i = 0; i < bookMarkXmls.size(); i++) {
			Element BookMarkFatherElement = root.addElement("bookMark");
			BookMark bookMark = bookMarkXmls.get(i);

			// bookMark
			Element bookIdElement = BookMarkFatherElement.addElement("bookID");
			bookIdElement.setText(bookMark.getBookID());

			for (int j = 0; j < bookMark.getChapterMarks().size(); j++) {

				// chapterMark
				Element chapterMarkElement = BookMarkFatherElement.addElement("chapterMark");
				ChapterMark chapterMark = bookMark.getChapterMarks().get(j);
				// 子元素
				Element markNameElement = chapterMarkElement.addElement("markName");
				Element chapterTitleElement = chapterMarkElement.addElement("chapterTitle");
				Element chapterIndexElement = chapterMarkElement.addElement("chapterIndex");
				Element addedTimeElement = chapterMarkElement.addElement("addedTime");
				Element beginElement = chapterMarkElement.addElement("begin");
				Element percentElement = chapterMarkElement.addElement("percent");
				// 子元素内容
				markNameElement.setText(chapterMark.getMarkName());
				chapterTitleElement.setText(chapterMark.getChapterTitle());
				chapterIndexElement.setText(chapterMark.getChapterIndex());
				addedTimeElement.setText(chapterMark.getAddedTime());
				beginElement.setText(chapterMark.getBegin());
				percentElement.setText(chapterMark.getPercent());
			}
		}

		writeMarkXml();
	}

	public static void writeMarkXml() {
		try {
			File dir = new File(Utils.EBOOK_PATH);
			if (dir.exists() == false) {
				dir.mkdirs();
			}

			File file = new File(filenameTemp);
			if (file.exists() == false) {
				file.createNewFile();
			}
			// Overwrites the file rather than appending, writing pretty-printed UTF-8 XML. The
			// stream is closed through the writer.
			OutputStream out = new FileOutputStream(file);
			XMLWriter writer = new XMLWriter(out, OUT_PUT_FORMAT);
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isBookMarkXmlExist(String bookUrl) {
		boolean isExist = false;
		for (int i = 0; i < bookMarkXmls.size(); i++) {
			// Matches by exact string equality on the book ID, and the first match ends the
			// search.
			if (bookMarkXmls.get(i).getBookID().equals(bookUrl)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	/**
	 * For a known book, only the first mark of the passed BookMark is merged. An unknown book is
	 * stored as the same object that was given.
	 */
	public static void addBookMarkXml(BookMark bookMark) {
		for (int i = 0; i < bookMarkXmls.size(); i++) {
			if (bookMarkXmls.get(i).getBookID().equals(bookMark.getBookID())) {
				bookMarkXmls.get(i).addChapterMark(
						bookMark.getChapterMarks().get(0));
				return;
			}
		}
		bookMarkXmls.add(bookMark);
	}

	/**
	 * Returns the live mark list of the first matching book, or null when no book matches.
	 */
	public static ArrayList<ChapterMark> getBookMarkXmls(String bookUrl) {
		ArrayList<ChapterMark> result = null;
		for (int i = 0; i < bookMarkXmls.size(); i++) {
			if (bookMarkXmls.get(i).getBookID().equals(bookUrl)) {
				result = bookMarkXmls.get(i).getChapterMarks();
				break;
			}
		}
		return result;
	}

	/**
	 * Works on the in-memory list only. The file changes the next time saveBookMarkXmls runs.
	 */
	public static void removeBookMarkXmls(String bookUrl) {
		for (int i = 0; i < bookMarkXmls.size(); i++) {
			if (bookMarkXmls.get(i).getBookID().equals(bookUrl)) {
				bookMarkXmls.remove(i);
			}
		}
	}
}
