/*
 * Checks TypedArrayUtils under Robolectric against the app's own layouts and menu. Each test uses
 * at to place a parser on one view's tag and read to obtain a TypedArray for chosen attributes,
 * then calls the getters with the attribute name and its index in that array. The cases cover
 * attributes set on the tag, ones it lacks, colours given plainly or as resources, and a theme
 * attribute left unresolved without a theme.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.InputType;
import android.util.TypedValue;
import android.util.Xml;

import com.cf.ordertaking.AppTestRunner;
import com.cf.ordertaking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(AppTestRunner.class)
public class TypedArrayUtilsTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /** A parser of the layout, at the tag of the view with the given id. */
    private XmlResourceParser at(int layout, int id) throws Exception {
        // Walks the layout event by event and returns at the first start tag whose android:id
        // equals id, so the caller reads that view's attributes; tags without an id give the
        // default 0 and never match. Running off the end fails the test.
        XmlResourceParser parser = resources.getLayout(layout);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getAttributeResourceValue(ANDROID, "id", 0) == id) {
                return parser;
            }
        }
        throw new AssertionError("no view " + id);
    }

    private TypedArray read(XmlPullParser parser, Resources.Theme theme, int... attrs) {
        return TypedArrayUtils.obtainStyledAttributes(resources, theme, Xml.asAttributeSet(parser), attrs);
    }

    @Test
    public void gettersReadOnlyAttributesThatTheTagHasInTheAndroidNamespace() throws Exception {
        XmlResourceParser field = at(R.layout.activity_register, R.id.input_username);
        // sorted, as styleable arrays are
        TypedArray values = read(field, null, android.R.attr.enabled, android.R.attr.id, android.R.attr.hint,
                android.R.attr.maxLines, android.R.attr.inputType, android.R.attr.alpha);
        // The index argument is the attribute's position in the array given to read: enabled 0, id
        // 1, hint 2, maxLines 3, inputType 4, alpha 5.
        assertTrue(TypedArrayUtils.hasAttribute(field, "hint"));
        assertEquals("Store name", TypedArrayUtils.getStringAttr(values, field, "hint", 2));
        assertEquals("Store name", TypedArrayUtils.peekValueAttr(values, field, "hint", 2).string.toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, TypedArrayUtils.getIntAttr(values, field, "inputType", 4, -1));
        assertEquals(R.id.input_username, TypedArrayUtils.getResourceIdAttr(values, field, "id", 1, 0));

        // maxLines, enabled and alpha are not on the tag, so each getter returns the default it
        // was passed and peekValueAttr returns null; text is asked at hint's index and must still
        // give null, so the name is checked on the tag before the array is read.
        assertFalse(TypedArrayUtils.hasAttribute(field, "maxLines"));
        assertEquals(7, TypedArrayUtils.getIntAttr(values, field, "maxLines", 3, 7));
        assertFalse(TypedArrayUtils.getBooleanAttr(values, field, "enabled", 0, false));
        assertEquals(0.5f, TypedArrayUtils.getFloatAttr(values, field, "alpha", 5, 0.5f), 0f);
        assertNull(TypedArrayUtils.peekValueAttr(values, field, "alpha", 5));
        assertNull(TypedArrayUtils.getStringAttr(values, field, "text", 2));

        XmlResourceParser menu = resources.getXml(R.menu.menu_search);
        // The loop has no body because next() in its condition does the work: the parser stops on
        // the first item start tag.
        while (menu.next() != XmlPullParser.START_TAG || !menu.getName().equals("item")) { }
        assertFalse(TypedArrayUtils.hasAttribute(menu, "showAsAction"));
    }

    @Test
    public void colourGettersTakePlainColoursColourResourcesAndAbsence() throws Exception {
        XmlResourceParser total = at(R.layout.activity_order, R.id.txtTotal);
        TypedArray plain = read(total, null, android.R.attr.textColor);
        // Here textColor is a plain colour, so all three getters agree and the state list's
        // default colour is that value.
        assertEquals(0xFF1565C0, TypedArrayUtils.getColorAttr(plain, total, "textColor", 0, 0));
        assertEquals(0xFF1565C0, TypedArrayUtils.getColorStateListAttr(plain, total, null, "textColor", 0).getDefaultColor());
        assertEquals(0xFF1565C0, TypedArrayUtils.getComplexColorAttr(plain, total, null, "textColor", 0, 0).getColor());

        XmlResourceParser button = at(R.layout.activity_register, R.id.btn_submit);
        TypedArray resource = read(button, null, android.R.attr.textColor);
        // The button's textColor comes from a colour resource with states, so the list gives one
        // colour when disabled and another when enabled, and the complex colour is expected to
        // equal the enabled one.
        ColorStateList states = TypedArrayUtils.getColorStateListAttr(resource, button, null, "textColor", 0);
        assertEquals(0xFF9E9E9E, states.getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
        assertEquals(0xFF1565C0, states.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
        assertEquals(0xFF1565C0, TypedArrayUtils.getComplexColorAttr(resource, button, null, "textColor", 0, 0).getColor());

        XmlResourceParser field = at(R.layout.activity_register, R.id.input_key);
        TypedArray absent = read(field, null, android.R.attr.textColor);
        // With textColor absent the state-list getter returns null, while the colour and
        // complex-colour getters return the default passed in.
        assertNull(TypedArrayUtils.getColorStateListAttr(absent, field, null, "textColor", 0));
        assertEquals(0xFF00FF00, TypedArrayUtils.getComplexColorAttr(absent, field, null, "textColor", 0, 0xFF00FF00).getColor());
        assertEquals(0xFF00FF00, TypedArrayUtils.getColorAttr(absent, field, "textColor", 0, 0xFF00FF00));
    }

    @Test
    public void themeAttributesResolveOnlyWithATheme() throws Exception {
        XmlResourceParser toolbar = at(R.layout.activity_dealer, R.id.toolbar);
        TypedArray unresolved = read(toolbar, null, android.R.attr.layout_height);
        // Without a theme layout_height stays a theme-attribute reference, and asking for it as a
        // state list throws instead of returning null or a default.
        assertEquals(TypedValue.TYPE_ATTRIBUTE, unresolved.peekValue(0).type);
        assertThrows(UnsupportedOperationException.class,
                () -> TypedArrayUtils.getColorStateListAttr(unresolved, toolbar, null, "layout_height", 0));

        Resources.Theme theme = resources.newTheme();
        // Once AppTheme is applied to a new theme, the same read resolves that reference to a
        // dimension.
        theme.applyStyle(R.style.AppTheme, true);
        TypedArray resolved = read(toolbar, theme, android.R.attr.layout_height);
        assertEquals(TypedValue.TYPE_DIMENSION, resolved.peekValue(0).type);
    }
}
