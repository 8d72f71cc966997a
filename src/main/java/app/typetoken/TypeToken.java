/*
 * Captures a full generic Type at runtime together with its raw Class, either from an anonymous
 * subclass's type argument or from a Type passed in directly. Both constructors canonicalize the
 * type through Gson's internal helpers and cache its hash, and equality compares the canonical
 * types, so tokens built either way for the same type are equal.
 */
package app.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken<T>{
    final Type runtimeType;
    final Class<? super T> rawType;
    final int hash;

    protected TypeToken(){
        this.runtimeType = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(runtimeType);
        this.hash = runtimeType.hashCode();
    }

    public static <T> TypeToken<T> of(Class<T> type){
        return new TypeToken<>(type);
    }

    public static TypeToken<?> fromType(Type type){
        return new TypeToken<>(type);
    }

    /**
     * Reads the first type argument of the generic superclass; a subclass written without one has
     * a plain Class as superclass and is rejected. E.g. new TypeToken<List<String>>(){} yields
     * List<String>.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType(){
        return this.rawType;
    }

    public final Type getType(){
        return this.runtimeType;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TypeToken
                && $Gson$Types.equals(this.runtimeType, ((TypeToken) obj).runtimeType);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.runtimeType);
    }

    TypeToken(Type runtimeType){
        // A null type is rejected through checkNotNull before anything else is computed.
        this.runtimeType = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(runtimeType));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.runtimeType);
        this.hash = this.runtimeType.hashCode();
    }
}
