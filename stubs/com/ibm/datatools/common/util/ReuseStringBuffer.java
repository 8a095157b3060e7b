/*
 * Stand-in for the ReuseStringBuffer class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: a growable character buffer with StringBuffer semantics and a static
 * get/free pair meant for pooling. This stand-in keeps no pool: getBuffer always makes a new
 * buffer and freeBuffer does nothing, so a buffer used after it was freed stays valid.
 */
package com.ibm.datatools.common.util;

/**
 * A mutable character sequence, like StringBuffer, except that appending a null String appends
 * nothing, and that the capacity grows by an expansion factor.
 */
public class ReuseStringBuffer {

	/**
	 * Capacity of a buffer made without one.
	 */
	private static final int DEFAULT_SIZE = 16;

	/**
	 * Growth factor of a buffer made without one.
	 */
	private static final float DEFAULT_EXPANSION = 2.0f;

	private final StringBuilder buffer;

	private final float expansionFactor;

	public ReuseStringBuffer() {
		this(DEFAULT_SIZE, DEFAULT_EXPANSION);
	}

	/**
	 * @param str the initial text; null gives an empty buffer
	 */
	public ReuseStringBuffer(String str) {
		this(str, DEFAULT_EXPANSION);
	}

	/**
	 * @param str the initial text; null gives an empty buffer
	 * @param expansionFactor how much the capacity is multiplied by when it runs out
	 */
	public ReuseStringBuffer(String str, float expansionFactor) {
		this((str == null ? 0 : str.length()) + DEFAULT_SIZE, expansionFactor);
		append(str);
	}

	/**
	 * @param expansionFactor how much the capacity is multiplied by when it runs out
	 */
	public ReuseStringBuffer(float expansionFactor) {
		this(DEFAULT_SIZE, expansionFactor);
	}

	/**
	 * @param initialSize the initial capacity
	 */
	public ReuseStringBuffer(int initialSize) {
		this(initialSize, DEFAULT_EXPANSION);
	}

	/**
	 * @param initialSize the initial capacity
	 * @param expansionFactor how much the capacity is multiplied by when it runs out; values
	 * below 1 grow only to the size needed
	 */
	public ReuseStringBuffer(int initialSize, float expansionFactor) {
		buffer = new StringBuilder(Math.max(initialSize, 0));
		this.expansionFactor = expansionFactor;
	}

	/**
	 * @return an empty buffer
	 */
	public static ReuseStringBuffer getBuffer() {
		return new ReuseStringBuffer();
	}

	/**
	 * @param initialSize the initial capacity
	 * @return an empty buffer
	 */
	public static ReuseStringBuffer getBuffer(int initialSize) {
		return new ReuseStringBuffer(initialSize);
	}

	/**
	 * @param str the initial text; null gives an empty buffer
	 * @return a buffer holding str
	 */
	public static ReuseStringBuffer getBuffer(String str) {
		return new ReuseStringBuffer(str);
	}

	/**
	 * Gives a buffer back once the caller is done with it. Nothing is pooled, so this does
	 * nothing and the buffer remains usable.
	 *
	 * @param buf the buffer, may be null
	 */
	public static void freeBuffer(ReuseStringBuffer buf) {
	}

	/**
	 * Returns the text of a buffer and frees the buffer.
	 *
	 * @param buf the buffer
	 * @return its text
	 */
	public static String toString(ReuseStringBuffer buf) {
		String s = buf.toString();
		freeBuffer(buf);
		return s;
	}

	/**
	 * Makes room for more characters, growing the capacity by the expansion factor at least.
	 */
	private void grow(int more) {
		int needed = buffer.length() + more;
		int capacity = buffer.capacity();
		if (needed > capacity) {
			buffer.ensureCapacity(Math.max(needed, (int) (capacity * expansionFactor)));
		}
	}

	/**
	 * @param str the text to add; null adds nothing
	 */
	public ReuseStringBuffer append(String str) {
		if (str != null) {
			grow(str.length());
			buffer.append(str);
		}
		return this;
	}

	public ReuseStringBuffer append(char c) {
		grow(1);
		buffer.append(c);
		return this;
	}

	public ReuseStringBuffer append(int i) {
		return append(String.valueOf(i));
	}

	public ReuseStringBuffer append(long l) {
		return append(String.valueOf(l));
	}

	public ReuseStringBuffer append(double d) {
		return append(String.valueOf(d));
	}

	/**
	 * @param obj the object whose String.valueOf is added, "null" for null as in StringBuffer
	 */
	public ReuseStringBuffer append(Object obj) {
		return append(String.valueOf(obj));
	}

	public ReuseStringBuffer append(char[] str, int offset, int len) {
		grow(len);
		buffer.append(str, offset, len);
		return this;
	}

	public ReuseStringBuffer insert(int offset, char c) {
		grow(1);
		buffer.insert(offset, c);
		return this;
	}

	/**
	 * @param str the text to insert; null inserts "null" as in StringBuffer
	 */
	public ReuseStringBuffer insert(int offset, String str) {
		grow(str == null ? 4 : str.length());
		buffer.insert(offset, str);
		return this;
	}

	public ReuseStringBuffer delete(int start, int end) {
		buffer.delete(start, end);
		return this;
	}

	public ReuseStringBuffer deleteCharAt(int index) {
		buffer.deleteCharAt(index);
		return this;
	}

	public ReuseStringBuffer replace(int start, int end, String str) {
		buffer.replace(start, end, str);
		return this;
	}

	public int length() {
		return buffer.length();
	}

	public char charAt(int index) {
		return buffer.charAt(index);
	}

	public void setCharAt(int index, char ch) {
		buffer.setCharAt(index, ch);
	}

	public void setLength(int newLength) {
		buffer.setLength(newLength);
	}

	public String substring(int start) {
		return buffer.substring(start);
	}

	public String substring(int start, int end) {
		return buffer.substring(start, end);
	}

	public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		buffer.getChars(srcBegin, srcEnd, dst, dstBegin);
	}

	public String toString() {
		return buffer.toString();
	}
}
