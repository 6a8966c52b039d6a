package msd.runtime.lib;

/**
 * This interface should be implemented by the classes who can be get the reference of the owner
 * 
 *
 */
public interface IPart {
	/**
	 * @return the owner part. 
	 */
	public Object getOwner();
}
