/*
 * Static helpers that show modal Swing message boxes with no parent component. Each one first
 * plays a sound through the UI service from AppContext, then shows a JOptionPane with a title and
 * an icon loaded through that same service.
 */
package unnamed;

import javax.swing.JOptionPane;

import me.BengBeng.asyncbackup.Main;

public class MessageDialogs {

	/**
	 * JOptionPane message-type constants, copied once in the static block below and passed to the
	 * dialogs.
	 */
	private static int plainMessageType;
	private static int errorMessageType;
	private static int warningMessageType;

	static {
		plainMessageType = JOptionPane.PLAIN_MESSAGE;
		errorMessageType = JOptionPane.ERROR_MESSAGE;
		warningMessageType = JOptionPane.WARNING_MESSAGE;
	}

	public static void showPlainMessage(String message) {
		AppContext.getUi().playSound(BackupWindow.toString(36+(27+(36+27)), ""));
		JOptionPane.showMessageDialog(null, message, BackupWindow.toString(42+(19+(42+19)), ""), plainMessageType, AppContext.getUi().loadIcon(BackupArchiver.replace("", 10+(73+(10+73)))));
	}
	
	public static void showErrorMessage(String message) {
		int i = 9+9;
		AppContext.getUi().playSound(BackupArchiver.replace("", (9+(i+(i+i))+(4<<2))/(9<<2)));
		JOptionPane.showMessageDialog(null, message, Main.toString("", 76+(76+38+38)), errorMessageType, AppContext.getUi().loadIcon(SettingsStore.indexOf("", (5+(5<<2)+(3+3))/(5+(5+5)), 3)));
	}
	
	/**
	 * Blocks until the user answers, then returns the JOptionPane choice: YES_OPTION, NO_OPTION,
	 * or CLOSED_OPTION if the box is closed without a choice.
	 */
	public static int askConfirmation(String message) {
		AppContext.getUi().playSound(AppContext.getChars(96+(28+(28+96)), ""));
		return JOptionPane.showConfirmDialog(null, message, Main.toString("", ((13<<2)+(4+4))/(4<<2)), JOptionPane.YES_NO_OPTION, warningMessageType, AppContext.getUi().loadIcon(AppContext.getChars(((16<<2)+(4+4))/(16+16), "")));
	}
}
