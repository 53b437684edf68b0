// Stand-in for owo-lib's @SectionHeader annotation (outside library): a small working replacement.
package io.wispforest.owo.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface SectionHeader {
    String value();
}
