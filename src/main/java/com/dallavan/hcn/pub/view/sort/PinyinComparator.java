/*
 * Orders strings by String.compareTo, except that "@" sorts before every other string and "#"
 * after every other; a null first argument throws.
 */
package com.dallavan.hcn.pub.view.sort;

import java.util.Comparator;

public class PinyinComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        if (o1.equals(o2)) {
            return 0;
        } else if (o1.equals("@")
                || o2.equals("#")){
            return -1;
        }else if (o1.equals("#")
                || o2.equals("@")){
            return 1;
        } else {
            return o1.compareTo(o2);
        }
    }

}
