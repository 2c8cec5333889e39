/*
 * Guice module that maps the named keys used by communication services to Android string resource
 * ids for status titles, error messages and progress texts, grouped by the service that shows
 * them. Each key is bound with bindConstant, so consumers inject an int resource id and resolve
 * the text themselves. Every key name must be unique in the injector, since Guice rejects two
 * bindings for the same key when the injector is built.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.R;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.name.Names;

/**
 * Module providing the necessary bindings for language information required by the communication layer.
 */
public class CommunicationLanguageModule extends AbstractModule {

	@Inject
	public CommunicationLanguageModule() {
		super();
	}

	@Override
	protected void configure() {
		// DEFAULT
		bindConstant().annotatedWith(Names.named("fetching_title")).to(R.string.kCommStatusFetchingStr);
		bindConstant().annotatedWith(Names.named("default_communication_error_resource_id")).to(
				R.string.kErrStrCantFetchInfo);
		// The image and media download error keys both resolve to the same resource, so editing
		// that string changes both messages.
		bindConstant().annotatedWith(Names.named("image_download_error_resource_id")).to(
				R.string.kErrStrCantDownloadImageComm);
		bindConstant().annotatedWith(Names.named("media_download_error_resource_id")).to(
				R.string.kErrStrCantDownloadImageComm);
		bindConstant().annotatedWith(Names.named("media_download_videos"))
				.to(R.string.kDownloadingExerciseVideosStr);
		bindConstant().annotatedWith(Names.named("media_download_images"))
				.to(R.string.kDownloadingExerciseImagesStr);
		bindConstant().annotatedWith(Names.named("narration_download_language")).to(R.string.kDownloadingLanguageStr);
		bindConstant().annotatedWith(Names.named("narration_download_error")).to(
				R.string.kErrStrCantDownloadNarrFileComm);

		// ActivationService
		bindConstant().annotatedWith(Names.named("activation_error")).to(R.string.kErrStrCantGetActCode);
		bindConstant().annotatedWith(Names.named("activation_link_to_web_account_bad_credentials")).to(
				R.string.kErrStrLinkToWebAccountBadCredentials);
		bindConstant().annotatedWith(Names.named("activation_password_expired")).to(
				R.string.communication_error_password_expired);
		bindConstant().annotatedWith(Names.named("activation_link_to_web_account")).to(
				R.string.kLinkingToWebAccountStr);
		bindConstant().annotatedWith(Names.named("activation_getting_activation_code")).to(
				R.string.kGettingActivationCodeStatusStr);
		// Shares its resource with upload_workout_sending, so both services show the same sending
		// status text.
		bindConstant().annotatedWith(Names.named("activation_sending_workout")).to(
				R.string.kSendingWorkoutToServerStatusStr);

		// SyncUserDataService
		bindConstant().annotatedWith(Names.named("sync_user_data_status")).to(R.string.kCommStatusSyncingStr);
		// Same resource as multitaskdecorator_cant_sync_error; a change to that string affects
		// both keys.
		bindConstant().annotatedWith(Names.named("sync_user_data_error")).to(R.string.kErrStrCantSyncUserData);
		bindConstant().annotatedWith(Names.named("sync_user_data_sync_with_server")).to(
				R.string.kSyncingWithServerStatusStr);

		// UploadWorkoutService
		bindConstant().annotatedWith(Names.named("upload_workout_sending")).to(
				R.string.kSendingWorkoutToServerStatusStr);
		bindConstant().annotatedWith(Names.named("upload_workout_error")).to(R.string.kErrStrCantUpload);

		// DeleteWorkoutService
		bindConstant().annotatedWith(Names.named("delete_workout_cant_delete_error")).to(
				R.string.kErrStrCantDeleteWorkout);

		// MultitaskDecorator
		bindConstant().annotatedWith(Names.named("multitaskdecorator_cant_sync_error")).to(
				R.string.kErrStrCantSyncUserData);

		// RestoreData
		bindConstant().annotatedWith(Names.named("restore_workout_error")).to(R.string.kErrStrGeneralFailure);

		// RestoreData
		bindConstant().annotatedWith(Names.named("downloadWorkoutDataErrorId")).to(R.string.kErrCantGetMap);
		// Paired with downloadWorkoutDataErrorId above: one key gives the status text while map
		// and route data load, the other the error text.
		bindConstant().annotatedWith(Names.named("downloadWorkoutDataStatusId")).to(R.string.kGettingMapAndRouteStr);

		// ForgotPassword
		bindConstant().annotatedWith(Names.named("invalidEmailAddress")).to(R.string.invalid_email_address);

		// Network
		bindConstant().annotatedWith(Names.named("networkError")).to(R.string.network_error_alert_title);

		// EmailNotFound
		bindConstant().annotatedWith(Names.named("emailNotFound")).to(R.string.email_not_found);

		// Its resource naming differs from the k-prefixed ids, but both are compile-time R.string
		// fields, so a missing resource breaks the build rather than injection.
		bindConstant().annotatedWith(Names.named("share_workout_error")).to(R.string.workout_share_error);
	}
}
