/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IProfileListener (DTP
 * is not served by a Maven registry): told by the ProfileManager of added, changed and deleted
 * profiles.
 */
package org.eclipse.datatools.connectivity;

/**
 * Listens to the profiles of the ProfileManager.
 */
public interface IProfileListener {

	/**
	 * @param profile the profile created
	 */
	public void profileAdded(IConnectionProfile profile);

	/**
	 * @param profile the profile whose properties changed
	 */
	public void profileChanged(IConnectionProfile profile);

	/**
	 * @param profile the profile deleted
	 */
	public void profileDeleted(IConnectionProfile profile);
}
