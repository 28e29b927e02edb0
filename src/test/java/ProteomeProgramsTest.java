/*
 * Runs GenomeCleaner, GenomeNGram, EuclideanDistMatrix and EuclideanDistMatrix2 in this JVM on
 * proteomes the test writes, and captures what they print. The matrix programs read a folder that
 * writeFolder fills, and the test recomputes every distance from its own 3-gram frequencies.
 * columns maps each printed column to the proteome listed for it, so no listing order of the
 * folder is assumed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The console programs on proteomes, each run through its main on proteomes the test writes. */
class ProteomeProgramsTest {
	private static final String SAMPLE = "/home/user/user/AAwork/Ciencia/GenomesComplete/GenomesSample/"
			+ "Arcobacter_L_uid158135.faa";
	private static final String MATRIX_FOLDER = "/home/user/data/Ciencia/GenomesComplete/GenomesSample";
	private static final int FILES = 8;

	@Test
	void genomeCleanerPrintsTheSequenceLinesWithoutHeaders() throws Exception {
		String fasta = TestSupport.proteome(3, 5000);
		TestSupport.write(SAMPLE, fasta);
		String out = TestSupport.runMain(() -> {
			GenomeCleaner.main(new String[0]);
			return null;
		});
		// Each header line ends in a newline, so dropping it with that newline leaves the sequence
		// lines in order; the output's line separators are turned into newlines first.
		assertEquals(fasta.replaceAll("(?m)^>.*\n", ""), out.replace(System.lineSeparator(), "\n"));
	}

	@Test
	void genomeNGramTabulatesEveryPairWithItsCount() throws Exception {
		String fasta = TestSupport.proteome(4, 70153);
		TestSupport.write(SAMPLE, fasta);
		String out = TestSupport.runMain(() -> {
			GenomeNGram.main(new String[0]);
			return null;
		});
		int[] f = TestSupport.counts(TestSupport.residues(fasta), TestSupport.AMINO26, 2);
		List<String> rows = TestSupport.groups(out, "(?m)^(\\d+\t.{2}\t\\d+)$");
		// 26 letters give 26 * 26 = 676 rows in index order; every residue lies in AMINO26, so
		// each of the 70,152 windows, across record joins, is counted once.
		assertEquals(676, rows.size());
		int sum = 0;
		for (int i = 0; i < 676; i++) {
			assertEquals(i + "\t" + TestSupport.ngram(i, TestSupport.AMINO26, 2) + "\t" + f[i], rows.get(i));
			sum += f[i];
		}
		assertEquals(70153 - 1, sum);
	}

	/**
	 * Writes eight proteomes as the only .faa files of the folder, the last a copy of the first,
	 * beside a file of another kind and a subfolder; returns their distance matrix.
	 */
	private static double[][] writeFolder() throws Exception {
		File folder = new File(MATRIX_FOLDER);
		folder.mkdirs();
		// Empties the folder first so that files of an earlier run add no rows.
		for (File f : folder.listFiles())
			f.delete();
		new File(MATRIX_FOLDER + "/subfolder.faa").mkdirs();
		TestSupport.write(MATRIX_FOLDER + "/notes.txt", "not a proteome\n");
		double[][] freq = new double[FILES][];
		for (int k = 0; k < FILES; k++) {
			// k % 7 repeats k = 0 for k = 7, so P7 is an exact copy of P0 and their distance is 0.
			int residues = 20000 + 5000 * (k % 7);
			String fasta = TestSupport.proteome(10 + k % 7, residues);
			TestSupport.write(MATRIX_FOLDER + "/P" + k + ".faa", fasta);
			int[] c = TestSupport.counts(TestSupport.residues(fasta), TestSupport.AMINO26, 3);
			freq[k] = new double[c.length];
			// Counts are divided by the residues minus 2, the number of 3-gram windows.
			for (int i = 0; i < c.length; i++)
				freq[k][i] = (double) c[i] / (residues - 2);
		}
		double[][] d = new double[FILES][FILES];
		for (int a = 0; a < FILES; a++)
			for (int b = 0; b < FILES; b++) {
				double sum = 0;
				for (int i = 0; i < freq[a].length; i++)
					sum += (freq[a][i] - freq[b][i]) * (freq[a][i] - freq[b][i]);
				d[a][b] = Math.sqrt(sum);
			}
		return d;
	}

	/** Column i of the printed matrix is the file listed as "i name"; returns the proteome numbers. */
	private static int[] columns(String out) {
		List<String> listed = TestSupport.groups(out, "(?m)^\\d+ (\\S+)$");
		assertEquals(FILES, listed.size());
		// A listed name such as P3.faa becomes proteome 3.
		return listed.stream().mapToInt(name -> Integer.parseInt(name.replaceAll("P(\\d)\\.faa", "$1"))).toArray();
	}

	@Test
	void euclideanDistMatrixPrintsTheDistanceOfEveryPair() throws Exception {
		double[][] d = writeFolder();
		String out = TestSupport.runMain(() -> {
			EuclideanDistMatrix.main(new String[0]);
			return null;
		});
		int[] p = columns(out);
		String[] rows = out.substring(out.indexOf("Matrix of Euclidean")).split("\\R");
		for (int i = 0; i < FILES; i++) {
			String[] cells = rows[i + 1].trim().split("\t");
			for (int j = 0; j < FILES; j++)
				assertEquals(d[p[i]][p[j]], Double.parseDouble(cells[j]), 1e-12, "cell " + i + ", " + j);
		}
	}

	@Test
	void euclideanDistMatrix2PrintsTheScaledLowerTriangle() throws Exception {
		double[][] d = writeFolder();
		String out = TestSupport.runMain(() -> {
			EuclideanDistMatrix2.main(new String[0]);
			return null;
		});
		int[] p = columns(out);
		// 10 is only a ceiling; zero distances, such as P0 against P7, are left out of the
		// minimum.
		double min = 10;
		for (int i = 0; i < FILES; i++)
			for (int j = i + 1; j < FILES; j++)
				if (d[i][j] > 0)
					min = Math.min(min, d[i][j]);
		double factor = 10;
		// factor ends one step past the power that lifts min to 10 or more: for min = 0.05, g
		// becomes 0.5 then 50 while factor becomes 100 then 1000, so the cells are (int) (1000 *
		// d).
		for (double g = min; g < 10; factor *= 10)
			g *= factor;
		String[] rows = out.substring(out.indexOf("Amplified")).split("\\R");
		for (int i = 0; i < FILES; i++) {
			String[] cells = rows[i + 1].trim().split("\t");
			// Row i holds the lower triangle with its diagonal, i + 1 cells.
			assertEquals(i + 1, cells.length);
			for (int j = 0; j <= i; j++)
				assertEquals((int) (factor * d[p[i]][p[j]]), Integer.parseInt(cells[j]), "cell " + i + ", " + j);
		}
	}
}
