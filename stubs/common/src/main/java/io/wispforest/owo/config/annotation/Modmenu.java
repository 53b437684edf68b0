// Stand-in for owo-lib's @Modmenu annotation (outside library): a small working replacement.
package io.wispforest.owo.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Modmenu {
    String modId();
}
