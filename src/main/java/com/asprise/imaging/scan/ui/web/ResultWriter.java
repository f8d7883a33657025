package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.RequestOutputItem;
import com.asprise.imaging.core.util.system.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the result JSON where the request asks: to the save path of its "save" output in format "json".
 */
class ResultWriter {
	/** @return the path of the file written, or the JSON itself if the request asks for no file */
	static String write(Request request, String json) throws IOException {
		String written = json;
		for (RequestOutputItem item : request.getOutputItems()) {
			if (RequestOutputItem.TYPE_SAVE.equals(item.getType()) && "json".equalsIgnoreCase(item.getFormat())
					&& !StringUtils.isEmpty(item.getSavePath())) {
				File file = new File(item.getSavePath());
				Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
				written = file.getPath();
			}
		}
		return written;
	}
}
