/*
 * Runs the graphical text programs through main, finds the canvas each one shows, paints it into
 * an image, and checks pixel colours at positions recomputed from the same texts. graph recomputes
 * the pair of alien-share curves that one small plot draws, and assertCurves maps them through the
 * same scale constants onto pixels. assertLastNeedle checks the last vertical line of the
 * waiting-time plots. Frames are disposed after each test so that no window stays open into the
 * next one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The windows on texts: rows of small alien-share graphs, and needles of waiting times. */
class TextWindowsTest {
	private static final String DATA = "/home/user/data/Ciencia/ImmuneDistances/";
	private static final String TEXTS = "/home/user/texts/Ciencia/ImmuneDistances/";

	@AfterEach
	void close() throws Exception {
		TestSupport.disposeFrames();
	}


	/**
	 * The shares of alien n-grams that one graph plots: for test lengths 0, delta, 2 delta, ...
	 * up to the first beyond either text, learnt from the first nTraining characters.
	 */
	private static double[][] graph(String training, int nTraining, String eng, String ger, int delta, int n) {
		// Only n-grams from the first nTraining characters count as seen.
		Set<String> seen = TestSupport.ngramsOf(training, nTraining, n);
		List<double[]> rows = new ArrayList<>();
		// The row whose length first passes either text is still added; with delta 50 and an
		// English text of 120, rows fall at 0, 50, 100 and 150.
		for (int h = 0;; h++) {
			rows.add(new double[] { TestSupport.alienShare(eng, delta * h, seen, n),
					TestSupport.alienShare(ger, delta * h, seen, n) });
			if (delta * h > eng.length() || delta * h > ger.length())
				return rows.toArray(new double[0][]);
		}
	}

	/**
	 * Graph g of the row, scaled as rescale scales it: every blue point in blue, and every red
	 * point that no blue segment crosses in red.
	 */
	private static void assertCurves(BufferedImage img, int g, double[][] rows, int delta) {
		// Graph g is shifted right by (g - 1) * 30 pixels, and its baseline lies at y = 25 because
		// 0.15 * 170 = 25.5 truncates.
		int nPoints = rows.length, deltaX = (g - 1) * (int) (0.15 * 200.0), ty = (int) (0.15 * 170.0);
		// The last point lands 22.5 pixels right of the graph's start, and a share of 100% rises
		// 25.5 pixels.
		double fx = 150.0 * 0.15 / (delta * (nPoints - 1)), fy = -170.0 * 0.15 / 100;
		int[] x = new int[nPoints], red = new int[nPoints], blue = new int[nPoints];
		// Point 0 is skipped, and index 0 of each array stays 0.
		for (int h = 1; h < nPoints; h++) {
			x[h] = (int) (delta * h * fx) + deltaX;
			// Shares are rounded to whole percents before scaling; for example, 0.4 gives 40 *
			// -0.255 + 25 = 14.8, which truncates to y = 14.
			red[h] = (int) (Math.round(rows[h][0] * 100) * fy + ty);
			blue[h] = (int) (Math.round(rows[h][1] * 100) * fy + ty);
		}
		int redSeen = 0;
		for (int h = 1; h < nPoints; h++) {
			TestSupport.assertPixel(img, x[h], blue[h], Color.BLUE, "graph " + g + ", German point " + h);
			boolean covered = false;
			// A red point is left unchecked when a blue segment spans its x and its y lies between
			// that segment's ends, since the pixel may show blue there.
			for (int k = 1; k < nPoints - 1; k++)
				if (x[k] <= x[h] && x[h] <= x[k + 1])
					covered |= Math.min(blue[k], blue[k + 1]) <= red[h] && red[h] <= Math.max(blue[k], blue[k + 1]);
			if (!covered) {
				TestSupport.assertPixel(img, x[h], red[h], Color.RED, "graph " + g + ", English point " + h);
				redSeen++;
			}
		}
		// At least one English point must be seen in red, so a graph drawn all in blue still
		// fails.
		assertTrue(redSeen > 0, "graph " + g + " has no red point clear of the blue curve");
	}

	@Test
	void englishGraphicsPlotsTheSharesItPrints() throws Exception {
		TestSupport.captureOut();
		EnglishGraphics.main(new String[0]);
		BufferedImage img = TestSupport.paint(TestSupport.showing(EnglishGraphics.Canvas.class));
		String out = TestSupport.out();
		String training = TestSupport.field(EnglishGraphics.class, "trainingText").toString();
		String eng = TestSupport.field(EnglishGraphics.class, "testerEng").toString();
		String ger = TestSupport.field(EnglishGraphics.class, "testerGer").toString();
		// Each section after a split starts at a graph number, so graphs[g] is graph g and
		// graphs[0] is the text before the first one.
		String[] graphs = out.split("\\*+GRAPHIC NUMBER ");
		// Graphs learn from 30, 60, ... characters until 30 * (g - 1) passes the training length.
		for (int g = 1; 30 * (g - 1) <= training.length(); g++) {
			double[][] rows = graph(training, 30 * g, eng, ger, 50, 4);
			String[] printed = graphs[g].split("\\R");
			for (int h = 0; h < rows.length; h++) {
				// Data rows begin on the eighth line of a section, with the tab-separated length,
				// English share and German share; the shares are compared exactly, so the
				// arithmetic must match.
				String[] cells = printed[h + 7].split("\t");
				assertEquals(50 * h, Integer.parseInt(cells[0]));
				assertEquals(rows[h][0], Double.parseDouble(cells[1]), "graph " + g + ", row " + h);
				assertEquals(rows[h][1], Double.parseDouble(cells[2]), "graph " + g + ", row " + h);
			}
			assertCurves(img, g, rows, 50);
		}
	}

	@Test
	void largeTextsPlotsAlienSharesOfBothTexts() throws Exception {
		String training = TestSupport.joined(TestSupport.englishText(21, 50000));
		String eng = TestSupport.joined(TestSupport.englishText(22, 50000));
		String ger = TestSupport.joined(TestSupport.germanText(23, 50000));
		TestSupport.write(DATA + "BookDelight.txt", training);
		TestSupport.write(DATA + "SamuelButler.txt", eng);
		TestSupport.write(DATA + "DieGKomoedie.txt", ger);
		LargeTexts.main(new String[0]);
		BufferedImage img = TestSupport.paint(TestSupport.showing(LargeTexts.Canvas.class));
		// Here the step is 20000 characters and the n-grams are trigrams.
		for (int g = 1; 20000 * (g - 1) <= training.length(); g++)
			assertCurves(img, g, graph(training, 20000 * g, eng, ger, 20000, 3), 20000);
	}

	@Test
	void twoAuthorsPlotsTheSecondHalfAgainstTheOtherBook() throws Exception {
		String book = TestSupport.joined(TestSupport.englishText(31, 80000));
		String other = TestSupport.joined(TestSupport.germanText(32, 50000));
		TestSupport.write(TEXTS + "BookDelight.txt", book);
		TestSupport.write(TEXTS + "SamuelButler.txt", other);
		TwoAuthors.main(new String[0]);
		BufferedImage img = TestSupport.paint(TestSupport.showing(TwoAuthors.Canvas2.class));
		// The book is split at length / 2: its first half trains and its second half plays the
		// English tester against the other book.
		String firstHalf = book.substring(0, book.length() / 2), secondHalf = book.substring(book.length() / 2);
		for (int g = 1; 20000 * (g - 1) <= firstHalf.length(); g++)
			assertCurves(img, g, graph(firstHalf, 20000 * g, secondHalf, other, 20000, 3), 20000);
	}

	/** The last needle stands at x = nPoints - 1, from the base 420 up to its rescaled height. */
	private static void assertLastNeedle(BufferedImage img, int[] yPoints) {
		int nPoints = yPoints.length, ymax = 0;
		for (int y : yPoints)
			ymax = Math.max(ymax, y);
		// The tallest sample reaches y = 0; for example, ymax 840 and a last sample of 210 put the
		// top at 420 - 105 = 315.
		int top = (int) (420 - yPoints[nPoints - 1] * (1.0 * 420 / ymax)), x = nPoints - 1;
		TestSupport.assertPixel(img, x, top, Color.RED, "top of the last needle");
		TestSupport.assertPixel(img, x, 420, Color.RED, "foot of the last needle");
		// The pixel just above the top must not be red unless the needle already reaches y = 0.
		if (top > 0)
			assertNotEquals(Color.RED.getRGB(), img.getRGB(x, top - 1), "above the last needle");
		// The column right of the needle must not be red at the base, so no needle lies beyond the
		// last sample.
		assertNotEquals(Color.RED.getRGB(), img.getRGB(x + 1, 420), "beyond the last needle");
	}

	@Test
	void waitingTimeDrawsTheNeedleOfItsLastSample() throws Exception {
		// Whitespace runs collapse to single spaces and one space ends the text, and the averages
		// are computed over this form.
		String written = TestSupport.englishText(41, 30000), text = String.join(" ", written.split("\\s+")) + " ";
		TestSupport.write(TEXTS + "BookDelight.txt", TestSupport.englishText(40, 1000));
		TestSupport.write(TEXTS + "SamuelButler.txt", written);
		TestSupport.write(TEXTS + "DieGKomoedie.txt", TestSupport.germanText(42, 1000));
		WaitingTime.main(new String[0]);
		BufferedImage img = TestSupport.paint(TestSupport.showing(WaitingTime.Canvas.class));

		Set<String> seen = new HashSet<>();
		List<Integer> t = new ArrayList<>();
		// t holds the positions where each trigram first appears.
		for (int c = 0; c < text.length() - 2; c++)
			if (seen.add(text.substring(c, c + 3)))
				t.add(c);
		int nNew = t.size();
		int[] awt = new int[nNew];
		for (int i = 0; i < nNew - 100; i++) {
			int sum = 0;
			for (int j = i; j < i + 100; j++)
				sum += j == 0 ? 0 : t.get(j) - t.get(j - 1);
			awt[i] = sum / 100;
		}
		// Every 100th average becomes a sample, which gives nNew / 100 points.
		int[] yPoints = new int[nNew / 100];
		for (int i = 0; i < yPoints.length; i++)
			yPoints[i] = awt[100 * i];
		assertLastNeedle(img, yPoints);
	}

	@Test
	void randomTextDrawsTheNeedleOfItsLastSample() throws Exception {
		TestSupport.captureOut();
		RandomText.main(new String[0]);
		BufferedImage img = TestSupport.paint(TestSupport.showing(RandomText.Canvas.class));
		String out = TestSupport.out();
		String[] table = out.substring(out.indexOf("Sampled point")).split("\\R");
		List<Integer> yPoints = new ArrayList<>();
		// Rows must read 0, 100, 200, ... then a tab and a value; the first row that breaks this
		// sequence ends the table.
		for (int i = 1; i < table.length && table[i].matches((i - 1) * 100 + " \t\\d+"); i++)
			yPoints.add(Integer.parseInt(table[i].split("\t")[1]));
		// More than 1000 samples are required, so that the table was actually found.
		assertTrue(yPoints.size() > 1000);
		assertLastNeedle(img, yPoints.stream().mapToInt(Integer::intValue).toArray());
	}
}
