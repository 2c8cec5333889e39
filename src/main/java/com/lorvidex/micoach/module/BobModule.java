/*
 * Guice module that makes every injection of BobSettingsService receive a
 * GeneralBobSettingsService.
 */
package com.lorvidex.micoach.module;

import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.lorvidex.micoach.persistency.user.GeneralBobSettingsService;
import com.google.inject.AbstractModule;

public class BobModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(BobSettingsService.class).to(GeneralBobSettingsService.class);
    }

}
