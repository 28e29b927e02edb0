/**
 * Tells English from German by the share of unseen n-grams. learning marks every n-gram of a
 * training text as seen in a boolean table indexed by the n-gram's value in base lengthAlf;
 * runTest then returns the share of a sample's n-grams that were never seen ("alien"). main calls
 * learning, calibration on an English text, testing on a German text and conclusion in that order.
 * All of them share static fields, so Alphabet and n must be set before learning, and learning
 * must run before either test.
 */
public class English {

	/**
	 * n is the number of letters per n-gram and N the count of possible n-grams, lengthAlf to the
	 * power n.
	 */
	private static int n, N;

	/**
	 * Indexed by index(); an entry stays true until DefinitionOfSelf sees that n-gram. With the
	 * 76-character alphabet in main and n = 3, N = 76^3 = 438976, which fits the 450000 slots.
	 */
	private static Boolean[] SelfEnglish = new Boolean[450000];

	private static StringBuffer trainingText, testerEng, testerGer;

	private static String Alphabet;

	private static int lengthAlf;

	private static int nTrainingSample, nTesterEngSample, nTesterGerSample;

	private static double propSelf, propTest;

	/**
	 * Boxed, so it must be assigned before index or runTest reads it; main does this first.
	 */
	private static Boolean printAll;

	private static void readTrainingText() {
		trainingText = new StringBuffer(
				"Common words such as determiners, "
						+ "conjunctions and prepositions seem good clues for guessing a language "
						+ "(Johnson 1993). From a corpus of documents in a certain language, "
						+ "the most frequent words are determined and placed in a model for this language. "
						+ "Each word has a significance score based on the frequency of that particular word "
						+ "in the corpus. By dividing this frequency by the total frequency of all words, "
						+ "we give each word a probability, and we can see the language model as a "
						+ "probability distribution. Table 1 shows the most frequent common words "
						+ "for 10 European languages, as obtained in experiments described by "
						+ "Grefenstette (1995).The disadvantage of this technique is that, "
						+ "though common words occur enough in larger texts, "
						+ "they might not occur in a shorter input text.");
	}

	private static void readCalText() {
		testerEng = new StringBuffer(
				"Rank order statistics: This technique, as described by "
						+ "Cavnar and Trenkle (1994), determines how far out of place an N-gram is "
						+ "in the language models from its place in a document model. "
						+ "Since this technique operates on the relative indices of features (words or N-grams), "
						+ "these need to be sorted in order of frequency. How this technique is applied "
						+ "to N-gram features is shown in figure 2. For each N-gram in a document model, "
						+ "its counterpart in a language model is located, and then calculated how far "
						+ "out of place it is. If an N-gram is not in the languagemodel, it takes a "
						+ "maximum out-of-place value, which is equal to the amount of N-grams in the "
						+ "model. The sum of all of the out-of-place values for all N-grams is the "
						+ "distance measure for the document from the language. The language model with "
						+ "the smallest distance from the document represents the language of the document.");
	}

	private static void readTestingText() {
		testerGer = new StringBuffer(
				"Sprachidentifizierung für Handys. Die Entwickler des japanischen "
						+ "Mobilfunkkonzerns KDDI haben ein System vorgestellt, mit dem sich der Nutzer "
						+ "per Stimmanalyse gegenüber seinem Handy identifizieren kann. "
						+ "Die Funktion soll als Alternative zum Passwort für Bankgeschäfte oder "
						+ "andere Dienste zum Einsatz kommen, teilte das Unternehmen heute in Tokio mit. "
						+ "Der Prototyp nahm das Stimmmuster auf und schickte dieses digitalisiert an einen "
						+ "Server, wo die Analyse vorgenommen wird. Anhand früherer Spracheingaben wird "
						+ "die Identität festgestellt, hieß es. Der Prozess nimmt etwa zehn Sekunden "
						+ "in Anspruch.");
	}

	private static void initializeSelf(long N) {
		for (int i = 0; i < N; i++)
			SelfEnglish[i] = true;
	}

	/**
	 * Reads the n-gram as a base-lengthAlf number, first character most significant, each digit
	 * being the character's position in Alphabet. With Alphabet "ab" and n = 3, "bab" gives 1*4 +
	 * 0*2 + 1 = 5. A character not in Alphabet sets the result to -1 and ends the loop.
	 */
	private static int index(int n, String ngram) {
		char c1 = ' ';
		int p = 0, ind = 0;
		boolean correct = true;
		for (int i = 0; i < n & correct; i++) {
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if (p >= 0) {
				ind = ind + (int) (p * Math.pow(lengthAlf, n - i - 1));
			} else {
				ind = -1;
				correct = false; // the ngram is wrong
			}
		}
		if (printAll)
			System.out.println("ngram = " + ngram + " index = " + ind);
		return ind;
	}

	/**
	 * Inverse of index, taking digits from the highest power down: for "ab", n = 3 and ind = 5,
	 * 5/4 gives 'b' leaving 1, 2 > 1 gives 'a', 1/1 gives 'b', so "bab". When the power exceeds
	 * the remainder, the digit is 0, which is Alphabet's first character.
	 */
	private static String indexInverse(int n, int ind) {
		char c1 = ' ';
		int p = 0, k = 0;
		String ngram = "";
		int indl = ind;
		for (int i = n - 1; i > -1; i--) {
			k = (int) Math.pow(lengthAlf, i);
			if (k <= indl) {
				p = indl / k;
				c1 = Alphabet.charAt(p);
				indl = indl - p * k;
			} else {
				c1 = Alphabet.charAt(0);
			}
			ngram = ngram + c1;
		}
		return ngram;
	}

	/**
	 * Resets the whole table to true, then slides an n-character window one step at a time over
	 * the first m characters and marks each window's n-gram as seen. This gives m - n + 1 windows,
	 * e.g. 798 for m = 800 and n = 3.
	 */
	private static void DefinitionOfSelf(int n, int nTrainingSample,
			StringBuffer trainingText) {
		initializeSelf(N);
		int l1 = trainingText.length();
		int m = Math.min(l1, nTrainingSample);
		int c, start = 0, ind = 0;
		for (c = 0; c < m - n + 1; c++) {
			String ngram = trainingText.substring(start, start + n);
			ind = index(n, ngram);
			SelfEnglish[ind] = false;
			start++;
		}
	}

	/**
	 * Uses the same sliding window as DefinitionOfSelf and returns alien windows divided by all
	 * windows; with a cap of 10 and n = 3 only 8 n-grams are checked.
	 */
	private static double runTest(StringBuffer testText, int nSample) {
		if (printAll)
			System.out.println("Alien n-grams");
		int counter = 0;
		int l1 = testText.length();
		int m = Math.min(l1, nSample);
		int c, start = 0, ind = 0;
		for (c = 0; c < m - n + 1; c++) {
			String ngram = testText.substring(start, start + n);
			ind = index(n, ngram);
			if (SelfEnglish[ind]) {
				counter++;
				if (printAll)
					System.out.print(" alien");
			}
			if (printAll)
				System.out.println();
			start++;
		}
		double prop = counter; // it is necessary to have double
		prop = prop / (m - n + 1);
		return prop;
	}

	/**
	 * Sets lengthAlf and N from Alphabet and n, which index and runTest rely on, then fills the
	 * table from the training text.
	 */
	private static void learning() {
		lengthAlf = Alphabet.length();
		System.out.println("Lenght of the alphabet = " + lengthAlf);
		System.out.println("\nDEFINITION OF SELFENGLISH");
		N = (int) Math.pow(lengthAlf, n);
		System.out
				.println("Number of n-grams in vector SelfEng = " + N);
		readTrainingText();
		int h = trainingText.length();
		System.out.println("Lenght of trainingText = " + h);
		System.out.println("Max numb of chars taken from trainngText = "
				+ nTrainingSample);
		DefinitionOfSelf(n, nTrainingSample, trainingText);
	}

	private static void calibration() {
		System.out.println("\nTEST OVER AN ENGLISH TEXT");
		readCalText();
		int l = testerEng.length();
		System.out.println("Lenght of testerEng = " + l);
		System.out.println("Max numb of chars taken from testerEng = "
				+ nTesterEngSample);
		propSelf = runTest(testerEng, nTesterEngSample);
		System.out
				.println("Proportion of alien n-grams in testerEng = " + propSelf);
	}

	private static void testing() {
		System.out.println("\nTEST OVER A GERMAN TEXT");
		readTestingText();
		int m = testerGer.length();
		System.out.println("Lenght of testerGer = " + m);
		System.out.println("Max numb of chars taken from testerGer =   "
				+ nTesterGerSample);
		propTest = runTest(testerGer, nTesterGerSample);
		System.out
				.println("Proportion of alien n-grams in testerGer = " + propTest);
	}

	/**
	 * The threshold is the midpoint of the two measured proportions; for example, 0.2 for English
	 * and 0.6 for German give 0.4.
	 */
	private static void conclusion() {
		double threshold = (propSelf + propTest)/2.0;
		System.out.println("\nDISCRIMINATING RULE: ");
		System.out.print("A text is written in English if  the proportion of alien "
				+ n
				+ "-grams \n"
				+ "is less than "
				+ threshold
				+ ". "
				+ "Otherwise it is in German.");
	}

	/**
	 * Round-trip check on a two-letter alphabet: each index from 0 to 7 is turned into its string
	 * and back, so each printed index should equal the loop counter. It overwrites Alphabet,
	 * lengthAlf and n.
	 */
	private static void corretnessTest() {
		Alphabet = "ab";
		lengthAlf = Alphabet.length();
		int ind;
		n = 3;
		String s = "";
		int limit = (int) Math.pow(lengthAlf, n);
		for (int i = 0; i < limit; i++) {
			s = indexInverse(n, i);
			ind = index(n, s);
			System.out.println("String in base " + lengthAlf + " =" + s
					+ " Index = Number in base 10 = " + ind);
		}
	}

	public static void main(String[] args) {
		Alphabet = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß: ,.-()0123456789";
		printAll = false;

		Boolean Test = false;
		if (Test)
			corretnessTest();
		else {
			n = 3;
			System.out.println("Letters per n-gram = " + n);
			nTrainingSample = 800;
			nTesterEngSample = 800;
			nTesterGerSample = 10;
			learning();
			calibration();
			testing();
			conclusion();
		}
	}
}
