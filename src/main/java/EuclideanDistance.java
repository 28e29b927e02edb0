/*
 * Measures how far apart two texts are, as the Euclidean distance between their raw trigram count
 * vectors over an alphabet of German and English letters. main calls readTexts, which loads three
 * files through getText; getText's steps openFile, readData and closeFile share the static Scanner
 * input. work then counts trigrams in the English training text and the German text with
 * nGramsFrequency and index, and prints their distance. The counts are not normalised, so the
 * distance also grows with text length.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class EuclideanDistance {
	
	/**
	 * It is declared before freq2, so it is already non-null when freq2's initializer calls p.new.
	 */
	static EuclideanDistance p = new EuclideanDistance();  // outer instance used to create inner class objects
	
	private static String Alphabet = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß";
	private static int lengthAlf  = Alphabet.length();
	private static int n  = 3; 
	private static int N = (int) Math.pow(lengthAlf,n);          	
	private static intVector3 freq1 ;          	 
	
	private class intVector3 {
	    /**
	     * The extra symbol per position makes the array longer than the N entries index can
	     * address; lengthAlf and n are initialized before the first instance is built.
	     */
	    int L = (int)Math.pow(lengthAlf + 1,n);
		int[] F = new int[L];
		intVector3() {
			for (int i = 0; i < L; i++) {
				 F[i] = 0;
			}
		}
		
	}
	private static intVector3 freq2 =  p.new intVector3();
    private static StringBuffer EngText1;    // training English text
	private static StringBuffer EngText2;    // test English text
	private static StringBuffer GerText;     // test German text
	/**
	 * It is unboxed in readData and readTexts, so main assigns it before any reading.
	 */
	private static Boolean withBlanks;
	private static int nEngText1;
	private static int nEngText2;
	private static int nGerText;
	private static int nText; 
	private static Boolean printAll;   
	
	private static Scanner input;
	
	public static void main(String[] args) {
		System.out.println("Please, wait for a while");
		printAll = false;
		withBlanks = false;
		System.out.println("\nLetters per n-gram = " + n);
		System.out.println("Lenght of the alphabet = " + lengthAlf);
		System.out.println("Number of n-grams in vector SelfEng = " + N);
		readTexts();
		work();
	}
	
	private static void openFile(String path) {
		
		try {
			input = new Scanner(new File(path));
		}
		catch(FileNotFoundException fileNotFoundException) {
			System.err.println("File does not exists.");
			System.exit(1);
		}
	}
	
	
	  // read data from file        
   public static StringBuffer readData() {
      StringBuffer text = new StringBuffer("");
      try
      {                             // assume that file is formatted correctly
         // Scanner.next splits on whitespace, so words are joined with no gap unless withBlanks
         // appends one space after each: "to be" gives "tobe" or "to be ".
         while (input.hasNext()) {        // test for end-of-file by end-of-file indicator
        	 text = text.append(input.next());
        	 if (withBlanks) text = text.append(" ");
         }
      }
      
      catch(NoSuchElementException elementException) {
          System.err.println("File is corrupted.");
          input.close();
          System.exit(1);
      }
      catch(IllegalStateException stateException) {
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
 
    
    /**
     * openFile must come first because readData reads whatever Scanner is in input, and closeFile
     * releases it before the next file reuses the field.
     */
    private static StringBuffer getText(String path) {
    	StringBuffer text = new StringBuffer("");
    	openFile(path);
    	text = readData();
    	closeFile();
    	return  text;
    }

    private static void readEngText1() {
    	String path = "/home/user/data/Ciencia/ImmuneDistances/BookDelight.txt";
    	EngText1 = getText(path);
    	// substring(0,100) needs the training text to hold at least 100 characters, otherwise it
    	// throws.
    	String s = EngText1.substring(0,100);
    	System.out.println(s);
    }

    private static void readEngText2() {
    	String path = "/home/user/data/Ciencia/ImmuneDistances/SamuelButler.txt";
    	EngText2 = getText(path);
     }

    private static void readGerText() {
    	String path = "/home/user/data/Ciencia/ImmuneDistances/DieGKomoedie.txt";
    	GerText = getText(path);
     }
    
    private static void readTexts() {
    	if(withBlanks)  { 
    		Alphabet = Alphabet + ' ';
    		lengthAlf = Alphabet.length();
    		N = (int) Math.pow(lengthAlf, n);
     	}
    	
    	readEngText1();
    	nEngText1  = EngText1.length();
    	System.out.println( "Lenght of trainingText = "+ nEngText1);
    	
    	readEngText2();
    	nEngText2  = EngText2.length();
    	System.out.println("Lenght of testerEng = "+  nEngText2);

    	readGerText();
    	nGerText = GerText.length();
    	System.out.println("Lenght of testerGer = "+  nGerText);
    }
    
	// Positional index of the n-gram in base lengthAlf; -1 if a letter is not in the alphabet
	private static int index(int n, String ngram) {
		char c1 = ' ';
		int p = 0;
		int ind = 0;
		boolean correct = true;
		for(int i=0; i < n & correct; i++ ) {
		     c1 = ngram.charAt(i);
		     p = Alphabet.indexOf(c1);
		     if (p >= 0) {
		    	 // Each letter contributes its alphabet position times lengthAlf to the power of
		    	 // its remaining places, as in a base-lengthAlf number.
		    	 ind = (int) (ind + p  * Math.pow(lengthAlf,n-i-1));}
		     else {
		    	 ind = -1;
		    	 correct = false;  
		     }
		 }
		if(printAll) {System.out.println("ngram = " + ngram + " index = "+ ind);}
		return ind;
	}
	
	private static intVector3 nGramsFrequency(int n, StringBuffer Text) {
		intVector3 F = p.new intVector3();
		// This also stores the length in the shared nText field.
		nText  = Text.length();
		int start = 0;
		int ind = 0;
		for (int c = 0; c < nText - n + 1; c++) {
			 String ngram  = Text.substring(start, start + n);
			 ind = index(n, ngram);
			 // Raw counts are kept here, with no division by the number of windows.
			 if(ind >= 0) {F.F[ind] = F.F[ind] + 1;}
			 start = start + 1;
		}
		return F;
	}

	private static double euclideanDistance(int n, intVector3 vect1, intVector3 vect2) {
		double sum = 0;
		double d = 0;
		for (int i  = 0; i < n; i++) {
			// The difference is taken in int and then widened, so its square is computed as a long
			// and large counts do not overflow.
			long a = vect1.F[i] - vect2.F[i];
			sum +=  a*a;
			d = Math.sqrt(sum);
		}
		return d;
	}

	private static void work() {
		if (withBlanks) {
			char c = '\u02fd';
			System.out.println("Each blank is replaced by " + c);
		}
		freq1 = nGramsFrequency(n, EngText1);
		freq2 = nGramsFrequency(n, GerText);
		// Passing N limits the comparison to the entries that index can produce.
		double d = euclideanDistance(N, freq1, freq2);
		System.out.println("The Euclidean n-gram distance between the two texts is " + d);
	}

}
