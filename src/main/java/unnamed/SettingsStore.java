/*
 * Keeps settings as key=value lines in a UTF-8 text file and reads them back as strings, doubles,
 * ints or booleans. ensureFileExists sets the file field that every other method reads, so it must
 * be called first; on a first run it creates the file and fills it with defaults through
 * writeEntry. Each writeEntry reads the whole file, replaces or appends one line, and writes
 * everything back, so each lookup and update goes to disk. A lookup uses the first line whose text
 * before '=' matches the key.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import me.BengBeng.asyncbackup.Main;

public class SettingsStore {
	/**
	 * Null until ensureFileExists runs.
	 */
	private File pathToSettingsTXT;
	
	/**
	 * 
	 * Check if the settings file exist, or not. If not, create it here with writing start params into it.
	 */
	public void ensureFileExists() throws IOException {
		pathToSettingsTXT = new File(Main.toString("", 81 + 13 + 13 + 81));
		
		// Defaults are written only for a new file; an existing file keeps its content even if
		// some keys are missing.
		if (!pathToSettingsTXT.exists()) {
			//Create the file.
			pathToSettingsTXT.createNewFile();
			
			//Populate the file with default entries.
			writeEntry(Main.toString("", 24 + (115 + (115 + 24))), AppContext.getChars(32 + (28 + (28 + 32)), ""));
			
			writeEntry(Main.toString("", ((10 << 2) + (3 + 3)) / (10 + 10)), Main.toString("", ((20 << 3) + (4 + 4)) / (20 + 20)));
			
			// Uses the user's home directory as reported by FileSystemView.
			writeEntry(indexOf("", 8 + (10 + (8 + 10)), 70), FileSystemView.getFileSystemView().getHomeDirectory().getPath());
			
			writeEntry(BackupWindow.toString(22 + (54 + (54 + 22)), ""), FileSystemView.getFileSystemView().getHomeDirectory().getPath());
			
			writeEntry(indexOf("", 52 + (24 + (52 + 24)), 117), "");
			
			writeEntry(Main.toString("", 4 + 26 + 26 + 4), indexOf("", 6 + (26 + (26 + 6)), 51));
			
			// Non-string values are stored through toString, so false becomes "false" and is read
			// back with getBoolean.
			writeEntry(BackupWindow.toString(90 + (55 + (55 + 90)), ""), false);
			
			writeEntry(BackupWindow.toString(55 + (55 + 54) + 54, ""), false);
			
			writeEntry(indexOf("", 8 + (8 + 49 + 49), 102), 0);
			
			writeEntry(Main.toString("", 4 + (4 + 117 + 117)), 80.0);
			
			writeEntry(Main.toString("", 85 + (59 + (85 + 59))), false);
			
			writeEntry(BackupArchiver.replace("", ((14 << 3) + (4 + 4)) / (8 << 2)), true);
		}
	}
	
	public List<String> readEntries() {
		List<String> list = Collections.synchronizedList(new ArrayList<String>());
		FileInputStream is = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		
		try {
			is = new FileInputStream(pathToSettingsTXT);
			reader = new InputStreamReader(is, StandardCharsets.UTF_8);
			br = new BufferedReader(reader);
			
			String line;
			
			// Only exact repeated lines are dropped; two lines with the same key but different
			// values both stay, and lookups see the first.
			while ((line = br.readLine()) != null) {
				//Do NOT add already added entries!
				if (list.contains(line)) {
					continue;
				} else {
					list.add(line);
				}
			}
		} catch (IOException e) {
			AppContext.handleError(e);
		} finally {
			try {
				if (br != null)
					br.close();
				if (reader != null)
					reader.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				AppContext.handleError(e);
			}
		}
		
		return list;
	}
	
	public void writeEntry(String param, Object value) {		
		// The current lines must be read before the FileOutputStream is opened, because opening it
		// truncates the file.
		List<String> paramFileList = readEntries();
		FileOutputStream os = null;
		OutputStreamWriter writer = null;
		BufferedWriter bw = null;
		
		try {
			os = new FileOutputStream(pathToSettingsTXT);
			writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
			bw = new BufferedWriter(writer);
			
			synchronized (bw) {
				if (!paramFileList.isEmpty()) {
					boolean contains = false;
					
					for (int i = 0; i < paramFileList.size(); i++) {
						String entry = paramFileList.get(i);
						// The key is the text before the first '='; for "a=b=c" the key is "a".
						int separatorPos = entry.indexOf('=');
						
						String p = entry.substring(0, separatorPos);
						
						if (param.equals(p)) {
							contains = true;
							// Only the first line with a matching key is replaced.
							paramFileList.set(i, param + "=" + value.toString());
							break;
						} else {
							continue;
						}
					}
					
					if (!contains) {
						// A new key is appended after all existing lines.
						paramFileList.add(param + "=" + value.toString());
					}
					
					for (String entry: paramFileList) {
						bw.write(entry + '\n');
					}
				} else {
					// On an empty file only this line is written, e.g. writeEntry("x", 5) gives
					// "x=5".
					bw.write(param + "=" + value.toString() + '\n');
				}
				
				bw.flush();
			}
		} catch (IOException e) {
			AppContext.handleError(e);
		} finally {
			try {
				if (bw != null)
					bw.close();
				if (writer != null)
					writer.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				AppContext.handleError(e);
			}
		}
	}
	
	public boolean hasValue(String paramName) {
		List<String> list = readEntries();
		
		if (list.isEmpty()) {
			return false;
		} else {
			for (String entry: list) {
				String name = entry.substring(0, entry.indexOf('='));
				
				if (paramName.equals(name)) {
					//The parameter got found.
					String value = entry.substring(entry.indexOf('=') + 1);
					
					// A found key counts as unset when its value is empty or equals, ignoring
					// case, the string from Main.toString; only the first matching line decides.
					if (value == null || (value != null && value.isEmpty()) || value.equalsIgnoreCase(Main.toString("", (21 + (21 + 21) + (4 + 4)) / (4 + (4 + 4))))) {
						//The parameter was found, but has no usable value.
						return false;
					} else {
						//The parameter has a value.
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public Object getValue(String paramName) {
		List<String> list = readEntries();
		Object paramValue = null;
		
		if (list.isEmpty()) {
			return paramValue;
		} else {
			for (String entry: list) {
				int j = entry.indexOf('=');
				String name = entry.substring(0, j);
				
				if (paramName.equals(name)) {
					//The parameter value succesfully got found.
					paramValue = entry.substring(entry.indexOf('=') + 1);
					break;
				}
			}
		}
		
		// Null when the file is empty or the key is absent.
		return paramValue;
	}
	
	public String getString(String paramName) {
		// A missing key gives the text "null", because String.valueOf turns a null reference into
		// that text.
		return String.valueOf(getValue(paramName));
	}
	
	public double getDouble(String paramName) {
		// A missing key makes getValue return null, so toString throws NullPointerException; a
		// non-numeric value throws NumberFormatException.
		return Double.parseDouble(getValue(paramName).toString());
	}
	
	public int getInt(String paramName) {
		return Integer.parseInt(getValue(paramName).toString());
	}
	
	public boolean getBoolean(String paramName) {
		// parseBoolean returns true only for "true", ignoring case; any other value is false.
		return Boolean.parseBoolean(getValue(paramName).toString());
	}	 

	/**
	 * Decodes an obfuscated string constant.
	 */
	public static String indexOf(String s, int seed, int step) {
		int shift = 2 + 2;
		seed++;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		// shift << shift + 1 is 4 << 5 = 128, so the mask is 127 ^ 0x20 = 95.
		int mask = (shift << shift + 1) - 1 ^ 0x20;
		
		while (index != length) {
			// XOR binds more loosely than &, so each character is XORed with seed & mask; seed,
			// first raised by one, then grows by step per character.
			int decoded = seed & mask ^ chars[index];
			seed += step;
			chars[index] = (char) decoded;
			index++;
		}
		
		// intern returns the canonical pooled instance of the result.
		return String.valueOf(chars, 0, length).intern();
	}
}
