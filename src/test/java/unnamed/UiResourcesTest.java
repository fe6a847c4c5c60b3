/*
 * Checks that appendLine adds each line with a trailing newline, gives each its own foreground
 * colour and leaves the caret at the end. It also checks that setTooltip joins lines with br
 * inside html.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class UiResourcesTest {

	@Test
	void logLinesLandInOrderEachInItsColour() throws Exception {
		JTextPane pane = new JTextPane();
		AppContext.getUi().appendLine(pane, Color.RED, "first");
		AppContext.getUi().appendLine(pane, Color.GREEN, "second");
		StyledDocument document = pane.getStyledDocument();
		assertEquals("first\nsecond\n", document.getText(0, document.getLength()));
		assertEquals(Color.RED, StyleConstants.getForeground(document.getCharacterElement(0).getAttributes()));
		// Offset 6 is the first character of "second", because "first\n" fills offsets 0 to 5.
		assertEquals(Color.GREEN, StyleConstants.getForeground(document.getCharacterElement(6).getAttributes()));
		// The caret must sit at the very end after each append, which is what keeps the newest
		// line in view.
		assertEquals(document.getLength(), pane.getCaretPosition());
	}

	@Test
	void tooltipLinesStandOneUnderAnother() {
		JLabel label = new JLabel();
		AppContext.getUi().setTooltip(label, "one", "two");
		assertEquals("<html>one<br>two</html>", label.getToolTipText());
	}
}
