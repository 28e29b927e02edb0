/*
 * Advances the shared page by one when Next is pressed, asks the visor to repaint, and disables
 * Next once page reaches numberOfPages, the last page. drawPage later recomputes go and the
 * buttons from page when it paints.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener {

	final nGramVisor9.buttonPanel3 panel;
	private final nGramVisor9 visor;

	// constructor
	NextPageListener(nGramVisor9.buttonPanel3 panel, nGramVisor9 visor) {
		this.panel = panel;
		this.visor = visor;
	}

	// respond to button click
	public void actionPerformed(ActionEvent e) {
		nGramVisor9.page = nGramVisor9.page + 1;
		visor.repaint();
		if (nGramVisor9.page >= nGramVisor9.numberOfPages) {
			nGramVisor9.buttonPanel3.nextPage.setEnabled(false);
			nGramVisor9.buttonPanel3.previousPage.setEnabled(true);
			nGramVisor9.go = false;
		}
		else {
			nGramVisor9.buttonPanel3.nextPage.setEnabled(true);
			nGramVisor9.buttonPanel3.previousPage.setEnabled(true);
			nGramVisor9.go = true;
		}
	}
}
