package com.elmeno.library.common.util;

import java.util.List;

public class ListUtils {

    /**
     * Whether the index points into the list: false for a null list, a negative index (such as
     * the -1 of indexOf) or one past the end.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
}
