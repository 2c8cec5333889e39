/*
 * Binds PlanOfferingService to LegacyPlanOfferingService as an eager singleton, built when the
 * injector is created.
 */
package com.lorvidex.micoach.planchooser;

import com.google.inject.AbstractModule;

public class PlanOfferingServiceModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(PlanOfferingService.class).to(LegacyPlanOfferingService.class).asEagerSingleton();
    }
}
