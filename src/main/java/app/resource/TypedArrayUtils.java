package app.resource;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each getter reads from the TypedArray only when the parser's current tag carries the attribute
 * in the android namespace, otherwise it returns the caller's default.
 */
public abstract class TypedArrayUtils {
  public static boolean getBooleanAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt, boolean paramBoolean) {
    return !hasAttribute(paramXmlPullParser, paramString) ? paramBoolean : paramTypedArray.getBoolean(paramInt, paramBoolean);
  }
  
  public static int getColorAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt1, int paramInt2) {
    return !hasAttribute(paramXmlPullParser, paramString) ? paramInt2 : paramTypedArray.getColor(paramInt1, paramInt2);
  }
  
  public static ColorStateList getColorStateListAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, Resources.Theme paramTheme, String paramString, int paramInt) {
    // Returns null when the attribute is absent, so callers must handle a missing color state
    // list.
    if (hasAttribute(paramXmlPullParser, paramString)) {
      TypedValue typedValue = new TypedValue();
      paramTypedArray.getValue(paramInt, typedValue);
      int i = typedValue.type;
      // type 2 is an unresolved theme attribute, 28..31 are plain color ints
      if (i != 2) {
        // A plain color becomes a single-state list; any other type is treated as a resource
        // reference and loaded with the theme.
        if (i >= 28 && i <= 31)
          return toColorStateList(typedValue); 
        ColorStateList colorStateList = ColorStateListLoader.load(paramTypedArray.getResources(), paramTypedArray.getResourceId(paramInt, 0), paramTheme);
        return colorStateList;
      } 
      // Reached only for type 2, which cannot be turned into a color here.
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Failed to resolve attribute at index ");
      stringBuilder.append(paramInt);
      stringBuilder.append(": ");
      stringBuilder.append(typedValue);
      throw new UnsupportedOperationException(stringBuilder.toString());
    } 
    return null;
  }
  
  private static ColorStateList toColorStateList(TypedValue paramTypedValue) {
    return ColorStateList.valueOf(paramTypedValue.data);
  }
  
  /**
   * Never returns null: an absent attribute or a failed load falls back to the color given as the
   * last argument.
   */
  public static ComplexColor getComplexColorAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, Resources.Theme paramTheme, String paramString, int paramInt1, int paramInt2) {
    if (hasAttribute(paramXmlPullParser, paramString)) {
      TypedValue typedValue = new TypedValue();
      paramTypedArray.getValue(paramInt1, typedValue);
      int i = typedValue.type;
      if (i >= 28 && i <= 31)
        return ComplexColor.fromColor(typedValue.data); 
      // A resource id of 0 is passed through when the value is not a reference, and
      // ComplexColor.load decides what that yields.
      ComplexColor complexColor = ComplexColor.load(paramTypedArray.getResources(), paramTypedArray.getResourceId(paramInt1, 0), paramTheme);
      if (complexColor != null)
        return complexColor;
    } 
    return ComplexColor.fromColor(paramInt2);
  }
  
  public static float getFloatAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt, float paramFloat) {
    float f;
    if (!hasAttribute(paramXmlPullParser, paramString)) {
      f = paramFloat;
    } else {
      f = paramTypedArray.getFloat(paramInt, paramFloat);
    } 
    return f;
  }
  
  public static int getIntAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt1, int paramInt2) {
    return !hasAttribute(paramXmlPullParser, paramString) ? paramInt2 : paramTypedArray.getInt(paramInt1, paramInt2);
  }
  
  public static int getResourceIdAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt1, int paramInt2) {
    return !hasAttribute(paramXmlPullParser, paramString) ? paramInt2 : paramTypedArray.getResourceId(paramInt1, paramInt2);
  }
  
  public static String getStringAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt) {
    // Returns null when absent, not the TypedArray's own value.
    return !hasAttribute(paramXmlPullParser, paramString) ? null : paramTypedArray.getString(paramInt);
  }
  
  public static boolean hasAttribute(XmlPullParser paramXmlPullParser, String paramString) {
    boolean bool;
    // Only attributes in the android namespace count, so attributes under the app's own namespace
    // are reported absent.
    if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", paramString) != null) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }
  
  public static TypedArray obtainStyledAttributes(Resources paramResources, Resources.Theme paramTheme, AttributeSet paramAttributeSet, int[] paramArrayOfint) {
    TypedArray typedArray;
    // Without a theme, theme attributes in the set stay unresolved; with one, no default style or
    // style resource is applied.
    if (paramTheme == null) {
      typedArray = paramResources.obtainAttributes(paramAttributeSet, paramArrayOfint);
    } else {
      typedArray = paramTheme.obtainStyledAttributes(paramAttributeSet, paramArrayOfint, 0, 0);
    } 
    return typedArray;
  }
  
  public static TypedValue peekValueAttr(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt) {
    return !hasAttribute(paramXmlPullParser, paramString) ? null : paramTypedArray.peekValue(paramInt);
  }
}
