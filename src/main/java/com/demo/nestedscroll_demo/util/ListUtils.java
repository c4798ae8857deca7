/*
 * Null-tolerant list size helper: a null list counts as size 0.
 */
package com.demo.nestedscroll_demo.util;

import java.util.List;

public class ListUtils {

    private static long sizeCache;

    public static int size(List list){
        return list==null?0:list.size();
    }


}
