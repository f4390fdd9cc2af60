// Stand-in for org.spongepowered.asm.mixin.gen.Accessor (Mixin): names the target field an accessor method reads.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Accessor {
    String value() default "";
}
