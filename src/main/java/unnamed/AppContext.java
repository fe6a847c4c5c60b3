/*
 * Holds the application-wide singletons: the settings store, UI helpers, the archiver, and one
 * lazily built screen per ScreenId. It also holds a ready flag that is set once startup finishes.
 * Small static helpers cover file-name and placeholder patterns, timestamps, disk usage, fetching
 * text from a URL, rounding and interval formatting.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AppContext {

	public enum ScreenId { SPLASH, SETTINGS, HOME, MAIN }

	public enum ConfigKey { SOURCE, TARGET }

	private static final SettingsStore SETTINGS = new SettingsStore();
	private static final UiResources UI = new UiResources();
	private static final BackupArchiver ARCHIVER = new BackupArchiver();
	/**
	 * Filled only through getScreen, whose synchronized lock keeps each id to a single instance
	 * even across threads.
	 */
	private static final Map<ScreenId, ServiceControl> SCREENS = new EnumMap<ScreenId, ServiceControl>(ScreenId.class);
	/**
	 * Volatile so that a markReady call on one thread is seen by isReady on any other.
	 */
	private static volatile boolean ready = false;

	public static SettingsStore settings() {
		return SETTINGS;
	}

	public static UiResources getUi() {
		return UI;
	}

	public static BackupArchiver getArchiver() {
		return ARCHIVER;
	}

	/**
	 * The one screen of that id, made on first use.
	 */
	public static synchronized ServiceControl getScreen(ScreenId id) {
		// The switch expression covers every ScreenId with no default, so a new constant will not
		// compile until it gets a case here.
		return SCREENS.computeIfAbsent(id, key -> switch (key) {
			case SPLASH -> new SplashFrame();
			case SETTINGS -> new SettingsDialog();
			case HOME -> new BackupWindow2();
			case MAIN -> new BackupWindow();
		});
	}

	public static boolean isReady() {
		return ready;
	}

	public static void markReady() {
		ready = true;
	}

	public static void shutdown() {
		System.exit(0);
	}

	public static void handleError(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Hidden-string call: hands its string back as stored.
	 */
	public static String getChars(int seed, String s) {
		return s;
	}

	/**
	 * A regex matching any of the placeholders written in braces, {placeholder}.
	 */
	public static String toPattern(String... placeholders) {
		// For example, toPattern("a", "b") yields \Q{a}\E|\Q{b}\E, so braces and any regex
		// characters in a name are matched literally.
		return Arrays.stream(placeholders).map(p -> Pattern.quote("{" + p + "}")).collect(Collectors.joining("|"));
	}

	public static String getStamp() {
		// Dashes and an underscore stand in for colons and spaces, so the stamp can go straight
		// into a file name that isValidFileName accepts.
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
	}

	/**
	 * The share of the disk holding the working directory that is in use, in per cent.
	 */
	public static double getCurrentSize() {
		File disk = new File("").getAbsoluteFile();
		// Worked example: 500 GB total with 125 GB free gives 100 × 375 / 500 = 75.0. A disk
		// reporting zero total space gives NaN.
		return 100.0 * (disk.getTotalSpace() - disk.getFreeSpace()) / disk.getTotalSpace();
	}

	public static String fetchText(String address) {
		try (InputStream in = new URL(address).openStream()) {
			// The text is decoded as UTF-8 and trimmed of surrounding whitespace. An IOException
			// is printed and the method returns instead of throwing.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			handleError(e);
			return "";
		}
	}

	public static double round(double value) {
		// Keeps one decimal: 12.345 becomes 123.45, rounds to 123, giving 12.3. Halves go up, so
		// 0.25 gives 0.3.
		return Math.round(value * 10) / 10.0;
	}

	public static String logPrefix() {
		return "[" + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "] ";
	}

	/**
	 * An interval as days, hours, minutes and seconds, leaving out the units that are zero.
	 */
	public static String formatSeconds(int seconds) {
		int[] unitSeconds = {86400, 3600, 60, 1};
		String[] unitNames = {"d", "h", "m", "s"};
		StringJoiner text = new StringJoiner(" ");
		for (int i = 0; i < unitSeconds.length; i++) {
			// Units are taken greedily from largest to smallest. For 90061: 1d leaves 3661, 1h
			// leaves 61, 1m leaves 1, then 1s. A zero or negative input passes no check and ends
			// as "0s".
			if (seconds >= unitSeconds[i]) {
				text.add(seconds / unitSeconds[i] + unitNames[i]);
				seconds %= unitSeconds[i];
			}
		}
		return text.length() == 0 ? "0s" : text.toString();
	}

	public static boolean isValidFileName(String name) {
		// Any backslash, slash, colon, asterisk, question mark, quote, angle bracket or pipe
		// anywhere in the name makes it invalid.
		return !name.matches(".*[\\\\/:*?\"<>|].*");
	}
}
