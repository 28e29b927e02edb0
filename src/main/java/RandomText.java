/*
 * Generates a random text, records where each n-gram first appears, and plots a moving average of
 * the gaps between successive first appearances. main builds the text once, and every paint runs
 * work. work resets the table, scans the text in examination, and averages the gaps in smoothing.
 * It then samples every nWindow-th average into yPoints, which the Canvas scales and draws as
 * needles. All stages share static arrays, so they must run in this order.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class RandomText extends JFrame{
private static final long serialVersionUID = 1L;
public RandomText(){};
static RandomText p = new RandomText();
private static Canvas c = p.new Canvas();
private static int n,N;
/**
 * True while the n-gram has not been met; needs at least N = 60^3 = 216000 entries.
 */
private static Boolean[] Self = new Boolean[2100000];
private static StringBuffer text;
private static String Alphabet = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß ";
private static int lengthAlf, nText;
private static String nameText;
/**
 * T holds first-occurrence positions, WT the gaps between consecutive ones and AWT the window
 * averages. At most N distinct n-grams exist, so 450000 entries suffice.
 */
private static int[] T = new int[450000],WT= new int[450000],AWT= new int[450000];
private static int maxWT,maxAWT;
private static int[] yPoints=new int[200000];
private static int ymax,nPoints,nWindow;
private static int nNew,base;
private static double scale;
private static boolean print;
private static Random r = new Random();

public static void main(String[] args)
{
	System.out.println("Please, wait for a while");
	
    n = 3;//value of n in the computation of n-grams
    nWindow=100;
    scale=1; //scale of the graphics
    print=true;//If true, prints tables
    lengthAlf = Alphabet.length();
    System.out.println("\nLetters per n-gram = "+n);
    System.out.println("Lenght of the alphabet = "+lengthAlf);
    N = (int)Math.pow(lengthAlf,n);
    System.out.println("Number of n-grams in vector Self = "+N);
    nameText="Random";
    composeText();
    
    JFrame f = new JFrame("Smooted waiting time");
    f.add(c, BorderLayout.CENTER);
    f.add(new JLabel(n+"-grams. Text = "+nameText), BorderLayout.SOUTH);
    f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    f.setSize(2100,500);
    f.setVisible(true);
    
}

//Methods to create the random text
private static void composeText()
{
	text=new StringBuffer("");
	for(int i=0;i<400000;i++)
	{
		// Each of the 60 symbols, space included, is drawn with equal probability.
		int l=r.nextInt(lengthAlf);
		char c=Alphabet.charAt(l);
		text = text.append(c);
	}
	
	System.out.println("Chosen text = "+nameText);
	String s=text.substring(0,50);
	System.out.println(s);
}

//Methods to compute waiting times
private static void initialize()
{
	for (int i=0;i<2000;i++) yPoints[i]=0;
	// Must run before each examination, because examination sets entries false and a repaint would
	// otherwise find no new n-grams.
	for(int i=0;i<N;i++) Self[i]=true;
}

/**
 * Same base-lengthAlf encoding as in the other file, with space as digit 59; for example "AA "
 * gives 59.
 */
private static int index(int n,String ngram)
{
	//finds the internal representation of ngram as an integer ind
char c=' ';
int p=0;
int ind=0;
boolean correct=true;
for(int i=0;i<n&correct;i++)
{
	c=ngram.charAt(i);
	p=Alphabet.indexOf(c);
	if(p>=0)
	{
		ind+=p*Math.pow(lengthAlf,n-i-1);
	}
	else
	{
		ind=-1;
		correct=false;
	}
}
return ind;
}

private static void examination(int n,StringBuffer text)
{
    nText = text.length();
    int start=0, ind=0;
    nNew=0;
    for (int c=0;c<nText-n+1;c++)
    {
        String ngram = text.substring(start,start+n);
        ind = index(n,ngram);
        if(ind>=0 && Self[ind])
        {
        	Self[ind]=false;
        	// Stores the window position where this n-gram first appears; nNew ends as the number
        	// of distinct valid n-grams.
        	T[nNew]=c;
        	nNew++;
        }
        start++;
    }
    System.out.println("Number of new n-grams = "+nNew+"\nWidth of smoothing window = "+nWindow);
   }

private static void smoothing ()
{
	int sum=0;
	maxAWT=0;
	for (int h=1;h<nNew;h++)
	{
		// WT[0] is never written here and stays 0 from array creation.
		WT[h]=T[h]-T[h-1];
	}	
	// Each window sums nWindow consecutive gaps, which telescope: for i of 1 or more the sum
	// equals T[i+nWindow-1]-T[i-1].
	for(int i=0;i<nNew-nWindow;i++)
	{
		for(int j=0;j<nWindow;j++)
		{
			sum+=WT[i+j];
		}
		// Integer division rounds down; a sum of 250 over a window of 100 gives 2.
		AWT[i]=sum/nWindow;
		sum=0;
		if(AWT[i]>maxAWT) maxAWT=AWT[i];
	}
}

// Core methods
private static void work()
{
	initialize();
	examination(n,text);
	
	smoothing();
	
	if(print) System.out.println("i = i-th brand new n-gram  in  testerEng");
	if(print) System.out.println("T(i) = number of char read until the i-th brand new n-gram was found");
	if(print) System.out.println("WT(i) = waiting time = T(i)-T(i-1)");
	if(print) System.out.println("i  \t "+"T(i) \t        "+"WT(i)");
	maxWT=0;
	for (int h=1;h<nNew;h++)
	{
		if(WT[h]>maxWT)maxWT=WT[h]; 
		if(print) System.out.println(h+"\t "+T[h]+"\t "+WT[h]+"\t "+AWT[h]);
	}
	
	System.out.println("Sampled point \t AWT[]");
	// One sample per nWindow new n-grams; if all 216000 n-grams appear, that gives 2160 points.
	nPoints=nNew/nWindow;
	for(int i=0;i<nPoints;i++)
	{
		yPoints[i]=Math.round(AWT[nWindow*i]);
		System.out.println(nWindow*i+" \t"+yPoints[i]);
	}
}

public class Canvas extends JPanel {

	private static final long serialVersionUID = 1L;

	public Canvas()
	{
		repaint();
	}

	//Normalize the vertical range to the given scale
	private void rescale()
	{
		ymax=0;
		base=420;
		for(int i=0;i<nPoints;i++)
		{
			if(yPoints[i]>ymax) ymax=yPoints[i];
		}
		// The largest value maps to screen y 0 and zero maps to base 420; point 0 stays
		// unconverted and is not drawn.
		double fy=scale*base/ymax;
		for (int i=1;i<nPoints;i++) yPoints[i]=(int)(base-yPoints[i]*fy);
   }

	//Draw the graphic as vertical needles
	private void draw(Graphics g){
		g.setColor(Color.RED);
		for(int i=1;i<nPoints;i++)
		{
			// One pixel column per sample, so only samples within the frame width are visible.
			g.drawLine(i,base,i,yPoints[i]);
		}	
	}

	//Figure caption
	private void footnote(Graphics g)
	{
		g.drawString("Length of text =  "+nText+". Number of needles = "+nPoints+". Number of new n-grams = "
		 +nNew+". Width of smoothing window = "+nWindow+". Max waiting time (not shown) = "+maxWT
		 +". Max smoothed waiting time = "+maxAWT,10,453);
	}
	
	/**
	 * work reruns on each paint over the same text, so every repaint prints and draws the same
	 * result.
	 */
	public void paintComponent(Graphics g)
	{
		work();
		rescale();
		draw(g);
		footnote(g);
	}
}
}
