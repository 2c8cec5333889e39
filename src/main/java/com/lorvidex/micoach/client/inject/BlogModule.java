/*
 * Guice module that exposes the blog URL as a named String supplied by BlogUrlProvider, and the
 * blog title as a named string resource id.
 */
package com.lorvidex.micoach.client.inject;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.inject.provider.BlogUrlProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.name.Names;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module providing the necessary bindings for blog communication.
 */
public class BlogModule extends AbstractModule {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private Context context;

	@Inject
	public BlogModule(Context context) {
		super();
		this.context = context;

		// A null context doesn't stop construction; it is only logged.
		if (this.context == null) {
			logger.warn("No context given.");
		}
	}

	@Override
	protected void configure() {
		// BLOG CONSTANTS
		bind(String.class).annotatedWith(Names.named("miCoachBlogUrl")).toProvider(BlogUrlProvider.class);
		// Bound as a constant, so injection points read the resource id with
		// @Named("miCoachBlogTitleResourceId") as an int, not as the title text.
		bindConstant().annotatedWith(Names.named("miCoachBlogTitleResourceId")).to(R.string.micoach_blog_title);
	}

}
