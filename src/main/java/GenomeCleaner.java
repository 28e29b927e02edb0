/*
 * Reads one FASTA protein file and skips header lines starting with '>'. Every remaining line is
 * printed and appended to the static genome buffer with no separator, so all sequences end up as
 * one continuous string. main only calls readData, and I/O errors leave main as IOException.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

/*
 * Read genomes
 */

public class GenomeCleaner {
    private static Scanner input;
   
    private static String nameOfFolder = "/home/user/user/AAwork/Ciencia/GenomesComplete/GenomesSample/";
    private static String nameOfFile = "Arcobacter_L_uid158135.faa";
        
    /**
     * Built once from the two fields above during class initialization; changing nameOfFolder
     * later would not change path.
     */
    private static String path = nameOfFolder+nameOfFile; 
    
    private static StringBuffer genome = new StringBuffer("");
    
    public static void readData()
		throws IOException{
      
    try {   
           FileReader fr = new FileReader(path);
           BufferedReader br = new BufferedReader(fr);
           String s="";
           while ((s = br.readLine()) != null) {
            // remove sequence description of FASTA file
           if (!s.startsWith(">")) {
              System.out.println(s);
              genome = genome.append(s); 
           }
         }
          fr.close();
      } 
        catch (NoSuchElementException elementException) {
           System.err.println("File is corrupted.");
           input.close();
           System.exit(1);
        } catch (IllegalStateException stateException) {
           System.err.println("Reading aborted.");
           System.exit(1);
        }
        
    }
   
    public static void main(String[] args) throws IOException {
      readData();
      
    }
}
