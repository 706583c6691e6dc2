package com.pelmevel.yfc.junit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Settings of a test class or test method of SCITestCase: its trace level, the longest time it
 * may take in milliseconds (-10: no limit), the error code it is expected to fail with, and what
 * it needs to run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface SCITest {

	// AUTO by default; this setting takes precedence over SCITestLog on the same class or method.
	SCITestLogLevel loglevel() default SCITestLogLevel.AUTO;

	long maxtime() default -10;

	// The default is empty, so no expected error code is given.
	String errorcode() default "";

	// Empty by default: no requirements are listed.
	SCITestRequirement[] requires() default {};
}
