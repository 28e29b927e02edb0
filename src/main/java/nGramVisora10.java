/*
 * Counts how often each n-letter string over a 20-letter amino-acid alphabet occurs in a FASTA
 * proteome, then paints one colored dot per possible n-gram in a Swing window, a page at a time.
 * main schedules starter on the event thread. starter builds the frame and runs rangeTable, where
 * findFrequencies reads the file, sets the page geometry and fills freq1 by sliding a window over
 * the text. findMax and definitions then derive nine frequency ranges, a counting pass fills
 * freqTable, and report prints it. Afterwards paintComponent calls drawPage for the current page,
 * classification maps each count to a color, the buttons move page, and clicks decode a dot back
 * to its n-gram. Almost all state is static and shared: page, go, max, freq1 and the page
 * geometry.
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
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel is the drawing surface; the static instance x exists only to create intVector11
 * objects, while the frame is built on the separate instance made in main.
 */
public class nGramVisora10 extends JPanel {

	private static final long serialVersionUID = 1L;
// Change parameters in this first block. n is length of n-gram	
	private static int n = 5;
	/**
	 * Side of each dot in pixels; rowsPerPage is the useful height divided by it, and click
	 * coordinates are divided by it to find a cell.
	 */
	private static int widthOfPixel = 1;
	private static int pixelsPerRow=500;
	/**
	 * Set in findFrequencies: with height 500, widthOfPixel 1 and 500 dots per row, a page holds
	 * 500 rows, 250000 n-grams.
	 */
	private static int pixelsPerPage;
	private static int rowsPerPage;
	
	static int page = 0; //  that's  start page. Remember that arrays in Java  begin at 0.
	/**
	 * Global position of the cell being drawn; drawPage starts it at page*pixelsPerPage and ends
	 * the page when it reaches nPoints-1.
	 */
	private static int shownPixels;
	/**
	 * Number of possible n-grams, the length of freq1.F, which is 20^5 = 3,200,000 with the
	 * defaults.
	 */
	private static int nPoints;

	private static int widthOfFrame= 1200, heightOfFrame = 800;
	private static int usefulPageHeight = 500;
// Name of folder that has a fasta file with proteome 
	private static String nameOfFolder = "/home/user/Ciencia/GenomesComplete/GenomesSample/" ;
	private static String nameOfFile   = "Arcobacter_L_uid158135.faa" ; 
		
	// Amino acid  alphabet for proteomes
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY";
	/**
	 * Per-range counts filled by classification during the counting pass; only entries 0 to 8 are
	 * used.
	 */
	private static int[] freqTable = new int[100];
	private static int max = 0; //  Maximum Frequency value on frequency table.
	private static String[] titlesFreqTable;
	static {
		titlesFreqTable = new String[100];
		}
	
// true only for testing the area
	private static boolean print1 = false;
	private static boolean print2 = false;
	
	/**
	 * The array index is the range number from classification, so this order fixes the scale from
	 * absent to most frequent; NamesColors must keep the same order.
	 */
	private static Color[] OurColors = {  Color.BLACK,
										  Color.WHITE,
										  Color.GRAY,
										  Color.BLUE,
										  Color.CYAN,
										  Color.YELLOW,
										  Color.ORANGE,
										  Color.PINK,
										  Color.RED };
	private static String[] NamesColors = {"BLACK",
											"WHITE",
											"GRAY", 
											"BLUE", 
											"CYAN", 
											"YELLOW", 
											"ORANGE", 
											"PINK", 
											"RED"  };

	
	/**
	 * Static fields initialize top to bottom, so lengthAlf and N must come after Alphabet and n.
	 */
	private static int lengthAlf = Alphabet.length();
	private static int N = (int) Math.pow(lengthAlf, n); 
	private static boolean counting = true; // used in classification and only
	                                        // to count, not during painting
	static int numberOfPages = 0;
	/**
	 * Shared stop flag for the loops in drawPage and rangeTable; drawPage recomputes it from page
	 * on every paint.
	 */
	static boolean go = true;
	private static String message = "";
	
	private JLabel label = new JLabel("Click over a pixel");

	/**
	 * Built during class initialization; freq1 needs it as the enclosing instance of the inner
	 * class intVector11, so it must be declared before freq1.
	 */
	private static nGramVisora10 x = new nGramVisora10();
	JFrame f = new JFrame("n-gram visor");
	private static Scanner input;
	
	/**
	 * The frame is packed around this preferred size.
	 */
	public nGramVisora10() {
		
		setPreferredSize(new Dimension(widthOfFrame, heightOfFrame));
		this.setBackground(Color.white);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Panel at the top, buttons at the bottom, label in the center. The frame is shown before
	 * rangeTable reads the file, and both steps run on the event thread.
	 */
	private void starter() {
		System.out.println("n-gram analysis of " + nameOfFile); 
		System.out.println("Length of alphabet = " 
	                   + Alphabet.length());
		System.out.println("Number of letters per n-gram = " + n);
		System.out.println("Number of n-grams = " + N );
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(this, BorderLayout.PAGE_START);
		f.add(new buttonPanel4(this),BorderLayout.SOUTH);
		
		f.add(label);
		f.pack();
		f.setLocationRelativeTo(null);
		f.setVisible(true);
		
		MouseWork2 l = new MouseWork2();
		// The listener is on the panel, so click coordinates are the panel's own.
		addMouseListener(l);
	    rangeTable();
	}
	
	
	public static void main(String[] args) {
		
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new nGramVisora10().starter();
			}
		});	
	}


	/**
	 * Cell index is page*pixelsPerPage + row*pixelsPerRow + column. With the defaults page 12
	 * starts at 3,000,000 and ends after index 3,199,999, so only 400 of its 500 rows are filled.
	 */
	public static void drawPage(Graphics g2d, int page) {
		int i, j, index, range;
		
		shownPixels = page * pixelsPerPage;
		
		if ( page <= 0){
			buttonPanel4.previousPage.setEnabled(false);
			buttonPanel4.nextPage.setEnabled(true);
		}
		// numberOfPages holds the last page index, not a count, so reaching it disables Next.
		if (page >= numberOfPages){
			buttonPanel4.previousPage.setEnabled(true);
			buttonPanel4.nextPage.setEnabled(false);
		}
		
		if  (((page >= 0)
			   & (page <=numberOfPages)) ){
			go = true;
			}
		else {
			go = false;
		}
		
		 // With a single page both buttons are disabled.
		 if (numberOfPages == 0){
			 buttonPanel4.previousPage.setEnabled(false);			 
			 buttonPanel4.nextPage.setEnabled(false);
			  }
         
		 for (j=0; j<rowsPerPage
		    & go ; j++) {
			 for (i=0; i<pixelsPerRow
			    & go ; i++){
				 index = page * pixelsPerPage + j * pixelsPerRow + i; 
				 range = classification(index);
			   if  (print1) {
					System.out.println("index = " + index + 
				 		" range = " + range +"Frequency "
				 				+freq1.F[index]) ;
				}
			 g2d.setColor(OurColors[range]);
	         g2d.fillRect(i * widthOfPixel, j * widthOfPixel,
	        		 widthOfPixel, widthOfPixel);
	         // The test follows the drawing, so the cell at nPoints-1 is still drawn before go
	         // turns false.
	         if (shownPixels>= nPoints -1 ){
	        	 go = false;
	         }
	         shownPixels++; 
			 }
		 }
	}

	
	@Override
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		if (n == 3) {
			   g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					 RenderingHints.VALUE_ANTIALIAS_ON);
		   }
		drawPage(g2d, page);					
	}

	/**
	 * Builds the legend from max using integer division; for max = 70 the bounds are 10, 20 … 60,
	 * so range 3 reads "10 <= freq < 20". It must run after max is set.
	 */
	public static  void definitions() {
		titlesFreqTable[0] = "freq = 0"; 
		titlesFreqTable[1] = "freq = 1";
		titlesFreqTable[2] =  " 1 < freq < "+  max / 7;
		titlesFreqTable[3] =  max / 7 + " <= freq < " +  2 * max / 7;
		titlesFreqTable[4] =  2 * max / 7 + " <= freq < " +  3 * max / 7;
		titlesFreqTable[5] =  3 * max / 7 + " "  + " <= freq < " +  4 * max / 7;
		titlesFreqTable[6] =  4 * max / 7 + " "  + " <= freq < " +  5 * max / 7;
		titlesFreqTable[7] =  5 * max / 7 + " <= freq < " +  6 * max / 7;
		titlesFreqTable[8] =  6 * max / 7 + " "  + " <= freq <= " +  max;

	}
// For printing and for coloring we classify each n-gram in one of 9 ranges
//  "0"=  "freq = 0"  
//  "1"=  "freq = 1"
//  "2"=  " 1 < freq < "  +  max / 7
//  "3"=  max / 7 + " <= freq < " +  2 * max / 7
//  "4"=  2 * max / 7 + " <= freq < " +  3 * max / 7
//  "5"=  3 * max / 7 + " "  + " <= freq < " +  4 * max / 7
//  "6"=  4 * max / 7 + " "  + " <= freq < " +  5 * max / 7
//  "7"=  5 * max / 7 + " <= freq < " +  6 * max / 7
//  "8"=  6 * max / 7 + " "  + " <= freq <= " +  max
	public static int classification(int index) {
		// Counts 0 and 1 return at once with ranges 0 and 1; the other ranges do not overlap.
		// Example: max = 70, freq = 25 passes only 20 <= 25 < 30, giving range 4, CYAN. The
		// ranges together cover 0 to max, so -1 stays only for a count outside that span.
		int rangeNumber = -1;
		if ( (freq1.F[index] == 0)) {
			// Counters change only during the counting pass in rangeTable; painting and clicks
			// classify with counting false.
			if (counting){ freqTable[0]++;}
			rangeNumber = 0;
		}
		if (freq1.F[index] == 1 ) {
			if (counting){ freqTable[1]++;}
			rangeNumber = 1;
		}
		if (freq1.F[index] <= 1) return rangeNumber;
		if ((freq1.F[index] > 1)
			& (freq1.F[index]  < max / 7)   )
		{
			if (counting){ freqTable[2]++;}
			rangeNumber = 2;
		}
		if ((freq1.F[index]  >=  max / 7 )
			& (freq1.F[index]  < 2 * max / 7 )   )
		{
			if (counting) {freqTable[3]++;}
			rangeNumber = 3 ;
		}
		if ( (freq1.F[index]  >=  2 * max / 7 )
				& (freq1.F[index] < 3 * max / 7 )   )
		{
			if (counting){ freqTable[4]++;}
			rangeNumber = 4;
		}
		if ((freq1.F[index] >=  (3 * max / 7) )
			& (freq1.F[index] < (4 * max / 7)) )
		{
			if (counting){ freqTable[5]++;}
			rangeNumber = 5 ;
		}
		if ((freq1.F[index] >=  4 * max / 7 ) 
				  & (freq1.F[index] < 5 * max / 7 ))
		{
			if (counting){ freqTable[6]++;}
			rangeNumber = 6;
		}
		if  (((freq1.F[index] >=  5 * max / 7 )
			  & (freq1.F[index] < 6 * max / 7 )))
		{
			if (counting){ freqTable[7]++;}
			rangeNumber = 7;
		}
		if ((freq1.F[index] >=  6 * max / 7)
			 & (freq1.F[index] <= max)) 
		{
			if (counting){ freqTable[8]++;}
			rangeNumber =  8;
		}         
		return rangeNumber;
	}

	/**
	 * Prints the nine counters with their legend text and color names, then their sum.
	 */
	public static void report(int max) {
		int j;
		System.out.println("Frequency table of  "+ n +"-grams"); 
		for (j = 0 ; j < 9 ; j++)
		{
			System.out.println(
					   		j +" "+ freqTable[j] + " for range  "
					   		+titlesFreqTable[j]+ "  "+NamesColors[j]
					   );
		}
		int sumNGrams = 0;
		for (j=0; j< 9; j++ ) {sumNGrams = sumNGrams + freqTable[j];}
		System.out.println("Sum =  " + sumNGrams + " " + n +"-grams");
	}


	// Finds the frequencies of the n-grams and counts how many
	// fall in each of the 9 ranges.
	public static void rangeTable(){

		// A read failure is printed and ends the program.
		try {
			findFrequencies();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}			
		// max must be known before definitions and classification, since every range bound is a
		// fraction of it.
		max = findMax(freq1);
		definitions();
		System.out.println("Frequency scale goes from 0 to " + max 
		  + "\nCode for intensity from less to" +
		  " more frequency: \n black (absence), " + 
		   "white (freq = 1), gray, blue, cyan, yelow," +
		   " orange, pink, red");
		nPoints = freq1.F.length;
		// Counting pass: every index is classified once, so freqTable records how many n-gram
		// indices fall in each range.
		for (int index=0; index < nPoints
			& go ; index++){			
				int range = classification(index);
				 if  (print1) {
						System.out.println("index = " + index + 
					 		" range = " + range +"Frequency "
					 				+freq1.F[index]) ;
					}
		}
		// From here on classification leaves freqTable unchanged, so repaints and clicks do not
		// alter the reported counts.
		counting = false;
		report(max);
	}

	
	/**
	 * Built once at class initialization from the folder and file names above.
	 */
	private static String path = nameOfFolder  + nameOfFile;	
	private static StringBuffer proteome = new StringBuffer("");
	
	/**
	 * One count per possible n-gram, indexed by the base-20 number from index(); L equals N.
	 */
	private class intVector11 {
		
		int L =  (int) Math.pow(lengthAlf, n);
		int[] F = new int[L]; 
		
		intVector11 () {
			for (int i=0; i < L; i++){
			    F[i] = 0; }
			}	
	}
	
	/**
	 * Replaced by the vector that nGramsFrequency returns.
	 */
	private static intVector11 freq1 = x.new intVector11();

	public static  void findFrequencies() throws IOException {
		proteome = readData(path);
		// numberOfPages is the last page index. For 3,200,000 points at 250,000 per page it is 12,
		// giving pages 0 to 12; an exact multiple is decremented so no empty page follows.
		rowsPerPage = usefulPageHeight / widthOfPixel;
		pixelsPerPage = rowsPerPage * pixelsPerRow;
		nPoints = freq1.F.length;
		numberOfPages = nPoints / pixelsPerPage ;
		if (numberOfPages * pixelsPerPage == nPoints){
			numberOfPages--;
		}
		
		System.out.println("Number of pages = " +numberOfPages);
		System.out.println("length of proteome = " + proteome.length());
		freq1 = nGramsFrequency(n,proteome);
		
		if (print2) {
		System.out.println(proteome);
		System.out.println("Index, n-gram, and frequency");
		for (int i = 0; i < freq1.F.length ; i++){
			System.out.println(i  + "\t" + 
		    indexInverse(n,i) +  "\t" + freq1.F[i]);}
		}
	}

	// Reads a fasta file, skipping the header lines that begin with '>'
	public static StringBuffer readData(String path) throws IOException
	{
		StringBuffer text = new StringBuffer("");;
		 try
			{
				FileReader fr = new FileReader(path);
				BufferedReader br = new BufferedReader(fr);
				String s = "";

		        while ((s = br.readLine()) != null ){
		        	// Header and empty lines are skipped. The remaining lines are appended with no
		        	// separator, so consecutive sequences join into one text.
		        	if (s.length() > 0 && s.charAt(0)  != '>') {
			        	  text = text.append(s);
			          }
		        }	        	          		
			fr.close();
			}
			catch (NoSuchElementException elementException) 
			{
				System.err.println("File is corrupted.");
				input.close();
				System.exit(1);
			}
			catch (IllegalStateException stateException) 
			{
				System.err.println("Reading aborted.");
				System.exit(1);
				}
		
		return text;
		
	}


	/**
	 * Reads the n-gram as a base-lengthAlf number with the first letter most significant: "CAAAC"
	 * is 1*20^4 + 1 = 160001. A letter outside Alphabet returns -1 and ends the loop.
	 */
	private static int index(int n, String ngram){
		char c1 = ' ';
		int p = 0; 
		int ind = 0;
		boolean correct = true;
		for (int i=0; i<n & correct; i++){
			   c1 = ngram.charAt(i); 
			   p = Alphabet.indexOf(c1); 
			   if (p >=0 ) {
			   ind +=   (p * (int) Math.pow(lengthAlf, n-i-1));			   
			   } else {
				   ind = -1; // codigo de error, -1
				   correct = false;
				   System.out.println("Alien : " + c1);
			   }
						   
		    }
			  if (print1) System.out.println("ngram = " + ngram + " index = "+ind);
		  return ind;
	}
	
	/**
	 * Undoes index() one place at a time from the most significant. For 160001: 20^4 gives 'C'
	 * with 1 left, the three places whose power exceeds 1 give 'A', and 20^0 gives 'C', so
	 * "CAAAC".
	 */
	private static  String indexInverse(int n, int ind) {
		char c1 = ' ';
		int  p = 0; 
		String ngram  = "";
		int k=0; 
		int indl  = ind;
		for (int i=n-1; i>-1 ; i--){
			   k = (int) Math.pow(lengthAlf, i); 
			   if (k <= indl) {
					p=  indl / k;
					if (p < Alphabet.length()) {
						c1   =   Alphabet.charAt(p);
					}
				      indl = indl  - p*k;
				} else {
					// A place value larger than the remainder stands for digit 0, the first letter
					// of Alphabet.
					c1   =   Alphabet.charAt(0);
				}					
			 ngram = ngram+c1;
		}
		if (print1) System.out.println("ngram = " + ngram + " index = "+ind);
		return ngram;
	}
	
	/**
	 * Counts overlapping windows: a text of length L yields L-n+1 windows, some spanning the joins
	 * between sequences. Windows with letters outside Alphabet are not counted.
	 */
	private static intVector11 nGramsFrequency(int n, StringBuffer Text) {

		intVector11 F = x.new  intVector11();
		int nText = Text.length();
		System.out.println("Length  of working text = " + nText);
		
		int start=0;
		int ind=0; 
		String ngram="";
	 
	 for (int c=0; c < nText-n+1; c++){
		 	ngram = Text.substring(start, start+n);
		 	ind = index(n,ngram);
		 	if (ind >= 0) {
		 	   F.F[ind]++;
		 	   }
	    start++;
	 }
	 findMax(freq1);
	 return F;
	}
	
	
	/**
	 * Returns the largest count, or 0 when every count is zero; the parameter shadows the static
	 * freq1.
	 */
	private static int findMax(intVector11 freq1) {
		int max = 0;
		for (int i=0; i < freq1.F.length; i++){ 
			if (freq1.F[i] >  max) max = freq1.F[i]; }
		return max; }


	public class MouseWork2 implements MouseListener {
		
		public void mouseClicked(MouseEvent event) {
			  // The page offset is added below just as in drawPage, so the decoded n-gram matches
			  // the dot drawn at that cell.
			  int  i = (int) Math.floor(event.getX() / widthOfPixel);
			  int  j = (int) Math.floor(event.getY() / widthOfPixel);
			  
			  int index = page * pixelsPerPage + j * pixelsPerRow + i;
			  // ignore clicks outside the page's grid of dots
			  if (i >= pixelsPerRow || j >= rowsPerPage || index >= freq1.F.length) return;
			  int freq = freq1.F[index]; 
			  // counting is false after rangeTable, so this lookup leaves freqTable unchanged.
			  int range = classification(index);
			  String nameOfColor = NamesColors[range]; 
			  String nGram = indexInverse(n, index);
			  message = String.format("Clicked  at [%d, %d], Page = %d,"
			  		+ " index = %d, freq = %d, n-gram = %s, %s", 
					  i, j, page, index, freq, nGram, nameOfColor);
			  label.setText(message);
		}
		
		public void mousePressed(MouseEvent event) { }
		
		public void mouseReleased(MouseEvent event) { }
		
		public void mouseEntered(MouseEvent event) { }
		
		public void mouseMoved(MouseEvent event) { }
		
		public void mouseDragged(MouseEvent event) { }
		
		public void mouseExited(MouseEvent event) { }

		
	}

	/**
	 * The buttons are static so that drawPage can enable and disable them without a panel
	 * reference.
	 */
	static class buttonPanel4 extends JPanel
	{
		private static final long serialVersionUID = 1L;
		static final JButton previousPage = new JButton("Previous page");
		static final JButton nextPage = new JButton("Next page"); 
		
		public buttonPanel4(nGramVisora10 v) {
			
			add(previousPage);   
			previousPage.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent e) 
                {
                	// repaint only queues a paint, and drawPage then recomputes go from page, so
                	// the go set here holds only until that paint.
                	page  -- ;
                	v.repaint();
                	
                	if (page <= 0){
            			 buttonPanel4.previousPage.setEnabled(false);			 
            			buttonPanel4.nextPage.setEnabled(true);
            			go = false;
            			 }
            		else{
            			  buttonPanel4.previousPage.setEnabled(true);
            			  buttonPanel4.nextPage.setEnabled(true);
             			  go = true; 
            			 }
                }
           });

				add(nextPage);
				 nextPage.addActionListener(new ActionListener() {
	                public void actionPerformed (ActionEvent e) 
	                {
	                	// Next is disabled on reaching numberOfPages, the last page index, so this
	                	// button cannot move page past it.
	                	page  ++ ;	                	
	                	v.repaint(); 
                
	                	if (page >=numberOfPages){
	                		 buttonPanel4.nextPage.setEnabled(false);			 
	            			 buttonPanel4.previousPage.setEnabled(true);
	            			 go = false;
	                		 }
	                	else{
	                		 buttonPanel4.nextPage.setEnabled(true);
	            			 buttonPanel4.previousPage.setEnabled(true);
	                		 go = true;
	                	}
	                }
	           });
			}
		}
}
