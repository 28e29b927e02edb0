/*
 * Reads a protein sequence file, counts every overlapping run of n letters, and shows the counts
 * as a grid of coloured dots in a scrollable Swing window. main opens the frame, whose Painter
 * panel calls findFrequencies on every paintComponent. findFrequencies reads the sequence with
 * readData and refills the shared static freq1 through nGramsFrequency and index. The panel then
 * colours one dot per slot against findMax. index and indexInverse map an n-gram to and from a
 * base-lengthAlf number, so slot i holds the count for indexInverse(n, i).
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

public class nGramVisor2 extends JFrame {

	private static final long serialVersionUID = 1L;

	private static int n = 3;								// n = number of letters per n-gram
	private static int widthOfPixel = 5;						
	/**
	 * 17576 / 120 = 146 full rows plus one row of 56, which is 600 by 735 pixels at 5 pixels per
	 * dot and fits the 700 by 800 canvas.
	 */
	int pixelsPerRow = 120;

	private static int widthOfFrame = 700;			// canvas' width
	private static int heightOfFrame = 800;			// canvas' height


	private static String nameOfFolder = "/home/researcher/data/Ciencia/GenomesComplete/GenomesSample/";
	private static String nameOfFile = "Arcobacter_L_uid158135.faa";

	private static String Alphabet = "ABCDEFGHIKLMNPQRSTUVWYZX*-";	
	private static boolean print1 = false;
	private static boolean print2 = false;
	private static Scanner input;


	class Painter extends JPanel { 	// Inner class creates the canvas.
		private static final long serialVersionUID = 1L;

		public Painter() {
			setSize( getPreferredSize() );
			setBackground(Color.white);
		}

		/**
		 * The scroll pane reads this size to decide when to show scroll bars, so a larger grid
		 * needs larger frame constants.
		 */
		public Dimension getPreferredSize() { 
			return new Dimension( widthOfFrame, heightOfFrame );
		}

		/**
		 * The file is read again and all counts rebuilt on every repaint, including after a scroll
		 * or resize.
		 */
		public void paintComponent( Graphics g ) {
			super.paintComponent( g );
			Graphics2D g2d = (Graphics2D)g;		

			try {
				findFrequencies();
			} catch (IOException e) {		
				e.printStackTrace();
				System.exit(1);
			}

			int max = findMax();		
			System.out.println("Scale goes from 0 to "+max);		
			System.out.println("Code for intensity from less to more: \n black (absence), gray, blue, cyan, yelow, orange, pink, red"); 		

			int nPoints = freq1.F.length;
			boolean go = true;

			// One extra row holds the leftover slots that do not fill a whole row.
			int nRows = (nPoints/pixelsPerRow)+1;

			int counter = 0;
			// go turns false at the last slot, so the partial final row stops at index 17575
			// instead of reading past F.
			for (int i=0; (i<nRows) & go; i++){
				for (int j=0; ((j<pixelsPerRow)  & go); j++){
					int index = i*pixelsPerRow+j;
					// Each later test overwrites the colour, and bands use integer division. With
					// max = 700, a count of 650 passes every test and ends red.
					g2d.setColor(Color.BLACK);
					if (freq1.F[index] > 0)
						g2d.setColor(Color.GRAY);
					if (freq1.F[index] > max/7)
						g2d.setColor(Color.BLUE );
					if (freq1.F[index] > 2*max/7)
						g2d.setColor(Color.CYAN);
					if (freq1.F[index] > 3*max/7)
						g2d.setColor(Color.YELLOW);
					if (freq1.F[index] > 4*max/7)
						g2d.setColor(Color.ORANGE);
					if (freq1.F[index] > 5*max/7)
						g2d.setColor(Color.PINK);
					if (freq1.F[index] > 6*max/7)
						g2d.setColor(Color.RED);
					g2d.fillOval(j*widthOfPixel, i*widthOfPixel, widthOfPixel, widthOfPixel);

					if( counter >= nPoints-1)				
						go = false;

					counter++;
				}
			}
		}
	}

	public nGramVisor2(){
		super("n-gram visor");
		setSize(widthOfFrame, heightOfFrame); // Change the default size of the frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The Painter goes inside a JScrollPane so the grid can be scrolled when it is larger than
		// the window.
		getContentPane().add(new JScrollPane( new Painter() ));
	}

	public static void main(String[] args) {
		nGramVisor2 visor = new nGramVisor2();
		visor.init();
		visor.setVisible(true);
	}

	/**
	 * These fields sit below main but above x. Static initializers run top to bottom, so lengthAlf
	 * and n are set before x.new intVector8() reads them.
	 */
	private static String path = nameOfFolder + nameOfFile;
	private static StringBuffer proteome = new StringBuffer("");

	private static int lengthAlf = Alphabet.length();	
	private static int N = (int) Math.pow(lengthAlf,n);

	/**
	 * Holds one count per possible n-gram; L is computed from lengthAlf and n when the object is
	 * built.
	 */
	private class intVector8{
		int L = (int) Math.pow(lengthAlf,n);
		int [] F = new int[L];

		intVector8(){
			for (int i=0; i<L; i++){
				F[i] = 0;
			}
		}
	}

	/**
	 * Building x makes a frame that is never made visible. It serves only as the enclosing
	 * instance that the non-static intVector8 requires.
	 */
	private static nGramVisor2 x =new nGramVisor2();	// declaration is necessary to use intVector8
	private static intVector8 freq1 = x.new intVector8();	// declaration is necessary to use intVector8


	public void init() {
		System.out.println("n-gram analysis of "+nameOfFile);
		System.out.println("Length of alphabet = "+Alphabet.length());
		System.out.println("Number of letters per n-gram = "+n);
		System.out.println("Number of n-grams = "+N);
		print1 = false;
		print2 = false;
	}	

	public static void findFrequencies() throws IOException {

		readData(path);

		proteome = readData(path);
		System.out.println("length of proteome = "+proteome.length());

		freq1 = nGramsFrequency(n,proteome);

		if (print2){
			System.out.println(proteome);
			System.out.println("Index, n-gram, and frequency");
			for (int i=0; i<freq1.F.length; i++){
				System.out.println(i+"\t"+indexInverse(n,i)+"\t"+freq1.F[i]);
			}
		}

		findMax();		
	}

	/**
	 * Sequence lines are appended with no separator, so records run together. An n-gram can span
	 * the end of one record and the start of the next.
	 */
	public static StringBuffer readData(String path)throws IOException { 

		StringBuffer text = new StringBuffer("");

		try
		{
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);

			String s = "";
			while ( (s= br.readLine())!=null ) // Stops when no lines are left.
			{
				// Header lines start with '>'; empty lines are skipped.
				if (s.length() > 0 && s.charAt(0)!='>')
					text = text.append(s);
			}		
			fr.close();
		}
		catch ( NoSuchElementException elementException )
		{
			System.err.println( "File is corrupted." );
			input.close();
			System.exit( 1 );
		} // end catch
		catch ( IllegalStateException stateException )
		{
			System.err.println( "Reading aborted." );
			System.exit( 1 );
		} // end catch
		return text;
	}

	/** Calculate the index of an n-gram.
	 * The important thing is that it is injective */

	private static int index (int n, String ngram){		

		// Reads the n-gram as a base-lengthAlf number, first character most significant. For
		// example, "ABC" gives 0*676 + 1*26 + 2 = 28. A character outside Alphabet gives -1 and
		// ends the loop.
		char c1 = ' ';
		int p = 0;
		int ind = 0;	
		boolean correct = true;
		for (int i=0; i<n & correct ; i++ ){
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if (p >= 0)
			{
				ind += (int) (p*Math.pow(lengthAlf, n-i-1));
			}
			else
			{
				ind = -1;
				correct = false; 
			}
		} 		

		if (print1){
			System.out.println("ngram = "+ngram+" index = "+ind);	
		}
		return ind;
	}

	/**
	 * Takes out digits from the most significant one down. For 28 this gives 'A' (676 > 28), then
	 * 'B' (28/26 = 1, 2 left), then 'C' (2/1 = 2). Index 0 gives "AAA".
	 */
	private static String indexInverse (int n, int ind){
		char c1 = ' ';
		int p = 0;
		String ngram = "";
		int k = 0;
		int indl = ind;				
		for (int i=n-1; i>-1; i-- ){
			k = (int) Math.pow(lengthAlf,i);

			if (k <= indl){
				p = indl/k;
				if(p<Alphabet.length())
					c1 = Alphabet.charAt(p);
				indl = indl - p*k;

			}else{
				c1=Alphabet.charAt(0);				
			}

			ngram = ngram + c1;				
		}	

		if (print1){
			System.out.println("ngram = "+ngram+" index = "+ind);	
		}

		return ngram;
	}

	/**
	 * Counts each window of n letters, moving one letter at a time. For example, "ABCD" with n = 3
	 * counts "ABC" and "BCD". Text shorter than n gives no windows, and windows with an unknown
	 * letter are skipped.
	 */
	private static intVector8 nGramsFrequency(int n, StringBuffer Text) {
		intVector8 F =  x.new intVector8();

		int nText = Text.length();
		int start = 0;
		int ind = 0;

		for (int c = 0; c < (nText-n+1); c++) {
			String ngram = Text.substring(start, start+n);
			ind = index(n, ngram);
			if(ind >= 0){
				F.F[ind] = F.F[ind] + 1;
			}
			start++;
		}

		return F;
	}

	/**
	 * Returns the largest count in freq1, or 0 when nothing was counted; paintComponent splits it
	 * into seven colour bands.
	 */
	private static int findMax() {
		int max = 0;
		for (int i=0; i<freq1.F.length; i++){
			if (freq1.F[i] > max)
				max = freq1.F[i];
		}
		return max;
	}

}
