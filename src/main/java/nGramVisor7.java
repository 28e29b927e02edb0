/*
 * The n-gram visor between nGramVisor6 and nGramVisor8. It reads a proteome, counts every
 * overlapping 3-gram over the 20 amino acids into a vector indexed in base 20, and draws one dot
 * per 3-gram, coloured by the count bands and colours of nGramVisor8, one page of 4000 dots (80
 * rows of 50) at a time. toggle() switches between page 0 and page 1; buttonPanel's two buttons
 * call it, and main shows the visor with those buttons below.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JPanel;

public class nGramVisor7 extends JPanel {
	private static final long serialVersionUID = 1L;

	private static int n = 3;
	private static int widthOfPixel = 10;
	private static int pixelsPerRow = 50;
	private static int rowsPerPage = 80;
	private static String nameOfFolder = "/home/user/genomes/GenomesComplete/GenomesSample/";
	private static String nameOfFile = "Arcobacter_L_uid158135.faa";
	private static String Alphabet = "ACDEFGHIKLMNPQRSTVWY";
	private static Color[] OurColors = { Color.BLACK, Color.WHITE, Color.GRAY, Color.BLUE, Color.CYAN,
			Color.YELLOW, Color.ORANGE, Color.PINK, Color.RED };

	/**
	 * freq[index] counts the 3-gram whose base-20 value is index; max is its largest count.
	 */
	private int[] freq = new int[(int) Math.pow(Alphabet.length(), n)];
	private int max = 0;
	private int page = 0;

	public nGramVisor7() throws IOException {
		setPreferredSize(new Dimension(pixelsPerRow * widthOfPixel, rowsPerPage * widthOfPixel));
		setBackground(Color.white);
		StringBuffer proteome = readData(nameOfFolder + nameOfFile);
		for (int c = 0; c < proteome.length() - n + 1; c++) {
			int ind = index(proteome.substring(c, c + n));
			if (ind >= 0)
				freq[ind]++;
		}
		for (int i = 0; i < freq.length; i++)
			if (freq[i] > max)
				max = freq[i];
	}

	public void toggle() {
		page = 1 - page;
	}

	// Sequence lines joined with no separator; empty lines and '>' header lines are skipped.
	private static StringBuffer readData(String path) throws IOException {
		StringBuffer text = new StringBuffer("");
		BufferedReader br = new BufferedReader(new FileReader(path));
		String s;
		while ((s = br.readLine()) != null)
			if (!s.isEmpty() && s.charAt(0) != '>')
				text.append(s);
		br.close();
		return text;
	}

	// The n-gram read as a base-20 number, first letter most significant; -1 for a letter outside
	// Alphabet.
	private static int index(String ngram) {
		int ind = 0;
		for (int i = 0; i < n; i++) {
			int p = Alphabet.indexOf(ngram.charAt(i));
			if (p < 0)
				return -1;
			ind = ind * Alphabet.length() + p;
		}
		return ind;
	}

	/**
	 * The band of a count, tested as nGramVisor8's classification does: 0 and 1 alone and at
	 * once, then sevenths of max.
	 */
	private int classification(int count) {
		int rangeNumber = -1;
		if (count == 0)
			rangeNumber = 0;
		if (count == 1)
			rangeNumber = 1;
		if (count <= 1)
			return rangeNumber;
		if (count > 1 & count < max / 7)
			rangeNumber = 2;
		for (int k = 1; k < 6; k++)
			if (count >= k * max / 7 & count < (k + 1) * max / 7)
				rangeNumber = k + 2;
		if (count >= 6 * max / 7 & count <= max)
			rangeNumber = 8;
		return rangeNumber;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int j = 0; j < rowsPerPage; j++)
			for (int i = 0; i < pixelsPerRow; i++) {
				int index = (page * rowsPerPage + j) * pixelsPerRow + i;
				g.setColor(OurColors[classification(freq[index])]);
				g.fillOval(i * widthOfPixel, j * widthOfPixel, widthOfPixel, widthOfPixel);
			}
	}

	public static void main(String[] args) throws IOException {
		nGramVisor7 v = new nGramVisor7();
		GraphPanel.showWith("n-gram visor", v, new buttonPanel(v));
	}
}
