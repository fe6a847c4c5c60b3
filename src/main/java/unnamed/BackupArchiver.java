/*
 * Packs a source folder into a zip archive, after rewriting the target path by replacing matches
 * of two patterns built by AppContext.toPattern with AppContext.getStamp() and the source folder's
 * name. A ZipEntryCollector walks the folder tree and gathers the entries; each one is then
 * written in turn, and for a regular file its bytes are copied in 2048-byte chunks. Before each
 * entry, a size limit read from AppContext.settings() (80.0 when unset) is compared with
 * AppContext.getCurrentSize(). Once the limit is reached, an error dialog is shown and no further
 * entries are added. I/O errors go to AppContext.handleError.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.BengBeng.asyncbackup.Main;

public class BackupArchiver {
	public void zipFolder(Path sourceFolderPath, Path zipPath) {
		File zipFile = zipPath.toFile();
		File zipFileParent = zipFile.getParentFile();
		
		// Creates any missing parent directories, since FileOutputStream cannot create them
		// itself.
		if (!zipFileParent.isFile() && !zipFileParent.exists()) {
			zipFileParent.mkdirs();
		}
		
		String pathString = zipPath.toFile().getPath();
		String[] stampParts = new String[2];
		int base = 11 + 11;
		stampParts[0] = SettingsStore.indexOf("", (11 + (base + (base + base)) + (4 + 4)) / (7 + 7), 6);
		stampParts[1] = replace("", (15 * 9 + (4 + (4 + 4))) / (15 + (15 + 15)));
		String stampPattern = AppContext.toPattern(stampParts);
		String namePattern = AppContext.toPattern(SettingsStore.indexOf("", (17 + (17 << 2) + (4 + (4 + 4))) / (17 + (17 + 17)), 66));
		// quoteReplacement keeps characters such as '$' or '\' in the folder name from being read
		// as group references by replaceAll.
		pathString = pathString.replaceAll(stampPattern, AppContext.getStamp()).replaceAll(namePattern, Matcher.quoteReplacement(sourceFolderPath.toFile().getName()));
		File zip =  new File(pathString);
		FileOutputStream fos = null;
		
		try {
			ZipEntryCollector collector = new ZipEntryCollector(sourceFolderPath);
			// All entries are gathered before the output file is opened, so a failing walk leaves
			// no archive file behind.
			Files.walkFileTree(sourceFolderPath, collector);
			
			fos = new FileOutputStream(zip);
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			byte[] buffer = new byte[2048];
			
			Iterator<ZipEntry> entryIterator = collector.getEntries().iterator();
			double fileSizeLimit;
			
			while (entryIterator.hasNext()) {
				ZipEntry entry = entryIterator.next();
				// The limit is read from settings again for every entry, so a changed setting
				// takes effect partway through; a limit of zero or below turns the check off.
				fileSizeLimit = (AppContext.settings().hasValue(replace("", 37 + (37 + 10 + 10))) ?
						AppContext.settings().getDouble(Main.toString("", 35 + (42 + (35 + 42)))) : 80.0);
				
				if (fileSizeLimit > 0 && AppContext.getCurrentSize() >= fileSizeLimit) {
					int messageBase = 12 + 12;
					MessageDialogs.showErrorMessage(replace("", (12 + (messageBase + (messageBase + messageBase)) + (4 + 4)) / (7 << 2)) + fileSizeLimit + SettingsStore.indexOf("", 49 + (10 + (49 + 10)), 14));
					// Stops the loop, but the zip stream is still closed below, so the archive
					// keeps the entries written so far.
					break;
				}
				
				zos.putNextEntry(entry);
				
				// Entry names are resolved against the source folder's parent, so they start with
				// the folder's own name; directory entries get no data.
				if (!Paths.get(sourceFolderPath.getParent().toString(), entry.toString()).toFile().isDirectory()) {
					try (FileInputStream fis = new FileInputStream(Paths.get(sourceFolderPath.getParent().toString(), entry.toString()).toString())) {
						int len;
						while ((len = fis.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
					}
				}
				
				zos.closeEntry();
			}
			
			zos.close();
		} catch (FileNotFoundException e) {
			AppContext.handleError(e);
		} catch (IOException e) {
			AppContext.handleError(e);
		} finally {
			// Closes the file stream even when the zip stream was never closed because of an
			// exception.
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				AppContext.handleError(e);
			}
		}
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	public static String replace(String s, int seed) {
		// Each character is XORed with seed & mask, and seed grows by 9 per character; the mask is
		// (128 - 1) ^ 0x20 = 95.
		seed -= 7;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		int mask = (4 << 1 + 4) - 1 ^ 0x20;
		
		while (index != length) {
			int decoded = chars[index] ^ (seed & mask);
			seed += 9;
			chars[index] = (char) decoded;
			index++;
		}
		
		return String.valueOf(chars, 0, length).intern();
	}

}
