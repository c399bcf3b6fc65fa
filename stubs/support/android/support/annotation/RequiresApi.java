/*
 * Stand-in for the android.support annotation of this name, which no registry serves.
 */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface RequiresApi {
    // Only api() is declared here, while the support annotation also has value(), so
    // @RequiresApi(21) does not compile.
    int api() default 1;
}
