/*
 * Configures Guice so each filtering strategy can be injected by binding annotation. Nine
 * annotated bindings of DirectoryEntryFilterStrategy map the five leaf filters and the four
 * composite filters built from them. The unannotated DirectoryEntryFilter maps to the default
 * implementation, which delegates to the four composites. Guice fills the composites' annotated
 * constructor parameters from these same bindings, so a composite can only be built if every
 * annotation it asks for is bound here.
 */
package com.lorvidex.micoach.speedcell.controller.inject;

import com.lorvidex.micoach.speedcell.controller.model.filter.DefaultDirectoryEntryFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.DirectoryEntryFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.DirectoryEntryFilterStrategy;
import com.lorvidex.micoach.speedcell.controller.model.filter.Downloadable;
import com.lorvidex.micoach.speedcell.controller.model.filter.DownloadableFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.DownloadableSession;
import com.lorvidex.micoach.speedcell.controller.model.filter.DownloadableSessionAndSummary;
import com.lorvidex.micoach.speedcell.controller.model.filter.DownloadableSessionAndSummaryFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.DownloadableSessionFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.Downloaded;
import com.lorvidex.micoach.speedcell.controller.model.filter.DownloadedFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.NotDownloadedSession;
import com.lorvidex.micoach.speedcell.controller.model.filter.NotDownloadedSessionAndSummary;
import com.lorvidex.micoach.speedcell.controller.model.filter.NotDownloadedSessionAndSummaryFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.NotDownloadedSessionFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.Session;
import com.lorvidex.micoach.speedcell.controller.model.filter.SessionFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.Size;
import com.lorvidex.micoach.speedcell.controller.model.filter.SizeFilter;
import com.lorvidex.micoach.speedcell.controller.model.filter.Summary;
import com.lorvidex.micoach.speedcell.controller.model.filter.SummaryFilter;
import com.google.inject.AbstractModule;

/**
 * Exposes interface implementations.
 */
public class SpeedCellControllerModule extends AbstractModule {

    @Override
    protected void configure() {
        // Guice calls configure once while building the injector, and all the work is done by
        // bindFilters.
        bindFilters();
    }

    /**
     * Each interface-plus-annotation pair is its own key, so one interface can map to many
     * classes; binding the same key twice makes injector creation fail. No scope is given, so
     * Guice builds a new instance for each injection point.
     */
    private void bindFilters() {
        // The leaf strategies Size, Downloadable, Downloaded, Summary and Session come first; the
        // composites below receive them as constructor arguments.
        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(Size.class)
                .to(SizeFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(Downloadable.class)
                .to(DownloadableFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(Downloaded.class)
                .to(DownloadedFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(Summary.class)
                .to(SummaryFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(Session.class)
                .to(SessionFilter.class);

        // Each composite depends on the leaf bindings above, but Guice resolves keys after
        // configure ends, so the order of the bind calls does not matter.
        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(DownloadableSession.class)
                .to(DownloadableSessionFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(DownloadableSessionAndSummary.class)
                .to(DownloadableSessionAndSummaryFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(NotDownloadedSession.class)
                .to(NotDownloadedSessionFilter.class);

        bind(DirectoryEntryFilterStrategy.class)
                .annotatedWith(NotDownloadedSessionAndSummary.class)
                .to(NotDownloadedSessionAndSummaryFilter.class);

        // This binding is used wherever a plain DirectoryEntryFilter is injected; its
        // implementation needs the four composite bindings above.
        bind(DirectoryEntryFilter.class)
                .to(DefaultDirectoryEntryFilter.class);
    }
}
