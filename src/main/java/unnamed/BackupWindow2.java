/*
 * Builds and runs a borderless Swing window that configures and launches a folder or file archive
 * job, and keeps its choices in the shared settings store. Source and destination paths come in
 * through setSourcePath and setTargetPath, the chooser labels and loadSettings; the prefix, format
 * and overwrite controls feed the name and policy of the output file. Pressing start checks the
 * inputs, builds the destination path, may ask before replacing an existing file, then sets busy,
 * disables the controls and runs AppContext.getArchiver().zipFolder on a new thread. When the
 * archive returns, the worker logs to logPane and hands re-enabling back to the event dispatch
 * thread. Most listeners first check AppContext.isReady(); several press and click handlers then
 * show an error and shut the application down.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

import me.BengBeng.asyncbackup.Main;

/**
 * One screen of the application, driven through ServiceControl: start() fills the fields from
 * settings and shows the frame, stop() disposes it, and isRunning() reports whether the frame
 * still holds native resources.
 */
public class BackupWindow2 extends JFrame implements ServiceControl {

    /**
     * Point inside the title bar where the left button went down, in pixels. mouseDragged
     * subtracts it from the screen position so the grabbed point stays under the cursor.
     */
    private int dragStartX = 0;
    private int dragStartY = 0;

    /**
     * True from the moment an archive job is launched until the event dispatch thread re-enables
     * the controls after zipFolder returns. While set, the minimize label and the cancel button
     * ignore input.
     */
    private boolean busy = false;

    private JPanel contentPanel;

    /**
     * Read-only in the UI. Only setSourcePath and loadSettings put text here, and the start action
     * reads it as the path to archive.
     */
    private JTextField sourceField;
    private JLabel copySourceLabel;

    /**
     * Read-only like sourceField. Its text is the directory that the built archive name is
     * resolved against.
     */
    private JTextField destField;
    private JLabel copyDestLabel;

    private JCheckBox overwriteCheckBox;
    /**
     * Optional base name for the archive. When empty, the source's own name is used instead. Its
     * text is persisted only when a job starts.
     */
    private JTextField prefixField;
    /**
     * Each option's text is appended directly to the base name, with no separator added, to form
     * the archive file name.
     */
    private JComboBox<String> formatCombo;

    private JButton startButton;
    private JButton cancelButton;

    private JScrollPane logScroll;
    /**
     * Log output area. Lines are added through AppContext.getUi().appendLine with a colour per
     * message kind: amber for start, green for done, red for a declined overwrite.
     */
    private JTextPane logPane;

    private JLabel settingsLabel;

    /**
     * loadSettings runs before setVisible so the frame never shows empty fields. Calling start
     * again on the same instance reloads the values from settings.
     */
    @Override
    public void start() {
        loadSettings();
        setVisible(true);
    }

    /**
     * Disposing releases the frame's native peer, which makes isRunning() return false afterwards.
     */
    @Override
    public void stop() {
        dispose();
    }

    /**
     * Follows the frame's peer lifecycle. It is false until the frame is first shown, true while
     * shown or minimized, and false again after stop().
     */
    @Override
    public boolean isRunning() {
        return isDisplayable();
    }

    /**
     * Updates the visible field and writes the same value to settings at once, so the path
     * survives even if no archive is ever started.
     */
    @Override
    public void setSourcePath(String str) {
        sourceField.setText(str);
        AppContext.settings().writeEntry(BackupArchiver.replace("", ((15 << 2) + (3 + 3)) / (15 + 15)), str);
    }

    /**
     * Mirror of setSourcePath for the destination directory: the field text and a settings entry
     * are both updated immediately.
     */
    @Override
    public void setTargetPath(String str) {
        destField.setText(str);
        AppContext.settings().writeEntry(AppContext.getChars((7 + (7 << 2) + (4 + 4)) / (7 + 7), ""), str);
    }

    /**
     * Lays out every control with absolute bounds on a 670x500 canvas and attaches all listeners.
     * The fields stay empty until start() calls loadSettings.
     */
    public BackupWindow2() {
        setSize(670, 500);

        // Centering uses the current size, so this must come after setSize, otherwise the window
        // would be placed as if it were 0x0.
        setLocationRelativeTo(null);

        // Must be set before the frame becomes displayable; Swing throws if decorations are
        // changed after the frame is shown. It also removes the native title bar, so the custom
        // orange bar below handles moving, minimizing and closing.
        setUndecorated(true);
        // A fully transparent background makes the frame itself translucent. Only the opaque
        // content panel is painted, and that works only because the frame is undecorated.
        setBackground(new Color(0, 0, 0, 0));

        // Applies only to window-close requests from the system. The custom close label calls
        // AppContext.shutdown() instead of closing the frame.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        setIconImage(AppContext.getUi().loadIcon(BackupWindow.toString(28 + (28 + 56 + 56), "")).getImage());

        contentPanel = new JPanel();
        contentPanel.setOpaque(true);
        contentPanel.setBorder(new MatteBorder(0, 1, 1, 1, new Color(5, 5, 5)));
        contentPanel.setBackground(new Color(45, 45, 45));
        // Null layout: every child relies on the explicit setBounds calls, so moving or resizing a
        // control means editing its numbers by hand.
        contentPanel.setLayout(null);
        setContentPane(contentPanel);

        JPanel titleBar = new JPanel();
        titleBar.setOpaque(true);
        // Custom window dragging. The title bar sits at the frame origin and an undecorated frame
        // has no insets, so e.getX()/getY() here equal the offset from the window's top-left
        // corner.
        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                // getModifiers() includes held keys, so this equality accepts only a plain left
                // press: holding Shift or Ctrl makes the comparison fail and nothing happens. The
                // same test recurs in the other listeners.
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    dragStartX = e.getX();
                    dragStartY = e.getY();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    // Repaint after the drag ends so any traces left on the translucent frame are
                    // cleared.
                    repaint();
                }
            }
        });
        titleBar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    int x = e.getXOnScreen();
                    int y = e.getYOnScreen();
                    // Example: press at (100, 10) in the bar, then drag to screen (600, 400). The
                    // frame moves to (500, 390), which keeps the grabbed pixel under the pointer.
                    setLocation(x - dragStartX, y - dragStartY);
                }
            }
        });
        titleBar.setBackground(new Color(255, 120, 0));
        // Full window width and 30 px tall. The icon (x 5), the title (x 40), minimize (x 610) and
        // close (x 640) are all placed inside it.
        titleBar.setBounds(0, 0, 670, 30);
        titleBar.setLayout(null);
        contentPanel.add(titleBar);

        JLabel iconLabel = new JLabel();
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setBounds(5, 0, 30, 30);
        iconLabel.setIcon(AppContext.getUi().loadIcon(Main.toString("", 36 + 49 + 36 + 49)));
        titleBar.add(iconLabel);

        JLabel titleLabel = new JLabel(BackupArchiver.replace("", 15 + (46 + (15 + 46))));
        titleLabel.setFont(new Font(SettingsStore.indexOf("", 41 + (47 + (47 + 41)), 18), Font.BOLD | Font.ITALIC, 17));
        titleLabel.setForeground(Color.BLACK);
        titleLabel.setBounds(40, 0, 300, 30);
        titleBar.add(titleLabel);

        JLabel minimizeLabel = new JLabel("");
        minimizeLabel.setOpaque(true);
        // The label acts as a button. Its background shifts between shades of orange for hover and
        // press and returns to the title-bar colour (255,120,0), so at rest it blends into the
        // bar.
        minimizeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                // Minimizing is refused while an archive runs.
                if (busy) {
                    return;
                }
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    setState(ICONIFIED);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Unlike the other handlers on this label, a press while AppContext is not ready
                // ends the application after showing an error, instead of just being ignored.
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(Main.toString("", 40 + (15 + 40 + 15)));
                    AppContext.shutdown();
                    return;
                }
                if (busy) {
                    return;
                }
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    minimizeLabel.setBackground(new Color(255, 150, 0));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (busy) {
                    return;
                }
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    minimizeLabel.setBackground(new Color(255, 120, 0));
                    repaint();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (busy) {
                    return;
                }
                minimizeLabel.setBackground(new Color(255, 140, 0));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (busy) {
                    return;
                }
                minimizeLabel.setBackground(new Color(255, 120, 0));
            }
        });
        minimizeLabel.setBackground(new Color(255, 120, 0));
        minimizeLabel.setBorder(null);
        minimizeLabel.setFont(new Font(SettingsStore.indexOf("", 49 + (13 + (49 + 13)), 87), Font.BOLD, 25));
        minimizeLabel.setForeground(new Color(240, 240, 240));
        minimizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The minimize and close labels are 30 px each and together fill the last 60 px of the 670
        // px bar.
        minimizeLabel.setBounds(610, 0, 30, 30);
        titleBar.add(minimizeLabel);

        JLabel closeLabel = new JLabel("");
        closeLabel.setOpaque(true);
        // The close label checks neither AppContext.isReady() nor busy. A plain left click always
        // calls AppContext.shutdown(), even during an archive job.
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    AppContext.shutdown();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    closeLabel.setBackground(new Color(255, 10, 0));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    closeLabel.setBackground(new Color(255, 120, 0));
                    repaint();
                }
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
        closeLabel.setFont(new Font(Main.toString("", (10 + 10 + (10 << 2) + (4 + (4 + 4))) / (6 + (6 + 6))), Font.BOLD, 15));
        closeLabel.setForeground(Color.BLACK);
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setBounds(640, 0, 30, 30);
        titleBar.add(closeLabel);

        JLabel m1Label = new JLabel(BackupWindow.toString(45 + (59 + 45) + 59, ""));
        m1Label.setHorizontalAlignment(SwingConstants.TRAILING);
        m1Label.setForeground(new Color(210, 210, 210));
        m1Label.setFont(new Font(SettingsStore.indexOf("", ((6 << 2) + (4 + 4)) / (6 + 6), 101), Font.PLAIN, 13));
        m1Label.setBounds(45, 60, 60, 20);
        contentPanel.add(m1Label);

        sourceField = new JTextField();
        // Not editable, so typing cannot desynchronize the field from the stored setting; the
        // chooser label beside it is the way to change the path.
        sourceField.setEditable(false);
        sourceField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        sourceField.setBackground(new Color(35, 35, 35));
        sourceField.setForeground(new Color(170, 170, 170));
        sourceField.setCaretColor(new Color(170, 170, 170));
        sourceField.setSelectionColor(new Color(80, 80, 80));
        sourceField.setFont(new Font(AppContext.getChars((18 * 15 + (4 << 2)) / (18 << 2), ""), Font.PLAIN, 12));
        sourceField.setBounds(115, 60, 400, 20);
        AppContext.getUi().setTooltip(sourceField, AppContext.getChars(95 + (55 + (95 + 55)), ""));
        contentPanel.add(sourceField);

        copySourceLabel = new JLabel(SettingsStore.indexOf("", (9 + (9 << 2) + (3 + (3 + 3))) / (5 + (5 + 5)), 80));
        copySourceLabel.setOpaque(true);
        // JLabel has no built-in button behaviour, and a disabled label still receives mouse
        // events. That is why every handler checks isEnabled() itself: otherwise the chooser would
        // open during an archive job.
        copySourceLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copySourceLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                AppContext.getUi().playSound(AppContext.getChars((17 + 17 + (17 << 2) + (3 + 3)) / (17 + 17), ""));
                // Opens a folder chooser tagged with ConfigKey.SOURCE and starting at the current
                // path. An empty field passes an empty string as the start location.
                AppContext.getUi().chooseFolder(AppContext.ConfigKey.SOURCE, sourceField.getText());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(AppContext.getChars((16 * 10 + (4 << 2)) / (16 << 2), ""));
                    AppContext.shutdown();
                    return;
                }
                if (!copySourceLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                // Pressed and released toggle the bevel between lowered and raised to imitate a
                // push button. The constructor sets the raised bevel as the resting state.
                copySourceLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copySourceLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                copySourceLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copySourceLabel.isEnabled()) {
                    return;
                }
                copySourceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                // The hover colour 210 against the resting 190 is the only highlight. mouseExited
                // must restore 190, or the label stays light.
                copySourceLabel.setBackground(new Color(210, 210, 210));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copySourceLabel.isEnabled()) {
                    return;
                }
                copySourceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                copySourceLabel.setBackground(new Color(190, 190, 190));
            }
        });
        // Resting look that the press, release and exit handlers return to.
        copySourceLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        copySourceLabel.setBackground(new Color(190, 190, 190));
        copySourceLabel.setFont(new Font(SettingsStore.indexOf("", 120 + (120 + 38 + 38), 96), Font.BOLD, 12));
        copySourceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        copySourceLabel.setBounds(525, 60, 70, 20);
        AppContext.getUi().setTooltip(copySourceLabel, BackupArchiver.replace("", 118 + (118 + 6 + 6)));
        contentPanel.add(copySourceLabel);

        JLabel m2Label = new JLabel(SettingsStore.indexOf("", 40 + (97 + 40) + 97, 31));
        m2Label.setHorizontalAlignment(SwingConstants.TRAILING);
        m2Label.setForeground(new Color(210, 210, 210));
        m2Label.setFont(new Font(Main.toString("", 122 + (122 + 15) + 15), Font.PLAIN, 13));
        m2Label.setBounds(45, 95, 60, 20);
        contentPanel.add(m2Label);

        destField = new JTextField();
        destField.setEditable(false);
        destField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        destField.setBackground(new Color(35, 35, 35));
        destField.setForeground(new Color(170, 170, 170));
        destField.setCaretColor(new Color(170, 170, 170));
        destField.setSelectionColor(new Color(80, 80, 80));
        destField.setFont(new Font(AppContext.getChars(((18 << 3) + (4 + 4)) / (18 + 18), ""), Font.PLAIN, 12));
        destField.setBounds(115, 95, 400, 20);
        AppContext.getUi().setTooltip(destField, AppContext.getChars((8 + (8 + 8) + (2 + 2)) / (8 + 8), ""));
        contentPanel.add(destField);

        copyDestLabel = new JLabel(BackupArchiver.replace("", 4 + (41 + (4 + 41))));
        copyDestLabel.setOpaque(true);
        // Same pattern as copySourceLabel, but it targets ConfigKey.TARGET and starts at the
        // destination field's current text.
        copyDestLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copyDestLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                AppContext.getUi().playSound(Main.toString("", (9 + 9 + (9 << 2) + (4 << 2)) / (6 << 2)));
                // The chooser's result does not come back here. The destination is updated through
                // setTargetPath on this ServiceControl instead.
                AppContext.getUi().chooseFolder(AppContext.ConfigKey.TARGET, destField.getText());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(BackupWindow.toString((8 + (16 + (16 + 16)) + (3 + (3 + 3))) / (7 + (7 + 7)), ""));
                    AppContext.shutdown();
                    return;
                }
                if (!copyDestLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                copyDestLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copyDestLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                copyDestLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copyDestLabel.isEnabled()) {
                    return;
                }
                copyDestLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                copyDestLabel.setBackground(new Color(210, 210, 210));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!copyDestLabel.isEnabled()) {
                    return;
                }
                copyDestLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                copyDestLabel.setBackground(new Color(190, 190, 190));
            }
        });
        copyDestLabel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        copyDestLabel.setBackground(new Color(190, 190, 190));
        copyDestLabel.setFont(new Font(BackupArchiver.replace("", 41 + (76 + (41 + 76))), Font.BOLD, 12));
        copyDestLabel.setHorizontalAlignment(SwingConstants.CENTER);
        copyDestLabel.setBounds(525, 95, 70, 20);
        AppContext.getUi().setTooltip(copyDestLabel, AppContext.getChars(125 + (47 + (47 + 125)), ""));
        contentPanel.add(copyDestLabel);

        overwriteCheckBox = new JCheckBox(Main.toString("", 33 + (61 + (61 + 33))));
        // Only changes the cursor. The explicit isEnabled() checks matter because a disabled check
        // box still receives enter and exit events.
        overwriteCheckBox.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!overwriteCheckBox.isEnabled()) {
                    return;
                }
                overwriteCheckBox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!AppContext.isReady()) {
                    return;
                }
                if (!overwriteCheckBox.isEnabled()) {
                    return;
                }
                overwriteCheckBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        // Persists the box on every toggle, so the start action can read the overwrite policy from
        // settings rather than from the widget.
        overwriteCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(Main.toString("", 57 + (23 + (57 + 23))));
                    AppContext.shutdown();
                    return;
                }
                // A disabled JCheckBox does not fire actions in normal use, so this check is a
                // second guard and not the main one.
                if (!overwriteCheckBox.isEnabled()) {
                    return;
                }
                boolean state = overwriteCheckBox.isSelected();
                AppContext.settings().writeEntry(SettingsStore.indexOf("", 91 + (11 + (91 + 11)), 40), state);
            }
        });
        overwriteCheckBox.setOpaque(true);
        overwriteCheckBox.setBackground(new Color(45, 45, 45));
        overwriteCheckBox.setForeground(new Color(210, 210, 210));
        overwriteCheckBox.setFont(new Font(SettingsStore.indexOf("", 4 + (77 + 4) + 77, 93), Font.PLAIN, 12));
        overwriteCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        overwriteCheckBox.setBounds(350, 130, 80, 20);
        AppContext.getUi().setTooltip(overwriteCheckBox,
                AppContext.getChars((14 * 12 + (4 + (4 + 4))) / (14 << 2), ""),
                BackupArchiver.replace("", ((15 << 2) + (4 + (4 + 4))) / (4 << 2)));
        contentPanel.add(overwriteCheckBox);

        settingsLabel = new JLabel();
        // Icon-only label that opens the SETTINGS screen. This window is neither hidden nor
        // stopped, so both screens can be shown at once.
        settingsLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(AppContext.getChars(73 + (48 + 73) + 48, ""));
                    AppContext.shutdown();
                    return;
                }
                if (!settingsLabel.isEnabled()) {
                    return;
                }
                if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
                    return;
                }
                // Disabled while busy, through the isEnabled check above, because settings cannot
                // be changed in the middle of a job.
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
        settingsLabel.setIcon(AppContext.getUi().loadIcon(SettingsStore.indexOf("", 16 + (16 + 116 + 116), 23)));
        contentPanel.add(settingsLabel);

        JLabel m3Label = new JLabel(AppContext.getChars(73 + (28 + (73 + 28)), ""));
        m3Label.setHorizontalAlignment(SwingConstants.TRAILING);
        m3Label.setForeground(new Color(210, 210, 210));
        m3Label.setFont(new Font(BackupArchiver.replace("", (15 + (15 + 15) + (3 + 3)) / (15 + 15)), Font.PLAIN, 13));
        m3Label.setBounds(45, 130, 60, 20);
        contentPanel.add(m3Label);

        prefixField = new JTextField();
        prefixField.setSelectionColor(new Color(80, 80, 80));
        prefixField.setForeground(new Color(185, 185, 185));
        prefixField.setFont(new Font(BackupArchiver.replace("", 12 + (12 + 22 + 22)), Font.PLAIN, 12));
        prefixField.setCaretColor(new Color(185, 185, 185));
        prefixField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
        prefixField.setBackground(new Color(35, 35, 35));
        prefixField.setBounds(115, 130, 150, 20);
        // Tooltip built from six text parts, one of them empty. How they are joined is up to the
        // UI helper's setTooltip.
        AppContext.getUi().setTooltip(prefixField,
                BackupArchiver.replace("", 10 + (46 + 10) + 46),
                SettingsStore.indexOf("", (16 + 16 + (16 << 2) + (4 + 4)) / (6 << 2), 108), "",
                Main.toString("", 10 + (112 + (10 + 112))),
                BackupArchiver.replace("", ((9 << 3) + (4 + (4 + 4))) / (8 + (8 + 8))),
                SettingsStore.indexOf("", (7 + (7 << 2) + (3 + (3 + 3))) / (7 + (7 + 7)), 87));
        contentPanel.add(prefixField);

        // The first addItem selects the first option. Because the listener is attached only after
        // the loop, filling the list writes nothing to settings.
        formatCombo = new JComboBox<String>();
        String[] labelOptions = {Main.toString("", 120 + (19 + (120 + 19))),
                SettingsStore.indexOf("", 41 + (27 + (41 + 27)), 8),
                Main.toString("", 14 + (71 + (14 + 71))),
                Main.toString("", 71 + (30 + 71) + 30)};
        for (String option : labelOptions) {
            formatCombo.addItem(option);
        }
        // A selection change fires two events, one DESELECTED for the old item and one SELECTED
        // for the new one. The SELECTED filter makes each change write settings exactly once, with
        // the new value.
        formatCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(Main.toString("", 46 + (61 + (46 + 61))));
                    AppContext.shutdown();
                    return;
                }
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Also runs when loadSettings calls setSelectedItem with a different value,
                    // which writes the loaded format back to settings.
                    AppContext.settings().writeEntry(Main.toString("", 26 + (108 + 26) + 108),
                            formatCombo.getSelectedItem().toString());
                }
            }
        });
        formatCombo.setFont(new Font(Main.toString("", 38 + (17 + (38 + 17))), Font.BOLD, 12));
        formatCombo.setBounds(275, 130, 60, 20);
        contentPanel.add(formatCombo);

        startButton = new JButton(BackupWindow.toString(11 + (62 + (11 + 62)), ""));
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
        // Validates the inputs, derives the archive path, applies the overwrite policy, then
        // starts the job. Every early return leaves all controls enabled and busy false.
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(SettingsStore.indexOf("", (9 * 9 + (4 + 4)) / (9 << 2), 17));
                    AppContext.shutdown();
                    return;
                }
                if (!startButton.isEnabled()) {
                    return;
                }
                // The click sound plays before validation, so it is heard even when an error
                // dialog follows.
                AppContext.getUi().playSound(BackupWindow.toString(55 + (103 + (103 + 55)), ""));

                String sourceName = sourceField.getText();
                if (sourceName.isEmpty()) {
                    MessageDialogs.showErrorMessage(Main.toString("", 116 + 8 + 8 + 116));
                    return;
                }

                File sourceFile = new File(sourceName);
                String destFileName = sourceFile.getName();
                // Only regular files lose an extension. A directory keeps its whole name, so a
                // folder "photos.v1" stays "photos.v1".
                if (sourceFile.isFile()) {
                    // strip the extension, if the file has one
                    int extensionIndex = destFileName.lastIndexOf('.');
                    // Example: "report.tar.gz" becomes "report.tar", because only the text after
                    // the last dot is cut. For ".profile" the dot sits at index 0, which leaves an
                    // empty base name.
                    if (extensionIndex >= 0) {
                        destFileName = destFileName.substring(0, extensionIndex);
                    }
                }

                String destDirName = destField.getText();
                if (destDirName.isEmpty()) {
                    MessageDialogs.showErrorMessage(BackupArchiver.replace("", 46 + (46 + 109 + 109)));
                    return;
                }

                String archiveName;

                String newPrefixStr = prefixField.getText();
                // An empty prefix is accepted and falls back to the source-derived name. A
                // non-empty prefix must pass AppContext.isValidFileName, or the start is rejected
                // with an error.
                if (newPrefixStr.isEmpty() || AppContext.isValidFileName(newPrefixStr)) {
                    // Example: source folder "/home/u/docs" with an empty prefix gives "docs"
                    // followed by the selected option's text. A prefix "weekly" gives "weekly"
                    // followed by the same text.
                    archiveName = (newPrefixStr.isEmpty() ? destFileName : newPrefixStr) + formatCombo.getSelectedItem().toString();
                } else {
                    MessageDialogs.showErrorMessage(Main.toString("", 8 + (64 + (8 + 64))));
                    return;
                }

                // The archive goes directly inside the chosen destination directory. A relative
                // destination text resolves against the process working directory.
                File destFile = new File(destDirName, archiveName);
                Path sourcePath = sourceFile.toPath();
                Path destPath = destFile.toPath();
                // Short-circuit order matters here. The confirmation dialog appears only if the
                // file exists and the stored overwrite setting is false, and only a NO_OPTION
                // answer stops the job; any other answer proceeds and overwrites.
                if (destFile.exists()
                        && (AppContext.settings().getBoolean(BackupWindow.toString(77 + (56 + (56 + 77)), "")) == false)
                        && (MessageDialogs.askConfirmation(AppContext.getChars((9 + (9 << 2) + (4 + 4)) / (5 << 2), "")) == JOptionPane.NO_OPTION)) {
                    // The refusal is logged in red and not shown as a dialog, and the controls
                    // stay enabled for another try.
                    AppContext.getUi().appendLine(logPane, new Color(255, 20, 0),
                            AppContext.logPrefix() + SettingsStore.indexOf("", 58 + (55 + (58 + 55)), 70));
                    return;
                }

                // busy is set before the worker thread starts, so minimize and cancel stop
                // responding immediately. The two path fields are already non-editable and are not
                // disabled.
                busy = true;
                copySourceLabel.setEnabled(false);
                copyDestLabel.setEnabled(false);
                overwriteCheckBox.setEnabled(false);
                startButton.setEnabled(false);
                cancelButton.setEnabled(false);
                prefixField.setEnabled(false);
                formatCombo.setEnabled(false);
                settingsLabel.setEnabled(false);

                // The prefix is saved only once a job is actually launched, so rejected or
                // declined attempts leave the stored prefix unchanged.
                AppContext.settings().writeEntry(Main.toString("", 50 + (62 + (50 + 62))), prefixField.getText());
                AppContext.getUi().appendLine(logPane, new Color(255, 180, 0),
                        AppContext.logPrefix() + SettingsStore.indexOf("", 41 + (103 + 41) + 103, 36));

                // zipFolder runs off the event dispatch thread so the window keeps repainting and
                // logging during a long archive. The paths were fixed into locals before this
                // point, so edits made after the click do not affect the running job.
                new Thread(
                        () -> {
                            // The sound, the completion line and the re-enable step that follow
                            // run only after zipFolder returns normally.
                            AppContext.getArchiver().zipFolder(sourcePath, destPath);
                            AppContext.getUi().playSound(SettingsStore.indexOf("", 25 + (93 + (25 + 93)), 84));
                            AppContext.getUi().appendLine(logPane, new Color(0, 255, 100),
                                    AppContext.logPrefix() + SettingsStore.indexOf("", 14 + (76 + 14) + 76, 124));
                            // Swing components may be changed only on the event dispatch thread,
                            // so re-enabling is queued there rather than done on the worker.
                            SwingUtilities.invokeLater(() -> {
                                // Restores exactly the controls disabled at launch and then clears
                                // busy. It runs only while busy is still true, so a duplicate or
                                // stale run changes nothing.
                                if (busy) {
                                    copySourceLabel.setEnabled(true);
                                    copyDestLabel.setEnabled(true);
                                    overwriteCheckBox.setEnabled(true);
                                    startButton.setEnabled(true);
                                    cancelButton.setEnabled(true);
                                    prefixField.setEnabled(true);
                                    formatCombo.setEnabled(true);
                                    settingsLabel.setEnabled(true);
                                    busy = false;
                                }
                            });
                        }
                ).start();
            }
        });
        startButton.setBorder(null);
        startButton.setFont(new Font(AppContext.getChars(101 + (101 + 20 + 20), ""), Font.BOLD, 11));
        startButton.setBounds(200, 165, 90, 20);
        contentPanel.add(startButton);

        // Leaves this screen for the MAIN screen. It is disabled during a job, and it also checks
        // busy itself.
        cancelButton = new JButton(SettingsStore.indexOf("", 62 + (106 + (62 + 106)), 13));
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
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(Main.toString("", 113 + (56 + (56 + 113))));
                    AppContext.shutdown();
                    return;
                }
                if (busy) {
                    return;
                }
                AppContext.getUi().playSound(SettingsStore.indexOf("", 36 + (42 + (36 + 42)), 33));
                // A boolean true is stored under a settings key each time the user leaves this
                // way, before the window closes.
                AppContext.settings().writeEntry(BackupArchiver.replace("", 53 + (44 + 53) + 44), true);

                // This window is disposed first and only then is MAIN started, so the two frames
                // are never shown together through this path.
                stop();
                AppContext.getScreen(AppContext.ScreenId.MAIN).start();
            }
        });
        cancelButton.setBorder(null);
        cancelButton.setFont(new Font(AppContext.getChars((13 * 11 + (4 << 2)) / (11 << 2), ""), Font.BOLD, 11));
        cancelButton.setBounds(330, 165, 90, 20);
        contentPanel.add(cancelButton);

        // Clickable label that opens a URI in the system's default browser through
        // java.awt.Desktop.
        JLabel linkLabel = new JLabel(SettingsStore.indexOf("", 50 + (18 + 50) + 18, 37));
        linkLabel.setOpaque(true);
        linkLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!AppContext.isReady()) {
                    MessageDialogs.showErrorMessage(BackupWindow.toString((15 * 9 + (3 + (3 + 3))) / (9 + (9 + 9)), ""));
                    AppContext.shutdown();
                    return;
                }
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    try {
                        URI uri = new URI(BackupWindow.toString(104 + (104 + 18 + 18), ""));
                        Desktop.getDesktop().browse(uri);
                    } catch (IOException ex) {
                        // Failures to parse the URI or to launch the browser both go to
                        // AppContext.handleError, so no exception escapes the event handler.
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
        // Alpha 40 of 255 draws the text as a faint green over the dark background.
        linkLabel.setForeground(new Color(0, 255, 0, 40));
        linkLabel.setFont(new Font(SettingsStore.indexOf("", (17 * 15 + (4 + (4 + 4))) / (17 + (17 + 17)), 114), Font.BOLD | Font.ITALIC, 18));
        linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        linkLabel.setBounds(130, 190, 360, 40);
        contentPanel.add(linkLabel);

        logScroll = new JScrollPane();
        logScroll.setOpaque(true);
        // Cyan rounded line border whose title sits at the top-left edge of the log area.
        logScroll.setBorder(new TitledBorder(new LineBorder(new Color(0, 255, 255), 1, true),
                SettingsStore.indexOf("", 59 + 119 + 119 + 59, 99), TitledBorder.LEADING, TitledBorder.TOP, null, Color.CYAN));
        logScroll.setBackground(new Color(45, 45, 45));
        // The log area ends at y 480, which leaves a 20 px margin at the bottom of the 500 px
        // window.
        logScroll.setBounds(20, 230, 630, 250);
        contentPanel.add(logScroll);

        // Not editable, so the log can only grow through appendLine and the user cannot alter it.
        logPane = new JTextPane();
        logPane.setEditable(false);
        logPane.setFont(new Font(Main.toString("", 90 + (36 + (36 + 90))), Font.PLAIN, 13));
        logPane.setBackground(new Color(45, 45, 45));
        logPane.setForeground(new Color(160, 160, 160));
        logPane.setCaretColor(new Color(160, 160, 160));
        logPane.setSelectionColor(new Color(80, 80, 80));
        logScroll.setViewportView(logPane);
    }

    /**
     * Copies stored settings into the widgets; start() calls it before every show. Setting the
     * check box here does not fire its ActionListener, so the overwrite value is not written back.
     */
    public void loadSettings() {
        String src = AppContext.settings().getString(AppContext.getChars((6 + (6 << 2) + (2 + 2)) / (5 + 5), ""));
        sourceField.setText(src);

        String dest = AppContext.settings().getString(SettingsStore.indexOf("", 27 + (88 + 27 + 88), 4));
        destField.setText(dest);

        // The prefix is loaded only into an empty field. Text typed but not yet used for a job
        // survives when the window is shown again through start().
        if (prefixField.getText().isEmpty()) {
            String prefix = AppContext.settings().getString(SettingsStore.indexOf("", 3 + (3 + 78 + 78), 49));
            prefixField.setText(prefix);
        }

        boolean overwriteValue = AppContext.settings().getBoolean(Main.toString("", (17 + (34 + (34 + 34)) + (3 + 3)) / (17 + 17)));
        overwriteCheckBox.setSelected(overwriteValue);

        // Built-in format used when the settings report no stored value for the format.
        String format = BackupWindow.toString(43 + (43 + (43 + 43)), "");
        if (AppContext.settings().hasValue(BackupArchiver.replace("", 125 + (17 + (125 + 17))))) {
            format = AppContext.settings().getString(AppContext.getChars(113 + (12 + (12 + 113)), ""));
        }
        // Selecting an item that is not among the four options does nothing on this non-editable
        // combo box. A different, known item fires the item listener, which writes the format back
        // to settings.
        formatCombo.setSelectedItem(format);
    }

}
