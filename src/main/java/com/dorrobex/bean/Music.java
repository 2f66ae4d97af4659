/*
 * Read-only holder of a song's name, singer name and URL; there are no setters, and the fields
 * start null.
 */
package com.dorrobex.bean;

/**
 * 一首歌：JSON 中的 name（歌名）、singerName（歌手）和 url（歌曲地址）。
 */
public class Music {

	private String name;
	private String singerName;
	private String url;

	public String getName() {
		return name;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getUrl() {
		return url;
	}
}
