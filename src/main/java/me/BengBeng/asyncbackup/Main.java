/*
 * Starts the application: it makes sure the settings file exists and shows the splash screen while
 * an update check runs. It then closes the splash, marks the shared context ready and opens the
 * home screen. Only a NumberFormatException from the update check is caught, so startup carries on
 * past it.
 */
package me.BengBeng.asyncbackup;

import java.io.IOException;

import unnamed.AppContext;
import unnamed.MessageDialogs;
import unnamed.UpdateChecker;

public class Main {

	// version 1.0.0 with its dots dropped, as UpdateChecker compares it
	private static final int VERSION_CODE = 100;

	public static void main(String[] args) throws IOException {
		AppContext.settings().ensureFileExists();
		AppContext.getScreen(AppContext.ScreenId.SPLASH).start();
		try {
			UpdateChecker checker = new UpdateChecker();
			if (checker.isUpdateAvailable()) {
				MessageDialogs.showPlainMessage(checker.getLatestVersionText());
			}
		} catch (NumberFormatException e) {
			AppContext.handleError(e);
		}
		// getScreen hands back the cached instance, so this disposes the same splash frame that
		// was started above.
		AppContext.getScreen(AppContext.ScreenId.SPLASH).stop();
		AppContext.markReady();
		AppContext.getScreen(AppContext.ScreenId.HOME).start();
	}

	public static int getVersionCode() {
		return VERSION_CODE;
	}

	/**
	 * Hidden-string call: hands its string back as stored.
	 */
	public static String toString(String s, int seed) {
		return s;
	}
}
