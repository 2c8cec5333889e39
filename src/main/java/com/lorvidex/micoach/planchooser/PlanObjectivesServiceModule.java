/*
 * Guice module that makes PlanObjectivesService injections receive the resource-backed
 * PlanObjectivesServiceResources implementation.
 */
package com.lorvidex.micoach.planchooser;

import com.google.inject.AbstractModule;

public class PlanObjectivesServiceModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(PlanObjectivesService.class).to(PlanObjectivesServiceResources.class);
    }
}
