/*
 * Draws a simple graph, one period of a sine curve over its axis. toggle() shows or hides the
 * curve, and ControlPanel's button calls it; main shows the panel with that button below.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

class GraphPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private boolean graphShown = true;

	public GraphPanel() {
		setPreferredSize(new Dimension(400, 300));
		setBackground(Color.white);
	}

	public void toggle() {
		graphShown = !graphShown;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.BLACK);
		g.drawLine(20, 150, 380, 150);
		if (!graphShown)
			return;
		g.setColor(Color.RED);
		for (int x = 20; x < 380; x++)
			g.drawLine(x, curve(x), x + 1, curve(x + 1));
	}

	private static int curve(int x) {
		return (int) (150 - 100 * Math.sin(2 * Math.PI * (x - 20) / 360.0));
	}

	/**
	 * Shows a view with its button panel below it, as the mains of GraphPanel, TwoButtons and
	 * nGramVisor7 do.
	 */
	static void showWith(String title, JPanel view, JPanel buttons) {
		JFrame f = new JFrame(title);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(view, BorderLayout.CENTER);
		f.add(buttons, BorderLayout.SOUTH);
		f.pack();
		f.setVisible(true);
	}

	public static void main(String[] args) {
		GraphPanel gp = new GraphPanel();
		showWith("Graph", gp, new ControlPanel(gp));
	}
}
