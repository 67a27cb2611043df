package c2;

/**
 * One link of a SortedList.
 */
class SortedItem {
  double key;
  Object obj;
  SortedItem next;
}
