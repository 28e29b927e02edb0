/*
 * Builds a matrix of Euclidean distances between the trigram relative-frequency profiles of the
 * protein FASTA files in one folder. main stores the folder listing in the shared listOfFiles.
 * calculateMatrix then reads each file, turns it into a frequency vector through nGramsFrequency
 * and index, and stores that vector as one column of nGramFreqMatrix. It then compares every pair
 * of columns into nDistanceMatrix, which printMatrix prints. All state is static, so
 * getNamesOfFiles must run before calculateMatrix and printMatrix, and printAll must be set before
 * index is called.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class EuclideanDistMatrix {
	
	private static Scanner input;
	
	private static String nameOfFolder  = "/home/user/data/Ciencia/"
			+ "GenomesComplete/GenomesSample";
	private static String path;
	private static File[] listOfFiles;
	
	/**
	 * Each letter's position in this string is its digit in the base-lengthAlf index of an n-gram,
	 * and a letter outside it causes the n-gram to be skipped.
	 */
	private static String Alphabet = "ABCDEFGHIKLMNPQRSTUVWYZX*-";
	private static int lengthAlf  = Alphabet.length();
	private static int n  = 3; 
	/**
	 * N counts every possible n-gram over the alphabet: 26^3 = 17576 with these values.
	 */
	private static int N = (int) Math.pow(lengthAlf,n);          	
	private static double[] freq1;         	
	private static double[] freq2 = new double[N];
	private static int L = (int)Math.pow(lengthAlf + 1,n);
	
	
	/**
	 * Rows are n-gram indices and columns are files; only the first N rows are filled.
	 * getNamesOfFiles makes one column for each file of the folder.
	 */
	private static double[][] nGramFreqMatrix;
	private static double[][] nDistanceMatrix;
	 
	/**
	 * It is unboxed by index and euclideanDistance, so it must be assigned before either runs.
	 */
	private static Boolean printAll;  	
	
	
	public static void getNamesOfFiles(String path) {
		
	     File folder = new File(path);
	     // Only the .faa files are kept, and the printed number of each is its column in the
	     // matrices.
	     listOfFiles = folder.listFiles(f -> f.isFile() && f.getName().endsWith(".faa"));
	     nGramFreqMatrix = new double[L][listOfFiles.length];
	     nDistanceMatrix = new double[L][listOfFiles.length];

	     System.out.println("List of species: \n");
	     for (int i = 0; i < listOfFiles.length; i++) {
	       if (listOfFiles[i].isFile()) {
	         String file = listOfFiles[i].getName();
	         if (file.endsWith(".faa")) {
	           System.out.println(i + " " + file);
	         }
	       }
	       
	     }
	  
	  }
	
	// Reads a FASTA file and concatenates all sequence lines, skipping header lines
	public static StringBuffer readData(String path) throws IOException {
		StringBuffer genome = new StringBuffer("");
			try  {
				 
			    FileReader fr = new FileReader(path);
			    BufferedReader br = new BufferedReader(fr);
			    String s  = "";
			    while ((s = br.readLine()) != null) {
			    	// readLine strips line terminators, so empty lines and '>' header lines add
			    	// nothing, and sequence lines are joined with no separator.
			    	if(!s.isEmpty() && s.charAt(0) != '>')  {
			    	   genome = genome.append(s);
			    	}
			    }
			      
			    fr.close();
			    return genome;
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
			return genome;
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
		    	 // For example, "ABC" gives 0*676 + 1*26 + 2 = 28, so indices run from 0 to N-1.
		    	 ind = (int) (ind + p  * Math.pow(lengthAlf,n-i-1));}
		     else {
		    	 ind = -1;
		    	 correct = false;  
		     }
		 }
		if(printAll) {System.out.println("ngram = " + ngram + " index = "+ ind);}
		return ind;
	}
	
	private static double[]  nGramsFrequency(int n, StringBuffer Text) {
		double[] F = new double[N];
		int nText  = Text.length();
		System.out.println("Length  of working text = " + nText);
		int start = 0;
		int ind = 0;
		// A text of length t has t-n+1 overlapping windows, and every window counts in the
		// divisor, including skipped ones, so the vector can sum to less than one; a text of
		// exactly n-1 characters gives 0/0 and fills the vector with NaN.
		int nPossibleNGrams = nText - n + 1;
		for (int c = 0; c < nPossibleNGrams; c++) {
			 String ngram  = Text.substring(start, start + n);
			 ind = index(n, ngram);
			 if(ind >= 0) {F[ind] = F[ind] + 1;}
			 start = start + 1;
		}
		double max = findMax(F);
		for (int i = 0; i < N; i++) {
			F[i] = F[i]/nPossibleNGrams;
		}
		double sum = 0;
		for (int i = 0; i < N; i++) {
			sum = sum + F[i];
		}
		max = findMax(F);
		System.out.println("Max of  frequencies " + max);
		
		return F;
	}

	private static double findMax(double[] F) {
		double max = 0;
		for(int i = 0; i < F.length; i++) {
			if(F[i]  > max) {
				max  = F[i];
			}
		}
		return max;
	}


	private static double euclideanDistance(int N, double[] F1, double[] F2) {
		double sum = 0;
		double d = 0;
		if(printAll) {System.out.println("Relative frequency vectors to compare");}
		for (int i  = 0; i < N; i++) {
			double a = F1[i] - F2[i];
			sum +=  a*a;
			// d is recomputed on every step, so after the loop it holds the square root of the
			// full sum; with N zero it stays 0.
			d = Math.sqrt(sum);
			if(printAll){System.out.println(F1[i] + "  "+  F2[i] );}
		}
		
		return d;
	}

	public static void calculateMatrix() throws IOException {
		StringBuffer proteome = new StringBuffer("");
		for(int i = 0; i < listOfFiles.length;  i++) {
			String file = listOfFiles[i].getName();
			path = nameOfFolder + "/" + file;
			proteome = readData(path);
			freq1 = nGramsFrequency(n, proteome);
			
			for(int j = 0; j < freq1.length; j++) {
				 nGramFreqMatrix[j][i] = freq1[j];
				}
			}
		
		// This local L shadows the field and equals N, so only the filled rows are copied.
		int L = (int)Math.pow(lengthAlf,n);
		
		for(int i = 0; i < listOfFiles.length;  i++) {
			
			for(int k  = 0; k < L; k++) {
				// freq1 still refers to the last file's array and is overwritten here with column
				// i; freq2 is a separate preallocated buffer for column j.
				freq1[k] = nGramFreqMatrix[k][i];
				}
			for(int j = 0; j < listOfFiles.length; j++) {
				for(int k = 0; k < L; k++) {
					freq2[k] = nGramFreqMatrix[k][j];
				}
				// Each pair is computed in both orders, so the matrix is symmetric with zeros on
				// the diagonal.
				nDistanceMatrix[i][j] = euclideanDistance(N, freq1, freq2);
			}
		}
	}
	
	public static void printMatrix() {
		System.out.println("\nMatrix of Euclidean n-gram distances");
		for(int i = 0; i < listOfFiles.length; i++) {
			for(int j =0; j < listOfFiles.length; j++) {
				System.out.print(nDistanceMatrix[i][j] + "\t");
			}
			System.out.println();
		}
	}
	
	public static void main(String[] args) throws IOException {
		getNamesOfFiles(nameOfFolder);
		printAll = false;
		System.out.println("\nLetters per n-gram = " + n);
		System.out.println("Lenght of the complete alphabet = " + lengthAlf);
		System.out.println("Number of n-grams in vector SelfEng = " + N);
		calculateMatrix();
		printMatrix();
	}

}
