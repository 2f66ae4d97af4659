/*
 * Keeps app-wide settings as public, non-final static fields that any class can read or overwrite,
 * with no synchronization. url_http ends in "?" and requestType in "=", so values are appended
 * directly after them.
 */
package com.dorrobex;

public class GlobalValue {
	/**
	 * 接口根地址
	 */
	public static String url_http = "http://ebook.example/API/EbookInterface.ashx?";

	/**
	 * 接口-服务类型标识
	 */
	public static String requestType = "requestType=";
	/**
	 * 接口-数据库编码
	 */
	public static String dbCode = "dbCode=Ebook";
	/**
	 * 接口-图书id
	 */
	public static String Identifier = "";
	/**
	 * 接口-章节index
	 */
	public static String ChapterIndex = "";
	
	public static String UserName = "";
	/**
	 * 网络模式 true 网络模式  false 本地模式
	 */
    public static boolean NetOrLoaclMode = true;
	/**
	 *图书CategoryCode
	 */
	public static String CategoryCode="";
	
}
