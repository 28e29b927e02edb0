/*
 * Compares two texts by the sets of their most frequent letter n-grams. Each text file is read
 * into one buffer, and every window of n characters is mapped to an integer index written in base
 * lengthAlf. The counts are kept in an intVector; commons() picks the nCommon indices with the
 * highest counts, and distance() counts the indices that appear in only one of the two lists. All
 * state lives in static fields, so main must run readTexts() before work(), and both frequency
 * vectors must exist before distance() prints from them.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;

public class SymmetricDistance {


 // FIELDS - Those marked with that initial comment ( //    ) must be configured by the user.

  private  static final long serialVersionUID = 1L;
  /**
   * A single outer instance is needed because intVector is an inner, non-static class, and static
   * code can only create one through p.new.
   */
  static SymmetricDistance p = new SymmetricDistance();
  private static String   Alphabet = "AÄBCDEFGHIJKLMNOÖPQRSTUÜ" +
     "VWXYZaäbcdefghijklmnoöpqrstuüvwxyzß";
 /**
  * The alphabet shown has 59 characters; this value is the base of the index arithmetic in index()
  * and indexInverse().
  */
 private static int lengthAlf =    Alphabet.length();
  private static int  n = 3; //   LENGHT OF THE  n-gram
  /**
   * With 59 letters and n = 3 this is 205379 possible n-grams, and it is also the range that
   * commons() scans.
   */
  private static int N = (int) Math.pow(lengthAlf,n);
  //  NUMBER OF ALL n-grams

//NESTED CLASS TO STORE FREQUENCIES
  private class intVector{
   /**
    * Holds (lengthAlf+1)^n slots, 60^3 = 216000 here, which is more than the largest index N-1
    * that index() can return, so every valid n-gram has a slot.
    */
   int L = (int) Math.pow(lengthAlf+1,n);

  int[] F = new  int[L];

  intVector (){
  for (int i=0; i<L;i++) { F[i] = 0;}



  }

  intVector(intVector A) { // COPY THE ARGUMENT
  // Copies element by element, so later changes to the copy leave A untouched; commons() relies on
  // this when it zeroes entries.
  for (int i=0; i<L;i++) { F[i] = A.F[i];}

  

  }  }





  private static intVector freq1;
/**
 * These are replaced in work() by the vectors that nGramsFrequency() and commons() return.
 */
private static intVector freq2  = p.new intVector();
private  static intVector Common1;
  private static intVector Common2 = p.new intVector();


  private static StringBuffer EngText1;
  private static StringBuffer EngText2;
  private static     StringBuffer GerText;
   private static   StringBuffer       randText;
 /**
  * When false, readData() joins tokens with no separator, so counted n-grams run across word
  * boundaries.
  */
 private static Boolean withBlanks;


  /**
   * nText is overwritten by each call of nGramsFrequency() with the length of the text it last
   * scanned.
   */
  private static int nCommon,nEngText1,nEngText2,nGerText,nText;
  private static  Boolean printAll;
  private static Scanner input;


 /**
  * Unseeded, so composeText() and runTest1() produce different strings on every run.
  */
 private static Random r = new Random();


 public static void main(String args[]){

  System.out.println("Please, wait for a while");

  printAll=false;

withBlanks = false;
    // DATA HERE


nCommon = 1000; //   NUMBER OF MOST COMMON n-gRams IN A TEXT


// END OF DATA


   System.out.println("\nLetters per n-gram = " + n);
   System.out.println("Lenght of the alphabet = " + lengthAlf);
   System.out.println("Number of n-grams in vector SelfEng = " + N );



  readTexts();

  work();

  } // end of main();




  /**
   * Stores the Scanner in the shared field input, which readData() then reads from; a missing file
   * ends the program with status 1.
   */
  private static void openFile(String path){

   try{
             input = new Scanner(new File(path));

         }
         catch ( FileNotFoundException fileNotFoundException ) {
             System.err.println( "File does not exists." );
             System.exit( 1 );
         }

  } // end of openFile



    /**
     * Appends every whitespace-separated token from input into one buffer, adding a blank after
     * each token only when withBlanks is set; an empty file yields an empty buffer.
     */
    public static StringBuffer readData(){
         StringBuffer text = new StringBuffer("");
         try{
              while( input.hasNext() ){


                    text = text.append(input.next( ));
                    if (withBlanks){
                    text = text.append(" ");
                    }

                  }
                  return text;

           }
           catch ( NoSuchElementException elementException ) {
             System.err.println( "File is corrupted." );
             input.close();
             System.exit( 1 );
         }
         catch ( IllegalStateException stateException ) {
             System.err.println( "Reading aborted." );
             System.exit( 1 );
         }


   return text;

   } // end of readData();



 // input.close(); must be called after used because otherwise
 //  no other file to be read

  private static void closeFile(){
     if ( input != null ) input.close();
  } // end of closeFile();


  /**
   * The steps must run in this order: open sets input, read consumes it, and close releases it
   * before the next file is opened.
   */
  private static StringBuffer getText(String path){

  StringBuffer text = new StringBuffer("");
  openFile(path);
  text = readData();
  closeFile();
  return text;

  } // end of getText();


    private static void readEngText1(){

  String path ="/home/user/texts/Ciencia/ImmuneDistances/BookDelight.txt";



  EngText1=getText(path);


   // preview of the first characters of the text
   String s = EngText1.substring(0,Math.min(100,EngText1.length()));

 // Math.min keeps substring in range when the text is shorter than 100 characters.
 System.out.println(s);



  } // end of readEngText1();


   private static void readEngText2(){


   String path ="/home/user/texts/Ciencia/ImmuneDistances/SamuelButler.txt";



  EngText2=getText(path);


} // end of  readEngText2()



   private static void readGerText(){


    String path ="/home/user/texts/Ciencia/ImmuneDistances/DieGKomoedie.txt";


  GerText=getText(path);


} // end of readGerText()


 /**
  * Builds L characters drawn uniformly from Alphabet, so every result has a valid index; it also
  * overwrites the shared randText.
  */
 private static StringBuffer composeText(int L){
   randText = new  StringBuffer("");

   for (int i=0; i<L; i++){
     int l =  r.nextInt(lengthAlf); // a random integer between 0 and lengthAlf-1

     char c = Alphabet.charAt(l);

     randText = randText.append(c);

   }
 
    return randText;



 } //  end of composeText();


  private static void readTexts(){

   if (withBlanks){
   //if separator is a blank we hav eto add a blank to the Alphabet.
        Alphabet = Alphabet +" ";
              lengthAlf = Alphabet.length();
              N = (int) Math.pow(lengthAlf,n);}

   readEngText1();
   nEngText1 = EngText1.length();
   System.out.println("Lenght of trainingText = " + nEngText1);

   readEngText2();
   nEngText2 = EngText2.length();

   System.out.println("Lenght of testerEng = " + nEngText2);

   readGerText();
   nGerText = GerText.length();

   System.out.println("Lenght of testerGer = " + nGerText);

} // end of readTexts


  /**
   * Reads the n-gram as a number in base lengthAlf, with the first character as the most
   * significant digit. Any character outside Alphabet gives -1.
   */
  private static int   index(int n, String ngram) {


   // n is te lenght of the n-gram; ngram has to have length n

   char c1 = ' ';
   int p=0;
   int ind = 0;

   boolean correct = true;
   // The loop stops at the first unknown character, so ind stays -1 instead of gaining later
   // digits.
   for (int i=0;i<n & correct;i++) {

    c1 = ngram.charAt(i); // takes  (i+1)-st character of the String ngram
    p = Alphabet.indexOf(c1); // gets its position in the Alphabet

      if (p>=0) {
       // For example, "ABC" has positions 0, 2 and 3 (Ä sits at 1), giving 0*3481 + 2*59 + 3 =
       // 121.
       ind = (int) (ind + p * Math.pow(lengthAlf,n-i-1));

      }
       else {ind = -1; correct = false;}

  }

   if (printAll) { System.out.println("ngram = "+ngram+" index = "+ind);}

  return ind;

  } // end of index()

   /**
    * Recovers the digits from the most significant one down. For 121: 3481 > 121 gives 'A', 121/59
    * = 2 gives 'B' with 3 left, and 3/1 gives 'C'.
    */
   private static String indexInverse(int n, int ind) {

  //  Returns  ngram that appears in position ind

   char c1 = ' ';
   int p=0;
   String ngram = "";
   int k=0;
   int indl = ind;

   for (int i=n-1;i>-1;i--) {
   k =  (int) (Math.pow(lengthAlf,i));
   // A power larger than what remains means that digit is 0, which is Alphabet position 0, 'A'.
   if (k <=indl) {
    p = indl /k;

    c1 = Alphabet.charAt(p); // gets the character at that position in the Alphabet
    // If a special character is needed to print blanks, that is the moment to  do that
    if (withBlanks && c1 == ' ') {c1 = '\u02fd'; }


     indl = indl - p*k;

    }
     else {c1 ='A';}


   ngram = ngram + c1;

  }

   return ngram;


  } // end of indexInverse

// Computes de frequencies in Text of  the all n-grams





  private static  intVector  nGramsFrequency(int n, StringBuffer Text){
  intVector F  = p.new intVector();

  nText = Text.length();

  int start =0; // Start position in Text  of the ngram

   int ind = 0;

   // A text of length L has L-n+1 windows, for example 3 for length 5; a text shorter than n gives
   // no windows and leaves all counts at zero.
   for (int c=0;c<nText-n+1;c++) {

    String ngram = Text.substring(start,start+n);
    ind = index(n,ngram);

     // Windows holding punctuation, digits or other characters outside Alphabet get index -1 and
     // are not counted.
     if (ind >=0){ F.F[ind] = F.F[ind] + 1;}

     start++;

  } // end of nGram index



   return   F;  // a pointer to a vector containing all frequencies
} // end of nGram_frequencies;



/**
 * Selection by repeated maximum: each of nCommon rounds scans all N counts in a copy of F, records
 * the index of the largest, then zeroes it, for about nCommon*N comparisons. Entry counter of the
 * result holds the index ranked counter+1.
 */
private static  intVector  commons(int n, intVector F){ // It does de work of find and order

  // n is te size of each ngram;
   // we do not asume all values are sorted decreasingly. That makes the method
   // a bit slower but independent of ordering.

   int Max = 0;
   int counter =0;

   // Works on a copy so the caller's frequency vector keeps its counts for later printing in
   // distance().
   intVector h = p.new intVector(F);

   intVector C = p.new intVector();

   //   The for look searchs the index of the
   // most common n-gram with its         Freq. and sets it to zero in the vector:
   // position (Max) has the n-gram   of larger frequency.

   // In C[counter]  goes all the most common  n-grams

  for(counter=0; counter<nCommon; counter++){
  Max = 0;

    for (int i=0;i<N;i++) {

       // The strict comparison keeps the lowest index on ties. If every remaining count is zero,
       // Max stays 0, and index 0 is recorded again.
       if (h.F[i] >h.F[Max]){  Max = i;}


       } // end of the count of n-grams

     String s = indexInverse(n,Max);
     System.out.println(s+"("+Max+") "+"Freq = "+ h.F[Max]+" ");


    h.F[Max]= 0;   //  we set  its frequency  to zero to don't consider it again


     C.F[counter] = Max;




   } // end of counter

   return C;
  } // end of commons();



  /**
   * Changes C1 and C2 in place: every index found in both lists is overwritten with -1. It then
   * counts and prints what is left, using the static freq1 and freq2 for the frequencies, so those
   * must match C1 and C2.
   */
  private static  int  distance( int nCommon, intVector C1,intVector C2){
    // The distance counts the n-grams that appear in only
    // one of the two lists.
     // we set to -1 the positions of common ngrams in
     // the original vectors  C1 and C2.

   for (int i=0;i<nCommon;i++){

   for (int j=0;j<nCommon;j++){

    if (C1.F[j] == C2.F[i] ) {C1.F[j] = -1; C2.F[i] = -1;} // the common ngrams are replaced by -1

   }

    } // end of for



   int d =0, counter=0;

   // Print n-grams in C1 but not in C2
  System.out.println("Elements in A but not in B with their frequencies");

  counter =0;

   for (int i=0;i<nCommon;i++){
    // Only positive entries are counted, which skips the -1 marks left for shared n-grams.
    if (C1.F[i] >0) {
     d++;counter++;
     System.out.println(""+counter+" "+indexInverse(n,C1.F[i])+"  "+freq1.F[C1.F[i]]);}
    }


  // Print n-grams IN C2 but not in C1
  System.out.println("Elements in B but not in A with their frequencies");


  counter =0;


   for (int i=0;i<nCommon;i++){
      if (C2.F[i] >0) {d++;counter++;System.out.println(""+counter+" "+indexInverse(n,C2.F[i])+"  "+freq2.F[C2.F[i]]);}
      }

    // The result lies between 0 and 2*nCommon. For example, if 800 of 1000 indices are shared, 200
    // + 200 = 400.
    return d; // the symmetric distance




  } // end of distance()

  /**
   * Checks that index() and indexInverse() round-trip on 1000 random 3-grams, printing both the
   * n-gram comparison and the index comparison for each.
   */
  private static void runTest1 () {
    System.out.println("\nTest for index functions. index()\nand indexInverse() must be inverse one to another");
  System.out.println("Initial ngram  + \t Initial index + \tFinal ngram  \n");


  for (int i=0;i<1000;i++) {

  String si = composeText(3).toString();



  System.out.print(si+"\t");
  int ind1 = index(3,si);
  System.out.print(ind1+"\t");


  String sf = indexInverse (3,ind1);
  System.out.print(sf+"\t");
  if (si.equals(sf))   System.out.print("Equal n-grams ");
  else  System.out.print("Different n-grams ");

  int ind2 =  index(3,sf);
  System.out.print(ind2+"\t");

  if (ind1 ==ind2)  System.out.println(" Equal indexes ");
  else System.out.println("Different indexes ");



  }

  } // end of Test1()

 /**
  * Round-trips one fixed string and three adjacent fixed indices through index() and
  * indexInverse(), printing whether each pair agrees.
  */
 private static void runTest2 () {
   System.out.println("\nTest for index functions. index()\n" +
                      " and indexInverse() must be inverse one to another");
  String si = "ßZn";

  System.out.print(si+"\t");
  int ind1 = index(3,si);
  System.out.print(ind1+"\t");

  String sf = indexInverse (3,ind1);
  System.out.print(sf+"\t");
  if (si.equals(sf))   System.out.println("Equal n-grams");
  else  System.out.println("Different n-grams");

  int ind2 =  index(3,sf);
  System.out.print(ind2+"\t");

  if (ind1 ==ind2)  System.out.println(" Equal indexes");
  else System.out.println("Different indexes");

  ind1 =  151393;
  System.out.print(ind1+"\t");

 si = indexInverse (3,ind1);
  System.out.print(si+"\t");

  ind2 = index(3,si);
  System.out.print(ind2+"\t");

  if (ind1 ==ind2)  System.out.println(" Equal indexes ");
  else System.out.println("Different indexes");

  sf = indexInverse (3,ind2);
  System.out.print(sf+"\t");
  if (si.equals(sf))   System.out.println("Equal n-grams ");
  else  System.out.println("Different n-grams");

  ind1 =  151392;
  System.out.print(ind1+"\t");

 si = indexInverse (3,ind1);
  System.out.print(si+"\t");

  ind2 = index(3,si);
  System.out.print(ind2+"\t");

  if (ind1 ==ind2)  System.out.print(" Equal indexes ");
  else System.out.print("Different indexes");

  sf = indexInverse (3,ind2);
  System.out.print(sf+"\t");
  if (si.equals(sf))   System.out.println("Equal n-grams");
  else  System.out.println("Different n-grams");

  ind1 =  151394;
  System.out.print(ind1+"\t");

 si = indexInverse (3,ind1);
  System.out.print(si+"\t");

  ind2 = index(3,si);
  System.out.print(ind2+"\t");

  if (ind1 ==ind2)  System.out.print(" Equal indexes ");
  else System.out.println("Different indexes");

  sf = indexInverse (3,ind2);
  System.out.print(sf+"\t");
  if (si.equals(sf))   System.out.print("Equal n-grams ");
  else  System.out.println("Different n-grams");

  } // end of Test2()



 /**
  * Maps indices 0 to 999 to n-grams and back; the literal 3 agrees with n only while n is 3.
  */
 private static void runTest3 () {


  for (int i=0;i<1000;i++) {
   String si = indexInverse (3,i);
      int ind = index(n,si);
     System.out.println(i+" "+si+" "+ind);

      }



  } // end of Test3()


private static void work(){
  // With Test false, runTest3() is skipped and the text comparison runs.
  Boolean Test = false;
 if (Test) { runTest3();}
 else{
 if (withBlanks) { char c = '\u02fd';
 System.out.println("Each blank is replaced by "+c);}

 freq1 = nGramsFrequency(n,EngText1);
 String nGram = "and";
 // The index depends only on Alphabet, so the same value is reused to look up "and" in both
 // frequency vectors.
 int ind = index(n,nGram);
 System.out.println("\nTest: Frequency in EngText1 of n-gram "+ nGram+" = " + freq1.F[ind]);


System.out.println("\nA = "+nCommon+" most common "+n+"-grams"+" with  their indexes "+"\nand frequencies in EngText1");
Common1 = commons(n,freq1);

freq2 = nGramsFrequency(n,GerText);
System.out.println("\nTest: Frequency in GerText of n-gram "+ nGram+" = " + freq2.F[ind]);


System.out.println("\nB = "+nCommon+" most common "+n+"-grams"+
                   " with their indexes  "+"\nand frequencies in the German text");
Common2 = commons(n,freq2);
System.out.println("\nList of not coincident n-grams");
// Common1 and Common2 are altered by this call, so they no longer hold the full ranked lists
// afterwards.
int d=  distance( nCommon, Common1, Common2);
System.out.println("The symmetric distance between the two texts is "+d);
System.out.println(" for the " +nCommon+" most common "+n+"-grams");




} // end of else of if(Test)





 } // end of work()

}
