/*
 * Reads a whole file into memory as UTF-8 text; a missing or unreadable file throws IOException.
 */
package com.dorrobex.LocalResources;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReadFile {

	/** 以 UTF-8 读出整个文件。 */
	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
