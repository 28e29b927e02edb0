/*
 * Stand-in for an applet host: this JDK has no applet viewer, so this plain host runs the applet
 * whose class is named on the command line (java -cp target/classes AppletHost nGramVisor). It
 * creates the applet, calls init() and start(), shows it in a window big enough for nGramVisor's
 * grid (100 dots of 5 pixels by 176 rows: 500 x 880) and ends the program when the window is
 * closed. It offers the applet no AppletStub or AppletContext.
 */
import java.applet.Applet;
import java.awt.Dimension;

import javax.swing.JFrame;

public class AppletHost {

	public static void main(String[] args) throws Exception {
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.init();
		applet.start();
		JFrame f = new JFrame(args[0]);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		applet.setPreferredSize(new Dimension(500, 880));
		f.add(applet);
		f.pack();
		f.setVisible(true);
	}
}
