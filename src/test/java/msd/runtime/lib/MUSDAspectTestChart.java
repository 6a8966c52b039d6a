package msd.runtime.lib;

import java.util.ArrayList;
import java.util.Collections;

import org.aspectj.lang.annotation.Aspect;

/**
 * A chart of the tests' own, for the rules that the example's chart does not reach. Its
 * interaction, TestChart, is not listed in the root's musdmonitor.properties.
 */
@Aspect
public class MUSDAspectTestChart extends MSDAspect {
	public static final int START = 1;
	public static final int STEP = 2;
	public static final int END = 3;
	
	/** what doBindings and changeActiveMSDCutState saw, in order */
	final ArrayList<String> log = new ArrayList<String>();
	/** the copy that changeActiveMSDCutState saw last */
	ActiveMSDAspect last;
	
	public MUSDAspectTestChart() {
		numberOfLifeLines = 2;
		numberOfInstances = 2;
		numberOfVariables = 1;
		setHotCut(1, 0);
		setLastCut(1, 1);
		addMinimalEvent(START);
		// Loop 0 with limit 2, for the countLoop test.
		addConstantLoop(2);
	}
	
	/**
	 * An event as a generated advice hands it on, with no join point: the chart is not listed, so
	 * the monitor never writes its E: line. STEP binds lifeline 0 to the target.
	 */
	public void event(int musdMethod, Object target) {
		// No source and no arguments. STEP then binds lifeline 0 to the target.
		changeCutState(musdMethod, null, target, null);
		handlingEvent(null);
	}
	
	/** the ids of the open copies, as getCutState reports them */
	ArrayList<Long> openIds() {
		MSDMethodSet EE = new MSDMethodSet();
		// Only EE carries the copies, so the other sets are thrown away.
		getCutState(new MSDMethodSet(), EE, new MSDMethodSet(), new MSDMethodSet());
		ArrayList<Long> ids = new ArrayList<Long>();
		for(MSDMethod m : EE)
			ids.add(((ActiveMSDAspect) m.targetInstance).getId());
		Collections.sort(ids);
		return ids;
	}
	
	protected void doBindings(ActiveMSDAspect curCopy) {
		log.add("bind " + curCopy.getId());
	}
	
	protected void changeActiveMSDCutState(int musdMethod, Object sourceObject, Object targetObject,
			ActiveMSDAspect curCopy, ArrayList args) {
		log.add(musdMethod + " " + curCopy.getId());
		last = curCopy;
		if(musdMethod == STEP) {
			curCopy.setLineInstance(0, targetObject);
			curCopy.setCut(1, 0);
		}
		// A completed copy is no longer reported by getCutState.
		if(musdMethod == END)
			curCopy.completion();
	}
	
	protected void getActiveMSDCutState(MSDMethodSet ME, MSDMethodSet EE, MSDMethodSet CV,
			MSDMethodSet HV, ActiveMSDAspect curCopy) {
		// Every open copy, whatever its cut, reports one enabled STEP, with itself as target.
		EE.add(new MSDMethod(this, curCopy, STEP, null));
	}
}
