// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: a stored field.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Has no default here; ActiveAndroid's defaults to the field name.
     */
    String name();
}
