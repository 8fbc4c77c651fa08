/*
 * Static helpers: a null-or-empty text check, and a reduction of any reflection Type to a raw
 * Class by recursing through parameterized, array and wildcard types.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Small helpers of the router.
 */
public final class Utils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The class behind a type: List for List&lt;String&gt;, String[] for T[] with T a String.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawType(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // Builds a zero-length array of the component's raw class only to read that array's
            // class, e.g. List<String>[] gives List[].
            return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof WildcardType) {
            // Only the first upper bound counts, and a wildcard such as ? super Integer has Object
            // as its upper bound, so it gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            // A type variable becomes Object whatever its declared bounds.
            return Object.class;
        }
        // Any other Type implementation is rejected.
        throw new IllegalArgumentException("unknown type: " + type);
    }
}
