/*
 * Checks that isValidFileName accepts a name with spaces, dots and dashes and refuses each
 * forbidden character placed mid-name. It also checks that formatSeconds splits intervals into
 * units, leaves out zero units, and writes "0s" for zero.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AppContextTest {

	@Test
	void fileNamesWithForbiddenCharactersAreRefused() {
		assertTrue(AppContext.isValidFileName("backup-2026 v1.zip"));
		for (char c : "\\/:*?\"<>|".toCharArray()) {
			assertFalse(AppContext.isValidFileName("back" + c + "up"), "accepted " + c);
		}
	}

	@Test
	void intervalsAreWrittenInTheirUnits() {
		assertEquals("1d 1h 1m 1s", AppContext.formatSeconds(90061));
		assertEquals("2d", AppContext.formatSeconds(2 * 86400));
		assertEquals("3h 5s", AppContext.formatSeconds(3 * 3600 + 5));
		assertEquals("4m", AppContext.formatSeconds(240));
		assertEquals("59s", AppContext.formatSeconds(59));
		assertEquals("0s", AppContext.formatSeconds(0));
	}
}
