package msd.runtime.lib;

/**
 * a strategy interface coordinating between parts
 */
public interface ICoordinatorStrategy {
	/**
	 * Each type implement this interface will
	 * be in charge of making a decision about
	 * choosing certain enabled method.
	 *
	 * @param ME  Method Enabled.
	 *        The sets of methods that are enabled for execution
	 * @param EE  Part Enabled.
	 *        The Post-conditions are evaluated to true
	 * @param CV  Cold Exists.
	 *        The set of methods that should be eventually executed. 
	 *        (will cause cold violation)
	 * @param HV  Hot Exists.
	 *        The set of methods that should be executed (will cause hot violation)
	 * @return the chosen method.
	 * 		   return null if no methods are available now
	 */
	public MSDMethod chooseMethod(MSDMethodSet ME, MSDMethodSet EE, 
                                  MSDMethodSet CV, MSDMethodSet HV);
}
