/*
 * Runs each text console program through its main, captures what it prints, and recomputes the
 * printed figures from the same texts with TestSupport helpers so that each figure can be
 * compared. Programs that read files first get three texts from writeTexts, written into the
 * folder that program reads, so writeTexts must run before runMain. Printed numbers are pulled out
 * by regular expressions, so every test depends on the exact wording of a printed line, down to
 * its doubled spaces. commons supplies the top-count selection that both symmetric-distance tests
 * share. The last test runs three programs through TestSupport.runJava to check how they end when
 * a text is absent.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The console programs on texts, each run through its main on texts the test writes. */
class TextProgramsTest {
	private static final String DATA = "/home/user/data/Ciencia/ImmuneDistances/";
	private static final String TEXTS = "/home/user/texts/Ciencia/ImmuneDistances/";
	private static final String ALEX = "/home/alex/alex/AAalexr/Ciencia/ImmuneDistances/";

	/** Writes an English BookDelight, an English SamuelButler and a German DieGKomoedie. */
	private static String[] writeTexts(String folder, int letters) throws Exception {
		// The returned array keeps write order, so callers use index 0 for the English BookDelight
		// text and index 2 for the German DieGKomoedie text.
		String[] t = { TestSupport.englishText(1, letters), TestSupport.englishText(2, letters),
				TestSupport.germanText(3, letters) };
		TestSupport.write(folder + "BookDelight.txt", t[0]);
		TestSupport.write(folder + "SamuelButler.txt", t[1]);
		TestSupport.write(folder + "DieGKomoedie.txt", t[2]);
		return t;
	}


	@Test
	void englishPrintsAlienSharesAndTheirMidpoint() throws Exception {
		String out = TestSupport.runMain(() -> {
			English.main(new String[0]);
			return null;
		});
		// The fields are read only after main has run, so the expected shares come from the very
		// texts the program built: trigrams learnt from the first 800 training characters, then
		// tested over 800 English and 10 German characters.
		String training = TestSupport.field(English.class, "trainingText").toString();
		Set<String> seen = TestSupport.ngramsOf(training, 800, 3);
		double eng = TestSupport.alienShare(TestSupport.field(English.class, "testerEng").toString(), 800, seen, 3);
		double ger = TestSupport.alienShare(TestSupport.field(English.class, "testerGer").toString(), 10, seen, 3);
		assertEquals(eng, TestSupport.number(out, "alien n-grams in testerEng = (\\S+)"));
		assertEquals(ger, TestSupport.number(out, "alien n-grams in testerGer = (\\S+)"));
		// English must look less alien than German, and the printed threshold is their midpoint;
		// for example, shares of 0.2 and 0.6 give 0.4.
		assertTrue(eng < ger);
		assertEquals((eng + ger) / 2.0, TestSupport.number(out, "is less than (\\S+)\\. Otherwise it is in German"));
	}

	@Test
	void javaSymbolsPrintsEachCodeBesideItsChar() throws Exception {
		String out = TestSupport.runMain(() -> {
			JavaSymbols.main(new String[0]);
			return null;
		});
		// Codes 0 through 999 are each cast to a char, control characters included, and each line
		// ends with the platform separator, so the output must match exactly.
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < 1000; i++)
			expected.append(i).append(' ').append((char) i).append(System.lineSeparator());
		assertEquals(expected.toString(), out);
	}

	@Test
	void euclideanDistanceComparesBookDelightWithDieGKomoedie() throws Exception {
		String[] t = writeTexts(DATA, 20000);
		String out = TestSupport.runMain(() -> {
			EuclideanDistance.main(new String[0]);
			return null;
		});
		// Trigram counts over LETTERS for the joined texts; the 1e-9 tolerance absorbs rounding in
		// the printed double.
		double d = TestSupport.euclidean(TestSupport.counts(TestSupport.joined(t[0]), TestSupport.LETTERS, 3),
				TestSupport.counts(TestSupport.joined(t[2]), TestSupport.LETTERS, 3));
		assertEquals(d, TestSupport.number(out, "between the two texts is (\\S+)"), 1e-9);
	}

	@Test
	void euclideanDistanceFullComparesWithGermanAndWithARandomText() throws Exception {
		String[] t = writeTexts(ALEX, 20000);
		// The seeded Random replaces the program's own field before main runs, and the same seed
		// is replayed on the next lines, so the 10000 random letters match only if the program
		// draws nextInt(LETTERS.length()) in the same way.
		TestSupport.setField(EuclideanDistanceFull.class, "random", new Random(42));
		String out = TestSupport.runMain(() -> {
			EuclideanDistanceFull.main(new String[0]);
			return null;
		});
		Random same = new Random(42);
		StringBuilder random = new StringBuilder();
		for (int i = 0; i < 10000; i++)
			random.append(TestSupport.LETTERS.charAt(same.nextInt(TestSupport.LETTERS.length())));
		int[] eng = TestSupport.counts(TestSupport.joined(t[0]), TestSupport.LETTERS, 3);
		assertEquals(TestSupport.euclidean(eng, TestSupport.counts(TestSupport.joined(t[2]), TestSupport.LETTERS, 3)),
				TestSupport.number(out, "EngText1 and GerText, is (\\S+)"), 1e-9);
		// The doubled space in this pattern has to match the printed line exactly.
		assertEquals(TestSupport.euclidean(eng, TestSupport.counts(random.toString(), TestSupport.LETTERS, 3)),
				TestSupport.number(out, "EngText1 and randomText,  is (\\S+)"), 1e-9);
	}

	@Test
	void euclideanDistanceTestMeasuresItsTwoBuiltInStrings() throws Exception {
		String out = TestSupport.runMain(() -> {
			EuclideanDistanceTest.main(new String[0]);
			return null;
		});
		String s1 = TestSupport.group(out, "EngText1 = (\\w+),"), s2 = TestSupport.group(out, "GerText = (\\w+),");
		// Over the alphabet "ab", trigrams fall into 8 bins, and the two built-in strings must
		// differ by squared counts that sum to 197.
		double d = TestSupport.euclidean(TestSupport.counts(s1, "ab", 3), TestSupport.counts(s2, "ab", 3));
		assertEquals(Math.sqrt(197), d, 1e-12);
		assertEquals(d, TestSupport.number(out, "between the two texts is (\\S+)"), 1e-12);
	}

	@Test
	void fictitiousDnaDistanceFollowsTheWindowsItPrints() throws Exception {
		String out = TestSupport.runMain(() -> {
			FictitiousDNA.main(new String[0]);
			return null;
		});
		List<String> windows = TestSupport.groups(out, "ngram = (\\w+ index = \\d+)");
		// A 10000-letter text over ATCG yields 10000 - 10 + 1 = 9991 windows of 10 letters, which
		// fits the 1 << 20 = 4^10 bins; two texts print twice that many.
		assertEquals(2 * 9991, windows.size());
		int[][] f = new int[2][1 << 20];
		for (int w = 0; w < windows.size(); w++) {
			String[] p = windows.get(w).split(" index = ");
			// The printed index must equal TestSupport.index of the printed n-gram over ATCG; the
			// n-gram labels any failure.
			assertEquals(TestSupport.index(p[0], "ATCG"), Integer.parseInt(p[1]), p[0]);
			// Windows 0 to 9990 belong to the first text and the rest to the second, so w / 9991
			// picks the row.
			f[w / 9991][Integer.parseInt(p[1])]++;
		}
		assertEquals(TestSupport.euclidean(f[0], f[1]),
				TestSupport.number(out, "randomText1 and randomText2 is (\\S+)"), 1e-9);
	}

	/** The top indices of the counts, largest first and the lowest index first among equals. */
	private static Set<Integer> commons(int[] f, int nCommon) {
		List<Integer> order = new java.util.ArrayList<>();
		// Index 0 is skipped and zero counts are left out, so only n-grams that occur can be
		// chosen.
		for (int i = 1; i < f.length; i++)
			if (f[i] > 0)
				order.add(i);
		// Ties go to the lower index, which makes the top set the same on every run.
		order.sort((a, b) -> f[a] != f[b] ? f[b] - f[a] : a - b);
		assertTrue(order.size() >= nCommon);
		// The HashSet drops the order; callers only test membership.
		return new HashSet<>(order.subList(0, nCommon));
	}

	@Test
	void symmetricDistanceCountsTheTopTrigramsInOneListOnly() throws Exception {
		String[] t = writeTexts(TEXTS, 60000);
		String out = TestSupport.runMain(() -> {
			SymmetricDistance.main(new String[0]);
			return null;
		});
		Set<Integer> a = commons(TestSupport.counts(TestSupport.joined(t[0]), TestSupport.LETTERS, 3), 1000);
		Set<Integer> b = commons(TestSupport.counts(TestSupport.joined(t[2]), TestSupport.LETTERS, 3), 1000);
		Set<Integer> both = new HashSet<>(a);
		both.retainAll(b);
		// The symmetric difference has size |A| + |B| - 2|A ∩ B|; for example, 1000 + 1000 - 2 *
		// 700 = 600.
		assertEquals(a.size() + b.size() - 2 * both.size(),
				(int) TestSupport.number(out, "symmetric distance between the two texts is (\\d+)"));
	}

	/**
	 * The samples keep their newlines, punctuation and non-ASCII letters, because hits reads them
	 * as raw windows, not joined text.
	 */
	private static final String ENGLISH_SAMPLE = "A historian says Saudia Arabia's \ndemolition of an Ottoman "
			+ "Empire-era portico \nat Mecca, Islam's holiest site, to make way \nfor more pilgrims is cultural "
			+ "vandalism\n -- and that ultra-conservative Wahhabism\n is partly to blame. ";
	private static final String GERMAN_SAMPLE = "Außenminister Laurent Fabius sagte\n in Paris, der "
			+ "Militäreinsatz solle ab April \nunter der Führung der Vereinten Nationen laufen";

	private static int hits(String sample, Set<String> list) {
		int hits = 0;
		// Overlapping windows: a sample of length L has L - 2 of them, and a sample shorter than 3
		// scores 0.
		for (int c = 0; c < sample.length() - 2; c++)
			if (list.contains(sample.substring(c, c + 3)))
				hits++;
		return hits;
	}

	@Test
	void sdDiscriminatorTellsTheEnglishSampleFromTheGermanOne() throws Exception {
		String[] t = writeTexts(DATA, 60000);
		String out = TestSupport.runMain(() -> {
			SDDiscriminator.main(new String[0]);
			return null;
		});
		// Only the top 18 trigrams of each text count here.
		Set<Integer> a = commons(TestSupport.counts(TestSupport.joined(t[0]), TestSupport.LETTERS, 3), 18);
		Set<Integer> b = commons(TestSupport.counts(TestSupport.joined(t[2]), TestSupport.LETTERS, 3), 18);
		Set<String> englishOnly = new HashSet<>(), germanOnly = new HashSet<>();
		for (int i : a)
			if (!b.contains(i))
				englishOnly.add(TestSupport.ngram(i, TestSupport.LETTERS, 3));
		for (int i : b)
			if (!a.contains(i))
				germanOnly.add(TestSupport.ngram(i, TestSupport.LETTERS, 3));
		assertEquals(englishOnly.size() + germanOnly.size(),
				(int) TestSupport.number(out, "symmetric distance between the two texts is (\\d+)"));

		List<String> windows = TestSupport.groups(out, "Number of nGrams in text = (\\d+)");
		List<String> english = TestSupport.groups(out, "Number of nGrams in English only = (\\d+)");
		List<String> german = TestSupport.groups(out, "Number of nGrams in German  only= (\\d+)");
		List<String> verdicts = TestSupport.groups(out, "The text is written in (\\w+)");
		String[] samples = { ENGLISH_SAMPLE, GERMAN_SAMPLE };
		for (int s = 0; s < 2; s++) {
			// The first match belongs to the English sample and the second to the German one, in
			// the order the program prints them.
			assertEquals("" + (samples[s].length() - 2), windows.get(s));
			assertEquals("" + hits(samples[s], englishOnly), english.get(s));
			assertEquals("" + hits(samples[s], germanOnly), german.get(s));
		}
		// The verdicts must come out exactly English, then German, one per sample.
		assertEquals(List.of("English", "German"), verdicts);
	}

	/** The code's own error path: a text file that is not there ends the program with status 1. */
	@Test
	void aMissingTextFileEndsTheProgramWithStatusOne() throws Exception {
		// Each pair names a program and the folder it reads.
		String[][] cases = { { "EuclideanDistance", DATA }, { "EuclideanDistanceFull", ALEX },
				{ "SymmetricDistance", TEXTS } };
		for (String[] c : cases) {
			writeTexts(c[1], 1000);
			// The texts are written and then DieGKomoedie.txt is deleted, so only that file is
			// absent.
			new File(c[1] + "DieGKomoedie.txt").delete();
			String[] run = TestSupport.runJava(c[0]);
			// run[0] holds the exit status as text and run[2] the error output, trimmed before
			// comparison.
			assertEquals("1", run[0], c[0]);
			assertEquals("File does not exists.", run[2].trim(), c[0]);
		}
	}
}
