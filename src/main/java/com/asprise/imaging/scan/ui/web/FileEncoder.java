/*
 * Reads the whole file into memory and returns its bytes as standard base64 text without line
 * breaks.
 */
package com.asprise.imaging.scan.ui.web;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Encodes files as base64 text.
 */
class FileEncoder {
	static String encode(File file) throws IOException {
		return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
	}
}
