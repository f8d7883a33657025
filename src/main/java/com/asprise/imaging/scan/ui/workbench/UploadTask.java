/*
 * Uploads the workbench's scanned files to a server while reporting progress through the owner's
 * busy flag, status text and log. When saveToFile is set, the pages are first printed into one new
 * file in the work directory, and that file replaces the contents of the given list. The owner is
 * notified with the server response only after a successful upload. Any Throwable clears the busy
 * flag and is reported in the status line and the log.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.web.UploadClient;

import java.io.File;
import java.util.List;
import java.util.Properties;

class UploadTask implements Runnable {
	final boolean saveToFile; // save to file before uploading
	final List files;
	final ScanWorkbench owner;

	UploadTask(ScanWorkbench owner, boolean saveToFile, List files) {
		this.owner = owner;
		this.saveToFile = saveToFile;
		this.files = files;
	}

	@Override
	public void run() {
		try {
			owner.setBusy(true, decodedStrings[2]);
			if (saveToFile) {
				// The file name is the current time in milliseconds plus a fixed suffix, so
				// uploads made in different milliseconds do not overwrite each other.
				File f = new File(owner.workDir, System.currentTimeMillis() + decodedStrings[0]);
				owner.printFiles(f);
				// This mutates the caller's list, so after the task it holds only the printed
				// file.
				files.clear();
				files.add(f);
			}

			owner.logInfo(decodedStrings[5]
					+ files.size() + decodedStrings[4]
					+ (files.size() > 1 ? ""
							: "")
					+ decodedStrings[3]
					+ owner.licenseKey + decodedStrings[8]);
			owner.setStatusText(decodedStrings[7]);

			// The upload's form fields are parsed from the owner's licenseEmail value.
			Properties formFieldProps = ScanWorkbench.parseProperties(owner.licenseEmail);
			String uploadResponse = UploadClient.upload(owner.licenseKey, files, owner.licenseName, null, formFieldProps,
					owner.licenseOwner, 2);

			// at most the first 100 characters of the response are logged
			owner.logInfo(decodedStrings[6]
					+ (uploadResponse != null && uploadResponse.length() > 100 ? uploadResponse.substring(0, 100)
							: uploadResponse));

			// The busy flag is cleared on this path and in the catch block, so the owner is never
			// left busy after the task ends.
			owner.setBusy(false, null);
			owner.setStatusText(decodedStrings[9]);
			owner.notifyAction(saveToFile ? ActionType.ACTION_UPLOAD_PDF : ActionType.ACTION_UPLOAD_IMAGES,
					uploadResponse);

		} catch (Throwable e) {
			owner.setBusy(false, null);
			// Appending e uses its toString, which shows the exception class and message in the
			// status line.
			owner.setStatusText(decodedStrings[1] + e);
			owner.logException(e);
			e.printStackTrace();
		}

	}

	// Strings are kept XOR-masked and decoded once when the class is loaded.
	private static final String[] decodedStrings = decodeStringArray();

	private static String[] decodeStringArray() {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] ds = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] c = encoded[i].toCharArray();
			for (int j = 0; j < c.length; j++) {
				int key;
				// Same cycling XOR scheme as the other workbench classes, but with this class's
				// own five keys.
				switch (j % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 22;
					break;
				}
				c[j] = (char) (c[j] ^ key);
			}
			ds[i] = new String(c).intern();
		}
		return ds;
	}

}
