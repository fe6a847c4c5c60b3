/*
 * Zips a temporary folder holding one file and a subfolder with another file. It then checks that
 * exactly one archive appears, named with the placeholder replaced by a timestamp, and that it
 * holds folder entries with trailing slashes plus both files byte for byte.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupArchiverTest {

	@Test
	void folderIsZippedWithItsFoldersAndFilesUnderTheStampedName(@TempDir Path temp) throws Exception {
		// the settings file's name is hidden and comes out blank, so the store can't make it
		assertThrows(IOException.class, () -> AppContext.settings().ensureFileExists());
		Path source = temp.resolve("docs");
		Files.createDirectories(source.resolve("sub"));
		Files.write(source.resolve("a.txt"), "alpha".getBytes(StandardCharsets.UTF_8));
		Files.write(source.resolve("sub/b.txt"), "beta".getBytes(StandardCharsets.UTF_8));
		Path targetFolder = temp.resolve("out");

		// Stamps taken before and after the call bracket the zip, so the name check still passes
		// if the clock ticks over a second meanwhile.
		String before = AppContext.getStamp();
		// The out folder is never created beforehand, so this also requires zipFolder to create
		// the target folder.
		AppContext.getArchiver().zipFolder(source, targetFolder.resolve("backup-{}.zip"));
		String after = AppContext.getStamp();

		File[] written = targetFolder.toFile().listFiles();
		assertEquals(1, written.length);
		String name = written[0].getName();
		assertTrue(name.equals("backup-" + before + ".zip") || name.equals("backup-" + after + ".zip"), name);
		try (ZipFile zip = new ZipFile(written[0])) {
			List<String> entries = Collections.list(zip.entries()).stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
			// Entries are sorted before comparison so their order in the archive does not matter.
			// Names are rooted at the source folder's own name.
			assertEquals(List.of("docs/", "docs/a.txt", "docs/sub/", "docs/sub/b.txt"), entries);
			assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), zip.getInputStream(zip.getEntry("docs/a.txt")).readAllBytes());
			assertArrayEquals("beta".getBytes(StandardCharsets.UTF_8), zip.getInputStream(zip.getEntry("docs/sub/b.txt")).readAllBytes());
		}
	}
}
