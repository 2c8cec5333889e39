/*
 * Guice module that wires the application's service interfaces to their Android implementations,
 * supplies the configuration type read from resources, and binds fixed identifiers and sizes used
 * by the communication layer. The context given at construction is read inside configure() and
 * provideConfigType() for a string resource, a dimension and the test-support check. Configuring
 * the module also installs a process-wide StrictMode VM policy as a side effect.
 */
package com.lorvidex.micoach.client.inject;

import android.content.Context;
import android.os.StrictMode;

import com.lorvidex.micoach.Config;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.configuration.AndroidFilePathProvider;
import com.lorvidex.micoach.client.service.configuration.AppAccountResetService;
import com.lorvidex.micoach.client.service.configuration.ConfigType;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.service.device.android.AndroidDeviceCommonService;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.i18n.MiCoachLanguageCodeProvider;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.statistics.WorkoutUploadStatisticsService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.VideoFormat;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.service.rating.AppRatingPreferences;
import com.lorvidex.micoach.client.service.rating.DefaultAppRatingPreferences;
import com.lorvidex.micoach.client.service.statistics.OverallStatisticsService;
import com.lorvidex.micoach.client.service.statistics.StatisticsService;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.workout.fittest.FitTestService;
import com.lorvidex.micoach.client.service.workout.fittest.HeartRateFitTestService;
import com.lorvidex.micoach.client.service.workout.replay.DefaultReplayController;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.NotificationHandler;
import com.lorvidex.micoach.client.util.SimpleNotificationHandler;
import com.lorvidex.micoach.client.util.TestSupport;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensor.batelli.sync.DefaultBatelliDataProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provides;
import com.google.inject.name.Names;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DI module to provide general MiCoach Application configuration, along with some DI bindings
 * required by Communication layer.
 */
public class MiCoachApplicationModule extends AbstractModule {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private Context context;

	@Inject
	public MiCoachApplicationModule(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Runs on each injection of ConfigType, since no scope is declared, so the resource is read
	 * again every time.
	 */
	@Provides
	public ConfigType provideConfigType() {
		ConfigType result;
		String configConstant = context.getString(R.string.micoachConfigType);

		try {
			// valueOf needs the exact, case-sensitive constant name; a lower-case value, even
			// "production", throws and ends in the fallback branch.
			result = ConfigType.valueOf(configConstant);
		} catch (IllegalArgumentException e) {
			result = ConfigType.PRODUCTION;
			logger.error("Wrong configuration type given, falling back to Production config.");
		}

		return result;
	}

	@Override
	protected void configure() {
		bind(FilePathProvider.class).to(AndroidFilePathProvider.class);
		bind(DeviceCommonService.class).to(AndroidDeviceCommonService.class);
		bind(LanguageCodeProvider.class).to(MiCoachLanguageCodeProvider.class);
		bind(NotificationHandler.class).to(SimpleNotificationHandler.class);
		// This named key and the unannotated Configuration below are different Guice keys, so both
		// bindings coexist: the named one gives Config directly, while the plain one comes from
		// ConfigurationService.
		bind(Configuration.class).annotatedWith(Names.named("baseConfiguration")).to(Config.class);
		bind(Configuration.class).toProvider(ConfigurationService.class);

		bind(ConfigurationOverrider.class).to(ConfigurationService.class);

		bind(StatisticsService.class).to(OverallStatisticsService.class);
		bind(DisplayMetricsProvider.class).to(DisplayMetricsService.class);
		bind(SyncStoreProvider.class).to(Client.class);

		bind(ReportUtil.ReportListener.class).to(CrittercismApi.class);

		// Guice fills the static @Inject members of both classes when the injector is created, so
		// static calls made before that see unset fields.
		requestStaticInjection(FlurryUtil.class, ReportUtil.class);

		bind(FitTestService.class).to(HeartRateFitTestService.class);

		bind(String.class).annotatedWith(Names.named("appIdKey")).toInstance("A001");
		bind(String.class).annotatedWith(Names.named("deviceIdKey")).toInstance("android");
		bind(Integer.class).annotatedWith(Names.named("v3DeviceIdKey")).toInstance(5);
		// getDimension returns pixels as a float, and the cast truncates toward zero, so 95.7
		// becomes 95. The value is read once, while the module is configured.
		bind(Integer.class).annotatedWith(Names.named("USER_PROFILE_IMAGE_SIZE_NAME")).toInstance(
				(int) context.getResources().getDimension(R.dimen.home_user_profile_image_size));


		// bindConstant accepts enum values, so this injects as a VideoFormat under the name
		// defaultVideoFormat.
		bindConstant().annotatedWith(Names.named("defaultVideoFormat")).to(VideoFormat.H264);

		bind(AccountResetService.class).annotatedWith(Names.named("AppAccountResetService")).to(
				AppAccountResetService.class);

		// Both interfaces resolve to the same implementation class; no scope is set here, so
		// whether they share one object depends on that class itself.
		bind(WorkoutUploadStatisticsService.class).to(DefaultAppRatingPreferences.class);
		bind(AppRatingPreferences.class).to(DefaultAppRatingPreferences.class);

		bind(BatelliDataProvider.class).to(DefaultBatelliDataProvider.class);

		// Without test support, no ReplayController binding is made here at all.
		if (TestSupport.isOn(context)) {
			bind(ReplayController.class).to(DefaultReplayController.class);
		}

		// Called inside configure(), so each time this module is installed the VM policy is set
		// again.
		checkLeakedCursors();
	}

	private void checkLeakedCursors() {
		// penaltyLog only writes a log entry for an unclosed SQLite object or Closeable, without
		// crashing; setVmPolicy replaces whatever VM policy was active before.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog()
				.build());
	}
}
