/*
 * Runs twoFreqTables and twoFreqTables2 on two written proteomes and checks what they print and
 * draw. The checks cover the largest 2-gram frequency of each written proteome, their range tables
 * rebuilt from the test's own counts, a sum of 400 2-grams for each table, and the top pixel of
 * every bar. runAndCheck does this shared work and returns the tables, and the second test
 * recomputes the Kolmogorov-Smirnov distance, critical value and verdict from them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** twoFreqTables and twoFreqTables2: tables of 2-gram frequency ranges and their bars. */
class FreqTablesTest {
	private static final Color[] BAR_COLORS = { Color.BLACK, Color.BLUE, Color.CYAN, Color.GRAY, Color.GREEN,
			Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED, Color.YELLOW, Color.black, Color.blue,
			Color.cyan, Color.gray, Color.green, Color.magenta, Color.orange, Color.PINK, Color.RED, Color.WHITE,
			Color.YELLOW };

	@AfterEach
	void close() throws Exception {
		TestSupport.disposeFrames();
	}

	private static double[] frequencies(String fasta) {
		String residues = TestSupport.residues(fasta);
		int[] c = TestSupport.counts(residues, TestSupport.AMINO, 2);
		double[] f = new double[c.length];
		// Divides by the number of 2-gram windows, one fewer than the residues, so the frequencies
		// of a proteome whose residues all lie in AMINO sum to 1.
		for (int i = 0; i < c.length; i++)
			f[i] = (double) c[i] / (residues.length() - 1);
		return f;
	}

	private static double maxOf(double[] f) {
		double max = 0;
		for (double v : f)
			max = Math.max(max, v);
		return max;
	}

	/**
	 * Writes the two proteomes, runs the program and checks the tables of both real proteomes and
	 * the four rows of bars; the synthetic proteomes are random, so their tables are read from the
	 * output. Returns the output and the four tables.
	 */
	private static Object[] runAndCheck(Class<? extends JPanel> program, String folder, Runnable main)
			throws Exception {
		String fasta1 = TestSupport.proteome(51, 70153), fasta2 = TestSupport.proteome(52, 50000);
		TestSupport.write(folder + "Arcobacter_L_uid158135.faa", fasta1);
		TestSupport.write(folder + "Zymomonas_mobilis_ATCC_10988_uid55403.faa", fasta2);
		TestSupport.captureOut();
		main.run();
		JPanel panel = TestSupport.showing(program);
		BufferedImage img = TestSupport.paint(panel);
		String out = TestSupport.out();

		double[][] freq = { frequencies(fasta1), frequencies(fasta2) };
		List<String> maxima = TestSupport.groups(out, "Max of  frequencies (\\S+)");
		assertEquals(maxOf(freq[0]), Double.parseDouble(maxima.get(0)));
		assertEquals(maxOf(freq[1]), Double.parseDouble(maxima.get(1)));
		double max = 0;
		for (String m : maxima)
			max = Math.max(max, Double.parseDouble(m));
		// j counts the shifts by ten that bring max to 1 or more, and delta is a tenth of that
		// power. A max of 0.0047 gives j = 3 and delta 0.0001; the quotient floors to 46 or 47, so
		// nMarks of 48 or 49 passes 20 and becomes delta 0.001 with 6 marks.
		double k = max, j = 0;
		while (k < 1) {
			k *= 10;
			j++;
		}
		double delta = 1 / Math.pow(10, j + 1);
		int nMarks = (int) (max / delta) + 2;
		if (nMarks > 20) {
			delta *= 10;
			nMarks = nMarks / 10 + 2;
		}

		List<String> printed = TestSupport.groups(out, "(?m)^\\d+ (\\d+) for range");
		assertEquals(4 * nMarks, printed.size());
		int[][] tables = new int[4][nMarks];
		int countMax = 0;
		for (int t = 0; t < 4; t++)
			for (int i = 0; i < nMarks; i++) {
				tables[t][i] = Integer.parseInt(printed.get(t * nMarks + i));
				countMax = Math.max(countMax, tables[t][i]);
			}
		// Only the two written proteomes are rebuilt. A frequency goes to the first range holding
		// it, and one at or above nMarks * delta is counted in none.
		for (int t = 0; t < 2; t++) {
			int[] table = new int[nMarks];
			for (double f : freq[t])
				for (int i = 0; i < nMarks; i++)
					if (f >= i * delta && f < (i + 1) * delta) {
						table[i]++;
						break;
					}
			for (int i = 0; i < nMarks; i++)
				assertEquals(table[i], tables[t][i], "proteome " + (t + 1) + ", range " + i);
		}
		for (int t = 0; t < 4; t++)
			assertEquals("" + 400, TestSupport.groups(out, "Sum =  (\\d+) 2-grams").get(t));

		for (int t = 0; t < 4; t++)
			for (int i = 0; i < nMarks; i++) {
				// Bars are scaled to the largest count of all four tables, so the tallest is 100
				// pixels; its top sits at 120 * (t + 1) - height, in the middle of the 50-pixel
				// slot of range i, which starts at 10.
				int height = (int) (100 * ((double) tables[t][i] / countMax));
				TestSupport.assertPixel(img, 10 + 50 * i + 25, 120 * (t + 1) - height, BAR_COLORS[i],
						"top of bar " + i + " of row " + (t + 1));
			}
		return new Object[] { out, tables, nMarks };
	}

	@Test
	void twoFreqTablesTabulatesAndDrawsFourProteomes() throws Exception {
		runAndCheck(twoFreqTables.class, "/home/researcher/data/Ciencia/GenomesComplete/GenomesSample/",
				() -> twoFreqTables.main(new String[0]));
	}

	@Test
	void twoFreqTables2AddsKolmogorovSmirnovTests() throws Exception {
		Object[] run = runAndCheck(twoFreqTables2.class, "/home/user/Science/GenomesComplete/GenomesSample/",
				() -> twoFreqTables2.main(new String[0]));
		String out = (String) run[0];
		int[][] tables = (int[][]) run[1];
		int nMarks = (Integer) run[2];
		List<String> d = TestSupport.groups(out, "Max absolute difference[^\\n]*\\R = (\\S+)");
		List<String> critical = TestSupport.groups(out, "Critical value for significance 0.01[^\\n]*\\R[^\\n]* = (\\S+)");
		List<String> verdicts = TestSupport.groups(out, "(THE TWO SAMPLES .*)");
		// Table t is paired with table t + 2, printed after both written ones, and each cumulative
		// table is divided by its own total before the differences are taken.
		for (int t = 0; t < 2; t++) {
			double[] cum1 = new double[nMarks], cum2 = new double[nMarks];
			for (int i = 0; i < nMarks; i++) {
				cum1[i] = (i > 0 ? cum1[i - 1] : 0) + tables[t][i];
				cum2[i] = (i > 0 ? cum2[i - 1] : 0) + tables[t + 2][i];
			}
			double maxD = 0;
			for (int i = 0; i < nMarks; i++)
				maxD = Math.max(maxD, Math.abs(cum1[i] / cum1[nMarks - 1] - cum2[i] / cum2[nMarks - 1]));
			assertEquals(maxD, Double.parseDouble(d.get(t)));
			// If each table holds all 400 2-grams, n1 = n2 = 400 and the critical value is 1.63 *
			// sqrt(800 / 160000), about 0.115.
			double n1 = cum1[nMarks - 1], n2 = cum2[nMarks - 1], value = 1.63 * Math.sqrt((n1 + n2) / (n1 * n2));
			assertEquals(value, Double.parseDouble(critical.get(t)), 1e-12);
			assertEquals(maxD > value ? "THE TWO SAMPLES DO NOT COME FROM THE SAME DISTRIBUTION"
					: "THE TWO SAMPLES  COME FROMTHE SAME DISTRIBUTION", verdicts.get(t).trim());
		}
	}
}
