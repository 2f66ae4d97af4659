/*
 * A single shared instance pages one chapter's bytes at a time. setSize must come before
 * setChapterData or any font change, since line width and line count derive from it. layout()
 * fills the visible lines from m_mbBufBegin and sets m_mbBufEnd; nextPage and prePage move that
 * window and lay out again. nextUnits and myDraw use GlobalVariable's load and read positions,
 * which layout keeps inside the page. Every position is a byte offset, converted to and from text
 * through text() and bytes().
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 把一章的内容（m_strCharsetName 编码的字节）按页面大小和字号分页。
 * m_mbBufBegin / m_mbBufEnd 是当前页在字节中的起止位置；朗读位置保存在 GlobalVariable 中，
 * 也是字节位置：load 为已送去朗读的位置，read 为已读完的位置。
 */
public class BookPageFactory {

	private static final int MARGIN = 20;
	private static final String SENTENCE_ENDS = "。！？；!?;\n";

	private static BookPageFactory instance;

	private byte[] m_mbBuf = new byte[0];
	private int m_mbBufLen = 0;
	private int m_mbBufBegin = 0;
	private int m_mbBufEnd = 0;
	/**
	 * Begin of the last layout, -1 at first so the first layout counts as a new page. It tells a
	 * font-size relayout of the same page from a page change.
	 */
	private int laidBegin = -1;
	private String m_strCharsetName = "gbk";
	private int m_fontSize = Utils.DEFAULT_TEXT_FONT_SIZE;
	private int mWidth;
	private int mHeight;
	private int m_pageNum = 0;
	private int nowChapterIndex;
	private boolean preAction;
	private int chapterSize;
	/**
	 * Read by myDraw to size the highlight: unitEnd treats 3 as one character, 1 as a paragraph
	 * and any other value as a sentence.
	 */
	public int read_mode = 0;

	/**
	 * Parallel lists: m_lineStarts holds the byte offset where each line of m_lines begins.
	 */
	private List<String> m_lines = new ArrayList<String>();
	private List<Integer> m_lineStarts = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPercentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint();

	private BookPageFactory() {
		mPaint.setColor(Utils.TEXT_COLOR);
		mPaint.setTextSize(m_fontSize);
		mPercentPaint.setColor(Utils.TEXT_COLOR);
		mPercentPaint.setTextSize(Utils.PERCENT_FONT_SIZE);
		mMarkPaint.setColor(Color.rgb(255, 214, 102));
	}

	public static synchronized BookPageFactory getInstance(Context context) {
		if (instance == null) {
			instance = new BookPageFactory();
		}
		return instance;
	}

	/** 页面控件的大小，确定后才能分页。 */
	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void setChapterData(byte[] data) {
		m_mbBuf = data;
		m_mbBufLen = data.length;
		m_mbBufBegin = 0;
		m_mbBufEnd = 0;
		layout();
	}

	public int getDataLength() {
		return m_mbBufLen;
	}

	public void nextPage() {
		if (m_mbBufEnd >= m_mbBufLen) {
			return;
		}
		m_mbBufBegin = m_mbBufEnd;
		layout();
	}

	public void prePage() {
		if (m_mbBufBegin <= 0) {
			return;
		}
		// Lines break differently depending on where a paragraph starts, so the previous page is
		// rebuilt backwards from paragraph starts rather than stepped back a fixed amount.
		m_mbBufBegin = startOfPageEndingAt(m_mbBufBegin);
		layout();
	}

	public boolean isfirstPage() {
		return m_mbBufBegin <= 0;
	}

	public boolean islastPage() {
		return m_mbBufEnd >= m_mbBufLen;
	}

	/** 当前页是本章的第几页（从 0 开始）。 */
	public void calPageNum() {
		// Lays out pages forward from byte 0 until one ends past m_mbBufBegin. If begin is the
		// start of the second page, the first pass ends at begin, so the loop runs again and gives
		// 1; an empty chapter gives 0.
		int num = -1;
		int start = 0;
		do {
			num++;
			int end = start;
			for (int i = 0; i < lineCount() && end < m_mbBufLen; i++) {
				end = lineEnd(end);
			}
			start = end;
		} while (start <= m_mbBufBegin && start < m_mbBufLen);
		m_pageNum = num;
	}

	public int getPageNum() {
		return m_pageNum;
	}

	public String getStrPercent() {
		// Based on the page start, e.g. begin 250 of 1000 bytes gives "25.0%"; DecimalFormat uses
		// the default locale's decimal sign.
		float percent = m_mbBufLen == 0 ? 0 : m_mbBufBegin * 100f / m_mbBufLen;
		return new DecimalFormat("#0.0").format(percent) + "%";
	}

	public void increaseFontSize() {
		// Clamped to the limits; setM_fontSize lays out the same page again, so m_mbBufBegin stays
		// put.
		setM_fontSize(Math.min(m_fontSize + Utils.FONT_CHANGE_STEP, Utils.MAX_FONT_SIZE));
	}

	public void decreaseFontSize() {
		setM_fontSize(Math.max(m_fontSize - Utils.FONT_CHANGE_STEP, Utils.MIN_FONT_SIZE));
	}

	public int getM_fontSize() {
		return m_fontSize;
	}

	public void setM_fontSize(int fontSize) {
		m_fontSize = fontSize;
		mPaint.setTextSize(fontSize);
		layout();
	}

	public void setM_strCharsetName(String charsetName) {
		m_strCharsetName = charsetName;
	}

	public int getM_mbBufBegin() {
		return m_mbBufBegin;
	}

	public void setM_mbBufBegin(int begin) {
		m_mbBufBegin = begin;
	}

	public int getM_mbBufEnd() {
		return m_mbBufEnd;
	}

	public void setM_mbBufEnd(int end) {
		m_mbBufEnd = end;
	}

	public void setNowChapterIndex(int nowChapterIndex) {
		this.nowChapterIndex = nowChapterIndex;
	}

	public void setPreAction(boolean preAction) {
		this.preAction = preAction;
	}

	public void setChapterSize(int chapterSize) {
		this.chapterSize = chapterSize;
	}

	public void set_read_mode(int mode) {
		read_mode = mode;
	}

	/** 朗读返回的长度（字节），读完的位置随之前进。 */
	public void add_read_pos(int length) {
		// Capped at the page end, e.g. read position 90 plus 30 on a page ending at 100 gives 100,
		// so is_read_finish turns true.
		GlobalVariable.setNow_read_pos(Math.min(GlobalVariable.getNow_read_pos() + length, m_mbBufEnd));
	}

	public boolean is_read_finish() {
		return GlobalVariable.getNow_read_pos() >= m_mbBufEnd;
	}

	/**
	 * 从 load 位置起按朗读模式取出要送去朗读的片段（全文模式到页尾的每一句，其余模式一段、一句或一个字），
	 * 并把 load 位置移到其后。
	 */
	public List<String> nextUnits(int mode) {
		List<String> units = new ArrayList<String>();
		int pos = Math.max(GlobalVariable.getNow_load_pos(), m_mbBufBegin);
		// Mode 0 collects every unit up to the page end; other modes take at most one. The list is
		// empty once load has reached the page end.
		do {
			if (pos >= m_mbBufEnd) {
				break;
			}
			int end = unitEnd(pos, mode);
			units.add(text(pos, end));
			pos = end;
		} while (mode == 0);
		GlobalVariable.setNow_load_pos(pos);
		return units;
	}

	public int byteLength(String text) {
		return bytes(text).length;
	}

	public void myDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.rgb(250, 246, 232));
		int readPos = GlobalVariable.getNow_read_pos();
		// Highlights the unit that starts at the read position; once reading has reached the page
		// end, nothing is marked.
		int markEnd = readPos < m_mbBufEnd ? unitEnd(readPos, read_mode) : readPos;
		float y = MARGIN;
		for (int i = 0; i < m_lines.size(); i++) {
			String line = m_lines.get(i);
			int start = m_lineStarts.get(i);
			y += m_fontSize;
			// charIndex clamps to 0 or the line length, so only lines that overlap the marked
			// range get a rectangle.
			int from = charIndex(line, start, readPos);
			int to = charIndex(line, start, markEnd);
			if (to > from) {
				canvas.drawRect(MARGIN + mPaint.measureText(line, 0, from), y - m_fontSize,
						MARGIN + mPaint.measureText(line, 0, to), y + m_fontSize / 4f, mMarkPaint);
			}
			canvas.drawText(line, MARGIN, y, mPaint);
			y += lineSpace();
		}
		String percent = getStrPercent();
		canvas.drawText(percent, mWidth - MARGIN - mPercentPaint.measureText(percent),
				mHeight - Utils.BOTTOM_PADDING - MARGIN / 2, mPercentPaint);
	}

	/** 从 m_mbBufBegin 起排满一页，定出 m_mbBufEnd；换了页或朗读位置不在本页时，朗读位置移到页首。 */
	private void layout() {
		m_lines = new ArrayList<String>();
		m_lineStarts = new ArrayList<Integer>();
		int pos = m_mbBufBegin;
		while (m_lines.size() < lineCount() && pos < m_mbBufLen) {
			int end = lineEnd(pos);
			m_lineStarts.add(pos);
			// CR/LF are dropped from the drawn text, but the byte starts still count them.
			m_lines.add(text(pos, end).replaceAll("[\r\n]", ""));
			pos = end;
		}
		m_mbBufEnd = pos;
		boolean samePage = m_mbBufBegin == laidBegin;
		laidBegin = m_mbBufBegin;
		// After a page change, or when a position lies outside the new page, the read and load
		// positions move to the page start. A relayout of the same page keeps any position still
		// inside it.
		if (!samePage || GlobalVariable.getNow_read_pos() < m_mbBufBegin || GlobalVariable.getNow_read_pos() > m_mbBufEnd) {
			GlobalVariable.setNow_read_pos(m_mbBufBegin);
		}
		if (!samePage || GlobalVariable.getNow_load_pos() < m_mbBufBegin || GlobalVariable.getNow_load_pos() > m_mbBufEnd) {
			GlobalVariable.setNow_load_pos(m_mbBufBegin);
		}
	}

	/** 在 end 处（或 end 所在行的行首）结束的那一页从哪里开始。 */
	private int startOfPageEndingAt(int end) {
		// Lays out each paragraph from its own start, walking back from end, so its lines break as
		// in forward layout. Line starts are gathered until a page's worth is found, e.g. 14
		// starts with 10 lines per page gives starts[4]; with fewer, the page starts at 0.
		List<Integer> starts = new ArrayList<Integer>();
		int paraEnd = end;
		while (paraEnd > 0 && starts.size() < lineCount()) {
			int paraStart = paraEnd - 1;
			while (paraStart > 0 && m_mbBuf[paraStart - 1] != '\n') {
				paraStart--;
			}
			List<Integer> para = new ArrayList<Integer>();
			for (int pos = paraStart; pos < paraEnd; ) {
				int next = lineEnd(pos);
				// A line that runs past end belongs to the page at end, so it is left out.
				if (next <= end) {
					para.add(pos);
				}
				pos = next;
			}
			starts.addAll(0, para);
			paraEnd = paraStart;
		}
		return starts.size() >= lineCount() ? starts.get(starts.size() - lineCount()) : 0;
	}

	/** pos 起的一行在哪里结束：本段结束处（含换行），或宽度排满处。 */
	private int lineEnd(int pos) {
		// The paragraph end includes its '\n'. breakText measures the text without trailing CR/LF
		// against the width inside the margins, which is at least 1 pixel.
		int paraEnd = pos;
		while (paraEnd < m_mbBufLen && m_mbBuf[paraEnd] != '\n') {
			paraEnd++;
		}
		if (paraEnd < m_mbBufLen) {
			paraEnd++;
		}
		String para = text(pos, paraEnd);
		String visible = para.replaceAll("[\r\n]+$", "");
		int count = mPaint.breakText(visible, true, Math.max(mWidth - 2 * MARGIN, 1), null);
		if (count >= visible.length()) {
			return paraEnd;
		}
		// At least one character is taken, so layout always moves forward. With gbk, 12 fitting
		// Chinese characters give pos + 24.
		return pos + bytes(visible.substring(0, Math.max(count, 1))).length;
	}

	/** pos 起的朗读单位在哪里结束：全文与逐句模式到句末，逐段模式到段末，逐字模式一个字。 */
	private int unitEnd(int pos, int mode) {
		// Leading whitespace belongs to the unit. A sentence or paragraph unit runs past every
		// trailing end mark and CR, so "好。！下" ends after "！". The text stops at m_mbBufEnd, so a
		// unit never crosses the page.
		String rest = text(pos, m_mbBufEnd);
		int i = 0;
		while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
			i++;
		}
		if (mode == 3) {
			i = Math.min(i + 1, rest.length());
		} else {
			String ends = mode == 1 ? "\n" : SENTENCE_ENDS;
			while (i < rest.length() && ends.indexOf(rest.charAt(i)) < 0) {
				i++;
			}
			while (i < rest.length() && (ends.indexOf(rest.charAt(i)) >= 0 || rest.charAt(i) == '\r')) {
				i++;
			}
		}
		return pos + bytes(rest.substring(0, i)).length;
	}

	/**
	 * Counts characters until their bytes reach bytePos: a position before the line gives 0, and
	 * one past it gives the line length.
	 */
	private int charIndex(String line, int lineStart, int bytePos) {
		int index = 0;
		int pos = lineStart;
		while (index < line.length() && pos < bytePos) {
			pos += bytes(line.substring(index, index + 1)).length;
			index++;
		}
		return index;
	}

	private int lineCount() {
		// The height left after the margins and the percent line, divided by the font size plus
		// half of it; at font 30 each line takes 45 pixels. The result is never below 1.
		return Math.max((mHeight - 2 * MARGIN - Utils.PERCENT_FONT_SIZE) / (m_fontSize + lineSpace()), 1);
	}

	private int lineSpace() {
		return m_fontSize / 2;
	}

	private String text(int from, int to) {
		try {
			// A negative span decodes as empty. If the charset is not supported, the platform
			// default charset is used.
			return new String(m_mbBuf, from, Math.max(to - from, 0), m_strCharsetName);
		} catch (UnsupportedEncodingException e) {
			return new String(m_mbBuf, from, Math.max(to - from, 0));
		}
	}

	private byte[] bytes(String s) {
		try {
			return s.getBytes(m_strCharsetName);
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
