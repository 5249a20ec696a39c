package com.TalbeTra.SimplySmartHome.util;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * The items joined by commas, e.g. ids for the cloud; an empty list gives "".
     */
    public static String join(List<String> items) {
        // String.join throws NullPointerException for a null list or a null element.
        return String.join(",", items);
    }
}
