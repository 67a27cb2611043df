package c2;

/**
 * Text shown in the InfoPanel, editable where editallowed.
 */
interface TxInterface {
  String getTxText();

  void setTxText(String s);

  boolean editallowed();
}
