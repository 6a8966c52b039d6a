package msd.runtime.lib;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is a class which stores the method calls information that are needed by the
 * coordinate strategy
 * 
 *
 */
public class MSDMethod {
	public Object sourceInstance = null;
	public Object targetInstance = null;
	public ArrayList args = null;
	public int messageID = -1;
	
	/*ID defination*/
	public static final int MEMORYPANEL_MEMORYCARD_FLIPUP = 2; 
	
	/**
	 * @param s source instance
	 * @param t target instance
	 * @param m message ID
	 * @param arr arguments
	 */
	public MSDMethod(Object s, Object t, int m, ArrayList arr) {
		sourceInstance = s;
		targetInstance = t;
		messageID = m;
		args = arr;
	}
	
	/**
	 * If this method is equal to the parameter "o"
	 * @return true only when the method have the same
	 * 		 message ID and have the same sourceInstance, 
	 * 	     targetInstance and arguments.
	 */
	public boolean equals(Object o) {
		// Any non-MSDMethod argument throws ClassCastException, and a null argument throws
		// NullPointerException, instead of returning false.
		MSDMethod LSCm = (MSDMethod) o;
		// Source and target are compared by identity, while the arguments are compared by value.
		if(LSCm.messageID == messageID &&
		   LSCm.sourceInstance == sourceInstance &&
		   LSCm.targetInstance == targetInstance &&
		   paramsEqual(LSCm.args, args))
				return true;
		return false;
		
	}
	
	/**
	 * Two null lists count as equal, as does the same list twice; one null list never equals a
	 * non-null one.
	 */
	private boolean paramsEqual(ArrayList args, ArrayList args2) {
		if(args == args2) {
			return true;
		}
		if(args == null || args2 == null) {
			return false;
		}
		if(args.size() != args2.size()) {
			return false;
		}
		
		Iterator it1 = args.iterator();
		Iterator it2 = args2.iterator();
		Object o1,o2;
		while(it1.hasNext()) {
			o1 = it1.next();
			o2 = it2.next();
			// A null slot only matches another null slot.
			if(o2 == null && o1 != null || o1 == null && o2 != null)
				return false;
			if(o2 != null && o1 != null) {
				if(!o1.equals(o2)) {
					return false;
				}
			}
		}
		return true;
	}
	
	// Only the message ID is hashed; equals compares the remaining fields.
	public int hashCode() {
		// Equal methods always share a message ID, so this stays consistent with equals; methods
		// that share an ID all land in one bucket.
		return messageID;
	}	
}
