package com.lorvidex.micoach.client.ui.boost30;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.BoostActivationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Explains the Boost 30 challenge; its button subscribes the user on the server, which starts the
 * challenge, and then tells the parent {@link BoostBaseFragment}.
 */
public class BoostLandingFragment extends RoboFragment {
  /** Tag of the fragment in its manager. */
  public static final String TAG = BoostLandingFragment.class.getSimpleName();

  /** Boolean argument of the confirmation: the challenge has just been activated. */
  public static final String BOOST_ACTIVATING = "com.lorvidex.micoach.client.ui.boost30.BoostLandingFragment.BOOST_ACTIVATING";

  @Inject
  private LocalSettingsService localSettingsService;

  @Inject
  private TimeProvider timeProvider;

  /**
   * Shows the landing page in the container unless the manager holds it already.
   *
   * @param containerId the container view
   * @param fragmentManager the manager of the container
   * @return the fragment
   */
  public static BoostLandingFragment getOrCreate( final int containerId, final FragmentManager fragmentManager ) {
    BoostLandingFragment fragment = (BoostLandingFragment) fragmentManager.findFragmentByTag( TAG );
    if ( fragment == null ) {
      fragment = new BoostLandingFragment();
      fragmentManager.beginTransaction().replace( containerId, fragment, TAG ).commit();
    }
    return fragment;
  }

  @Override
  public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
    final View view = inflater.inflate( R.layout.fragment_boost_landing, container, false );
    view.findViewById( R.id.boost_activate_button ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( final View v ) {
        activate();
      }
    } );
    return view;
  }

  private void activate() {
    new BoostActivationTask( getActivity(), new SimpleServerCommStatusHandler() {
      @Override
      public <T extends ServerCommunicationTaskResult> void onSucess( final T result ) {
        localSettingsService.setBoostStartTime( timeProvider.now() );
        ( (BoostBaseFragment) getParentFragment() ).onBoostChallengeActivated();
      }

      @Override
      public void onError( final int alertId, final Throwable throwable ) {
        Toast.makeText( getActivity(), R.string.boost30_activation_failed, Toast.LENGTH_LONG ).show();
      }
    }, new Bundle() ).execute();
  }
}
