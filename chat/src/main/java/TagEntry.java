/*
 * Pairs two Swing text Positions marking a range; Positions follow their offsets as the document
 * is edited.
 */
import javax.swing.text.Position;

class TagEntry
{
  public Position startPos;
  public Position endPos;

  protected TagEntry(Position startPos, Position endPos)
  {
    this.startPos     = startPos;
    this.endPos       = endPos;
  }
}
