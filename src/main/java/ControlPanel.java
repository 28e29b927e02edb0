/*
 * Adds one button to the panel; each click calls toggle on the given GraphPanel and then repaints
 * it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

class ControlPanel extends JPanel {
	public ControlPanel(final GraphPanel gp) {
		add(new JButton(new AbstractAction("Click") {
			public void actionPerformed(ActionEvent e) {
				gp.toggle();
				gp.repaint();
			}
		}));
	}
}
