/*
 * Stand-in for the DTP interface of that name (DTP is not served by any registry): only the members this library calls.
 */
package org.eclipse.datatools.connectivity;

public interface IConnectionProfile {
}
