/*
 * Checks the cut state that the FlipPair chart reports after one flip and the naive strategy's
 * pick from it, the order in which that strategy chooses among sets of methods, and when two
 * MSDMethod values count as equal. The chart is the single aspect instance, so its open copies
 * outlive a test unless the test closes them.
 */
package msd.runtime.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.aspectj.lang.Aspects;
import org.junit.Test;

import msd.example.MUSDAspectFlipPair;
import msd.example.MemoryPanel;

/**
 * The cut state that charts report and the choice of the next method.
 */
public class CoordinationTest {
	private final ICoordinatorStrategy strategy = new CoordinatorStrategyNaiveImpl();
	
	@Test
	public void theCoordinatorChoosesTheMethodThatAnOpenCopyWaitsFor() {
		MemoryPanel panel = new MemoryPanel();
		panel.flip(panel.cardA);
		MSDMethodSet ME = new MSDMethodSet();
		MSDMethodSet EE = new MSDMethodSet();
		MSDMethodSet CV = new MSDMethodSet();
		MSDMethodSet HV = new MSDMethodSet();
		// aspectOf gives the one shared instance, the same one the game drives.
		Aspects.aspectOf(MUSDAspectFlipPair.class).getCutState(ME, EE, CV, HV);
		MSDMethod flipB = new MSDMethod(panel, panel.cardB, MSDMethod.MEMORYPANEL_MEMORYCARD_FLIPUP, null);
		// The single open copy waits for the panel to flip card B, with no arguments.
		assertEquals(Collections.singleton(flipB), EE);
		assertEquals(EE, ME);
		// Nothing is in CV or HV here, so the expected method is taken.
		assertEquals(flipB, strategy.chooseMethod(ME, EE, CV, HV));
		// the chart is left with no open copy
		panel.flip(panel.cardB);
	}
	
	@Test
	public void chooseMethodTakesANonViolatingMethodThenAColdViolatingOneElseNull() {
		MSDMethod a = new MSDMethod(null, null, 1, null);
		MSDMethod b = new MSDMethod(null, null, 2, null);
		MSDMethod c = new MSDMethod(null, null, 3, null);
		MSDMethodSet EE = new MSDMethodSet();
		EE.add(a, b, c);
		MSDMethodSet CV = new MSDMethodSet();
		CV.add(b);
		MSDMethodSet HV = new MSDMethodSet();
		HV.add(a);
		// Traced: a is hot, b is cold, c is in neither, so c wins.
		assertSame(c, strategy.chooseMethod(new MSDMethodSet(), EE, CV, HV));
		HV.add(c);
		// With c now hot too, the cold b is the only one left.
		assertSame(b, strategy.chooseMethod(new MSDMethodSet(), EE, CV, HV));
		HV.add(b);
		assertNull(strategy.chooseMethod(new MSDMethodSet(), EE, CV, HV));
		// EE still holds all three methods, which now all sit in HV.
		assertEquals(new MSDMethodSet(HV), EE);
	}
	
	@Test
	public void methodsAreEqualByIdObjectsAndArgumentValues() {
		Object source = new Object();
		Object target = new Object();
		assertEquals(new MSDMethod(source, target, 2, args("x", 1)), new MSDMethod(source, target, 2, args("x", 1)));
		// The target is compared by object, so a new Object differs.
		assertNotEquals(new MSDMethod(source, target, 2, null), new MSDMethod(source, new Object(), 2, null));
		assertEquals(new MSDMethod(source, target, 2, null), new MSDMethod(source, target, 2, null));
		// No argument list is not equal to a list of one value.
		assertNotEquals(new MSDMethod(source, target, 2, null), new MSDMethod(source, target, 2, args("x")));
		// Argument order counts, nulls included.
		assertNotEquals(new MSDMethod(source, target, 2, args("x", null)), new MSDMethod(source, target, 2, args(null, "x")));
	}
	
	private static ArrayList<Object> args(Object... values) {
		return new ArrayList<Object>(Arrays.asList(values));
	}
}
