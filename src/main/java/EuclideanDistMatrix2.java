/*
 * Computes Euclidean distances between the trigram relative-frequency vectors of the protein FASTA
 * files in one folder, then rescales them so they can be printed as integers. main stores the
 * folder listing in listOfFiles, and calculateMatrix fills nGramFreqMatrix column by column and
 * then nDistanceMatrix pair by pair. amplifyMatrix multiplies every distance by one power of ten,
 * and printMatrix prints the lower triangle truncated to int. The calls share static state, so
 * they must run in that order, and printAll must be set before calculateMatrix.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class EuclideanDistMatrix2 {
	
	private static Scanner input;
	
	private static String nameOfFolder  = "/home/user/data/Ciencia/"
			+ "GenomesComplete/GenomesSample";
	private static String path;
	private static File[] listOfFiles;
	
	/**
	 * Alphabet positions are the digits of an n-gram's index, and a character outside this string
	 * makes the n-gram uncounted.
	 */
	private static String Alphabet = "ABCDEFGHIKLMNPQRSTUVWYZX*-";
	private static int lengthAlf  = Alphabet.length();
	private static int n  = 3; 
	private static int N = (int) Math.pow(lengthAlf,n);          	
	private static double[] freq1;         	
	private static double[] freq2 = new double[N];
	private static int L = (int)Math.pow(lengthAlf + 1,n);
	
	
	/**
	 * Columns are files and rows are n-gram indices; getNamesOfFiles makes one column for each
	 * file of the folder.
	 */
	private static double[][] nGramFreqMatrix;
	private static double[][] nDistanceMatrix;
	 
	/**
	 * It is unboxed in index and euclideanDistance, so it must be non-null before calculateMatrix
	 * runs.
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
			    	// Header lines beginning with '>' and empty lines are dropped, and the
			    	// remaining lines are concatenated without terminators.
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
		    	 // For example, "BAC" gives 1*676 + 0*26 + 2 = 678; any unknown letter stops the
		    	 // loop and yields -1.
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
		// The divisor counts every window, including those skipped for unknown letters; a text of
		// n-1 characters gives 0/0, so every entry is NaN.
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
			// After the loop, d equals the square root of the sum of all N squared differences.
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
		
		// This local L shadows the field and equals N.
		int L = (int)Math.pow(lengthAlf,n);
		
		for(int i = 0; i < listOfFiles.length;  i++) {
			
			for(int k  = 0; k < L; k++) {
				// freq1 is the last file's array, reused here as the buffer for column i.
				freq1[k] = nGramFreqMatrix[k][i];
				}
			for(int j = 0; j < listOfFiles.length; j++) {
				for(int k = 0; k < L; k++) {
					freq2[k] = nGramFreqMatrix[k][j];
				}
				nDistanceMatrix[i][j] = euclideanDistance(N, freq1, freq2);
			}
		}
	}
	
	// Scales all distances by a power of ten derived from the smallest off-diagonal distance
	public static void amplifyMatrix() {
		// The minimum is taken over the positive distances of the upper triangle, which excludes
		// the zero diagonal and files with equal frequencies; starting at 10 means that a single
		// file, with no pairs, leaves min at 10 and the factor at 10.
		double min = 10;
		for(int i = 0; i < listOfFiles.length; i++) {
			for(int j = i+1; j < listOfFiles.length; j++) {
				if(nDistanceMatrix[i][j] > 0 && nDistanceMatrix[i][j] < min) {min = nDistanceMatrix[i][j];}
			}
		}
		double factor = 10;
		double OrderOfFactor = 10;
		double g = min;
		// g is multiplied by a growing factor until it reaches 10: min 0.003 gives g 0.03 with
		// factor 100, then 3 with factor 1000, then 3000 with factor 10000, so every distance is
		// scaled by 10000 and the smallest becomes 30. min is positive, so the loop ends.
		while( g < OrderOfFactor) {
			g = g * factor;
			factor = factor * 10;
		}
		
		for(int i = 0; i < listOfFiles.length; i++) {
			for(int j = 0; j < listOfFiles.length; j++) {
				nDistanceMatrix[i][j] = factor * nDistanceMatrix[i][j];
			}
			// This prints one empty line per row.
			System.out.println();
		}
		
	}
	
	public static void printMatrix() {
		System.out.println("\nAmplified and rounded  Matrix of Euclidean n-gram distances");
		for(int i = 0; i < listOfFiles.length; i++) {
			// Only j <= i is printed because the matrix is symmetric, and the int cast truncates
			// each amplified value toward zero.
			for(int j =0; j <= i; j++) {
				System.out.print((int) nDistanceMatrix[i][j] + "\t");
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
		amplifyMatrix();
		printMatrix();
	}

}
