package com.ibm.datatools.common.ui.diagnoser.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Class similar to java.util.StringTokenizer but permits special
 * delimiters. 
 * 
 * Provides tokenizer methods just like StringTokenizer but
 *  the isDelimiter method can be overridden to provide custom
 *  delimiter behavior. 
 *
 * Provide DelimiterTokenizer instances with a string to tokenize 
 *  then call hasMoreTokens and nextToken to parse 
 *  tokens from the provided string.
 *
 * Useful for parsing purposes and other things.
 *
 */
public abstract class DelimiterTokenizer implements Enumeration{
   
    protected int currentPosition;
    /**
     * Fixed at the string's length; str becomes null after the last token, so bounds are tested
     * against maxPosition rather than str.
     */
    protected int maxPosition;
    protected String str;
    protected boolean retDelims;
     
    /**
     * Determine if a given character is a delimiter
     */
    public abstract boolean isDelimiter(char ch);


    /**
     * Constructs a string tokenizer for the specified string. All characters 
     * that match isDelimiter as expected will be 
     * used to separate 
     * tokens.
     *
     * @param   str   a string to be parsed.
     */
    public DelimiterTokenizer(String str) {
        this(str, false);
    }

    /**
     * Constructs a string tokenizer for the specified string. All characters 
     * that match isDelimiter as expected will be 
     * used to separate 
     * tokens.
     * If returnDelims is true, the characters that match isDelimiter will be 
     * considered to be
     * tokens themselves. 
     *
     * @param   str          a string to be parsed.
     * @param   returnDelims flag indicating whether to return the delimiters
     *                       as tokens.
     */
    public DelimiterTokenizer(String str, boolean returnDelims) {
        currentPosition = 0;
	this.str = str;
	// str must not be null, since its length is read here.
	maxPosition = str.length();
	retDelims = returnDelims;
    }

    /**
     * Skips delimiters starting from the specified position. Return
     * the index of the first non-delimiter character at or after
     * startPos.
     */
    protected int skipDelimiters(int startPos) {
        int position = startPos;
	while (position < maxPosition &&
            isDelimiter(str.charAt(position)))
	    position++;
	// Returns maxPosition when only delimiters remain.
	return position;
    }

    /**
     * Skips ahead from startPos and return the index of the next 
     * character whose delimiter status differs from the character at
     * startPos, or maxPosition if no such character is found. 
     */
    protected int scanToken(int startPos) {
        int position = startPos;
        // startPos must be below maxPosition, because this character is read before the loop bound
        // is checked.
        char c = str.charAt(position);
        boolean ondelimiter = isDelimiter(c);
	while (position < maxPosition) {
            c = str.charAt(position);
            // Stops where delimiter status changes: for "ab,,c" with ',' as delimiter,
            // scanToken(0) is 2 and scanToken(2) is 4.
            if ( isDelimiter(c) != ondelimiter) {
		break;
            }
	    position++;
        }
	return position;
    }

    /**
     * Tests if there are more tokens available from this tokenizer's string. 
     * If this method returns <tt>true</tt>, then a call to 
     * <tt>nextToken</tt> will 
     * successfully return a token.
     *
     * @return  <code>true</code> if and only if there is at least one token 
     *          in the string after the current position; 
     *          <code>false</code> otherwise.
     */
    public boolean hasMoreTokens() {
	/*
	 * Temporarily store this position and use it in the 
         * following loop.
         */
	int newPosition = currentPosition;
	// If the caller doesn't want tokens for delimiters, then skip
        // over them.
	if ( !retDelims && newPosition < maxPosition && isDelimiter(str.charAt(newPosition)) ) {
            newPosition = skipDelimiters(newPosition);
	}
	// With retDelims true, any remaining character, delimiter or not, counts as a token.
	if ( newPosition < maxPosition )
            return true;
	return false;
    }

    /**
     * Returns the next token from this string tokenizer.
     *
     * @return     the next token from this string tokenizer.
     * @exception  NoSuchElementException  if there are no more tokens in this 
     *               tokenizer's string.
     */
    public String nextToken() {
        /* 
         * If not moving the current position of the tokenizer, 
         * then calling hasMoreTokens would coincidentally give the same 
         * results.
         */

	if( currentPosition >= maxPosition || str == null) {
	    throw new NoSuchElementException();
        } 

        /*
	 * Skip delimiters
         */

        int start = currentPosition; // save starting position

        // If the first character is a delimiter and
        // return delimiters initiated is not true, skip it.
        if ( isDelimiter(str.charAt(start)) && retDelims == false ) {
                currentPosition = scanToken(currentPosition);
                start = currentPosition;
        }

        // The first character is not a delimiter or initialized to true.
        // Scan ahead for the next delimiter to find the end of the token
        currentPosition = scanToken(currentPosition);
        if (currentPosition >= maxPosition) {
	    String tempStr = str.substring(start, currentPosition); //save temp string
	    // After the last token str is null; later calls still end cleanly because hasMoreTokens
	    // and nextToken test currentPosition against maxPosition first.
	    str = null; // set current string to null
	    return tempStr; // return the saved string
       }
       else  {
	   return str.substring(start, currentPosition);
       }
    }

    // -------------------------------------------------------------------
    // Implementation of the java.util.Enumeration interface methods
    // -------------------------------------------------------------------

    @Override
    public boolean hasMoreElements() {
	return hasMoreTokens();
    }

    @Override
    public Object nextElement() {
	return nextToken();
    }

    /**
     * Calculates the number of times that this tokenizer's
     * <code>nextToken</code> method 
     * can be called before it generates an exception. The
     * current position is not advanced.
     *
     * @return  the number of tokens remaining in the string using the current
     *          delimiter set.
     * @see     #nextToken()
     */
    public int countTokens() {
        int count = 0;
        int currpos = currentPosition;
	while (currpos < maxPosition) {
	    // A delimiter run counts only when delimiters are returned; "ab,,c" gives 3 with retDelims
	    // and 2 without.
	    if (retDelims || !isDelimiter(str.charAt(currpos)))
                count++;
	    currpos = scanToken(currpos);
	}
	return count;
    }

}
