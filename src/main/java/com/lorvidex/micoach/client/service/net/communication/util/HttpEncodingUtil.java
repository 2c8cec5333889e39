/*
 * Static helpers that rewrite characters of a string into percent-encoded form for URIs, working
 * on a StringBuffer copy and returning the result.
 */
package com.lorvidex.micoach.client.service.net.communication.util;

public class HttpEncodingUtil
{

    /**
     * Private so the class serves only as a holder of static methods.
     */
    private HttpEncodingUtil()
    {
    }

    /**
     * Percent-encodes reserved URI characters (and spaces and '%') in the given string.
     * 
     * @param toFilter to filter string.
     * @return String with special char filtered.
     */
    public static String filterSpecialURIChars( String toFilter )
    {
        // Copying into a StringBuffer lets each match be replaced in place; a null argument makes
        // this constructor throw NullPointerException.
        StringBuffer filteredStr = new StringBuffer( toFilter );
        // The length is read on every pass because each replacement grows the buffer by two
        // characters. After a replacement the index moves on to the inserted digits, which are
        // never special, so the inserted '%' is not encoded again. Example: "a b" becomes "a%20b".
        for ( int i = 0; i < filteredStr.length(); i++ )
        {
            char ch = filteredStr.charAt( i );
            String scratch = "";
            if ( ch == ' ' )
            {
                scratch = "%20";
            }
            else if ( ch == '!' )
            {
                scratch = "%21";
            }
            else if ( ch == '*' )
            {
                scratch = "%2A";
            }
            else if ( ch == '\'' )
            {
                scratch = "%27";
            }
            else if ( ch == '(')
            {
                scratch = "%28";
            }
            else if ( ch == ')')
            {
                scratch = "%29";
            }
            else if ( ch == ';' )
            {
                scratch = "%3B";
            }
            else if ( ch == ':' )
            {
                scratch = "%3A";
            }
            else if ( ch == '@' )
            {
                scratch = "%40";
            }
            else if ( ch == '&' )
            {
                scratch = "%26";
            }
            else if ( ch == '=' )
            {
                scratch = "%3D";
            }
            else if ( ch == '+' )
            {
                scratch = "%2B";
            }
            else if ( ch == '$' )
            {
                scratch = "%24";
            }
            else if ( ch == ',' )
            {
                scratch = "%2C";
            }
            else if ( ch == '/' )
            {
                scratch = "%2F";
            }
            else if ( ch == '?' )
            {
                scratch = "%3F";
            }
            else if ( ch == '#' )
            {
                scratch = "%23";
            }
            else if ( ch == '[' )
            {
                scratch = "%5B";
            }
            else if ( ch == ']' )
            {
                scratch = "%5D";
            }
            else if ( ch == '%' )
            {
                scratch = "%25";
            }

            // An empty scratch means the character matched none of the cases and is kept as it is.
            if ( scratch.length() > 0 )
            {
                filteredStr.deleteCharAt( i );
                filteredStr.insert( i, scratch );    
            }
        }
        return filteredStr.toString();
    }
    
    /**
     * Method filters only ampersand characters.
     *  
     * @param toFilter source string
     * @return String with ampersands replaced by "\%26"
     */
    public static String filterAmpersandChars(String toFilter)
    {
        StringBuffer filteredStr = new StringBuffer(toFilter);
        // Each '&' becomes four characters: a backslash, '%', '2' and '6'. The next pass lands on
        // the inserted '%', so no match repeats; "a&b" becomes "a\%26b".
        for(int i = 0; i < filteredStr.length(); i++)
        {
            char ch = filteredStr.charAt(i);
            if(ch == '&')
            {
                filteredStr.deleteCharAt(i);
                filteredStr.insert(i, "\\%26");
            }
        }
        return filteredStr.toString();
        
    }
}
