/*
 * Returns one id per install: the first call writes a random UUID file if none exists and reads it
 * back into sId, which later calls return without touching the disk.
 */
package com.peldebex.mobile.dishes.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One random id per install, written once to a file in getFilesDir() and read back on later
 * starts.
 */
public class InstallationUtil {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sId;

	/**
	 * Synchronized so that two first calls cannot both write the file.
	 */
	public static synchronized String uuId(Context context) {
		if (sId == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
					out.close();
				}
				RandomAccessFile in = new RandomAccessFile(file, "r");
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				in.close();
				sId = new String(bytes, StandardCharsets.UTF_8);
			} catch (IOException e) {
				// An I/O failure leaves sId null, so the next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
