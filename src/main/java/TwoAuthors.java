/*
 * Tests whether n-grams learned from one book tell that book apart from a second book. Training
 * marks every n-gram of the first book's first half as self in a table indexed by index(). runTest
 * then reports the share of unmarked, alien n-grams in the first book's second half and in the
 * second book. paintComponent drives it all: for each training length it relearns the table, lets
 * work fill the shared Points array over growing test lengths, rescales that array in place and
 * draws one small graph beside the previous one.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The first half of the first reading text is used to define the self n-grams.
 * Then the proportion of alien (i.e. non-self) n-grams is measured, both in the second half
 * of the first reading text and in a second reading text.
 */
public class TwoAuthors extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * p supplies the enclosing instance that the inner class Canvas2 needs in order to be created.
	 */
	static TwoAuthors p = new TwoAuthors();		
	private static Canvas2 c = p.new Canvas2();	
	
	private static int n;
	private static int N; 
	
	/**
	 * Indexed by index(); true marks an alien n-gram and false marks one seen in training. With
	 * the 59-character alphabet and n = 3, only the first N = 205379 entries are used.
	 */
	private static Boolean SelfEnglish[] = new Boolean[450000]; 
			
	private static StringBuffer trainingText; 	
	private static StringBuffer testerEng;	
	private static StringBuffer testerGer;
	
	private static String Alphabet  = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß";
	private static int lengthAlf;	 
	
	private static int nTrainingText;
	private static int nTesterEngText;
	private static int nTesterGerText;
	
	private static int nTrainingSample;
	private static int nTesterEngSample;
	private static int nTesterGerSample;
		
	private static double propSelf;
	private static double propTest;
	
    private static Boolean printAll;
	private static Boolean printTables;
	private static int amplificationY;
    
	private static double scale;
	private static int graphNumber;
	
	/**
	 * Row h holds the test length, propSelf*100 and propTest*100; rescale later overwrites the
	 * rows from 1 on with pixel coordinates.
	 */
	private static int Points [][] = new int [100][3];
	private static int xmax;
	private static int ymax;
	private static int deltaX;
	private static int deltaY;	 
	private static int nPoints;
	private static int deltaLearningText;
	private static int deltaTestingText;
		
	public static void main(String[] args) { 
		System.out.println("Please, wait for a while");
		n = 3;		
		deltaLearningText   = 20000;
		deltaTestingText    = 20000;
		scale = 0.15;
		printAll = false;
		printTables = false;
       
        lengthAlf = Alphabet.length();		 
        System.out.println("\nLetters per n-gram = "+n);
        System.out.println("Lenght of the alphabet = "+lengthAlf);
        N = (int) Math.pow(lengthAlf,n);
        System.out.println("Number of n-grams in vector SelfEng = "+N);
                
		initialize();
		readTexts();
		
        JFrame f = new JFrame("Language identifier");
        f.add(c,BorderLayout.CENTER);
        f.add(new JLabel("English (RED) vs. German (BLUE)"),BorderLayout.SOUTH);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(1050, 250);
        f.setVisible(true);
	}
			 
	private static Scanner input;
    
    /**
     * A missing file ends the program with status 1 instead of returning.
     */
    private static void openFile(String path) {
		try {
			input = new Scanner(new File(path));
		} catch(FileNotFoundException fileNotFoundException) {
			System.err.println("File does not exists.");
			System.exit(1);
		}		
	} 
		
    /**
     * Scanner.next() yields whitespace-delimited tokens that are appended with no separator, so
     * the text has no spaces and n-grams run across word boundaries.
     */
    public static StringBuffer readData() {
    	
    	StringBuffer text = new StringBuffer("");
    	
		try {
			
			while(input.hasNext()) {						
				text = text.append(input.next());	
			}							
		} catch(NoSuchElementException elementException) {
			System.err.println("File is corrupted.");
			input.close(); 
			System.exit(1);		
		} catch(IllegalStateException stateException) {
			System.err.println("Reading aborted.");
			System.exit(1);			
		}
		return text;
	}
		
	private static void closeFile() {
		if(input!=null) {
			input.close();
		}
	}
	
	private static StringBuffer getText(String path)  { 
		StringBuffer text = new StringBuffer("");
		
		openFile(path);
		text = readData();
        closeFile();
		return text;
	}
    
	private static void readSecondAuthor() { 
        String path = "/home/user/texts/Ciencia/ImmuneDistances/SamuelButler.txt";	
        testerGer = getText(path);	
	}
	
	private static void readTexts() { 
				
		String path;
        path = "/home/user/texts/Ciencia/ImmuneDistances/BookDelight.txt";	
		StringBuffer firstBook = getText(path);         		
        int nFirstBook = firstBook.length(); 
        System.out.println("Lenght of firstBook = "+nFirstBook); 
        
		int nFirstBookHalf = nFirstBook/2;
		// delete shortens firstBook itself and returns it, so trainingText is the first half; a
		// length of 11 keeps 5 characters.
		trainingText = firstBook.delete(nFirstBookHalf, nFirstBook); 
		nTrainingText = trainingText.length();
        System.out.println("Lenght of trainingText  = "+nTrainingText);
		
		String s = trainingText.substring(0,100); 
		System.out.println("First chars of trainingText "+s);
		
			// Read the first text again to take its second part
			
	    firstBook = getText(path);
	    // The reread is needed because the earlier buffer was already cut; dropping the first
	    // nTrainingText characters leaves the second half, which is 6 of 11 characters in that
	    // example.
	    testerEng = firstBook.delete(0, nTrainingText);
		System.out.println("Lenght of secondPart = "+firstBook.length());
		s = testerEng.substring(0,100); 
		System.out.println("First chars of the second part of first author "+s);
		
		readSecondAuthor(); 		        
        nTesterGerText = testerGer.length();
        System.out.println("Lenght of testerGer = "+nTesterGerText);
        s = testerGer.substring(1000,1100);
        System.out.println("Sample text from secong author "+s);
	}
	
	private static void initialize() {
		for(int i=0; i<100;i++) {
			for(int j=0; j<2;j++) {
				Points[i][j]=0;
			}
		}
	}
	
	private static void initializeSelf(long N) {
		for(int i=0; i<N; i++) {
			SelfEnglish[i] = true;
		}
	}
	
	/**
	 * Reads the n-gram as a base-lengthAlf number with the first character most significant: with
	 * A=0 and B=2, "BAA" gives 2*59*59 = 6962. Any character missing from Alphabet yields -1.
	 */
	private static int index(int n, String ngram) {
		
		char c1 = ' ';
		int p = 0;
		int ind = 0;
		boolean correct = true; 
		for(int i = 0; ((i<n) & correct); i++) {			
			c1 = ngram.charAt(i);		 				
			p = Alphabet.indexOf(c1);
			if(p>=0) {	
				ind = (int) (ind + p*Math.pow(lengthAlf,(n-i-1)));
			} else {
			    ind = -1;
			    correct = false;
			}
		}  
		if (printAll) System.out.print("ngram = "+ngram+" index = "+ind); 
        return ind;
	}

	private static void DefinitionOfSelf(int n, int nTrainingSample, StringBuffer trainingText) {
		
		// Resetting every entry to alien first makes each call learn from this training sample
		// alone.
		initializeSelf(N);
		
		nTrainingText = trainingText.length();
		// m clamps the sample to the text, so a longer request uses the whole training half.
		int m = Math.min(nTrainingText, nTrainingSample); 
		int start = 0;
		int ind = 0;
		for (int c=0; c<m-n+1; c++) {
			String ngram = trainingText.substring(start, start+n); 
			ind = index(n,ngram);
			if(ind>=0) { 
				SelfEnglish[ind] = false;
			}
			start =  start+1;
		}							
	} 

    /**
     * Divides the count of alien windows by the number of windows m-n+1, for example 19998 when m
     * = 20000; windows holding a character outside Alphabet count only in the denominator. With
     * nSample 0 the loop does not run and the result is zero.
     */
    private static double runTest(StringBuffer testText,int nSample) { 
		if(printAll) {
    	   System.out.println("Alien n-grams"); 
		}
		int counter = 0;		
		int l1 = testText.length();
		int m = Math.min(l1,nSample); 
		int start = 0;
		int ind = 0;		
		for (int c=0; c<m-n+1; c++) {
			String ngram = testText.substring(start, start+n); 
			ind = index(n,ngram);
			if((ind >= 0) && SelfEnglish[ind]) {
				counter = counter + 1;	
                if(printAll) {
                	System.out.print(" alien"); 
                }
			}
			if(printAll) {
               System.out.println();
			}
		    start =  start+1;
		}			
		double prop = counter;
		prop = prop/(m-n+1);
	    return prop;    	
	}	

	private static void learning(int n, int nTrainingSample, StringBuffer trainingText) {	
		System.out.println("\nNumb of chars taken from trainngText = "+nTrainingSample);
		DefinitionOfSelf(n, nTrainingSample, trainingText); 
	}	
	
	private static double calibration(StringBuffer testText, int nSample) { 
		propSelf = runTest(testText, nSample);
		return propSelf;
	} 
		
	private static double testing(StringBuffer testText, int nSample) {
		propTest = runTest(testText, nSample);
		return propTest;
	}
		
	/**
	 * Tests both texts at lengths 0, 20000, 40000, ..., with one Points row for each length. The
	 * loop ends after the first length beyond either text; that final row is still kept, measured
	 * on the full text because runTest clamps the sample.
	 */
	private static void work() {
		learning(n, nTrainingSample, trainingText);
		if (printTables) { 
			System.out.println("LT = Length of testing text"); 
		    System.out.println("PropEng = proportion of alien n-grams in  testerEng"); 
		    System.out.println("PropGer = proportion of alien n-grams in  testerGer"); 
		    System.out.println("LT  \t PropEng \t        PropGer");
		}
		boolean go = true;
		nPoints = 0;
		int h = 0;
		double difference;
        while(go) { 
		  	nTesterEngSample = deltaTestingText*h;
		    propSelf = calibration(testerEng, nTesterEngSample);		  	
		    nTesterGerSample = deltaTestingText*h;
		    propTest = testing(testerGer, nTesterGerSample);
		    difference = propTest - propSelf;
		    if (printTables) { 	
	          System.out.println(nTesterEngSample+"\t"+propSelf+"\t"+propTest+"\t"+difference);
		    }
		    Points[h][0] = nTesterEngSample;
            amplificationY = 100;
		    // Proportions from 0 to 1 become integers from 0 to 100; rescale reads the same factor
		    // back from amplificationY.
		    Points[h][1] = (int) Math.round(propSelf*amplificationY);
		    Points[h][2] = (int) Math.round(propTest*amplificationY);	           
            if((nTesterEngSample > testerEng.length()) || (nTesterGerSample > testerGer.length())) go = false;			                                                                                                                                                                
            nPoints++;				    
            h++;
		}	
	}
	
	public class Canvas2 extends JPanel {
		private static final long serialVersionUID = 1L;

		public Canvas2() {
			repaint(); 
		}
		
		/**
		 * Called with Points itself, so it converts in place: x maps 0..xmax onto 0..22.5 pixels,
		 * and y is flipped so that 0 sits on the axis at pixel 25; for example, 40 becomes
		 * (int)(40*-0.255+25) = 14. Row 0 is not converted.
		 */
		private  void rescale(int[][] PointsD){
			xmax = Math.min(nTesterEngSample,nTesterGerSample);
			ymax = amplificationY;
			double fx = scale*150./xmax;
			double fy = -scale*170./ymax;
			int tx = 0;
			int ty = (int) (scale*170);
			for(int i = 1; i<nPoints; i++){			
				Points [i][0] = (int) (PointsD [i][0]*fx + tx);
				Points [i][1] = (int) (PointsD [i][1]*fy + ty); 
				Points [i][2] = (int) (PointsD [i][2]*fy + ty);				
			}			
		}
		
		/**
		 * Draws 22-by-25-pixel axes at deltaX, then joins consecutive points starting from row 1:
		 * red for the first book's second half, blue for the second book.
		 */
		private void draw(Graphics g) {	
			g.setColor(Color.BLACK);
            g.drawLine(deltaX, 0,                 deltaX,                   (int) (170*scale));
            g.drawLine(deltaX, (int) (170*scale), deltaX+((int)(150*scale)),(int) (170*scale));
            g.setColor(Color.RED);
            for(int count = 1; count<nPoints-1; count++){
                g.drawLine(Points [count][0]+deltaX,   Points [count][1]+deltaY, 
                		   Points [count+1][0]+deltaX, Points [count+1][1]+deltaY);
            }
            g.setColor(Color.BLUE);
			for(int count = 1; count<nPoints-1; count++){
			     g.drawLine(Points [count][0]+deltaX,   Points [count][2]+deltaY, 
                            Points [count+1][0]+deltaX, Points [count+1][2]+deltaY);
			}	
            // Labels the graph below its axis, at y = (int)(0.15*186+10) = 37.
            g.drawString(graphNumber+"", 10+deltaX, (int) (scale*186+10));
		}
		
		private void footnote(Graphics g) {
		        g.drawString("Length of Training text =  "+deltaLearningText+"*graphNumber",10,190);	
				g.drawString("Proportion of alien"+n+"-grams as "+
						" a function of the length of tested material. "+
		                "Vertical scale: from 0 to 1."+
						"Horizontal scale: from 0 to "+xmax,10,204);
		}
		
		/**
		 * Each paint reruns learning and testing for training lengths 20000, 40000, ..., so every
		 * repaint repeats the whole computation and console output. Graphs move right by scale*200
		 * = 30 pixels, and the loop stops after the first length beyond nTrainingText.
		 */
		@Override
		public void paintComponent(Graphics g) 	{		
			deltaX = 0;
			deltaY = 0;
			boolean go = true;
			int i = 1;	
			while(go) {
			    System.out.println("\n********GRAPHIC NUMBER "+i+"********"); 
			    graphNumber = i;
	            nTrainingSample = deltaLearningText*graphNumber;
				work();
				rescale(Points);
				draw(g);
				deltaX = deltaX + (int) (scale*200);
				if(nTrainingSample>nTrainingText) go = false;
				i++;
			}	
			footnote(g);				
		}		
	}
}
