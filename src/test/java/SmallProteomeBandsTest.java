import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The paged visors on a proteome so small that its largest count is below 7: the sevenths of max
 * then overlap the bands of 0 and 1, and each n-gram must still fall in one band only.
 */
class SmallProteomeBandsTest {
	private static final String FOLDER = "/home/user/Ciencia/GenomesComplete/GenomesSample/";

	@AfterEach
	void close() throws Exception {
		TestSupport.disposeFrames();
	}

	/** Writes the small proteome, starts the visor and returns the counts of its n-grams. */
	private static int[] start(int n, Runnable main) throws Exception {
		String fasta = TestSupport.proteome(7, 5000);
		TestSupport.write(FOLDER + "Arcobacter_L_uid158135.faa", fasta);
		int[] f = TestSupport.counts(TestSupport.residues(fasta), TestSupport.AMINO, n);
		assertTrue(TestSupport.max(f) < 7, "the bands do not overlap");
		TestSupport.captureOut();
		main.run();
		return f;
	}

	/**
	 * The printed band table counts every n-gram once, and the dots of the first page, 500 rows of
	 * 500, have its colours.
	 */
	private static void assertBands(Component visor, int[] f, int n) throws Exception {
		int max = TestSupport.max(f);
		int[] bands = new int[9];
		for (int count : f)
			bands[TestSupport.band(count, max)]++;
		String out = TestSupport.out();
		assertTrue(out.contains("Sum =  " + f.length + " " + n + "-grams"), "the table counts some n-grams twice");
		for (int b = 0; b < 9; b++)
			assertEquals("" + bands[b], TestSupport.group(out, "(?m)^" + b + " (\\d+) for range"), "band " + b);
		TestSupport.assertDots(TestSupport.paint(visor), 0, Math.min(250000, f.length), 500, 1,
				i -> TestSupport.BAND_COLORS[TestSupport.band(f[i], max)]);
	}

	@Test
	void nGramVisora10PutsEachCountInOneBand() throws Exception {
		int[] f = start(5, () -> nGramVisora10.main(new String[0]));
		assertBands(TestSupport.showing(nGramVisora10.class), f, 5);
	}

	@Test
	void nGramVisora11InFileModePutsEachCountInOneBand() throws Exception {
		TestSupport.setField(nGramVisora11.class, "isProteomeTrue", true);
		int[] f = start(4, () -> nGramVisora11.main(new String[0]));
		assertBands(TestSupport.showing(nGramVisora11.class), f, 4);
	}
}
