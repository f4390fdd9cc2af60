// Stand-in for org.spongepowered.asm.mixin.injection.At (Mixin): an injection point (HEAD, TAIL, INVOKE with its target descriptor).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
    String value();

    String target() default "";
}
