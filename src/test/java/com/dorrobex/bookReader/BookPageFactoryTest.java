/*
 * Exercises BookPageFactory on one GBK-encoded chapter. setUp sizes the factory to 600×900, sets
 * charset and default font, turns the first sample chapter's HTML into text, adds a mixed ASCII
 * and Chinese line, resets GlobalVariable and loads the bytes. The tests check page boundaries
 * forward and back, landing on a percentage, font-size limits, and how read and load positions
 * follow spoken units.
 */
package com.dorrobex.bookReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrobex.HtmlToTxt.HtmlToText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import testing.Reader;

@RunWith(RobolectricTestRunner.class)
public class BookPageFactoryTest {

	/**
	 * GBK mixes one-byte ASCII with two-byte Chinese, so a byte offset may fall inside a
	 * character.
	 */
	private static final Charset GBK = Charset.forName("gbk");
	private BookPageFactory factory;
	private byte[] data;

	@Before
	public void setUp() throws Exception {
		factory = BookPageFactory.getInstance(RuntimeEnvironment.getApplication());
		factory.setSize(600, 900);
		factory.setM_strCharsetName("gbk");
		factory.setM_fontSize(Utils.DEFAULT_TEXT_FONT_SIZE);
		data = (HtmlToText.HtmlTText(Reader.chapter(0)) + "ASCII words mixed in, 中文 and more text.\r\n").getBytes(GBK);
		// Reset before loading so positions left by another test don't carry over.
		GlobalVariable.reset();
		factory.setChapterData(data);
	}

	private boolean onCharacter(int offset) {
		// Compares the re-encoded length of the first offset bytes with offset, as the check that
		// offset falls between characters.
		return new String(data, 0, offset, GBK).getBytes(GBK).length == offset;
	}

	@Test
	public void pagesFollowEachOtherOnWholeCharactersAndStepBack() {
		assertTrue(factory.isfirstPage());
		List<Integer> begins = new ArrayList<>();
		// Records each page start; each next page must begin exactly where the last one ended.
		while (!factory.islastPage()) {
			begins.add(factory.getM_mbBufBegin());
			int end = factory.getM_mbBufEnd();
			assertTrue(onCharacter(end));
			factory.nextPage();
			assertEquals(end, factory.getM_mbBufBegin());
			assertFalse(factory.isfirstPage());
		}
		assertTrue(begins.size() > 2);
		// The last page ends at the data's end, and nextPage there doesn't move.
		assertEquals(data.length, factory.getM_mbBufEnd());
		int last = factory.getM_mbBufBegin();
		factory.nextPage();
		assertEquals(last, factory.getM_mbBufBegin());
		factory.calPageNum();
		// begins holds every page start except the last page's, and getPageNum must equal that
		// count.
		assertEquals(begins.size(), factory.getPageNum());
		// Stepping back must end each page at the previous start and land on the recorded start.
		for (int i = begins.size() - 1; i >= 0; i--) {
			int begin = factory.getM_mbBufBegin();
			factory.prePage();
			assertEquals(begin, factory.getM_mbBufEnd());
			assertEquals((int) begins.get(i), factory.getM_mbBufBegin());
		}
		assertTrue(factory.isfirstPage());
	}

	@Test
	public void aJumpLandsOnThePageOfItsPercentage() {
		// On 10000 bytes the target is 4550; setting both ends there, then next, back and next,
		// aligns on the page holding it.
		int target = (int) (data.length * 0.455);
		factory.setM_mbBufEnd(target);
		factory.setM_mbBufBegin(target);
		factory.nextPage();
		factory.prePage();
		factory.nextPage();
		int begin = factory.getM_mbBufBegin();
		assertTrue(begin <= target && target < factory.getM_mbBufEnd());
		assertTrue(onCharacter(begin));
		// One decimal: begin 4550 of 10000 gives "45.5%".
		assertEquals(String.format("%.1f%%", begin * 100f / data.length), factory.getStrPercent());
	}

	@Test
	public void fontSizeStaysWithinItsBounds() {
		factory.setM_fontSize(Utils.MAX_FONT_SIZE - 1);
		factory.increaseFontSize();
		assertEquals(Utils.MAX_FONT_SIZE, factory.getM_fontSize());
		// A second increase at MAX_FONT_SIZE stays there; the two decreases below likewise stop at
		// MIN_FONT_SIZE.
		factory.increaseFontSize();
		assertEquals(Utils.MAX_FONT_SIZE, factory.getM_fontSize());
		factory.setM_fontSize(Utils.MIN_FONT_SIZE + 1);
		factory.decreaseFontSize();
		factory.decreaseFontSize();
		assertEquals(Utils.MIN_FONT_SIZE, factory.getM_fontSize());
	}

	@Test
	public void theReadPositionFollowsSpokenUnitsToThePageEnd() {
		// Mode 2 gives one sentence and moves the load position by its byte length; the read
		// position moves only through add_read_pos.
		List<String> sentence = factory.nextUnits(2);
		assertEquals(1, sentence.size());
		assertTrue(sentence.get(0).trim().endsWith("。"));
		assertEquals(factory.byteLength(sentence.get(0)), GlobalVariable.getNow_load_pos());
		factory.add_read_pos(factory.byteLength(sentence.get(0)));
		assertFalse(factory.is_read_finish());

		// Mode 0 gives the page's remaining units and moves the load position to the page end.
		List<String> rest = factory.nextUnits(0);
		assertTrue(rest.size() > 1);
		assertEquals(factory.getM_mbBufEnd(), GlobalVariable.getNow_load_pos());
		for (String unit : rest) {
			factory.add_read_pos(factory.byteLength(unit));
		}
		assertTrue(factory.is_read_finish());
		// Adding past the page end leaves the read position at the end.
		factory.add_read_pos(10);
		assertEquals(factory.getM_mbBufEnd(), GlobalVariable.getNow_read_pos());

		factory.nextPage();
		// Turning the page moves the read position to the new start; mode 3 then gives a
		// one-character unit.
		assertEquals(factory.getM_mbBufBegin(), GlobalVariable.getNow_read_pos());
		assertEquals(1, factory.nextUnits(3).get(0).trim().length());
	}
}
