/*
 * Draws a row of small graphs in one window, each showing how the share of never-seen ("alien")
 * n-grams in an English and a German sample changes as the sample grows. main sets the parameters,
 * reads the texts and shows a frame holding the Canvas, and all the work happens in
 * paintComponent. For training lengths 30, 60, ... it rebuilds the seen-n-gram table, fills Points
 * with the sample length and both proportions for sample lengths 0, 50, 100, ..., converts them to
 * pixels and draws red and blue lines. Static fields carry every value between these steps, so
 * their order matters.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EnglishGraphics extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Canvas is an inner class, so an enclosing EnglishGraphics instance is needed to create the
	 * panel; both are built when the class loads.
	 */
	static EnglishGraphics p = new EnglishGraphics();

	private static Canvas c = p.new Canvas();

	private static int n, N;

	/**
	 * With the 76-character alphabet and n = 4, N = 76^4 = 33362176, within the 45000000 slots. An
	 * entry is true until DefinitionOfSelf sees that n-gram.
	 */
	private static Boolean[] SelfEnglish = new Boolean[45000000];

	private static StringBuffer trainingText, testerEng, testerGer;

	private static String Alphabet = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß: ,.-()0123456789";

	private static int lengthAlf;

	private static int nTrainingText, nTesterEngText, nTesterGerText;

	private static int nTrainingSample, nTesterEngSample, nTesterGerSample;

	private static double propSelf, propTest;

	private static Boolean printAll;

	private static int amplificationY;

	private static double scale;

	private static int graphNumber;

	/**
	 * One row per tested sample length: column 0 holds the length, and columns 1 and 2 hold the
	 * English and German alien proportions times amplificationY. rescale then overwrites the rows
	 * in place with pixel coordinates.
	 */
	private static int[][] Points = new int[100][3];

	private static int  xmax, ymax;

	/**
	 * Offset of the current graph; paintComponent moves deltaX right by one graph width after each
	 * graph.
	 */
	private static int deltaX, deltaY; // coordinates of the system of graphincs in pixels

	private static int nPoints;// Points on the system of coordinates

	private static int deltaLearningText;

	private static int deltaTestingText;
	
	/**
	 * True only during the first paint; it gates every console print, so later repaints recompute
	 * without output.
	 */
	private static boolean undone=true;

	public static void main(String[] args) {
		System.out.println("Please, wait for a while");
		n = 4;
		deltaLearningText = 30;
		deltaTestingText = 50;
		scale = 0.15;
		printAll = false;
		lengthAlf = Alphabet.length(); // German aplhabet
		System.out.println("\nLetters per n-gram = " + n);
		System.out.println("Lenght of the alphabet = " + lengthAlf);
		N = (int) Math.pow(lengthAlf, n);
		System.out.println("Number of n-grams in vector SelfEng = " + N);
		initialize();

		// The text lengths read here bound the loops in work and paintComponent, so this must come
		// before the frame is shown and painted.
		readTexts();

		JFrame f = new JFrame("Language identifier");
		f.add(c, BorderLayout.CENTER);
		f.add(new JLabel("English (RED) vs. German (BLUE)"),
				BorderLayout.SOUTH);

		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		f.setSize(950, 250);
		f.setVisible(true);
	}

	private static void readTrainingText() {
		trainingText = new StringBuffer(
				"Common words such as determiners, "
						+ "conjunctions and prepositions seem good clues for guessing a language (Johnson 1993). "
						+ "From a corpus of documents in a certain language, "
						+ "the most frequent words are determined and placed in a model for this language. "
						+ "Each word has a significance score based on the frequency of that particular word "
						+ "in the corpus. By dividing this frequency by the total frequency of all words, "
						+ "we give each word a probability, and we can see the language model as a "
						+ "probability distribution. Table 1 shows the most frequent common words "
						+ "for 10 European languages, as obtained in experiments described by "
						+ "Grefenstette (1995). The disadvantage of this technique is that, "
						+ "though common words occur enough in larger texts, "
						+ "they might not occur in a shorter input text.");
	}

	private static void readCalText() {
		testerEng = new StringBuffer(
				"Rank order statistics: This technique, as described by Cavnar and Trenkle (1994), "
						+ "determines how far out of place an N-gram is in the language models from its "
						+ "place in a document model. Since this technique operates on the relative indices "
						+ "of features (words or N-grams), these need to be sorted in order of frequency. "
						+ "How this technique is applied to N-gram features is shown in figure 2. "
						+ "For each N-gram in a document model, its counterpart in a language model is located, "
						+ "and then calculated how far out of place it is. If an N-gram is not in the "
						+ "language model, it takes a maximum out-of-place value, which is equal to the "
						+ "amount of N-grams in the model. The sum of all of the out-of-place values for "
						+ "all N-grams is the distance measure for the  document from the language."
						+ "The language model with the smallest distance from the document "
						+ "represents the language of the document.");
	}

	private static void readTestingText() {
		testerGer = new StringBuffer(
				"Sprachidentifizierung für Handys. Die Entwickler des japanischen "
						+ "Mobilfunkkonzerns KDDI haben ein System vorgestellt, mit dem sich der Nutzer "
						+ "per Stimmanalyse gegenüber seinem Handy identifizieren kann. Die Funktion "
						+ "soll als Alternative zum Passwort für Bankgeschäfte oder andere Dienste zum "
						+ "Einsatz kommen, teilte das Unternehmen heute in Tokio mit. Der Prototyp nahm "
						+ "das Stimmmuster auf und schickte dieses digitalisiert an einen Server, wo die "
						+ "Analyse vorgenommen wird. Anhand früherer Spracheingaben wird die Identität"
						+ " festgestellt, hieß es. Der Prozess nimmt etwa zehn  Sekunden in Anspruch.");
	}

	private static void readTexts() {
		readTrainingText();
		nTrainingText = trainingText.length();
		if(undone)
		System.out.println("Lenght of trainingText = " + nTrainingText);
		readCalText();
		readTestingText();
		nTesterEngText = testerEng.length();
		if(undone)
		System.out.println("Lenght of testerEng = " + nTesterEngText);
		nTesterGerText =  testerGer.length();
		if(undone)
		System.out.println("Lenght of testerGer = " + nTesterGerText);
	}

	private static void initialize() {
		for (int i = 0; i < 100; i++)
			for (int j = 0; j < 2; j++)
				Points[i][j] = 0;
	}

	private static void initializeSelf(long N) {
		for (int i = 0; i < N; i++)
			SelfEnglish[i] = true;
	}

	/**
	 * Reads the n-gram as a base-lengthAlf number, first character most significant; for Alphabet
	 * "ab" and n = 3, "bab" is 1*4 + 0*2 + 1 = 5. A character not in Alphabet yields -1.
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
				correct = false; // this  n-gram is wrong
			}
		}
		if (printAll)
			System.out.println("ngram = " + ngram + " index = " + ind);
		return ind;
	}

	private static void DefinitionOfSelf(int n, int nTrainingSample,
			StringBuffer trainingText) {
		// Clearing the whole table first makes each graph learn only from its own training length,
		// not from earlier graphs. It then marks m - n + 1 overlapping windows, e.g. 27 for m = 30
		// and n = 4.
		initializeSelf(N);
		nTrainingText = trainingText.length();
		int m = Math.min(nTrainingText, nTrainingSample);
		int c, start = 0, ind = 0;
		for (c = 0; c < m - n + 1; c++) {
			String ngram = trainingText.substring(start, start + n);
			ind = index(n, ngram);
			SelfEnglish[ind] = false;
			start++;
		}
	}

	/**
	 * Returns the share of the first m - n + 1 windows whose n-gram was never seen. With m = 0 the
	 * window count is -3 and no window runs, so the result is 0 divided by -3, a zero.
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

	private static void learning(int n, int nTrainingSample,
			StringBuffer trainingText) {
		
		if(undone)
		System.out.println("\nNumb of chars taken from trainngText = "
				+ nTrainingSample);
		DefinitionOfSelf(n, nTrainingSample, trainingText);
	}

	private static double calibration(StringBuffer testText, int nSample) {
		propSelf = runTest(testText, nSample);
		return propSelf;
	}

	private static double testing(StringBuffer testText, int nSample) {
		propTest = runTest(testText, nSample);
		return propTest;
	}

	/**
	 * Learns from nTrainingSample characters, then tests both texts at sample lengths 0, 50, 100,
	 * ... and stores one Points row per length.
	 */
	private static void work() {
		learning(n, nTrainingSample, trainingText);
		if(undone)
		System.out.println("LT = Length of testing text");
		if(undone)
		System.out.println("PropEng = proportion of alien n-grams in  testerEng");
		if(undone)
		System.out.println("PropGer = proportion of alien n-grams in  testerGer");
		if(undone)
		System.out.println("LT " + "  \t PropEng \t        PropGer" + "          \t  Difference");
		boolean go = true;
		nPoints = 0;
		int h = 0;
		while (go) {
			nTesterEngSample = deltaTestingText*h;
			propSelf = calibration(testerEng, nTesterEngSample);
			
			nTesterGerSample = deltaTestingText*h; 
			propTest = testing(testerGer, nTesterGerSample);
			
			double difference = propTest - propSelf;
			if(undone)
			System.out.println(nTesterEngSample + "\t" + propSelf + "\t"
					+ propTest + "\t" + difference);
			Points[h][0] = nTesterEngSample;
			amplificationY = 100;
			Points[h][1] = (int) Math.round(propSelf * amplificationY);
			Points[h][2] = (int) Math.round(propTest * amplificationY);
			// The row whose sample first exceeds either text length is still stored, since runTest
			// reads at most the whole text, and then the loop ends. nPoints counts rows 0 to h.
			if (nTesterEngSample > nTesterEngText | nTesterGerSample > nTesterGerText)
				go = false;
			nPoints++;
			h++;
		}
	}

	public class Canvas extends JPanel {
		private static final long serialVersionUID = 1L;

		public Canvas() {
			repaint();
		}

		/**
		 * Converts rows 1 to nPoints - 1 into pixels inside a box 150*scale wide and 170*scale
		 * high, with y flipped so that larger proportions sit higher. With scale 0.15, fy is about
		 * -0.255 and ty is 25, so a stored 40 maps to y = 14. PointsD is Points itself, so the raw
		 * values stay lost until work refills them.
		 */
		private void rescale(int[][] PointsD) {
			// Both samples grow by the same step, so this is the final sample length, which maps
			// to the right edge.
			xmax = Math.min(nTesterEngSample, nTesterGerSample);
			ymax = amplificationY;
			double fx = 150.0*scale / xmax;
			double fy = -170.0*scale / ymax;
			int tx = 0;
			int ty = (int) (scale*170.0);

			for (int i = 1; i < nPoints; i++) {
				Points[i][0] = (int) (PointsD[i][0] * fx + tx);
				Points[i][1] = (int) (PointsD[i][1] * fy + ty);
				Points[i][2] = (int) (PointsD[i][2] * fy + ty);
			}
		}

		private void draw(Graphics g) {
			g.setColor(Color.BLACK);
			g.drawLine(deltaX, 0, deltaX, (int) (170.0*scale));
			g.drawLine(deltaX, (int) (170.0*scale), deltaX
					+ (int) (150.0*scale), (int) (170.0*scale));
			g.setColor(Color.RED);
			// Row 0, the empty sample, is left out; the segments join consecutive rows from 1 to
			// nPoints - 1.
			for (int count = 1; count < nPoints - 1; count++) {
				g.drawLine(Points[count][0] + deltaX, Points[count][1]
						+ deltaY, Points[count + 1][0] + deltaX,
						Points[count + 1][1] + deltaY);
			}
			g.setColor(Color.BLUE);
			for (int count = 1; count < nPoints - 1; count++) {
				g.drawLine(Points[count][0] + deltaX, Points[count][2]
						+ deltaY, Points[count + 1][0] + deltaX,
						Points[count + 1][2] + deltaY);
			}
			g.drawString(graphNumber + "", 10 + deltaX,
					(int) (scale*186.0 + 10));
		}

		/**
		 * Drawn at fixed pixel positions below the graphs; xmax is the value left by the last
		 * graph.
		 */
		private void footnote(Graphics g) {
			g.drawString("Length of Training text =  " + deltaLearningText
					+ "*graphNumber", 10, 190);

			g.drawString("Proportion of alien" + n + "-grams as "
					+ " a function of the length of tested material. "
					+ "Vertical scale: from 0 to 1." + "Horizontal scale: from 0 to "
					+ xmax, 10, 204);
		}

		/**
		 * Repeats the whole computation on every paint: graph i trains on 30*i characters, and the
		 * loop ends after the first graph whose training sample exceeds the training text. Each
		 * graph is drawn 200*scale pixels to the right of the one before.
		 */
		public void paintComponent(Graphics g) {
			deltaX = 0;
			deltaY = 0;
			boolean go = true;
				int i = 1;
				while (go) {
					if(undone)
					System.out.println("\n********GRAPHIC NUMBER " + i + "********");
					graphNumber = i;
					nTrainingSample = deltaLearningText * graphNumber;
					work();
					rescale(Points);
					draw(g);
					deltaX = deltaX + (int) (scale*200.0);
					if (nTrainingSample > nTrainingText)	go = false;
					i++;
				}
				footnote(g);
			
			undone=false;
		}
	}
}
