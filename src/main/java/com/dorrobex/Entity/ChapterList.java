/*
 * Holds one chapter's name, content and index as public Strings with bean accessors, and prints
 * them by reflection in toString.
 */
package com.dorrobex.Entity;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ChapterList implements Serializable {
	public String ChapterName;
	public String Content;
	public String ChapterIndex;
	public void setChapterName(String ChapterName){
		this.ChapterName=ChapterName;
		
	}
	public String getChapterName(){
		return ChapterName;
		
	}
	public void setContent(String Content){
		this.Content=Content;
		
	}
	public String getContent(){
		return Content;
	
	}
	
	public void setChapterIndex(String ChapterIndex){
		this.ChapterIndex=ChapterIndex;
		
	}
	public String getChapterIndex(){
		return ChapterIndex;
	}
	@Override
	public String toString() {
		String s ="";
        Field[] arr =this.getClass().getFields();
        for(Field f:this.getClass().getFields()){
            try {
                s += (f.getName() + "=" + f.get(this) + "\n,");
            } catch (Exception e) {
            }
        }
        // Each public field adds "name=value\n," to the text, so the last comma is cut off. This
        // gives, e.g., ChapterList[ChapterName=A\n,Content=B\n,ChapterIndex=1\n]. The length check
        // keeps substring from running on an empty string.
        s = (this.getClass().getSimpleName() + "[" + ((arr.length == 0) ? s : (s.substring(0, s.length() - 1))) + "]");
        return s;
	}
	
}
