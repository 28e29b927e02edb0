/*
 * Reads a protein sequence file, counts every overlapping run of n letters, and draws the counts
 * in an applet as a grid of coloured dots. Each repaint calls findFrequencies, which reads the
 * sequence with readData and fills the shared static freq1 through nGramsFrequency and index.
 * paint then colours one dot per n-gram slot on a scale taken from findMax. index and indexInverse
 * map an n-gram to and from a base-lengthAlf number, so slot i of freq1.F holds the count for
 * indexInverse(n, i).
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class nGramVisor extends Applet {

	private static final long serialVersionUID = 1L;

	/**
	 * intVector7 is a non-static inner class, so building freq1 needs an enclosing instance.
	 */
	private static nGramVisor p = new nGramVisor();	
	private static Scanner input;


	// filename of proteome
	private static String nameOfFolder = "/home/researcher/data/Ciencia/GenomesComplete/GenomesSample/";
	private static String nameOfFile = "Arcobacter_L_uid158135.faa";

	private static String path = nameOfFolder + nameOfFile;

	private static StringBuffer proteome = new StringBuffer("");

	// n = number of letters per n-gram
	private static int n = 3;
	/**
	 * A letter's position in this string is its digit value in index, so reordering it moves every
	 * count to another slot.
	 */
	private static String Alphabet = "ABCDEFGHIKLMNPQRSTUVWYZX*-";
	private static int lengthAlf = Alphabet.length();	
	/**
	 * With 26 symbols and n = 3, N = 26^3 = 17576 slots.
	 */
	private static int N = (int) Math.pow(lengthAlf,n);

	private static boolean print1 = false;
	private static boolean print2 = false;

	/**
	 * L is computed from lengthAlf and n when the object is built, so both must be set first.
	 */
	private class intVector7{
		int L = (int) Math.pow(lengthAlf,n);
		int [] F = new int[L];

		intVector7(){
			for (int i=0; i<L; i++){
				F[i] = 0;
			}
		}
	}

	/**
	 * Static initializers run top to bottom, so lengthAlf is already 26 here and F gets 17576
	 * slots.
	 */
	private static intVector7 freq1 = p.new intVector7();	

	public void init() {
		setSize(2000, 2000);  // Change the size of the applet.
		System.out.println("n-gram analysis of "+nameOfFile);
		System.out.println("Length of alphabet = "+Alphabet.length());
		System.out.println("Number of letters per n-gram = "+n);
		System.out.println("Number of n-grams = "+N);
		print1 = false;
		print2 = false;
	}

	public void paint(Graphics g) {

		try {
			findFrequencies();
		} catch (IOException e) {		
			e.printStackTrace();
			System.exit(1);
		}

		// plotFrequency
		int width = 5;
		int max = findMax();		
		System.out.println("Scale goes from 0 to "+max);		
		System.out.println("Code for intensity from less to more: \n black (absence), gray, blue, cyan, yelow, orange, pink, red"); 		

		int nPoints = freq1.F.length;
		boolean go = true;
		int pixelsPerRow = 100;
		// 17576 / 100 = 175 full rows, plus one more row for the 76 leftover slots.
		int nRows = (nPoints/pixelsPerRow)+1;

		int counter = 0;
		// go turns false once counter reaches the last slot, so the partial last row stops at
		// index 17575 and never reads past F.
		for (int i=0; (i<nRows) & go; i++){
			for (int j=0; ((j<pixelsPerRow)  & go); j++){
				int index = i*pixelsPerRow+j;
				// Each later test overwrites the colour, so the highest band passed wins. With max
				// = 700, a count of 250 passes >0, >100 and >200 and ends cyan.
				g.setColor(Color.BLACK);
				if (freq1.F[index] > 0)
					g.setColor(Color.GRAY);
				if (freq1.F[index] > max/7)
					g.setColor(Color.BLUE );
				if (freq1.F[index] > 2*max/7)
					g.setColor(Color.CYAN);
				if (freq1.F[index] > 3*max/7)
					g.setColor(Color.YELLOW);
				if (freq1.F[index] > 4*max/7)
					g.setColor(Color.ORANGE);
				if (freq1.F[index] > 5*max/7)
					g.setColor(Color.PINK);
				if (freq1.F[index] > 6*max/7)
					g.setColor(Color.RED);
				// The dot for slot index sits at column j and row i, each width pixels wide.
				g.fillOval(j*width, i*width, width, width);
				if( counter >= nPoints-1)				
					go = false;

				counter++;
			}
		}

	}

	public static void findFrequencies() throws IOException {

		readData(path);

		proteome = readData(path);
		System.out.println("length of proteome = "+proteome.length());

		// This replaces the shared freq1 that paint and findMax read afterwards.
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
	 * Sequence lines are appended with no separator, so one record's lines join into one string.
	 * The last letters of one record also run into the first letters of the next.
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

		// Reads the n-gram as a base-lengthAlf number, with the first character most significant.
		// For example, "ABC" gives 0*676 + 1*26 + 2 = 28. A character not in Alphabet makes the
		// result -1 and ends the loop.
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
	 * Undoes index by taking out digits from the most significant one down. For 28: 676 > 28 gives
	 * 'A', then 28/26 = 1 gives 'B' with 2 left, then 2/1 = 2 gives 'C'. A digit of 0 gives
	 * Alphabet's first letter, so 0 maps to "AAA".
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
	 * Slides a window of n letters one step at a time. For example, "ABCD" with n = 3 counts "ABC"
	 * and "BCD". Text shorter than n gives no windows, and windows holding a letter outside
	 * Alphabet are not counted.
	 */
	private static intVector7 nGramsFrequency(int n, StringBuffer Text) {
		intVector7 F =  p.new intVector7();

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
	 * Returns the largest count, or 0 when every slot is empty; paint divides this value into
	 * seven colour bands.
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
