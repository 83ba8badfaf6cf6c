package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces one of the platform's default typefaces with a font from the assets, app-wide.
 */
public final class FontsOverride {

    @SuppressWarnings("unchecked")
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Created outside both try blocks, so a failure to read the asset reaches the caller.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // Null target because the field is static.
            field.set(null, typeface);
        } catch (Exception e) {
            // The field is final where the platform does not allow it to be replaced; the family
            // map below still serves the font by name.
        }
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            ((Map<String, Typeface>) field.get(null)).put(staticTypefaceFieldName.toLowerCase(), typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
