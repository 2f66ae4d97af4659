package com.dorrobex.LocalResources;

import com.dorrobex.bookReader.BookMark;

import java.util.ArrayList;

public class LocalToNet {

	public LocalToNet(ArrayList<BookMark> bookMarks) {
	}
}
