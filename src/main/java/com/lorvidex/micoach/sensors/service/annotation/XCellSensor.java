/*
 * Guice qualifier annotation for fields, parameters and methods, pairing an injection point with
 * one specific binding.
 */
package com.lorvidex.micoach.sensors.service.annotation;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Guice matches it at runtime, hence RUNTIME retention.
 */
@BindingAnnotation
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface XCellSensor {
}
