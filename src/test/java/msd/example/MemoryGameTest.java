/*
 * Plays the example game once before every test with standard output captured, keeping what it
 * printed and the monitor's trace from target/monitor.log, then checks those two, the trace that a
 * later flip adds, and a run in a child JVM whose working folder holds a properties file with no
 * output entry. The static panel, printed text and trace are shared by all tests, and each test
 * compares against the trace read right after the game, so the lines added later in the log do not
 * disturb it.
 */
package msd.example;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import msd.runtime.lib.MUSDAspectTestChart;

/**
 * The example's game, with the root's musdmonitor.properties tracing FlipPair to
 * target/monitor.log.
 */
public class MemoryGameTest {
	/**
	 * Shared with the third test, which flips card A again after the game has already turned up
	 * both cards.
	 */
	private static final MemoryPanel panel = new MemoryPanel();
	private static String printed;
	private static List<String> trace;
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@BeforeClass
	public static void playTheGame() throws IOException {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush, so each println reaches the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			MemoryPanel.play(panel);
		} finally {
			// Restored in finally, so a failing game cannot leave System.out pointing at the
			// buffer.
			System.setOut(stdout);
		}
		printed = out.toString();
		// Read right after the game, so it holds just the game's lines.
		trace = readTrace();
	}
	
	@Test
	public void theCoordinatorFlipsThePairOfTheCardThatMainFlips() {
		String nl = System.lineSeparator();
		// Card A is flipped by play, card B by the coordinator loop that follows it.
		assertEquals("Card A is face up." + nl + "Card B is face up." + nl
				+ "Face up: card A true, card B true" + nl, printed);
	}
	
	@Test
	public void theMonitorTracesBothEventsOfTheGame() {
		// Event 2, on card B, also opens copy 1; B's pair A is already up, so that copy calls
		// checkViolation and completion at once, which the monitor shows as its Violation line.
		assertEquals(Arrays.asList(
				"E: 1: void msd.example.MemoryCard.flipUp() ",
				"B: msd.example.MUSDAspectFlipPair[0] lifeline 0 <- panel",
				"B: msd.example.MUSDAspectFlipPair[0] lifeline 1 <- card A",
				"B: msd.example.MUSDAspectFlipPair[0] lifeline 2 <- card B",
				"C: msd.example.MUSDAspectFlipPair[0] (1,1,0) Hot",
				"E: 2: void msd.example.MemoryCard.flipUp() ",
				"C: msd.example.MUSDAspectFlipPair[0] (2,1,1) Cold",
				"F: msd.example.MUSDAspectFlipPair[0] Completion",
				"F: msd.example.MUSDAspectFlipPair[1] Violation"), trace);
	}
	
	@Test
	public void aCopyThatExitsAtOnceIsTracedAndAnUnlistedChartIsNot() throws IOException {
		MUSDAspectTestChart unlisted = new MUSDAspectTestChart();
		unlisted.event(MUSDAspectTestChart.START, null);
		unlisted.event(MUSDAspectTestChart.STEP, "a lifeline");
		// The chart is not listed, so its events must leave the log unchanged.
		assertEquals(trace, readTrace());
		// the pair of A is up already, so the new copy exits and no cut moves
		panel.flip(panel.cardA);
		List<String> now = readTrace();
		// Only the lines after the saved trace are compared: the third event and copy 2 ending in
		// the same way as copy 1.
		assertEquals(Arrays.asList(
				"E: 3: void msd.example.MemoryCard.flipUp() ",
				"F: msd.example.MUSDAspectFlipPair[2] Violation"), now.subList(trace.size(), now.size()));
	}
	
	@Test
	public void aFileWithoutAnOutputTurnsMonitoringOff() throws Exception {
		// The file sits in the temporary folder, which becomes the child's working directory.
		Files.write(folder.newFile("musdmonitor.properties").toPath(),
				"monitorLevel=1\ninteractions=FlipPair\n".getBytes());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child runs MemoryPanel.main on this test's class path; its error stream is discarded
		// so that only standard output needs to be read.
		Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				MemoryPanel.class.getName()).directory(folder.getRoot())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Read to the end before waitFor, so the child cannot stall on a full output pipe.
		String played = new String(child.getInputStream().readAllBytes());
		assertEquals(0, child.waitFor());
		assertEquals(printed, played);
	}
	
	// the trace with the times left out
	private static List<String> readTrace() throws IOException {
		// For example "E: 1234 1: void ..." is kept as "E: 1: void ...".
		List<String> lines = new ArrayList<String>();
		for(String line : Files.readAllLines(Paths.get("target", "monitor.log")))
			lines.add(line.replaceFirst("^E: \\d+ ", "E: "));
		return lines;
	}
}
