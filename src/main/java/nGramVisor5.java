/*
 * Reads a FASTA protein file, counts how often every n-gram over the amino-acid alphabet occurs,
 * and paints one colored dot per possible n-gram in a scrollable window. Loading the class runs
 * the static initializers in order: the alphabet length and N are computed, then x builds the
 * frame and its Painter, then freq1 is allocated through x. When Swing paints, paintComponent
 * calls findFrequencies (readData, then nGramsFrequency into freq1), sets max, builds the range
 * titles, and classifies each cell into one of nine colored ranges. The static freq1, max and
 * freqTable are shared by painting, the console report and mouseClicked, which decodes a clicked
 * dot back to its n-gram.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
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

/**
 * The program analyzes    ngrams  in text  and shows them in a image                  
 * as colored pixels.                                               
 * Each   sequences of             n      consecutive letters                    
 * is called an   ngram     
 * It computes the frequencies  n-gram
 * Then the program takes a piece of the alphabet  and assign an index to each 
 * sequence
 * Then the program creates  an image of the frequencies of  n-gram
 * 
 */
public class nGramVisor5 extends JFrame implements MouseListener {
 
	private static final long serialVersionUID = 1L;
	/**
	 * Letters per n-gram; with the 20-letter alphabet, 4 gives 20^4 = 160000 possible n-grams.
	 */
	static private int n = 4;
	static private int widthOfPixel = 1;
	/**
	 * Dots per image row; a dot at column i and row j stands for n-gram index j * 500 + i.
	 */
	static int pixelsPerRow = 500;
	static private int widthOfFrame = 1200;
	static private int heightOfFrame = 1000;
	static private String nameOfFolder = "/home/user/Ciencia/GenomesComplete/GenomesSample/";
	static private String nameOfFile = "Arcobacter_L_uid158135.faa";
	 /**
	  * Order matters: a letter's position here is its digit in the base-20 n-gram index, so A is 0
	  * and Y is 19.
	  */
	 static private String Alphabet = "ACDEFGHIKLMNPQRSTVWY"; // amino acids
	/**
	 * Only slots 0 to 8 are used, one per frequency range, and classification adds to them when
	 * counting is true.
	 */
	static private int[] freqTable = new int[100];
	/**
	 * Largest count in freq1, set in paintComponent; the range bounds are sevenths of it.
	 */
	static private int max = 0;
	static private String[] titlesFreqTable = new String[100];
	/**
	 * Debug switches: print1 traces each index and range, print2 dumps the proteome and the full
	 * count table.
	 */
	static private  boolean print1 = false;
 private  static boolean print2= false; 

	private static Color color = new Color(4);
	/**
	 * Indexed by the range number from classification, so the order must match NamesColors and the
	 * nine ranges.
	 */
	private static Color OurColors[] = { Color.BLACK, Color.WHITE, Color.GRAY, Color.BLUE, Color.CYAN, Color.YELLOW,
			Color.ORANGE, Color.PINK, Color.RED };
	private static String NamesColors[] = { "BLACK", "WHITE", "GRAY", "BLUE", "CYAN", "YELLOW", "ORANGE", "PINK", "RED" };

	private static int lengthAlf = Alphabet.length();

	/**
	 * Computed before x below, so the constructor can print it.
	 */
	private static int N = (int) Math.pow(lengthAlf, nGramVisor5.n);

 /**
  * Must come after n and lengthAlf, since building it creates the window, and before freq1, which
  * is created through it.
  */
 static private nGramVisor5 x = new nGramVisor5();

	private static Scanner input;

	/**
	 * Left empty: running it loads the class, and the static initializer above already builds and
	 * shows the window.
	 */
	public static void main(String[] args)  {
	
	}
	// --------------------------------------------------------------------------------------------------
	
	/**
	 * class Painter extends JPanel
	 * 
	 * Classification of frequencies
	 * 
	 * Definitions of ranges
	 * 
	 * Report
	 * 
	 * Paint Component 
	 *
	 */
	static  class Painter extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Predefined cursor 1 is the crosshair, for picking single dots.
		 */
		public Painter() {
			setBackground(Color.white);
			setCursor(Cursor.getPredefinedCursor(1));
		}

		// ......................................................................................................................
		@Override
		public Dimension getPreferredSize() {
			// Using the frame size as preferred size lets the 500-dot-wide image fit inside the
			// scroll pane.
			return new Dimension(widthOfFrame, heightOfFrame);
		}// ..................................

		// ----------------------------------------------------------------------------------------------------

		/**
		 *  classification (index counting) The parameter couting is boolean, if it is true then frequencies are counted
		 * This method classifies the frequency of n-grams according to a
		 * certain interval. The method classify index according 
		 * to the value of freq1.F[index] 
		 * If  couting is true then freqTable[rangeNumber] is increased by one
		 * than  what it is
		 * 
		 * int index
		 * boolean counting
		 * int rangeNumber
		 * @param index The index parameter represents the index of n-gram
		 * @param counting This parameter is used to determine if frequencies should be counted or not
		 * @return rangeNumber  the rangeNumber returns the range in which the index is found 
		 */
		public static int classification(int index, boolean counting) {
			// Stays -1 only if the count is above max, which cannot happen once max comes from
			// findMax.
			int rangeNumber = -1;

			// Counts 0 and 1 have ranges of their own and return at once; the other ranges do not
			// overlap. Example with max = 700: a count of 150 is at least 100 and below 200, so it
			// gets range 3.
			if (freq1.F[index] == 0) {
				if (counting) freqTable[0]++;
				rangeNumber = 0;
			}
			if (freq1.F[index] == 1) {
				if (counting)  freqTable[1]++;
				rangeNumber = 1;
			}
			if (freq1.F[index] <= 1) return rangeNumber;
			// max / 7 is integer division, so for max = 20 the bounds are 2, 5, 8, 11, 14 and 17.
			if (freq1.F[index] > 1 & freq1.F[index] < max / 7) {
				if (counting)  freqTable[2]++;
				rangeNumber = 2;
			}
			if (freq1.F[index] >= max / 7 & freq1.F[index] < 2 * max / 7) {
				if (counting) freqTable[3]++;
				rangeNumber = 3;
			}
			if (freq1.F[index] >= 2 * max / 7 & freq1.F[index] < 3 * max / 7) {
				if (counting)  freqTable[4]++;
				rangeNumber = 4;
			}
			if (freq1.F[index] >= 3 * max / 7 & freq1.F[index] < 4 * max / 7) {
				if (counting)  freqTable[5]++;
				rangeNumber = 5;
			}
			if (freq1.F[index] >= 4 * max / 7 & freq1.F[index] < 5 * max / 7) {
				if (counting) freqTable[6]++;
				rangeNumber = 6;
			}
			if (freq1.F[index] >= 5 * max / 7 & freq1.F[index] < 6 * max / 7) {
				if (counting) freqTable[7]++;
				rangeNumber = 7;
			}
			if (freq1.F[index] >= 6 * max / 7 & freq1.F[index] <= max) {
				if (counting)  freqTable[8]++;
				rangeNumber = 8;
			}
			return rangeNumber;
		}

		// ----------------------------------------------------------------------------------------------------
		/**
		 * This method create  table intervals to determine
		 * frequency of found n-grams in given sequence.  The method instanciate definitions.
		 *
		 */
		public void definitions() {
			// Titles use the same integer sevenths of max as classification, so max must be set
			// before this runs.
			titlesFreqTable[0] = "freq = 0";
			titlesFreqTable[1] = "freq = 1";
			titlesFreqTable[2] = " 1 < freq < " + max / 7;
			titlesFreqTable[3] = max / 7 + " <= freq < " + 2 * max / 7;
			titlesFreqTable[4] = 2 * max / 7 + " <= freq < " + 3 * max / 7;
			titlesFreqTable[5] = 3 * max / 7 + "  <= freq < " + 4 * max / 7;
			titlesFreqTable[6] = 4 * max / 7 + "  <= freq < " + 5 * max / 7;
			titlesFreqTable[7] = 5 * max / 7 + " <= freq < " + 6 * max / 7;
			titlesFreqTable[8] = 6 * max / 7 + "  <= freq <= " + max;
		}

		/**
		 * This method displays the freqeuncy table that contains information
		 * about the frequency of n-grams
		 */
		public void report() {
			// Prints the count of dots in each range with its title and color name, then their
			// total.
			System.out.println("Frequency table of  " + n + "-grams");
			for (int j = 0; j < 9; j++)
				System.out.println(j + " " + freqTable[j] + " for range  " + titlesFreqTable[j] + "  " + NamesColors[j]);
			int sumNGrams = 0;
			for (int j = 0; j < 9; j++)
				sumNGrams = sumNGrams + freqTable[j];
			System.out.println("Sum =  " + sumNGrams + " " + n + "-grams");
		}

		// ------------------------------------------------------------------------------------------------------------------------------

		/**
		 * The method paints component, the method initializes values  for 
		 * method  findFrequencies and method with the same name
		 * classificaton to assign color to n-grams
		 */
		@Override
		public void paintComponent(final Graphics g) {
			final Graphics2D g2d = (Graphics2D) g;

			try {
				// Reads and counts the file again on every repaint, so freq1 always matches path.
				findFrequencies();
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
			// Must come before definitions and the classification loop, since both depend on max.
			max = findMax();
			definitions();

		System.out.println("Frequency scale goes from 0 to " + max	+ "\nCode for intensity from less to"
						+ " more frequency: \n black (absence), " + "white (freq = 1), gray, blue, cyan, yelow,"
						+ " orange, pink, red");
			int nPoints = freq1.F.length;
			boolean go = true;
			int i = 0;

			// One extra row covers a partial last row; for 160000 points and 500 per row that
			// gives 321 rows, and the go flag ends drawing before the last one.
			int nRows = nPoints / pixelsPerRow + 1;
			int counter = 0;
			// With counting true, every painted dot also adds to freqTable for the report, which
			// starts each pass from zero.
			boolean counting = true;
			for (int k = 0; k < 100; k++)
				freqTable[k] = 0;

			// Row-major walk: index = j * pixelsPerRow + i matches the layout mouseClicked
			// decodes.
			for (int j = 0; j < nRows & go; j++) // Frequency...............................
				for (i = 0; i < pixelsPerRow & go; i++) { // Image................................................................
					int index = j * pixelsPerRow + i;
					int range = classification(index, counting);
					if (print1)
						System.out.println("index = " + index + " range = " + range + "Frequency "	+ freq1.F[index]);
					g2d.setColor(OurColors[range]);
					// Each dot is a widthOfPixel square cell at the scaled row and column; with
					// width 1 it is a single pixel.
					g2d.fillRect(i * widthOfPixel, j * widthOfPixel, widthOfPixel, widthOfPixel);
					// Stops after index nPoints - 1 so a partial last row never reads past
					// freq1.F.
					if (counter >= nPoints - 1)
						go = false;
					counter++;
				} // image
			
			// Printed after the loop, because freqTable is only filled while dots are classified.
			report();
		}
	}// Painter------------------------------------------------------------------------------------------------------------

	// -------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------

	// Frequencies of n-grams ............................................................

	private static String path = nameOfFolder + nameOfFile;

	/**
	 * Holds the concatenated sequence letters from readData, headers excluded.
	 */
	private static StringBuffer proteome = new StringBuffer("");

	// .....................................................................................................
	private class intVector10 {
		/**
		 * One counter for every possible n-gram, indexed as in index(); 160000 for the current
		 * settings.
		 */
		int L = (int) Math.pow(lengthAlf, n);
		int[] F = new int[L];

		intVector10() {
			for (int i = 0; i < L; i++) {
				F[i] = 0;
			}
		}
	}

	/**
	 * intVector10 is an inner class, so it needs the instance x to be created.
	 */
	private static intVector10 freq1 = x.new intVector10();

	// //////////////////////////////////////////////////////////////////////////////////////////////////
	public static void findFrequencies() throws IOException {
		 readData(path);
		//Read proteome
		proteome = readData(path);
		System.out.println("length of proteome = " + proteome.length());
		// Find n-grams and frequencies
		freq1 = nGramsFrequency(n, proteome);

		if (print2) {
			// Report
			System.out.println(proteome);

			System.out.println("Index, n-gram, and frequency");
			for (int i = 0; i < freq1.F.length; i++) {
				// Each row shows the index, its decoded n-gram and its count.
				System.out.println(i + "\t" + indexInverse(n, i) + "\t" + freq1.F[i]);
			}
		}
		findMax();
	} // Complete..................................................................................................................

	/**Read the path that is the name of the sequence  f the leads a proteome  faa or cds
	 *@param path the path that is name of fasta file that leads a proteome  faa or cds
	 *@return StringBuffer that stores the letters in a string
	 */
	public static StringBuffer readData(String path) throws IOException {

		StringBuffer text = new StringBuffer("");
		String s = "";
		try {
			//The FileReader reads the characters of the file given by path
			FileReader  fr = new FileReader(path);
			
			//The BufferedReader wraps the FileReader to read the file line by line
			BufferedReader br = new BufferedReader(fr);
		
			
			//Lines starting with '>' are FASTA headers and are skipped
			while ((s = br.readLine()) != null) {
				// Checking the length first avoids charAt on blank lines; lines starting with '>'
				// are FASTA headers and are dropped.
				if (s.length() > 0 && s.charAt(0) != '>') {
				text =	text.append(s);
				}// if
			
			}//
			//The stream is closed 
			fr.close();
			//The method returns the StringBuffer variable text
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

	// definitionOfIndex-------------------------------------------------------------------------------------------------------------

	private static int index(int n, String ngram) {
		// Reads the n-gram as a base-lengthAlf number, most significant letter first. Example:
		// "ACDE" gives 0*8000 + 1*400 + 2*20 + 3 = 443.
		char c1 = ' ';
		int p = 0;
		int ind = 0;
		boolean correct = true;

		for (int i = 0; i < n & correct; i++) {
			c1 = ngram.charAt(i);

			// Returns -1 for any letter outside Alphabet, such as X, lowercase or '*', which makes
			// the whole n-gram invalid.
			p = Alphabet.indexOf(c1); // position of the letter in the alphabet
			if (p >= 0)
				ind = (int) (ind + p * Math.pow(lengthAlf, n - i - 1));
			else {
				ind = -1;
				// Ends the loop at the first unknown letter, so index returns -1 and the caller
				// skips that n-gram.
				correct = false;
				System.out.println("Alien : " + c1);
			}
		}

		if (print1)
			System.out.println("ngram = " + ngram + " index = " + ind);
		return ind;
	} // index...........................................................................................................................................

	// Inverse of index .........................................................................
	private static String indexInverse(int n, int ind) {
		// Turns an index back into its letters by dividing by descending powers of lengthAlf.
		// Example: 1510 gives A (below 8000), E (1510/400 = 3, rest 310), S (310/20 = 15, rest
		// 10), M (10): "AESM".
		char c1 = ' ';
		int p = 0;

		String ngram = "";
		int k = 0;
		int indl = ind;

		for (int i = n - 1; i > -1; i--) {
			k = (int) Math.pow(lengthAlf, i);
			// When the power exceeds what is left, the digit is 0, so the first letter of Alphabet
			// is written.
			if (k <= indl) {
				p = indl / k;
				// For indexes from 0 to L - 1 the digit never reaches the alphabet length.
				if (p < Alphabet.length())
					c1 = Alphabet.charAt(p);
				indl = indl - p * k;
			} else {
				c1 = Alphabet.charAt(0);
			}
			ngram = ngram + c1;
		} // for
		if (print1)
			System.out.println("ngram = " + ngram + " index = " + ind);
		return ngram;
	}
	// .....................................................................................................................................

	// n-gramsFrequency........................................................................
	
	/**The first parameter stores the number for letters for example hendecasyllable and the 
	 * they second parameter stores the information of the proteome in this case is stored a StringBuffer
	 * @param n The integer n storess number of letters for example hendecasyllable are eleven
	 * @param  Text StringBuffer that stores proteome in information
	
	 */
	private static intVector10 nGramsFrequency(int n, StringBuffer Text) {
		// Slides a window of n letters one step at a time, so text of length 10 with n = 4 gives 7
		// n-grams; text shorter than n gives none.
		intVector10 F = x.new intVector10();
		int nText = Text.length();
		//prints length of text
		System.out.println("Length  of text = " + nText);
		int start = 0;
		int ind = 0;

		for (int c = 0; c < nText - n + 1; c++) {
			String ngram = Text.substring(start, start + n);
			ind = index(n, ngram);
			// Windows holding any letter outside the alphabet return -1 and are not counted.
			if (ind >= 0)
				F.F[ind] = F.F[ind] + 1;
			start++;

		}
		return F;
	}
	
	/**
	 * This method gets the maximum  frequency of n-grams
	 * @return max of type integer the variable max stores the largest frequency of n-grams
	 */

	// ---------------------------------------------------------------------------------------------
	private static int findMax() {
		// Starting at 0 means a table of all zeros gives max 0.
		int max = 0;
		for (int i = 0; i < freq1.F.length; i++) {
			if (freq1.F[i] > max)
				max = freq1.F[i];
		}
		return max;
	}

	// ---------------------------------------------------------------------------------------------
	private JLabel barMessage;

	// .............................................................................................................................
	// Constructor//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Class instance constructor
	 */
	public  nGramVisor5() {
		 // The window is a separate JFrame built here, not the nGramVisor5 frame itself.
		 final JFrame frame = new JFrame("n-gram visor");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); // view
		frame.setSize(widthOfFrame, heightOfFrame);

		barMessage = new JLabel("Right-click over a given pixel");
		frame.add(barMessage, BorderLayout.SOUTH);

		// ---------------------------------------------------------------------------------------------
		Painter painter = new Painter();
		// The listener sits on the drawing panel, so click coordinates are the panel's own.
		painter.addMouseListener(this);
		JScrollPane js = new JScrollPane(painter);
		frame.getContentPane().add(js);
		frame.setVisible(true);
		System.out.println("n-gram analysis of " + nameOfFile);
		System.out.println("Length of alphabet = " + Alphabet.length());
		System.out.println("Number of letters per n-gram = " + n);
		System.out.println("Number of n-grams = " + N);

	}

	// ---------------------------------------------------------------------------------------------
	@Override
	public void mouseClicked(MouseEvent event) {
		// ..........................................................................................................................
		int i = (int) Math.floor(event.getX() / widthOfPixel);
		// Integer division maps a click to its dot; with width 1, a click at (10, 3) gives index 3
		// * 500 + 10 = 1510.
		int j = (int) Math.floor(event.getY() / widthOfPixel);
		int index = j * pixelsPerRow + i;
		// Clicks outside the painted pixels have no n-gram
		if (i >= pixelsPerRow || index >= freq1.F.length)
			return;
		int freq = freq1.F[index];
		// Get color code
		boolean counting = false;
		// counting is false, so a click reads the range without changing freqTable.
		int range = Painter.classification(index, counting);
		String nameOfColor = NamesColors[range];
		String nGram = indexInverse(n, index);
		// The status bar shows the column, row, index, count, decoded n-gram and color name of the
		// clicked dot.
		barMessage.setText(String.format("Clicked  at [%d, %d], index = %d, freq = %d, n-gram = %s, %s", i, j, index,
				freq, nGram, nameOfColor));
	}// mouseclicked

	/**
	 * Not used; MouseListener requires it.
	 */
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
	/**
	 * Not part of MouseListener and never registered, so these are never called.
	 */
	public void mouseMoved(MouseEvent event) {
	}
	public void mouseDragged(MouseEvent event) {
	}

	// ---------------------------------------------------------------------------------------------
}
