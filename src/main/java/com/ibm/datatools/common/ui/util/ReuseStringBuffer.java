package com.ibm.datatools.common.ui.util;

/**
 * UI package variant of com.ibm.datatools.common.util.ReuseStringBuffer.
 */
public class ReuseStringBuffer extends com.ibm.datatools.common.util.ReuseStringBuffer 
{
	
	/**
	 * Each constructor only forwards to the matching superclass constructor; sizing and expansion
	 * rules live there.
	 */
	public ReuseStringBuffer() 
	{
		super();
	}

	public ReuseStringBuffer(String str, float expansionFactor) {
		super(str, expansionFactor);
	}

	public ReuseStringBuffer(String str) {
		super(str);
	}

	public ReuseStringBuffer(float expansionFactor) {
		super(expansionFactor);
	}

	public ReuseStringBuffer(int initialSize) {
		super(initialSize);
	}

	/**
	 * Allows the caller to control the allocation/capacity-expansion of the buffer.
	 * @param initialSize the initial capacity.
	 * @param expansionFactor
	 */
	public ReuseStringBuffer(int initialSize,float expansionFactor) 
	{
		super(initialSize, expansionFactor);
	}
}
