/*
 * Estimates how much of a text is made of n-grams never seen in a training text. For each graph,
 * it marks every n-gram in a growing prefix of the training text as known. It then measures, over
 * growing prefixes of the two test texts, the share of n-grams still unknown, and plots one red
 * and one blue curve. main loads the three texts into static buffers and shows the frame. Each
 * paint of Canvas loops over training lengths, calling work, which runs learning and then
 * calibration and testing. Every method reads and writes the same static fields, so this order is
 * required.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class LargeTexts extends JFrame{
private static final long serialVersionUID = 1L;
public LargeTexts(){};
/**
 * Canvas is an inner class, so it needs an enclosing LargeTexts object; both are built during
 * class initialization, before main assigns n, N or any text.
 */
static LargeTexts p = new LargeTexts();
private static Canvas c = p.new Canvas();
private static int n,N;
/**
 * Indexed by n-gram index; true means the n-gram did not occur in the current training prefix. It
 * needs at least N entries, and N is 59^3 = 205379 for this alphabet with n = 3.
 */
private static Boolean[] SelfEnglish = new Boolean[450000];
private static StringBuffer trainingText,testerEng,testerGer;
/**
 * Any character outside this string, such as a digit or punctuation mark, makes an n-gram invalid
 * in index.
 */
private static String Alphabet = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß";
private static int lengthAlf, nTrainingText, nTesterEngText,nTesterGerText;
private static int nTrainingSample,nTesterEngSample,nTesterGerSample;
private static double propSelf,propTest;
private static Boolean printAll,printTables;
private static int graphNumber,nPoints,deltaLearningText, deltaTestingText;
private static int deltaX,deltaY,xmax,ymax;
private static double scale;
/**
 * One row per tested sample length: column 0 holds the length, and columns 1 and 2 hold the two
 * proportions times amplificationY. rescale later overwrites rows 1 onward with pixel coordinates.
 */
private static int[][] Points=new int[100][3];
private static int amplificationY;
private static Scanner input;

public static void main(String[] args)
{
	System.out.println("Please, wait for a while");
	
    n = 3;//value of n in the computation of n-grams
    deltaLearningText=20000; // length of each increment of trainingText
    deltaTestingText=20000; // length of each increment of testerText
    scale=0.15; // scale of the graphics
    printAll=false;//If true, prints every n-gram with its index
    printTables=false;//If true, prints a table with results
    lengthAlf = Alphabet.length();
    System.out.println("\nLetters per n-gram = "+n);
    System.out.println("Lenght of the alphabet = "+lengthAlf);
    // Number of possible n-grams, and the exclusive upper bound of index.
    N = (int)Math.pow(lengthAlf,n);
    System.out.println("Number of n-grams in vector SelfEng = "+N);
    
    initialize();
    // All three texts are loaded before the frame is shown, because painting computes every graph
    // from them.
    readTexts();   

    JFrame f = new JFrame("Language identifier");
    f.add(c, BorderLayout.CENTER);
    f.add(new JLabel("English (RED) vs. German (BLUE)"), BorderLayout.SOUTH);
    f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    f.setSize(1050,250);
    f.setVisible(true);
    
}

//Methods to read data from hard disk////////////////////////////////////////////////////////
private static void openFile(String path) 
{
	try 
	{
		// The Scanner is kept in the shared field input, so readData and closeFile must follow
		// this call before the next openFile.
		input = new Scanner(new File(path));
	}
	catch (FileNotFoundException fileNotFoundException) 
	{
		System.err.println("File does not exists.");
		System.exit(1);
	}
}

/**
 * Concatenates whitespace-separated tokens, so words run together and n-grams span word
 * boundaries; any read error ends the process.
 */
public static StringBuffer readData() 
{
	//StringBuffer to store the whole text, without whitespace, in one big string.
	StringBuffer text = new StringBuffer("");

		try 
		{
			while (input.hasNext()) 
			{
				text = text.append(input.next());
			}
			return text;
		} 
		catch (NoSuchElementException elementException) 
		{
			System.err.println("File is corrupted.");
			input.close();
			System.exit(1);
		}
		catch (IllegalStateException stateException) 
		{
			System.err.println("Reading aborted.");
			System.exit(1);
		}
		return text;
}

private static void closeFile() 
{
	if (input != null)
		input.close();
}

private static StringBuffer getText(String path)
{
	StringBuffer text=new StringBuffer("");
	openFile(path);
	text = readData();
	closeFile();
	return text;
}

//Methods to read texts
private static void readTrainingText()
{
	String path="/home/user/data/Ciencia/ImmuneDistances/BookDelight.txt";
	trainingText=getText(path);
	// The training text must hold at least 100 characters, otherwise substring throws.
	String s=trainingText.substring(0,100);
	System.out.println(s);
}

private static void readCalText()
{
	String path="/home/user/data/Ciencia/ImmuneDistances/SamuelButler.txt";
	testerEng=getText(path);
}

private static void readTestingText()
{
	String path="/home/user/data/Ciencia/ImmuneDistances/DieGKomoedie.txt";
	testerGer=getText(path);
}

private static void readTexts()
{
	readTrainingText();
	nTrainingText=trainingText.length();
	System.out.println("Lenght of trainingText = "+nTrainingText);
    
	readCalText();
	readTestingText();
	nTesterEngText=testerEng.length();
	System.out.println("Lenght of testerEng = "+nTesterEngText);
	nTesterGerText=testerGer.length();
	System.out.println("Lenght of testerGer = "+nTesterGerText);
}

private static void initialize()
{
	// Clears columns 0 and 1 of each row; column 2 keeps its value.
	for (int i=0;i<100;i++)
	{
		for(int j=0;j<2;j++) Points[i][j]=0;
	}
}

//Methods to compute the distances
private static void initializeSelf(long N)
{
	for (int i=0;i<N;i++) SelfEnglish[i]=true;
}

/**
 * Reads the n-gram as a base-lengthAlf number with the first character most significant; for
 * example "Aab" gives 0*59*59 + 29*59 + 31 = 1742. Returns -1 at the first character not in
 * Alphabet.
 */
private static int index(int n,String ngram)
{
	//finds the internal representation of ngram as an integer ind
char c1=' ';
int p=0;
int ind=0;
boolean correct=true;
for(int i=0;i<n&correct;i++)
{
	c1=ngram.charAt(i);
	p=Alphabet.indexOf(c1);
	if(p>=0)
	{
		// The compound assignment truncates the double product back to int.
		ind+=p*Math.pow(lengthAlf,n-i-1);
	}
	else
	{
		ind=-1;
		correct=false;
	}
}
if(printAll) System.out.println("ngram = "+ngram+" index = "+ind);
return ind;
}

private static void DefinitionOfSelf(int n, int nTrainingSample,StringBuffer trainingText)
{
	// Each call starts from an all-true table, so every graph learns only its own training prefix.
	initializeSelf(N);
    nTrainingText = trainingText.length();
    // Learning is capped at the text length; m characters give m-n+1 overlapping n-grams.
    int m=Math.min(nTrainingText, nTrainingSample);
    int start=0, ind=0;
    for (int c=0;c<m-n+1;c++)
    {
        String ngram = trainingText.substring(start,start+n);
        ind = index(n,ngram);
        if(ind>=0) SelfEnglish[ind]=false;
        start++;
    }
}

/**
 * Counts unknown n-grams in the first min(length, nSample) characters and divides by the window
 * count m-n+1. With nSample 0 the loop does not run and 0 is divided by -2, so the proportion is
 * zero.
 */
private static double runTest(StringBuffer testText,int nSample)
{
	if (printAll) System.out.println("Alien n-grams"); 
	int counter = 0;
	int l1 = testText.length();
    int m=Math.min(l1, nSample);
    int start=0, ind=0;
    for (int c=0;c<m-n+1;c++)
    {
        String ngram = testText.substring(start,start+n);
        ind = index(n,ngram);
        // Only positive indices are checked, so invalid n-grams (index -1) and the n-gram at index
        // 0 are never counted, though every window still adds to the denominator.
        if(ind>0 && SelfEnglish[ind]) 
        {
        	counter++;
        	if(printAll) System.out.print(" alien");
        }
        if(printAll) System.out.println();
        start++;
    }
    double prop=counter;
    prop/=(m-n+1);
    return prop;
}

// Core methods
private static void learning(int n, int nTrainingSample, StringBuffer trainingText)
{
	System.out.println("\nNumb of chars taken from trainngText = "+nTrainingSample);
	DefinitionOfSelf(n,nTrainingSample,trainingText);
}

private static double calibration(StringBuffer testText,int nSample)
{
	propSelf=runTest(testText,nSample);
	return propSelf;
}

private static double testing(StringBuffer testText, int nSample)
{
	propTest=runTest(testText, nSample);
	return propTest;
}

/**
 * Tests both texts at lengths 0, 20000, 40000 and so on, one Points row each. The loop stops after
 * the first length exceeding either text, and that row is still stored and counted in nPoints.
 */
private static void work()
{
	learning(n,nTrainingSample,trainingText);
	if(printTables) System.out.println("LT = Length of testing text");
	if(printTables) System.out.println("PropEng = proportion of alien n-grams in  testerEng");
	if(printTables) System.out.println("PropGer = proportion of alien n-grams in  testerGer");
	if(printTables) System.out.println("LT  \t "+"PropEng \t        "+"PropGer");
	
	boolean go=true;
	nPoints=0;
	int h=0;
	while(go)
	{
		nTesterEngSample=deltaTestingText*h;
		propSelf=calibration(testerEng,nTesterEngSample);
		
		nTesterGerSample=deltaTestingText*h;
		propTest=testing(testerGer, nTesterGerSample);
		
		double difference=propTest-propSelf;
		if(printTables) System.out.println(nTesterEngSample+"\t"+propSelf+"\t"+propTest+"\t"+difference);
		Points[h][0]=nTesterEngSample;
		amplificationY=100;
		// A proportion in [0,1] becomes an integer from 0 to 100; for example 0.374 is stored as
		// 37.
		Points[h][1]=(int)Math.round(propSelf*amplificationY);
		Points[h][2]=(int)Math.round(propTest*amplificationY);
		if(nTesterEngSample>testerEng.length()||nTesterGerSample>testerGer.length()) go=false;
		nPoints++;
		h++;
	}
}

public class Canvas extends JPanel {

	private static final long serialVersionUID = 1L;

	public Canvas(){repaint();}

	//Normalize vertical and horitontal ranges to given scales
	private void rescale(int[][] PointsD)
	{
		// Both sample lengths hold the last value set by work, so the largest stored length maps
		// to 150*scale pixels.
		xmax=Math.min(nTesterEngSample,nTesterGerSample);
		ymax=amplificationY;
		// With scale 0.15, x runs from 0 to about 22 pixels. y maps 0 to 25 and 100 to about 0,
		// since fy is negative and screen y grows downward. For example, a value of 40 becomes
		// (int)(40*-0.255 + 25) = 14.
		double fx=150*scale/xmax;
		double fy=-170*scale/ymax;
		int tx=0,ty=(int)(170*scale);
		// Row 0, the zero-length sample, is skipped and keeps its raw values; the conversion is in
		// place because PointsD is Points itself.
		for (int i=1;i<nPoints;i++)
		{
			Points[i][0]=(int)(PointsD[i][0]*fx + tx);
			Points[i][1]=(int)(PointsD[i][1]*fy + ty);
			Points[i][2]=(int)(PointsD[i][2]*fy + ty);
		}
	}
	
	//Draw the axes and the graphic
	private void draw(Graphics g){
		g.setColor(Color.BLACK);
		g.drawLine(deltaX,0,deltaX,(int)(170*scale));
		g.drawLine(deltaX,(int)(170*scale),deltaX+(int)(150*scale),(int)(170*scale));
		g.setColor(Color.RED);
		// Joins consecutive converted rows from row 1; red uses column 1 (testerEng), blue below
		// uses column 2 (testerGer).
		for(int count=1;count<nPoints-1;count++)
		{
			g.drawLine(Points[count][0]+deltaX,Points[count][1]+deltaY,Points[count+1][0]+deltaX,Points[count+1][1]+deltaY);
		}
		g.setColor(Color.BLUE);
		for(int count=1;count<nPoints-1;count++)
		{
			g.drawLine(Points[count][0]+deltaX,Points[count][2]+deltaY,Points[count+1][0]+deltaX,Points[count+1][2]+deltaY);
		}
		g.drawString(""+graphNumber,10+deltaX,(int)(10+186*scale));
	}

	//Figure caption
	private void footnote(Graphics g)
	{
		g.drawString("Length of Training text =  "+deltaLearningText+"*graphNumber",10,190);
		g.drawString("Proportion of alien"+n+"-grams as "+" a function of the length "+
		"of tested material. "+"Vertical scale: from 0 to 1."
		+"Horizontal scale: from 0 to "+xmax,10,204);
	}
	
	/**
	 * Every repaint recomputes all graphs from the loaded texts.
	 */
	public void paintComponent(Graphics g)
	{
		deltaX=0;//shift on x axis
		deltaY=0;//Shift on y axis
		
		boolean go=true;
		int i=1;
		while(go)
		{
			System.out.println("\n********GRAPHIC NUMBER "+i+"********");
			graphNumber=i;
		    // Graph i learns from 20000*i characters and is drawn 200*scale = 30 pixels right of
		    // the previous one. The loop stops after the first training length exceeding the
		    // training text.
		    nTrainingSample=deltaLearningText*graphNumber;
			work();
		    rescale(Points);
		    draw(g); 
		    deltaX = deltaX+(int)(200*scale); 
		    if(nTrainingSample>nTrainingText) go=false;
		    i++;
		}
		footnote(g);
	}
}

}
