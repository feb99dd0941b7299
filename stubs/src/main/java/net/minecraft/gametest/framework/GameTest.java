// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTest: holds only the members Mycomancy calls.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String template() default "";

    int timeoutTicks() default 100;

    String batch() default "defaultBatch";

    boolean required() default true;
}
