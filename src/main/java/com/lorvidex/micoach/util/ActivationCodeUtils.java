package com.lorvidex.micoach.util;

import com.lorvidex.micoach.client.service.net.common.ActivationcodeComponents;

import java.util.UUID;

/**
 * Class responsible for retrieving and packing Activation Code parts.
 */
public final class ActivationCodeUtils
{
    private static final int POS_AT_NEG_SIZE = -1;
    /**
     * Slots in the hybrid string that hold the 9 activation code characters. A negative value
     * counts from the end, so -1 means the last character. The order must match the access token
     * slicing in getComponentsFromHybridActCode.
     */
    private static final int[] ACTCODE_POSITIONS =
    {2, 5, 7, 10, 12, 17, 20, 22, POS_AT_NEG_SIZE};
    
    /**
     * Hidden constructor.
     */
    private ActivationCodeUtils()
    {
    }
    
    /**
     * Retrieves Activation Code components from stored activation Code.
     * 
     * @param activationCode
     *            hybrid activation code string
     * @return activation Code Components
     */
    public static ActivationcodeComponents getActivationComponents(String activationCode)
    {
        return getComponentsFromHybridActCode(activationCode);
    }
    
    /**
     * Map hybrid string into ActivationcodeComponents.
     * 
     * @param hybridActCode
     *            the hybrid activation code string.
     * @return ActivationcodeComponents created from hybridActCode
     */
    private static ActivationcodeComponents getComponentsFromHybridActCode(String hybridActCode)
    {
        String accessToken = "";
        String actCode = "";
        
        int len = hybridActCode.length();
        // Shorter input yields empty strings for both components. A 25-character hybrid is 9 code
        // characters plus 16 token characters.
        if (len >= 25)
        {
            actCode = getActCode(hybridActCode);
            
            accessToken = substr(hybridActCode, 0, 2);
            accessToken += substr(hybridActCode, 3, 2);
            accessToken += substr(hybridActCode, 6, 1);
            accessToken += substr(hybridActCode, 8, 2);
            accessToken += substr(hybridActCode, 11, 1);
            accessToken += substr(hybridActCode, 13, 4);
            accessToken += substr(hybridActCode, 18, 2);
            accessToken += substr(hybridActCode, 21, 1);
            // Takes the characters from index 23 up to, but not including, the last one. With
            // length 25 this is 1 character, so the token has 16 characters.
            accessToken += substr(hybridActCode, 23, len - 23 - 1);
        }
        return new ActivationcodeComponents(accessToken, actCode);
    }
    
    /**
     * Retrieves actCode from user input.
     * 
     * @param hybridActCode
     *            the hybrid activation code string.
     * @return Activation Code chars from hybridActCode
     */
    private static String getActCode(String hybridActCode)
    {
        int pos;
        int len = hybridActCode.length();
        StringBuilder actBuilder = new StringBuilder();
        for (int position : ACTCODE_POSITIONS)
        {
            if (position >= 0)
            {
                pos = position;
            }
            else
            {
                // For example, with a length of 25, -1 maps to index 24.
                pos = len + position;
            }
            actBuilder.append(hybridActCode.charAt(pos));
        }
        return actBuilder.toString();
    }
    
    private static String substr(String string, int startPos, int subStrLen)
    {
        return string.substring(startPos, startPos + subStrLen);
    }
    
    /**
     * Packs Activation Code parts into hybrid string.
     * 
     * @param activationCode
     *            - 9 chars Activation Code
     * @param accessToken
     *            - 16 chars Access Token
     * @return String - hybrid string composed of activation code and access token
     */
    public static String getHybridActivationCode(String activationCode, String accessToken)
    {
        char[] retval = new char[activationCode.length() + accessToken.length()];
        
        int pos;
        // The activation code must have at most 9 characters, one per entry in ACTCODE_POSITIONS.
        for (int index = 0; index < activationCode.length(); index++)
        {
            int position = ACTCODE_POSITIONS[index];
            if (position >= 0)
            {
                pos = position;
            }
            else
            {
                pos = retval.length + position;
            }
            retval[pos] = activationCode.charAt(index);
        }
        
        int indexInRetval = 0;
        
        for (int index = 0; index < accessToken.length(); index++)
        {
            // Skips slots already taken by activation code characters, so token characters fill
            // the gaps in order.
            while (indexInRetval < retval.length && retval[indexInRetval] > 0)
            {
                indexInRetval++;
            }
            // Token characters that do not fit in the array are dropped.
            if (indexInRetval < retval.length)
            {
                retval[indexInRetval] = accessToken.charAt(index);
            }
        }
        
        return String.valueOf(retval);
    }
    
    /**
     * Generates V2 activation code. Takes the first 9 characters from UUID without dashes.
     * 
     * @return Generated activation code
     */
    public static String generateV2ActivationCode()
    {
        // Always returns 9 uppercase hexadecimal characters.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase()
            .substring(0, 9);
    }
}
