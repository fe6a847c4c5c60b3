/*
 * An undecorated modal dialog that edits five settings entries through two text fields, a numeric
 * spinner and two check boxes. start fills the controls from AppContext.settings() and then shows
 * the dialog, blocking until it closes. The action button writes all five values back, shows a
 * plain message and disposes the dialog. isRunning follows displayability, so it turns false once
 * stop disposes the window. Most mouse handlers do nothing until AppContext reports it is ready.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;

import me.BengBeng.asyncbackup.Main;

public class SettingsDialog extends JDialog implements ServiceControl {

	/**
	 * Pointer position inside the title bar when a drag starts. Subtracting it from the screen
	 * position keeps the grab point under the cursor: a grab at (50,10) with the pointer at screen
	 * (600,300) puts the dialog at (550,290).
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	private JPanel contentPanel;
	private JTextField firstField;
	private JTextField secondField;
	private JSpinner valueSpinner;
	private JCheckBox flagCheckBox;
	private JCheckBox secondCheckBox;
	private JButton actionButton;
	
	@Override
	public void start() {
		// The controls are filled before setVisible, because a modal setVisible(true) does not
		// return until the dialog is closed.
		loadSettings();
		this.requestFocus();
		this.setModal(true);
		this.setVisible(true);
	}
	
	@Override
	public void stop() {
		// Disposing releases the window, so isRunning reports false afterwards.
		dispose();
	}
	
	@Override
	public boolean isRunning() {
		return isDisplayable();
	}
	
	/**
	 * Both path setters do nothing here, so callers can treat every screen the same way.
	 */
	@Override
	public void setSourcePath(String path) {}
	
	@Override
	public void setTargetPath(String path) {}
	
	public SettingsDialog() {
		dragOffsetX = 0;
		dragOffsetY = 0;
		// The size is fixed, and the content pane uses a null layout, so every child below is
		// placed with absolute setBounds values that assume this 380-pixel width.
		setSize(380, 295);
		setLocationRelativeTo(null);
		// Undecoration must be set before the dialog becomes displayable. Swing also accepts the
		// fully transparent background on the next line only on an undecorated window.
		setUndecorated(true);
		setBackground(new Color(0, 0, 0, 0));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(AppContext.getUi().loadIcon(Main.toString("", (12+(12+12)+(3+3))/(3+(3+3)))).getImage());
		contentPanel = new JPanel();
		contentPanel.setOpaque(true);
		// The border has no top edge, so it draws only the left, bottom and right edges; the title
		// bar covers the top.
		contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
		contentPanel.setBackground(new Color(45, 45, 45));
		contentPanel.setLayout(null);
		setContentPane(contentPanel);

		// the dialog is undecorated, so the title bar moves it by dragging
		JPanel titlebar = new JPanel();
		titlebar.setOpaque(true);
		titlebar.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// Drag handling is ignored until AppContext reports ready.
				if(!AppContext.isReady()) {
					return;
				}
				// The exact equality admits only a plain left-button press; a press with Shift or
				// Ctrl held carries extra modifier bits and fails the test.
				if(e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					dragOffsetX = e.getX();
					dragOffsetY = e.getY();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if(!AppContext.isReady()) {
					return;
				}
				if(e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					repaint();
				}
			}
		});
		titlebar.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseDragged(MouseEvent e) {
				if(!AppContext.isReady()) {
					return;
				}
				if(e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					int posX = e.getXOnScreen();
					int posY = e.getYOnScreen();
					// The new location is the pointer's screen position minus the offset recorded
					// in mousePressed.
					setLocation(posX-dragOffsetX, posY-dragOffsetY);
				}
			}
		});
		titlebar.setBackground(new Color(255, 120, 0));
		// The bar spans the full width and the top 30 pixels. The icon sits at x 5 to 35, the
		// title text starts at x 40, and the close label fills x 350 to 380.
		titlebar.setBounds(0, 0, 380, 30);
		titlebar.setLayout(null);
		contentPanel.add(titlebar);

		JLabel titlebar_lbl = new JLabel();
		titlebar_lbl.setHorizontalAlignment(SwingConstants.CENTER);
		titlebar_lbl.setBounds(5, 0, 30, 30);
		titlebar_lbl.setIcon(AppContext.getUi().loadIcon(BackupArchiver.replace("", 13+(96+13)+96)));
		titlebar.add(titlebar_lbl);

		JLabel titlebarText = new JLabel(SettingsStore.indexOf("", 23+80+80+23, 64));
		titlebarText.setFont(new Font(SettingsStore.indexOf("", (7+(7+7)+(2+2))/(7+7), 61), Font.BOLD | Font.ITALIC, 17));
		titlebarText.setForeground(Color.BLACK);
		titlebarText.setBounds(40, 0, 200, 30);
		titlebar.add(titlebarText);

		JLabel closeButton = new JLabel("");
		closeButton.setOpaque(true);
		closeButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					// The dialog closes through the screen registered under SETTINGS in AppContext
					// rather than through a direct call on this instance.
					AppContext.getScreen(AppContext.ScreenId.SETTINGS).stop();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if(e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					// The close label turns deeper red while pressed and mid red on hover. Release
					// and exit restore the title bar's orange.
					closeButton.setBackground(new Color(255, 10, 0));
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getModifiers() == MouseEvent.BUTTON1_MASK) {
					closeButton.setBackground(new Color(255, 120, 0));
					repaint();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				closeButton.setBackground(new Color(255, 60, 0));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				closeButton.setBackground(new Color(255, 120, 0));
			}
		});
		closeButton.setBackground(new Color(255, 120, 0));
		closeButton.setBorder(null);
		closeButton.setFont(new Font(BackupWindow.toString((13+13+(13<<2)+(4+4))/(6<<2), ""), Font.BOLD, 15));
		closeButton.setForeground(Color.BLACK);
		closeButton.setHorizontalAlignment(SwingConstants.CENTER);
		closeButton.setBounds(350, 0, 30, 30);
		titlebar.add(closeButton);

		JLabel firstLabel = new JLabel(AppContext.getChars((21*11+(4<<2))/(21<<2), ""));
		firstLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		firstLabel.setForeground(new Color(210, 210, 210));
		firstLabel.setFont(new Font(Main.toString("", (9+(9+9)+(2+2))/(3+3)), Font.PLAIN, 13));
		// Every row shares this layout: a right-aligned label at x 5 to 170 and its control from x
		// 175 or 180. Rows are 35 pixels apart, at y 60, 95, 130, 165 and 200.
		firstLabel.setBounds(5, 60, 165, 20);
		contentPanel.add(firstLabel);

		firstField = new JTextField();
		firstField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		firstField.setBackground(new Color(35, 35, 35));
		firstField.setForeground(new Color(170, 170, 170));
		firstField.setCaretColor(new Color(170, 170, 170));
		firstField.setSelectionColor(new Color(80, 80, 80));
		firstField.setFont(new Font(AppContext.getChars((18+(18<<2)+(4<<2))/(5<<2), ""), Font.PLAIN, 12));
		firstField.setBounds(180, 60, 150, 20);
		contentPanel.add(firstField);

		JLabel secondLabel = new JLabel(Main.toString("", 64+(64+8+8)));
		secondLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		secondLabel.setForeground(new Color(210, 210, 210));
		secondLabel.setFont(new Font(BackupArchiver.replace("", 7+(7+109)+109), Font.PLAIN, 13));
		secondLabel.setBounds(5, 95, 165, 20);
		contentPanel.add(secondLabel);

		secondField = new JTextField();
		secondField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		secondField.setBackground(new Color(35, 35, 35));
		secondField.setForeground(new Color(170, 170, 170));
		secondField.setCaretColor(new Color(170, 170, 170));
		secondField.setSelectionColor(new Color(80, 80, 80));
		secondField.setFont(new Font(BackupArchiver.replace("", (6+(6<<2)+(2+2))/(6+6)), Font.PLAIN, 12));
		secondField.setBounds(180, 95, 150, 20);
		contentPanel.add(secondField);

		JLabel valueLabel = new JLabel(AppContext.getChars(38+(43+(38+43)), ""));
		valueLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		valueLabel.setForeground(new Color(210, 210, 210));
		valueLabel.setFont(new Font(BackupArchiver.replace("", 119+(3+(119+3))), Font.PLAIN, 13));
		valueLabel.setBounds(5, 130, 165, 20);
		contentPanel.add(valueLabel);

		valueSpinner = new JSpinner();
		// Because the step is a double, the double constructor is chosen, so the spinner holds
		// Double values from 0 to 100 in steps of 0.1, starting at 0.
		valueSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 0.1));
		valueSpinner.setFont(new Font(BackupWindow.toString((13+(13+13)+(3+3))/(13+13), ""), Font.PLAIN, 12));
		valueSpinner.setBounds(180, 130, 60, 20);
		// Attaches a tooltip built from four strings to the spinner through the UI service.
		AppContext.getUi().setTooltip(valueSpinner, Main.toString("", 49+(52+(52+49))), Main.toString("", 12+(27+(12+27))), SettingsStore.indexOf("", 126+(7+126)+7, 7), BackupWindow.toString(29+123+123+29, ""));
		contentPanel.add(valueSpinner);

		JLabel unitLabel = new JLabel("");
		unitLabel.setHorizontalAlignment(SwingConstants.CENTER);
		unitLabel.setForeground(new Color(210, 210, 210));
		unitLabel.setFont(new Font(BackupArchiver.replace("", 50+103+103+50), Font.PLAIN, 13));
		// This label sits right after the spinner, which ends at x 240.
		unitLabel.setBounds(240, 130, 20, 20);
		contentPanel.add(unitLabel);

		JLabel flagLabel = new JLabel(BackupArchiver.replace("", 44+(44+61+61)));
		flagLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		flagLabel.setForeground(new Color(210, 210, 210));
		flagLabel.setFont(new Font(BackupWindow.toString(5+(11+(5+11)), ""), Font.PLAIN, 13));
		flagLabel.setBounds(5, 165, 165, 20);
		contentPanel.add(flagLabel);

		flagCheckBox = new JCheckBox();
		flagCheckBox.setOpaque(false);
		flagCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		flagCheckBox.setBounds(175, 165, 20, 20);
		contentPanel.add(flagCheckBox);

		JLabel secondFlagLabel = new JLabel(BackupArchiver.replace("", 26+(34+(26+34))));
		secondFlagLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		secondFlagLabel.setForeground(new Color(210, 210, 210));
		secondFlagLabel.setFont(new Font(BackupWindow.toString(78+(6+(78+6)), ""), Font.PLAIN, 13));
		secondFlagLabel.setBounds(5, 200, 165, 20);
		contentPanel.add(secondFlagLabel);

		secondCheckBox = new JCheckBox();
		secondCheckBox.setOpaque(false);
		secondCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		secondCheckBox.setBounds(175, 200, 20, 20);
		contentPanel.add(secondCheckBox);

		actionButton = new JButton(BackupArchiver.replace("", (13*12+(3+(3+3)))/(13+(13+13))));
		// The cursor changes only when the app is ready and the button is enabled, so a disabled
		// button keeps the default cursor.
		actionButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				if(!AppContext.isReady()) {
					return;
				}
				if(!actionButton.isEnabled())
					return;
				actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if(!AppContext.isReady()) {
					return;
				}
				if(!actionButton.isEnabled())
					return;
				actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		actionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(!AppContext.isReady()) {
					return;
				}
				AppContext.getUi().playSound(AppContext.getChars(53+(53+90)+90, ""));
				String firstText = firstField.getText();
				AppContext.settings().writeEntry(BackupArchiver.replace("", ((12<<3)+(4<<2))/(8<<2)), firstText);
				String secondText = secondField.getText();
				AppContext.settings().writeEntry(AppContext.getChars(30+42+42+30, ""), secondText);
				// The value passes through its text form so either a Double or an Integer parses
				// the same way; for example 2.5 becomes "2.5" and then 2.5.
				double value = Double.parseDouble(valueSpinner.getValue().toString());
				AppContext.settings().writeEntry(Main.toString("", 55+(13+(55+13))), value);
				boolean flag = flagCheckBox.isSelected();
				AppContext.settings().writeEntry(SettingsStore.indexOf("", 69+(29+(69+29)), 120), flag);
				boolean secondFlag = secondCheckBox.isSelected();
				AppContext.settings().writeEntry(BackupArchiver.replace("", 63+(58+(58+63))), secondFlag);
				// showPlainMessage blocks until the user dismisses it, so the dialog disposes only
				// after the message is closed.
				MessageDialogs.showPlainMessage(AppContext.getChars(((11<<2)+(3+3))/(4+4), ""));
				stop();
			}
		});
		actionButton.setFont(new Font(BackupArchiver.replace("", (6+(6<<2)+(4+4))/(5+5)), Font.BOLD, 11));
		actionButton.setBounds(145, 240, 90, 20);
		contentPanel.add(actionButton);
	}
	
	/**
	 * Reads five entries from the settings store into the controls, top row to bottom row. start
	 * calls it each time the dialog opens, so changes saved earlier show up again.
	 */
	private final void loadSettings() {
		String firstText = AppContext.settings().getString(BackupArchiver.replace("", 109+(13+(13+109))));
		firstField.setText(firstText);
		String secondText = AppContext.settings().getString(BackupWindow.toString(36+(85+(36+85)), ""));
		secondField.setText(secondText);
		double value = AppContext.settings().getDouble(AppContext.getChars(77+(35+(35+77)), ""));
		// The double is autoboxed to a Double, which matches the spinner's number model.
		valueSpinner.setValue(value);
		boolean flag = AppContext.settings().getBoolean(AppContext.getChars(73+(73+20+20), ""));
		flagCheckBox.setSelected(flag);
		boolean secondFlag = AppContext.settings().getBoolean(SettingsStore.indexOf("", 7+(7+36+36), 56));
		secondCheckBox.setSelected(secondFlag);
	}
}
