/*
 * Shows an undecorated Swing window where the user picks a source and a target folder, an output
 * name, a suffix from a combo box, an overwrite flag and an interval in days, hours, minutes and
 * seconds, then starts a repeating backup. Most edits are written to AppContext.settings() as they
 * happen, and start() reloads them through loadSettings() and populateSpinners() before the window
 * appears. The start button toggles the running flag: it checks the inputs, locks the controls and
 * calls startBackup, whose java.util.Timer task zips the source into the target on a fresh thread,
 * cancels its own timer and calls startBackup again. A second press cancels the timer and unlocks
 * the controls, and static accessors expose the private fields to other classes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import me.BengBeng.asyncbackup.Main;

public class BackupWindow extends JFrame implements ServiceControl {
 
    /**
     * Pointer position inside the title bar at the moment of a plain left press. Dragging
     * subtracts it from the screen coordinates so the window keeps the same grab point under the
     * cursor.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    /**
     * True between a start press and a stop press. It chooses the branch of the start button's
     * handler and makes the minimize and cancel controls do nothing. It is separate from the
     * instance isRunning(), which reports displayability.
     */
    private boolean running = false;

    private JPanel contentPanel;
    private JTextField sourcePathField;
    private JLabel sourceSaveLabel;
    private JTextField targetPathField;
    private JLabel targetSaveLabel;
    private JCheckBox overwriteCheck;
    private JTextField nameField;
    private JComboBox<String> formatCombo;
    private JLabel settingsLabel;
    private JSpinner daysSpinner;
    private JSpinner hoursSpinner;
    private JSpinner minutesSpinner;
    private JSpinner secondsSpinner;
    private JButton startButton;
    private JButton cancelButton;
    private JScrollPane logScroll;
    private JTextPane logPane;
    /**
     * Holds only the timer most recently created by startBackup, because each call replaces it. It
     * stays null until the first startBackup call.
     */
    private Timer scheduler;
    
	/**
	 * Settings are loaded before the window becomes visible, so the first paint already shows the
	 * stored paths, name, flag, suffix and interval.
	 */
	@Override
	public void start() {
        loadSettings();
		setVisible(true);
	}

	/**
	 * After dispose the frame is no longer displayable, so the instance isRunning() returns false
	 * from then on.
	 */
	@Override
	public void stop() {
		this.dispose();
	}
	
	/**
	 * Reports whether the frame still holds native window resources, not whether a backup is
	 * scheduled. The static isRunning(BackupWindow) reads the running flag instead.
	 */
	@Override
	public boolean isRunning() {
		return this.isDisplayable();
	}

	/**
	 * Shows the path in the read-only field and persists it at once, so a later loadSettings call
	 * can restore it.
	 */
	@Override
	public void setSourcePath(String path) {
		sourcePathField.setText(path);
        AppContext.settings().writeEntry(SettingsStore.indexOf("", 33 + (39 + 33) + 39, 37), path);
	}
	
	/**
	 * Same pattern as setSourcePath: it updates the read-only target field and writes the value to
	 * settings.
	 */
	@Override
	public void setTargetPath(String path) {
		targetPathField.setText(path);
        AppContext.settings().writeEntry(AppContext.getChars(40 + (98 + (40 + 98)), ""), path);
	}
    
    /**
     * Builds every control with absolute bounds inside a 670 by 550 frame. Listeners refer to
     * fields such as cancelButton that are assigned later in the constructor, which works because
     * no event can arrive before the window is shown.
     */
    public BackupWindow() {
        setSize(670, 550);
        setLocationRelativeTo(null);
        // Without system decorations, the orange title bar built below supplies dragging,
        // minimizing and closing.
        setUndecorated(true);
        // A background with alpha 0 is accepted only on an undecorated frame, so this call must
        // follow setUndecorated. Only the opaque content panel is then painted.
        setBackground(new Color(0, 0, 0, 0));
        // Closing through the window system ends the JVM. The custom close label calls
        // AppContext.shutdown instead.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setIconImage(AppContext.getUi().loadIcon(Main.toString("", ((9 << 2) + (3 + 3)) / (4 + 4))).getImage());

        contentPanel = new JPanel();
        contentPanel.setOpaque(true);
        contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
        contentPanel.setBackground(new Color(45, 45, 45));
        // With a null layout each child needs explicit setBounds; a child added without bounds has
        // zero size and never shows.
        contentPanel.setLayout(null);
        setContentPane(contentPanel);

        JPanel titleBar = new JPanel();
        titleBar.setOpaque(true);
        // Together with the motion listener below, this makes the title bar a drag handle. The
        // cursor shows a move shape from press to release.
        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
                // getModifiers must equal BUTTON1_MASK exactly, so a left press combined with
                // Shift, Ctrl or another button is ignored. The same test recurs in the handlers
                // below.
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                // The press point is relative to the title bar, which sits at the content pane's
                // origin, so it is also the offset from the window's top-left corner.
                dragOffsetX = e.getX();
                dragOffsetY = e.getY();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                repaint();
            }
        });
        titleBar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                // Example: grabbing at (100, 10) and dragging to screen point (600, 300) moves the
                // window to (500, 290).
                int newX = e.getXOnScreen();
                int newY = e.getYOnScreen();
                setLocation(newX - dragOffsetX, newY - dragOffsetY);
            }
        });
        titleBar.setBackground(new Color(255, 120, 0));
        titleBar.setBounds(0, 0, 670, 30);
        titleBar.setLayout(null);
        contentPanel.add(titleBar);

        JLabel iconLabel = new JLabel();
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setBounds(5, 0, 30, 30);
        iconLabel.setIcon(AppContext.getUi().loadIcon(Main.toString("", 40 + (17 + (40 + 17)))));
        titleBar.add(iconLabel);
        JLabel titleLabel = new JLabel(Main.toString("", 37 + (54 + 37) + 54));
        titleLabel.setFont(new Font(AppContext.getChars(25 + 47 + 25 + 47, ""), Font.BOLD | Font.ITALIC, 17));
        titleLabel.setForeground(new Color(0, 0, 0));
        titleLabel.setBounds(40, 0, 300, 30);
        titleBar.add(titleLabel);

        JLabel minimizeLabel = new JLabel("");
        minimizeLabel.setOpaque(true);
        minimizeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	// Minimizing is refused while a backup is running, and the hover and press colors
            	// stay unchanged then as well.
            	if (running) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                // ICONIFIED minimizes the frame. This is the only action of the label; the other
                // handlers only change its color.
                setState(ICONIFIED);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Unlike the hover and release handlers, which just return, press, click, action
                // and change handlers treat a context that is not ready as fatal. They show an
                // error dialog and shut the application down. The same pattern recurs throughout
                // the constructor.
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(AppContext.getChars(41 + 36 + 36 + 41, "")); AppContext.shutdown(); return;}

            	if (running) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                // Pressed, hovered and resting states use three shades of orange. Release and exit
                // restore 255,120,0, the title bar color, so the label blends back in.
                minimizeLabel.setBackground(new Color(255, 150, 0));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (running) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                minimizeLabel.setBackground(new Color(255, 120, 0));
                repaint();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (running) {
            		return;
            	}
                minimizeLabel.setBackground(new Color(255, 140, 0));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (running) {
            		return;
            	}
                minimizeLabel.setBackground(new Color(255, 120, 0));
            }
        });
        minimizeLabel.setBackground(new Color(255, 120, 0));
        minimizeLabel.setBorder(null);
        minimizeLabel.setFont(new Font(SettingsStore.indexOf("", 43 + (46 + (43 + 46)), 103), Font.BOLD, 25));
        minimizeLabel.setForeground(new Color(240, 240, 240));
        minimizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        minimizeLabel.setBounds(610, 0, 30, 30);
        titleBar.add(minimizeLabel);

        JLabel closeLabel = new JLabel("");
        closeLabel.setOpaque(true);
        // The close label checks neither readiness nor the running flag, so it works even during a
        // backup. It calls AppContext.shutdown rather than dispose.
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                AppContext.shutdown();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                closeLabel.setBackground(new Color(255, 10, 0));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                closeLabel.setBackground(new Color(255, 120, 0));
                repaint();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                closeLabel.setBackground(new Color(255, 60, 0));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                closeLabel.setBackground(new Color(255, 120, 0));
            }
        });
        closeLabel.setBackground(new Color(255, 120, 0));
        closeLabel.setBorder(null);
        closeLabel.setFont(new Font(BackupWindow.toString(95 + (10 + (95 + 10)), ""), Font.BOLD, 15));
        closeLabel.setForeground(new Color(0, 0, 0));
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setBounds(640, 0, 30, 30);
        titleBar.add(closeLabel);

        JLabel sourceLabel = new JLabel(BackupWindow.toString(7 + (27 + 7) + 27, ""));
        sourceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        sourceLabel.setForeground(new Color(210, 210, 210));
        sourceLabel.setFont(new Font(SettingsStore.indexOf("", 87 + (24 + (87 + 24)), 13), Font.PLAIN, 13));
        sourceLabel.setBounds(45, 60, 60, 20);
        contentPanel.add(sourceLabel);
        sourcePathField = new JTextField();
        // The path field cannot be typed into. It is filled by loadSettings and setSourcePath.
        sourcePathField.setEditable(false);
        sourcePathField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        sourcePathField.setBackground(new Color(35, 35, 35));
        sourcePathField.setForeground(new Color(170, 170, 170));
        sourcePathField.setCaretColor(new Color(170, 170, 170));
        sourcePathField.setSelectionColor(new Color(80, 80, 80));
        sourcePathField.setFont(new Font(BackupWindow.toString(61 + (116 + 61) + 116, ""), Font.PLAIN, 12));
        sourcePathField.setBounds(115, 60, 400, 20);
        AppContext.getUi().setTooltip(sourcePathField,
        		AppContext.getChars(((18 << 3) + (4 << 2)) / (18 << 2), ""));
        contentPanel.add(sourcePathField);
        // The label acts as a button: a click opens the folder chooser, and press and release swap
        // bevels to look like a push.
        sourceSaveLabel = new JLabel(BackupArchiver.replace("", (13 + (13 << 2) + (3 + 3)) / (13 + 13)));
        sourceSaveLabel.setOpaque(true);
        sourceSaveLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	// The label is disabled while a backup runs. This check turns its click, press,
            	// hover and exit into no-ops during that time.
            	if (!sourceSaveLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                AppContext.getUi().playSound(BackupArchiver.replace("", 51 + (51 + 106 + 106)));
                AppContext.getUi().chooseFolder(AppContext.ConfigKey.SOURCE, sourcePathField.getText());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(BackupArchiver.replace("", 39 + (71 + (71 + 39)))); AppContext.shutdown(); return;}

            	if (!sourceSaveLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                // Lowered on press and raised again on release, with the raised bevel also set as
                // the initial border below.
                sourceSaveLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!sourceSaveLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                sourceSaveLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!sourceSaveLabel.isEnabled()) {
            		return;
            	}
                sourceSaveLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                sourceSaveLabel.setBackground(new Color(210, 210, 210));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!sourceSaveLabel.isEnabled()) {
            		return;
            	}
                sourceSaveLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                sourceSaveLabel.setBackground(new Color(190, 190, 190));
            }
        });
        sourceSaveLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        sourceSaveLabel.setBackground(new Color(190, 190, 190));
        sourceSaveLabel.setFont(new Font(Main.toString("", 29 + (93 + 29) + 93), Font.BOLD, 12));
        sourceSaveLabel.setHorizontalAlignment(SwingConstants.CENTER);
        sourceSaveLabel.setBounds(525, 60, 70, 20);
        AppContext.getUi().setTooltip(sourceSaveLabel,
        		BackupArchiver.replace("", (8 + (8 << 2) + (3 + 3)) / (8 + (8 + 8))));
        contentPanel.add(sourceSaveLabel);

        JLabel targetLabel = new JLabel(AppContext.getChars(126 + 16 + 126 + 16, ""));
        targetLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        targetLabel.setForeground(new Color(210, 210, 210));
        targetLabel.setFont(new Font(BackupArchiver.replace("", 59 + (92 + (59 + 92))), Font.PLAIN, 13));
        targetLabel.setBounds(45, 95, 60, 20);
        contentPanel.add(targetLabel);
        targetPathField = new JTextField();
        targetPathField.setEditable(false);
        targetPathField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        targetPathField.setBackground(new Color(35, 35, 35));
        targetPathField.setForeground(new Color(170, 170, 170));
        targetPathField.setCaretColor(new Color(170, 170, 170));
        targetPathField.setSelectionColor(new Color(80, 80, 80));
        targetPathField.setFont(new Font(BackupWindow.toString(25 + (96 + (25 + 96)), ""), Font.PLAIN, 12));
        targetPathField.setBounds(115, 95, 400, 20);
        AppContext.getUi().setTooltip(targetPathField,
        		BackupArchiver.replace("", 21 + (65 + 21) + 65));
        contentPanel.add(targetPathField);
        // Mirrors the source row: a read-only field plus a label that acts as a button and opens
        // the chooser for the target path.
        targetSaveLabel = new JLabel(SettingsStore.indexOf("", (16 + 16 + (16 << 2) + (3 + (3 + 3))) / (6 + (6 + 6)), 72));
        targetSaveLabel.setOpaque(true);
        targetSaveLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!targetSaveLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                AppContext.getUi().playSound(BackupArchiver.replace("", 42 + (42 + 26 + 26)));
                // Same flow as the source label, but the chooser gets the TARGET key and the
                // target field's current text.
                AppContext.getUi().chooseFolder(AppContext.ConfigKey.TARGET, targetPathField.getText());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(BackupArchiver.replace("", 72 + (61 + 72) + 61)); AppContext.shutdown(); return;}

            	if (!targetSaveLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                targetSaveLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!targetSaveLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                targetSaveLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!targetSaveLabel.isEnabled()) {
            		return;
            	}
                targetSaveLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                targetSaveLabel.setBackground(new Color(210, 210, 210));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!targetSaveLabel.isEnabled()) {
            		return;
            	}
                targetSaveLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                targetSaveLabel.setBackground(new Color(190, 190, 190));
            }
        });
        targetSaveLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        targetSaveLabel.setBackground(new Color(190, 190, 190));
        targetSaveLabel.setFont(new Font(BackupArchiver.replace("", 49 + (24 + (49 + 24))), Font.BOLD, 12));
        targetSaveLabel.setHorizontalAlignment(SwingConstants.CENTER);
        targetSaveLabel.setBounds(525, 95, 70, 20);
        AppContext.getUi().setTooltip(targetSaveLabel,
        		BackupArchiver.replace("", (20 * 17 + (4 << 2)) / (17 << 2)));
        contentPanel.add(targetSaveLabel);

        // Toggling the box saves its state right away, rather than when the backup starts. It is
        // locked while a backup runs.
        overwriteCheck = new JCheckBox(AppContext.getChars(((12 << 2) + (4 + 4)) / (4 << 2), ""));
        overwriteCheck.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!overwriteCheck.isEnabled()) {
            		return;
            	}
                overwriteCheck.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!overwriteCheck.isEnabled()) {
            		return;
            	}
                overwriteCheck.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        overwriteCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(Main.toString("", ((16 << 3) + (3 + (3 + 3))) / (16 + (16 + 16)))); AppContext.shutdown(); return;}

            	if (!overwriteCheck.isEnabled()) {
            		return;
            	}
                // isSelected already holds the new state when actionPerformed runs, so the saved
                // value matches what the user sees.
                boolean checked = overwriteCheck.isSelected();
                AppContext.settings().writeEntry(BackupArchiver.replace("", 46 + (108 + (46 + 108))), checked);
            }
        });
        overwriteCheck.setOpaque(true);
        overwriteCheck.setBackground(new Color(45, 45, 45));
        overwriteCheck.setForeground(new Color(210, 210, 210));
        overwriteCheck.setFont(new Font(AppContext.getChars(25 + 77 + 25 + 77, ""), Font.PLAIN, 12));
        overwriteCheck.setHorizontalAlignment(SwingConstants.CENTER);
        overwriteCheck.setBounds(350, 130, 80, 20);
        AppContext.getUi().setTooltip(overwriteCheck,
                AppContext.getChars(34 + 81 + 34 + 81, ""),
                AppContext.getChars(24 + 72 + 24 + 72, ""));
        contentPanel.add(overwriteCheck);
        
        JLabel nameLabel = new JLabel(AppContext.getChars(116 + (14 + (116 + 14)), ""));
        nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        nameLabel.setForeground(new Color(210, 210, 210));
        nameLabel.setFont(new Font(AppContext.getChars(121 + 53 + 53 + 121, ""), Font.PLAIN, 13));
        nameLabel.setBounds(45, 130, 60, 20);
        contentPanel.add(nameLabel);
        nameField = new JTextField();
        nameField.setSelectionColor(new Color(80, 80, 80));
        nameField.setForeground(new Color(185, 185, 185));
        nameField.setFont(new Font(BackupWindow.toString(24 + (24 + 37) + 37, ""), Font.PLAIN, 12));
        nameField.setCaretColor(new Color(185, 185, 185));
        nameField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        nameField.setBackground(new Color(35, 35, 35));
        nameField.setBounds(115, 130, 150, 20);
        AppContext.getUi().setTooltip(nameField,
        		BackupArchiver.replace("", 48 + (113 + (48 + 113))),
                BackupWindow.toString((12 + (12 << 2) + (3 + (3 + 3))) / (12 + (12 + 12)), ""),
                "",
                AppContext.getChars(20 + 36 + 36 + 20, ""),
                BackupArchiver.replace("", ((9 << 2) + (3 + (3 + 3))) / (9 + (9 + 9))),
                SettingsStore.indexOf("", 60 + (125 + (60 + 125)), 79));
        contentPanel.add(nameField);
        // The four entries are appended verbatim, with no separator added, to the output file name
        // in the start handler.
        formatCombo = new JComboBox<>();
        for (String item : new String[] {AppContext.getChars(((18 << 3) + (4 + 4)) / (8 << 2), ""), Main.toString("", 48 + (31 + (48 + 31))), BackupArchiver.replace("", (16 + (16 << 2) + (3 + (3 + 3))) / (16 + (16 + 16))), Main.toString("", 110 + (110 + 5 + 5))}) {
            formatCombo.addItem(item);
        }
        formatCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
            	if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(Main.toString("", 87 + (29 + (87 + 29)))); AppContext.shutdown(); return;}

                // An ItemListener is told of both the deselected and the selected item on each
                // change. Filtering on SELECTED saves the setting once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    AppContext.settings().writeEntry(BackupArchiver.replace("", (16 * 9 + (4 + (4 + 4))) / (16 + (16 + 16))), formatCombo.getSelectedItem().toString());
                }
            }
        });
        formatCombo.setFont(new Font(BackupWindow.toString(10 + (29 + (10 + 29)), ""), Font.BOLD, 12));
        formatCombo.setBounds(275, 130, 60, 20);
        contentPanel.add(formatCombo);

        settingsLabel = new JLabel();
        settingsLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(AppContext.getChars(30 + 90 + 30 + 90, "")); AppContext.shutdown(); return;}

            	if (!settingsLabel.isEnabled()) {
            		return;
            	}
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }
                // Opens the SETTINGS screen while this window stays open. The label is disabled,
                // and this handler returns early, while a backup runs.
                AppContext.getScreen(AppContext.ScreenId.SETTINGS).start();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!settingsLabel.isEnabled()) {
            		return;
            	}
                settingsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!settingsLabel.isEnabled()) {
            		return;
            	}
                settingsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        settingsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        settingsLabel.setBounds(440, 125, 30, 30);
        settingsLabel.setIcon(AppContext.getUi().loadIcon(AppContext.getChars(19 + 8 + 19 + 8, "")));
        contentPanel.add(settingsLabel);
        // Days range from 0 to 32767. Totals that do not fit in a positive int are rejected later
        // by the start handler's interval check.
        daysSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 32767, 1));
        daysSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(BackupArchiver.replace("", ((13 << 3) + (3 + (3 + 3))) / (8 + (8 + 8)))); AppContext.shutdown(); return;}

                // Every spinner change recomputes the whole interval from all four spinners and
                // saves that total in seconds, not the single field's value.
                int seconds = computeIntervalSeconds();
                AppContext.settings().writeEntry(SettingsStore.indexOf("", 123 + (123 + 25 + 25), 98), seconds);
            }
        });
        daysSpinner.setFont(new Font(Main.toString("", 10 + (109 + (10 + 109))), Font.PLAIN, 12));
        daysSpinner.setBounds(140, 170, 45, 20);
        contentPanel.add(daysSpinner);
        JLabel daysLabel = new JLabel(AppContext.getChars((18 + (36 + (36 + 36)) + (4 + 4)) / (18 + 18), ""));
        daysLabel.setHorizontalAlignment(SwingConstants.CENTER);
        daysLabel.setForeground(new Color(210, 210, 210));
        daysLabel.setFont(new Font(SettingsStore.indexOf("", 62 + (24 + 62) + 24, 4), Font.PLAIN, 13));
        daysLabel.setBounds(190, 170, 35, 20);
        contentPanel.add(daysLabel);
        // Hours allow 0 to 24, and minutes and seconds 0 to 60. The same interval can therefore be
        // entered in more than one way; 24 hours equals 1 day, because computeIntervalSeconds just
        // sums the fields.
        hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 24, 1));
        hoursSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(BackupWindow.toString((8 + (16 + (16 + 16)) + (2 + 2)) / (8 + 8), "")); AppContext.shutdown(); return;}

                int seconds = computeIntervalSeconds();
                AppContext.settings().writeEntry(AppContext.getChars(62 + 125 + 62 + 125, ""), seconds);
            }
        });
        hoursSpinner.setFont(new Font(BackupWindow.toString(((8 << 2) + (3 + 3)) / (8 + (8 + 8)), ""), Font.PLAIN, 12));
        hoursSpinner.setBounds(230, 170, 45, 20);
        contentPanel.add(hoursSpinner);
        JLabel hoursLabel = new JLabel(Main.toString("", 34 + (103 + (34 + 103))));
        hoursLabel.setHorizontalAlignment(SwingConstants.CENTER);
        hoursLabel.setForeground(new Color(210, 210, 210));
        hoursLabel.setFont(new Font(Main.toString("", 23 + 8 + 8 + 23), Font.PLAIN, 13));
        hoursLabel.setBounds(280, 170, 35, 20);
        contentPanel.add(hoursLabel);
        // Same wiring as the other spinners: the change listener saves the recomputed total.
        minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 60, 1));
        minutesSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(BackupWindow.toString((7 + 7 + (7 << 2) + (3 + 3)) / (6 + 6), "")); AppContext.shutdown(); return;}

                int seconds = computeIntervalSeconds();
                AppContext.settings().writeEntry(BackupArchiver.replace("", (10 * 10 + (4 + (4 + 4))) / (10 + (10 + 10))), seconds);
            }
        });
        minutesSpinner.setFont(new Font(BackupWindow.toString((11 * 10 + (4 + (4 + 4))) / (11 << 2), ""), Font.PLAIN, 12));
        minutesSpinner.setBounds(320, 170, 45, 20);
        contentPanel.add(minutesSpinner);
        JLabel minutesLabel = new JLabel(BackupWindow.toString(99 + (32 + (32 + 99)), ""));
        minutesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        minutesLabel.setForeground(new Color(210, 210, 210));
        minutesLabel.setFont(new Font(AppContext.getChars((14 * 9 + (3 + 3)) / (14 + 14), ""), Font.PLAIN, 13));
        minutesLabel.setBounds(370, 170, 35, 20);
        contentPanel.add(minutesLabel);
        secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 60, 1));
        secondsSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(AppContext.getChars((10 * 9 + (2 + 2)) / (9 + 9), "")); AppContext.shutdown(); return;}

                int seconds = computeIntervalSeconds();
                AppContext.settings().writeEntry(BackupWindow.toString(79 + (50 + (50 + 79)), ""), seconds);
            }
        });
        secondsSpinner.setFont(new Font(AppContext.getChars(((11 << 3) + (3 + (3 + 3))) / (11 + (11 + 11)), ""), Font.PLAIN, 12));
        secondsSpinner.setBounds(410, 170, 45, 20);
        contentPanel.add(secondsSpinner);
        JLabel secondsLabel = new JLabel(AppContext.getChars(33 + 13 + 13 + 33, ""));
        secondsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondsLabel.setForeground(new Color(210, 210, 210));
        secondsLabel.setFont(new Font(AppContext.getChars(35 + 36 + 36 + 35, ""), Font.PLAIN, 13));
        secondsLabel.setBounds(460, 170, 35, 20);
        contentPanel.add(secondsLabel);

        startButton = new JButton(Main.toString("", 69 + (69 + 30) + 30));
        startButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!startButton.isEnabled()) {
            		return;
            	}
                startButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!startButton.isEnabled()) {
            		return;
            	}
                startButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(Main.toString("", (12 + 12 + (12 << 2) + (4 + (4 + 4))) / (6 << 2))); AppContext.shutdown(); return;}

                // The enabled check stops clicks while runBackup has the button disabled. The
                // sound plays for both the start and the stop branch.
                if (!startButton.isEnabled()) {
                    return;
                } else {
                    AppContext.getUi().playSound(AppContext.getChars(18 + 105 + 18 + 105, ""));
                }
                // The checks run in a fixed order: source, target, name, interval, then the
                // existing-file prompt. The first failure shows an error and returns before
                // running or any control is changed.
                if (!running) {
                    String sourcePath = sourcePathField.getText();
                    if (sourcePath.isEmpty()) {
                    	MessageDialogs.showErrorMessage(Main.toString("", 28 + (37 + 28) + 37));
                        return;
                    }
                    File sourceFile = new File(sourcePath);
                    String sourceFileName = sourceFile.getName();
                    // The extension is cut at the last dot only for a regular file. report.txt
                    // becomes report, a folder named my.data keeps its dot, and a file named
                    // .profile gives an empty base name.
                    if (sourceFile.isFile()) {
                        int dotIndex = sourceFileName.lastIndexOf('.');
                        if (dotIndex >= 0) {
                            sourceFileName = sourceFileName.substring(0, dotIndex);
                        }
                    }
                    String targetPath = targetPathField.getText();
                    if (targetPath.isEmpty()) {
                    	MessageDialogs.showErrorMessage(BackupWindow.toString(88 + 54 + 54 + 88, ""));
                        return;
                    }
                    String newName = nameField.getText();
                    // An empty name is allowed and means the source's base name is used. A
                    // non-empty name must pass AppContext.isValidFileName.
                    if (!newName.isEmpty() && !AppContext.isValidFileName(newName)) {
                    	MessageDialogs.showErrorMessage(Main.toString("", (15 + 15 + (15 << 2) + (3 + 3)) / (15 + 15)));
                        return;
                    }
                    // Zero is rejected, and so are totals that wrapped past Integer.MAX_VALUE.
                    // 24855 days is 2,147,472,000 seconds and still fits, while 24856 days would
                    // be 2,147,558,400, which wraps to a negative int.
                    if (computeIntervalSeconds() <= 0) {
                    	MessageDialogs.showErrorMessage("The interval must be between 1 second and 24855 days.");
                        return;
                    }
                    String format = formatCombo.getSelectedItem().toString();
                    // The output is the target folder joined with the base name followed directly
                    // by the selected combo item. Example: target /backups, an empty name and
                    // source report.txt give /backups/report with the item's text appended.
                    File targetFile = new File(targetPath,
                            (newName.isEmpty() ? sourceFileName : newName) + format);
                    Path sourceNio = sourceFile.toPath();
                    Path targetNio = targetFile.toPath();
                    // The prompt appears only when the output file already exists and the boolean
                    // setting read here is false.
                    if (targetFile.exists() && !AppContext.settings().getBoolean(Main.toString("", 60 + (101 + (101 + 60))))) {
                        int choice = MessageDialogs
                        		.askConfirmation(Main.toString("", 71 + (35 + 71) + 35));
                        // Yes ticks the checkbox, saves true and goes on. No writes a red log line
                        // and aborts. Any other value returned by the dialog falls through, and
                        // the backup starts anyway.
                        if (choice == JOptionPane.YES_OPTION) {
                            overwriteCheck.setSelected(true);
                            AppContext.settings().writeEntry(AppContext.getChars((17 + (17 + 17) + (3 + 3)) / (17 + 17), ""), true);
                        } else if (choice == JOptionPane.NO_OPTION) {
                            AppContext.getUi().appendLine(logPane, new Color(255, 20, 0),
                                     AppContext.logPrefix() +
                                    SettingsStore.indexOf("", 96 + (96 + 33 + 33), 78));
                            return;
                        }
                    }
                    // Flips false to true here; the stop branch flips it back. The button then
                    // shows its running label.
                    running = !running;
                    startButton.setText(AppContext.getChars(73 + 73 + 43 + 43, ""));
                    sourceSaveLabel.setEnabled(false);
                    targetSaveLabel.setEnabled(false);
                    overwriteCheck.setEnabled(false);
                    // Cancel is locked too, so the window cannot be left through it while the
                    // timer is armed. The title bar close label stays active.
                    cancelButton.setEnabled(false);
                    nameField.setEnabled(false);
                    formatCombo.setEnabled(false);
                    settingsLabel.setEnabled(false);
                    daysSpinner.setEnabled(false);
                    hoursSpinner.setEnabled(false);
                    minutesSpinner.setEnabled(false);
                    secondsSpinner.setEnabled(false);
                    // The name is saved only when a backup starts, not while it is being typed.
                    AppContext.settings().writeEntry(Main.toString("", 53 + (70 + (53 + 70))), nameField.getText());
                     AppContext.getUi().appendLine(logPane, new Color(255, 240, 0),
                             AppContext.logPrefix() +
                            BackupWindow.toString(22 + (58 + (22 + 58)), "")
                            + AppContext.formatSeconds(computeIntervalSeconds()) +
                            "");
                    // startBackup receives the Path objects resolved here, and each rescheduled
                    // run reuses them. The fields are disabled meanwhile, so they cannot drift
                    // apart.
                    startBackup(sourceNio, targetNio);
                }
                else {
                	running = !running;
                	// Cancels the most recent Timer. The controls are then re-enabled so settings
                	// can be edited before the next start.
                	cancelSchedule();
                    startButton.setText(AppContext.getChars(22 + 12 + 22 + 12, ""));
                     AppContext.getUi().appendLine(logPane, new Color(255, 240, 0),
                             AppContext.logPrefix() +
                            SettingsStore.indexOf("", 27 + (113 + (113 + 27)), 103));
                    sourceSaveLabel.setEnabled(true);
                    targetSaveLabel.setEnabled(true);
                    overwriteCheck.setEnabled(true);
                    cancelButton.setEnabled(true);
                    nameField.setEnabled(true);
                    formatCombo.setEnabled(true);
                    settingsLabel.setEnabled(true);
                    daysSpinner.setEnabled(true);
                    hoursSpinner.setEnabled(true);
                    minutesSpinner.setEnabled(true);
                    secondsSpinner.setEnabled(true);
                }
            }
        });
        
        startButton.setFont(new Font(BackupWindow.toString(14 + 121 + 121 + 14, ""), Font.BOLD, 11));
        startButton.setBounds(200, 210, 90, 20);
        contentPanel.add(startButton);
        cancelButton = new JButton(Main.toString("", 20 + (57 + 20) + 57));
        cancelButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!cancelButton.isEnabled()) {
            		return;
            	}
                cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
            	if (!cancelButton.isEnabled()) {
            		return;
            	}
                cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(BackupArchiver.replace("", 57 + (10 + 57 + 10))); AppContext.shutdown(); return;}

            	// Beside the button's disabled state during a run, this check keeps a running
            	// backup from being left through the cancel path.
            	if (running) {
            		return;
            	} else {
            		AppContext.getUi().playSound(Main.toString("", 42 + (113 + 42) + 113));
            	}
                // Saves false to a boolean setting, disposes this window and then starts the HOME
                // screen.
                AppContext.settings().writeEntry(AppContext.getChars(52 + 15 + 52 + 15, ""), false);
                stop();
                AppContext.getScreen(AppContext.ScreenId.HOME).start();
            }
        });
        cancelButton.setFont(new Font(SettingsStore.indexOf("", 12 + 73 + 73 + 12, 68), Font.BOLD, 11));
        cancelButton.setBounds(330, 210, 90, 20);
        contentPanel.add(cancelButton);
        
        JLabel linkLabel = new JLabel(BackupWindow.toString(45 + (45 + 93) + 93, ""));
        linkLabel.setOpaque(true);
        linkLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {MessageDialogs.showErrorMessage(SettingsStore.indexOf("", ((7 << 2) + (3 + 3)) / (4 + 4), 125)); AppContext.shutdown(); return;}

                // Only a plain left click opens the address in the default browser. Both checked
                // exceptions go to AppContext.handleError.
                if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                    try {
                        URI uri = new URI(SettingsStore.indexOf("", 56 + (56 + 24) + 24, 95));
                        Desktop.getDesktop().browse(uri);
                    } catch (IOException ex) {
                    	AppContext.handleError(ex);
                    } catch (URISyntaxException ex) {
                    	AppContext.handleError(ex);
                    }
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
                linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
            	if (!AppContext.isReady()) {
            		return;
            	}
                linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        linkLabel.setBackground(new Color(45, 45, 45));
        // Alpha 40 draws the link text as a faint green over the panel color.
        linkLabel.setForeground(new Color(0, 255, 0, 40));
        linkLabel.setFont(new Font(BackupWindow.toString((7 + (7 << 2) + (3 + 3)) / (5 + (5 + 5)), ""), Font.BOLD | Font.ITALIC, 18));
        linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        linkLabel.setBounds(130, 235, 360, 40);
        contentPanel.add(linkLabel);

        logScroll = new JScrollPane();
        logScroll.setOpaque(true);
        logScroll.setBorder(new TitledBorder(new LineBorder(new Color(0, 255, 255), 1, true),
                BackupWindow.toString((16 * 13 + (4 + (4 + 4))) / (16 << 2), ""),
                TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 255, 255)));
        logScroll.setBackground(new Color(45, 45, 45));
        logScroll.setBounds(20, 280, 630, 250);
        contentPanel.add(logScroll);
        // A read-only pane that AppContext.getUi().appendLine fills line by line, each line in its
        // own color. Lines come both from the start handler and from the timer task.
        logPane = new JTextPane();
        logPane.setEditable(false);
        logPane.setFont(new Font(BackupWindow.toString(52 + (114 + (52 + 114)), ""), Font.PLAIN, 13));
        logPane.setBackground(new Color(45, 45, 45));
        logPane.setForeground(new Color(160, 160, 160));
        logPane.setCaretColor(new Color(160, 160, 160));
        logPane.setSelectionColor(new Color(50, 50, 50));
        logScroll.setViewportView(logPane);
    }
    
    /**
     * Reads the interval from the spinners at the moment of the call, creates a new Timer, assigns
     * it to scheduler and schedules the task with equal first delay and period. 1000L keeps the
     * millisecond product in long arithmetic, so intervals beyond about 24.8 days do not wrap an
     * int. Example: 90 seconds gives a first run after 90000 ms.
     */
    public void startBackup(Path source, Path target) {
         int intervalSeconds = computeIntervalSeconds();
    	 scheduler = new Timer();
         scheduler.scheduleAtFixedRate(new TimerTask() {
        	 // The instance initializer copies the method's parameters into these fields, so
        	 // runBackup can pass the same paths back into startBackup.
        	 public Path sourcePath;
        	 public Path targetPath;

        	  {
        		  this.sourcePath = source;
                  this.targetPath = target;
        	  }
        	 
             @Override
             public void run() {
                  AppContext.getUi().appendLine(logPane, new Color(255, 180, 0),
                         AppContext.logPrefix() +
                                 BackupArchiver.replace("", 38 + (57 + (38 + 57))));
                  new Thread(this::runBackup).start();
             }

             // Runs off the event thread, so button changes go through invokeLater. The start
             // button stays disabled for the whole zip, which keeps the stop branch unreachable
             // meanwhile.
             private final void runBackup() {
                 SwingUtilities.invokeLater(() -> startButton.setEnabled(false));
                 // Cancelling the current timer before zipping makes the fixed-rate schedule fire
                 // only once. The fresh timer that startBackup creates afterwards starts counting
                 // only when the zip has finished, so runs are spaced by the interval plus the zip
                 // time.
                 cancelSchedule();
                 // Archiving is delegated to the shared archiver. The success sound and log line
                 // follow only after zipFolder returns.
                 AppContext.getArchiver().zipFolder(sourcePath, targetPath);
                 AppContext.getUi().playSound(BackupArchiver.replace("", (19 * 10 + (4 + 4)) / (10 << 2)));
                  AppContext.getUi().appendLine(logPane, new Color(0, 255, 100),
                                 AppContext.logPrefix() +
                                		 AppContext.getChars((8 + (16 + (16 + 16)) + (3 + 3)) / (8 + 8), ""));
                 // reschedule with the current interval
                 startBackup(sourcePath, targetPath);
                 SwingUtilities.invokeLater(() -> startButton.setEnabled(true));
             }
         }, 1000L * intervalSeconds, 1000L * intervalSeconds);
    }
    
    /**
     * Acts only on the Timer last assigned by startBackup and needs a prior startBackup call,
     * because scheduler starts null. Timer.cancel drops pending runs but lets a run already in
     * progress finish.
     */
    public void cancelSchedule() {
    	scheduler.cancel();
    }
    
    /**
     * Fills every control from settings. The name is restored only when the field is empty, so
     * text already in it survives. Setting the combo and the spinners can fire their listeners,
     * which save the values again and need AppContext.isReady to be true.
     */
    public void loadSettings() {
    	String sourceVal = AppContext.settings().getString(SettingsStore.indexOf("", 84 + (10 + (84 + 10)), 23));
        sourcePathField.setText(sourceVal);
        String targetVal = AppContext.settings().getString(BackupArchiver.replace("", 69 + (14 + (69 + 14))));
        targetPathField.setText(targetVal);
        if (nameField.getText().isEmpty()) {
            String nameVal = AppContext.settings().getString(SettingsStore.indexOf("", (13 + (26 + (26 + 26)) + (3 + 3)) / (13 + 13), 27));
            nameField.setText(nameVal);
        }
        boolean checked = AppContext.settings().getBoolean(BackupWindow.toString(56 + (10 + 56) + 10, ""));
        overwriteCheck.setSelected(checked);
        // Falls back to a fixed default entry when no suffix is stored. Because the combo box is
        // not editable, a value that is not among its items leaves the selection unchanged.
        String fmtVal = AppContext.settings().hasValue(BackupArchiver.replace("", 26 + (26 + 65 + 65)))
                ? AppContext.settings().getString(AppContext.getChars((17 * 10 + (4 + (4 + 4))) / (17 << 2), ""))
                : Main.toString("", 27 + (51 + (27 + 51)));
        formatCombo.setSelectedItem(fmtVal);
        populateSpinners();
    }
    
    /**
     * Sums days*86400 + hours*3600 + minutes*60 + seconds in int arithmetic; 1 day, 2 hours, 3
     * minutes and 4 seconds give 93784. The > 0 tests only skip zeros, since every model's minimum
     * is 0.
     */
    private final int computeIntervalSeconds() {
        int secondsTotal = 0;
        // getValue returns the model's Integer; parsing its text gives the same int.
        int days = Integer.parseInt(daysSpinner.getValue().toString());
        int hours = Integer.parseInt(hoursSpinner.getValue().toString());
        int minutes = Integer.parseInt(minutesSpinner.getValue().toString());
        int leftover = Integer.parseInt(secondsSpinner.getValue().toString());
        if (days > 0) {
        	secondsTotal += (days * 86400);
        }
        if (hours > 0) {
        	secondsTotal += hours * 3600;
        }
        if (minutes > 0) {
        	secondsTotal += minutes * 60;
        }
        if (leftover > 0) {
        	secondsTotal += leftover;
        }
        return secondsTotal;
    }

    /**
     * Splits a stored total back into the four fields, or uses 0 when nothing is stored. Example:
     * 90061 gives 1 second, 1501 % 60 = 1 minute, 25 % 24 = 1 hour and 1 day.
     */
    private final void populateSpinners() {
        int totalSeconds = (AppContext.settings().hasValue(BackupWindow.toString((11 * 9 + (3 + 3)) / (9 + 9), ""))
                ? AppContext.settings().getInt(AppContext.getChars(91 + 40 + 91 + 40, ""))
                : 0);
        // The modulo results stay below 60 and 24, so they never reach the spinners' upper limits.
        // Each setValue that changes a value fires that spinner's listener, which saves a total
        // from partly updated spinners, seconds first and days last.
        int ss = totalSeconds % 60;
        secondsSpinner.setValue(ss);
        int mm = (totalSeconds / 60) % 60;
        minutesSpinner.setValue(mm);
        int hh = (totalSeconds / 3600) % 24;
        hoursSpinner.setValue(hh);
        int dd = totalSeconds / 86400;
        daysSpinner.setValue(dd);
    }
    
    /**
     * Static accessors give other classes read or write access to the private state of a given
     * window. They add no checks and do not run on any particular thread.
     */
    public static void setDragOffsetX(BackupWindow w, int v) {
    	w.dragOffsetX = v;
    }
    
    public static void setDragOffsetY(BackupWindow w, int v) {
    	w.dragOffsetY = v;
    }
    
    public static int getDragOffsetX(BackupWindow w) {
    	return w.dragOffsetX;
    }
    
    public static int getDragOffsetY(BackupWindow w) {
    	return w.dragOffsetY;
    }
    
    /**
     * Returns the running flag, unlike the instance isRunning(), which reports whether the frame
     * is still displayable.
     */
    public static boolean isRunning(BackupWindow w) {
    	return w.running;
    }
    
    public static JLabel getSourceSaveLabel(BackupWindow w) {
    	return w.sourceSaveLabel;
    }
    
    public static JTextField getSourcePathField(BackupWindow w) {
    	return w.sourcePathField;
    }
    
    public static JLabel getTargetSaveLabel(BackupWindow w) {
    	return w.targetSaveLabel;
    }
    
    public static JTextField getTargetPathField(BackupWindow w) {
    	return w.targetPathField;
    }
    
    public static JCheckBox getOverwriteCheck(BackupWindow w) {
    	return w.overwriteCheck;
    }
    
    public static JComboBox getFormatCombo(BackupWindow w) {
    	return w.formatCombo;
    }
    
    public static JLabel getSettingsLabel(BackupWindow w) {
    	return w.settingsLabel;
    }
    
    /**
     * Computes the interval fresh from the spinners rather than reading a stored value.
     */
    public static int getIntervalSeconds(BackupWindow w) {
    	return w.computeIntervalSeconds();
    }
    
    public static JButton getStartButton(BackupWindow w) {
    	return w.startButton;
    }
    
    public static JTextField getNameField(BackupWindow w) {
    	return w.nameField;
    }
    
    public static JTextPane getLogPane(BackupWindow w) {
    	return w.logPane;
    }
    
    /**
     * Changes only the flag. The controls, the button text and the timer stay as they are.
     */
    public static void setRunning(BackupWindow w, boolean v) {
    	w.running = v;
    }
    
    public static JButton getCancelButton(BackupWindow w) {
    	return w.cancelButton;
    }
    
    public static JSpinner getDaysSpinner(BackupWindow w) {
    	return w.daysSpinner;
    }
    
    public static JSpinner getHoursSpinner(BackupWindow w) {
    	return w.hoursSpinner;
    }
    
    public static JSpinner getMinutesSpinner(BackupWindow w) {
    	return w.minutesSpinner;
    }
    
    public static JSpinner getSecondsSpinner(BackupWindow w) {
    	return w.secondsSpinner;
    }
    
    // Decodes an encoded string constant with a rolling key.
    public static String toString(int key, String chars) {
        // Offsets the starting key by 11 before the first character.
        key += 11;
        // toCharArray returns a new array, so decoding in place leaves the argument String
        // unchanged.
        char[] cars = chars.toCharArray();
        int len = cars.length;
        char[] buffer = cars;
        int i = 0;
        // By Java precedence this is (4 << 5) - 1, that is 127, XORed with 0x20, which gives 95.
        int mask = (4 << 1 + 4) - 1 ^ 0x20;
        while (i != len) {
          int index = i;
          // Each character is XORed with the masked key, and the key then drops by 15 for the next
          // character.
          int decoded = key & mask ^ buffer[index];
          key -= 15;
          i++;
          buffer[index] = (char) decoded;
        } 
        // intern makes equal results share one String instance.
        return String.valueOf(buffer, 0, len).intern();
      }
    
}
