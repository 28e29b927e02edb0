/*
 * Starts GraphPanel, TwoButtons and nGramVisor7 through their mains, waits for each view to show,
 * and clicks its buttons by their text. A click must change the painted pixels and the next click
 * must restore them; for nGramVisor7 each page's dots must also carry the band colours of their
 * counts.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The three views that the button panels drive, each started through its own main. */
class ButtonPanelViewsTest {

	@AfterEach
	void close() throws Exception {
		TestSupport.disposeFrames();
	}

	private static int[] pixels(BufferedImage img) {
		// paint() always makes a TYPE_INT_RGB image, so its raster holds one int per pixel and
		// this cast holds.
		return ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
	}

	/** Each click changes what the view paints; the click after it brings the first picture back. */
	private static void assertToggles(javax.swing.JPanel view, String first, String second) throws Exception {
		int[] before = pixels(TestSupport.paint(view));
		TestSupport.click(TestSupport.button(view, first));
		int[] after = pixels(TestSupport.paint(view));
		assertFalse(java.util.Arrays.equals(before, after), first + " changed nothing");
		TestSupport.click(TestSupport.button(view, second));
		assertArrayEquals(before, pixels(TestSupport.paint(view)), second + " did not bring it back");
	}

	@Test
	void graphPanelButtonShowsAndHidesTheGraph() throws Exception {
		GraphPanel.main(new String[0]);
		// GraphPanel has one button, so the same button both hides and shows the curve.
		assertToggles(TestSupport.showing(GraphPanel.class), "Click", "Click");
	}

	@Test
	void eitherOfTwoButtonsTogglesTheGraph() throws Exception {
		TwoButtons.main(new String[0]);
		assertToggles(TestSupport.showing(TwoButtons.class), "Click", "Clpppck");
	}

	@Test
	void nGramVisor7ButtonsTurnBetweenItsTwoPages() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/genomes/GenomesComplete/GenomesSample/", 7, 3);
		int max = TestSupport.max(f);

		nGramVisor7.main(new String[0]);
		nGramVisor7 visor = TestSupport.showing(nGramVisor7.class);
		TestSupport.assertDots(TestSupport.paint(visor), 0, 4000, 50, 10,
				i -> TestSupport.BAND_COLORS[TestSupport.band(f[i], max)]);
		TestSupport.click(TestSupport.button(visor, "Click"));
		// Page 0 held indices 0 to 3999, 80 rows of 50 in 10-pixel cells; after Click the same
		// grid starts at index 4000.
		TestSupport.assertDots(TestSupport.paint(visor), 4000, 4000, 50, 10,
				i -> TestSupport.BAND_COLORS[TestSupport.band(f[i], max)]);
		TestSupport.click(TestSupport.button(visor, "Clpppck"));
		TestSupport.assertDots(TestSupport.paint(visor), 0, 4000, 50, 10,
				i -> TestSupport.BAND_COLORS[TestSupport.band(f[i], max)]);
	}
}
