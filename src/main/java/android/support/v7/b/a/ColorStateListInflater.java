/*
 * Turns a selector XML resource into a ColorStateList. createFromXml moves the parser to the root
 * tag, createFromXmlInner insists it is a selector, and inflate walks the selector's direct item
 * children. For each item it reads the color and alpha through a TypedArray and takes its other
 * attributes as a state spec. Colors and specs go into two parallel arrays, which
 * GrowingArrayUtils grows and which are trimmed to the item count before the list is built.
 * Parsing ends at the selector's end tag or at the document end.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a ColorStateList from a selector XML resource. Each item's alpha is multiplied into that
 * item's color.
 */
final class ColorStateListInflater
{
  public static ColorStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme)
    throws IOException, XmlPullParserException
  {
    // The attribute set is a live view of the parser, so this one object gives the attributes of
    // whichever tag the parser stands on, including each item later in inflate.
    AttributeSet attrs = Xml.asAttributeSet(parser);
    int type;
    // skip ahead to the first start tag or the end of the document
    do
    {
      type = parser.next();
      // Leading text and comments are skipped.
      if (type == XmlPullParser.START_TAG) {
        break;
      }
    } while (type != XmlPullParser.END_DOCUMENT);
    // A document with no start tag is an error; it never yields an empty list.
    if (type != XmlPullParser.START_TAG) {
      throw new XmlPullParserException("No start tag found");
    }
    // The parser still stands on the root start tag, whose name createFromXmlInner reads.
    return createFromXmlInner(resources, parser, attrs, theme);
  }
  
  private static ColorStateList createFromXmlInner(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws IOException, XmlPullParserException
  {
    String name = parser.getName();
    // The root element must be a selector; any other tag is rejected.
    if (!name.equals("selector")) {
      throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
    }
    return inflate(resources, parser, attrs, theme);
  }
  
  private static ColorStateList inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws IOException, XmlPullParserException
  {
    // Items are read only one level below the selector.
    int innerDepth = 1 + parser.getDepth();
    // Only the first count slots hold entries; both arrays are cut to count at the end.
    int[][] stateSpecs = new int[20][];
    // colors is sized like stateSpecs, so index i of one pairs with index i of the other.
    int[] colors = new int[stateSpecs.length];
    int count = 0;

    for (;;)
    {
      int type = parser.next();
      if (type == XmlPullParser.END_DOCUMENT) {
        break;
      }
      int depth = parser.getDepth();
      // An end tag above item depth closes the selector and stops parsing.
      if ((depth < innerDepth) && (type == XmlPullParser.END_TAG)) {
        break;
      }
      // only direct <item> children of the selector are parsed
      if ((type != XmlPullParser.START_TAG) || (depth > innerDepth) || (!parser.getName().equals("item"))) {
        // Text, end tags and tags nested inside an item, at depth 3 and below, are passed over.
        continue;
      }
      TypedArray typedArray = obtainAttributes(resources, theme, attrs, R.styleable.ColorStateListItem);
      // An item without a color gets magenta.
      int color = typedArray.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
      float alpha = 1.0F;
      // android:alpha is checked before alpha. If neither is present, alpha stays 1.0.
      if (typedArray.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
        alpha = typedArray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
      } else if (typedArray.hasValue(R.styleable.ColorStateListItem_alpha)) {
        alpha = typedArray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
      }
      // The typed array is released here, but the raw attrs are still read below.
      typedArray.recycle();
      // The count includes color and alpha, so stateSpec may have spare slots; trimStateSet cuts
      // them off below.
      int attributeCount = attrs.getAttributeCount();
      int[] stateSpec = new int[attributeCount];
      int stateCount = 0;
      for (int index = 0; index < attributeCount; index++)
      {
        int stateResId = attrs.getAttributeNameResource(index);
        // The color and alpha attributes, and appcompat's alpha, are item values rather than states, so they
        // stay out of the spec.
        if ((stateResId == android.R.attr.color) || (stateResId == android.R.attr.alpha) || (stateResId == R.attr.alpha)) {
          continue;
        }
        int nextCount = stateCount + 1;
        // a state set to false is stored as its negated id
        if (!attrs.getAttributeBooleanValue(index, false)) {
          stateResId = -stateResId;
        }
        stateSpec[stateCount] = stateResId;
        stateCount = nextCount;
      }
      // An item with no state attributes gets an empty spec, which matches every state. Because
      // the first match wins, such an item hides all items after it.
      stateSpec = StateSet.trimStateSet(stateSpec, stateCount);
      color = modulateColorAlpha(color, alpha);
      // Both appends use the same count, and their returned arrays are kept, since a full array
      // comes back as a larger copy.
      colors = GrowingArrayUtils.append(colors, count, color);
      stateSpecs = GrowingArrayUtils.append(stateSpecs, count, stateSpec);
      count++;
    }
    // ColorStateList takes the array lengths as the entry count, so the arrays are copied to exact
    // size.
    int[] finalColors = new int[count];
    int[][] finalStateSpecs = new int[count][];
    System.arraycopy(colors, 0, finalColors, 0, count);
    System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, count);
    return new ColorStateList(finalStateSpecs, finalColors);
  }
  
  /**
   * Gives a TypedArray for attrIds from the current tag's attributes; the caller must recycle it,
   * as inflate does.
   */
  private static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] attrIds)
  {
    // Without a theme, attributes that refer to the theme cannot be resolved.
    if (theme == null) {
      return resources.obtainAttributes(attrs, attrIds);
    }
    return theme.obtainStyledAttributes(attrs, attrIds, 0, 0);
  }
  
  /**
   * The product must stay within 0 to 255, the range setAlphaComponent accepts; for instance an
   * alpha of 0.2 on a color alpha of 200 gives 40.
   */
  private static int modulateColorAlpha(int color, float alpha)
  {
    // Example: an item alpha of 0.5 with a color alpha of 255 gives round(127.5) = 128.
    return ColorUtils.setAlphaComponent(color, Math.round(alpha * Color.alpha(color)));
  }
}
