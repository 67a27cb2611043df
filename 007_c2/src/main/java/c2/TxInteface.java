package c2;

/**
 * Text shown in the InfoPanel, editable where editallowed.
 */
interface TxInteface {
  String getTxText();

  void setTxText(String s);

  boolean editallowed();
}
