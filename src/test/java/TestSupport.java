import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Inputs written at the programs' own paths, the program's output, its windows, and the counts
 * that the tests make themselves from their inputs.
 */
final class TestSupport {
	static final String AMINO = "ACDEFGHIKLMNPQRSTVWY";
	static final String AMINO26 = "ABCDEFGHIKLMNPQRSTUVWYZX*-";
	static final String LETTERS = "AÄBCDEFGHIJKLMNOÖPQRSTUÜVWXYZaäbcdefghijklmnoöpqrstuüvwxyzß";
	static final Color[] BAND_COLORS = { Color.BLACK, Color.WHITE, Color.GRAY, Color.BLUE, Color.CYAN,
			Color.YELLOW, Color.ORANGE, Color.PINK, Color.RED };
	static final String[] BAND_NAMES = { "BLACK", "WHITE", "GRAY", "BLUE", "CYAN", "YELLOW", "ORANGE",
			"PINK", "RED" };

	private static final String[] ENGLISH = ("the and of to in that is was he for it with as his on be at by "
			+ "had not are but from or have an they which one you were her all she there would their we him "
			+ "been has when who will more no if out so said what up its about into than them can only other "
			+ "new some could time these two may then do first any my now such like our over man me even most "
			+ "made after also did many before must through back years where much your way well down should "
			+ "because each just those people how too little state good very make world still own see men work "
			+ "long get here between both life being under never day same another know while last might us "
			+ "great old year off come since against go came right used take three nation station question "
			+ "position information").split(" ");
	private static final String[] GERMAN = ("der die und in den von zu das mit sich des auf für ist im dem nicht "
			+ "ein eine als auch es an werden aus er hat dass sie nach wird bei einer um am sind noch wie einem "
			+ "über einen so zum war haben nur oder aber vor zur bis mehr durch man sein wurde sei hatte kann "
			+ "gegen vom können schon wenn habe seine Mark ihre dann unter wir soll ich eines Jahr zwei Jahren "
			+ "diese dieser wieder keine Uhr seiner worden will zwischen immer Millionen was sagte Führung "
			+ "Straße größer Mädchen schön Grüße hören Bücher Stück weiß Fuß Schule Sprache Leute Geschichte")
			.split(" ");

	private TestSupport() {
	}

	// ---------------------------------------------------------------- inputs

	static void write(String path, String content) throws IOException {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A FASTA proteome of the given number of residues, in records of 60 to 400 residues and lines
	 * of 60: uniform random residues, among which 40 motifs of 12 residues recur, motif m about 2m
	 * times in 70,000 residues, as domains recur in real proteomes. Their n-gram counts spread over all the count bands of the
	 * visors, and the largest count is far above 14, so the bands are distinct.
	 */
	static String proteome(long seed, int residues) {
		Random r = new Random(seed);
		List<String> motifs = new ArrayList<>();
		for (int m = 1; m <= 40; m++) {
			StringBuilder motif = new StringBuilder();
			for (int i = 0; i < 12; i++)
				motif.append(AMINO.charAt(r.nextInt(20)));
			for (int copy = 0; copy < m * residues / 35000; copy++)
				motifs.add(motif.toString());
		}
		java.util.Collections.shuffle(motifs, r);
		StringBuilder sequence = new StringBuilder();
		int gap = 2 * (residues - 12 * motifs.size()) / motifs.size();
		for (String motif : motifs) {
			for (int i = r.nextInt(gap + 1); i > 0; i--)
				sequence.append(AMINO.charAt(r.nextInt(20)));
			sequence.append(motif);
		}
		while (sequence.length() < residues)
			sequence.append(AMINO.charAt(r.nextInt(20)));
		sequence.setLength(residues);

		StringBuilder fasta = new StringBuilder();
		for (int k = 0, done = 0; done < residues; k++) {
			int length = Math.min(60 + r.nextInt(341), residues - done);
			fasta.append(">prot").append(k).append(" hypothetical protein [Testus sequentii]\n");
			for (int i = 0; i < length; i += 60)
				fasta.append(sequence, done + i, done + Math.min(i + 60, length)).append('\n');
			done += length;
		}
		return fasta.toString();
	}

	/**
	 * Writes a proteome as Arcobacter_L_uid158135.faa in the folder and returns the counts of its
	 * n-grams over the 20 amino acids.
	 */
	static int[] writeProteome(String folder, long seed, int n) throws IOException {
		String fasta = proteome(seed, 70153);
		write(folder + "Arcobacter_L_uid158135.faa", fasta);
		return counts(residues(fasta), AMINO, n);
	}

	/** The residues of a FASTA text joined as the programs join them, headers left out. */
	static String residues(String fasta) {
		StringBuilder s = new StringBuilder();
		for (String line : fasta.split("\n"))
			if (!line.startsWith(">"))
				s.append(line);
		return s.toString();
	}

	static String englishText(long seed, int letters) {
		return text(seed, ENGLISH, letters);
	}

	static String germanText(long seed, int letters) {
		return text(seed, GERMAN, letters);
	}

	/** Words drawn with a Zipf-like bias, blanks between them and a line break every 12 words. */
	private static String text(long seed, String[] words, int letters) {
		Random r = new Random(seed);
		StringBuilder s = new StringBuilder();
		int count = 0;
		for (int w = 0; count < letters; w++) {
			double u = r.nextDouble();
			String word = words[(int) (words.length * u * u)];
			s.append(word).append(w % 12 == 11 ? "\n" : " ");
			count += word.length();
		}
		return s.toString();
	}

	/** A text as Scanner.next() tokens joined with no separator, as the text programs read it. */
	static String joined(String text) {
		return text.replaceAll("\\s+", "");
	}

	// ---------------------------------------------------------------- counts

	/** Base-alphabet index of an n-gram, first letter most significant; -1 outside the alphabet. */
	static int index(String ngram, String alphabet) {
		int ind = 0;
		for (int i = 0; i < ngram.length(); i++) {
			int p = alphabet.indexOf(ngram.charAt(i));
			if (p < 0)
				return -1;
			ind = ind * alphabet.length() + p;
		}
		return ind;
	}

	static String ngram(int index, String alphabet, int n) {
		char[] c = new char[n];
		for (int i = n - 1; i >= 0; i--) {
			c[i] = alphabet.charAt(index % alphabet.length());
			index /= alphabet.length();
		}
		return new String(c);
	}

	/** Counts of every overlapping n-gram of text, indexed as the programs index them. */
	static int[] counts(String text, String alphabet, int n) {
		int[] f = new int[(int) Math.pow(alphabet.length(), n)];
		for (int c = 0; c + n <= text.length(); c++) {
			int ind = index(text.substring(c, c + n), alphabet);
			if (ind >= 0)
				f[ind]++;
		}
		return f;
	}

	/** The n-grams of the first nSample characters of a text. */
	static java.util.Set<String> ngramsOf(String text, int nSample, int n) {
		java.util.Set<String> seen = new java.util.HashSet<>();
		int m = Math.min(text.length(), nSample);
		for (int c = 0; c < m - n + 1; c++)
			seen.add(text.substring(c, c + n));
		return seen;
	}

	/** Share of the n-gram windows of the first nSample characters that are not among the seen ones. */
	static double alienShare(String test, int nSample, java.util.Set<String> seen, int n) {
		int m = Math.min(test.length(), nSample), alien = 0;
		for (int c = 0; c < m - n + 1; c++)
			if (!seen.contains(test.substring(c, c + n)))
				alien++;
		double prop = alien;
		return prop / (m - n + 1);
	}

	static int max(int[] f) {
		int max = 0;
		for (int v : f)
			max = Math.max(max, v);
		return max;
	}

	static double euclidean(int[] a, int[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			long d = a[i] - b[i];
			sum += d * d;
		}
		return Math.sqrt(sum);
	}

	/**
	 * The band of a count in the visors from nGramVisor5 on: 0 and 1 alone, whatever max, then
	 * sevenths of max with the lower bound included.
	 */
	static int band(int count, int max) {
		if (count <= 1)
			return count;
		int band = -1;
		if (count < max / 7)
			band = 2;
		for (int k = 1; k < 6; k++)
			if (count >= k * max / 7 && count < (k + 1) * max / 7)
				band = k + 2;
		if (count >= 6 * max / 7 && count <= max)
			band = 8;
		return band;
	}

	/**
	 * The colour of a count in nGramVisor to nGramVisor4: the highest threshold passed, above 0
	 * (or, with white, 1 alone and above 1) and then above each seventh of max (with white, for a
	 * count above 1 only).
	 */
	static Color thresholdColor(int count, int max, boolean white) {
		Color c = Color.BLACK;
		if (white && count == 1)
			c = Color.WHITE;
		if (count > (white ? 1 : 0))
			c = Color.GRAY;
		Color[] upper = { Color.BLUE, Color.CYAN, Color.YELLOW, Color.ORANGE, Color.PINK, Color.RED };
		for (int k = 1; k <= 6; k++)
			if (count > k * max / 7 && count > (white ? 1 : 0))
				c = upper[k - 1];
		return c;
	}

	// ---------------------------------------------------------------- output

	private static ByteArrayOutputStream captured;

	/** From here on System.out goes to a buffer that out() reads. */
	static void captureOut() {
		captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
	}

	static String out() {
		System.out.flush();
		return captured.toString(StandardCharsets.UTF_8);
	}

	/** Runs a console program's main in this JVM and returns what it printed. */
	static String runMain(Callable<?> main) throws Exception {
		captureOut();
		main.call();
		return out();
	}

	static double number(String output, String regex) {
		return Double.parseDouble(group(output, regex));
	}

	static String group(String output, String regex) {
		Matcher m = Pattern.compile(regex).matcher(output);
		assertTrue(m.find(), "no match for " + regex);
		return m.group(1);
	}

	static List<String> groups(String output, String regex) {
		List<String> all = new ArrayList<>();
		Matcher m = Pattern.compile(regex).matcher(output);
		while (m.find())
			all.add(m.group(1));
		return all;
	}

	static Object field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void setField(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs a program in a JVM of its own; returns its exit code, then stdout and stderr. */
	static String[] runJava(String mainClass) throws Exception {
		File out = File.createTempFile("out", ".txt"), err = File.createTempFile("err", ".txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", new File("target/classes").getAbsolutePath(), mainClass).redirectOutput(out)
				.redirectError(err).start();
		int code = p.waitFor();
		return new String[] { "" + code, Files.readString(out.toPath()), Files.readString(err.toPath()) };
	}

	// ---------------------------------------------------------------- windows

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Waits until a showing frame holds a component of the given type, and returns that component. */
	static <T extends Component> T showing(Class<T> type) throws Exception {
		for (int tries = 0; tries < 600; tries++) {
			T found = onEdt(() -> {
				for (Frame f : Frame.getFrames())
					if (f.isShowing()) {
						T c = find(f, type, x -> true);
						if (c != null)
							return c;
					}
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		fail("no showing frame holds a " + type.getName());
		return null;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T inner = find((Container) c, type, test);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** The button with this text in the window of the given component. */
	static AbstractButton button(Component inWindow, String text) {
		return find(SwingUtilities.getWindowAncestor(inWindow), AbstractButton.class, b -> text.equals(b.getText()));
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(() -> b.doClick(0));
	}

	/** The text of the status label that a click on a dot has set, in the window of the component. */
	static String clickedLabel(Component inWindow) throws Exception {
		javax.swing.JLabel label = onEdt(() -> find(SwingUtilities.getWindowAncestor(inWindow),
				javax.swing.JLabel.class, l -> l.getText().startsWith("Clicked")));
		if (label == null)
			fail("no label of the window names a clicked dot");
		return label.getText();
	}

	/** A click of the mouse at (x, y) on the component, as the event queue would hand it on. */
	static void clickAt(Component c, int x, int y) throws Exception {
		onEdt(() -> c.dispatchEvent(
				new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	/** The component painted into an image of its size, on a white ground. */
	static BufferedImage paint(Component c) throws Exception {
		return paint(c, Color.WHITE);
	}

	static BufferedImage paint(Component c, Color ground) throws Exception {
		return onEdt(() -> {
			BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(ground);
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			c.paint(g);
			g.dispose();
			return img;
		});
	}

	static void disposeFrames() throws Exception {
		onEdt(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
	}

	static void assertPixel(BufferedImage img, int x, int y, Color expected, String what) {
		assertEquals(expected.getRGB() & 0xFFFFFF, img.getRGB(x, y) & 0xFFFFFF, what + " at (" + x + ", " + y + ")");
	}

	/**
	 * Checks the dots of indices first .. first + count - 1, laid out perRow to a row from the top
	 * left corner in cells of width pixels: the centre of each has the colour that expected gives
	 * for its index.
	 */
	static void assertDots(BufferedImage img, int first, int count, int perRow, int width,
			java.util.function.IntFunction<Color> expected) {
		for (int k = 0; k < count; k++) {
			int x = (k % perRow) * width + width / 2, y = (k / perRow) * width + width / 2;
			Color c = expected.apply(first + k);
			if ((img.getRGB(x, y) & 0xFFFFFF) != (c.getRGB() & 0xFFFFFF))
				fail("dot of index " + (first + k) + " at (" + x + ", " + y + ") is "
						+ new Color(img.getRGB(x, y)) + ", expected " + c);
		}
	}
}
