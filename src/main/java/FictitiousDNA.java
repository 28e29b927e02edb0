/*
 * Builds two random DNA strings over A, T, C and G, one with equal base shares and one skewed. It
 * counts every overlapping 10-letter window in each string into a vector, indexed by reading the
 * window as a base-4 number, and prints the Euclidean distance between the two count vectors. All
 * state lives in static fields. The alphabet, its length and N drive index, the vector sizes and
 * the print loops, so any change to Alphabet must be followed by recomputing lengthAlf and N, as
 * readTest does. Other methods load text files or short test strings into the same static buffers
 * for work, which compares text pairs in the same way.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;

public class FictitiousDNA{
// 
//  Vectorial n-Grams                                                                                        
//                                                                                                           
     
    
    static FictitiousDNA instance= new FictitiousDNA();             
    private static String Alphabet  =  "ATCG"; // DNA alphabet 
    private static int lengthAlf = Alphabet.length();
    private static int n = 10;  // length of n-grams
    /**
     * Number of possible n-grams, 4^10 = 1048576; this bounds the print and distance loops, while
     * the vectors themselves hold more slots.
     */
    private static int N = (int) Math.pow(lengthAlf, n);  
    
    /**
     * Count vector with one slot per n-gram index. L is taken from lengthAlf and n when each
     * vector is constructed, so a vector made after readTest follows the smaller alphabet. With
     * the default four letters L is 5^10 = 9765625, larger than N, so every value index returns
     * fits.
     */
    private class intVector6 {
      // n-grams frequencies
       int L = (int) Math.pow(lengthAlf+1, n);  
       int [] F = new int[L];            
       intVector6(){for(int i=0;i<L;i++) F[i]=0;} 
    }
    private static intVector6 freq1;
    /**
     * Static fields initialize in textual order, so this line must stay below lengthAlf and n;
     * above them both would still be zero and L would come out as 1^0 = 1.
     */
    private static intVector6 freq2 = instance.new intVector6();
    
    private static StringBuffer EngText1, EngText2, GerText, randomText, randomText1, randomText2; 
    private static Boolean withBlanks;
    private static int nEngText1, nEngText2, nGerText, nText;
    private static Boolean printAll; 
    private static Scanner input;
    private static boolean test = false;
    private static StringBuffer s1, s2;
    private static int lengthRandomText = 10000;
    /**
     * Share of each base in the order A, T, C, G, matching the branches of composeTexts.
     */
    private static double[] DistriBases1 = new double[4];  
    private static double[] DistriBases2 = new double[4];  
    
    /**
     * Unseeded, so every run produces different texts and distances.
     */
    private static Random r = new Random(); 
    
public static void main (String[] args)
    {
        
      System.out.println("Please, wait for a while");

      // With printAll set, each of the N counts of both vectors and every compared pair is
      // printed, over a million lines per vector.
      printAll = true; 
      withBlanks = false;
      System.out.println("\nLetters per n-gram = "+n);
      System.out.println("Lenght of the complete alphabet = "+lengthAlf);
      System.out.println("Number of n-grams in vector SelfEng = "+N);
      test = false;
      // readTextsTest swaps in the two-letter alphabet and short strings; with test false it is
      // skipped.
      if (test) 
          readTextsTest();
      
      System.out.println("Length of randomText = "+lengthRandomText);
      DistriBases1[0]=0.25; DistriBases1[1]=0.25; DistriBases1[2]=0.25; DistriBases1[3]=0.25; 
      randomText1 = composeTexts(lengthRandomText, DistriBases1);
      DistriBases2[0]=0.1; DistriBases2[1]=0.2; DistriBases2[2]=0.3; DistriBases2[3]=0.4; 
      randomText2 = composeTexts(lengthRandomText, DistriBases2);
      // Both generated texts are 10000 bases, giving 9991 windows each.
      analizeRandomTexts();
   }  // END MAIN
    

    private static void readTest () {
     // Alphabet, lengthAlf and N are recomputed together because index and the vectors read all
     // three.
     Alphabet = "ab"; 
     lengthAlf = Alphabet.length();
     N = (int) Math.pow(lengthAlf, n);
     System.out.println("Number of n-grams short alphabet = "+N);
     
      s1 = new StringBuffer("aaaaaaaaaaaaaaaaa");  // 17  2^4 +1 
      s2 = new StringBuffer("aaaaababaabbbaababbbabbb"); // 24  2^4 +8 
    }  
    
    /**
     * Draws each character uniformly from the current Alphabet, so it follows any alphabet change
     * made by readTest.
     */
    private static StringBuffer composeText (int L) {
         StringBuffer randText = new StringBuffer("");
         for (int i=0; i<L; i++) {
             int l = r.nextInt(lengthAlf);    
             char c = Alphabet.charAt(l);
             randText = randText.append(c);
           }
        return randText;
      }     
    
    /**
     * Maps one uniform roll per character onto cumulative shares. The tests run from widest to
     * narrowest, so the last one that holds sets the letter. With DistriBases2, a roll of 0.25 is
     * below 0.6 (C) and below 0.3 (T) but not below 0.1, giving T. Overall the letters come out at
     * about 10%, 20%, 30% and 40%.
     */
    private static StringBuffer composeTexts (int L, double[] Distri) {
//        parameter Distri should be scaled to sum one
         StringBuffer randText = new StringBuffer("");
         for (int i=0; i<L; i++) {
             char c = 'G'; // G when the roll falls beyond the first three shares
             double roll = r.nextDouble();
             if (roll < Distri[0]+ Distri[1] + Distri[2] ) c = 'C';
             if (roll < Distri[0]+ Distri[1]) c = 'T';
             if (roll < Distri[0]) c = 'A';
             randText = randText.append(c);
           }
        return randText;
      }     
         
 
   private static void readTextsTest () {
   // Puts the short test strings into EngText1 and GerText, the buffers work compares.
   readTest();
   EngText1 = s1;
   GerText = s2;
   
   nEngText1 = EngText1.length();
   System.out.println("EngText1 = "+EngText1+", Lenght  = "+nEngText1);
   nGerText = GerText.length();
   System.out.println("GerText = "+GerText+", Lenght = "+nGerText);
   } 

// *** Auxiliary methods to read text files  for trainingTest and testerTest
  
  // Open the file.
  private static void openFile(String path) {
     try {
        // Stores the scanner that readData and closeFile use; a missing file ends the process with
        // status 1.
        input = new Scanner(new File(path));
     } 
     catch (FileNotFoundException fileNotFoundException) { //catch any errors that occur
        System.err.println("File does not exists.");
        System.exit(1);
     }
   }
   
   // Read the record from the file
  public static StringBuffer readData() { 
       StringBuffer text= new StringBuffer("");  
      
        try { // input the values from the file
          // Requires openFile to have set input. Scanner tokens split on whitespace, so spaces and
          // line breaks are dropped unless withBlanks adds a single space after every token.
          while (input.hasNext()) {     
              text=text.append((input.next()));
              if (withBlanks==true)
                  text=text.append(" ");
           }
        } 
        catch (NoSuchElementException elementException) {
           System.err.println("File is corrupted.");
           input.close();
           System.exit(1);
        } catch (IllegalStateException stateException) {
           System.err.println("Reading aborted.");
           System.exit(1);
        }
        
       return text;
      } // end readData method 
  
  
  // close the file
   private static void closeFile () {
      if (input!=null) 
         input.close();
   }
   
   // read the text or measure
  private static StringBuffer getText(String path) { 
       StringBuffer text = new StringBuffer(""); 
       // Open, read and close must run in this order because readData and closeFile use the
       // scanner that openFile stores.
       openFile(path);
       text = readData();
       closeFile();
       return text;
      } 
    
 // ************************************************
 private static void readEngText1 () {
     String path = "/home/user/AAwork/AWork/Ciencia/ImmuneDistances/BookDelight.txt";
     EngText1 = getText(path);
     // Needs at least 100 characters; a shorter text makes substring throw
     // StringIndexOutOfBoundsException.
     String s = EngText1.substring(0,100);
     System.out.println(s);
  } 

// *****************************************
private static void readEngText2 () {
     String path = "/home/user/AAwork/AWork/Ciencia/ImmuneDistances/SamuelButler.txt";
     EngText2 = getText(path);
  } 

 
// *****************************************

private static void readGerText () {
     String path = "/home/user/AAwork/AWork/Ciencia/ImmuneDistances/DieGKomoedie.txt"; 
     GerText = getText(path);
  } 

// *********************************************************
  
 private static void readTexts() {
    // Adding the blank lets index accept spaces instead of returning -1 for windows that contain
    // them.
    if (withBlanks == true){
      Alphabet = Alphabet + ' ';  // add blanks character to alphabet
      lengthAlf = Alphabet.length();
      N = (int) Math.pow(lengthAlf, n);
    } 
      
   //  read the three texts -----------------------------------------------
   readEngText1 ();
   nEngText1 = EngText1.length();
   System.out.println("Lenght of trainingText = " + nEngText1); 
   
   readEngText2 ();
   nEngText2 = EngText2.length();
   System.out.println("Lenght of testerEng = " + nEngText2);  
   
   readGerText ();
   nGerText = GerText.length();
   System.out.println("Lenght of testerGer = " + nGerText);  
 }
 
    
 // ***************************************************************************
   // Compute index for a given string --------------------------------------
 
   private static int index(int n, String ngram) {
  // input: ngram of length n
  // output: unique index
    char c1 = ' ';
    int p=0, ind = 0;
    boolean correct = true;
   
    // Reads the n-gram as a base-lengthAlf number, first letter most significant: with ATCG and n
    // = 2, TC gives 1*4 + 2 = 6. Any letter outside Alphabet stops the loop and the result is -1.
    for (int i=0; i < n & correct; i++) { 
       c1 = ngram.charAt(i); 
       p = Alphabet.indexOf(c1);
       if (p >= 0) 
           ind = (int) (ind + p * Math.pow(lengthAlf, (n-i-1)));
         else {
           ind = -1;
           correct = false; 
         }
       }
    // With printAll this prints one line for every window counted.
    if (printAll)
         System.out.println("ngram = "+ngram+" index = "+ind);
    return ind;
  }
   
   // *************************************************************************
   // Frequency of each n-Gram in a text
   
  private static intVector6  nGramsFrequency (int n, StringBuffer Text) {
      // A fresh vector per call, so counts never carry over between texts.
      intVector6 F = instance.new intVector6();
      nText = Text.length();
      String ngram;
      int start, ind;
     // extracting all substrings of length n (n-grams)
      start=0; // first position of string
      ind=0; // first index
      // Slides the window one position at a time over nText-n+1 starts, for example 9991 for 10000
      // bases and n = 10. A text shorter than n leaves every count zero. nText is a shared static
      // overwritten by each call.
      for (int c=0; c<(nText-n+1); c++) {
           ngram = Text.substring(start, start+n);
           ind = index(n,ngram);
        // computing n-Gram frequency
           if (ind >= 0)  F.F[ind] = F.F[ind] + 1;                 
           start++;
         }
    return F;
  }
    
  // *************************************************************************
   // euclidean distance between two INDIVIDUAL n-gram FREQUENCY VECTORS
   
   private static double euclideanDistance (int N, intVector6 vect1, intVector6 vect2) {
   double sum = 0;
   double d = 0;
   long diff;
   if (printAll) 
       System.out.println ("Frequency vectors to compare");
   // Only the first N slots are compared. d is recomputed on every pass, so after the loop it is
   // the square root of the full sum of squared differences; for example, counts (3,1) against
   // (0,5) give sqrt(9+16) = 5.
   for (int i = 0; i < N; i++) {
       diff = (vect1.F[i] - vect2.F[i]) ;
       sum += diff*diff;
       d = Math.sqrt(sum);
       if (printAll)
         System.out.println (vect1.F[i]+"  "+vect2.F[i]);
       } 
    return d;   
 }

// ****************************************************************************
   // Main Task    
   
  private static void work() {
    if (withBlanks) {
        char c = 0x2FD;  // represent the blank
        System.out.println ("Each blank is replaced by "+c);
      }  
 // frequency of n-grams for EngText1
      if (printAll)
        System.out.println ("\nn-gram analysis of EngText1");
      // EngText1 and GerText must be filled before work runs, since a null buffer makes
      // nGramsFrequency throw NullPointerException; randomText is composed below. The results go
      // into the shared freq1 and freq2, replacing earlier contents.
      freq1 = nGramsFrequency (n, EngText1);
      if (printAll) { 
        System.out.println ("Frequencies of n-grams");
        for (int i=0; i < N; i++)
           System.out.println (freq1.F[i]);
         System.out.println ();
       }
      
 // frequency of n-grams for GerText
      if (printAll)
        System.out.println ("\nn-gram analysis of GerText"); 
      freq2 = nGramsFrequency (n, GerText);
      if (printAll) { 
        System.out.println ("Frequencies of n-grams");
        for (int i=0; i < N; i++)
           System.out.println (freq2.F[i]);
         System.out.println ();
          }
      
// Euclidean vector distance between the two previous frequency distributions
      double d = euclideanDistance(N, freq1, freq2);    
      System.out.println ("\nThe Euclidean n-gram distance between the two texts, \n"
          + "EngText1 and GerText, is "+ d);
      
 // frequency of n-grams for EngText1
      if (printAll)
        System.out.println ("\nn-gram analysis of EngText1"); 
      freq1 = nGramsFrequency (n, EngText1);
      if (printAll) { 
        System.out.println ("Frequencies of n-grams");
        for (int i=0; i < N; i++)
           System.out.println (freq1.F[i]);
         System.out.println ();
          }
      
       //  frequency of n-grams for randomText
      if (printAll)
        System.out.println ("\nn-gram analysis of randomText");
      randomText = composeText(lengthRandomText);
      freq2 = nGramsFrequency (n, randomText);
      if (printAll) { 
        System.out.println ("Frequencies of n-grams");
        for (int i=0; i < N; i++)
           System.out.println (freq2.F[i]);
         System.out.println ();
          }
            
// Euclidean vector distance between the two previous frequency distributions
      d = euclideanDistance(N, freq1, freq2);    
      System.out.println ("\nThe Euclidean vector distance  between the two texts, \n"
          + "EngText1 and randomText,  is "+ d);
      
      
}

   private static void analizeRandomTexts() {
         if (withBlanks) {
        char c = 0x2FD;  // represent the blank
        System.out.println ("Each blank is replaced by "+c);
      }  
 // frequency of n-grams for randomText1
      if (printAll)
        System.out.println ("\nn-gram analysis of randomText1");
      // Same steps as work, applied to the two generated texts: count each into freq1 and freq2,
      // then measure the distance between them.
      freq1 = nGramsFrequency (n, randomText1);
      if (printAll) { 
        System.out.println ("Frequencies of n-grams");
        for (int i=0; i < N; i++)
           System.out.println (freq1.F[i]);
         System.out.println ();
       }
      
 // frequency of n-grams for randomText2
      if (printAll)
        System.out.println ("\nn-gram analysis of randomText2"); 
      freq2 = nGramsFrequency (n, randomText2);
      if (printAll) { 
        System.out.println ("Frequencies of n-grams");
        for (int i=0; i < N; i++)
           System.out.println (freq2.F[i]);
         System.out.println ();
          }
      
// Euclidean vector distance between the two previous frequency distributions
      double d = euclideanDistance(N, freq1, freq2);    
      System.out.println ("\nThe Euclidean n-gram distance between "
              + " the two texts, randomText1 and randomText2 is "+ d);
}
   
}  // END Class
