package retrofit2.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose JSON answer carries a status code under {@link #key()}; a code
 * outside {@link #value()} fails the call with {@link BizFailureException}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StandardResponse {
    String key() default "";

    int[] value() default {};
}
