/*
 * All state lives in static fields shared by every step, so call order matters. main hands control
 * to starter on the Swing event thread, which shows the frame and then runs readProteomes and
 * study in sequence. study fills the four frequency arrays, derives common ranges and the count
 * tables from them, then prints the tables. paintComponent reads those same static tables and
 * maxima, so the histograms stay empty until nMarks has been set.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class twoFreqTables extends JPanel   {

/* 
 The present program reads two protein sequence files and builds two synthetic random proteomes 
 of the same lengths. It computes the relative frequencies of n-grams of residues in each of the four, 
 classifies these frequencies into ranges (a frequency table per proteome), prints the tables and 
 draws one histogram per proteome.
 */


 private static final long serialVersionUID = 1L; 

 /**
  * The initialisers of lengthAlf and N run in declaration order after n, so changing n here
  * resizes N and the freq arrays; for n = 2, N = 20^2 = 400.
  */
 private static int n = 2               ; // n =1, 2, 3, 4 ..., default = 2
 
 private static int widthOfFrame = 1200 ; // size of frame (in pixels) enclosing the drawing 
 private static int heightOfFrame = 800 ; // size of frame (in pixels) enclosing the drawing  
 private static int widthOfBar = 50     ; // in pixels 
   
 private static String nameOfFolder = "/home/researcher/data/Ciencia/GenomesComplete/GenomesSample/"  ;
 private static String nameOfFile1 = "Arcobacter_L_uid158135.faa"           ; 
 private static String nameOfFile2 = "Zymomonas_mobilis_ATCC_10988_uid55403.faa"   ; 
 private static String nameOfFile3 = "Synthetic-1"                          ;
 private static String nameOfFile4 = "Synthetic-2"                          ; 

 /**
  * Its letter order fixes the numbering used by index and indexInverse: A is 0, C is 1, and so on
  * up to Y at 19.
  */
 private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY"                         ; // uppercase alphabet for aminoacid residues

 /**
  * Holds one range label per bar, filled by definitions; the size of 100 caps nMarks.
  */
 private static  String [] titlesFreqTable = new String  [100] ;

 private static boolean print1 = false  ; // for inspection of n-grams and their indices, generally false
 private static boolean print2 = false; // for inspection of proteome 1 and its n-gram frequencies, generally false

 /**
  * Bar i is drawn in colour i, so nMarks above 21 would run past this array; the lowercase
  * constants of java.awt.Color are the same colours as the uppercase ones, so bars i and i + 10
  * look alike.
  */
 private static Color [] OurColors = { Color.BLACK,  Color.BLUE,  Color.CYAN,  Color.GRAY,   Color.GREEN, 
                                       Color.MAGENTA, Color.ORANGE,  Color.PINK,  Color.RED,  Color.YELLOW,  
                                       Color.black,  Color.blue,  Color.cyan,  Color.gray, Color.green,
                                        Color.magenta,  Color.orange, Color.PINK,   Color.RED, Color.WHITE, Color.YELLOW }; 
                                  
 /**
  * Parallel to OurColors, so reportTable can name the colour of each bar beside its range.
  */
 private static String [] NamesColors = { "BLACK", "BLUE", "CYAN", "GRAY", "GREEN", "MAGENTA", "ORANGE", "PINK", "RED",  "YELLOW",   
                                       "black", "blue", "cyan",  "gray", "green",  "magenta",  "orange", "pink",   "red", "white", "yellow" }; 

 private static int lengthAlf = Alphabet.length(); // length of alphabet
 private static int N = (int) Math.pow(lengthAlf, n);  //  number of possible n-grams, lengthAlf^n 

 JFrame f = new JFrame("Relative frequency tables of two proteomes"); 
 
 /**
  * The placeholder text is replaced by drawCharts with the four proteome names.
  */
 private static  JLabel label = new JLabel ("TTTT");  
 
private static Scanner input   ;   
private static String path1 = nameOfFolder + nameOfFile1;  
private static String path2 = nameOfFolder + nameOfFile2; 
  
private static  StringBuffer proteome1 = new StringBuffer ( "");
private static  StringBuffer proteome2 = new StringBuffer ( "");             
private static  StringBuffer proteome3 = new StringBuffer ( "");
private static  StringBuffer proteome4 = new StringBuffer ( "");

/**
 * Relative frequency per n-gram index, replaced by nGramsFrequency; each sums to at most 1.
 */
private static double[] freq1 = new double [N] ;
private static double[] freq2 = new double [N] ;
private static double[] freq3 = new double [N] ;
private static double[] freq4 = new double [N] ;

/**
 * Reused twice by rangeTables, first for the maxima of relative frequencies and then for the
 * maxima of counts.
 */
private static double max1, max2, max3, max4;
/**
 * After rangeTables this is the largest count in any table, which drawCharts uses to scale every
 * bar.
 */
private static double max; // global max
private static int nMarks;  // number of frequency ranges (bars)
private static double delta; // width of each frequency range

/**
 * Slot i counts the n-grams whose relative frequency falls in [i * delta, (i + 1) * delta).
 */
private static int [] freqTable1 = new int [100]; // counts of n-grams per range of relative frequency,
private static int [] freqTable2 = new int [100]; // as in a histogram
private static int [] freqTable3 = new int [100];
private static int [] freqTable4 = new int [100];

private static Random r = new Random();
  

 
  public twoFreqTables() { 

     // pack sizes the frame from this preferred size.
     setPreferredSize( new Dimension (widthOfFrame, heightOfFrame) );
     setBackground( Color.white );
	 setCursor(Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR )); 
  }
 
    
  /**
   * The frame is made visible before the data is read, and both steps run on the event thread.
   */
  private  void starter () throws IOException 	 { 
    System.out.println ( "Comparative n-gram analysis of \n" + 
                                nameOfFile1 + "\n and " +   "\n"  + nameOfFile2 + "\n" );
   
 	     System.out.println ( "Length of alphabet = " + Alphabet.length() );
 	     System.out.println( "Number of letters per n-gram = " + n );
 	     System.out.println( "Number of possible n-grams = " + N );

         f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
         // "First" is the BorderLayout page-start position, so the chart panel sits above the
         // label, which goes to the centre.
         f.add ( this , "First");  
         f.add (label ) ; 

         f.pack();
         f.setLocationRelativeTo(null);
         f.setVisible(true);

         readProteomes() ;
         study() ;
      }  

  /**
   * The whole analysis runs on the Swing event thread; an IOException from reading is only
   * printed.
   */
  public static void main (String[] args) { 
         EventQueue.invokeLater( new Runnable() { 
                         public void run()  { 
                                try {new twoFreqTables().starter();
								} catch (IOException e ) {e.printStackTrace();
								};
                         }
                  }  );
  }    
   
     /**
      * Draws four rows of outlined bars, one row per proteome, with baselines at yo, 2 * yo, 3 *
      * yo and 4 * yo (120, 240, 360 and 480 px). While nMarks is still 0 the loops draw nothing.
      */
     private static void drawCharts (Graphics g2d) {
             int xo = 10; // origin x of bars 
             int yo = 120; // base of bars for first proteome
             // This local r shadows the static Random r within this method.
             double r = 0.;
                int i = 0;
                int height = 0;
                int maxHeight = 100;

        for (i=0; i < nMarks; i++) {         	
            r = freqTable1 [i];
             // Height is the count divided by the largest count over all four tables, so the
             // tallest bar anywhere is 100 px; a count of 200 against a max of 400 gives 50 px.
             height = (int) (r/max * maxHeight);  
             g2d.setColor (OurColors[i]);
             // drawRect takes the top-left corner, so y is the baseline minus the height and bars
             // grow upward.
             g2d.drawRect(xo + i * widthOfBar, yo - height, widthOfBar, height);
            }
         for ( i=0; i < nMarks; i++) {        	
            r = freqTable2 [i];
             height = (int) (r/max * maxHeight);  
             g2d.setColor (OurColors[i]);
             g2d.drawRect(xo + i * widthOfBar, 2 * yo - height, widthOfBar, height);
            }
         for ( i=0; i < nMarks; i++) {        	
            r = freqTable3 [i];
             height = (int) (r/max * maxHeight);  
             g2d.setColor (OurColors[i]);
             g2d.drawRect(xo + i * widthOfBar, 3 * yo - height, widthOfBar, height);
            }
         for ( i=0; i < nMarks; i++) {        	
            r = freqTable4 [i];
             height = (int) (r/max * maxHeight);  
             g2d.setColor (OurColors[i]);
             g2d.drawRect(xo + i * widthOfBar, 4 * yo - height, widthOfBar, height);
            }  
			    label.setText( nameOfFile1 + ";    " + nameOfFile2 + ";    "+ nameOfFile3 + ";    "+ nameOfFile4 + ". ");
				label.setVisible (true);
 }
 
    @Override
protected void paintComponent(Graphics g) { 
    super.paintComponent(g); 
    Graphics2D g2d = (Graphics2D)g; 
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );  
    drawCharts (g2d ) ; 
} 
 

 
   /**
    * Sets delta to one tenth of the leading decimal place of max and sets nMarks to cover max plus
    * one spare range. For max = 0.012, k goes 0.12 then 1.2, so j = 2, delta = 0.001 and nMarks =
    * 12 + 2 = 14.
    */
   private static void definitions (double max ) {
   
	    System.out.println ( "maxh = " + max  ); 
        //  starting with a relative frequency where n-grams sum up to 1, 
         // the power of 10 that brings max to at least 1 is computed, 
		 // and the width delta of the ranges is derived from it
		 
		double k = max;
		double j = 0.;
		// Counts how many times max must be multiplied by 10 to reach 1; a max of 1 or more leaves
		// j at 0.
		while (k < 1.) {
            k = k * 10.;
			j++;
         }
		delta = 1.;
		delta = delta / Math.pow ( 10., j + 1. )   ;
		 System.out.println ( "j = " + j + " Delta = " + delta); 
		nMarks = (int) (max / delta) + 2; 
		   // Too many ranges are merged tenfold: for max = 0.3, j = 1 and delta = 0.01 give 32
		   // marks, so delta becomes 0.1 and nMarks becomes 32 / 10 + 2 = 5.
		   if (nMarks > 20) {
		    delta = delta * 10.;
			nMarks = nMarks/10 + 2; 
		   };
		for ( int i =0; i < nMarks; i++) 
		{
		 titlesFreqTable [i] = " freq = " + i + " * " + delta ;
        }
    }    
	
	 /**
	  * Builds a fresh table per call, so the four tables never share counts. Each frequency goes
	  * to the first range i with i * delta <= f < (i + 1) * delta; with delta = 0.001 a frequency
	  * of 0.0035 lands in range 3, and n-grams never seen land in range 0.
	  */
	 private static int [] classification (double [] freq, double max) {
	 
	    int [] freqTable = new int [100] ; // initialized with zeros 
		boolean go = true  ; 

        for (int index = 0 ; index < freq.length ; index ++)  
		 { 
         // The flag go stops the search once a range has been found, so a frequency is counted at
         // most once; it is reset to true for the next n-gram.
         for (int i = 0 ; (i < (nMarks + 4) & go ) ; i++ ) // 4 extra positions beyond nMarks
           { 
			 if ( (freq[index] >= i * delta ) &	// included lower bound
				   freq[index]  < (i + 1) * delta )   // excluded upper bound 
			 {  
			   freqTable[i]++;    
			   go = false;  
              }
			} 
          go = true;  
         }  
   
     return  freqTable ;	   
  }
   
   /**
    * Prints only the first nMarks ranges, each with the colour of its bar.
    */
   private static void reportTable (int[] freqTable) {
   
	    System.out.println("Frequency table of  " + n + "-grams  " );
       for (int j = 0 ; j < nMarks ; j++)  { 
		      System.out.println ( j + " " + freqTable [j] + " for range  " + 
			    titlesFreqTable [j] + "  " + 
			   NamesColors  [j]  );   
		}    
		// Adding up the frequency table: 
		   int sumNGrams = 0 ;
		   // Since nMarks was chosen to cover the range of the global max, this sum is expected to
		   // equal N, the number of n-gram slots (400 for n = 2).
		   for (int j = 0 ; j < nMarks ; j++)  
		           sumNGrams += freqTable [j] ;
		   System.out.println ( "Sum =  " + sumNGrams + " " + n + "-grams"  );
   
   } 
   
  private static void reportTables ()  {
      
          System.out.println( "\n  " + nameOfFile1 );
         reportTable(freqTable1); 
         System.out.println( "\n  " + nameOfFile2 );
		 reportTable(freqTable2); 
	     System.out.println( "\n  " + nameOfFile3 ); 
		 reportTable(freqTable3); 
         System.out.println( "\n  " + nameOfFile4 ); 
		 reportTable(freqTable4); 
		
   }
   
    /**
     * Works in two passes. The global max of relative frequencies sets one common delta and
     * nMarks, so the four tables are comparable slot by slot. The global max of counts then scales
     * the bars.
     */
    private static void rangeTables () throws IOException  {
   
       max1 = findMax (freq1); 
	   max2 = findMax (freq2); 
	   max3 = findMax (freq3); 
	   max4 = findMax (freq4);  
       max = max1;
       if (max < max2) max = max2;
       if (max < max3) max = max3;
       if (max < max4) max = max4;	
	   System.out.println ("\nGlobal max of relative freq =  " + max + "\n" );    
       definitions(max) ;   
         
	   freqTable1 = classification(freq1, max); 
       freqTable2 = classification(freq2, max);
	   freqTable3 = classification(freq3, max); 
 	   freqTable4 = classification(freq4, max);
	   
	   
       max1 = findMax (freqTable1); 
	   max2 = findMax (freqTable2); 
	   max3 = findMax (freqTable3); 
	   max4 = findMax (freqTable4);  
       max = max1;
       if (max < max2) max = max2;
       if (max < max3) max = max3;
       if (max < max4) max = max4;		 
	   System.out.println("\nGlobal max of absolute freq =  " + max + "\n" );    
   }
 
  /**
   * Must run after readProteomes, since findFrequencies reads the four proteome buffers.
   */
  private static  void study ()  throws IOException {    
            
          findFrequencies ();
          rangeTables();
		  reportTables();  
		    
    }
	
	/**
	 * Draws each residue uniformly and independently from the 20 letters, giving a random baseline
	 * with no letter bias.
	 */
	private static StringBuffer randomProteome (int length) {
        StringBuffer randText = new StringBuffer ( "" );
		    char c = ' ' ; 
            int k ;

          for ( int i = 0; i < length; i++ ) 
            { 
             k = r.nextInt(lengthAlf) ;
             c = Alphabet.charAt(k); 
				randText = randText.append(c) ;				
           }
            return  randText;        		
	}
	
    /**
     * Each synthetic proteome copies the length of one real proteome, so the pair yields the same
     * number of n-gram positions.
     */
    private static void readProteomes() throws IOException  {
                      
         proteome1 = readData( path1) ;
         proteome2 = readData( path2) ;       
		 
		  int length = proteome1.length();
          proteome3 = randomProteome( length);		        
		 
		  length = proteome2.length();
          proteome4 = randomProteome( length);
   }
 

  private static void findFrequencies () throws IOException  { 
	  
         System.out.println ( "\nProteome 1: " + nameOfFile1   );
         freq1 = nGramsFrequency(n, proteome1 ); 
         System.out.println ("\nProteome 2: "+ nameOfFile2  );
         freq2 = nGramsFrequency(n, proteome2 );
          
		 System.out.println ("\nProteome 3: synthetic");
         freq3 = nGramsFrequency(n, proteome3 );
         System.out.println ("\nProteome 4: synthetic");
         freq4 = nGramsFrequency(n, proteome4 );
         

       if (print2)  
         {   System.out.println( proteome1); 
             System.out.println( "Index, n-gram, and frequency");
	         for ( int i = 0; i < freq1.length; i++)
	         System.out.println( i + "\t" + indexInverse( n, i) + "\t" + freq1[i]);
        }
  }    

 
 
  /**
   * Joins every sequence line into one buffer with no separator, so n-grams near the end of one
   * protein continue into the next.
   */
  private static StringBuffer readData(String path) throws IOException
  {
    StringBuffer text = new StringBuffer ( "" );
                 
    try ( FileReader fr = new FileReader( path ) ) { 
          BufferedReader br = new BufferedReader( fr );
          String s = "";
                            
           // Lines that are empty or start with '>' are skipped; all other lines are appended as
           // read, so any letter outside Alphabet is later rejected by index.
           while( (s = br.readLine()) != null)
	       { if ( !s.isEmpty() && s.charAt(0) != '>' )   // skip blank lines and FASTA header lines
			 text = text.append( s) ; 
           } 
		  fr.close();	  
           return text; 
		}           
		  catch ( NoSuchElementException elementException )
           {  System.err.println( "File is corrupted." );
              input.close();
              System.exit( 1 );
           } 
		  catch ( IllegalStateException stateException )
           {
              System.err.println( "Reading aborted." );
              System.exit( 1 );
           }
       return text;
	}

	
	
	  
	 /**
	  * Reads the n-gram as a base-lengthAlf number, the first letter being most significant: "AC"
	  * gives 0 * 20 + 1 = 1 and "YY" gives 19 * 20 + 19 = 399. Any letter not in Alphabet, such as
	  * X or a lowercase letter, returns -1.
	  */
	 private static int index(int n, String ngram) { 
     char c1 = ' '; 
     int p = 0, ind = 0;
     boolean correct = true ;

      for (int i=0; (i < n & correct) ; i++) 
       { 
            c1 = ngram.charAt(i); 
            p = Alphabet.indexOf (c1); 
            if (p >= 0) {
              ind = (int) (ind + p * Math.pow (lengthAlf, n-i-1 ) );
            }
            else { ind = -1; correct = false; System.out.println ("Alien : " + c1);
            };    
            } 
            if (print1) {System.out.println ( "ngram = " + ngram + " index = " +  ind);}
      return  ind;
     }  
  

      
  /**
   * Reverses index by peeling off base-lengthAlf digits from the most significant end: 21 with n =
   * 2 gives p = 1 ('C') and a remainder of 1, then 'C' again, so "CC".
   */
  private static String indexInverse(int n, int ind) {
     char c1 = ' ';
     int p = 0, k = 0;
	  String ngram = "";
      int indl = ind;
       
      for (int i = (n-1); i > -1; i--) 
       {            
            k = (int) Math.pow( lengthAlf, i);
            // When the place value k exceeds what is left, that digit is 0 and 'A' is written; for
            // 5 with n = 2 this gives 'A' and then 'G'.
            if (k <= indl) { p = indl/k ;
              if (p < Alphabet.length()) c1 = Alphabet.charAt(p);
              indl = indl - p*k ;
              } else {c1 = Alphabet.charAt(0);}    
             ngram = ngram + c1 ;          
         } 
        if (print1) System.out.println( "ngram = " + ngram + " index = " + ind );
      return 	ngram;
     } 
  
  
  
     

 
  /**
   * Slides a window of width n one residue at a time and counts each n-gram by its index. Every
   * n-gram position counts in the divisor, so windows with an unknown letter are dropped from the
   * counts but not from the total, and the frequencies then sum to less than 1. A text shorter
   * than n makes the loop run zero times.
   */
  private static double [] nGramsFrequency(int n, StringBuffer Text )
  { 
      double [] F = new double [N] ; 
	  
      int nText = Text.length();
      System.out.println ( "Length  of working text = " + nText );   
      int start = 0, ind = 0;
	  // A text of length L has L - n + 1 overlapping n-grams; 10 residues give 9 bigrams.
	  int nPossibleNGrams = nText - n + 1;
	  
        for ( int c = 0 ; c < nPossibleNGrams; c++) 
	     { 
             String ngram = Text.substring (start, start + n); 
	         ind = index(n, ngram); 
             if ( ind >= 0 ) F[ind] = F[ind] + 1;
             start ++; 
	     }
	 double max = findMax ( F); 
	 
         for (int i = 0 ; i < N; i++) {
           F[i] = F[i] / nPossibleNGrams ;
          }
		  double sum = 0. ;
		  	for (int i = 0 ; i < N ; i++) sum += F[i];
		  	      System.out.println ("Frequencies add up to " + sum); 
		max = findMax ( F);           	  
        System.out.println ("Max of  frequencies " + max ); 
   return F;   
  }     
  
               /**
                * Starting from 0 is enough here, since frequencies are never negative.
                */
               private static double findMax (double[] F) {
			      double max = 0.0;
			      for (int i = 0; i < F.length; i++)   {
                    if ( F[i] > max)
	                max = F [i];
			    }
			   return  max;
		     }    
            
              /**
               * Returns the largest count as a double, which lets rangeTables mix it with the
               * relative maxima in the same fields.
               */
              private static double findMax (int[] F) {
			      int max = 0;
			      for (int i = 0; i < F.length; i++)   {
                    if ( F[i] > max)
	                max = F [i];
			    }
			   return  max;
		     }
  
}
