/*
 * Visualizes n-gram frequencies of a protein text, read from a FASTA-style file or generated at
 * random over a 20-letter alphabet, as one colored dot per possible n-gram. At startup, starter
 * builds the frame and calls rangeTable, which runs findFrequencies, then findMax, definitions, a
 * counting pass of classification over every index, and report. After that, paintComponent draws
 * the current page through drawPage, the buttons move the shared static page counter, and a click
 * maps a dot back to its n-gram. All state is static, so the counting pass must finish before
 * painting, and counting stays false afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class nGramVisora11 extends JPanel {

	private static final long serialVersionUID = 1L; 
	// n-gram visor:
	// Draw an nGram scheme with graded color to mimic n-gram frequency
	// Compute the frequency of each n-gram and show one pixel per n-gram, page by page

	private static boolean isProteomeTrue = false; // true: read the file; false: random text
	// default false

	private static int n = 4; // Dimension of n-grams (suggested value: 2, 3 or 4)

	// Area visor for scrolling
	private static int widthOfPixel = 1; // Pixel in base case suggested = 1 (one)
	/**
	 * A page is a grid of pixelsPerRow columns by rowsPerPage rows. A dot's linear index is page *
	 * pixelsPerPage + row * pixelsPerRow + column, and drawPage, mouseClicked and
	 * buttonsHousekeeping all depend on that layout.
	 */
	private static int pixelsPerRow = 500;
	private static int pixelsPerPage;
	private static int rowsPerPage;
	static int page;
	/**
	 * Holds the linear index of the dot being drawn, so drawPage can stop at nPoints - 1 partway
	 * through the last page.
	 */
	private static int shownPixels;
	private static int nPoints;

	// Size of window
	private static int widthOfFrame = 1200;
	private static int heightOfFrame = 800;
	private static int usefulPageHeight = 500;

	// FILE
	private static String nameOfFolder = "/home/user/Ciencia/GenomesComplete/GenomesSample/";
	private static String nameOfFile = "Arcobacter_L_uid158135.faa";

	// ALPHABET
	// Relate each letter of the chosen alphabet to a number
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY"; // Proteome.faa

	/**
	 * Slots 0 to 8 count how many n-gram indices fall in each color range. Only the pass in
	 * rangeTable fills them, while counting is true.
	 */
	private static int[] freqTable = new int[100];
	private static int max = 0;
	private static String[] titlesFreqTable = new String[100];
	private static boolean print1 = false;
	private static boolean print2 = false;
	/**
	 * OurColors, NamesColors and titlesFreqTable are indexed by the range number 0 to 8 that
	 * classification returns, so all three must stay aligned and hold nine entries.
	 */
	private static Color[] OurColors = { Color.black, Color.white, Color.gray, Color.blue, Color.cyan, Color.yellow,
			Color.orange, Color.pink, Color.red };
	private static String[] NamesColors = { "BLACK", "WHITE", "GRAY", "BLUE", "CYAN", "YELLOW", "ORANGE", "PINK",
			"RED" };
	private static int lengthAlf = Alphabet.length();
	/**
	 * Gives the number of possible n-grams, lengthAlf to the power n; with 20 letters and n = 4
	 * that is 160000.
	 */
	private static int N = (int) Math.pow(lengthAlf, n);
	/**
	 * Set to false after the first full classification pass, so later calls from painting and
	 * clicks don't inflate freqTable.
	 */
	private static boolean counting = true;
	/**
	 * Holds the index of the last page, not a page count. A value of 0 means there is a single
	 * page 0.
	 */
	static int numberOfPages = 0;
	/**
	 * Drawing loops run only while go is true. buttonsHousekeeping recomputes it from page before
	 * each page is drawn.
	 */
	static boolean go = true;
	private static String message = "";

	private JLabel label = new JLabel("Click over a pixel");

	private static Random r = new Random();
	/**
	 * Instance used only as the enclosing object that the inner class intVector12 needs. The
	 * window in main is a separate instance.
	 */
	private static nGramVisora11 x = new nGramVisora11();

	JFrame f = new JFrame("n-gram visor");
	private static Scanner input;

	// Constructor
	public nGramVisora11() {
		setPreferredSize(new Dimension(widthOfFrame, heightOfFrame));
		setBackground(Color.white);
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	private void starter() {

		System.out.println("n-gram analysis of " + nameOfFile);
		System.out.println("Length of alphabet = " + Alphabet.length());
		System.out.println("Number of letters per n-gram = " + n);
		System.out.println("Number of possible n-grams = " + N);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(this, BorderLayout.PAGE_START);
		// The button panel gets this panel so its listeners can request a repaint after changing
		// page.
		f.add(new buttonPanel5(this), BorderLayout.SOUTH);
		f.add(label);
		f.pack(); // Size of widgets

		f.setLocationRelativeTo(null); // Application appears to the center of the screen
		f.setVisible(true);
		MouseWork2 l = new MouseWork2();
		// The listener is registered on this panel, so click coordinates are relative to it.
		addMouseListener(l);

		// Look-up table for colors according to frequency range (of 9 ranges)
		rangeTable(); // This calls findFrequencies()
	}

	// Main routine: Create table for color classification and invoke GUI
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new nGramVisora11().starter();
			}
		});

	} // End of main

	/**
	 * Enables and disables the buttons from the current page and sets go. Drawing only proceeds
	 * when page lies in 0..numberOfPages, and both buttons are disabled when everything fits on
	 * one page.
	 */
	private static void buttonsHousekeeping() {

		if (page <= 0) {
			buttonPanel5.previousPage.setEnabled(false);
			buttonPanel5.nextPage.setEnabled(true);
		}

		if (page >= numberOfPages) {
			buttonPanel5.previousPage.setEnabled(true);
			buttonPanel5.nextPage.setEnabled(false);
		}

		if (page >= 0 & page <= numberOfPages) {
			go = true;
		} else {
			go = false;
		}

		if (numberOfPages == 0) {
			buttonPanel5.previousPage.setEnabled(false);
			buttonPanel5.nextPage.setEnabled(false);
		}

	} // End of buttonsHousekeeping

	// Core drawing routine.
	private static void drawPage(Graphics g2d, int page) {

		// Starts shownPixels at the global index of the page's first dot. Page 1 with 250000 dots
		// per page starts at 250000.
		shownPixels = page * pixelsPerPage;
		buttonsHousekeeping();
		for (int j = 0; j < rowsPerPage & go; j++) {
			for (int i = 0; i < pixelsPerRow & go; i++) {

				// 2D > 1D index: Conversion to linear index
				int index = page * pixelsPerPage + j * pixelsPerRow + i;
				int range = classification(index, isProteomeTrue); // Returns the range covered by this index. 0 to 8
				if (print1)
					System.out.println("index = " + index + " range = " + range + "Frequency " + freq1.F[index]);
				g2d.setColor(OurColors[range]);

				// 1st g2d.fillOval parameter corresponds to first index in loop so it's
				// equivalent to x
				g2d.fillRect(i * widthOfPixel, j * widthOfPixel, widthOfPixel, widthOfPixel);
				// 3rd & 4rth parameters determine size of bullet
				// Stop after the last n-gram
				if (shownPixels >= nPoints - 1) {
					go = false;
				}
				shownPixels++;
			}

		}

	} // End of drawPage

	// Paints the current page
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g); // To have canvas

		Graphics2D g2d = (Graphics2D) g; // Type casting
		// Antialiasing is switched on only for trigrams.
		if (n == 3) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// DRAW ONE PAGE
		drawPage(g2d, page);

	} // End of paintComponent

	/**
	 * Builds the legend text for the nine ranges. For random text the bins are exact counts 0 to 7
	 * plus 8 or more. For a file they are sevenths of max computed with integer division, so with
	 * max = 35 the bounds are 5, 10, 15, 20, 25, 30.
	 */
	private static void definitions() {
		// Nine frequency ranges: 0 to 8
		// 0 means absence (BLACK)
		// 1 freq = 1 (WHITE)
		// 2 1 < freq < max/7 (GRAY)
		// 3 max/7 <= freq < 2max/7 (BLUE)
		// 4 2max/7 <= freq < 3max/7 (CYAN)
		// 5 3max/7 <= freq < 4max/7 (YELLOW)
		// 6 4max/7 <= freq < 5max/7 (ORANGE)
		// 7 5max/7 <= freq < 6max/7 (PINK)
		// 8 6max/7 <= freq (RED)

		if (!isProteomeTrue) {
			for (int i = 0; i < 8; i++) {
				titlesFreqTable[i] = " freq = " + i;
			}
			titlesFreqTable[8] = "8   freq >= 8 ";
			return;
		}

		// For proteome or general text
		titlesFreqTable[0] = "freq = 0";
		titlesFreqTable[1] = "freq = 1";
		titlesFreqTable[2] = " 1 < freq < " + (max / 7);
		titlesFreqTable[3] = (max / 7) + " <= freq < " + (2 * max / 7);
		titlesFreqTable[4] = (2 * max / 7) + " <= freq < " + (3 * max / 7);
		titlesFreqTable[5] = (3 * max / 7) + "  <= freq < " + (4 * max / 7);
		titlesFreqTable[6] = (4 * max / 7) + "  <= freq < " + (5 * max / 7);
		titlesFreqTable[7] = (5 * max / 7) + " <= freq < " + (6 * max / 7);
		titlesFreqTable[8] = (6 * max / 7) + "  <= freq <= " + max;

	}

	/**
	 * Counts 0 and 1 return at once with ranges 0 and 1, which integer-divided bounds of a small
	 * max would let the later ranges overlap. With max = 35 a count of 7 satisfies 5 <= 7 < 10 and
	 * gets range 3, BLUE. A count of 30 to 35 gets range 8.
	 */
	private static int classification(int index) { // Core of color classification

		int rangeNumber = -1;

		// Classify counts into 9 ranges and map each index to their rangeNumber

		if (freq1.F[index] == 0) { // n-gram absent
			if (counting == true)
				freqTable[0]++;
			rangeNumber = 0;
		}

		if (freq1.F[index] == 1) { // n-gram appears once
			if (counting == true)
				freqTable[1]++;
			rangeNumber = 1;
		}
		if (freq1.F[index] <= 1)
			return rangeNumber;

		if (freq1.F[index] > 1 & freq1.F[index] < max / 7) {
			if (counting == true)
				freqTable[2]++;
			rangeNumber = 2;
		}

		if (freq1.F[index] >= max / 7 & freq1.F[index] < 2 * max / 7) {
			if (counting == true)
				freqTable[3]++;
			rangeNumber = 3;
		}

		if (freq1.F[index] >= 2 * max / 7 & freq1.F[index] < 3 * max / 7) {
			if (counting == true)
				freqTable[4]++;
			rangeNumber = 4;
		}

		if (freq1.F[index] >= 3 * max / 7 & freq1.F[index] < 4 * max / 7) {
			if (counting == true)
				freqTable[5]++;
			rangeNumber = 5;
		}

		if (freq1.F[index] >= 4 * max / 7 & freq1.F[index] < 5 * max / 7) {
			if (counting == true)
				freqTable[6]++;
			rangeNumber = 6;
		}

		if (freq1.F[index] >= 5 * max / 7 & freq1.F[index] < 6 * max / 7) {
			if (counting == true)
				freqTable[7]++;
			rangeNumber = 7;
		}

		if (freq1.F[index] >= 6 * max / 7 & freq1.F[index] <= max) {
			if (counting == true)
				freqTable[8]++;
			rangeNumber = 8;
		}

		return rangeNumber;
	}

	/**
	 * Bins an exact count for the random case. A count of 3 goes to range 3, and anything from 8
	 * up goes to range 8. Random text averages 5 occurrences per n-gram, so most dots land in the
	 * middle ranges.
	 */
	private static int classification2(int index) { // Core of color classification

		int rangeNumber = -1;

		// Classify counts into 9 ranges (0 to 7 and 8 or more) and map each index to their rangeNumber

		for (int i = 0; i < 8; i++) {
			if (freq1.F[index] == i) {
				if (counting == true)
					freqTable[i]++;
				rangeNumber = i;
			}
		}

		if (freq1.F[index] >= 8)
		{
			if (counting == true)
				freqTable[8]++;
			rangeNumber = 8;
		}

		return rangeNumber;
	}

	/**
	 * Chooses the binning scheme: sevenths of max for file data, exact counts for random text.
	 */
	private static int classification(int index, boolean isProteomeTrue) {

		int output = 0;

		if (isProteomeTrue) {
			output = classification(index);
		} else {
			output = classification2(index);
		}
		return output;

	} // End of classification

	private static void report(int max) {
		System.out.println("Frequency table of  " + n + "-grams");
		for (int j = 0; j < 9; j++) {
			System.out.println(j + " " + freqTable[j] + " for range " + " " + titlesFreqTable[j] + " " + " " + NamesColors[j]);
		}

		// The nine counts always add up to the number of possible n-grams, since each index is
		// classified exactly once while counting is true.
		int sumNGrams = 0;
		for (int j = 0; j < 9; j++) {
			sumNGrams += freqTable[j];
		}
		System.out.println("Sum =  " + sumNGrams + " " + n + "-grams");

	}

	// Classification of all nGrams and Frequency Table in console

	private static void rangeTable() {

		try {
			// If reading fails, the stack trace is printed and the program ends.
			findFrequencies(); // Computes frequencies of all n-grams
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}

		// Must follow findFrequencies, because the range bounds in definitions and classification
		// all derive from this max.
		max = findMax(freq1);
		definitions();
		System.out.println("Frequency scale goes from 0 to " + max + "\nCode for intensity from less to"
				+ " more frequency: \n black (absence), white (freq = 1), gray, blue, cyan, yelow, orange, pink, red");

		// Classify counts into ranges and map each index to their rangeNumber

		nPoints = freq1.F.length;
		int range;
		for (int index = 0; index < nPoints & go; index++) {
			range = classification(index, isProteomeTrue); // Returns the range covered by this index. 0 to 8
			if (print1)
				System.out.println("index = " + index + " range = " + range + "Frequency " + freq1.F[index]);
		}

		// Freezes freqTable before report prints it and before any painting reuses classification.
		counting = false;
		report(max);

	} // End of rangeTable

	private static String path = nameOfFolder + nameOfFile;
	private static StringBuffer proteome = new StringBuffer("");

	/**
	 * Inner (non-static) class, so it needs an enclosing instance such as x. L is computed from
	 * lengthAlf and n when each object is created.
	 */
	private class intVector12
	{
		int L = (int) Math.pow(lengthAlf, n);
		int F[] = new int[L];

		intVector12() {
			for (int i = 0; i < L; i++) {
				F[i] = 0;
			}
		}

	} // End of intVector12

	/**
	 * Static fields initialize in textual order, so lengthAlf and n are already set when this
	 * vector is sized.
	 */
	private static nGramVisora11.intVector12 freq1 = x.new intVector12();

	private static StringBuffer randomProteome() {

		StringBuffer randText = new StringBuffer("");
		char c = ' ';

		// Produces 5 * N letters drawn uniformly from the alphabet, giving 800000 letters for N =
		// 160000 and about five occurrences per 4-gram on average.
		for (int i = 0; i < 5 * N; i++) {
			int k = r.nextInt(lengthAlf);
			c = Alphabet.charAt(k);
			randText = randText.append(c);
		}

		return randText;

	}

	private static void findFrequencies() throws IOException {

		if (isProteomeTrue) {
			proteome = readData(path);

		} else {
			proteome = randomProteome();

		}

		// With usefulPageHeight 500 and widthOfPixel 1 this is 500 rows, so 250000 dots per page.
		rowsPerPage = usefulPageHeight / widthOfPixel; // Rows per page
		pixelsPerPage = rowsPerPage * pixelsPerRow; // Square is size of area per page

		freq1 = nGramsFrequency(n, proteome);
		nPoints = freq1.F.length;
		// With 160000 n-grams, 160000 / 250000 = 0, so there is one page. With exactly 500000
		// n-grams the division gives 2, and the decrement below makes it 1, so pages 0 and 1.
		numberOfPages = nPoints / pixelsPerPage;

		if (numberOfPages * pixelsPerPage == nPoints) {
			numberOfPages--;
		}

		System.out.println("Number of pages = " + numberOfPages);

		System.out.println("length of proteome = " + proteome.length());

		if (print2) {
			System.out.println(proteome);

			System.out.println("Index, n-gram, and frequency");
			for (int i = 0; i < freq1.F.length; i++) {
				System.out.println(i + "\t" + indexInverse(n, i) + "\t" + freq1.F[i]);
			}
		}
	}

	// Reads a file and puts all parts together in one string of text 'proteome'
	private static StringBuffer readData(String path) throws IOException {

		StringBuffer text = new StringBuffer("");
		FileReader fr;
		try {
			fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			String s = "";
			// The file is read through this loop; header lines start with '>'
			while ((s = br.readLine()) != null) {
				// Skips empty lines and header lines starting with '>'. Sequence lines are joined
				// with no separator, so n-grams can span line breaks.
				if (!s.isEmpty() && s.charAt(0) != '>') {
					text = text.append(s);
				}
			}
			fr.close();
			return text;
		} catch (NoSuchElementException elementException) {
			System.err.println("File is corrupted.");
			input.close();
			System.exit(1);
		} catch (IllegalStateException stateException) {
			System.err.println("Reading aborted.");
			System.exit(1);
		}
		return text;
	}

	// Maps an nGram into a correspondinbg vector index
	private static int index(int n, String ngram) {
		char c1 = ' ';
		int p = 0; // Position of the letter in the alphabet
		int ind = 0; // Global index to be returned
		boolean correct = true;

		for (int i = 0; i < n && correct; i++) { // For each letter in a given nGram
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if (p >= 0) {
				// Reads the n-gram as a base-lengthAlf number with the first letter most
				// significant. For "ACDE", A=0, C=1, D=2, E=3 gives 0*8000 + 1*400 + 2*20 + 3 =
				// 443.
				ind = ind + (int) (p * Math.pow(lengthAlf, n - i - 1)); // Global index
			} else {
				// A letter outside the alphabet makes the whole n-gram return -1, and the loop
				// stops.
				ind = -1;
				correct = false;
				System.out.println("Alien : " + c1);
			}
		}

		if (print1) {
			System.out.println("ngram = " + ngram + " index = " + ind);
		}

		return ind;
	}

	/**
	 * indexInverse Derives n-gram reporting from an index
	 */
	private static String indexInverse(int n, int ind) {

		char c1 = ' ';
		int p = 0;
		String ngram = "";

		int k = 0;
		int indl = ind;
		// Undoes index one digit at a time. For 443 with n = 4: 8000 > 443 gives 'A'; 443 / 400 =
		// 1 gives 'C', leaving 43; 43 / 20 = 2 gives 'D', leaving 3; 3 gives 'E'.
		for (int i = n - 1; i > -1; i--) { // One letter per digit of the index in base lengthAlf
			k = (int) Math.pow(lengthAlf, i);

			if (k <= indl) {
				p = indl / k;
				if (p < Alphabet.length()) {
					c1 = Alphabet.charAt(p);
				}
				indl = indl - p * k;
			} else {
				c1 = Alphabet.charAt(0);
			}

			ngram = ngram + c1;
		}

		if (print1)
			System.out.println("ngram = " + ngram + " index = " + ind);
		return ngram;

	}

	// Calculates the frequency of n-grams occurring in a vector
	private static intVector12 nGramsFrequency(int n, StringBuffer text) {

		intVector12 F = x.new intVector12(); // Every component set to zero
		int nText = text.length(); // length of current text
		System.out.println("Length  of working text = " + nText);

		String ngram; // Iterated along the text
		int start = 0;
		int ind = 0;
		// Slides a window one letter at a time, so the windows overlap. "ACDEF" with n = 4 gives
		// ACDE and CDEF, and text shorter than n gives no windows.
		for (int c = 0; c < nText - n + 1; c++) {
			ngram = text.substring(start, start + n);

			ind = index(n, ngram); // Maps an nGram into a correspondinbg vector index

			// Windows containing a letter outside the alphabet are skipped, not counted.
			if (ind >= 0) {
				F.F[ind]++;
			}

			start++;	
		}

		findMax(freq1);
		return F;

	} // End of nGramsFrequency

	// Returns the maximum frequency count
	private static int findMax(nGramVisora11.intVector12 freq1) {
		// max is used to classify all n-grams according to frequency

		int max = 0;
		// An all-zero vector yields 0.
		for (int i = 0; i < freq1.F.length; i++) {
			if (freq1.F[i] > max) {
				max = freq1.F[i];
			}
		}

		return max;

	}

	private class MouseWork2 implements MouseListener {
		// Mouse listener
		public void mouseClicked(MouseEvent event) {
			int i = (int) Math.floor((event.getX()) / widthOfPixel);
			int j = (int) Math.floor(event.getY() / widthOfPixel);

			int index = page * pixelsPerPage + j * pixelsPerRow + i;
			// Ignore clicks outside the page's grid and the n-gram table
			if (i >= pixelsPerRow || j >= rowsPerPage || index < 0 || index >= freq1.F.length) {
				return;
			}
			int freq = freq1.F[index];
			// counting is false by now, so this lookup leaves freqTable unchanged.
			int range = classification(index, isProteomeTrue);
			String nameOfColor = NamesColors[range];
			String nGram = indexInverse(n, index);

			message = String.format("Clicked  at [%d, %d], Page = %d, index = %d, freq = %d, n-gram = %s, %s",
					i, j, page, index, freq, nGram, nameOfColor);
			label.setText(message);
		}

		public void mousePressed(MouseEvent event) {
		}

		public void mouseReleased(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseExited(MouseEvent event) {
		}
	}

	// Creates a panel with buttons "Pervious page" and "Next page".
	static class buttonPanel5 extends JPanel {

		private static final long serialVersionUID = 1L;
		static final JButton previousPage = new JButton("Previous page");
		static final JButton nextPage = new JButton("Next page");

		private buttonPanel5(nGramVisora11 v) {

			// Previous button function
			add(previousPage);
			previousPage.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					page = page - 1;
					// repaint only queues a paint. When it runs, drawPage calls
					// buttonsHousekeeping, which recomputes go from page and replaces the value
					// set below.
					v.repaint();
					// Disabling Previous at page 0, and Next at numberOfPages below, keeps page
					// within 0..numberOfPages.
					if (page <= 0) {
						previousPage.setEnabled(false);
						nextPage.setEnabled(true);
						go = false;
					} else {
						previousPage.setEnabled(true);
						nextPage.setEnabled(true);
						go = true;
					}
				}
			});

			// Next button function
			add(nextPage);
			nextPage.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					page = page + 1;
					v.repaint();

					if (page >= numberOfPages) {
						nextPage.setEnabled(false);
						previousPage.setEnabled(true);
						go = false;

					} else {
						nextPage.setEnabled(true);
						previousPage.setEnabled(true);
						go = true;
					}

				}
			});

		} // End buttonPanel5 constructor

	} // End buttonPanel5
}
