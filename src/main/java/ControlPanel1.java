/*
 * Builds a panel with two buttons, "Click" and "Clpppck", whose handlers are identical: each calls
 * toggle on the shared TwoButtons instance and then repaints it, so either button has the same
 * effect.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

class ControlPanel1 extends JPanel {
	private static final long serialVersionUID = 1L;

	public ControlPanel1(final TwoButtons gp) {
		add(new JButton(new AbstractAction("Click") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				gp.toggle();
				gp.repaint();
			}
		}));

		add(new JButton(new AbstractAction("Clpppck") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				gp.toggle();
				gp.repaint();
			}
		}));

	}
}
