/*
 * Reads attributes from a TypedArray only when the XML element being parsed declares them in the
 * android namespace, and returns a default or null otherwise. Each getter checks the parser with
 * hasAttribute before it reads the TypedArray, so a value supplied only by a style or theme is
 * ignored. The color getters also tell a color literal apart from a reference to a color resource
 * that must be inflated or loaded. obtainStyledAttributes picks theme-aware resolution when a
 * theme is given.
 */
package app.resource;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;

import org.xmlpull.v1.XmlPullParser;

public abstract class TypedArrayUtils {
  public static boolean getBooleanAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index, boolean defaultValue) {
    return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getBoolean(index, defaultValue);
  }
  
  public static int getColorAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index, int defaultValue) {
    return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getColor(index, defaultValue);
  }
  
  public static ColorStateList getColorStateListAttr(TypedArray typedArray, XmlPullParser parser, Resources.Theme theme, String attrName, int index) {
    if (hasAttribute(parser, attrName)) {
      TypedValue typedValue = new TypedValue();
      typedArray.getValue(index, typedValue);
      // TYPE_ATTRIBUTE means a theme attribute reference that this TypedArray could not resolve.
      if (typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
        // A color literal becomes a one-color list; any other value is taken as a resource id and
        // inflated as a color state list.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
          return toColorStateList(typedValue); 
        return ColorStateListInflaterCompat.inflate(typedArray.getResources(), typedArray.getResourceId(index, 0), theme);
      } 
      // Reached only for an unresolved theme attribute, which cannot be turned into a color here.
      throw new UnsupportedOperationException("Failed to resolve attribute at index " + index + ": " + typedValue);
    } 
    // A missing attribute gives null here, not an exception.
    return null;
  }
  
  private static ColorStateList toColorStateList(TypedValue typedValue) {
    // For color types, data holds the ARGB int, and valueOf yields that one color for every state.
    return ColorStateList.valueOf(typedValue.data);
  }
  
  public static ComplexColor getComplexColorAttr(TypedArray typedArray, XmlPullParser parser, Resources.Theme theme, String attrName, int index, int defaultValue) {
    if (hasAttribute(parser, attrName)) {
      TypedValue typedValue = new TypedValue();
      typedArray.getValue(index, typedValue);
      // A color literal is wrapped directly; anything else is loaded as a resource, and a null
      // result falls through to the default.
      if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
        return ComplexColor.fromColor(typedValue.data); 
      ComplexColor complexColor = ComplexColor.load(typedArray.getResources(), typedArray.getResourceId(index, 0), theme);
      if (complexColor != null)
        return complexColor;
    } 
    // Used both when the attribute is absent and when loading returns null.
    return ComplexColor.fromColor(defaultValue);
  }
  
  public static float getFloatAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index, float defaultValue) {
    if (!hasAttribute(parser, attrName)) {
      return defaultValue;
    } else {
      return typedArray.getFloat(index, defaultValue);
    } 
  }
  
  public static int getIntAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index, int defaultValue) {
    return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getInt(index, defaultValue);
  }
  
  public static int getResourceIdAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index, int defaultValue) {
    return !hasAttribute(parser, attrName) ? defaultValue : typedArray.getResourceId(index, defaultValue);
  }
  
  public static String getStringAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index) {
    return !hasAttribute(parser, attrName) ? null : typedArray.getString(index);
  }
  
  public static boolean hasAttribute(XmlPullParser parser, String attrName) {
    // Only attributes written in the android namespace count, so an attribute in any other
    // namespace makes every getter return its default.
    return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
  }
  
  public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] attrIds) {
    // Without a theme, attributes are resolved against resources alone; with a theme, the zero
    // defStyleAttr and defStyleRes mean no default style is applied.
    if (theme == null) {
      return resources.obtainAttributes(attrs, attrIds);
    } else {
      return theme.obtainStyledAttributes(attrs, attrIds, 0, 0);
    } 
  }
  
  public static TypedValue peekValueAttr(TypedArray typedArray, XmlPullParser parser, String attrName, int index) {
    // Returns the raw TypedValue at the index without coercing it.
    return !hasAttribute(parser, attrName) ? null : typedArray.peekValue(index);
  }
}
