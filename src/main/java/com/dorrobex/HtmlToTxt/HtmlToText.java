/*
 * Converts an HTML chapter to plain text by keeping only the text of span elements that sit inside
 * p elements.
 */
package com.dorrobex.HtmlToTxt;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 提取电子书html内容中p标签下span标签的文本
 */
public class HtmlToText {
	/**
	 * 把html格式的电子书内容转换为txt格式
	 * @return 纯文本内容
	 */
		public static String HtmlTText(String strC){
		String str="";
		Document doc = Jsoup.parse(strC);
		Elements paragraphs = doc.select("p");
		for (Element paragraph : paragraphs) {
		    // 每个段落中的span文本各占一行，行首缩进两个全角空格
		    Elements spans = paragraph.select("span");
		    for (Element span : spans) {
		    	// Each span becomes its own line: two ideographic spaces, the span's text, then
		    	// CRLF. Spans outside any p element are dropped.
		    	str+="\u3000\u3000"+span.text()+"\r\n";
		    }
		}
		return str;
	}
}
