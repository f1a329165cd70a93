package objects;

/**
 * A left/right pair of items, shown as double pages. Either side may be null.
 */
public class ANdoubleObject
{
  /** Platz des Paares, 1..m. */
  private int count = -1;
  private ANitemObject left = null;
  private ANitemObject right = null;

  public ANdoubleObject(int count, ANitemObject left, ANitemObject right)
  {
    this.count = count;
    this.left = left;
    this.right = right;
  }

  public int getCount()            { return count; }
  public ANitemObject leftItem()   { return left; }
  public ANitemObject rightItem()  { return right; }

  /**
   * The pages are valid when every side the pair has is a valid page.
   */
  public boolean areValidPages()
  {
    return (left == null || left.isValidPage()) && (right == null || right.isValidPage());
  }

  /**
   * The lower status of both sides: the pair is only as far as its less advanced page.
   */
  public int getStatusValue()
  {
    if(left == null)
      return right.getStatusValue();
    if(right == null)
      return left.getStatusValue();
    return Math.min(left.getStatusValue(), right.getStatusValue());
  }
}
