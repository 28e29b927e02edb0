/*
 * For each visor, writes a synthetic proteome where the program reads it, counts every n-gram over
 * an amino-acid alphabet, runs main, paints the painter it shows, and has TestSupport.assertDots
 * check one colour per index, with grid parameters particular to each visor. nGramVisor4 and
 * nGramVisor5 also receive simulated clicks, and their label text is compared with the clicked
 * index, its count and its n-gram. Frames are disposed after every test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** nGramVisor2 to nGramVisor5: one dot per possible n-gram of a proteome, in a scrolled window. */
class VisorsTest {
	private static final String FILE = "Arcobacter_L_uid158135.faa";

	@AfterEach
	void close() throws Exception {
		TestSupport.disposeFrames();
	}


	@Test
	void nGramVisor2PrintsItsHeaderAndColoursEveryDot() throws Exception {
		String fasta = TestSupport.proteome(2, 70153);
		TestSupport.write("/home/researcher/data/Ciencia/GenomesComplete/GenomesSample/" + FILE, fasta);
		// With 26 letters and trigrams there are 26^3 = 17576 bins, the count the header must
		// print.
		int[] f = TestSupport.counts(TestSupport.residues(fasta), TestSupport.AMINO26, 3);
		int max = TestSupport.max(f);
		TestSupport.captureOut();
		nGramVisor2.main(new String[0]);
		Component painter = TestSupport.showing(nGramVisor2.Painter.class);
		TestSupport.assertDots(TestSupport.paint(painter), 0, f.length, 120, 5,
				i -> TestSupport.thresholdColor(f[i], max, false));
		// The four header lines must appear together, joined by the platform separator.
		assertTrue(TestSupport.out().contains(String.join(System.lineSeparator(), "n-gram analysis of " + FILE,
				"Length of alphabet = 26", "Number of letters per n-gram = 3", "Number of n-grams = 17576")));
	}

	@Test
	void nGramVisor3DrawsOnePixelPerFourGram() throws Exception {
		int[] f = TestSupport.writeProteome("/home/researcher/Ciencia/GenomesComplete/GenomesSample/", 3, 4);
		int max = TestSupport.max(f);
		// Below 14 the colour bands overlap, and the dot colours would be ambiguous.
		assertTrue(max >= 14, "the bands overlap");
		nGramVisor3.main(new String[0]);
		Component painter = TestSupport.showing(nGramVisor3.Painter.class);
		TestSupport.assertDots(TestSupport.paint(painter), 0, f.length, 800, 1,
				i -> TestSupport.thresholdColor(f[i], max, true));
	}

	@Test
	void nGramVisor4ColoursTheDotsAndNamesTheClickedOne() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/genomes/GenomesComplete/GenomesSample/", 4, 3);
		int max = TestSupport.max(f);
		TestSupport.captureOut();
		nGramVisor4.main(new String[0]);
		Component painter = TestSupport.showing(nGramVisor4.Painter.class);
		// 8000 = 20^3, that is, trigrams over a 20-letter alphabet.
		assertTrue(TestSupport.out().contains("Number of n-grams = 8000"));
		// Both the preferred size and the laid-out size must be 700 by 1600.
		assertEquals(new Dimension(700, 1600), painter.getPreferredSize());
		assertEquals(new Dimension(700, 1600), painter.getSize());
		// Painting over a magenta ground shows any pixel the painter leaves undrawn.
		BufferedImage img = TestSupport.paint(painter, Color.MAGENTA);
		TestSupport.assertDots(img, 0, f.length, 50, 10, i -> TestSupport.thresholdColor(f[i], max, true));
		// With 50 columns of 10 pixels the grid ends at x = 500, so x = 600 is open ground.
		TestSupport.assertPixel(img, 600, 1595, Color.WHITE, "ground right of the last row");
		// Pixel (123, 48) falls in column 12 and row 4 of 10-pixel cells, which gives index 4 * 50
		// + 12 = 212.
		TestSupport.clickAt(painter, 12 * 10 + 3, 4 * 10 + 8);
		assertEquals(String.format("Clicked  at [12, 4], index = 212, freq = %d, n-gram = %s", f[212],
				TestSupport.ngram(212, TestSupport.AMINO, 3)), TestSupport.clickedLabel(painter));
		// Pixel (495, 1595) gives column 49 and row 159, so index 159 * 50 + 49 = 7999, the last
		// one.
		TestSupport.clickAt(painter, 495, 1595);
		assertEquals(String.format("Clicked  at [49, 159], index = 7999, freq = %d, n-gram = %s", f[7999],
				TestSupport.ngram(7999, TestSupport.AMINO, 3)), TestSupport.clickedLabel(painter));
	}

	@Test
	void nGramVisor5ColoursTheDotsNamesTheClickedOneAndCountsEachBandOnce() throws Exception {
		int[] f = TestSupport.writeProteome("/home/user/Ciencia/GenomesComplete/GenomesSample/", 5, 4);
		int max = TestSupport.max(f);
		TestSupport.captureOut();
		nGramVisor5.main(new String[0]);
		Component painter = TestSupport.showing(nGramVisor5.Painter.class);
		// The painter is painted twice, so a report printed on every paint shows up more than
		// once.
		TestSupport.paint(painter);
		TestSupport.assertDots(TestSupport.paint(painter), 0, f.length, 500, 1,
				i -> TestSupport.BAND_COLORS[TestSupport.band(f[i], max)]);

		int[] bands = new int[9];
		for (int count : f)
			bands[TestSupport.band(count, max)]++;
		String out = TestSupport.out();
		// 160000 = 20^4 four-grams, and every printed sum must equal it.
		List<String> sums = TestSupport.groups(out, "Sum =  (\\d+) 4-grams");
		assertTrue(sums.size() >= 2);
		for (String sum : sums)
			assertEquals("160000", sum);
		// Only the last nine band rows are compared, so reports repeated by earlier paints are
		// ignored.
		List<String> rows = TestSupport.groups(out, "(?m)^\\d (\\d+) for range");
		for (int b = 0; b < 9; b++)
			assertEquals("" + bands[b], rows.get(rows.size() - 9 + b), "band " + b);

		// With 1-pixel dots in rows of 500, pixel (10, 3) is index 3 * 500 + 10 = 1510.
		TestSupport.clickAt(painter, 10, 3);
		assertEquals(String.format("Clicked  at [10, 3], index = 1510, freq = %d, n-gram = %s, %s", f[1510],
				TestSupport.ngram(1510, TestSupport.AMINO, 4), TestSupport.BAND_NAMES[TestSupport.band(f[1510], max)]),
				TestSupport.clickedLabel(painter));
	}
}
