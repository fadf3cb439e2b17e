/*
 * Both overloads share one growth rule, so arrays appended at the same counts, like the inflater's
 * colors and specs, grow in step.
 */
package android.support.v7.b.a;

import java.util.Arrays;

/**
 * Appends to arrays that are only filled up to a count: append(array, count, element) puts the element
 * at index count and hands back the array, or a larger copy when it is full.
 */
final class GrowingArrayUtils
{
  static int[] append(int[] array, int count, int element)
  {
    if (count >= array.length) {
      // Example: at count 20 a full array grows to 40; at a count of 4 or less it grows to 8.
      array = Arrays.copyOf(array, count <= 4 ? 8 : count * 2);
    }
    array[count] = element;
    return array;
  }

  static <T> T[] append(T[] array, int count, T element)
  {
    if (count >= array.length) {
      array = Arrays.copyOf(array, count <= 4 ? 8 : count * 2);
    }
    array[count] = element;
    return array;
  }
}
