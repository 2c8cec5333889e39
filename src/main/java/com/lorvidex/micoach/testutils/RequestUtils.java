/*
 * Flattens a parameter map into a query-style string where each entry adds "&key=value" in map
 * iteration order, so even the first entry starts with an ampersand and an empty map gives "".
 */
package com.lorvidex.micoach.testutils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestUtils {
    private static Logger logger = LoggerFactory.getLogger(RequestUtils.class);

    public static String debugRequest(Map<String, Object> paramsMap) {
        String retVal;

        try {

            retVal = "";
            for (Map.Entry<String, Object> param : paramsMap.entrySet()) {
                retVal += "&" + param.getKey() + "=" + param.getValue();
            }
        } catch (Exception e) {
            logger.error("ERROR UPLOAD W");
            // On any exception the exception's text is returned in place of the parameters.
            retVal = e.toString();
        }

        return retVal;
    }
}
