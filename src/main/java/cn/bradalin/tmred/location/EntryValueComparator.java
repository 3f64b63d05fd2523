/*
 * Orders map entries holding overlays by the second Mercator coordinate of each overlay, largest
 * first; both arguments must be Map.Entry objects with BaseOverlay values.
 */
package cn.bradalin.tmred.location;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {

    final LocationMapController controller;

    EntryValueComparator(LocationMapController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEntries((Map.Entry) lhs, (Map.Entry) rhs);
    }

    public int compareEntries(Map.Entry<String, BaseOverlay> t1, Map.Entry<String, BaseOverlay> t2) {
        // The arguments are passed swapped (t2 before t1), which gives descending order:
        // coordinates 5 and 9 put the 9 entry first.
        return Double.compare(t2.getValue().mercatorPos[1], t1.getValue().mercatorPos[1]);
    }
}
