/* Small working replacement of the Apollo event bus library (not served here): only what this app calls. */
package com.lsxiao.apollo.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a public one-parameter method that receives the events of the given tags. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Receive {
    String[] value();
}
