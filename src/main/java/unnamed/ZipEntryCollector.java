/*
 * A file-tree visitor, for use with a tree walk, that collects one ZipEntry per directory and
 * file, each holding a name but no data. Names are relative to the root's parent, so the root
 * folder is the first segment: with root /data/docs, the file /data/docs/a/b.txt becomes
 * "docs/a/b.txt". Entries appear in visit order, with each directory before its contents.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

public class ZipEntryCollector extends SimpleFileVisitor<Path> {

	private Path root;
	private List<ZipEntry> entries;
	
	public ZipEntryCollector(Path root) throws IOException {
		this.root = root;
		this.entries = new ArrayList<ZipEntry>();
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		// Backslashes become forward slashes, as zip entry names require, so names built on
		// Windows match.
		String name = root.getParent().relativize(file).toString().replace("\\", "/");
		ZipEntry entry = new ZipEntry(name);
		entries.add(entry);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
		String name = root.getParent().relativize(dir).toString().replace("\\", "/");
		// The trailing slash marks the entry as a directory in the zip format.
		ZipEntry entry = new ZipEntry(name+"/");
		entries.add(entry);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
		System.err.format(SettingsStore.indexOf("", 47+(122+(122+47)), 36), file);
		// Prints the failing path to stderr and stops the whole walk, not just this entry.
		return FileVisitResult.TERMINATE;
	}

	public List<ZipEntry> getEntries() {
		return entries;
	}
}
