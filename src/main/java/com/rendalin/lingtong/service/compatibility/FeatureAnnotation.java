/*
 * Tags a feature field with its byte id; runtime retention lets reflection read it.
 */
package com.rendalin.lingtong.service.compatibility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureAnnotation {
  byte id() default 0;
}
