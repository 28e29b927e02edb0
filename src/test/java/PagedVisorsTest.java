/*
 * Starts nGramVisor6, 8, 9, a10 and a11 through their mains and drives them with Previous and
 * Next. At each step it checks the dots of a page against the colour bands of the test's own
 * counts, the enabled state of the buttons, and the label that a click on a dot sets. Clicks
 * beside the grid must leave that label unchanged. For nGramVisor8 the printed band table is also
 * checked against the test's band counts.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The paged visors: one dot per n-gram, a page at a time, turned by Previous and Next. */
class PagedVisorsTest {
	@AfterEach
	void close() throws Exception {
		TestSupport.disposeFrames();
	}


	/** Paints the visor and checks the dots of one page against the bands of their counts. */
	private static void assertPage(Component visor, int[] f, int page, int perPage, int perRow, int width)
			throws Exception {
		int max = TestSupport.max(f), first = page * perPage;
		// The last page may be partial: with 8000 counts and 3200 per page, page 2 checks only
		// 1600 dots.
		TestSupport.assertDots(TestSupport.paint(visor), first, Math.min(perPage, f.length - first), perRow, width,
				i -> TestSupport.BAND_COLORS[TestSupport.band(f[i], max)]);
	}

	private static void assertEnabled(AbstractButton previous, boolean p, AbstractButton next, boolean n,
			String where) throws Exception {
		// Read on the event dispatch thread, where the clicks also ran.
		assertEquals(p, TestSupport.onEdt(previous::isEnabled), "Previous " + where);
		assertEquals(n, TestSupport.onEdt(next::isEnabled), "Next " + where);
	}

	/** A click at (x, y), off the grid of dots, leaves the label as it was. */
	private static void assertClickIgnored(Component visor, int x, int y) throws Exception {
		String shown = TestSupport.clickedLabel(visor);
		TestSupport.clickAt(visor, x, y);
		assertEquals(shown, TestSupport.clickedLabel(visor), "click at (" + x + ", " + y + ")");
	}

	private static String dot(int[] f, int index, int n) {
		// Builds the label tail a visor shows for a dot: its index, count, n-gram letters and the
		// name of its band colour.
		return String.format("index = %d, freq = %d, n-gram = %s, %s", index, f[index],
				TestSupport.ngram(index, TestSupport.AMINO, n), TestSupport.BAND_NAMES[TestSupport.band(f[index],
						TestSupport.max(f))]);
	}

	@Test
	void nGramVisor6TurnsBetweenItsTwoPages() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/genomes/GenomesSample/", 6, 3);
		nGramVisor6.main(new String[0]);
		Component painter = TestSupport.showing(nGramVisor6.Painter.class);
		AbstractButton previous = TestSupport.button(painter, "Previous page"),
				next = TestSupport.button(painter, "Next page");
		assertPage(painter, f, 0, 4000, 50, 10);
		TestSupport.click(next);
		assertPage(painter, f, 1, 4000, 50, 10);
		// A second Next on the last page leaves the visor there.
		TestSupport.click(next);
		assertPage(painter, f, 1, 4000, 50, 10);
		TestSupport.clickAt(painter, 35 * 10 + 4, 5 * 10 + 6);
		// The click lands in cell [35, 5] of page 1, index 4000 + 5 * 50 + 35 = 4285.
		assertEquals("Clicked  at [35, 5],Page number page " + dot(f, 4285, 3), TestSupport.clickedLabel(painter));
		// x = 504 is in column 50, one past the 50 columns.
		assertClickIgnored(painter, 50 * 10 + 4, 5 * 10 + 6);
		TestSupport.click(previous);
		TestSupport.click(previous);
		assertPage(painter, f, 0, 4000, 50, 10);
	}

	@Test
	void nGramVisor8TurnsItsThreePagesAndCountsEveryBand() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/genomes/GenomesComplete/GenomesSample/", 8, 3);
		TestSupport.captureOut();
		nGramVisor8.main(new String[0]);
		nGramVisor8 visor = TestSupport.showing(nGramVisor8.class);
		AbstractButton previous = TestSupport.button(visor, "Previous page"), next = TestSupport.button(visor, "next page");
		assertPage(visor, f, 0, 3200, 40, 10);
		TestSupport.click(next);
		assertPage(visor, f, 1, 3200, 40, 10);
		TestSupport.click(next);
		TestSupport.click(next);
		assertPage(visor, f, 2, 3200, 40, 10);
		// Page 2 holds 8000 - 6400 = 1600 dots, rows 0 to 39, so row 40 at y = 405 stays blank.
		TestSupport.assertPixel(TestSupport.paint(visor), 5, 40 * 10 + 5, Color.WHITE, "no dot after the last");
		TestSupport.clickAt(visor, 10 * 10 + 2, 6 * 10 + 2);
		// Cell [10, 6] on page 2 is index 6400 + 6 * 40 + 10 = 6650.
		assertEquals("Clicked  at [10, 6],Page number page " + dot(f, 6650, 3), TestSupport.clickedLabel(visor));
		assertClickIgnored(visor, 40 * 10 + 2, 6 * 10 + 2);
		// Row 60 is past the 40 rows filled on the last page.
		assertClickIgnored(visor, 10 * 10 + 2, 60 * 10 + 2);
		TestSupport.click(previous);
		TestSupport.click(previous);
		TestSupport.click(previous);
		assertPage(visor, f, 0, 3200, 40, 10);

		int[] bands = new int[9];
		for (int count : f)
			bands[TestSupport.band(count, TestSupport.max(f))]++;
		String out = TestSupport.out();
		assertTrue(out.contains("Sum =  8000 3-grams"));
		for (int b = 0; b < 9; b++)
			assertEquals("" + bands[b], TestSupport.group(out, "(?m)^" + b + " (\\d+) for range"), "band " + b);
	}

	/**
	 * Steps Next to the last page and Previous back to the first, checking the buttons at every
	 * page and the dots of the first and the last page, and a click on the last page.
	 */
	private static void stepThrough(Component visor, int[] f, int n, int lastPage, int perPage, int perRow,
			int width) throws Exception {
		AbstractButton previous = TestSupport.button(visor, "Previous page"),
				next = TestSupport.button(visor, "Next page");
		assertPage(visor, f, 0, perPage, perRow, width);
		assertEnabled(previous, false, next, true, "on page 0");
		for (int page = 1; page <= lastPage; page++) {
			TestSupport.click(next);
			assertEnabled(previous, true, next, page < lastPage, "on page " + page + " going forward");
		}
		assertPage(visor, f, lastPage, perPage, perRow, width);
		// For nGramVisor9 this clicks cell [7, 20] of page 3, index 3 * 2250 + 20 * 50 + 7 = 7757;
		// the last page has 1250 dots in 25 rows, so row 20 is filled.
		int x = perRow / 7, y = perRow * 2 / 5;
		TestSupport.clickAt(visor, x * width + width / 2, y * width + width / 2);
		assertEquals(String.format("Clicked  at [%d, %d], Page = %d, ", x, y, lastPage)
				+ dot(f, lastPage * perPage + y * perRow + x, n), TestSupport.clickedLabel(visor));
		assertClickIgnored(visor, perRow * width + width / 2, y * width + width / 2);
		// For nGramVisor9 this is row 1250 / 50 + 1 = 26, below every filled row.
		assertClickIgnored(visor, x * width + width / 2, ((f.length - lastPage * perPage) / perRow + 1) * width);
		for (int page = lastPage - 1; page >= 0; page--) {
			TestSupport.click(previous);
			assertEnabled(previous, page > 0, next, true, "on page " + page + " going back");
		}
		assertPage(visor, f, 0, perPage, perRow, width);
	}

	@Test
	void nGramVisor9StepsThroughItsFourPages() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/user/AAuser/Ciencia/GenomesComplete/GenomesSample/", 9, 3);
		nGramVisor9.main(new String[0]);
		stepThrough(TestSupport.showing(nGramVisor9.class), f, 3, 3, 2250, 50, 10);
	}

	@Test
	void nGramVisora10StepsThroughItsThirteenPages() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/Ciencia/GenomesComplete/GenomesSample/", 10, 5);
		// With max at least 14, max / 7 is at least 2, so the sevenths start above the counts 0
		// and 1, which have bands of their own.
		assertTrue(TestSupport.max(f) >= 14, "the bands overlap");
		nGramVisora10.main(new String[0]);
		// 20^5 = 3,200,000 counts in pages of 500 rows of 500 one-pixel dots fill 12 pages and
		// 200,000 dots of a thirteenth.
		stepThrough(TestSupport.showing(nGramVisora10.class), f, 5, 12, 250000, 500, 1);
	}

	@Test
	void nGramVisora11ShowsTheColourItNamesForTheCountOfAClickedDot() throws Exception {
		TestSupport.captureOut();
		nGramVisora11.main(new String[0]);
		nGramVisora11 visor = TestSupport.showing(nGramVisora11.class);
		BufferedImage img = TestSupport.paint(visor);
		assertEnabled(TestSupport.button(visor, "Previous page"), false, TestSupport.button(visor, "Next page"),
				false, "on the only page");
		assertTrue(TestSupport.out().contains("Sum =  160000 4-grams"));
		Pattern label = Pattern.compile("Clicked  at \\[(\\d+), (\\d+)\\], Page = 0, index = (\\d+), freq = (\\d+), "
				+ "n-gram = (\\w+), (\\w+)");
		int[][] clicks = { { 0, 0 }, { 123, 45 }, { 499, 319 }, { 250, 160 } };
		for (int[] c : clicks) {
			TestSupport.clickAt(visor, c[0], c[1]);
			Matcher m = label.matcher(TestSupport.clickedLabel(visor));
			assertTrue(m.matches());
			// Each dot is one pixel, 500 to a row, so (499, 319) is index 159,999, the last
			// 4-gram; the expected band is the count itself capped at 8.
			int index = c[1] * 500 + c[0], band = Math.min(Integer.parseInt(m.group(4)), 8);
			assertEquals(c[0] + "," + c[1] + "," + index + "," + TestSupport.ngram(index, TestSupport.AMINO, 4),
					m.group(1) + "," + m.group(2) + "," + m.group(3) + "," + m.group(5));
			assertEquals(TestSupport.BAND_NAMES[band], m.group(6));
			TestSupport.assertPixel(img, c[0], c[1], TestSupport.BAND_COLORS[band], "clicked dot");
		}
		// x = 600 lies beyond the 500 columns.
		assertClickIgnored(visor, 600, 10);
	}
}
