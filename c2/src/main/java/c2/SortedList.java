/*
 * A singly linked list kept in descending key order, holding each object at most once by identity;
 * every method locks the list.
 */
package c2;

import java.util.Enumeration;

public class SortedList {
    int next;
    SortedItem head;

    /**
     * Adding an object again moves it. A key equal to existing ones goes after them; e.g. keys 5,
     * 3, 3 plus a new 3 give 5, 3, 3, 3, with the new item last.
     */
    public synchronized void add(double key, Object obj) {
        remove(obj);
        SortedItem s = new SortedItem();
        s.key = key;
        s.obj = obj;
        s.next = null;
        if (head == null) {
            head = s;
            return;
        }
        if (key > head.key) {
            s.next = head;
            head = s;
            return;
        }
        for (SortedItem si = head; si != null; si = si.next) {
            if (si.next == null) {
                si.next = s;
                return;
            }
            if (key > si.next.key) {
                s.next = si.next;
                si.next = s;
                return;
            }
        }
    }

    public synchronized void remove(Object obj) {
        if (head == null) return;
        if (head.obj == obj) {
            head = head.next;
            return;
        }
        for (SortedItem si = head; si != null; si = si.next) {
            if (si.next == null) return;
            if (si.next.obj == obj) {
                si.next = si.next.next;
                return;
            }
        }
    }

    /**
     * Position counted from the head, so 0 is the largest key; -1 if the object is absent.
     */
    public synchronized int getIndex(Object obj) {
        int index = 0;
        for (SortedItem si = head; si != null; si = si.next) {
            if (si.obj == obj) return index;
            index++;
        }
        return -1;
    }

    public synchronized int getCount() {
        int index = 0;
        for (SortedItem si = head; si != null; si = si.next) index++;
        return index;
    }

    /**
     * The enumeration follows the live links without holding the lock, so later changes to the
     * list can appear in it.
     */
    public synchronized Enumeration elements() {
        return new SortedEnumeration(head);
    }

}
