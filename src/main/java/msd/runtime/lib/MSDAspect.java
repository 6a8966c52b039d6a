/*
 * Tracks running copies of a scenario of calls between lifelines, each copy holding its own cut
 * (one location per lifeline), lifeline bindings, variables and loop counters. Each event passed
 * to changeCutState may first start a new ActiveMSDAspect if its code was registered as minimal.
 * Every live copy then gets bindings and a cut step through the subclass hooks. Copies that call
 * completion during that pass are dropped once it ends. Subclasses register minimal events, loop
 * limits, hot cuts and the last cut through the protected setters, and getUnifiable searches IPart
 * owners and IOwner parts for an object of a requested class.
 */
package msd.runtime.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;

/**
 * Abstract: a subclass supplies the three hooks below and sets the three size fields before the
 * first event arrives, because each new copy reads them when it is built.
 */
@Aspect
public abstract class MSDAspect
{
	/**
	 * Length of every cut; isHotCut and isLastCut return false for a cut of any other length, and
	 * each new copy starts with this many zero locations.
	 */
	protected int numberOfLifeLines;
	/**
	 * Size of each copy's lifeline-binding list; zero makes that list null rather than empty.
	 */
	protected int numberOfInstances; // lines of instances
	/**
	 * Size of each copy's private-variable list, with the same zero-gives-null rule.
	 */
	protected int numberOfVariables;

	/**
	 * Live copies in creation order; changeCutState and getCutState visit them in this order.
	 */
	private ArrayList<ActiveMSDAspect> activeMSDArray;
	/**
	 * Copies that called completion during the current pass. Removal waits until the pass ends
	 * because removing from activeMSDArray inside its for-each loop would throw
	 * ConcurrentModificationException. Being a set, a copy that completes twice is removed once.
	 */
	private HashSet<ActiveMSDAspect> completedActiveMSDs; 
	/**
	 * Each entry is one hot cut, appended by setHotCut and searched by isHotCut and
	 * checkViolation.
	 */
	private ArrayList<ArrayList<Integer>> hotCuts;
	/**
	 * Single last cut, null until a setLastCut overload runs.
	 */
	private ArrayList<Integer> lastCut;
	/**
	 * Event codes that start a new copy when they arrive.
	 */
	private ArrayList<Integer> minimalEvents; 
	/**
	 * List index is the loop number and the value is that loop's limit, as read by countLoop.
	 */
	private ArrayList<Integer> constantLoopsLimits;
	/**
	 * Post-incremented on use, so the first copy gets id 0, the next 1, and so on.
	 */
	private long idCounter;     // Each ActiveMSDAspect is identified with a unique id, given by the counter

	/**
	 * Hook that advances curCopy's cut for event code musdMethod, given the caller, callee and
	 * argument list.
	 */
	protected abstract void changeActiveMSDCutState(int musdMethod, Object sourceObject, Object targetObject,
			ActiveMSDAspect curCopy, ArrayList args);
	/**
	 * Hook that reports curCopy's state into the four method sets passed to getCutState.
	 */
	protected abstract void getActiveMSDCutState(MSDMethodSet ME, MSDMethodSet EE, MSDMethodSet CV,
			MSDMethodSet HV, ActiveMSDAspect curCopy);
	/**
	 * Hook run on each copy just before its cut step, so bindings are current when the step is
	 * taken.
	 */
	protected abstract void doBindings(ActiveMSDAspect curCopy);
	
	/**
	 * lastCut is not created here and stays null until setLastCut is called.
	 */
	protected MSDAspect()
	{
		idCounter = 0;
		activeMSDArray = new ArrayList<ActiveMSDAspect>();
		completedActiveMSDs = new HashSet<ActiveMSDAspect>();
		hotCuts = new ArrayList<ArrayList<Integer>>();
		minimalEvents = new ArrayList<Integer>();
		constantLoopsLimits = new ArrayList<Integer>();
	}
	
	// setting the minimal Event 
	protected void addMinimalEvent(int constant)
	{
		// Duplicates are allowed and harmless, since changeCutState only asks whether the code is
		// contained.
		minimalEvents.add(new Integer(constant));
	}

	protected void addConstantLoop(int loopsNumber)
	{
		// Position in the list becomes the loop number: the first call registers loop 0, the
		// second loop 1.
		constantLoopsLimits.add(Integer.valueOf(loopsNumber));
	}
	
	/**
	 * Runs one event through all copies in three steps: start a copy if the code is minimal, step
	 * every copy, then remove completed ones.
	 */
	protected void changeCutState(int musdMethod, Object sourceObject, Object targetObject, ArrayList args) 
	{
		// Emptied first so only copies completed during this event are removed below.
		completedActiveMSDs.clear();	

		// if the method called by the target object is minimal
		if(minimalEvents.contains(new Integer(musdMethod)))
		{ 
			// The new copy joins the list before the loop, so it takes this same event as its
			// first step. For example, if code 3 is minimal, event 3 creates a copy with the next
			// id, and changeActiveMSDCutState(3, ...) then runs on it as well as on the older
			// copies.
			ActiveMSDAspect newCopy = new ActiveMSDAspect(this.numberOfLifeLines, this.numberOfInstances,
					this.numberOfVariables, idCounter++, this); //adding a new instance of the MSD
			activeMSDArray.add(newCopy); 
		}
		
		// Hooks must not add to or remove from activeMSDArray while this loop runs; a copy signals
		// its end through completion instead.
		for(ActiveMSDAspect curCopy : activeMSDArray)
		{
			doBindings(curCopy);
			changeActiveMSDCutState(musdMethod, sourceObject, targetObject, curCopy, args);
		}
		
		// removing all completed ActiveMSDs
		for(ActiveMSDAspect deadCopy : completedActiveMSDs)
		{
			// ActiveMSDAspect does not override equals, so this removes the exact completed
			// object.
			activeMSDArray.remove(deadCopy);
		}
	}
	
	/**
	 * Same pass as changeCutState, but it never starts a new copy, even for a minimal code; only
	 * existing copies can step on this event.
	 */
	protected void changeCutStateConstructor(int musdMethod, Object sourceObject, Object targetObject, ArrayList args) 
	{
		completedActiveMSDs.clear();	
		
		for(ActiveMSDAspect curCopy : activeMSDArray)
		{
			doBindings(curCopy);
			changeActiveMSDCutState(musdMethod, sourceObject, targetObject, curCopy, args);
		}
		
		// removing all completed ActiveMSDs
		for(ActiveMSDAspect deadCopy : completedActiveMSDs)
		{
			activeMSDArray.remove(deadCopy);
		}
	}
	
	/**
	 * Null input gives null. Otherwise the owner chain upward is tried first, and only if that
	 * finds nothing is the part chain downward tried. For example, a part whose owner is of class
	 * c returns that owner.
	 */
	protected Object getUnifiable(Object obj, Class c) {
		if (obj == null) return null;
		Object res = checkUpUnification(obj, c);
		if (res == null) res = checkDownUnification(obj, c);
		return res;
	}

	/**
	 * Returns obj if it is a c. Otherwise it climbs one getOwner step at a time while the object
	 * is an IPart. It gives null at the first object that is neither a c nor an IPart, including a
	 * null owner.
	 */
	private Object checkUpUnification(Object obj, Class c) {
		if (c.isInstance(obj)) return obj;
		if (obj instanceof IPart) {
			Object owner = ((IPart)obj).getOwner();
			return checkUpUnification(owner, c);
		}
		return null;
	}
	
	/**
	 * Descends by asking each IOwner for the part registered under c's full class name, stopping
	 * with null when the chain reaches an object that is neither a c nor an IOwner.
	 */
	private Object checkDownUnification(Object obj, Class c) {		
		if (c.isInstance(obj)) return obj;
		if (obj instanceof IOwner) {
			Object part = ((IOwner)obj).getPart(c.getName());
			return checkDownUnification(part, c);
		}
		return null;
	}
	
	public void getCutState(MSDMethodSet ME, MSDMethodSet EE, MSDMethodSet CV, MSDMethodSet HV) {		
		// Each live copy reports into the same four sets, in list order.
		for(ActiveMSDAspect curCopy : activeMSDArray) {
			getActiveMSDCutState(ME, EE, CV, HV, curCopy);
		}
	}
	
	/**
	 * The getArgsList overloads wrap one to eight arguments, in order and keeping nulls, into the
	 * list passed as args to changeCutState.
	 */
	protected ArrayList<Object> getArgsList(Object o1) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2, Object o3) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		arr.add(o3);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2, Object o3, Object o4) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		arr.add(o3);
		arr.add(o4);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2, Object o3, Object o4, Object o5) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		arr.add(o3);
		arr.add(o4);
		arr.add(o5);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		arr.add(o3);
		arr.add(o4);
		arr.add(o5);
		arr.add(o6);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		arr.add(o3);
		arr.add(o4);
		arr.add(o5);
		arr.add(o6);
		arr.add(o7);
		return arr;
	}
	
	protected ArrayList<Object> getArgsList(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8) {
		ArrayList<Object> arr = new ArrayList<Object>();
		arr.add(o1);
		arr.add(o2);
		arr.add(o3);
		arr.add(o4);
		arr.add(o5);
		arr.add(o6);
		arr.add(o7);
		arr.add(o8);
		return arr;
	}
	
	
	// HOT constraints
	protected void setHotCut(int loc) {
		// Appends, so several hot cuts build up. isHotCut also requires the cut to have
		// numberOfLifeLines entries.
		hotCuts.add(getCut(loc));
	}

	
	protected void setHotCut(int loc, int loc2) {
		hotCuts.add(getCut(loc, loc2));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3) {
		hotCuts.add(getCut(loc, loc2, loc3));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4, int loc5) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4, loc5));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4, loc5, loc6));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7, int loc8) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8));
	}

	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7, int loc8, int loc9) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8, loc9));
	}
	
	protected void setHotCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7, int loc8, int loc9, int loc10) {
		hotCuts.add(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8, loc9, loc10));
	}
	
	
	// LAST constraints
	protected void setLastCut(int loc) {
		// Replaces any earlier last cut; only the most recent call counts.
		lastCut = getCut(loc);
	}

	
	protected void setLastCut(int loc, int loc2) {
		lastCut = getCut(loc, loc2);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3) {
		lastCut = getCut(loc, loc2, loc3);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4) {
		lastCut = getCut(loc, loc2, loc3, loc4);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4, int loc5) {
		lastCut = getCut(loc, loc2, loc3, loc4, loc5);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6) {
		lastCut = getCut(loc, loc2, loc3, loc4, loc5, loc6);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7) {
		lastCut = getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7, int loc8) {
		lastCut = getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8);
	}

	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7, int loc8, int loc9) {
		lastCut = getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8, loc9);
	}
	
	protected void setLastCut(int loc, int loc2, int loc3, int loc4, int loc5,
			int loc6, int loc7, int loc8, int loc9, int loc10) {
		lastCut = getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8, loc9, loc10);
	}
	
	/* builds a cut from the given lifeline locations */
	private ArrayList<Integer> getCut(int loc) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		return arr;
	}

	private ArrayList<Integer> getCut(int loc, int loc2, int loc3) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4,
			int loc5) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		arr.add(new Integer(loc5));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4,
			int loc5, int loc6) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		arr.add(new Integer(loc5));
		arr.add(new Integer(loc6));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4,
			int loc5, int loc6, int loc7) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		arr.add(new Integer(loc5));
		arr.add(new Integer(loc6));
		arr.add(new Integer(loc7));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4,
			int loc5, int loc6, int loc7, int loc8) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		arr.add(new Integer(loc5));
		arr.add(new Integer(loc6));
		arr.add(new Integer(loc7));
		arr.add(new Integer(loc8));
		return arr;
	}

	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4,
			int loc5, int loc6, int loc7, int loc8, int loc9) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		arr.add(new Integer(loc5));
		arr.add(new Integer(loc6));
		arr.add(new Integer(loc7));
		arr.add(new Integer(loc8));
		arr.add(new Integer(loc9));
		return arr;
	}
	
	
	private ArrayList<Integer> getCut(int loc, int loc2, int loc3, int loc4,
			int loc5, int loc6, int loc7, int loc8, int loc9, int loc10) {
		ArrayList<Integer> arr = new ArrayList<Integer>(1);
		arr.add(new Integer(loc));
		arr.add(new Integer(loc2));
		arr.add(new Integer(loc3));
		arr.add(new Integer(loc4));
		arr.add(new Integer(loc5));
		arr.add(new Integer(loc6));
		arr.add(new Integer(loc7));
		arr.add(new Integer(loc8));
		arr.add(new Integer(loc9));
		arr.add(new Integer(loc10));
		return arr;
	}
	
	
	// the handling itself is done by the MSDMonitor advice on this method
	public static void handlingEvent(final JoinPoint jp) {
	}
	
	
	// Method called when a hot constraint is violated. 
	private void handleHotViolation() {
		// Only prints; the copy keeps running and nothing is removed or thrown.
		System.out.println("Hot violation occured.");
	}

	
	/**
	 * Returns true at the first stored hot cut whose entries match cut position by position. For
	 * example, with two lifelines and hot cuts [1,2] and [3,0], the cut [3,0] fails the first at
	 * position 0 and matches the second. Each hot cut is compared over its own length.
	 */
	public boolean isHotCut(ArrayList<Integer> cut) 
	{
		if (cut.size() != this.numberOfLifeLines) return false;
		
		for (ArrayList<Integer> arr : hotCuts)
		{
			boolean found = true;
			int i = 0;
			for (int j : arr) 
			{
				if (j != cut.get(i++)) 
				{
					found = false;
					break;
				}
			}
			if (found) return true;
		}
		
		return false;
	}
	
	/**
	 * Compares cut against the single last cut after the length check; setLastCut must have run
	 * first, since lastCut is null until then. For example, with lastCut [2,2] the cut [2,2] gives
	 * true and [2,1] gives false.
	 */
	public boolean isLastCut(ArrayList<Integer> cut) 
	{
		if (cut.size() != this.numberOfLifeLines) return false;
		
		int i = 0;
		for (int j : lastCut) 
		{
			if (j != cut.get(i++)) return false;
		}
		return true;
	}

	/**
	 * One running copy of the scenario. As an inner class it reads the outer hotCuts,
	 * constantLoopsLimits and completedActiveMSDs directly.
	 */
	protected class ActiveMSDAspect 
	{		
		/**
		 * One counter per registered loop, each starting at 0 and advanced by countLoop.
		 */
		private ArrayList<Integer>loopsCounter;
		/**
		 * The copy's current cut, which starts as all zeros.
		 */
		private ArrayList<Integer> linesLocations;
		/**
		 * Objects bound to each lifeline, where null means unbound.
		 */
		private ArrayList<Object> linesInstances;
		private ArrayList<Object> privateVariables;
		private long id;
		private MSDAspect owner; // the MSD itself is stored in the refernce owner
		
		/**
		 * Loop counters are sized from constantLoopsLimits at this moment, so a loop registered
		 * after a copy exists has no counter in that copy.
		 */
		ActiveMSDAspect(int numberOfLifeLines, int numberOfInstances, int numberOfPrivateVariables, long id,
				MSDAspect owner)
		{
			linesLocations = initializeLinesLocations(numberOfLifeLines);
			linesInstances = initializeLinesInstances(numberOfInstances);
			privateVariables = initializePrivateVariables(numberOfPrivateVariables);
			loopsCounter = initializeLoop();
			
			this.id = id;
			this.owner = owner;
		}
		
		public boolean checkEqualOwners(Object source, Object target)
		{
			// Gives false unless both objects are IParts; otherwise it compares their owners with
			// the source owner's equals.
			if(source instanceof IPart && target instanceof IPart)
			{
				IPart sourcePart = (IPart) source;
				IPart targetPart = (IPart) target;
				return sourcePart.getOwner().equals(targetPart.getOwner());
			}
			else return false;
		}
		
		public boolean checkOwnerType(Object part, Class c)
		{
			// Gives true only for an IPart whose owner is an instance of c.
			if(part instanceof IPart)
			{
				IPart ipart = (IPart)part;
				return c.isInstance(ipart.getOwner());
			}
			else return false;
		}
		
		public boolean ownerInstanceEqual(Object obj, int OwnerConstant)
		{
			// Checks the part's owner against the lifeline binding via instancesEquals, so a null
			// owner matches an unbound lifeline.
			if(obj instanceof IPart)
			{
				IPart part = (IPart)obj;
				return this.instancesEquals(OwnerConstant, part.getOwner());
			}
			else return false;
		}
		
		public boolean isCurrentCutHot()
		{
			// Checks this copy's live cut against the outer hot cuts.
			return MSDAspect.this.isHotCut(this.linesLocations);
		}
		
		public boolean isCurrentCutLast()
		{
			return MSDAspect.this.isLastCut(this.linesLocations);
		}
		
		/**
		 * Allows a loop to run a set number of times, then resets its counter. With limit 2,
		 * successive calls give true (count 1), true (count 2), then false with the counter reset
		 * to 0, and the cycle repeats. An unregistered loop number gives false and changes
		 * nothing.
		 */
		public boolean countLoop(int loopNumber)
		{
			if(loopNumber >= constantLoopsLimits.size())
				return false;
			int max = constantLoopsLimits.get(loopNumber).intValue();
			int cur = loopsCounter.get(loopNumber).intValue();
			if(cur == max)
			{
				loopsCounter.set(loopNumber, Integer.valueOf(0));
				return false;
			}
			loopsCounter.set(loopNumber, Integer.valueOf(++cur));
			return true;
		}
		
		public boolean checkViolation()
		{
			// Reports a violation for each stored hot cut equal to the current cut. The result is
			// true whether or not any violation was reported.
			for (ArrayList<Integer> hotCut : hotCuts) 
			{
				if(currentCutEquals(hotCut))
					handleHotViolation();
			}
			return true;
		}
		
		// new bindings are reported by the MSDMonitor advice on this method
		public void setLineInstance(int index, Object instance)
		{
			// The index must lie in 0 to numberOfInstances-1; with zero instances the list is
			// null.
			this.linesInstances.set(index, instance);
		}
		
		public Object getLineInstance(int index)
		{
			return this.linesInstances.get(index);
		}
		
		public void setPrivateVariable(int index, Object obj) { 
			// Same index rule as the lifeline bindings, bounded by numberOfVariables.
			this.privateVariables.set(index, obj);
		}
		
		public Object getPrivateVariable(int index)
		{
			return this.privateVariables.get(index);
		}		

		public boolean instancesEquals(int instanceConstant, Object obj) {
			// Both null counts as equal, and both non-null uses equals. For example, an unbound
			// lifeline compared with null gives true, and compared with any object gives false.
			if(obj == null && this.getLineInstance(instanceConstant)==null)
				return true;
			if(obj !=null && this.getLineInstance(instanceConstant)!=null)
				return obj.equals(this.getLineInstance(instanceConstant));
			return false;
		}
		
		public boolean variableEquals(int varConst, Object obj) {
			// Same result as instancesEquals, but for private variables.
			if(obj == null)
				return privateVariables.get(varConst) == null;
			return obj.equals(privateVariables.get(varConst));
		}

		private boolean currentCutEquals(final ArrayList<Integer> cut)
		{
			// Walks the current cut's length, so cut must have at least that many entries, or
			// it2.next throws NoSuchElementException. Any extra entries in cut are ignored.
			Iterator<Integer> it = linesLocations.iterator();
			Iterator<Integer> it2 = cut.iterator();
			
			while(it.hasNext()) 
			{
				if(it.next().intValue() != it2.next().intValue())
					return false;
			}
			return true;
		}
		
		private ArrayList<Integer> initializeLinesLocations(int num)
		{
			// Every copy starts at location 0 on each lifeline.
			ArrayList<Integer> arr = new ArrayList<Integer>(num);
			for(int i = 0; i < num; i++)
			{
				arr.add(new Integer(0));
			}
			return arr;
		}
		
		private ArrayList<Object> initializeLinesInstances(int num)
		{
			// Zero gives null, not an empty list, so get or set calls on it would fail.
			if(num == 0) return null;
			ArrayList<Object> arr = new ArrayList<Object>(num);
			for(int i = 0; i < num; i++)
			{
				arr.add(null);
			}
			return arr;
		}
		
		private ArrayList<Object> initializePrivateVariables(int num)
		{
			// Private variables use the same null-filled layout as lifeline bindings.
			return initializeLinesInstances(num);
		}
		
		private ArrayList<Integer> initializeLoop()
		{
			// Reads the outer loop registry as it stands when this copy is built.
			int num = constantLoopsLimits.size();
			ArrayList<Integer> arr = new ArrayList<Integer>(num);
			for(int i = 0; i < num; i++)
			{
				arr.add(Integer.valueOf(0));
			}
			return arr;
		}

		/**
		 * True only if both lists exist, have the same size and match position by position. For
		 * example, current [1,0] and query [1,0] gives true, while a query of size 1 against two
		 * lifelines prints the failure message and gives false.
		 */
		private boolean _isInCut(ArrayList queryLocations)
		{
			Integer loc1, loc2;

			if ((queryLocations != null) && 
					(linesLocations != null) &&
					(queryLocations.size() == linesLocations.size()))			
			{
				Iterator<Integer> it = linesLocations.iterator();
				Iterator<Integer> it2 = queryLocations.iterator();

				while (it.hasNext())
				{
					loc1 = it.next();
					loc2 = it2.next();

					if (loc1.intValue() != loc2.intValue()) return false;
				}

				// completing the loop so returning true				
				return true;
			}
			else
			{
				// error!
				System.out.println("isInCut Failed!");
				return false;
			}
		}

		/**
		 * Copies the locations one by one into the existing list, so the list handed out by
		 * getCurrentCut sees the change. A null list or a size mismatch prints a message and
		 * leaves the cut unchanged.
		 */
		private void _setCut(ArrayList<Integer> setLocations)
		{
			if ((setLocations != null) && 
					(linesLocations != null) &&
					(setLocations.size() == linesLocations.size()))
			{
				for (int i = 0; i < linesLocations.size(); i++)
				{
					linesLocations.set(i, setLocations.get(i));
				}
			}
			else
				System.out.println("setCut Failed!");
		}
		
		public void completion()
		{
			// Only marks the copy; it leaves activeMSDArray when the current pass ends. A mark
			// made outside a pass is wiped when the next pass clears the set.
			completedActiveMSDs.add(this);
		}
		
		// checking location
		public boolean isInCut(int loc) 
		{	
			// The isInCut overloads pack their arguments into a list and compare it with the
			// current cut. The number of arguments must equal the lifeline count, or the result is
			// false with a printed message.
			ArrayList<Integer> arr = new ArrayList<Integer>(1);
			arr.add(new Integer(loc));
			return _isInCut(arr);
		}
		
		public boolean isInCut(int loc, int loc2) 
		{	
			ArrayList<Integer> arr = new ArrayList<Integer>(2);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3) 
		{	
			ArrayList<Integer> arr = new ArrayList<Integer>(3);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4) 
		{	
			ArrayList<Integer> arr = new ArrayList<Integer>(4);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4, int loc5) 
		{	
			ArrayList<Integer> arr = new ArrayList<Integer>(5);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			arr.add(new Integer(loc5));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6) 
		{	
			ArrayList<Integer> arr = new ArrayList<Integer>(6);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			arr.add(new Integer(loc5));
			arr.add(new Integer(loc6));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7) 
		{	
			ArrayList<Integer> arr = new ArrayList<Integer>(7);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			arr.add(new Integer(loc5));
			arr.add(new Integer(loc6));
			arr.add(new Integer(loc7));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7, int loc8) 
		{			
			ArrayList<Integer> arr = new ArrayList<Integer>(7);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			arr.add(new Integer(loc5));
			arr.add(new Integer(loc6));
			arr.add(new Integer(loc7));
			arr.add(new Integer(loc8));
			return _isInCut(arr);
		}

		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7, int loc8, int loc9) 
		{			
			ArrayList<Integer> arr = new ArrayList<Integer>(7);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			arr.add(new Integer(loc5));
			arr.add(new Integer(loc6));
			arr.add(new Integer(loc7));
			arr.add(new Integer(loc8));
			arr.add(new Integer(loc9));
			return _isInCut(arr);
		}
		
		public boolean isInCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7, int loc8, int loc9, int loc10) 
		{			
			ArrayList<Integer> arr = new ArrayList<Integer>(7);
			arr.add(new Integer(loc));
			arr.add(new Integer(loc2));
			arr.add(new Integer(loc3));
			arr.add(new Integer(loc4));
			arr.add(new Integer(loc5));
			arr.add(new Integer(loc6));
			arr.add(new Integer(loc7));
			arr.add(new Integer(loc8));
			arr.add(new Integer(loc9));
			arr.add(new Integer(loc10));
			return _isInCut(arr);
		}
		
		// seting the cut


		public void setCut(int loc) 
		{
			// The setCut overloads reuse the outer getCut, and the number of arguments must equal
			// the lifeline count for _setCut to apply them.
			_setCut(getCut(loc));
		}

		
		public void setCut(int loc, int loc2) 
		{	
			_setCut(getCut(loc, loc2));
		}


		public void setCut(int loc, int loc2, int loc3) 
		{	
			_setCut(getCut(loc, loc2, loc3));
		}

		
		public void setCut(int loc, int loc2, int loc3, int loc4) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4));
		}

		
		public void setCut(int loc, int loc2, int loc3, int loc4, int loc5) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4, loc5));
		}


		public void setCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4, loc5, loc6));
		}


		public void setCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7));
		}


		public void setCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7, int loc8) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8));
		}


		public void setCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7, int loc8, int loc9) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8, loc9));
		}
		
		public void setCut(int loc, int loc2, int loc3, int loc4, int loc5,
				int loc6, int loc7, int loc8, int loc9, int loc10) 
		{	
			_setCut(getCut(loc, loc2, loc3, loc4, loc5, loc6, loc7, loc8, loc9, loc10));
		}
		
		public long getId() 
		{	
			return id;
		}
		
		public MSDAspect getOwner() 
		{	
			return owner;
		}		
		
		/**
		 * Returns the internal list itself, so changes the caller makes to it alter this copy's
		 * cut.
		 */
		public ArrayList<Integer> getCurrentCut()
		{
			return this.linesLocations;
		}
	}
	
}
