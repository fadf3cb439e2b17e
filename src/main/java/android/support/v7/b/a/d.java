package android.support.v7.b.a;

import java.util.Arrays;

/**
 * Appends to arrays that are only filled up to a count: a(array, count, element) puts the element
 * at index count and hands back the array, or a larger copy when it is full.
 */
final class d
{
  static int[] a(int[] array, int count, int element)
  {
    if (count >= array.length) {
      array = Arrays.copyOf(array, count <= 4 ? 8 : count * 2);
    }
    array[count] = element;
    return array;
  }

  static <T> T[] a(T[] array, int count, T element)
  {
    if (count >= array.length) {
      array = Arrays.copyOf(array, count <= 4 ? 8 : count * 2);
    }
    array[count] = element;
    return array;
  }
}
