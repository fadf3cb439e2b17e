/*
 * Declares three fixed integer constants as public static final fields.
 */
package android.support.v7.d;

public final class b
{
  public static final int a = 2131036116;
  public static final int b = 2131036117;
  public static final int c = 2131036118;
}
