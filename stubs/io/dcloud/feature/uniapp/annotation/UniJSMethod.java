// Stand-in for the uni-app runtime's mark of a module method that JavaScript may call, which can't
// be had here.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    /** Whether the host runs the method on the UI thread. */
    boolean uiThread() default true;
}
