// Stand-in for org.spongepowered.asm.mixin.injection.Redirect (Mixin): names the target method and the call it replaces.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Redirect {
    String[] method();

    At at();
}
