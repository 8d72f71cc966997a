/*
 * Checks under Robolectric that every public field of the five ResIds classes holds a resource id
 * of the matching type in the pelleza.lyricaleditor.effect package, that there are twelve such
 * fields in all, and that one id from each class loads as a value of its kind.
 */
package resources.ids;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResIdsTest {
    @Test
    public void eachConstantResolvesToAResourceOfItsType() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Object[][] classes = {
                {ColorResIds.class, "color"}, {DimenResIds.class, "dimen"}, {DrawableResIds.class, "drawable"},
                {LayoutResIds.class, "layout"}, {StringResIds.class, "string"}};
        int checked = 0;
        for (Object[] entry : classes) {
            // getFields yields only public fields, and getInt(null) works only on static fields
            // that can be read as an int, so any other public field makes the test throw.
            for (Field field : ((Class<?>) entry[0]).getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), entry[1], res.getResourceTypeName(id));
                assertEquals(field.getName(), "pelleza.lyricaleditor.effect", res.getResourcePackageName(id));
                // Called only for its exception: getResourceEntryName throws
                // Resources.NotFoundException when the id has no entry.
                res.getResourceEntryName(id);
                checked++;
            }
        }
        // Pins the total across all five classes, so adding or removing a constant means changing
        // this number.
        assertEquals(12, checked);
        // The values load as their types.
        assertEquals("main_activity", res.getResourceEntryName(LayoutResIds.activityMain));
        // These calls assert nothing themselves; each one throws if the id cannot be loaded as
        // that kind of value.
        res.getColor(ColorResIds.colorAccent, null);
        res.getDimension(DimenResIds.marginLarge);
        res.getDrawable(DrawableResIds.iconBack, null);
        res.getString(StringResIds.appName);
    }
}
