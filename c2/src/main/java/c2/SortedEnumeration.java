/*
 * Walks a SortedItem chain from the given item through next, returning each item's obj until the
 * chain ends.
 */
package c2;

import java.util.Enumeration;

class SortedEnumeration implements Enumeration {

    SortedItem si;

    SortedEnumeration(final SortedItem si) {
        this.si = si;
    }

    public boolean hasMoreElements() {
        return si != null;
    }

    public Object nextElement() {
        Object o = si.obj;
        si = si.next;
        return o;
    }

}
