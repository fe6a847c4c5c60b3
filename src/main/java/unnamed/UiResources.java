/*
 * Gathers UI helpers for loading classpath icons and sounds, building multi-line tooltips and
 * appending coloured lines to a log pane. It also provides a chooser that sends a picked file or
 * folder to whichever backup window is in use.
 */
package unnamed;

import java.awt.Color;
import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class UiResources {

	public ImageIcon loadIcon(String name) {
		URL url = UiResources.class.getClassLoader().getResource(name);
		// A missing resource gives an empty icon rather than null, so callers can always pass the
		// result on.
		return url == null ? new ImageIcon() : new ImageIcon(url);
	}

	public void playSound(String name) {
		try {
			Clip clip = AudioSystem.getClip();
			// Any exception while opening or starting the clip, including a missing resource, is
			// printed and no sound plays.
			clip.open(AudioSystem.getAudioInputStream(UiResources.class.getClassLoader().getResource(name)));
			clip.start();
		} catch (Exception e) {
			AppContext.handleError(e);
		}
	}

	public void setTooltip(JComponent component, String... lines) {
		// Wrapping in html with br between lines makes Swing draw each argument on its own line.
		component.setToolTipText("<html>" + String.join("<br>", lines) + "</html>");
	}

	/**
	 * Lets the user pick a file or folder and hands its path to the running window.
	 */
	public void chooseFolder(AppContext.ConfigKey key, String current) {
		JFileChooser chooser = new JFileChooser(current);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// Cancelling or closing the dialog leaves both windows untouched.
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String path = chooser.getSelectedFile().getPath();
		// HOME wins if it is showing. Otherwise the path goes to MAIN, which getScreen creates if
		// needed but does not start.
		ServiceControl window = AppContext.getScreen(AppContext.ScreenId.HOME);
		if (!window.isRunning()) {
			window = AppContext.getScreen(AppContext.ScreenId.MAIN);
		}
		if (key == AppContext.ConfigKey.SOURCE) {
			window.setSourcePath(path);
		} else {
			window.setTargetPath(path);
		}
	}

	public void appendLine(JTextPane pane, Color color, String text) {
		StyledDocument document = pane.getStyledDocument();
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		try {
			document.insertString(document.getLength(), text + "\n", style);
		} catch (BadLocationException e) {
			AppContext.handleError(e);
		}
		// Moving the caret to the end scrolls the pane to the newest line.
		pane.setCaretPosition(document.getLength());
	}
}
