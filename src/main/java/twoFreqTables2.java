/*
 * Reads two FASTA proteomes, builds two synthetic sequences of the same lengths from uniformly
 * chosen letters, and computes the relative n-gram frequencies of all four. It sorts those
 * frequencies into a common set of bins, draws one row of bars per sequence, and runs a two-sample
 * Kolmogorov-Smirnov comparison of each real proteome's bin counts against its synthetic partner.
 * main schedules starter on the event thread; starter shows the frame, then readProteomes and
 * study fill the shared static fields (freq arrays, max, delta, nMarks, freqTables).
 * paintComponent only reads those fields. Because starter runs on the event thread, paint requests
 * are processed after study returns, so the charts see finished tables.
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

// Compares n-gram frequency tables of amino acid sequences
// with those of synthetic random sequences of the same length.

public class twoFreqTables2  extends JPanel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Length of each n-gram; with the 20-letter alphabet, n = 2 gives N = 20^2 = 400 table slots,
	 * and each step up in n multiplies N by 20.
	 */
	private static int   n        = 2; 
	
	private static int widthOfFrame  = 1200;
	private static int heightOfFrame = 800; 
	/**
	 * Horizontal width of each bar; bar i of every row starts at x = 10 + i*50.
	 */
	private static int widthOfBar = 50;
		
	private static String nameOfFolder ="/home/user/Science/GenomesComplete/GenomesSample/";
	private static String nameOfFile1 = "Arcobacter_L_uid158135.faa";
	private static String nameOfFile2 = "Zymomonas_mobilis_ATCC_10988_uid55403.faa";
	private static String nameOfFile3 = "Synthetic-1" ;  // Synthetic sequence, title is irrelevant, equiprobable letters.
	private static String nameOfFile4 = "Synthetic-2"; // another synthetic
	
    /**
     * The position of a letter here is its base-20 digit in index and indexInverse; a window
     * containing any other character is not counted.
     */
    private static String Alphabet= "ACDEFGHIKLMNPQRSTVWY";   // All 20 standard aminoacids.
	
    /**
     * Bin labels written by definitions and printed by reportTable.
     */
    private static String[] titlesFreqTable = new String[100];

	private static boolean print1=false; // Extra printing in index and indexInverse.
    private static boolean print2=false; // for testing.
	
	// color definitions as Color and as names.
	private static Color[] OurColors = {Color.BLACK,Color.BLUE,Color.CYAN,Color.GRAY,Color.GREEN,Color.MAGENTA,Color.ORANGE,Color.PINK,Color.RED,Color.YELLOW,
		                               Color.black,Color.blue,Color.cyan,Color.gray,Color.green,Color.magenta,Color.orange,Color.PINK,
		                               Color.RED,Color.WHITE,Color.YELLOW };
	/**
	 * Parallel to OurColors, so reportTable can name the color used for bin j in the charts.
	 */
	private static String[] NamesColors = {"BLACK","BLUE","CYAN","GRAY","GREEN","MAGENTA",
		                              "ORANGE","PINK","RED","YELLOW",
		                             "black","blue","cyan","gray","green","magenta","orange","pink","red","white","yellow" };
	
	
	
	/**
	 * Static initializers run top to bottom, so lengthAlf and N must stay below Alphabet and n,
	 * and the freq arrays below N.
	 */
	private static int lengthAlf =  twoFreqTables2.Alphabet.length();
	
	/**
	 * Number of possible n-grams, e.g. 20^2 = 400.
	 */
	private static int N   = (int) Math.pow(twoFreqTables2.lengthAlf,twoFreqTables2.n);  // Number of possible n-grams.
	
	private static JLabel label  = new JLabel("TTTT"); // names of the sequences, shown under the charts.
	
	private static Scanner input;
	
	private static String path1 = twoFreqTables2.nameOfFolder+twoFreqTables2.nameOfFile1;
	private static String path2 = twoFreqTables2.nameOfFolder+twoFreqTables2.nameOfFile2;

    private static StringBuffer proteome1 =new StringBuffer("");
    private static StringBuffer proteome2 =new StringBuffer("");
    private static StringBuffer proteome3 =new StringBuffer("");
    private static StringBuffer proteome4 =new StringBuffer("");

	/**
	 * Placeholders only; findFrequencies replaces each with the array returned by nGramsFrequency.
	 */
	private static double[] freq1 =new double[twoFreqTables2.N]; // relative frequencies over all n-grams.
	private static double[] freq2 =new double[twoFreqTables2.N];
	private static double[] freq3 =new double[twoFreqTables2.N];
	private static double[] freq4 =new double[twoFreqTables2.N];
	
	
	/**
	 * max first holds the largest relative frequency of all four sequences; rangeTables then
	 * overwrites it with the largest bin count, which drawCharts uses to scale bar heights.
	 */
	private static double max1,max2,max3,max4,max;
	/**
	 * nMarks is the number of bins and delta the bin width, both set by definitions.
	 */
	private static int nMarks;
	private static double delta;
	
	/**
	 * Bin i counts the n-grams whose relative frequency lies in [i*delta, (i+1)*delta).
	 */
	private static int[] freqTable1 = new int[100]; // another way to tabulate
	private static int[] freqTable2 = new int[100];
	private static int[] freqTable3 = new int[100]; // synthetic randomly generated.
	private static int[] freqTable4 = new int[100];
	
	/**
	 * Unseeded, so the synthetic sequences differ on every run.
	 */
	private static Random r = new Random();
	
	// From here: Form and construction of graph panel.
	
	JFrame f;
	
	protected void paintComponent( Graphics g){
		
		super.paintComponent(g);
		Graphics2D g2d  = (Graphics2D) g ;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
		
		drawCharts(g2d);
	}
	
	
	public twoFreqTables2(){
		
        setPreferredSize(new Dimension(widthOfFrame, heightOfFrame));
        setBackground (Color.white);
        setCursor(Cursor.getPredefinedCursor(  Cursor.CROSSHAIR_CURSOR))    ; 
    	// The frame is only created here; starter adds the panel and label and shows it.
    	f=new  JFrame  ( "Relative frequency tables of two proteomes");    
		
 	}

	// -----------------------------

  private void starter() throws IOException{
		
		
	    System.out.println("Comparative n-gram analysis of "+"\n"+nameOfFile1+"\n"+" and "+"\n"+nameOfFile2+"\n");
	    System.out.println("Length of alphabet = "+Alphabet.length());     
	    System.out.println("Number of letters per n-gram = "+n);   
	    System.out.println("Number of possible n-grams = "+N);
	    
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);     		 
		// JFrame.add goes to the content pane's BorderLayout; "First" places the panel at the top,
		// and the label added without a constraint goes to the center.
		f.add(this,"First");    	
		f.add(label); 
 		f.pack(); 
		
		f.setLocationRelativeTo(null); 
		f.setVisible(true);
		// Runs on the event thread, so file reading and analysis finish before any queued paint is
		// handled.
		readProteomes(); // build proteome1 and proteome2; synthetic proteomes 3 and 4 mimic the length of proteomes 1 and 2 respectively.
		study(); // then starts the analysis.
	}   

  public static void main(final String[] arguments) 
	  {
		 EventQueue.invokeLater(new Runnable(){
			  @Override
			  public void run(){
  				try {
  					new twoFreqTables2().starter();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}		 
			  } // run    
			});
		}

 /**
  * Draws four rows of outlined bars with baselines at y = 120, 240, 360 and 480. Each bar's height
  * is 100*count/max, so with max = 150 a bin holding 75 n-grams is 50 pixels tall. Bins share
  * color by index across rows.
  */
 private static void drawCharts(Graphics g2d){
		
		
	   int xo = 10;
	   int yo = 120;
	   int height;
	      	   	   
	   int w = widthOfBar;
	   double r;
	   int maxHeight = 100;   
	   	

	   for(int i=0;i<nMarks;++i){
		   r  = freqTable1[i];
		   // r/max is a floating-point division, so heights are not truncated before scaling.
		   height = (int)(maxHeight*(r/max));
		   
		   g2d.setColor(OurColors[i]);   
		   g2d.drawRect(xo+i*w,yo-height, w,height);	   
	   }
	   
	   for(int i=0;i<nMarks;++i){
		   r  = freqTable2[i];
		   height = (int)(maxHeight*(r/max));
		   
		   g2d.setColor(OurColors[i]);   
		   g2d.drawRect(xo+i*w,2*yo-height, w,height);	   
	   }
	   
	   for(int i=0;i<nMarks;++i){
		   r  = freqTable3[i];
		   height = (int)(maxHeight*(r/max));
		   g2d.setColor(OurColors[i]);   
		   g2d.drawRect(xo+i*w,3*yo-height, w,height);	   
	   }
	   
	   for(int i=0;i<nMarks;++i){
		   r  = freqTable4[i];
		   height = (int)(maxHeight*(r/max));
		   g2d.setColor(OurColors[i]);   
		   g2d.drawRect(xo+i*w,4*yo-height, w,height);	   
	   }
	   
	   
	   // The label text is refreshed on each paint and lists the four sequences in row order.
	   label.setText(    nameOfFile1+";    "+nameOfFile2+";    "+nameOfFile3+";    "+nameOfFile4+". "     );
	   label.setVisible(true); 
	   
 	}

  /**
   * Chooses a bin width one decade below the leading digit of max. For max = 0.0123, k goes 0.123
   * then 1.23, so j = 2, delta = 0.001, and nMarks = 12 + 2 = 14. For max = 0.05, j = 2 gives
   * nMarks = 52; that is over 20, so delta becomes 0.01 and nMarks = 5 + 2 = 7.
   */
  private static void definitions(double max){
		
		
	   System.out.println("maxh = "+max);
		
		
		double j=0,k=max;
		while (k<1){
			k*=10;
			++j;
			}
		
		
		delta     = 1;
		
		delta /= Math.pow(10, j+1 );
		
	

		System.out.println("j = "+j+" Delta = "+delta);
		
		// The +2 makes sure the bin that holds max is among the nMarks bins reported and drawn.
		nMarks  = (int) (max/delta)+2;
		if (nMarks>20){ delta *=10; nMarks = nMarks/10+2;     }
		
		for (int i=0;i<nMarks;++i) 
			titlesFreqTable[i] = " freq = "+ i +" * "+delta;

	}
	
	/**
	 * Each frequency goes to the first bin i whose range contains it, scanning up to nMarks+4
	 * bins. The go flag stops the scan after the first hit. N-grams that never occur have
	 * frequency 0 and land in bin 0.
	 */
	private static int[] classification(double[] freq, double max){
		int[] freqTable = new int[100];
		
		boolean go =true;
		for (int index=0;index<freq.length;++index){ // fills up freqTable.
				for (int i=0;(i<nMarks+4)&go;++i)
					if ( (freq[index]>=i*delta) & (freq[index] < (i+1)*delta) )	{
						++freqTable[i];
						go = false;				
					}
				// Reset so the next frequency is scanned from bin 0.
				go = true;
		}
		
		return freqTable;
	}
	
	private static void reportTable(int[] freqTable){
		System.out.println("Frequency table of  "+n+"-grams  ");
		
		for (int j=0;j<nMarks;++j)
			System.out.println(j+" "+freqTable[j]+" for range  "+titlesFreqTable[j]+"  "+NamesColors[j]);
		
		int sumNGrams=0;
		// Equals N (400 for n = 2) when every frequency fell within the first nMarks bins.
		for (int j=0;j<nMarks;++j) sumNGrams += freqTable[j];
		System.out.println("Sum =  "+sumNGrams+" "+n+"-grams");
	}
	
	private static void reportTables(){
		System.out.println("\n  "+nameOfFile1);
		reportTable(freqTable1);
		
		System.out.println("\n  "+nameOfFile2);
		reportTable(freqTable2);
		
		System.out.println("\n  "+nameOfFile3);
		reportTable(freqTable3);
		
		System.out.println("\n  "+nameOfFile4);
		reportTable(freqTable4);
		
	}
		
 	/**
 	 * Two passes: the global relative-frequency max sets the shared bins, so all four tables are
 	 * comparable; the later max of bin counts scales the bars.
 	 */
 	private static void rangeTables() throws IOException {
		
 		max1  = findMax(freq1);
		max2  = findMax(freq2);
		max3  = findMax(freq3);
		max4  = findMax(freq4);
		
		max = max1;
		if (max<max2)  max = max2;
		if (max<max3)  max = max3;
		if (max<max4)  max = max4;
		System.out.println("\nGlobal max of relative freq =  "+max+"\n");
		definitions(max);
		
		
		freqTable1 = classification(freq1,max);
		freqTable2 = classification(freq2,max);
		freqTable3 = classification(freq3,max);
		freqTable4 = classification(freq4,max);
	
		max1  = findMax(freqTable1);
		max2  = findMax(freqTable2);
		max3  = findMax(freqTable3);
		max4  = findMax(freqTable4);
		
		max = max1;
		if (max<max2)  max = max2;
		if (max<max3)  max = max3;
		if (max<max4)  max = max4;
		System.out.println("\nGlobal max of absolute freq =  "+max+"\n");	
	}
	
 	/**
 	 * The order matters: the bins depend on frequencies, and the reports and the test depend on
 	 * the bins.
 	 */
 	private static void study() throws IOException{
 		 		
 		findFrequencies();   // frequencies of n-grams in their  continuous proteins. 
 		rangeTables();
 		reportTables();
 		
 		System.out.println("\nKolmogorov-Smirnov Test: proteome1 vs randomness");
 		// The test compares binned histograms of n-gram frequencies, not the sequences themselves.
 		SKTest(freqTable1, freqTable3);
 		
 		System.out.println("\nKolmogorov-Smirnov Test: proteome2 vs randomness");
 		SKTest(freqTable2, freqTable4);

	}
	

	// Create a random sequence that mimics the length of proteome3 to proteome1 and proteome4 to proteome2
	
 	private static StringBuffer randomProteome(int length){
 		StringBuffer randText =new StringBuffer("");
 		int k;
 		char c=' ';
 		
 		for (int i=0;i < length; ++i){
 			k = r.nextInt(lengthAlf); // random alphabet index.
 			c = Alphabet.charAt(k);
 			randText = randText.append(c);
 		}
 		
 		return randText;
 	}

 	private static void readProteomes() throws IOException{ // DEFINE proteome1 to proteome4
		
 		proteome1 = readData (path1);
	  	proteome2 = readData (path2);
	  	
	  	int length = proteome1.length();
	  	// Matching lengths give the real and synthetic sequences the same number of n-gram
	  	// windows.
	  	proteome3 = randomProteome(length);
	  	
	  	length = proteome2.length();
	  	proteome4 = randomProteome(length);
	  	
	}
	
	private static void findFrequencies() throws IOException{  // proteomes are already read by readProteomes()
		
	  	// relative frequencies of n-grams.
		System.out.println("\nProteome 1: "+nameOfFile1);
	  	freq1 = nGramsFrequency(n, proteome1 );
	  		
		System.out.println("\nProteome 2: "+nameOfFile2);
		freq2 = nGramsFrequency(n, proteome2 );
		
		System.out.println("\nProteome 3: synthetic");
		freq3 = nGramsFrequency(n, proteome3);

		System.out.println("\nProteome 4: synthetic");
		freq4 = nGramsFrequency(n, proteome4 );
		
		if (print2){
				System.out.println(proteome1);
			System.out.println("Index, n-gram, and frequency");  // Test: n-grams coming out properly from index value.
				for (int i=0;i<freq1.length;++i){
				System.out.println(""+i+"\t"+indexInverse(n,i)+"\t"+freq1[i]);
				}		
			}
	  	
	  	 
	}

	/**
	 * Drops empty lines and header lines starting with '>'. It concatenates the residues of all
	 * proteins with no separator, so windows that span two adjacent proteins are counted too.
	 */
	private static StringBuffer readData(String path) throws IOException{  
		// from FASTA file returns all the amino acids, discarding the headers.
		
		StringBuffer text = new StringBuffer("");
		    
		try (FileReader fr = new FileReader(path)) {  
			 BufferedReader br = new BufferedReader(fr);                          
			    String s = "";  
			while ( (s=br.readLine())!=null)		    
				if (s.length()>0 && s.charAt(0)!='>') text = text.append(s);
		    // Closing the FileReader also releases what the BufferedReader wraps.
		    fr.close();
		    return text; 
		 }  
		    
		    catch(NoSuchElementException elementException){  
						System.err.println("File is corrupted.");  
						input.close();  
						System.exit(1);  
					}  
					// processes error in reading data  
					catch(IllegalStateException stateException){  
						System.err.println("Reading aborted.");  
						System.exit(1);  
					}  

					return text;
	}
	
	
	/**
	 * Reads the n-gram as a base-20 number, first letter most significant: "AC" gives 0*20 + 1 = 1
	 * and "CA" gives 1*20 + 0 = 20. On a letter outside Alphabet it returns -1 and stops scanning.
	 */
	private static int index(int n, String ngram){
	  	
			char c1=' ';
			int p=0,ind=0;
			boolean correct = true;
			
		  	for (int i=0;(i<n)&correct;++i){
	   			c1 = ngram.charAt(i);
	   					p = Alphabet.indexOf(c1);
	   					if (p>=0)  // aliens ignored
	   						ind = (int) (ind+p*Math.pow(lengthAlf,n-i-1));
	   					else { ind=-1; correct  = false;
	   					System.out.println("Alien : "+c1);
	   					}  
		  	}//for
		  	
		  	if (print1) System.out.println("ngram = "+ngram+" index = "+ind);
		  	
		  	return ind;
 	}

	/**
	 * Peels base-20 digits from the most significant down; for 21 with n = 2, k = 20 gives p = 1
	 * ('C') and leaves 1, then k = 1 gives 'C', so "CC", which index maps back to 21. A digit
	 * whose place value exceeds the remainder is 0, i.e. 'A'.
	 */
	private static String indexInverse(int n, int ind){
	  	
		char c1 = ' ';
		String ngram="";
		int p =0, k=0, indl;
		indl=ind;
	
	  	for (int i=n-1;i>-1;--i){
	  		
			k = (int) Math.pow(lengthAlf,i);
			
			if (k <= indl)  {
				p = indl/k;
				if (p<Alphabet.length()) c1 = Alphabet.charAt(p);
				indl -= p*k;
				}
			else c1 = Alphabet.charAt(0);	
				
			ngram = ngram+c1;
		}//for
	  	
	  	if (print1) System.out.println("ngram = "+ngram+" index = "+ind);
	  	
	  	return ngram;
	}

	/**
	 * Slides a window of n letters one step at a time over the text, so a 5-letter text gives 4
	 * windows for n = 2. Counts are divided by all windows, including skipped ones, so the printed
	 * sum falls below 1 when the text has letters outside Alphabet.
	 */
	private static double[] nGramsFrequency(int n, StringBuffer Text ){
	  	
	  	// returns frequencies of n-grams.
	  	
	  	double[] F = new double[N];
	  	
	  	int nText = Text.length();
	  	
	  	System.out.println("Length  of working text = "+nText);
	  	     
		  	int start = 0;
		  	int ind   = 0;
		  	int nPossibleNGrams = nText - n + 1;
		  	
		  	String ngram;
		  	
		   // Calculation of frequencies.  	
	  	
	  	
		  	for(int c=0;c<nPossibleNGrams;++c)	{
		  		ngram = Text.substring(start,start+n);
		  		ind = index(n,  ngram);
		  		// Windows with letters outside Alphabet are skipped, so their count is lost but
		  		// they still count in the divisor.
		  		if (ind>=0) 	++F[ind];
		  		++start;
		  	}
	  
	  		
		  	findMax( F); 
	    // probabilistic frequencies.
		  	for (int i=0;i<N;i++)  		    	F[i] /= nPossibleNGrams;
	         	  	
		  	double sum=0;
		  	for (int i=0;i<N;i++) sum += F[i] ;
		  	System.out.println("Frequencies add up to "+ sum   );
		  	double max = findMax(F);
		  	System.out.println("Max of  frequencies "+ max   )   ;
		
		  	return F;
	
	}
  
	/**
	 * Starts at 0, so it returns 0 for an empty array; frequencies and counts are never negative.
	 */
	private static double findMax(double[] F){
  			double max=0;
  			for (int i=0;i< F.length;++i) if (F[i]>max) max = F[i];
  			return max;
  	}
	
	/**
	 * Returns double so the result can be stored in the shared double max fields.
	 */
	private static double findMax(int[] F){
  			int max=0;
  			for (int i=0;i< F.length;++i) if (F[i]>max) max = F[i];
  			return max;
  	}
	
    
	/**
	 * Builds cumulative sums over the first nMarks bins and divides by each total to get two
	 * empirical distribution functions. It returns D, their largest absolute gap. For example, if
	 * bin 0 holds 300 of 400 n-grams in one table and 200 of 400 in the other, the gap there is
	 * 0.75 - 0.5 = 0.25.
	 */
	private static double SKTest(int[] Freq1, int[] Freq2){
		
     	double maxD = 0;
    	double[] DistFunction1 = new double[100];
    	double[] DistFunction2 = new double[100];
    	
    	double[] CumFunction1  = new double[100];
    	double[] CumFunction2  = new double[100];
    	
    	double[] AbsDiff     = new double[100];
    	
    	CumFunction1[0] = Freq1[0];
    	
    	for (int i=1;i<nMarks;++i) CumFunction1[i] = CumFunction1[i-1]+ Freq1[i];
    	
    	CumFunction2[0] = Freq2[0];
    	for (int i=1;i<nMarks;++i) CumFunction2[i] = CumFunction2[i-1]+Freq2[i];
    	
    	
    	for (int i=0;i<nMarks;++i) {
    		DistFunction1[i] = CumFunction1[i]/CumFunction1[nMarks-1];
    		DistFunction2[i] = CumFunction2[i]/CumFunction2[nMarks-1];
    		
    		AbsDiff[i] = Math.abs(DistFunction1[i]-DistFunction2[i]);
    		if  ( AbsDiff[i] > maxD) maxD=AbsDiff[i];
    		}
     	   
    	
    	System.out.printf("%7s %14s   %14s  %7s %14s   %14s %14s %n",  "Freq1[i]", "CumFunction1[i]", "DistFunction1[i]"
    			,  "Freq2[i]", "CumFunction2[i]", "DistFunction2[i]", "AbsDiff[i]");
    	
    	for (int i=0;i<nMarks;++i) {
        	System.out.printf("% 7d %14.3f   %14.3f    % 7d   %14.3f     %14.3f  %14.3f %n",  
        			 Freq1[i], CumFunction1[i], DistFunction1[i],  Freq2[i], CumFunction2[i], DistFunction2[i], AbsDiff[i] );
    		}
    	
    	
    	System.out.println();
     	System.out.println("Max absolute difference = Math.abs(DistFunction1[i] - DistFunction2[i])  \n = "+maxD);
     	
     	// Two-sample form with both tables' totals; with 400 binned n-grams in each the critical
     	// value is 1.63*sqrt(800/160000) = 0.1153, and a D above it prints the rejection message.
     	double criticalValue = 1.63*Math.sqrt((CumFunction1[nMarks-1]+CumFunction2[nMarks-1])/(CumFunction1[nMarks-1]*CumFunction2[nMarks-1])); // for significance 0.01.
     	System.out.println("Critical value for significance 0.01 = \n 1.63*Math.sqrt((CumFunction1[nMarks-1]+CumFunction2[nMarks-1])/(CumFunction1[nMarks-1]*CumFunction2[nMarks-1])) = "+criticalValue);
    	
     	if (maxD > criticalValue) System.out.println("THE TWO SAMPLES DO NOT COME FROM THE SAME DISTRIBUTION");
     	else                      System.out.println("THE TWO SAMPLES  COME FROM"+"THE SAME DISTRIBUTION");
    	
     	return maxD; 
	}

	}  // twoFreqTables
