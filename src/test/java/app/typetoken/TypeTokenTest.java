/*
 * Tests TypeToken. An anonymous subclass captures its type argument at runtime, fromType and of
 * build tokens from a Type or a Class, and equality and hashing follow the represented type. The
 * tests also cover a raw subclass and a null type being refused.
 */
package app.typetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.junit.Test;

public class TypeTokenTest {
    @Test
    public void anonymousSubclassCapturesTheParameterizedType() {
        // The empty body makes an anonymous subclass, whose generic superclass keeps List<String>
        // at runtime.
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        ParameterizedType type = (ParameterizedType) token.getType();
        assertEquals(List.class, type.getRawType());
        assertEquals(String.class, type.getActualTypeArguments()[0]);
        assertEquals(List.class, token.getRawType());
        // toString gives the full type name, type arguments included.
        assertEquals("java.util.List<java.lang.String>", token.toString());
    }

    @Test
    public void equalityAndHashFollowTheTypeNotTheTokenClass() {
        TypeToken<List<String>> anonymous = new TypeToken<List<String>>() {};
        // fromType wraps an existing Type without any subclass.
        TypeToken<?> fromType = TypeToken.fromType(anonymous.getType());
        assertEquals(anonymous, fromType);
        assertEquals(anonymous.hashCode(), fromType.hashCode());
        assertEquals(List.class, fromType.getRawType());
        // A token from a Class equals an anonymous one for the same type, so the token's own class
        // does not count.
        assertEquals(TypeToken.of(String.class), new TypeToken<String>() {});
        assertEquals(TypeToken.of(String.class).hashCode(), new TypeToken<String>() {}.hashCode());
        // Raw List differs from List<String>, and a different type argument differs too.
        assertNotEquals(TypeToken.of(List.class), anonymous);
        assertNotEquals(new TypeToken<List<Integer>>() {}, anonymous);
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void rawSubclassAndNullTypeAreRefused() {
        // A raw anonymous subclass has no type argument to read, so construction throws with this
        // message.
        RuntimeException raw = assertThrows(RuntimeException.class, () -> new TypeToken() {});
        assertEquals("Missing type parameter.", raw.getMessage());
        assertThrows(NullPointerException.class, () -> TypeToken.fromType(null));
        // Array classes are accepted, and the array class itself is the raw type.
        assertTrue(TypeToken.of(int[].class).getRawType().isArray());
    }
}
