/*
 * Reads a FASTA-style protein file, counts how often every n-letter amino-acid word occurs, and
 * draws each count as a coloured dot on a paged grid. Startup runs on the Swing event thread:
 * starter builds the frame, then rangeTable reads the file, fills freq1, finds max and labels the
 * nine frequency bands. Page geometry is computed after that. Painting, the page buttons and mouse
 * clicks all share the static fields freq1, max, pageCounter and counter. classification maps a
 * count to a band, and the band indexes both OurColors and NamesColors.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class nGramVisor8 extends JPanel
{  
	private static final long serialVersionUID = 1L;

	/**
	 * With n = 3 every n-gram index lies in 0..7999, and freq1 is sized from n when the class
	 * loads.
	 */
	private static int n = 3;  // change for different size of n-gram
                               // alphabet is 20 letters, number of 3-grams is
                               // 8,000 and number of 5-grams is 3,200,000      
    private static int widthOfPixel = 10;  // fixed by user
    
    private static int widthOfFrame = 1200;
    private static int heightOfFrame = 1000;
                                           
    /**
     * Grid height in screen pixels; rowsPerPage is this divided by widthOfPixel, so 800 / 10 gives
     * 80 rows.
     */
    private static int usefulPageHeight = 800;
    
    private static int pixelsPerRow = 40;  // fixed by user
    private static int rowsPerPage = 0;      // adjusted to widthOfPixel and usefulPageHeight
    private static int pixelsPerPage = 0;  // rowsPerPage x pixelsPerRow
    private static int pageCounter = 0; 
    /**
     * Reset to pageCounter * pixelsPerPage at the start of each drawPage and advanced once per dot
     * drawn.
     */
    private static int counter = 0; //counter of points already processed; see pageCounter
    private static int nPoints = 0;
    
    // *** CHOOSE PROTEOME TO ANALIZE
    private static String nameOfFolder = "/home/user/genomes/GenomesComplete/GenomesSample/";
    private static String nameOfFile = "Arcobacter_L_uid158135.faa";  
       
    private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY"; // the 20 aminoacids
      
    /**
     * Tallies per band; only slots 0..8 are read, by report.
     */
    private static int[] freqTable = new int[100];
    /**
     * Largest count in freq1; band edges are integer multiples of max / 7, and definitions and
     * classification both depend on it being set first.
     */
    private static int max = 0;
    private static String[] titlesFreqTable= new String[100];      
    // determine what to print on screen
    private static boolean print1 = false;   // printout
    private static boolean print2 = false;    
    
    private JLabel barMessage;
    
    /**
     * Position is the band number from classification, so black means count 0 and red the top
     * band; NamesColors must stay in the same order.
     */
    private static Color[] OurColors = new Color[]{Color.BLACK, Color.WHITE, Color.GRAY, Color.BLUE, Color.CYAN,
    		Color.YELLOW, Color.ORANGE, Color.PINK,Color.RED};
    private static String[] NamesColors = new String[]{"BLACK", "WHITE", "GRAY","BLUE", "CYAN", "YELLOW", 
    		"ORANGE", "PINK","RED"}; 

	private static int lengthAlf = Alphabet.length();	                               
	private static int N = (int)Math.pow(lengthAlf, n);                              
	private static boolean counting = true; //flag that indicates count frequencies analysis is on
    									       // to be set to false in between.
	private static int numberOfpages = 0;   //npoints/pixelsPerPage   	
	/**
	 * Set at the start of each page and to false once the dot for the last index has been drawn,
	 * which stops the drawPage loops; rangeTable's loop also tests it.
	 */
	private static boolean go = true;
	
	//JButton section...
	private static JButton nextPage = new JButton("Next page");
	private static JButton previousPage = new JButton("Previous page");
	
	/**
	 * Only instance used to create intVector10 objects, since that inner class needs an enclosing
	 * nGramVisor8.
	 */
	private static nGramVisor8 x = new nGramVisor8();
	
	private static Scanner input;
  
	/**
	 * The size set here is not what layout sees, because getPreferredSize below is overridden.
	 */
	public nGramVisor8() {
	  setPreferredSize(new Dimension(1200, 900));
	  setBackground(Color.white);
      setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}  
	
	/**
	 * pack uses this value, so the panel asks for widthOfFrame by heightOfFrame (1200 x 1000).
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(widthOfFrame,heightOfFrame);
	}
	
  /**
   * All file reading and counting happens inside this call, on the event thread, before any page
   * can be painted.
   */
  private void starter() {
	    
	    JFrame f = new JFrame("n-gram visor");
	    
	    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    
	    f.add(this, BorderLayout.PAGE_START); // drawing area on top
	    f.add(new buttonPanel2(this), BorderLayout.SOUTH); // buttons below
	    
	    barMessage = new JLabel("Right-click over a given pixel");
	    f.add(barMessage); // status label in the centre
	    f.pack();
	    f.setLocationRelativeTo(null);
	    f.setVisible(true);
	    
	    // listen to mouse clicks on the drawing area
	     MouseWork l = new MouseWork();
	     addMouseListener(l);
	      
	    System.out.println("n-gram analysis of " + nameOfFile);
	    System.out.println("Length of alphabet = "+Alphabet.length());
	    System.out.println("Number of letters per n-gram = "+n);
	    System.out.println("Number of n-grams = "+N);
	        
	    // Must run before the geometry below, since nPoints comes from the freq1 that this call
	    // replaces.
	    rangeTable();  
			   
	    //calculations needed for drawing frames
	    rowsPerPage = usefulPageHeight/widthOfPixel;
	    // 80 rows of 40 dots gives 3200 dots per page.
	    pixelsPerPage = rowsPerPage*pixelsPerRow;
	    
	    // For n = 3 this is 8000, so numberOfpages = 8000 / 3200 = 2 by integer division, and page
	    // 2 holds only the last 1600 dots.
	    nPoints = freq1.F.length;
	  
	    numberOfpages = nPoints/pixelsPerPage;
	    
	    counter=0; pageCounter=0; // global variables      
	  }
	
	  /**
	   * The constructor also runs once more when the static field x is initialised, but only this
	   * instance is shown in a frame.
	   */
	  public static void main(final String[] args) {
		    EventQueue.invokeLater(new Runnable() {
		      public void run() {
		        new nGramVisor8().starter();
		      }; 
		    });
		  }    
	
	  /**
	   * Draws one page as rowsPerPage by pixelsPerRow dots, colouring each by the band of its
	   * n-gram count.
	   */
	  public static void drawPage(Graphics g2d, int pageCounter) {
		    
		int index;
		counter = pageCounter*pixelsPerPage;
		go = true;
		System.out.println("counter at drawpage= "+counter);
		
		for (int j = 0;  j < rowsPerPage & go; j++) {           // rows of row of squares
		   for (int i = 0; i < pixelsPerRow & go; i++) {         // columns of square
		     // Global n-gram index of this dot; for page 1, row 2, column 5 it is 3200 + 80 + 5 =
		     // 3285.
		     index = pageCounter*pixelsPerPage+(j*pixelsPerRow+i); 

		     int range = classification(index);              // function to find the index range to which index belongs. 
		 if (print1) System.out.println("index = "+index+" range = "+range+ 
				 "Frequency "+freq1.F[index]);
				 
		     // A band of -1 would fall outside OurColors; every count between 0 and max matches at
		     // least one test in classification.
		     g2d.setColor(OurColors[range]);
		      	
		     g2d.fillOval(i*widthOfPixel, j*widthOfPixel, widthOfPixel, widthOfPixel);
		     // Once the last valid index has been drawn, go turns false, so a partial last page
		     // stops instead of reading past freq1.F.
		     if (counter >= nPoints-1) go = false;
		     counter++;
		   }		    
		  }
	  }

	  /**
	   * Repaints always redraw the page held in pageCounter, which the buttons change before
	   * calling repaint.
	   */
	  protected void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    Graphics2D g2d = (Graphics2D)g;
		    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    
		    drawPage(g2d, pageCounter);
	  } 

	  
	  //frequency tables calculations
	  public static void definitions(){
		  // Labels match the band tests in classification; with max = 70 the bands run 2..9,
		  // 10..19, and so on, up to 60..70.
		  titlesFreqTable[0] = "freq = 0";
			    titlesFreqTable[1] = "freq = 1";
			    titlesFreqTable[2] = " 1 < freq < "+max/7;
			    titlesFreqTable[3] = (max/7)+" <= freq < "+2*max/7;
			    titlesFreqTable[4] = (2*max/7)+" <= freq < "+3*max/7;
			    titlesFreqTable[5] = (3*max/7)+"  <= freq < "+4*max/7;
			    titlesFreqTable[6] = (4*max/7)+"  <= freq < "+5*max/7;
			    titlesFreqTable[7] = (5*max/7)+" <= freq < "+6*max/7;
			    titlesFreqTable[8] = (6*max/7)+"  <= freq <= "+max;
	  }
	  //Classification of ranges of values for frequencies:
	  
		public static int classification(int index){
		    // Counts 0 and 1 return at once with their own bands, which a small max would let
		    // the later bands overlap; the later bands do not overlap each other.
		    boolean range2, range3, range4, range5, range6, range7, range8;
		    int rangeNumber = -1;  //no-defined freq
		       
		    if(freq1.F[index] == 0){
		      if (counting) ++freqTable[0];
		      rangeNumber = 0;
		     }
		     if(freq1.F[index] == 1){
		       if (counting) ++freqTable[1];
		       rangeNumber = 1;
		     }
		     if(freq1.F[index] <= 1) return rangeNumber;
		     // Integer division: with max = 70, max / 7 = 10, so a count of 9 falls in band 2 and
		     // a count of 10 in band 3.
		     range2 = (freq1.F[index] > 1) & (freq1.F[index] < max/7);
		     if (range2){
		       if (counting) ++freqTable[2];
		       rangeNumber = 2;     
		     }
		     range3 = (freq1.F[index] >= max/7)& (freq1.F[index] < 2*max/7);
		     if (range3){
		       if (counting) ++freqTable[3];
		       rangeNumber = 3;     
		     }
		     range4 = (freq1.F[index] >= 2*max/7)& (freq1.F[index] < 3*max/7);
		     if (range4){
		       if (counting) ++freqTable[4];
		       rangeNumber = 4;     
		     }
		     range5 = (freq1.F[index] >= 3*max/7)& (freq1.F[index] < 4*max/7);
		     if (range5){
		       if (counting) ++freqTable[5];
		       rangeNumber = 5;     
		     }
		     range6 = (freq1.F[index] >= 4*max/7)& (freq1.F[index] < 5*max/7);
		     if (range6){
		       if (counting) ++freqTable[6];
		       rangeNumber = 6;     
		     }
		     range7 = (freq1.F[index] >= 5*max/7)& (freq1.F[index] < 6*max/7);
		     if (range7){
		       if (counting) ++freqTable[7];
		       rangeNumber = 7;     
		     }
		     // The top band includes max itself, so the largest count always maps to 8 (red).
		     range8 = (freq1.F[index] >= 6*max/7)& (freq1.F[index] <= max);
		     if (range8){
		       if (counting) ++freqTable[8];
		       rangeNumber = 8;   
		     }
		     return rangeNumber;
		   }

	    
	    public static void report(){
	    	System.out.println("Frequency table of  "+n+"-grams");
	    	// Prints the nine band tallies with each band's label and colour name, then their
	    	// total.
	    	for(int j = 0; j < 9; j++){
	    		System.out.println(j+" "+freqTable[j]+" for range  "+titlesFreqTable[j]+"  "+NamesColors[j]);
	    	}
	    	int sumNGrams = 0;
	    	for (int j = 0; j < 9; j++) sumNGrams+=freqTable[j];
	    	System.out.println("Sum =  "+sumNGrams+" "+n+"-grams");
	}

	/**
	 * Rebuilds freq1 from the file, then sets max and the band labels, which classification and
	 * the drawing need.
	 */
	public static void rangeTable(){ 
		try {findFrequencies();} 
		catch (IOException e) {e.printStackTrace(); System.exit(1);}
		
		max = findMax(); // findMax is a function that finds the maximum frequency reading down all indexes
		definitions();
		System.out.println("Frequency scale goes from 0 to "+max+"\nCode for intensity from less to"
					+" more frequency: \n black (absence), "
					+"white (freq = 1), gray, blue, cyan, yelow,"
					+" orange, pink, red");
	    nPoints = freq1.F.length;
	    // Calls classification once for each n-gram index in order, starting from index 0.
	    for(int  index = 0; index < nPoints & go; index++){  
	       int range = classification(index);
	       
	       if (print1) System.out.println("index = "+index+" range = "+range+ "Frequency "+freq1.F[index]);
	     }
	     counting = false; // later calls from drawing and clicks leave freqTable as it is
	     report();
	}
	
	//Frequency analysis described above; preparation for the drawing

	//  input file
	  private static String path = nameOfFolder+nameOfFile;
	  
	  // varibles to record proteomes     
	  private static StringBuffer proteome = new StringBuffer("");
	  
	  /**
	   * Holds one counter per possible n-gram, so L = 20^n slots that start at zero.
	   */
	  private class intVector10{    
	    int L;
	    int[] F;
	    intVector10()
	    {
	      L = (int)Math.pow(lengthAlf, n); 
	      F = new int[L];
	      for (int i = 0; i < L; i++){
                 F[i] = 0; // initialize vector
	      }
	    }
	  }
	  
	  private static intVector10 freq1 = x.new intVector10();
	  
	  /**
	   * Replaces freq1 with counts taken from the file at path.
	   */
	  public static void findFrequencies() throws IOException { 
		
	    // read file
	    readData(path);
	    // The sequence text from the second read is kept and used for counting.
	    proteome = readData(path);
	    System.out.println("length of proteome = "+proteome.length()); 
	    
	//calculate frequency  
	    freq1 = nGramsFrequency(n, proteome);

	//print out
	      if (print2){
	      	      System.out.println(proteome);
	      	      System.out.println("Index, n-gram, and frequency");
	      	      for (int i = 0; i < freq1.F.length; i++){
	      	        System.out.println(i+"\t"+indexInverse(n,i)+"\t"+freq1.F[i]);
	      	      } 
	      }
	      findMax();
	  }
	//  read proteome file; header lines starting with '>' are skipped
	  public static StringBuffer readData(String path) throws IOException {  		     
	    // All non-header lines are joined with no separator, so one protein's sequence runs
	    // straight into the next.
	    StringBuffer sbText = new StringBuffer("");
	    try{
	      FileReader fr = new FileReader(path);
	      BufferedReader br = new BufferedReader(fr);
	      String s = "";
	      while ((s = br.readLine()) != null){
	    	  // Empty lines are skipped as well as header lines; the isEmpty check comes first so
	    	  // charAt(0) never runs on an empty string.
	    	  if (!s.isEmpty() && s.charAt(0)!= '>') { 
	    	    sbText = sbText.append(s);
	    	  } 
	      }
	      fr.close();
	      return sbText;
	 
	    } 
	    catch ( NoSuchElementException elementException ) {
	        System.err.println( "File is corrupted." ); 
	        input.close(); System.exit( 1 );
	    }
	    catch ( IllegalStateException stateException ) {
	        System.err.println( "Reading aborted." ); 
	        System.exit( 1 );
	    }    
	    return sbText;
	  } 

	//  Obtain n-gram index: base-lengthAlf number formed by the letter indexes
	  private static int index(int n, String ngram){
	    // Reads the n-gram as a base-20 number with the first letter most significant: "ACD" gives
	    // 0*400 + 1*20 + 2 = 22.
	    char c1 = ' '; 
	    int p = 0;   
	    int ind = 0;     //letter index in the alphabet
	    boolean correct = true;
	    for(int i = 0; i < n & correct; i++){
	      c1 = ngram.charAt(i);
	      p = Alphabet.indexOf(c1);
	      if (p >=0 ) ind = (int)(ind+(p)*(Math.pow(lengthAlf,n-i-1)));
	      else{
	    	// Any letter outside Alphabet stops the loop and returns -1, which nGramsFrequency
	    	// then skips.
	    	ind = -1;
	    	correct = false;
	    	System.out.println("Alien : "+c1);
	      }
	    }
	    if (print1)System.out.println("ngram = "+ngram+" index = "+ind);
	    return ind;
	  } 

	//  recover n-gram from its index.
	  private static String indexInverse(int n, int ind){
	    // Reverses index by repeated division by powers of 20: for 22, 400 > 22 gives 'A', 22 / 20
	    // gives 'C' with 2 left, and 2 / 1 gives 'D', so "ACD".
	    char c1 = ' '; 
	    int p = 0;
	    String ngram = "";
	    int k = 0;
	    int indl = ind;
	    for(int i=n-1; i > -1; i--){
	      k = (int)(Math.pow(lengthAlf,i));
	      if(k <= indl){
	    	  p = indl/k;
		      if (p< Alphabet.length()) c1 = Alphabet.charAt(p);
		      indl = indl-p*k;
	      }
	      else {
	    	  // When the remaining value is below this power of 20, the digit is 0, which is the
	    	  // first letter of Alphabet.
	    	  c1 = Alphabet.charAt(0); //choose first aminoacid If k> indl it means that p = 0
	      }
	      ngram = ngram+c1; 
	    }
	    if(print1) System.out.println("ngram = "+ngram+" index = "+ind);
	    return ngram;
	  } 

	//  Calculate frequency of each n-gram in Text --proteome
	  private static intVector10 nGramsFrequency(int n, StringBuffer Text){
	    // Slides a window of n letters one position at a time, so a text of length L gives L - n +
	    // 1 windows, and none when L < n.
	    intVector10 F = x.new intVector10();
	    int start = 0;
         int nText = Text.length();
         System.out.println("Length  of text = "+nText);
	    int ind = 0;   
	    String ngram; 
	    // Because readData joins all records, windows also cross the boundary between consecutive
	    // proteins.
	    for(int c = 0; c < nText-n+1; c++){
	      ngram = Text.substring(start, start+n);
	      ind = index(n,ngram); 
	      if (ind >=0){ //skip n-grams with letters outside the alphabet
	    	F.F[ind] = F.F[ind]+1;  // add to corresponding slot in vector
	      }
	      start++;
	    }
	    return F;
	  } 
	  //find the maximum frequency in the vector F[]
	  private static int findMax(){
		  // Starts at 0, so an all-zero table gives max 0.
		  int max = 0; 
		  for(int i = 0; i < freq1.F.length; i++){
			 if (freq1.F[i] > max) max = freq1.F[i]; 
		 }
		 return(max);
	  }
	  
	  /**
	   * Turns a click into a grid cell, then shows that cell's count, band colour and n-gram in
	   * barMessage.
	   */
	  public class MouseWork implements MouseListener{
	  
		  public void mouseClicked(MouseEvent event){
			  //Identify i,j coordiantes of flagged dots. 
			  int i = (int)Math.floor(event.getX()/widthOfPixel);
			  // Dividing by the dot size gives the cell; a click at (57, 23) is column 5, row 2.
			  int j = (int)Math.floor(event.getY()/widthOfPixel);
			  //flag the corresponding index required to get the frequency and the range.
			  int index = pageCounter*pixelsPerPage + j*pixelsPerRow+i;
			  // ignore clicks outside the page's grid of dots
			  if (i >= pixelsPerRow || j >= rowsPerPage || index >= freq1.F.length) return;
			  int freq = freq1.F[index];
			  // classification no longer adds to freqTable here, because counting was already set
			  // to false.
			  int range = classification(index);
			  String nameOfColor=NamesColors[range];
			  String nGram = indexInverse(n,index);
			  //output the message to the status label
			   barMessage.setText(String.format("Clicked  at [%d, %d],Page number page index = %d, freq = %d, n-gram = %s"+", "+"%s", i, j, index, freq, nGram, nameOfColor));
			 
		  }   
		  public void mousePressed(MouseEvent event){}
		  public void mouseReleased(MouseEvent event){}
		  public void mouseEntered(MouseEvent event){}
		  public void mouseMoved(MouseEvent event)  {} 
		  public void mouseDragged(MouseEvent event){}
		  public void mouseExited(MouseEvent event) {}
	  }

	  /**
	   * Changes pageCounter and repaints the panel v, which draws the selected page.
	   */
	  class buttonPanel2 extends JPanel{
		  
		 private static final long serialVersionUID = 1L;

		 public buttonPanel2(nGramVisor8 v) {
			 
			 add(new JButton(new AbstractAction("Previous page"){ // (1) previous button
				 
				 private static final long serialVersionUID = 1L;

				 public void actionPerformed(ActionEvent e){
					 // Stops at page 0 so that drawPage never starts from a negative index.
					 if (pageCounter > 0) pageCounter = pageCounter-1;
					 v.repaint(); //the square area will disappear and the new info will appear.
				 }
			 }));
			 add(new JButton(new AbstractAction("next page"){ // (2) next button
				 
				 private static final long serialVersionUID = 1L;
				 @Override
				 public void actionPerformed(ActionEvent e){
					 // Stops at the last page, the one that holds index nPoints - 1.
					 if ((pageCounter+1)*pixelsPerPage < nPoints) pageCounter = pageCounter+1;
					 v.repaint(); //the square area will disappear and the new info will appear.
					 
				 }
			 }));
			 
			 // Only repaints the current page and does not change pageCounter.
			 add(new JButton(new AbstractAction("Mouse listener action goes here"){ //3rd button
				 
				 private static final long serialVersionUID = 1L;
				 @Override
				 public void actionPerformed(ActionEvent e){
					 
					 v.repaint(); //the square area will disappear and the new info will appear.
				 }
			 })); 
			 }
		 }
	}
