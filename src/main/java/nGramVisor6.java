/*
 * Reads a protein sequence file, counts how often each n-gram of amino-acid letters occurs, and
 * draws one colored circle per n-gram, with the color showing its frequency range. A sliding
 * window over the sequence text turns each n-gram into an index, read as a number in base 20, and
 * adds one to that slot of the shared vector freq1. rangeTable then finds the largest count,
 * builds the nine range labels from it and classifies every slot. Painter draws one page of the
 * grid and mouseClicked maps a clicked position back to its n-gram. The methods share state
 * through static fields (freq1, max, counting, go, counter), so their order of calls matters.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Viewer of the n-gram frequencies of a proteome, drawn as colored pixels whose
 * color depends on the frequency range of each n-gram.
 */
public class nGramVisor6 extends JFrame implements MouseListener {

	private static final long serialVersionUID = 1L;

	/**
	 * With the 20-letter alphabet, n = 3 gives N = 20^3 = 8000 slots in the frequency vector.
	 */
	private static int n = 3;

	/*
	 * The geometric configuration for drawing a pixel for each n-gram
	 */
	private static int widthOfPixel = 10;
	/**
	 * Each row holds 50 circles of widthOfPixel = 10 pixels, so a row is 500 pixels wide;
	 * mouseClicked uses the same value to turn a column and row back into an index.
	 */
	private static int pixelsPerRow = 50;
	/**
	 * Set in paintComponent as rowsPerPage * pixelsPerRow; with a height of 800 and a width of 10
	 * that is 80 rows * 50 = 4000 n-grams per page.
	 */
	private static int pixelsPerPage;
	private static int rowsPerPage;
	/**
	 * Changed only by the two buttons, within 0 .. numberOfpages - 1; paintComponent hands it to
	 * drawPage, whose parameter has the same name.
	 */
	private static int pageCounter;

	/**
	 * Running position in drawPage, starting at pageCounter * pixelsPerPage; when it reaches
	 * nPoints - 1, go is cleared.
	 */
	private static int counter;
	/**
	 * Equals the length of the frequency vector, that is N.
	 */
	private static int nPoints;
	/*
	 * The frame's geometric configuration:
	 */
	private static int widthOfFrame = 1200;
	private static int heightOfFrame = 1000;
	
	/**
	 * Vertical pixels used by the grid; 800 / 10 gives 80 rows per page.
	 */
	private static int usefulPageHeight=800;
/*
 * The folder and file to be analyzed:
 */
	private static String nameOfFolder = "/home/user/genomes/GenomesSample/";

	private static String nameOfFile = "Arcobacter_L_uid158135.faa";

	/*
	 * The alphabet is the set of the 20 standard amino acids.
	 */
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY";


	/**
	 * Count of n-grams in each range, filled by classification while counting is true; report
	 * reads only entries 0 to 8.
	 */
	private static int[] freqTable = new int[100]; // 9 levels of color are used
	/**
	 * Highest count of any n-gram, set by rangeTable; every range bound is a multiple of max / 7
	 * in integer arithmetic.
	 */
	private static int max = 0;

	/*
	 * Title of the frequency range for each level of intensity, to be used in the report.
	 */
	private static String[] titlesFreqTable = new String[100];
	/*
	 * If we want to print details of the n-grams, intensities, and coordinates of
	 * the cursor.
	 */
	private static boolean print1 = false;
	/**
	 * When true, findFrequencies prints the whole sequence text and every index with its n-gram
	 * and count.
	 */
	private static boolean print2 = false;
	/**
	 * Status label at the bottom of the frame, rewritten by mouseClicked.
	 */
	private JLabel barMessage;
	/**
	 * Colors of the 9 frequency ranges, from absence (black) to the highest
	 * frequencies (red), and their names.
	 */

	private static Color[] OurColors = { Color.BLACK, Color.WHITE, Color.GRAY, Color.BLUE, Color.CYAN,
			Color.YELLOW, Color.ORANGE, Color.PINK, Color.RED };
	/**
	 * Entries must line up with OurColors and with the range numbers 0 to 8 that classification
	 * returns.
	 */
	private static String[] NamesColors = { "BLACK", "WHITE", "GRAY", "BLUE", "CYAN",
			"YELLOW", "ORANGE", "PINK", "RED" };

	/**
	 * 20, the base used by index and indexInverse.
	 */
	private static int lengthAlf = Alphabet.length();

	/*
	 * Number of possible n-grams N = lengthAlf ^ n.
	 */
		private static int N = (int) Math.pow(lengthAlf, n);

	/*
	 * If counting is true we count the number of n-grams with freq = 0, 1, etc.
	 * at function classification.
	 */
	private static boolean counting = true;
	/**
	 * Set in paintComponent as nPoints / pixelsPerPage; 8000 / 4000 = 2.
	 */
	private static int numberOfpages = 0;
	/**
	 * While true, the loops in rangeTable and drawPage keep going; drawPage sets it at the start
	 * of each page and clears it once the last index of the vector has been drawn.
	 */
	private static boolean go = true;
	private static JButton nextPage = new JButton("Next page");
	private static JButton previousPage = new JButton("Previous page");
	/**
	 * Built during static initialization; its constructor opens the window, and it is the
	 * enclosing instance that the inner class intVector10 needs.
	 */
	private static nGramVisor6 x = new nGramVisor6();
	private static Scanner input;

	/**
	 * Creates a separate JFrame holding the status label at the bottom and a panel that stacks the
	 * two buttons above a scroll pane around a Painter.
	 */
	public nGramVisor6() {

		/*
		 * Definitions of the frame
		 */
		JFrame frame = new JFrame("n-gram visor");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		frame.setSize(widthOfFrame, heightOfFrame);

		/*
		 * Definitions, components, addition of frames and combination of frames
		 */
		barMessage = new JLabel("Right-click over a given pixel");
				frame.add(barMessage, BorderLayout.SOUTH);

		Painter painter = new Painter();
		// Clicks on the drawing panel reach mouseClicked of this object in the panel's coordinates.
		painter.addMouseListener(this);
		JScrollPane js = new JScrollPane(painter);

		JPanel rightPanel = new JPanel();
		// PAGE_AXIS stacks the previous button, the next button and the scroll pane from top to
		// bottom, in the order they are added.
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.PAGE_AXIS));
		
		nextPage.setVisible(true);
		previousPage.setVisible(true);
	
		rightPanel.add(previousPage);
		rightPanel.add(nextPage);
		
		rightPanel.add(js);
		
		frame.getContentPane().add(rightPanel);
		frame.setVisible(true);

		System.out.println("n-gram analysis of " + nameOfFile);

		System.out.println("Length of alphabet = " + Alphabet.length());
		System.out.println("Number of letters per n-gram = " + n);
		System.out.println("Number of n-grams = " + N);

		/*
		 * Actions for buttons
		 */
		previousPage.addActionListener(new ActionListener() {
			// The value of pageCounter decrements each time the button is clicked, down to page 0
			@Override
			public void actionPerformed(ActionEvent e) {
				if (pageCounter > 0)
					pageCounter = pageCounter - 1;
				System.out.println("PPPP");
				painter.repaint();
			}
		});
		nextPage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Stops at the last page, numberOfpages - 1.
				if (pageCounter < numberOfpages - 1)
					pageCounter = pageCounter + 1;
				System.out.println("NNNN");
				painter.repaint();
			}
		});
	}// End of constructor for painting

	/**
	 * Must run after max is set. With max = 700, integer division gives 100, 200, …, 600, so range
	 * 2 reads "1 < freq < 100" and range 8 reads "600 <= freq <= 700".
	 */
	public static void definitions() {
		titlesFreqTable[0] = "freq = 0";
		titlesFreqTable[1] = "freq = 1";
		titlesFreqTable[2] = " 1 < freq < " + max / 7;
		titlesFreqTable[3] = max / 7 + " <= freq < " + 2 * max / 7;
		titlesFreqTable[4] = 2 * max / 7 + " <= freq < " + 3 * max / 7;
		// max is integer, ok
		titlesFreqTable[5] = 3 * max / 7 + "  <= freq < " + 4 * max / 7;
		titlesFreqTable[6] = 4 * max / 7 + "  <= freq < " + 5 * max / 7;

		titlesFreqTable[7] = 5 * max / 7 + " <= freq < " + 6 * max / 7;
		// the last range includes max itself
		titlesFreqTable[8] = 6 * max / 7 + "  <= freq <= " + max;
	}

	/*
	 * Returns the frequency range (0..8) of the n-gram at the given index and,
	 * while counting, adds it to the frequency table.
	 */
	public static int classification(int index) {
		// Counts 0 and 1 return at once with their own ranges; of the other tests, which do not
		// overlap, the one that matches sets the result; if none match, -1 is returned.
		int rangeNumber = -1;

		// absence
		if (freq1.F[index] == 0) {
			if (counting)
				freqTable[0]++;
			rangeNumber = 0;
		}

		if (freq1.F[index] == 1) {
			if (counting)
				freqTable[1]++;
			rangeNumber = 1;
		}
		if (freq1.F[index] <= 1)
			return rangeNumber;

		// The single & evaluates both sides but gives the same result as &&. With max = 700, a
		// count of 50 satisfies 1 < 50 < 100 and lands in range 2.
		if ((freq1.F[index] > 1) & (freq1.F[index] < max / 7)) {
			if (counting)
				freqTable[2]++;
			rangeNumber = 2;
		}
		if ((freq1.F[index] >= max / 7) & (freq1.F[index] < 2 * max / 7)) {
			if (counting)
				freqTable[3]++;
			rangeNumber = 3;
		}
		if ((freq1.F[index] >= 2 * max / 7) & (freq1.F[index] < 3 * max / 7)) {
			if (counting)
				freqTable[4]++;
			rangeNumber = 4;
		}
		if ((freq1.F[index] >= 3 * max / 7) & (freq1.F[index] < 4 * max / 7)) {
			if (counting)
				freqTable[5]++;
			rangeNumber = 5;
		}
		if ((freq1.F[index] >= 4 * max / 7) & (freq1.F[index] < 5 * max / 7)) {
			if (counting)
				freqTable[6]++;
			rangeNumber = 6;
		}
		if ((freq1.F[index] >= 5 * max / 7) & (freq1.F[index] < 6 * max / 7)) {
			if (counting)
				freqTable[7]++;
			rangeNumber = 7;
		}
		// the last range includes max itself
		if ((freq1.F[index] >= 6 * max / 7) & (freq1.F[index] <= max)) {
			if (counting)
				freqTable[8]++;
			rangeNumber = 8;
		}

		return rangeNumber;
	}// end classification
	// ---------------------------------------------------------------------------------

	public static void report() {
		// The total is the sum of the counts gathered while counting was on, not a fresh scan of
		// freq1.
		int sumNGrams;
		System.out.println("Frequency table of  " + n + "-grams");
		for (int j = 0; j < 9; j++)
			System.out.println(j + " " + freqTable[j] + " for range  "
					+ titlesFreqTable[j] + "  " + NamesColors[j]);
		sumNGrams = 0;
		for (int j = 0; j < 9; j++)
			sumNGrams = sumNGrams + freqTable[j];
		System.out.println("Sum =  " + sumNGrams + " " + n + "-grams");

	}// end report

	// ---------------------------------------------------------------------------------

	public static void rangeTable() {
		int range;
		// An IOException is printed and ends the run.
		try {
			findFrequencies();
		}
		catch(IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		// The value returned by the findMax call inside findFrequencies is discarded; only this
		// assignment sets max.
		max = findMax();
		// definitions uses the value of max
		definitions();
		System.out.println("Frequency scale goes from 0 to " + max
				+ "\nCode for intensity from less to"
				+ " more frequency: \n black (absence), "
				+ "white (freq = 1), gray, blue, cyan, yelow,"
				+ " orange, pink, red");

		nPoints = freq1.F.length;
		// Classifying every index while counting is on is what fills freqTable for report; the
		// loop ends early if go is false.
		for (int index = 0; (index < nPoints) & go; index++) {
			range = nGramVisor6.classification(index);
			if (print1)
				System.out.println("index = " + index + " range = " + range
						+ "Frequency " + freq1.F[index]);
		}// on index
		report();
	}// end rangeTable
	
	// The frame is created by the static initializer of x.
	public static void main(String[] args) {
				
	}

	static class Painter extends JPanel {
		private static final long serialVersionUID = 1L;

		public Painter() {

			setBackground(Color.white);
			// will call this component's getPreferredSize,
			// which is overridden through this inner class
			revalidate();

			Cursor c1 = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
			this.setCursor(c1);

		}// end constructor Painter

		// will return the preferred size for the drawing area
		@Override
		public Dimension getPreferredSize() {

			// The drawing area asks for the frame's size, 1200 x 1000, as its preferred size
			// inside the scroll pane.
			return new Dimension(widthOfFrame, heightOfFrame);
		}// end getPreferredSize

		/**
		 * Needs rowsPerPage, pixelsPerPage and nPoints to be set first. Page 1 with 4000 per page
		 * starts at index 4000, and row 2, column 5 is index 4105, drawn at (50, 20).
		 */
		public static void drawPage(Graphics g2d,  int pageCounter){
			counter = pageCounter * pixelsPerPage;
			go = true;
			System.out.println("counter at drawpage= " + counter);
			for (int j = 0; (j < rowsPerPage) & go; j++)
				for (int i = 0; (i < pixelsPerRow) & go; i++) {
					int index = pageCounter * pixelsPerPage + j * pixelsPerRow + i;
					// Called only after paintComponent has turned counting off, so freqTable is
					// not changed here and only the range number is used.
					int range = nGramVisor6.classification(index);
					if (print1)
						System.out.println("index = " + index + " range = " + range
								+ "Frequency " + freq1.F[index]);
					g2d.setColor(OurColors[range]);
					g2d.fillOval(i * widthOfPixel, j * widthOfPixel, widthOfPixel,
							widthOfPixel);
					// go is cleared after drawing the circle whose counter reaches nPoints - 1,
					// the last slot of the vector.
					if (counter >= nPoints - 1)
						nGramVisor6.go = false;
					counter = counter + 1;
				}// on i
		}
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Graphics2D g2d = (Graphics2D) g;
			// Every repaint reads the file and counts again; from the second paint on counting is
			// already false, so freqTable keeps the counts of the first pass.
			rangeTable();
			counting = false;// turning off counting
			
			rowsPerPage = usefulPageHeight /widthOfPixel;
			pixelsPerPage = rowsPerPage * pixelsPerRow;
			
			nPoints = freq1.F.length;
			numberOfpages = nPoints / pixelsPerPage;
			// This local variable hides the static counter; the static one is the counter that
			// drawPage advances.
			int counter = 0;

			drawPage(g2d, pageCounter);
			
			System.out.println("counter = " + counter);
			counter = 0;
		}// end paintComponent
	}// end class Painter

	/**
	 * Static fields start up in textual order, so both names above are already set when the path
	 * is built.
	 */
	private static String path = nameOfFolder + nameOfFile;
	private static StringBuffer proteome = new StringBuffer("");

	/**
	 * Count vector of size 20^n. Because it is a non-static inner class, new instances are created
	 * through x.
	 */
	private class intVector10 {

		int L = (int) Math.pow(lengthAlf, n);
		int[] F = new int[L];

		intVector10() {

			for (int i = 0; i < L; i++) 
				F[i] = 0;
			
		}// End constructor

	}// end intVector10

	/**
	 * Shared vector read by classification, findMax, drawPage and mouseClicked; findFrequencies
	 * replaces it.
	 */
	private static intVector10 freq1 = x.new intVector10();



	// Here we use freq1 as frequency vector array
	public static void findFrequencies() throws IOException {
		// read data file and save in proteome Text
		readData(path);
		proteome = readData(path);
		System.out.println("length of proteome = " + proteome.length());
		
		// A new vector replaces freq1, so every later reader sees these counts.
		freq1 = nGramsFrequency(n, proteome);
		if (print2) {
			System.out.println(proteome);
			System.out.println("Index, n-gram, and frequency");

			for (int i = 0; i < freq1.F.length; i++)
				System.out.println(i + "\t" + indexInverse(n, i) + "\t" + freq1.F[i]);
		}// end if
		findMax();

	}// End of findFrequencies

	// Reads the sequence file, skipping the header lines that start with '>'
	public static StringBuffer readData(String path) throws IOException {
		// Non-header lines are joined with no separator, so the end of one protein runs into the
		// next, and n-grams that span the join are counted too.
		StringBuffer text = new StringBuffer("");

		try { // open the sequence file
				FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			String s = "";

	      while ((s = br.readLine()) != null) {//readline is a method in BufferedReader
				// Lines starting with '>' are header lines and are left out.
				if (!s.startsWith(">"))
					text = text.append(s);

			}// end while
			fr.close();// close file
		} catch (NoSuchElementException elementException) {
			System.err.println("File is corrupted.");
			input.close();
			System.exit(1);
		} // end catch
		catch (IllegalStateException stateException) {
			System.err.println("Reading aborted.");
			System.exit(1);

		} // end catch

		return text;
	}// read file

	/*
	 * Index or address of an n-gram in the frequency vector: the n-gram is read
	 * as a number in base lengthAlf, each letter being the digit given by its
	 * position in the alphabet. Returns -1 if a letter is not in the alphabet.
	 */
	private static int index(int n, String ngram) {
		// Example: "ACD" has A = 0, C = 1, D = 2, giving 0*400 + 1*20 + 2 = 22. A letter outside
		// the alphabet gives -1.
		char c1 = ' ';
		// i=0 is the first letter from left to right, i=n-1 is the last one.
		int p = 0;
		int ind = 0;
		boolean correct = true;
		for (int i = 0; (i < n) & correct; i++) {
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);// position of c1 in the Alphabet
			if (p >= 0)
				ind = (int) (ind + p * Math.pow(lengthAlf, n - i - 1));

			else {
				// Setting correct to false ends the loop, and the caller skips any n-gram whose
				// index is negative.
				ind = -1;// If c1 is not in Alphabet
				correct = false;
				System.out.println("Alien : " + c1);
			}// end if
		}// end for
		if (print1)
			System.out.println("ngram = " + ngram + " index = " + ind);
		return ind;

	}// end index

	//------------------------------------------------------------------------------

	/*
	 * Definition of inverse function, from index to n-gram returns the n-gram word.
	 */

	private static String indexInverse(int n, int ind) {
		// Letters are taken from the most significant digit first. For 22 with n = 3: 400 > 22
		// gives 'A'; 20 <= 22 gives p = 1, so 'C', leaving 2; 1 <= 2 gives 'D', so "ACD". The else
		// branch writes 'A' for a zero digit.
		char c1 = ' ';
		int p = 0;
		String ngram = "";
		int k = 0;
		int indl = ind;
		for (int i = n - 1; i > -1; i--) {
			k = (int) Math.pow(lengthAlf, i);
			if (k <= indl) {
				p = indl / k;
				// p < 20 holds whenever ind < 20^n; otherwise c1 keeps its previous value.
				if (p < Alphabet.length())
					c1 = Alphabet.charAt(p);
				indl = indl - p * k;
			} else
				c1 = Alphabet.charAt(0);//  important
			ngram = ngram + c1;//this is the way to add character c1 to the n-gram
		}// end for
		if (print1)
			System.out.println("ngram = " + ngram + " index = " + ind);

		return ngram;
	}// end indexInverse


	//----------------------------------------------------------------------
	/*
	 * Definition of total frequency table for n-grams. A sliding window is run with
	 * step 1 and the n-grams found are counted in the vector F, which is returned.
	 */

	private static intVector10 nGramsFrequency(int n, StringBuffer Text)  {
		// A text of length T gives T - n + 1 windows; "ACDE" with n = 3 counts ACD (22) and CDE. A
		// text shorter than n leaves every count at zero.
		intVector10 F = x.new intVector10();
		int nText = Text.length(); //length of complete proteome
		System.out.println("Length  of text = " + nText);
		int start = 0;
		int ind = 0;
		// For counting we run the text from left to right in a sliding way
		for (int c = 0; c < nText - n + 1; c++) {
			String ngram = Text.substring(start, start + n);
			ind = index(n, ngram);
			if (ind >= 0)
				F.F[ind] = F.F[ind] + 1;
			
			start++;
		}
		return F;
	}

	// -----------------------------------------------------------------------
	private static int findMax() {

		// Returns 0 when every count is zero, which makes every range bound 0.
		int max = 0;

		for (int i = 0; i < freq1.F.length; i++) {
			if (freq1.F[i] > max)
				max = freq1.F[i];
		}// end for

		return max;
	}// end findMax

	// Method to display text message when clicked the mouse
	// ---------------------------------------------------------------------------------------------

	@Override
	public void mouseClicked(MouseEvent event) {
		// Integer division turns pixels into a column and a row; a click at (57, 23) gives i = 5
		// and j = 2, so index 105 on page 0 and 4105 on page 1.
		int i = (int) Math.floor(event.getX() / widthOfPixel);
		int j = (int) Math.floor(event.getY() / widthOfPixel);
		int index = pageCounter * pixelsPerPage + j * pixelsPerRow + i;
		// ignore clicks outside the page's grid of circles
		if (i >= pixelsPerRow || j >= rowsPerPage || index >= freq1.F.length)
			return;
		int freq = freq1.F[index];
		// After the first paint counting is false, so this call does not add to freqTable.
		int range = classification(index);
		String nameOfColor = NamesColors[range];
		String nGram = indexInverse(n, index);

		barMessage.setText(String.format("Clicked  at [%d, %d],Page number page index = %d, freq = %d, n-gram = %s, %s",
				i, j, index, freq, nGram, nameOfColor));
	}

	// we have to provide implementations for all of the methods
	// declared in the MouseListener interface,
	// even though some of them have empty implementations

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * mouseMoved and mouseDragged belong to MouseMotionListener, not MouseListener, and the
	 * constructor registers only a MouseListener.
	 */
	public void mouseMoved(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * Empty bodies are needed because MouseListener declares these methods.
	 */
	@Override
	public void mouseReleased(MouseEvent event) {

	}

}// End of class nGramVisor6
