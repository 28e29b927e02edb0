/*
 * Reads a FASTA-style protein file, counts every overlapping n-gram over a 20-letter alphabet and
 * paints one coloured dot per possible n-gram, with colour chosen by its count. Loading runs the
 * static initializers, which compute N and build one instance so that the inner table type can be
 * created. The panel's paint routine calls findFrequencies, which reads the file and fills the
 * shared static table freq1. It then calls findMax, colours each cell in row-major order and
 * prints a binned frequency table. Every repaint re-reads the file and recounts from scratch.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class nGramVisor3 extends JFrame
{
	private static final long serialVersionUID = 1L;
	// The path contains the folder pathway and the name of the file containing the genome or proteome. The program looks for this file.
	
	private static int n = 4; // Number of letters in n-gram.
	private static int widthOfPixel = 1; // Width of point on the screen.
	int pixelsPerRow = 800; // Namber of pixels in each row; after pixelsPerRow pixels, it goes to the next row.
	private static int widthOfFrame = 1000;
	private static int heightOfFrame = 700;
	private static String nameOfFolder = "/home/researcher/Ciencia/GenomesComplete/GenomesSample/";
	private static String nameOfFile ="Arcobacter_L_uid158135.faa"; // Name of file containing data
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY";	
	/**
	 * Only slots 0 to 8 are used; slots 2 to 8 count cumulatively, so slot k holds every value
	 * above its own lower bound.
	 */
	private static int rawFreqTable [] = new int [100]; // Every element of this table depends on the precision of numbers of the colors, intensities, or whatever.  
	private static int freqTable [] = new int [100]; 
	private static String  titlesFreqTable [] = new String [100]; 
	private static boolean  print1 = false;
	private static boolean  print2 = false; // To see details.
	private static Scanner input;
		
	public nGramVisor3()
	{		
		super("n-gram visor"); // Title of frame
		
		setSize(widthOfFrame,heightOfFrame);
		setDefaultCloseOperation(EXIT_ON_CLOSE); // Set close operation.
		
		// The scroll pane wraps the Painter, whose preferred size is fixed at the frame size.
		getContentPane().add(new JScrollPane (new Painter())); // Add Jscrollpane containing painting area.
		System.out.println("n-gram analysis of " + nameOfFile);
		System.out.println("Length of alphabet = "  + Alphabet.length());					
		System.out.println("Number of letters per n-gram = " + n);	
		System.out.println("Number of n-grams = " + N);		
	}
	public static void main (String[] args)
	{
		nGramVisor3 visor3 = new nGramVisor3();
		visor3.setVisible(true);
	} // end main
	// Inner class for painting area.
	class Painter extends JPanel
	{
		private static final long serialVersionUID = 1L;

		public Painter()
		{
			setSize(getPreferredSize());
			setBackground(Color.white);
		} // end Painter constructor
		
		public Dimension getPreferredSize()
		{
			return new Dimension(widthOfFrame,heightOfFrame);
		} // end method getPreferredSize
		
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g;	
			// Read data; efine table; make color transformation.
			try {findFrequencies();} catch (IOException e) {e.printStackTrace(); System.exit(1);} // Finds frequency (number of ocurrencies). 			
			// max sets the seven equal-width colour bins; with max 70 the bounds are 10, 20, 30,
			// 40, 50 and 60.
			int max = findMax();
			System.out.println("Frequency scale goes from 0 to "   + max); 
			System.out.println("Code for intensity from less to more frequency: \n black (absence), white (freq = 1), gray, blue, cyan, yelow, orange, pink, red"); 
			//Area that fills pixels
			int nPoints = freq1.F.length;
			boolean go = true; // True while there are still data points unplotted.
			// With the default 20 letters and n = 4 there are 160000 cells, giving 160000/800 + 1
			// = 201 rows.
			int nRows = nPoints/pixelsPerRow + 1; // Number of rows after plotting, the +1 is for non integer part.
			int x; // x = i*pixelsPerRow + j; x is the index for sequential painting without duplicating;
			int counter = 0; // Counter of points to break while loop.
			// Initialize frequency table.
			for(int i = 0; i < rawFreqTable.length; i++) rawFreqTable[i] = 0;
				for(int i = 0; i < nRows & go; i++)
				{
					for(int j = 0; j < pixelsPerRow & go ; j++)
					{
						// Cell (i, j) maps to the n-gram index i*pixelsPerRow + j, so counter
						// always equals x.
						x = i*pixelsPerRow + j;
						// The ifs are not else-chained, so each later test that passes overrides
						// the colour and bumps one more slot. A count of 25 with max 70 passes the
						// tests for above 1, 10 and 20, ends up cyan and increments slots 2, 3 and
						// 4. The tests above the sevenths ask for a count above 1 too, so a count
						// of 1 stays white when max is below 7.
						if(freq1.F[x]==0) {g2d.setColor(Color.BLACK); 					    rawFreqTable[0]= rawFreqTable[0] + 1; titlesFreqTable[0] = "freq = 0";}
							if(freq1.F[x]==1) {g2d.setColor(Color.WHITE);						rawFreqTable[1]= rawFreqTable[1] + 1; titlesFreqTable[1] = "freq = 1";}
								if(freq1.F[x] >1) {g2d.setColor(Color.GRAY);						rawFreqTable[2]= rawFreqTable[2] + 1; titlesFreqTable[2]=  " 1 < freq <= "  + max/7;}
									if(freq1.F[x]>1 & freq1.F[x]>max/7) {g2d.setColor(Color.BLUE);					rawFreqTable[3]= rawFreqTable[3] + 1; titlesFreqTable[3]=  max/7 + " < freq <= "   + 2*max/7 ;}
										if(freq1.F[x]>1 & freq1.F[x]>2*max/7) {g2d.setColor(Color.CYAN);					rawFreqTable[4]= rawFreqTable[4] + 1; titlesFreqTable[4]=  2*max/7+ " < freq <= " + 3*max/7;}
											if(freq1.F[x]>1 & freq1.F[x]>3*max/7) {g2d.setColor(Color.YELLOW);				rawFreqTable[5]= rawFreqTable[5] + 1; titlesFreqTable[5]=  3*max/7 + "  < freq <= "   + 4*max/7;} 							
												if(freq1.F[x]>1 & freq1.F[x]>4*max/7) {g2d.setColor(Color.ORANGE);				rawFreqTable[6]= rawFreqTable[6] + 1; titlesFreqTable[6]=  4*max/7 +  "  < freq <= "  + 5*max/7;}  
													if(freq1.F[x]>1 & freq1.F[x]>5*max/7) {g2d.setColor(Color.PINK);				rawFreqTable[7]= rawFreqTable[7] + 1; titlesFreqTable[7] = 5*max/7 +  " < freq <= "  + 6*max/7;} 										
														if(freq1.F[x]>1 & freq1.F[x]>6*max/7) {g2d.setColor(Color.RED);					rawFreqTable[8]= rawFreqTable[8] + 1; titlesFreqTable[8] = 6*max/7 +  "  < freq <= "  + max;}										
															// Dots are widthOfPixel wide, so with width 1 each
															// n-gram occupies a single screen pixel.
															g2d.fillRect(j*widthOfPixel,i*widthOfPixel,widthOfPixel,widthOfPixel); // Plot pixel on screen. 																
															// go turns false after index nPoints-1 is drawn,
															// stopping both loops before the last row reads past
															// the table.
															if(counter >= nPoints -1) {go = false;} // Put a stop at the end of the data.
															counter++;
								}}//j
				// Make table with bin ranges inclusive on the right (]]).
				freqTable[0] =     rawFreqTable[0];
				freqTable[1] =     rawFreqTable[1];
				// Because slots 2 to 8 are cumulative, subtracting the next slot leaves only the
				// values inside each right-inclusive range. Slot 8 has nothing above it, so it is
				// copied unchanged.
				for(int j = 2; j < 8; j++) {freqTable[j] =    rawFreqTable[j] -    rawFreqTable[j + 1];}
				freqTable[8] =     rawFreqTable[8];				
				// Print table of frequencies
				System.out.println("Frequency table of  " +  n + "-grams");
				for( int j = 0; j < 9; j++)  System.out.println(j + " " + freqTable[j] + " for range  " + titlesFreqTable[j]);
				// Add sum total.
				int sumNGrams = 0; for(int j = 0; j< 9; j++) sumNGrams = sumNGrams + freqTable[j] ;
				System.out.println("Sum =  " + sumNGrams+ " " + n + "-grams");				
					
		} // end paintComponent
	}// end inner class Painter
		
	
		private static String path = nameOfFolder + nameOfFile; // Folder pathway plus file.
		private static StringBuffer proteome = new StringBuffer(""); // Data read from file.
		private static int lengthAlf = Alphabet.length();
		/**
		 * N is initialised here, before x is built on a later line, so the constructor's print
		 * sees its value.
		 */
		private static int N = (int) Math.pow(lengthAlf,n); // Number of neta-states.
		
		// Table for abundancies (frequencies) of all n-grams.
		private class intVector9 // Data type that consists of array; this kind of strange has to be done to create inner classes and static.
		{ 
			/**
			 * L matches N; F[k] is the count of the n-gram whose base-lengthAlf value is k.
			 */
			int L = (int) Math.pow(lengthAlf,n);  // Maximum possible numebr of elements in the table. 		 
			int F [] = new int [L]; // Frequency array: elements correspond to the n-grams.
			intVector9 (){for(int i = 0; i < L; i++) {F[i]=0;}}
		}
		/**
		 * Building x runs the constructor during class loading, as inner instances such as freq1
		 * need an enclosing object.
		 */
		private static nGramVisor3 x  = new nGramVisor3(); // Other object of our enclosing class; we need this in order to create the objects below.
		private static intVector9  freq1 = x.new intVector9();
	
		// find frequencies
		public static  void findFrequencies() throws IOException {
			readData(path);
			proteome = readData(path);
			System.out.println("length of proteome = " + proteome.length());
			freq1 =  nGramsFrequency(n, proteome);
			if(print2){System.out.println(proteome);
			System.out.println("Index, n-gram, and frequency");
			for(int i = 0; i < freq1.F.length; i++) System.out.println(i  +  "\t" + indexInverse(n,i)+  "\t"  +freq1.F[i]);}
			findMax();		
		}// findFrequencies
		/**
		 * Lines that start with ">" are dropped and the rest are joined with no separator. An
		 * empty file gives an empty buffer.
		 */
		public static StringBuffer readData(String path) throws IOException // Read data from file.
		{ 
		StringBuffer text = new StringBuffer(""); 
	try{
	FileReader   fr = new FileReader(path); 	 
	BufferedReader br = new BufferedReader(fr);
	String   s = "";
		while((s = br.readLine()) !=null) 
		{if  (!s.startsWith(">"))  { // Skip header lines.
		text	= text.append(s);
		}}	 
	fr.close();	   
	}catch(NoSuchElementException elementException)
{
System.err.println	("File is corrupted.");
input.close();
System.exit(1);
}
catch(IllegalStateException stateException)
{System.err.println	("Reading aborted.");
System.exit(1);
} 
return     text;
}//Read data from file
		/**
		 * Each letter is read as a base-lengthAlf digit, most significant first. With n = 4,
		 * "AACD" gives 0*8000 + 0*400 + 1*20 + 2 = 22. Any letter outside Alphabet makes the
		 * result -1.
		 */
		private static int index(int n, String ngram) // Here ngram is a string of n letters.  
		{
			char c1 = ' ';
			int p = 0;
			int ind = 0;
			boolean correct = true;
			for(int i = 0; i < n  & correct; i++) 
			{c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if( p>=0) ind = ind + (int) (p*Math.pow(lengthAlf,n-i-1));  
			else {ind = -1; correct  = false; System.out.println("Alien : " +  c1 );}} // Stop at the first letter outside the alphabet.
			if(print1) System.out.println("ngram = " + ngram + " index = " + ind);
			return ind;
		}// end index
		/**
		 * Rebuilds the letters by peeling off one digit per power of lengthAlf. For 22 and n = 4
		 * it gives A, A, C (22/20 = 1, remainder 2) and then D, which is "AACD". When the
		 * remaining value is smaller than the power, the digit is 0 and the letter is 'A'.
		 */
		private static String indexInverse(int n, int ind) 
		{char c1 = ' ';
		int p = 0;
		String  ngram = "";
		int k = 0;
		int indl = ind;
		for(int i = n - 1; i > -1 ; i--) 
		{k = (int) Math.pow(lengthAlf,i);
		if(k<=indl) {p = indl/k; // divide
		if(p<Alphabet.length()) c1 = Alphabet.charAt(p);
		indl = indl - p*k;} // residue
		else {c1 = Alphabet.charAt(0);}
		ngram = ngram + c1;
		}

if(print1) System.out.println("ngram = " + ngram + " index = " + ind);
return     ngram; 
}
		  /**
		   * Slides a window of n letters one position at a time, so a text of length L yields L -
		   * n + 1 windows. A text shorter than n yields none and returns an all-zero table.
		   */
		  private static  intVector9 nGramsFrequency(int n, StringBuffer Text) 
		  { 	  intVector9  F = x.new intVector9();	  
		  int nText = Text.length();
		  System.out.println("Length  of text = " + nText);
		  int start = 0;
		  int ind = 0;
		  for(int c = 0; c < nText - n + 1; c++){
			  String ngram = Text.substring(start, start + n);
			  ind = index(n, ngram);
			  // Windows that contain a letter outside the alphabet get index -1 and are not
			  // counted.
			  if(ind>=0) F.F[ind] = F.F[ind] + 1;
			  start = start+1;
		  }//c
		  return     F;
		  }  
		  // Find maximum frequency
		  private static int findMax()
			{
				// Starting from 0 means an all-zero table gives max 0; every bin bound then
				// becomes 0, and all dots are drawn black.
				int max = 0;
				for(int i = 0; i <  freq1.F.length; i++)
					if(freq1.F[i] > max) max = freq1.F[i]; 
					return max;
					}
}// end class nGramVisor3
