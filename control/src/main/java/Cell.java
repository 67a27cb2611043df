/**
 * One cell of an NMultiList, kept in its NMatrix and ordered by CompareCells on its text.
 */
class Cell
{
  String text;

  public Cell(String t)
  {
    text = t;
  }
}
