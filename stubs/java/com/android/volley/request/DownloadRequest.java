/* Stand-in for the Volley-based request library, written from its callers: a download to a file. */
package com.android.volley.request;

import com.android.volley.Listener;
import com.android.volley.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Saves the answer's body at path, reporting onProgressUpdate(total, transferred) as each percent
 * arrives (when the size is known); the answer is the path. A failed or cancelled download leaves no file.
 */
public class DownloadRequest extends Request<String> {

	private final String path;

	public DownloadRequest(String url, String path, Listener<String> listener) {
		super(Method.GET, url, listener);
		this.path = path;
	}

	@Override
	protected String read(HttpURLConnection conn) throws IOException {
		final long total = conn.getContentLengthLong();
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		boolean done = false;
		try {
			byte[] buf = new byte[8192];
			long transferred = 0;
			long shown = -1;
			for (int n; (n = in.read(buf)) > 0;) {
				if (isCancelled())
					throw new IOException("download cancelled");
				out.write(buf, 0, n);
				transferred += n;
				if (total > 0 && transferred * 100 / total != shown) {
					shown = transferred * 100 / total;
					final long now = transferred;
					post(new Runnable() {
						@Override
						public void run() {
							getListener().onProgressUpdate(total, now);
						}
					});
				}
			}
			done = true;
		} finally {
			in.close();
			out.close();
			if (!done)
				file.delete();
		}
		return path;
	}
}
