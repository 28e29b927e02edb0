/*
 * Tracks where character n-grams not seen before appear while a text is read. examination marks
 * each n-gram in Self on first sight and records its position in T. smoothing turns the gaps
 * between those positions into window averages, and work samples one average per window for the
 * canvas, which draws them as vertical needles. All steps share static arrays, and paintComponent
 * runs them in the order work, rescale, draw.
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
 * Inspection paradox for n-grams: Waiting time as a function of the number of
 * n-grams.
 * 
 */
public class WaitingTime extends JFrame {
	private static final long serialVersionUID = 1L;
	static WaitingTime p = new WaitingTime();
	private static Canvas c = p.new Canvas();
	
	private static int n;
	private static int N; 
	
	/**
	 * true means the n-gram has not been met yet; with the 60-character alphabet, N = 216000
	 * entries are used.
	 */
	private static Boolean Self[] = new Boolean[2100000]; 
	
	private static StringBuffer chosenText; 
			
	private static StringBuffer trainingText; 	
	private static StringBuffer testerEng;	
	private static StringBuffer testerGer;
	
	private static String Alphabet  = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß ";
	private static int lengthAlf;	 
	
	private static int nTrainingText;
	private static int nTesterEngText;
	private static int nTesterGerText;
	
	private static int nText;
	private static String nameText;
	
	/**
	 * T[i] is the text position of the i-th new n-gram, WT is the gap to the previous one, and AWT
	 * is the moving average of WT over nWindow gaps.
	 */
	private static int T [] = new int[210000];
	private static int WT[] = new int[210000]; 
	private static int AWT[] = new int[210000];
	private static int maxWT;
	private static int maxSWT;
	
	private static int nWindow;
	private static int nNew;
	
	private static double scale;
	private static int base;
			  
	private static int yPoints[] = new int [200000];
    private static int ymax;
	private static int nPoints;

	private static boolean print = false;
	private static boolean printAll = false; 

	public static void main(String[] args) {
		System.out.println("Please, wait for a while");

		n = 3; 
		nWindow = 100; 
		scale = 1.;
		print = true;
		printAll = false; 
		lengthAlf = Alphabet.length();
		
		System.out.println("\nLetters per n-gram = " + n);
		System.out.println("Lenght of the alphabet = " + lengthAlf);
		N = (int) Math.pow(lengthAlf, n);
		System.out.println("Number of n-grams in vector Self = " + N);
				
		readTexts();
		// Must follow readTexts, because it takes the already loaded testerEng.
		chooseText();

		JFrame f = new JFrame("Smooted waiting time");
		f.add(c, BorderLayout.CENTER);
		f.add(new JLabel(nameText), BorderLayout.SOUTH);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(2100, 500);
		f.setVisible(true);
	}
	
	private static void chooseText() {
		chosenText = testerEng; 
		nameText = "Second Eng Text";
		System.out.println("Chosen text = "+nameText);
	} 
	  
	private static Scanner input;

	private static void openFile(String path) { 
		try {
			input = new Scanner(new File(path));
		} catch (FileNotFoundException fileNotFoundException) {
			System.err.println("File does not exists.");
			System.exit(1);
		}
	}

	public static StringBuffer readData() {

		StringBuffer text = new StringBuffer("");

		try {

			// The Alphabet holds the blank, so each word is followed by one.
			while (input.hasNext()) {
				text = text.append(input.next());
				text = text.append(" ");
			}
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
	private static void closeFile() {
		if (input != null) {
			input.close();
		}
	}

	private static StringBuffer getText(String path) {
		StringBuffer text = new StringBuffer("");

		openFile(path);
		text = readData();
		closeFile();
		return text;
	}
	private static void readTrainingText() { // English text, Delight

		String path = "/home/user/texts/Ciencia/ImmuneDistances/BookDelight.txt";
		trainingText = getText(path);
		String s = trainingText.substring(0,100); 
		System.out.println(s);
	} 
	private static void readCalText() {     // English text, Samuel Butler
		String path;
		path = "/home/user/texts/Ciencia/ImmuneDistances/SamuelButler.txt";
		testerEng = getText(path);
	}
	private static void readTestingText() {
		String path;
		path = "/home/user/texts/Ciencia/ImmuneDistances/DieGKomoedie.txt";
		testerGer = getText(path);
	}
	
	private static void readTexts() {

		readTrainingText();
		nTrainingText = trainingText.length();
		System.out.println("Lenght of trainingText = " + nTrainingText);
		readCalText();
		readTestingText(); 
		nTesterEngText = testerEng.length();
		System.out.println("Lenght of testerEng = " + nTesterEngText);
		nTesterGerText = testerGer.length();
		System.out.println("Lenght of testerGer = " + nTesterGerText);
	}

	/**
	 * Must run before each examination, because examination flips Self entries to false; without
	 * the reset, a second paint would find no new n-grams.
	 */
	private static void initialize() {
		for (int i = 0; i < 2000; i++) {
			yPoints[i] = 0;
		}
		for (int i = 0; i < N; i++) {
			Self[i] = true;
		}
	}

	private static int index(int n, String ngram) {

		char c1 = ' ';
		int p = 0;
		int ind = 0;
		boolean correct = true;
		for (int i = 0; ((i < n) & correct); i++) {
			c1 = ngram.charAt(i);
			p = Alphabet.indexOf(c1);
			if (p >= 0) {
				ind = (int) (ind + p * Math.pow(lengthAlf, (n - i - 1)));
			} else {
				ind = -1;
				correct = false;
			}
		}
		if (printAll)
			System.out
					.println("ngram = " + ngram + " index = " + ind);
		return ind;
	}
	/**
	 * Positions where an n-gram is met for the first time are appended to T, so T is strictly
	 * increasing and nNew counts distinct valid n-grams; for example, in "abab" with n = 2, ab and
	 * ba are new at positions 0 and 1, and ab at position 2 is not.
	 */
	private static void examination(int n, StringBuffer text) {

		nText = text.length();
		int start = 0;
		int ind = 0;
		int c;
		nNew=0;
		for (c = 0; c < nText - n + 1; c++) {
			String ngram = text.substring(start, start + n);
			ind = index(n, ngram);
			if ((ind >= 0) && Self[ind]) { // Self[ind]==true means new 
				Self[ind] = false;
				T[nNew]= c;
				nNew++;
			}
			start = start + 1;
		}
		System.out.println("Number of new n-grams = " + nNew+"\nWidth of smoothing window = "+nWindow);		
	} 
	/**
	 * WT[0] is never assigned here and stays 0. AWT[i] is the integer mean of WT[i..i+nWindow-1];
	 * a window sum of 2534 with nWindow 100 gives 25. When nNew is at most nWindow, no averages
	 * are made. maxSWT keeps the largest average.
	 */
	private static void smoothing() {
		int h,i,j,sum = 0;
		maxSWT = 0;
		for(h=1; h<nNew; h++){
			WT[h]= T[h]-T[h-1];
		}
		for(i=0; i<nNew-nWindow; i++){
			for(j=0; j<nWindow; j++){
				sum = sum + WT[i+j];
			}
			AWT[i] = sum/nWindow;
			sum = 0;
			if(AWT[i] > maxSWT) maxSWT = AWT[i];
		}
	} 
	
	private static void work() {
		initialize();
		examination(n,chosenText);
		smoothing();
		if (print) {
			System.out.println("i = i-th brand new n-gram n-grams in  testerEng");
			System.out.println("T(i) = number of char read until the i-th brand new n-gram was found");
			System.out.println("WT(i) = waiting time = T(i)-T(i-1)");
			System.out.println("AWT(i) = averaged waiting time = (T(i)-T(i-1))/nWindow");
			System.out.println("i  \t T(i) \t WT(i) \t AWT(i)");
		}
		int h;
		maxWT = 0;
		for(h=0; h<nNew ; h++){
			if(WT[h] > maxWT) maxWT = WT[h];
			if (print) {	
				System.out.println(h+"\t "+T[h]+"\t "+WT[h]+"\t "+AWT[h]);
			}
		}	
		System.out.println("Waiting time at a sample of points");
		// Integer division: nNew = 5230 gives 52 points, one for each window start 0, 100, 200, ...
		nPoints = nNew/nWindow;
		for(int i = 0; i<nPoints ; i++){		
			yPoints [i]    = Math.round(AWT[nWindow*i]);
			System.out.println(i+" "+yPoints [i]);
		}
	}

	public class Canvas extends JPanel {
		private static final long serialVersionUID = 1L;

		public Canvas() {
			repaint();
		}
		
		/**
		 * Converts yPoints to pixels in place, so it must run after work and only once per work.
		 * The largest value reaches pixel 0 and 0 sits on the baseline 420; for example, ymax 50
		 * gives fy 8.4, so 25 maps to 210. Entry 0 keeps its raw value.
		 */
		private  void rescale(){
			ymax = 0;
			base = 420;
			for(int i = 0; i<nPoints; i++){
				if (yPoints [i]>ymax) {
					ymax = yPoints [i];
				}
			}
			double fy = scale*base/ymax;
			for(int i = 1; i<nPoints ; i++){ 
				yPoints [i] = (int) (base - yPoints [i]*fy);
			}
		}
		
		/**
		 * Draws one needle per sample, with x equal to the sample's index, so the needles are one
		 * pixel apart.
		 */
		private void draw(Graphics g) {
			g.setColor(Color.RED);
			for(int i = 1; i<nPoints ; i++){
				g.drawLine(i,   base, 
		                   i,   yPoints [i] );
			}	
		}
		private void footnote(Graphics g) {
				g.drawString("Length of text =  "+ nText +". Number of needles = "+nPoints+". Number of new n-grams = "
						     +nNew+". Width of smoothing window = "+nWindow+
						     ". Max waiting time (not shown) = "+maxWT+
						     ". Max smoothed waiting time = "+maxSWT,10,453);	
		}
		/**
		 * Every repaint recomputes the whole analysis from scratch and prints the tables again.
		 */
		@Override
		public void paintComponent(Graphics g) {
			work();
			rescale();
			draw(g);
			footnote(g);
		}
	}
}
