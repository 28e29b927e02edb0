/**
 * Prints each int from 0 to 999 beside the char with that code.
 */
public class JavaSymbols {
    public static void main(String[] args){
    int inf = 0;
    int sup = 1000;
    for(int i=inf; i<sup; i++){
     char ch = (char)i;
      System.out.println(i+" "+ch);
    }
  }
}
