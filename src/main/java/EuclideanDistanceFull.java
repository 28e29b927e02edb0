/*
 * Measures how different two texts are by counting every overlapping run of n letters (n-gram) in
 * each and taking the Euclidean distance between the two count vectors. main reads the texts from
 * disk, or short built-in strings in test mode, then builds a random text from the alphabet. work
 * compares the first English text with the German one, and then with the random text. All state is
 * held in static fields, and index and intVector5 read the alphabet, its length and n when they
 * run, so those fields must be set before any vector is built or any n-gram is indexed.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;

/* Los programas Java dados en este archivo permiten obtener la distancia 
euclidiana entre dos lenguas en base a la frecuencia de los <n>-gramas que 
compren los lenguajes. Si dos textos son muy distintos entre sí la distancia 
es grande.
NOTA: El alfabeto incluye los caracteres especiales del alemán.
*/

/* Para ejecutar este programa es necesario que estén disponibles tres textos 
salvados en un directorio. A partir de estos textos se calculará
la frecuencia de los n-gramas. El grado de diferencia de
los textos se expresa por la distancia euclídea entre los vectores de 
frecuencias de los n-gramas*/

public class EuclideanDistanceFull{
/* - withBlanks: si withBlanks=true se considera el espacio como un caracter 
    del alfabeto. Si printAll=true imprime resultados completos.
   - private static String Alfabeto: contiene el alfabeto
   - private static int lengthAlf: Longitud del alfabeto
   - private static int n: Número de letras por n-grama (n-gram)
   - private static int N: Número de componentes que se comparan, lengthAlf^n */

  static EuclideanDistanceFull instance = new EuclideanDistanceFull();
  
  /**
   * Holds 59 characters, umlauts and ß included; a character's position here is its digit in the
   * n-gram index, and an n-gram containing anything not in it (digits, punctuation, blanks) is
   * skipped.
   */
  private static String Alfabeto="AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklm"+
    "noöpqrstuüvwxyzß";
  /**
   * Must stay after Alfabeto and before freq2, because static fields initialize in textual order;
   * placed below freq2, these would still be 0 when its array is sized.
   */
  private static int lengthAlf=Alfabeto.length();
  private static int n=3;
  /**
   * Number of distinct n-grams over the alphabet: 59^3 = 205379 with the defaults. Only these
   * first N slots are printed or compared.
   */
  private static int N=(int) Math.pow(lengthAlf,n);
  /* 
    Array unidimensional para contener las frecuencias del distintos n-gramas de 
    n letras. El tamaño del vector se calcula como (lengthAlf+1)^n
  */
  private class intVector5 {  
    /**
     * (lengthAlf+1)^n is 60^3 = 216000 by default, more than the largest index lengthAlf^n - 1, so
     * every valid n-gram fits. It reads lengthAlf when the object is built, so vectors made after
     * readTest use the two-letter alphabet.
     */
    int L=(int) Math.pow(lengthAlf+1,n);
    int[] F=new int[L];
    intVector5() {
      for(int i=0;i<L;i++) F[i]=0;
    }
  }
  private static intVector5 freq1;
  /**
   * Built during class initialization with the default alphabet; work then replaces it with the
   * vector nGramsFrequency returns.
   */
  private static intVector5 freq2=instance.new intVector5();
  // Dos vectores (frecuencia) de dimensión N
  
  private static StringBuffer EngText1;
  private static StringBuffer EngText2;
  private static StringBuffer GerText;
  private static StringBuffer randomText;  
  private static Boolean withBlanks;  // Se considera o no el espacio como letra
  private static int nEngText1;
  private static int nEngText2;
  private static int nGerText;
  private static int nText;
  private static Boolean printAll;
  private static Scanner input;
// A través de esta variable interfaz se accede a la información del fichero
  private static boolean test=false;

  public static void main(String[] args){

    System.out.println("Please, wait for a while");
    printAll=false;
    withBlanks=false; 
    System.out.println("\nLetters per n-gram = "+n);  
    System.out.println("Lenght of the complete alphabet = "+lengthAlf);
    // Printed before test mode can shrink the alphabet, so this always shows the full-alphabet
    // count.
    System.out.println("Number of n-grams in vector SelfEng = "+N);

    test=false;
    if(test) readTextsTest(); else readTexts(); 
          // Se selecciona el modo de trabajo (prueba, test)
    int lengthRandomText=10000;
    System.out.println("Length of randomText = "+ lengthRandomText);
    // Runs after the texts are read because readTextsTest may replace the alphabet, and the random
    // letters must come from the alphabet the counts use.
    randomText=composeText(lengthRandomText); 
    work();
  }
  
/* Test *****************************************************************/
   private static StringBuffer s1;
  private static StringBuffer s2;
  private static void readTest() {
    // Two letters make N = 2^3 = 8, so the counts can be checked by hand; vectors built afterwards
    // get (2+1)^3 = 27 slots.
    Alfabeto="ab";
    lengthAlf=Alfabeto.length();
    N=(int)Math.pow(lengthAlf,n);
    System.out.println("Number of n-grams short alphabet = "+N);
    s1=new StringBuffer("aaaaaaaaaaaaaaaaa");
    s2=new StringBuffer("aaaaababaabbbaababbbabbb");
  }
  
// ***********************************************************************
 private static Random random=new Random();
 // Texto aleatorio de longitud L con letras del alfabeto
 private static StringBuffer composeText(int L){  
   StringBuffer randText=new StringBuffer(""); 
   for(int i=0;i<L;i++)
   {
     // Each letter is drawn uniformly from the current alphabet. Random is unseeded, so the random
     // text and its distance change from run to run.
     int l=random.nextInt(lengthAlf);
     char c=Alfabeto.charAt(l); 
     randText = randText.append(c); 
   }
   return randText;
 }
// ***********************************************************************   
   
//void readTextsTest()  Lee los textos en el modo test   
  private static void readTextsTest() {
    readTest();
    EngText1=s1;
    GerText=s2;
    nEngText1=EngText1.length();
    System.out.println("EngText1 = "+EngText1+", Lenght  = "+nEngText1);
    nGerText=GerText.length(); 
    System.out.println("GerText = "+GerText+", Lenght = "+nGerText);
  }
  
/* Lee los textos desde fichero:
   - EngText1: Ingles
   - EngText2: Ingles
   - GerText: Aleman
*/
private static void openFile(String path){

  try  
  {
    // If the file is missing, the program exits with status 1, so readData never runs without an
    // open Scanner from this path.
    input = new Scanner( new File( path ) );
  }  
  catch ( FileNotFoundException fileNotFoundException )
  {
    System.err.println( "File does not exists." );
    System.exit( 1 );
  }
}

public static StringBuffer readData() {
  StringBuffer text=new StringBuffer("");
  try  
  {
  while ( input.hasNext() ) 
  {
    // Scanner.next returns tokens without whitespace, so words are joined: "the cat" becomes
    // "thecat" and n-grams span word boundaries. With withBlanks, one space follows each token
    // instead.
    text=text.append(input.next());
    if(withBlanks) text=text.append(" ");
  } 
  return text;
  }
  catch ( NoSuchElementException elementException )
  {
    System.err.println( "File is corrupted." );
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

private static void closeFile() {
  if ( input != null )
    input.close();
}

private static StringBuffer getText(String path) {
  StringBuffer text=new StringBuffer("");
  openFile(path);
  // openFile sets the shared input field, readData reads it and closeFile closes it, so these
  // calls must keep this order.
  text=readData();
  closeFile();
  return text;
}

private static void readEngText1(){
  String path = "/home/alex/alex/AAalexr/Ciencia/"
   +"ImmuneDistances/BookDelight.txt";
  EngText1=getText(path);
  // The text needs at least 100 characters, otherwise substring throws
  // StringIndexOutOfBoundsException.
  String s=EngText1.substring(0,100);
  System.out.println(s);
}

private static void readEngText2(){
  String path= "/home/alex/alex/AAalexr/Ciencia/"
   +"ImmuneDistances/SamuelButler.txt";
  EngText2=getText(path);
}

private static void readGerText(){
  String path= "/home/alex/alex/AAalexr/Ciencia/"
    +"ImmuneDistances/DieGKomoedie.txt";
  GerText=getText(path);
}

private static void readTexts(){

  if(withBlanks)
  {
    // Appending the blank gives the space the highest position in the alphabet; this must happen
    // before any text is indexed.
    Alfabeto=Alfabeto+' ';
    lengthAlf=Alfabeto.length();
    N=(int)Math.pow(lengthAlf,n);
  }
  
  readEngText1();
  nEngText1=EngText1.length();
  System.out.println("Lenght of trainingText = "+nEngText1);
  readEngText2();
  nEngText2=EngText2.length();
  System.out.println("Lenght of testerEng = "+nEngText2);
  readGerText();
  nGerText=GerText.length();
  System.out.println("Lenght of testerGer = "+nGerText);
}

/*
   int index(int n, String ngram)
   Index of a string of length n (n-gram) with respect to the alphabet 
   String Alfabeto
   Returns -1 if the string contains a character outside the alphabet
*/
  private static int index(int n,String ngram){
  char c1=' ';
  int p=0;int ind=0;
  boolean correct=true;
  for(int i=0;i<n&correct;i++)
  {
    c1=ngram.charAt(i);
    p=Alfabeto.indexOf(c1);
    // Reads the n-gram as a base-lengthAlf number, first character most significant. With alphabet
    // "ab" and n=3, "aba" gives 0*4 + 1*2 + 0*1 = 2 and "bbb" gives 7.
    if(p>=0) ind=(int)(ind+p*Math.pow(lengthAlf,n-i-1));
    else {ind=-1;correct=false;}
  }
  if(printAll) System.out.println("ngram = "+ngram+" index = "+ind);
  return ind;
 }

/* 
  Counts the frequencies of the n-grams present in Text
*/  
  private static intVector5 nGramsFrequency(int n, StringBuffer Text) {
  
  intVector5 F=instance.new intVector5();
  // nText is a shared static field, overwritten by every call.
  nText=Text.length();
  int start=0;
  String ngram;
  int ind=0;
  // The window moves one character at a time, giving nText-n+1 overlapping n-grams (9998 for the
  // 10000-letter random text). A text shorter than n leaves every count at zero.
  for(int c=0;c<nText-n+1;c++)
  {
    ngram=Text.substring(start,start+n);
    ind=index(n,ngram);
    // A -1 index, meaning a character outside the alphabet, is not counted.
    if(ind>=0) F.F[ind]=F.F[ind]+1;
    start++;
  }
  return F;
}

/* 
   Euclidean distance comparing the first N components of two frequency 
   vectors. A zero distance means identical n-gram frequencies
*/
private static double euclideanDistance(int N,intVector5 vect1,
    intVector5 vect2){

  double sum=0;
  long a;
  double d=0;
  if(printAll) System.out.println("Frequency vectors to compare");
  for(int i=0;i<N;i++)
  {
    // Counts are raw and not divided by text length, so texts of different lengths differ even
    // when their letter mix is the same. The difference is taken in int before it widens to long.
    a=vect1.F[i]-vect2.F[i];
    sum=sum+a*a; 
    // Recomputed on every pass; the value returned is the one after the last component, the square
    // root of the full sum.
    d=Math.sqrt(sum);
    if(printAll) System.out.println(vect1.F[i]+"  "+vect2.F[i]);
  }
  return d;
}

private static void work() {
 
    if(withBlanks)
    {
     char c=0x2FD;
     System.out.println("Each blank is replaced by "+ c);
    }  

    if(printAll) System.out.println("\nn-gram analysis of EngText1");
    // Each nGramsFrequency call returns a new vector that replaces the shared freq1 or freq2.
    freq1=nGramsFrequency(n,EngText1);
    if(printAll) 
    {
     System.out.println("Frequencies of n-grams");
     for(int i=0;i<N;i++) 
       System.out.println(freq1.F[i]);
     System.out.println();
    }

    if(printAll) System.out.println("\nn-gram analysis of GerText");
    freq2=nGramsFrequency(n,GerText);
    if(printAll) 
    {
     System.out.println("Frequencies of n-grams"); 
     for(int i=0;i<N;i++) System.out.println(freq2.F[i]);
     System.out.println();
    }
    
    double d=euclideanDistance(N,freq1,freq2);
    System.out.println(
            "\nThe Euclidean n-gram distance between the two texts, "+
            "\nEngText1 and GerText, is "+d);
    
    if(printAll) System.out.println("\nn-gram analysis of EngText1");
    // Gives the same counts as the first pass, because neither EngText1 nor the alphabet has
    // changed in between.
    freq1=nGramsFrequency(n,EngText1);
    if(printAll) 
    {
     System.out.println("Frequencies of n-grams");
     for(int i=0;i<N;i++) 
       System.out.println(freq1.F[i]);
     System.out.println();
    }

    if(printAll) System.out.println("\nn-gram analysis of randomText");
    freq2=nGramsFrequency(n,randomText);
    if(printAll) 
    {
     System.out.println("Frequencies of n-grams"); 
     for(int i=0;i<N;i++) System.out.println(freq2.F[i]);
     System.out.println();
    }
    
    // Compares EngText1 with letters drawn uniformly at random, and prints a second distance next
    // to the first.
    d=euclideanDistance(N,freq1,freq2);
    System.out.println(
            "\nThe Euclidean n-gram distance "+
            " between the two texts, \nEngText1 and randomText, "+
            " is "+d);
    
  }
 }
