/*
 * Maps a two-letter code to a shop link, falling back to a default link for any code not in the
 * table.
 */
package com.lorvidex.micoach.sensor.search;

import java.util.HashMap;
import java.util.Map;

public final class ECommerceUtil {

    private ECommerceUtil() {
    }

    private static final String DEFAULT_URL = "http://m.shop.example";

    /**
     * Keys are lowercase, matching the lowercasing in getShopUrl; the table is filled once when
     * the class loads.
     */
    private static final Map<String, String> SHOP_LINK_MAP = new HashMap<String, String>() {
        {
            put("au", "http://au.shop.example/");
            put("be", "http://www.shop.example/p/G75090");
            put("ca", "http://m.ca.shop.example/on/demandware.store/Sites-shop-CA-Site/en_CA/Search-Show?q=micoach");
            put("dk", "http://www.shop.example/p/G75090");
            put("fi", "http://www.shop.example/p/G75090");
            put("fr", "http://www.shop.example/p/G75090");
            put("de", "http://www.shop.example/p/G75090");
            put("hk", "http://hk.shop.example/");
            put("it", "http://www.shop.example/p/G75090");
            put("ja", "http://jp.shop.example/pc/item/?keyword=micoach");
            put("ko", "http://kr.shop.example/PF050101.action?S_PROD_NM=micoach");
            put("ru", "http://m.ru.shop.example/on/demandware.store/Sites-shop-RU-Site/ru_RU/Search-Show?q=micoach");
            put("es", "http://www.shop.example/p/G75090");
            put("nl", "http://www.shop.example/p/G75090");
            put("uk", "http://www.shop.example/p/G75090");
        }
    };

    /**
     * Lowercases the code before the lookup, so "JA" finds the "ja" entry, while an unmapped code
     * such as "pt" returns DEFAULT_URL. The caller in this package passes a language code. A null
     * code fails in toLowerCase rather than falling back.
     */
    public static String getShopUrl(String countryCode) {
        String result = SHOP_LINK_MAP.get(countryCode.toLowerCase());
        if (result == null) {
            result = DEFAULT_URL;
        }
        return result;
    }
}
