/*
 * Decides whether a text is English or German by comparing its letter trigrams with the most
 * frequent trigrams of reference texts. main reads the reference texts from files into static
 * buffers. work counts every trigram of the first English text and of the German text into
 * frequency vectors, each trigram stored at a base-lengthAlf number. It then picks the nCommon
 * most frequent trigrams of each text and prints the symmetric difference of the two lists.
 * discriminate slides a trigram window over a sample and counts hits against each list; since all
 * state is static and shared, readTexts must run before work, and work before discriminateText.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;

public class SDDiscriminator{

    private static final long serialVersionUID = 1L;

    /**
     * The inner vector class is not static, so every vector is created through this instance with
     * p.new.
     */
    static SDDiscriminator p = new SDDiscriminator();

    
	/**
	 * index() uses a letter's position in this string as its digit value; with 59 characters, 'A'
	 * is digit 0, 'a' is 29, 'n' is 43 and 'd' is 33.
	 */
	private static String Alphabet =
                     "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß";
    						
	private static int lengthAlf = Alphabet.length();
			
                      // number of letters in n-grams
    private static int n = 3;
    
                      //    number of n-grams in vector SelfEng	
	private static int N	= (int) Math.pow(lengthAlf, n);
			
	
	/**
	 * Fixed-size vector of counts or indexes with L = (59+1)^3 = 216000 slots, which covers every
	 * index index() can produce (at most N - 1). The copy constructor duplicates the counts, so
	 * commons() can zero entries without touching the source vector.
	 */
	private class intVector2{
		int L = (int) Math.pow(lengthAlf + 1, n);
		int[] F = new int [L];
		
		intVector2(){
			for (int i = 0; i < L; i++) F[i] = 0;
		}
		
		intVector2(final intVector2 A){
			for(int i = 0; i < L; i++)  F[i] = A.F[i]; 
		}
		
	}
	
	/**
	 * Trigram counts of EngText1 and GerText; distance() reads them to print frequencies, so they
	 * must be filled before it runs.
	 */
	private static intVector2 freq1;
		
	private static intVector2 freq2 = p.new intVector2();
	
	
	/**
	 * Indexes of the nCommon most frequent trigrams, held in slots 0..nCommon-1 in descending
	 * order of frequency.
	 */
	private static intVector2 Common1;
	
	private static intVector2 Common2 = p.new intVector2();
	
        
	private static StringBuffer EngText1;
    	private static StringBuffer EngText2;
    	private static StringBuffer GerText;
    	 
	private static StringBuffer randText; 
        
        // if withBlanks analysis includes blanks between words
        private static Boolean withBlanks;
  
	private static int nCommon;
	
	/**
	 * nText is overwritten by each call to nGramsFrequency.
	 */
	private static int nEngText1, nEngText2, nGerText, nText;
	
        private static Boolean printAll;
        
        private static Scanner input;
	
	private static Random r = new Random();
	
	// compares the most common n-grams of an English and a German text
	// and uses them to decide the language of a given text
	public static void main(String[] args)
{
	System.out.println("Please, wait for a while");
	printAll = false;
	withBlanks = false;
	// Sets the list length used by commons and distance.
	nCommon = 18;
		
	System.out.println("\nLetters per n-gram = " + n);
	System.out.println("Lenght of the alphabet = " + lengthAlf);
	System.out.println("Number of n-grams in vector SelfEng = " + N);

	
	readTexts();
	
	work();
		
	discriminateText();
        
	}
	
	// opens a file for reading 
	private static void openFile(String path) 
	{
   		try {
         		input = new Scanner(new File(path));
   		  }
   		catch (FileNotFoundException fileNotFoundException) 
   		{
      			System.err.println("File does not exists.");
      			System.exit(1);
   		}
	}
	
	// reads data in the opened file, 
        // taking away the blanks, if withBlanks = false
        public static StringBuffer readData() 
	{
		StringBuffer text = new StringBuffer("");
		try
   		{
			while (input.hasNext()) { // more data is available
	         		// read a word of the text
	         		text = text.append(input.next());
                                if (withBlanks) text = text.append(" ");
            		}
   		}

   		catch ( NoSuchElementException elementException)
   		 {
      			System.err.println("File is corrupted.");
      			input.close();
      			System.exit(1);   		
   		}
		catch ( IllegalStateException stateException ) 
	{
      		System.err.println("Reading aborted.");
      		System.exit(1);
   		}
		return text;
	} 
	
   // closes an opened  file	
   private static void closeFile() 
	{           
        		if ( input != null )
        		input.close();      
  	} 
    
  // gets a text from a file using openFile(), readData()  and closeFile() 
    private static StringBuffer getText(String path) 
	{
		StringBuffer text = new StringBuffer("");
		openFile(path);
		text = readData();
		closeFile();
		return text;
	}
        
        //reads first English text from a file  
	
	private static void readEngText1()
	{
	String path = 
		       "/home/user/data/Ciencia/ImmuneDistances/BookDelight.txt";
		EngText1 = getText(path);
	// Prints a 100-character preview; substring requires the text to be at least that long.
	String s = EngText1.substring(0,100);
	System.out.println(s);
	}
	
        //reads the second English text from a file
	
	private static void readEngText2()
	{
	String path = "/home/user/data/Ciencia/ImmuneDistances/SamuelButler.txt";
		EngText2 = getText(path);
	}
        
        //reads a German text from a file
	private static void readGerText()
	{
	String path = "/home/user/data/Ciencia/ImmuneDistances/DieGKomoedie.txt";
		GerText = getText(path);
	}
		
	// Creates a text with L random letters of the given Alphabet	
	private static StringBuffer composeText(final int L)
	{
	
	randText	 = new StringBuffer("");
				
	for (int i = 0; i < L; i++ )
		{
		int l =  r.nextInt(lengthAlf);	
		char c = Alphabet.charAt(l);
		randText = randText.append(c);
		} 
	return randText;		
	}
	
	private static void readTexts()
	{
		// Appending a blank lets index() find it in Alphabet; this must happen before reading,
		// because readData checks withBlanks.
		if (withBlanks) {Alphabet += ' '; lengthAlf = Alphabet.length(); N = (int) Math.pow(lengthAlf, n);}
		
                readEngText1();
		nEngText1 = EngText1.length();
		System.out.println("Lenght of trainingText = " + nEngText1);
	
                readEngText2();
		nEngText2 = EngText2.length();
		System.out.println("Lenght of testerEng = " + nEngText2);
			
		readGerText();
		nGerText = GerText.length(); 
		System.out.println("Lenght of testerGer = " + nGerText);
	
	}
	
	// converts n-grams to n-digit integers (showed as indexes 
	// of the corresponding n-grams)
	
	private static int index(final int n, String ngram)
	{
	char c1 = ' '; int p = 0;
	int ind = 0;
	boolean correct = true;
	for (int i = 0; (i < n) & correct; i++) {
		c1 = ngram.charAt(i);
		p = Alphabet.indexOf(c1);
		if (p >= 0) ind = (int)(ind + p * Math.pow(lengthAlf, n - i - 1 )); 
		else { ind = -1; correct = false;}
	}
	
	if (printAll) System.out.println("ngram = " + ngram + " " + "index = " + ind);
	 
	return ind;
	}
	
        // converts from indexes of n-grams to corresponding n-grams
	
	private static String indexInverse(final int n, final int ind)
	{
	char c1 = ' '; int p = 0;
	String ngram = "";
	int k =0; 
        int indl = ind;
	
	for (int i = n-1; i > -1; i--)
	{
		k  =  (int) Math.pow(lengthAlf,i);

	if (k <= indl) {
			
			p = indl/k;
			c1 = Alphabet.charAt(p);
			if (withBlanks && c1 == ' ') c1 = '˽'; 
			indl -= p * k;
		}
	
	else c1 = 'A';	
	ngram += c1;	
	}
	return ngram;		
	}
	
        //computes vector of frequencies of the n-grams generated   
	
	private static intVector2 nGramsFrequency(final int n, final StringBuffer Text)
	{
		intVector2 F = p.new intVector2();
   		nText = Text.length();
	
		int start = 0;
		String ngram; int ind = 0;
		for (int c=0; c < nText - n + 1 ; c++) {	
		ngram =Text.substring(start, start + n);
		ind  = index(n, ngram);
		if (ind > 0) F.F[ind] = F.F[ind] + 1;
				
            	start ++;
        	}			
		return F;			
	}
	
        // computes  indexes of the most common n-grams in the text
	private static intVector2 commons(final int n, intVector2 F)
	{
	
		intVector2 h = p.new intVector2(F);
		int Max;
		
		intVector2 C =  p.new intVector2();
				
		for (int counter = 0; counter < nCommon; counter++)
		{
			Max = 0;
			for (int i = 0; i < N; i++) if (h.F[i] > h.F[Max]) Max = i;
			String s = indexInverse(n,Max);
			System.out.println(s + "(" + Max + ")" + " " + "Freq = " + h.F[Max] + " ");
			h.F[Max] = 0;
			C.F[counter] = Max;
		}
				
			return C;	
	}
	
	// computes symmetric distance between the most common n-grams of two texts
	
	private static int distance(final int nCommon,  intVector2 C1, intVector2 C2)
	{
		
		for (int i = 0; i < nCommon; i++) 
		{
			for (int j = 0; j < nCommon; j++ ) 
				if (C1.F[j] == C2.F[i]) {C1.F[j] = -1; C2.F[i] = -1;}
		}
		
		int d = 0;
		
		System.out.println("Elements in A but not in B with their frequencies");
		
		int counter1 = 0;
		for (int i = 0; i < nCommon; i++) 
			if (C1.F[i] > 0) {d++; counter1++; 
					System.out.println(counter1 + " "
				+ indexInverse(n, C1.F[i]) + "  " + freq1.F[C1.F[i]]); }
				
		System.out.println("Elements in B but not in A with their frequencies");
		
		int counter2 = 0;
		for (int i = 0; i < nCommon; i++) 
			if (C2.F[i] > 0){d++; counter2++; 
						System.out.println(counter2 + " "
		     + indexInverse(n,C2.F[i]) + "  " + freq2.F[C2.F[i]]);}	

		return d;
	}
	
	/**
	 * Round-trip check on 1000 random trigrams: index followed by indexInverse must give back the
	 * same string and the same index.
	 */
	private static void runTest1()
	{
		System.out.println("\nTest for index functions. index()\n"
		 + "and indexInverse() must be inverse one to another");
		System.out.println("Initial ngram  + \t Initial index + \tFinal ngram  \n");
		String si,sf;
		int ind1, ind2;
		
		for (int i = 0; i < 1000; i++)
		{
		si = composeText(3).toString();
		System.out.print(si + "\t");
	
		ind1 = index(3,si);
		System.out.print(ind1 + "\t");
	
		sf = indexInverse(3,ind1);
		System.out.print(sf + "\t");
	
		if(si.equals(sf))
			System.out.print("Equal n-grams "); 
		else System.out.print("Different n-grams ");
	
		ind2 = index(3,sf);
		System.out.print(ind2 + "\t");
	
		if(ind1 == ind2) 
			System.out.println(" Equal indexes ");
		else System.out.println("Different indexes ");	
		}

	}

	/**
	 * Runs the same round trip on one fixed trigram and on three fixed indexes, printing each
	 * step.
	 */
	private static void runTest2(){
		System.out.println("\nTest for index functions. index()\n and indexInverse() must be inverse one to another");
		String si,sf;
		int ind1, ind2;
		si = "ßZn";
		System.out.print(si + "\t");
	
		ind1 = index(3,si);
		System.out.print(ind1 + "\t");
	
		sf = indexInverse(3,ind1);
		System.out.print(sf + "\t");
	
		if(si.equals(sf))
			System.out.println("Equal n-grams"); 
		else System.out.println("Different n-grams");
		
		ind2 = index(3,sf);
		System.out.print(ind2 + "\t");
	
		if(ind1 == ind2) 
			System.out.println(" Equal indexes");
		else System.out.println("Different indexes");	
		
		ind1 = 151393;
		System.out.print(ind1 + "\t");
		
		si = indexInverse(3,ind1);
		System.out.print(si + "\t");
	
		ind2 = index(3, si);
		System.out.print(ind2 + "\t");
		if(ind1 == ind2) 
			System.out.println(" Equal indexes ");
		else System.out.println("Different indexes");	
		
		sf = indexInverse(3,ind2);
		System.out.print(sf + "\t");
		if(si.equals(sf)) 
			System.out.println("Equal n-grams ");
		else System.out.println("Different n-grams");	
		
		ind1 = 151392;
		System.out.print(ind1 + "\t");
		
		si = indexInverse(3,ind1);
		System.out.print(si + "\t");
	
		ind2 = index(3, si);
		System.out.print(ind2 + "\t");
		if(ind1 == ind2) 
			System.out.print(" Equal indexes ");
		else System.out.print("Different indexes");	
		
		sf = indexInverse(3,ind2);
		System.out.print(sf + "\t");
		if(si.equals(sf)) System.out.println("Equal n-grams");
		else System.out.println("Different n-grams");
		
		ind1 = 151394;
		System.out.print(ind1 + "\t");
		
		si = indexInverse(3,ind1);
		System.out.print(si + "\t");
	
		ind2 = index(3, si);
		System.out.print(ind2 + "\t");
		if(ind1 == ind2) 
			System.out.print(" Equal indexes ");
		else System.out.println("Different indexes");	
		
		sf = indexInverse(3,ind2);
		System.out.print(sf + "\t");
		if(si.equals(sf)) 
			System.out.print("Equal n-grams ");
		else System.out.println("Different n-grams");
	}
	
	/**
	 * Prints indexInverse and index for the first 1000 indexes; work calls it only when Test is
	 * true.
	 */
	private static void runTest3(){
		
		String si; int ind;
		for (int i = 0; i < 1000; i++) {
			si = indexInverse(3,i);
		
			ind = index(n, si);
		System.out.println(i + " " + si + " " + ind);
		}
	}
	
	private static void work()
	{
	Boolean Test = false;
	if (Test) runTest3();
	else {
		if (withBlanks) {char c ='˽';
			System.out.println("Each blank is replaced by " + c);}
				// freq1 must be set before commons and distance, which print its counts.
				freq1 = nGramsFrequency(n,EngText1);
		String nGram = "and";
		index(n, nGram);
		System.out.println("\nA = " + nCommon + " most common " 
		+ n + "-grams with  their indexes " + "\nand frequencies in EngText1");
		
		Common1 = commons(n,freq1);
	
				freq2 = nGramsFrequency(n,GerText);
		System.out.println("\nB = " + nCommon + " most common " 
		+ n + "-grams with their indexes  " +"\nand frequencies in the German text");
		Common2 = commons(n,freq2);
		
		System.out.println("\nList of not coincident n-grams");
		int d = distance(nCommon,Common1, Common2);
		
		System.out.println("The symmetric distance between the two texts is " + d);
		System.out.println(" for the " + nCommon + " most common " + n + "-grams");
		          }
	} 

	
	/**
	 * Compares each window's text with the list entries converted back to strings, so the sample
	 * keeps its blanks and line breaks. A window scores once per matching list entry. English wins
	 * only with strictly more hits, so a tie, including zero hits for both, yields German.
	 */
	private static void discriminate(String text)
		{		
		System.out.println("\nText to discriminate");
		System.out.println(text + "\n");
		int counterEnglish = 0;
		int counterGerman = 0;
		int m = text.length();
		
		int start = 0;
		String ngram; 
		boolean isInEnglish = false;
		boolean isInGerman = false;
		
		int c = 0, i = 0;
		while (c < (m - n + 1))
		{
		
		ngram = text.substring(start, start + n);
		System.out.print(ngram);
		
		i = 0;
		while (i < nCommon)
		{
		if((indexInverse(n, Common1.F[i])).equals(ngram)) 
			{counterEnglish++; isInEnglish = true;}
		if((indexInverse(n, Common2.F[i])).equals(ngram)) 
       			{counterGerman = counterGerman + 1; isInGerman = true;}
		i++;
			}
			if (isInEnglish) System.out.print(" very common in English ");
			else System.out.print(" not very common in English ");
			if (isInGerman) System.out.print(" very common in German ");
			else System.out.print(" not very common in German ");
			System.out.println();
			start++; isInEnglish = false; isInGerman = false;
			c++;
		}
	
		System.out.println("Number of nGrams in text = " + (m - n + 1));
		System.out.println("Number of nGrams in English only = " + counterEnglish);
		System.out.println("Number of nGrams in German  only= " + counterGerman);
		if (counterEnglish > counterGerman)
			System.out.println("\nThe text is written in English");
		else System.out.println("\nThe text is written in German");
	}
	
	
	/**
	 * Classifies two fixed samples, an English one and a German one; Common1 and Common2 must
	 * already be filled by work.
	 */
	private static void discriminateText()
	{
		String text1 = "A historian says Saudia Arabia's \n" 
		+"demolition of an Ottoman Empire-era portico \n" 
		+"at Mecca, Islam's holiest site, to make way \n"
		+"for more pilgrims is cultural vandalism\n" 
		+" -- and that ultra-conservative Wahhabism\n"
		+" is partly to blame. ";
	
		String text2 = "Außenminister Laurent Fabius sagte\n in Paris, der "
		+"Militäreinsatz solle ab April \n"
		+"unter der Führung der Vereinten"
		+" Nationen laufen";
	
		discriminate(text1);
		discriminate(text2); 
	}
	
}
