/*
 * Class annotation kept at runtime for page tracking to read; when @IPage is written without a
 * value, ignoreAuto stays false.
 */
package vchat.common.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a screen for page tracking; ignoreAuto leaves it out of the automatic page events.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IPage {
    boolean ignoreAuto() default false;
}
