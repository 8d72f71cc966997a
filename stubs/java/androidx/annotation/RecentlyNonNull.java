/* Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull: it ships only in the SDK's
 * android.jar, which Robolectric's android-all does not carry. Marks a value as never null. */
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
