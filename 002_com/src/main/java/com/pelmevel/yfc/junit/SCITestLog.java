package com.pelmevel.yfc.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The trace level of a test class or method (SCITest.loglevel wins over it). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SCITestLog {

	// AUTO by default. A SCITest.loglevel on the same element takes precedence over this value.
	SCITestLogLevel value() default SCITestLogLevel.AUTO;
}
