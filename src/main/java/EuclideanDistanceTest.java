/*
 * Runs the same n-gram Euclidean comparison on short strings that can be checked by hand. main
 * selects test mode, which swaps the alphabet for "ab" and uses a run of 17 a's and a mixed
 * 24-letter string as the two texts. printAll then prints every n-gram index, both count vectors
 * and the distance. With test=false, it reads the texts from disk like the full program, but
 * compares only the first English text with the German one and builds no random text.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class EuclideanDistanceTest{
/* - withBlanks: si withBlanks=true se considera el espacio como un caracter 
    del alfabeto. Si printAll=true imprime resultados completos.
   - private static String Alfabeto: contiene el alfabeto
   - private static int lengthAlf: Longitud del alfabeto
   - private static int n: Número de letras por n-grama (n-gram)
   - private static int N: Número de componentes que se comparan, lengthAlf^n */

  static EuclideanDistanceTest instance = new EuclideanDistanceTest();
  
  private static String Alfabeto="AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklm"+
    "noöpqrstuüvwxyzß";
  /**
   * Must come after Alfabeto and before freq2, because static fields initialize in textual order.
   */
  private static int lengthAlf=Alfabeto.length();
  private static int n=3;
  /**
   * Starts as 59^3 = 205379; readTest lowers it to 8.
   */
  private static int N=(int) Math.pow(lengthAlf,n);
  /* 
    Array unidimensional para contener las frecuencias del distintos n-gramas de 
    n letras. El tamaño del vector se calcula como (lengthAlf+1)^n
  */
  private class intVector4 {  
    /**
     * Reads lengthAlf at construction: 216000 slots with the default alphabet, 27 after readTest.
     */
    int L=(int) Math.pow(lengthAlf+1,n);
    int[] F=new int[L];
    intVector4() {
      for(int i=0;i<L;i++) F[i]=0;
    }
  }
  
  private static intVector4 freq1;
  /**
   * Sized with the default alphabet before readTest runs; work replaces it.
   */
  private static intVector4 freq2=instance.new intVector4();
  // Dos vectores (frecuencia) de dimensión N
  
  private static StringBuffer EngText1;
  private static StringBuffer EngText2;
  private static StringBuffer GerText;
  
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
    // index prints every n-gram and work prints every count: 8 slots in test mode, 205379 with the
    // full alphabet.
    printAll=true;
    withBlanks=false; 
    System.out.println("\nLetters per n-gram = "+n);  
    System.out.println("Lenght of the complete alphabet = "+lengthAlf);
    System.out.println("Number of n-grams in vector SelfEng = "+N);

    // Chooses the two built-in strings over the files.
    test=true;
    if(test) readTextsTest(); else readTexts(); 
          // Se selecciona el modo de trabajo (prueba, test)

    work();
  }
  
/* Test *****************************************************************/
   private static StringBuffer s1;
  private static StringBuffer s2;
  private static void readTest() {
    Alfabeto="ab";
    lengthAlf=Alfabeto.length();
    N=(int)Math.pow(lengthAlf,n);
    System.out.println("Number of n-grams short alphabet = "+N);
    s1=new StringBuffer("aaaaaaaaaaaaaaaaa");
    // s2 yields 22 trigrams: aaa 3, aab 3, aba 3, abb 3, baa 2, bab 3, bba 2, bbb 3. s1 yields 15
    // trigrams, all aaa.
    s2=new StringBuffer("aaaaababaabbbaababbbabbb");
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
    // On a missing file, the program exits with status 1.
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
    // Tokens are joined without whitespace unless withBlanks adds one space after each.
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
  // openFile sets input, readData reads it and closeFile closes it, so the order is fixed.
  text=readData();
  closeFile();
  return text;
}

private static void readEngText1(){
  String path= "/home/alex/alex/AAalexr/Ciencia/ImmuneDistances"
   +"/BookDelight.txt";
  EngText1=getText(path);
  // Needs at least 100 characters, or substring throws StringIndexOutOfBoundsException.
  String s=EngText1.substring(0,100);
  System.out.println(s);
}

private static void readEngText2(){
  String path= "/home/alex/alex/AAalexr/Ciencia/ImmuneDistances"
       +"/SamuelButler.txt";
  EngText2=getText(path);
}

private static void readGerText(){
  String path= "/home/alex/alex/AAalexr/Ciencia/ImmuneDistances"
       +"/DieGKomoedie.txt";
  GerText=getText(path);
}

private static void readTexts(){

  if(withBlanks)
  {
    // The blank must be added before any n-gram is indexed.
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
    // Base-lengthAlf positional value, first character most significant: with "ab", "abb" gives
    // 0*4 + 1*2 + 1*1 = 3.
    if(p>=0) ind=(int)(ind+p*Math.pow(lengthAlf,n-i-1));
    else {ind=-1;correct=false;}
  }
  if(printAll) System.out.println("ngram = "+ngram+" index = "+ind);
  return ind;
 }
  
/* 
  Counts the frequencies of the n-grams present in Text
*/  
  
  private static intVector4 nGramsFrequency(int n, StringBuffer Text) {
  
  intVector4 F=instance.new intVector4();
  nText=Text.length();
  int start=0;
  String ngram;
  int ind=0;
  // nText-n+1 overlapping windows: 15 for s1 and 22 for s2; a text shorter than n gives all zeros.
  for(int c=0;c<nText-n+1;c++)
  {
    ngram=Text.substring(start,start+n);
    ind=index(n,ngram);
    if(ind>=0) F.F[ind]=F.F[ind]+1;
    // Frequency updating
    start++;
  }
  return F;
}

/* 
   Euclidean distance comparing the first N components of two frequency 
   vectors. A zero distance means identical n-gram frequencies
*/
private static double euclideanDistance(int N,intVector4 vect1,
    intVector4 vect2){

  double sum=0;
  long a;
  double d=0;
  if(printAll) System.out.println("Frequency vectors to compare");
  for(int i=0;i<N;i++)
  {
    // Raw counts, so a longer text alone raises the distance; the difference is taken in int
    // before widening.
    a=vect1.F[i]-vect2.F[i];
    sum=sum+a*a; 
    // Only the value after the last component is returned.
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
    freq1=nGramsFrequency(n,EngText1);
    if(printAll) 
    {
     System.out.println("Frequencies of n-grams");
     for(int i=0;i<N;i++) 
       System.out.println(freq1.F[i]);
     System.out.println();
    }

    // Printed even when printAll is false.
    System.out.println("\nn-gram analysis of GerText");
    freq2=nGramsFrequency(n,GerText);
    if(printAll) 
    {
     System.out.println("Frequencies of n-grams"); 
     for(int i=0;i<N;i++) System.out.println(freq2.F[i]);
     System.out.println();
    }
    
    // For the test strings: sqrt((15-3)^2 + 5*3^2 + 2*2^2) = sqrt(144 + 45 + 8) = sqrt(197), about
    // 14.04.
    double d=euclideanDistance(N,freq1,freq2);
    System.out.println(
            "\nThe Euclidean n-gram distance between the two texts is "+d);
    
  }
 }
