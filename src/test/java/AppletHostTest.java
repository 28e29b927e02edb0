/*
 * Starts the nGramVisor applet through AppletHost.main on a written proteome and checks that each
 * of its 26^3 = 17,576 dots, 100 to a row in 5-pixel cells, has the threshold colour of its own
 * 3-gram count.
 */
import java.applet.Applet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** nGramVisor, an applet, run through the stand-in applet host as the README starts it. */
class AppletHostTest {

	@AfterEach
	void close() throws Exception {
		// Disposes every frame so that no later call to showing() finds this window.
		TestSupport.disposeFrames();
	}

	@Test
	void hostShowsTheAppletGridInTheColoursOfTheCounts() throws Exception {
		String fasta = TestSupport.proteome(1, 70153);
		TestSupport.write("/home/researcher/data/Ciencia/GenomesComplete/GenomesSample/Arcobacter_L_uid158135.faa",
				fasta);
		int[] f = TestSupport.counts(TestSupport.residues(fasta), TestSupport.AMINO26, 3);
		int max = TestSupport.max(f);

		AppletHost.main(new String[] { "nGramVisor" });
		Applet applet = TestSupport.showing(Applet.class);
		TestSupport.assertDots(TestSupport.paint(applet), 0, f.length, 100, 5,
				i -> TestSupport.thresholdColor(f[i], max, false));
	}
}
