/*
 * Compares the version code from Main with a latest version fetched as text through AppContext,
 * and downloads a file while showing progress on the splash screen. The fetch and the parse both
 * happen in the constructor, so a constructed instance already holds both versions.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import me.BengBeng.asyncbackup.Main;

public class UpdateChecker {

	private int localVersion;
	private String latestVersionText;
	private int latestVersion;

	public UpdateChecker() {
		localVersion = Main.getVersionCode();
		latestVersionText = AppContext.fetchText(BackupWindow.toString((13*10+(3+(3+3)))/(13+(13+13)), ""));
		// Integer.parseInt throws NumberFormatException unless the text is a plain integer, and
		// the exception escapes the constructor.
		latestVersion = Integer.parseInt(latestVersionText.replace("", "").replace("", ""));
	}
	
	public String getLatestVersionText() {
		return latestVersionText;
	}
	
	public boolean isUpdateAvailable() {
		// The comparison is strict, so equal versions report no update.
		if(localVersion < latestVersion)
			return true;
		return false;
	}

	/**
	 * Returns true only after every byte has been written and flushed. Any IOException is passed
	 * to AppContext.handleError, and the method then returns false.
	 */
	public boolean downloadFile(String address, File f) {
		InputStream in = null;
		BufferedInputStream input = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		URL url;
		try {
			if(f == null || !f.exists() && f.isFile()) {
				f.createNewFile();
			}
			url = new URL(address);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			in = huc.getInputStream();
			input = new BufferedInputStream(in);
			fos = new FileOutputStream(f);
			bos = new BufferedOutputStream(fos);
			byte[] b = new byte[1024];
			int total = 0;
			double percentage = 0;
			// getContentLength returns -1 when the server sends no length, and in that case no
			// progress is shown.
			int fileLength = huc.getContentLength();
			while (true) {
				int count;
				if ((count = input.read(b)) != -1) {
					bos.write(b, 0, count);
					total += count;
					// show the download progress on the splash screen
					if (fileLength > 0) {
						// For example, 512 of 2048 bytes gives 25.0 before rounding.
						percentage = AppContext.round((total * 100.0) / fileLength);
						((SplashFrame) AppContext.getScreen(AppContext.ScreenId.SPLASH)).setStatus(new Color(255, 180, 0), Main.toString("", 33+(72+(33+72)))+percentage+"");
					}
				} else {
					break;
				}
			}
			bos.flush();
			return true;
		} catch (MalformedURLException e) {
			AppContext.handleError(e);
		} catch (FileNotFoundException e) {
			AppContext.handleError(e);
		} catch (IOException e) {
			AppContext.handleError(e);
		} finally {
			// The buffered wrappers are closed before the streams beneath them, and a failure
			// while closing is also sent to handleError.
			try {
				if(bos != null)
					bos.close();
				if(fos != null)
					fos.close();
				if(input != null)
					input.close();
				if(in != null)
					in.close();
			} catch (IOException e) {
				AppContext.handleError(e);
			}
		}
		return false;
	}
}
