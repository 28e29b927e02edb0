/*
 * Moves the shared page back by one when Previous is pressed, asks the visor to repaint, and
 * updates the buttons and go. repaint only schedules painting, and drawPage recomputes both from
 * page when it runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageListener implements ActionListener {

	final nGramVisor9.buttonPanel3 panel;
	private final nGramVisor9 visor;

	// constructor
	PreviousPageListener(nGramVisor9.buttonPanel3 panel, nGramVisor9 visor) {
		this.panel = panel;
		this.visor = visor;
	}

	// respond to button click
	public void actionPerformed(ActionEvent e) {
		nGramVisor9.page = nGramVisor9.page - 1;
		visor.repaint();
		if (nGramVisor9.page <= 0) {
			nGramVisor9.buttonPanel3.previousPage.setEnabled(false);
			nGramVisor9.buttonPanel3.nextPage.setEnabled(true);
			nGramVisor9.go = false;
		}
		else {
			nGramVisor9.buttonPanel3.previousPage.setEnabled(true);
			nGramVisor9.buttonPanel3.nextPage.setEnabled(true);
			nGramVisor9.go = true;
		}
	}
}
