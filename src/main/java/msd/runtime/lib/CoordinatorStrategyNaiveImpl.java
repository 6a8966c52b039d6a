package msd.runtime.lib;

/**
 * a simple strategy coordinating logic
 *
 */
public class CoordinatorStrategyNaiveImpl implements ICoordinatorStrategy {
	/**
	 * Policy:
	 * 		1. Select the next enabled methods that are neither in the
	 * 		  	Hot Exists set nor in the Cold Exists set.
	 * 		2. If step 1 failed, select the next enabled methods that are
	 * 			not in the Hot Exists set.
	 * 		If step 2 failed return null.
	 *  
	 */
	public MSDMethod chooseMethod(MSDMethodSet ME, MSDMethodSet EE, 
			                     MSDMethodSet CV, MSDMethodSet HV) {
	    // The copy leaves the caller's EE untouched; ME is never read, so the choice rests on EE
	    // alone.
	    MSDMethodSet EENV = new MSDMethodSet(EE);
	    //1. Choose from EE - HV - CV
	    EENV.removeAll(HV);
	    // Because hashCode is only the message ID, removal falls back on equals among methods that
	    // share an ID.
	    EENV.removeAll(CV);
	    if(!EENV.isEmpty())	    
	    	return (MSDMethod) (EENV.toArray()[0]);
	    //2. Choose from EE - HV
	    EENV = new MSDMethodSet(EE);
	    EENV.removeAll(HV);
	    // HashSet order is unspecified, so which of several candidates comes back is not fixed.
	    if(!EENV.isEmpty())	    
	    	return (MSDMethod) (EENV.toArray()[0]);
	    //3. Hot violation
	    return null;
	}
}
