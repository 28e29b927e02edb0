/*
 * Counts how often each n-gram over a 20-letter alphabet occurs in a FASTA text file and draws the
 * counts as a grid of coloured dots in a Swing window. Each repaint reads the file, builds a
 * histogram indexed by the n-gram's base-20 value, and colours each dot by one of nine frequency
 * bands. It also prints a count per band. A click on a dot shows its index, count and n-gram in
 * the status label. The frame, the dot drawing, the counting and the click lookup all use the same
 * static histogram, freq1.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class nGramVisor4 extends JFrame implements MouseListener {

	private static final long serialVersionUID = 1L;

	// n-gram analysis

	// Parameters set by the user

	// Folder for files
	private static String nameOfFolder = "/home/user/genomes/GenomesComplete/GenomesSample/";
	private static String nameOfFile = "Arcobacter_L_uid158135.faa";

	// Alphabet
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY";
	/**
	 * With 20 letters and n = 3 the histogram has 20^3 = 8000 entries, so the grid is 160 full
	 * rows of 50 dots.
	 */
	private static int n = 3; // number of letters in an n-gram

	// size of a pixel on screen
	private static int widthOfPixel = 10;
	// number of squares per row
	int pixelsPerRow = 50;
	// size of frame in pixels
	private static int widthOfFrame = 700;
	private static int heightOfFrame = 700;
	// Frequency table, raw table and title of ranges (values of frequencies)
	private static int[] rawFreqTable = new int[100];
	/**
	 * rawFreqTable holds cumulative counts: slot k counts every entry that passed band k's test,
	 * including entries that also passed higher tests. freqTable holds the count for each band
	 * alone, and titlesFreqTable the printed range text. Only slots 0 to 8 are used.
	 */
	private static int[] freqTable = new int[100];
	private static String[] titlesFreqTable = new String[100];
	// flags for printing
	private static boolean print1 = false;
	private static boolean print2 = false;
	private JLabel barMessage;

	private static Scanner input;

	/**
	 * The window is a separate JFrame, not this one. The click listener goes on the drawing panel,
	 * so click coordinates are the panel's own, wherever it is scrolled.
	 */
	public nGramVisor4() {
		// Set up the window.
		JFrame frame = new JFrame("n-gram visor");
		frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
		frame.setSize(widthOfFrame, heightOfFrame);		

		barMessage = new JLabel("Right-click over a given pixel");
		frame.add(barMessage, BorderLayout.SOUTH);

		// Set up the drawing area.
		Painter painter = new Painter();
		painter.addMouseListener(this);
		JScrollPane js = new JScrollPane(painter);
		frame.getContentPane().add(js);
		frame.setVisible(true);
		System.out.println("n-gram analysis of " + nameOfFile);
		System.out.println("Length of alphabet = " + Alphabet.length());
		System.out.println("Number of letters per n-gram = " + n);
		System.out.println("Number of n-grams = " + N);
	}

	public static void main(String[] args) {
		
	}

	class Painter extends JPanel {

		private static final long serialVersionUID = 1L;

		public Painter() {
			setBackground(Color.white);
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(widthOfFrame, (N + pixelsPerRow - 1) / pixelsPerRow * widthOfPixel);
		}

		/**
		 * Reads and counts the whole file on every repaint, then draws the dots and prints the
		 * band table. findFrequencies must run before findMax and the loop, because both read the
		 * freq1 it replaces.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g;

			// frequencies
			try {
				findFrequencies();
			} catch (IOException e) { 
				e.printStackTrace();
				System.exit(1);
			}
			int max = findMax();
			System.out.println("Frequency scale goes from 0 to " + max);

			System.out
					.println("Code for intensity from less to more frequency: \n black (absence), "
							+ "white (freq = 1), gray, blue, cyan, yelow, orange, pink, red");
			// loop over the entries of frequency table
			int nPoints = freq1.F.length;
			boolean go = true;
			// The + 1 adds a spare row for any remainder. For 8000 entries that gives 161 rows,
			// but the go flag stops drawing after the last entry.
			int nRows = nPoints / pixelsPerRow + 1;
			int i, j;
			int counter = 0;
			for (int k = 0; k < 100; k++) {
				rawFreqTable[k] = 0;
			}
			int index = 0;
			// go turns false once counter reaches nPoints - 1, which ends both loops. Index 7999
			// is therefore the last dot drawn, and no out-of-range index is read.
			for (int jj = 0; jj < nRows & go; jj++) {
				for (int ii = 0; ii < pixelsPerRow & go; ii++) {
					i = ii;
					j = jj;
					index = j * pixelsPerRow + i;
					// The tests are not exclusive: each later test overrides the colour, so the
					// dot gets the colour of the highest threshold passed, and every band passed
					// is counted. The thresholds above the sevenths ask for a count above 1 too,
					// so a count of 1 stays white when max is below 7.
					if (freq1.F[index] == 0) {
						g2d.setColor(Color.BLACK);
						rawFreqTable[0] = rawFreqTable[0] + 1;
						titlesFreqTable[0] = "freq = 0";
					}
					if (freq1.F[index] == 1) {
						g2d.setColor(Color.WHITE);
						rawFreqTable[1] = rawFreqTable[1] + 1;
						titlesFreqTable[1] = "freq = 1";
					}
					if (freq1.F[index] > 1) {
						g2d.setColor(Color.GRAY);
						rawFreqTable[2] = rawFreqTable[2] + 1;
						titlesFreqTable[2] = " 1 < freq <= " + max / 7;
					}
					// Example with max = 70, so max/7 = 10: a count of 25 passes >1, >10 and >20
					// but not >30. It is drawn cyan and adds one to raw slots 2, 3 and 4.
					if (freq1.F[index] > 1 & freq1.F[index] > max / 7) {
						g2d.setColor(Color.BLUE);
						rawFreqTable[3] = rawFreqTable[3] + 1;
						titlesFreqTable[3] = "" + max / 7 + " < freq <= "
								+ 2 * max / 7;
					}
					if (freq1.F[index] > 1 & freq1.F[index] > 2 * max / 7) {
						g2d.setColor(Color.CYAN);
						rawFreqTable[4] = rawFreqTable[4] + 1;
						titlesFreqTable[4] = "" + 2 * max / 7 + " < freq <= "
								+ 3 * max / 7;
					}
					if (freq1.F[index] > 1 & freq1.F[index] > 3 * max / 7) {
						g2d.setColor(Color.YELLOW);
						rawFreqTable[5] = rawFreqTable[5] + 1;
						titlesFreqTable[5] = "" + 3 * max / 7
								+ "  < freq <= " + 4 * max / 7;
					}
					if (freq1.F[index] > 1 & freq1.F[index] > 4 * max / 7) {
						g2d.setColor(Color.ORANGE);
						rawFreqTable[6] = rawFreqTable[6] + 1;
						titlesFreqTable[6] = "" + 4 * max / 7
								+ "  < freq <= " + 5 * max / 7;
					}
					if (freq1.F[index] > 1 & freq1.F[index] > 5 * max / 7) {
						g2d.setColor(Color.PINK);
						rawFreqTable[7] = rawFreqTable[7] + 1;
						titlesFreqTable[7] = "" + 5 * max / 7 + " < freq <= "
								+ 6 * max / 7;
					}
					if (freq1.F[index] > 1 & freq1.F[index] > 6 * max / 7) {
						g2d.setColor(Color.RED);
						rawFreqTable[8] = rawFreqTable[8] + 1;
						titlesFreqTable[8] = "" + 6 * max / 7
								+ "  < freq <= " + max;
					}
					g2d.fillOval(i * widthOfPixel, j * widthOfPixel,
							widthOfPixel, widthOfPixel);
					if (counter >= nPoints - 1) {
						go = false;
					}
					counter = counter + 1;
				} // end of loop over index in row
			} // end of looper over rows
			//
			// Table frequencies for this n-gram
			//
			freqTable[0] = rawFreqTable[0];
			// Slots 0 and 1 are exact matches and slot 8 is the top band, so they need no
			// subtraction.
			freqTable[1] = rawFreqTable[1];
			// Taking the next slot away leaves each middle band on its own. In the example, the
			// count of 25 cancels out of slots 2 and 3 and stays only in slot 4.
			for (int inc = 2; inc < 8; inc++) {
				freqTable[inc] = rawFreqTable[inc] - rawFreqTable[inc + 1];
			}
			freqTable[8] = rawFreqTable[8];
			System.out.println("Frequency table of  " + n + "-grams");
			for (int inc = 0; inc < 9; inc++) {
				System.out.println(inc + " " + freqTable[inc]
						+ " for range  " + titlesFreqTable[inc]);
			}
			int sumNGrams = 0;
			for (int inc = 0; inc < 9; inc++) {
				sumNGrams = sumNGrams + freqTable[inc];
			}
			System.out.println("Sum =  " + sumNGrams + " " + n + "-grams");
		}
	}

	private static String path = nameOfFolder + nameOfFile;
	private static StringBuffer proteome = new StringBuffer("");
	private static int lengthAlf = Alphabet.length();
	/**
	 * Evaluated after lengthAlf, because static fields initialise in the order they appear.
	 */
	private static int N = (int) Math.pow(lengthAlf, n); // length of Histogram

	/**
	 * Created during class initialisation, after N, so the window opens as soon as the class loads
	 * and its constructor prints the number of n-grams. It also serves as the outer instance that
	 * the inner intVector10 objects need.
	 */
	private static nGramVisor4 x = new nGramVisor4();

	/**
	 * Replaces freq1 with a fresh histogram of the file at path. When print2 is set it also prints
	 * every index, its n-gram and its count.
	 */
	public static void findFrequencies() throws IOException {
		readData(path);
		proteome = readData(path);
		System.out.println("length of proteome = " + proteome.length());
		freq1 = nGramsFrequency(n, proteome);
		if (print2) {
			System.out.println(proteome);
			System.out.println("Index, n-gram, and frequency");
			for (int i = 0; i < freq1.F.length; i++) {
				System.out.println(i + "\t" + indexInverse(n, i) + "\t"
						+ freq1.F[i]);
			}
		}
		findMax();
	}

	/**
	 * Joins every line except empty ones and those starting with '>' into one string with no
	 * separators. N-grams can therefore span line breaks and record boundaries.
	 */
	public static StringBuffer readData(String path) throws IOException {
		StringBuffer text = new StringBuffer("");
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			String s = "";
			while ((s = br.readLine()) != null) {
				// skip empty lines and FASTA header lines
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
	} // end reading data
	
	/**
	 * Reads the n-gram as a base-lengthAlf number, most significant letter first. For example
	 * "ACD" gives 0*400 + 1*20 + 2 = 22. Any letter missing from Alphabet ends the loop and
	 * returns -1.
	 */
	private static int index(int n, String ngram) {
		char c1 = ' ';
		int p = 0;
		int ind = 0;
		boolean correct = true;
		for (int i = 0; i < n & correct; i++) {
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if (p >= 0) {
				ind = ind + (int) (p * Math.pow(lengthAlf, n - i - 1));
			} else {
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
	 * Reverses index by taking one digit per power of lengthAlf, from the highest down. For 22:
	 * 400 > 22 gives 'A', then 22/20 = 1 gives 'C' with 2 left over, then 2/1 = 2 gives 'D', so
	 * the result is "ACD".
	 */
	private static String indexInverse(int n, int ind) {
		char c1 = ' ';
		int p = 0;
		String ngram = "";
		int k = 0;
		int indl = ind;
		// most significant letter first
		for (int i = n - 1; i > -1; i--) {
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
		if (print1) {
			System.out.println("ngram = " + ngram + " index = " + ind);
		}
		return ngram;
	}

	/**
	 * Slides a window of width n one character at a time, giving nText - n + 1 windows. A text
	 * shorter than n gives an all-zero histogram.
	 */
	private static intVector10 nGramsFrequency(int n, StringBuffer Text) {
		intVector10 F = x.new intVector10();
		//frequencies of ngrams
		int nText = Text.length();
		System.out.println("Length  of text = " + nText);
		int start = 0;
		int ind = 0;
		for (int c = 0; c < nText - n + 1; c++) {
			// Extract nGram
			String ngram = Text.substring(start, start + n);
			ind = index(n, ngram);
			// Windows that contain a letter outside the alphabet are dropped and not counted.
			if (ind >= 0) {
				F.F[ind] = F.F[ind] + 1;
			}
			start = start + 1;
		}
		return F;
	}

	/**
	 * A zero-filled histogram of lengthAlf^n counts. Its size is fixed when it is built from the
	 * static fields at that moment.
	 */
	private class intVector10 {
		int L = (int) Math.pow(lengthAlf, n);
		int[] F = new int[L];

		intVector10() {
			for (int i = 0; i < L; i++) {
				F[i] = 0;
			}
		}
	}

	/**
	 * Returns 0 for an all-zero histogram. Every band threshold then becomes 0.
	 */
	private static int findMax() {
		int max = 0;
		for (int i = 0; i < freq1.F.length; i++) {
			if (freq1.F[i] > max) {
				max = freq1.F[i];
			}
		}
		return max;
	}

	/**
	 * Initialised after lengthAlf, so its size is 8000 and not 1. Painting and clicking both rely
	 * on it having the same length as the drawn grid.
	 */
	private static intVector10 freq1 = x.new intVector10();

	@Override
	public void mouseClicked(MouseEvent event) {
		// Integer division already rounds down. For example, a click at (125, 37) with 10-pixel
		// dots gives column 12, row 3 and index 3*50 + 12 = 162.
		int i = (int) Math.floor(event.getX() / widthOfPixel);
		int j = (int) Math.floor(event.getY() / widthOfPixel);
		// Clicks to the right of column 49, or past the last entry, would map to a wrong or
		// invalid index, so they are ignored.
		int index = j * pixelsPerRow + i;
		// ignore clicks outside the grid of pixels
		if (i >= pixelsPerRow || index >= freq1.F.length) {
			return;
		}
		int freq = freq1.F[index];
		String nGram = indexInverse(n, index);
		barMessage.setText(String.format(
				"Clicked  at [%d, %d], index = %d, freq = %d, n-gram = %s", i,
				j, index, freq, nGram));
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
	}
}
