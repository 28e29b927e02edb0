/*
 * Loads a protein FASTA file as one header-free string, counts every overlapping pair of symbols
 * over a 26-symbol amino-acid alphabet, and prints each pair's index, letters and count. index
 * turns an n-gram into a base-26 number and indexInverse turns a number back into letters, so the
 * printed table runs over all indices in order. print1 traces each conversion, and print2, set by
 * main, enables the table.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

/*
 * n-gram analysis 
 */

public class GenomeNGram {
    private static GenomeNGram instance = new GenomeNGram();
    private static Scanner input;
   
    private static String nameOfFolder = "/home/user/user/AAwork/Ciencia/GenomesComplete/GenomesSample/";
    private static String nameOfFile = "Arcobacter_L_uid158135.faa";
        
    private static String path = nameOfFolder+nameOfFile; 
    
    private static StringBuffer proteome = new StringBuffer("");
    
    

    private static String Alphabet  =  "ABCDEFGHIKLMNPQRSTUVWYZX*-"; // Amino Acid Alphabet
    private static int lengthAlf = Alphabet.length();
    private static int n = 2;  // length of n-grams
    /**
     * 26^2 = 676 possible pairs.
     */
    private static int N = (int) Math.pow(lengthAlf, n);  
    
     private static boolean print1 = false;
     private static boolean print2 = false;
    
  private class intVector6 {
      // n-grams frequencies
       int L = (int) Math.pow(lengthAlf, n);  
       int [] F = new int[L];            
       intVector6(){for(int i=0;i<L;i++) F[i]=0;} 
    }
    private static intVector6 freq1 = instance.new intVector6();
  
    
    public static StringBuffer readData(String path)
		throws IOException{
      StringBuffer text= new StringBuffer("");  
    try {   
           // Lines are concatenated without separators, so a multi-record file becomes one string
           // and pairs spanning two records are counted too.
           FileReader fr = new FileReader(path);
           BufferedReader br = new BufferedReader(fr);
           String s="";
           while ((s = br.readLine()) != null) {
            // remove sequence description of FASTA file
           if (!s.startsWith(">")) {
              System.out.println(s);
              text = text.append(s); 
           }
         }
          fr.close();
          return text; 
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
    } 
   
    // Compute index for a given string --------------------------------------
 
    private static int index(int n, String ngram) {
  // input: ngram of length n
  // output: unique index
        char c1 = ' ';
        int p=0, ind = 0;
        boolean correct = true;
   
        // Base-lengthAlf reading with the first symbol most significant: with n = 2, BC gives 1*26
        // + 2 = 28, and a symbol outside Alphabet gives -1.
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
      if (print1)
             System.out.println("ngram = "+ngram+" index = "+ind);
      return ind;
    }
    // Rebuild the n-gram that belongs to a given index
        
    private static String indexInverse(int n, int ind) {
        char c1 = ' ';
        int p=0; 
        String ngram = "";
        int k = 0;
        int indl = ind;
        
        // Peels digits starting from the most significant. For 27, k = 26 gives p = 1 (B) and
        // leaves 1, then k = 1 gives B again, so 27 maps back to BB. When k exceeds the remainder
        // the digit is 0, written as the first letter, A.
        for (int i=n-1; i > -1; i--) { 
            k = (int) Math.pow(lengthAlf,i);
            if (k <= indl ) {
            p = indl / k;
            if (p < Alphabet.length())
               c1 = Alphabet.charAt(p);
            indl = indl - p * k;
            }
            else {
                c1 = Alphabet.charAt(0); 
              }
            ngram = ngram + c1; 
         }
        if (print1)
             System.out.println("ngram = "+ngram+" index = "+ind);
        return ngram;
      }
  
     // *************************************************************************
   // Frequency of each n-Gram in a text
   
  private static intVector6  nGramsFrequency (int n, StringBuffer Text) {
      intVector6 F = instance.new intVector6();
      int nText = Text.length();
      String ngram;
      int start, ind;
     // extracting all substrings of length n (n-grams)
      start=0; // first position of string
      ind=0; // first index
      // Covers nText-n+1 windows, so a 1000-symbol proteome gives 999 pairs. Windows with a symbol
      // outside Alphabet, such as a lowercase letter, are skipped.
      for (int c=0; c<(nText-n+1); c++) {
           ngram = Text.substring(start, start+n);
           ind = index(n,ngram);
        // computing n-Gram frequency
           if (ind >= 0)  F.F[ind] = F.F[ind] + 1;                 
           start++;
         }
    return F;
  }
    
  

       
    public static void main(String[] args) throws IOException {
      print1 = false;
      print2 = true;
      System.out.println("n-gram analysis of "+nameOfFile);
      readData(path);
      proteome = readData(path);
      freq1 = nGramsFrequency (n, proteome);
      if (print2)
        System.out.println ("Length of alphabet = "+Alphabet.length());
      if (print2) {
        System.out.println ("n-gram analysis of "+nameOfFile);
        System.out.println ("length of proteome = "+proteome.length());
        System.out.println ("Index, n-gram, and frequency");
        // Runs over every index, so pairs that never occur are printed with a zero count.
        for (int i=0; i < freq1.F.length; i++)
           System.out.println (i+"\t"+indexInverse(n,i)+"\t"+freq1.F[i]);
         
        }
    }
}
