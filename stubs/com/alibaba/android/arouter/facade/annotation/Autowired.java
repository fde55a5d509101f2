// Stand-in for ARouter's @Autowired: ARouter.inject fills the field from the route's extra.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    /**
     * Lacks ARouter's required and desc.
     */
    String name() default "";
}
