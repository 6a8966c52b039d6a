/*
 * Drives the test chart, with two lifelines, hot cut (1,0), last cut (1,1), START as its minimal
 * event and one constant loop of 2, through events and through the methods of its copies. It also
 * checks unification over owners and parts, the owner checks, the hot violation message, and, in a
 * child JVM that runs this class's main, the exit that a HotViolationException causes. JUnit
 * builds a new test object for each test, so every test starts with a fresh chart, log and set of
 * copies.
 */
package msd.runtime.lib;

import static msd.runtime.lib.MUSDAspectTestChart.END;
import static msd.runtime.lib.MUSDAspectTestChart.START;
import static msd.runtime.lib.MUSDAspectTestChart.STEP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import msd.example.MemoryPanel;
import msd.runtime.lib.MSDAspect.ActiveMSDAspect;

/**
 * Chart copies, their cuts, bindings, owners and hot violations.
 */
public class MSDAspectTest {
	private static final String NL = System.lineSeparator();
	private final MUSDAspectTestChart chart = new MUSDAspectTestChart();
	
	@Test
	public void minimalEventsOpenCopiesThatEachEventBindsAndAdvances() {
		// Each START opens a new copy, numbered from 0.
		chart.event(START, null);
		chart.event(START, null);
		chart.event(START, null);
		assertEquals(Arrays.asList(0L, 1L, 2L), chart.openIds());
		chart.log.clear();
		chart.event(END, null);
		// END reaches every open copy in id order, binding before each change, and each copy
		// completes.
		assertEquals(Arrays.asList("bind 0", "3 0", "bind 1", "3 1", "bind 2", "3 2"), chart.log);
		assertEquals(Collections.emptyList(), chart.openIds());
	}
	
	@Test
	public void onlyAMinimalEventOutsideAConstructorOpensACopy() {
		// With no copy open, STEP reaches nothing and so logs nothing.
		chart.event(STEP, null);
		// A minimal event in a constructor call opens no copy.
		chart.changeCutStateConstructor(START, null, null, null);
		assertEquals(Collections.emptyList(), chart.log);
		chart.event(START, null);
		chart.changeCutStateConstructor(START, null, null, null);
		assertEquals(Arrays.asList(0L), chart.openIds());
		// The second call still reaches copy 0, so bind and change are logged twice for it.
		assertEquals(Arrays.asList("bind 0", "1 0", "bind 0", "1 0"), chart.log);
	}
	
	@Test
	public void aCopyMovesThroughHotAndLastCuts() {
		ActiveMSDAspect copy = openCopy();
		// A new copy starts at the all-zero cut.
		assertTrue(copy.isInCut(0, 0));
		copy.setCut(1, 0);
		assertEquals(Arrays.asList(1, 0), copy.getCurrentCut());
		assertTrue(copy.isInCut(1, 0));
		assertTrue(copy.isCurrentCutHot());
		assertFalse(copy.isCurrentCutLast());
		copy.setCut(1, 1);
		assertFalse(copy.isCurrentCutHot());
		assertTrue(copy.isCurrentCutLast());
	}
	
	@Test
	public void cutsOfTheWrongLengthAreRefused() {
		ActiveMSDAspect copy = openCopy();
		// Cuts of length 3 or 1 on a two-lifeline chart print a message; setCut leaves the cut as
		// it was and isInCut answers false.
		assertEquals("setCut Failed!" + NL + "isInCut Failed!" + NL, stdout(() -> {
			copy.setCut(1, 0, 0);
			assertFalse(copy.isInCut(0));
		}));
		assertTrue(copy.isInCut(0, 0));
		// The chart-level checks also answer false for a cut of the wrong length.
		assertFalse(chart.isHotCut(new ArrayList<Integer>(Arrays.asList(1, 0, 0))));
		assertFalse(chart.isLastCut(new ArrayList<Integer>(Arrays.asList(1, 1, 0))));
	}
	
	@Test
	public void countLoopAnswersTrueUpToItsLimitThenStartsAgain() {
		ActiveMSDAspect copy = openCopy();
		// Loop 0 has limit 2: two trues, a false, then the count starts again.
		assertTrue(copy.countLoop(0));
		assertTrue(copy.countLoop(0));
		assertFalse(copy.countLoop(0));
		assertTrue(copy.countLoop(0));
		// Only one loop was added; index 1 answers false at once.
		assertFalse(copy.countLoop(1));
	}
	
	@Test
	public void aCopyHoldsItsBindingsAndVariables() {
		ActiveMSDAspect copy = openCopy();
		// An unbound lifeline compares equal to null.
		assertTrue(copy.instancesEquals(1, null));
		copy.setLineInstance(1, "card");
		assertEquals("card", copy.getLineInstance(1));
		assertTrue(copy.instancesEquals(1, "card"));
		assertFalse(copy.instancesEquals(1, null));
		assertFalse(copy.instancesEquals(0, "card"));
		copy.setPrivateVariable(0, 7);
		assertEquals(7, copy.getPrivateVariable(0));
		assertTrue(copy.variableEquals(0, 7));
		assertFalse(copy.variableEquals(0, 8));
		assertEquals(Arrays.asList("a"), chart.getArgsList("a"));
		// Eight values, a null among them, come back in order.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, null, 7, 8), chart.getArgsList(1, 2, 3, 4, 5, null, 7, 8));
	}
	
	@Test
	public void unificationWalksUpThroughOwnersThenDownThroughParts() {
		MemoryPanel panel = new MemoryPanel();
		// From a card, the search walks up to its owning panel.
		assertSame(panel, chart.getUnifiable(panel.cardA, MemoryPanel.class));
		Whole whole = new Whole();
		// From a Whole it walks down through getPart, which finds the part by its class name.
		assertSame(whole.part, chart.getUnifiable(whole, Part.class));
		assertNull(chart.getUnifiable(null, Part.class));
		// No String is reachable from the part, so the result is null.
		assertNull(chart.getUnifiable(whole.part, String.class));
	}
	
	@Test
	public void ownerChecksAnswerFalseForANonPart() {
		ActiveMSDAspect copy = openCopy();
		MemoryPanel panel = new MemoryPanel();
		copy.setLineInstance(0, panel);
		assertTrue(copy.checkEqualOwners(panel.cardA, panel.cardB));
		assertTrue(copy.checkOwnerType(panel.cardA, MemoryPanel.class));
		// Card A's owner is the panel bound to lifeline 0.
		assertTrue(copy.ownerInstanceEqual(panel.cardA, 0));
		// The panel is not an IPart, so it has no owner and each check is false.
		assertFalse(copy.checkEqualOwners(panel, panel.cardB));
		assertFalse(copy.checkOwnerType(panel, MemoryPanel.class));
		assertFalse(copy.ownerInstanceEqual(panel, 0));
	}
	
	@Test
	public void checkViolationReportsOnlyAHotCut() {
		ActiveMSDAspect copy = openCopy();
		// At the cold cut (0,0) nothing is printed.
		assertEquals("", stdout(copy::checkViolation));
		copy.setCut(1, 0);
		assertEquals("Hot violation occured." + NL, stdout(copy::checkViolation));
	}
	
	@Test
	public void aHotViolationExceptionEndsTheJvmWithStatus1() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				MSDAspectTest.class.getName()).start();
		// Read before waitFor, so the child cannot stall on a full error pipe.
		String err = new String(child.getErrorStream().readAllBytes());
		// Constructing the exception alone ends the child with status 1.
		assertEquals(1, child.waitFor());
		assertTrue(err, err.contains("HotViolationException. Program aborts."));
	}
	
	/** the child JVM of the test above */
	public static void main(String[] args) {
		new HotViolationException();
	}
	
	private ActiveMSDAspect openCopy() {
		chart.event(START, null);
		// The START event passes the new copy to changeActiveMSDCutState, which keeps it in last.
		return chart.last;
	}
	
	private static String stdout(Runnable run) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			run.run();
		} finally {
			// Restored in finally, so a failing check cannot leave output captured.
			System.setOut(stdout);
		}
		return out.toString();
	}
	
	static class Whole implements IOwner {
		final Part part = new Part(this);
		
		public Object getPart(String partName) {
			// Any other name gives null.
			return partName.equals(Part.class.getName()) ? part : null;
		}
	}
	
	static class Part implements IPart {
		private final Whole whole;
		
		Part(Whole whole) {
			this.whole = whole;
		}
		
		public Object getOwner() {
			// The owner link lets unification walk back up from the part to the Whole.
			return whole;
		}
	}
}
