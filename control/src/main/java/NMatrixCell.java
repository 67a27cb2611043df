/**
 * Holds one column number and its object, starting at 0 and null.
 */
class NMatrixCell {
    public NMatrixCell() {}
    int c      = 0;
    Object o   = null;
}
