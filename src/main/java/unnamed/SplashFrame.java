/*
 * Shows a centred, borderless 400×120 dark window with an orange top band and one centred status
 * line. setStatus recolours and rewrites that line. As a ServiceControl it starts by showing
 * itself and stops by disposing, and it ignores both path setters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

public class SplashFrame extends JFrame implements ServiceControl {

	private JLabel statusLabel;

	public SplashFrame() {
		setSize(400, 120);
		setLocationRelativeTo(null);
		// Must run before the frame is first shown, because Swing refuses to change decoration
		// once a frame is displayable.
		setUndecorated(true);
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new MatteBorder(30, 1, 1, 1, new Color(255, 120, 0)));
		contentPanel.setBackground(new Color(45, 45, 45));
		setContentPane(contentPanel);

		statusLabel = new JLabel("", SwingConstants.CENTER);
		statusLabel.setForeground(new Color(210, 210, 210));
		statusLabel.setFont(statusLabel.getFont().deriveFont(Font.PLAIN, 13f));
		contentPanel.add(statusLabel);
	}

	@Override
	public void start() {
		setVisible(true);
	}

	@Override
	public void stop() {
		dispose();
	}

	@Override
	public boolean isRunning() {
		// True only between start and stop: the frame is never packed before being shown, and
		// dispose makes it undisplayable again.
		return isDisplayable();
	}

	@Override
	public void setSourcePath(String path) {}

	@Override
	public void setTargetPath(String path) {}

	public void setStatus(Color color, String status) {
		statusLabel.setForeground(color);
		statusLabel.setText(status);
	}
}
