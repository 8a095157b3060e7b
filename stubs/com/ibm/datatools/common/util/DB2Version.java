/*
 * Stand-in for the DB2Version class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the version, release and modification level of a database, parsed from the
 * version string of its DTP database definition ("V9.7" gives 9, 7, 0; "V8.2 (Compatibility
 * Mode)" gives 8, 2, 0). An unknown definition gives 0, 0, 0.
 */
package com.ibm.datatools.common.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Version, release and modification level of a database product; instances are shared per
 * product and version string.
 */
public class DB2Version {

	/**
	 * Up to three dot-separated numbers, the first found in the version string.
	 */
	private static final Pattern NUMBERS = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?"); //$NON-NLS-1$

	private static final Map<String, DB2Version> shared = new HashMap<String, DB2Version>();

	private final String product;

	private final int version;

	private final int release;

	private final int mod;

	private DB2Version(String product, String versionText) {
		this.product = product;
		int v = 0, r = 0, m = 0;
		if (versionText != null) {
			Matcher matcher = NUMBERS.matcher(versionText);
			if (matcher.find()) {
				v = Integer.parseInt(matcher.group(1));
				if (matcher.group(2) != null) r = Integer.parseInt(matcher.group(2));
				if (matcher.group(3) != null) m = Integer.parseInt(matcher.group(3));
			}
		}
		version = v;
		release = r;
		mod = m;
	}

	/**
	 * @param dbDef the database definition, may be null
	 * @return the shared instance for its product and version, never null
	 */
	public static synchronized DB2Version getSharedInstance(DatabaseDefinition dbDef) {
		String product = dbDef == null ? null : dbDef.getProduct();
		String versionText = dbDef == null ? null : dbDef.getVersion();
		String key = product + '\u0000' + versionText;
		DB2Version v = shared.get(key);
		if (v == null) {
			v = new DB2Version(product, versionText);
			shared.put(key, v);
		}
		return v;
	}

	/**
	 * @param conInfo the connection, may be null
	 * @return the shared instance for its database, never null
	 */
	public static DB2Version getSharedInstance(ConnectionInfo conInfo) {
		return getSharedInstance(conInfo == null ? null : conInfo.getDatabaseDefinition());
	}

	/**
	 * @param profile the profile, may be null
	 * @return the shared instance for its database, never null; 0.0.0 without a connection
	 */
	public static DB2Version getSharedInstance(IConnectionProfile profile) {
		return getSharedInstance(ConnectionProfileUtility.getDatabaseDefinition(profile));
	}

	/**
	 * @return the version, for example 9 for V9.7
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @return the release, for example 7 for V9.7
	 */
	public int getRelease() {
		return release;
	}

	/**
	 * @return the modification level, for example 2 for 9.7.2
	 */
	public int getMod() {
		return mod;
	}

	/**
	 * @return whether the product is Informix Dynamic Server
	 */
	public boolean isIDS() {
		return product != null && product.toUpperCase(Locale.ROOT).contains("INFORMIX"); //$NON-NLS-1$
	}
}
