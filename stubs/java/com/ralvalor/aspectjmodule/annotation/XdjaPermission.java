/* Stand-in for the maker's aspectjmodule annotation XdjaPermission (not served): the permissions a method needs. */
package com.ralvalor.aspectjmodule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XdjaPermission {
    String[] permissions();
}
