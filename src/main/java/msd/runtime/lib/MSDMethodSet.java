package msd.runtime.lib;

import java.util.HashSet;

/**
 * This should be an extension from the HashSet. 
 * I created the "add" methods which have more than one input parameters
 * in order to write the MSDAspect codes in one line.
 */
public class MSDMethodSet extends HashSet<MSDMethod> {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the largest count taken by the add overloads below.
	 */
	public static final int MAX_ADD = 8;
	
	public MSDMethodSet() {
		super();
	}
	public MSDMethodSet(MSDMethodSet set) {
		// Only the set is copied; the MSDMethod elements are shared with the source.
		super(set);
	}
	
	/* method add*/
	public void add(MSDMethod me1, MSDMethod me2) {
		// Duplicates under MSDMethod.equals are dropped silently, and the boolean result of each
		// add is discarded.
		add(me1);
		add(me2);
	}
	
	public void add(MSDMethod me1, MSDMethod me2, MSDMethod me3) {
		add(me1);
		add(me2);
		add(me3);
	}
	
	public void add(MSDMethod me1, MSDMethod me2, MSDMethod me3, MSDMethod me4) {
		add(me1);
		add(me2);
		add(me3);
		add(me4);
	}
	
	public void add(MSDMethod me1, MSDMethod me2, MSDMethod me3, MSDMethod me4, MSDMethod me5) {
		add(me1);
		add(me2);
		add(me3);
		add(me4);
		add(me5);
	}
	
	public void add(MSDMethod me1, MSDMethod me2, MSDMethod me3, MSDMethod me4, MSDMethod me5, MSDMethod me6) {
		add(me1);
		add(me2);
		add(me3);
		add(me4);
		add(me5);
		add(me6);
	}
	
	public void add(MSDMethod me1, MSDMethod me2, MSDMethod me3, MSDMethod me4, MSDMethod me5, 
			           MSDMethod me6, MSDMethod me7) {
		add(me1);
		add(me2);
		add(me3);
		add(me4);
		add(me5);
		add(me6);
		add(me7);
	}
	
	public void add(MSDMethod me1, MSDMethod me2, MSDMethod me3, MSDMethod me4, MSDMethod me5, 
	           MSDMethod me6, MSDMethod me7, MSDMethod me8) {
		add(me1);
		add(me2);
		add(me3);
		add(me4);
		add(me5);
		add(me6);
		add(me7);
		add(me8);
	}
}
