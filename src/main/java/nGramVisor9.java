/*
 * Reads a protein file, counts every overlapping n-gram over a 20-letter alphabet into a vector
 * indexed in base 20, and shows the counts as pages of colored dots, one dot per n-gram.
 * rangeTable runs once from starter after the frame is shown. It fills the counts, finds the
 * maximum, and classifies every index with counting on to build the color-range histogram. After
 * that, counting is off, so painting and clicks don't add to it. page, go and the button states
 * are static and shared with the two page listeners, and paintComponent redraws the current page
 * from them. Clicking a dot shows its index, count, n-gram and color in the label.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class nGramVisor9 extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * n sets N, lengthAlf^n and the size of every intVector11; with 20 letters, n = 3 gives 8000
	 * n-grams.
	 */
	private static int n = 3;
	// The number of letters in the n-gram
	private static int widthOfPixel = 10; // Width of pixels in pixels
	private static int pixelsPerRow = 50; // Number of pixels in a row
	/**
	 * Set in findFrequencies: with usefulPageHeight 450 and widthOfPixel 10, rowsPerPage is 45 and
	 * pixelsPerPage is 45*50 = 2250.
	 */
	private static int pixelsPerPage; // Number of pixels per page
	private static int rowsPerPage; // Number of rows per page
	/**
	 * Zero-based page being drawn; only the page listeners change it, and drawPage and mouse
	 * clicks read it.
	 */
	static int page;
	/**
	 * Running index of the dot being drawn, starting at the page's first index; drawPage compares
	 * it with nPoints - 1 to stop.
	 */
	private static int shownPixels;
	private static int nPoints;
	private static int widthOfFrame = 1200; // Width of the window in pixels
	private static int heightOfFrame = 800; // Height of the window in pixels
	private static int usefulPageHeight = 450;
	// Useful height in pixels taking into account spaces for the labels and buttons
	private static String nameOfFolder = "/home/user/user/AAuser/Ciencia/GenomesComplete/GenomesSample/";
	private static String nameOfFile =
	 "Arcobacter_L_uid158135.faa";
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY";
	/**
	 * Histogram of how many n-grams fall in each of the nine color ranges; only slots 0 to 8 are
	 * used, and only while counting is true.
	 */
	private static int[] freqTable = new int[100];
	/**
	 * Largest n-gram count, set by rangeTable; all range bounds are integer multiples of max/7.
	 */
	private static int max = 0;
	private static String[] titlesFreqTable = new String[100];
	private static boolean print1 = false;
	private static boolean print2 = false;
	/**
	 * Entry i of OurColors and of NamesColors is the color of range i from classification, so the
	 * two arrays must stay in the same order.
	 */
	private static Color[] OurColors
	= {Color.BLACK, Color.WHITE, Color.GRAY, Color.BLUE,
			Color.CYAN, Color.YELLOW, Color.ORANGE, Color.PINK, Color.RED};
	private static String[] NamesColors
	= {"BLACK", "WHITE", "GRAY", "BLUE",
			"CYAN", "YELLOW", "ORANGE", "PINK", "RED"};
	private static int lengthAlf = Alphabet.length();
	private static int N = (int) Math.pow(lengthAlf, n);
	/**
	 * True only during the single classification pass in rangeTable; cleared afterwards so that
	 * later calls from drawPage and mouseClicked don't inflate freqTable.
	 */
	private static boolean counting = true;
	/**
	 * Index of the last page, not a count: 8000 n-grams at 2250 per page gives 3, so pages 0 to 3;
	 * go, below it, is shared with the page listeners.
	 */
	static int numberOfPages = 0;
	// The number of pages for showing the complete genome
	static boolean go = true;
	private static String message =
	 "";
	private JLabel label = new JLabel("Click over a pixel");
	/**
	 * Enclosing instance used to build intVector11 objects from static code; it is separate from
	 * the panel that main builds and shows.
	 */
	private static nGramVisor9 x = new nGramVisor9();
	JFrame f = new JFrame("n-gram visor");
	private static Scanner input;

	public nGramVisor9() {
		setPreferredSize(new Dimension(widthOfFrame, heightOfFrame));
		setBackground(Color.white);
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	private void starter() {
		System.out.println("n-gram analysis of " +nameOfFile);
		System.out.
		println("Length of alphabet = " +Alphabet.length());
		System.out.println
		("Number of letters per n-gram = " +n);
		System.out.println
		("Number of n-grams = " +N);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The content pane uses BorderLayout: the dot panel goes at the top, the buttons at the
		// bottom, and the label takes the center.
		f.add(this, "First");
		f.add(new buttonPanel3(this), "South");
		f.add(label);
		f.pack();
		f.setLocationRelativeTo(null);
		f.setVisible(true);
		// The listener is on the drawing panel, so click coordinates are panel coordinates.
		MouseWork2 l = new MouseWork2();
		addMouseListener(l);
		// Page sizes and counts are set only here, after the frame is visible; until then
		// rowsPerPage is 0 and drawPage draws nothing.
		rangeTable();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new nGramVisor9().starter();
			}
		});
	}

	public static void drawPage(Graphics g2d, int page) {
		shownPixels = page*pixelsPerPage;
		if (page <= 0) {
			buttonPanel3.previousPage.setEnabled(false);
			buttonPanel3.nextPage.setEnabled(true);
		}
		if (page >= numberOfPages) {
			buttonPanel3.previousPage.setEnabled(true);
			buttonPanel3.nextPage.setEnabled(false);
		}
		// go is true only for a page in 0..numberOfPages; both loops end as soon as it turns
		// false.
		if (page >= 0 & page <= numberOfPages) go = true;
		else go = false;
		if (numberOfPages == 0) {
			buttonPanel3.previousPage.setEnabled(false);
			buttonPanel3.nextPage.setEnabled(false);
		}
		for (int j = 0; j < rowsPerPage & go; j++) {
			for (int i = 0; i < pixelsPerRow & go; i++) {
				// Dots are laid out row by row: page 1, row 2, column 3 gives index 2250 + 100 + 3
				// = 2353.
				int index = page*pixelsPerPage + j*pixelsPerRow + i;
				int range = classification(index);
				if (print1) System.out.println("index = " + index + " range = " + range +
				 "Frequency " + freq1.F[index]);
				g2d.setColor(OurColors[range]);
				g2d.fillOval(i*widthOfPixel, j*widthOfPixel, widthOfPixel, widthOfPixel);
				// On the last page, drawing stops after the dot for index nPoints - 1, which
				// leaves the rest of the grid blank.
				if (shownPixels >= nPoints - 1) go = false;
				shownPixels++;
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		drawPage(g2d, page);
	}

	/**
	 * Builds the nine legend strings for report; it must run after max is set, since every bound
	 * is computed from it.
	 */
	public static void definitions() {
		titlesFreqTable[0] = "freq = 0";
		titlesFreqTable[1] = "freq = 1";
		titlesFreqTable[2] = " 1 < freq < " + max/7;
		titlesFreqTable[3] = max/7 + " <= freq < " + 2*max/7;
		titlesFreqTable[4] = 2*max/7 + " <= freq < " + 3*max/7;
		titlesFreqTable[5] = 3*max/7 + "  <= freq < " + 4*max/7;
		titlesFreqTable[6] = 4*max/7 + "  <= freq < " + 5*max/7;
		titlesFreqTable[7] = 5*max/7 + " <= freq < " + 6*max/7;
		titlesFreqTable[8] = 6*max/7 + "  <= freq <= " + max;
	}

	/**
	 * Maps an index's count to color range 0-8. Ranges 2-8 split 0..max into sevenths using
	 * integer division: with max 700 the bounds are 100, 200, ..., 600, so a count of 250 falls in
	 * range 4. Counts 0 and 1 return at once with ranges 0 and 1, which a small max (max/7 zero)
	 * would let the later ranges overlap; the later ranges do not overlap each other.
	 */
	public static int classification(int index) {
		int rangeNumber = -1;
		if (freq1.F[index] == 0) {
			if (counting) freqTable[0]++;
			rangeNumber = 0;
		}
		if (freq1.F[index] == 1) {
			if (counting) freqTable[1]++;
			rangeNumber = 1;
		}
		if (freq1.F[index] <= 1) return rangeNumber;
		if (freq1.F[index] > 1 & freq1.F[index] < max/7) {
			if (counting) freqTable[2]++;
			rangeNumber = 2;
		}
		if (freq1.F[index] >= max/7 & freq1.F[index] < 2*max/7) {
			if (counting) freqTable[3]++;
			rangeNumber = 3;
		}
		if (freq1.F[index] >= 2*max/7 & freq1.F[index] < 3*max/7) {
			if (counting) freqTable[4]++;
			rangeNumber = 4;
		}
		if (freq1.F[index] >= 3*max/7 & freq1.F[index] < 4*max/7) {
			if (counting) freqTable[5]++;
			rangeNumber = 5;
		}
		if (freq1.F[index] >= 4*max/7 & freq1.F[index] < 5*max/7) {
			if (counting) freqTable[6]++;
			rangeNumber = 6;
		}
		if (freq1.F[index] >= 5*max/7 & freq1.F[index] < 6*max/7) {
			if (counting) freqTable[7]++;
			rangeNumber = 7;
		}
		if (freq1.F[index] >= 6*max/7 & freq1.F[index] <= max) {
			if (counting) freqTable[8]++;
			rangeNumber = 8;
		}
		return rangeNumber;
	}

	/**
	 * Prints each range's count, bounds and color name, then the total over all nine ranges.
	 */
	public static void report(int max) {
		System.out.println("Frequency table of  " + n + "-grams");
		for (int j = 0; j < 9; j++) {
			System.out.println(j + " " + freqTable[j] +
					" for range  " + titlesFreqTable[j] + "  " + NamesColors[j]);
		}
		int sumNGrams = 0;
		for (int j = 0; j < 9; j++) {
			sumNGrams = sumNGrams + freqTable[j];
		}
		System.out.println("Sum =  " + sumNGrams + " " + n + "-grams");
	}

	/**
	 * Order matters: findFrequencies replaces freq1 before findMax reads it, and definitions needs
	 * max. An IOException is printed and ends the program.
	 */
	public static void rangeTable() {
		try {
			findFrequencies();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		max = findMax(freq1);
		definitions();
		System.out.println("Frequency scale goes from 0 to " + max + "\n" +
				"Code for intensity from less to" +
				" more frequency: \n black (absence), " +
				"white (freq = 1), gray, blue, cyan, yelow," +
				" orange, pink, red");
		nPoints = freq1.F.length;
		// A single pass over every index with counting on fills freqTable; it relies on go still
		// being true at startup.
		for (int index = 0; index < nPoints & go; index++) {
			int range = classification(index);
			if (print1) System.out.println("index = " + index +
					" range = " + range +
					"Frequency " + freq1.F[index]);
		}
		counting = false;
		report(max);
	}

	private static String path = nameOfFolder + nameOfFile;
	private static StringBuffer proteome = new StringBuffer("");

	/**
	 * Count vector with one slot per possible n-gram, lengthAlf^n long; as an inner class it needs
	 * an enclosing instance, so static code creates it through x.
	 */
	private class intVector11 {
		int L = (int) Math.pow(lengthAlf, n);
		// the number of n-grams calculated from n
		int[] F = new int[L];
		//  frequencies

		intVector11() {
			for (int i = 0; i < L; i++) {
				F[i] = 0;
			}// frequencies of n-grams initialised
		}//the constructor builds a vector with the frequencies of the n-grams.
	}

	/**
	 * Holds zeros until findFrequencies swaps in the real counts; its length sizes nPoints and the
	 * page count.
	 */
	private static intVector11 freq1 = x.new intVector11();

	/**
	 * Page geometry comes from the vector length, which depends only on n and the alphabet, so it
	 * is set before any counting.
	 */
	public static void findFrequencies() throws IOException {
		proteome = readData(path);
		rowsPerPage = usefulPageHeight/widthOfPixel;
		pixelsPerPage = rowsPerPage*pixelsPerRow;
		nPoints = freq1.F.length;
		numberOfPages = nPoints/pixelsPerPage;
		// When the n-grams fill the last page exactly, the division is one too high, so it is
		// reduced to keep numberOfPages the last zero-based page.
		if (numberOfPages*pixelsPerPage == nPoints) numberOfPages--;
		System.out.println("Number of pages = " + numberOfPages);
		System.out.println("length of proteome = " + proteome.length());
		freq1 = nGramsFrequency(n, proteome);
		if (print2) {
			System.out.println(proteome);
			System.out.println("Index, n-gram, and frequency");
			for (int i = 0; i < freq1.F.length; i++)
				System.out.println(i + "\t" + indexInverse(n, i) + "\t" + freq1.F[i]);
		}
	}

	/**
	 * Joins all non-empty lines that don't start with '>' into one string with no separators, so
	 * an n-gram can span two lines of the file.
	 */
	public static StringBuffer readData(String path) throws IOException {
		StringBuffer text = new StringBuffer("");
		try {
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			String s = "";
			while ((s = br.readLine()) != null) {
				// header lines start with '>'
				if (s.length() > 0 && s.charAt(0) != '>') {
					text = text.append(s);
				}
			}
			fr.close();
		}
		catch (NoSuchElementException elementException) {
			System.err.println("File is corrupted.");
			input.close();
			System.exit(1);
		}
		catch (IllegalStateException stateException) {
			System.err.println("Reading aborted.");
			System.exit(1);
		}
		return text;
	}

	// Index of the n-gram read as a number in base lengthAlf; -1 for a letter outside the alphabet
	private static int index(int n, String ngram) {
		char c1 = ' ';
		int p = 0;
		int ind = 0;
		boolean correct = true;
		for (int i = 0; i < n & correct; i++) {
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if (p >= 0) {
				// Digits run from the most significant: "ACD" gives 0*400 + 1*20 + 2 = 22 with 20
				// letters.
				ind = (int) (ind + p*Math.pow(lengthAlf, n - i - 1));
			} else {
				// A letter outside Alphabet, such as X, makes the whole n-gram -1, which
				// nGramsFrequency skips.
				ind = -1;
				correct = false;
				System.out.println("Alien : " + c1);
			}
		}
		if (print1) System.out.println("ngram = " + ngram +
				" index = " + ind);
		return ind;
	}

	// n-gram whose index is ind
	private static String indexInverse(int n, int ind) {
		char c1 = ' ';
		int p = 0;
		String ngram = "";
		int k = 0;
		int indl = ind;
		// Rebuilds the letters from the most significant digit: 22 gives A (400 > 22), then C
		// (22/20 = 1, remainder 2), then D.
		for (int i = n - 1; i > -1; i--) {
			k = (int) Math.pow(lengthAlf, i);
			// A power larger than the remainder means digit 0, which is the first letter of the
			// alphabet.
			if (k <= indl) {
				p = indl/k;
				if (p <  Alphabet.length()) {
					c1 = Alphabet.charAt(p);
				}
				indl = indl - p*k;
			} else {
				c1 = Alphabet.charAt(0);
			}
			ngram = ngram + c1;
		}
		if (print1) System.out.println("ngram = " + ngram
				+ " index = " + ind);
		return ngram;
	}

	private static intVector11 nGramsFrequency(int n, StringBuffer Text) {
		intVector11 F = x.new intVector11();
		int nText = Text.length();
		System.out.println("Length  of working text = " + nText);
		int start = 0;
		int ind = 0;
		// Slides a window of n letters one position at a time, so a text of length L yields L - n
		// + 1 overlapping n-grams; for L < n the loop never runs and all counts stay 0.
		for (int c = 0; c < nText - n + 1; c++) {
			String ngram = Text.substring(start, start + n);
			ind = index(n, ngram);
			if (ind >= 0) F.F[ind] = F.F[ind] + 1;
			start++;
		}
		findMax(freq1);
		return F;
	}

	/**
	 * Returns 0 for an empty vector or an all-zero one.
	 */
	private static int findMax(intVector11 freq1) {
		int max = 0;
		for (int i = 0; i < freq1.F.length; i++) {
			if (freq1.F[i] > max) max = freq1.F[i];
		}
		return max;
	}

	public class MouseWork2 implements MouseListener {
		public void mouseClicked(MouseEvent event) {
			// Integer division already truncates, so the column is x/10 and the row is y/10.
			int i = (int) Math.
					floor(event.getX()/widthOfPixel);
			int j = (int) Math.
					floor(event.getY()/widthOfPixel);
			int index = page*pixelsPerPage + j*pixelsPerRow + i;
			// ignore clicks outside the page's grid of dots
			if (i >= pixelsPerRow || j >= rowsPerPage || index >= freq1.F.length) return;
			int freq = freq1.F[index];
			// counting is false by now, so a click doesn't change freqTable.
			int range = classification(index);
			String nameOfColor = NamesColors[range];
			String nGram = indexInverse(n, index);
			message = String.format(
					"Clicked  at [%d, %d], Page = %d, " +
							"index = %d, freq = %d, n-gram = %s, %s", i, j, page, index, freq, nGram, nameOfColor);
			label.setText(message);
		}

		public void mousePressed(MouseEvent event) {
		}

		public void mouseReleased(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseMoved(MouseEvent event) {
		}

		public void mouseDragged(MouseEvent event) {
		}

		public void mouseExited(MouseEvent event) {
		} 


	} // end class MouseWork2

	static class buttonPanel3 extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Static so that drawPage and both listeners can enable and disable the buttons without a
		 * reference to the panel.
		 */
		final static JButton previousPage = new JButton("Previous page");
		final static JButton nextPage = new JButton("Next page");

		// constructor adds JButtons to JPanel
		public buttonPanel3(nGramVisor9 v) {
			add(previousPage);
			previousPage.
			addActionListener(new PreviousPageListener(this,v));
			add(nextPage);
			nextPage.
			addActionListener(new NextPageListener(this,v));
		}
	} // end class buttonPanel3;
}
