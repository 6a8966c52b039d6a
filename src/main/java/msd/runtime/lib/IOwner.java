package msd.runtime.lib;

/**
 * This interface should be implemented by the classes who can be get the references 
 * of the parts
 *
 */
public interface IOwner {
	/**
	 * get the part with the part name "partName".
	 * @param partName a reference should be got by the variable name in the class.
	 * @return the reference got by "partName"
	 */
	public Object getPart(String partName);
}
