/*
 * The graph panel of GraphPanel under ControlPanel1's two buttons, "Click" and "Clpppck"; either
 * one shows or hides the curve.
 */
class TwoButtons extends GraphPanel {
	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
		TwoButtons tb = new TwoButtons();
		showWith("Two buttons", tb, new ControlPanel1(tb));
	}
}
