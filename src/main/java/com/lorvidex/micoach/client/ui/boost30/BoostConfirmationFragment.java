package com.lorvidex.micoach.client.ui.boost30;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Shows the running Boost 30 challenge: a welcome right after its activation, and its day.
 */
public class BoostConfirmationFragment extends RoboFragment {
  /** Tag of the fragment in its manager. */
  public static final String TAG = BoostConfirmationFragment.class.getSimpleName();

  private static final String ARG_BOOST_START_TIME = "boostStartTime";

  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  @Inject
  private TimeProvider timeProvider;

  @InjectView( R.id.boost_confirmation_title )
  private TextView titleView;

  @InjectView( R.id.boost_confirmation_day )
  private TextView dayView;

  /**
   * Shows the confirmation in the container unless the manager holds it already.
   *
   * @param containerId the container view
   * @param fragmentManager the manager of the container
   * @param boostStartTime when the challenge started (milliseconds since the epoch)
   * @return the fragment
   */
  public static BoostConfirmationFragment getOrCreate( final int containerId, final FragmentManager fragmentManager, final long boostStartTime ) {
    BoostConfirmationFragment fragment = (BoostConfirmationFragment) fragmentManager.findFragmentByTag( TAG );
    if ( fragment == null ) {
      fragment = new BoostConfirmationFragment();
      final Bundle args = new Bundle();
      args.putLong( ARG_BOOST_START_TIME, boostStartTime );
      fragment.setArguments( args );
      fragmentManager.beginTransaction().replace( containerId, fragment, TAG ).commit();
    }
    return fragment;
  }

  @Override
  public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
    return inflater.inflate( R.layout.fragment_boost_confirmation, container, false );
  }

  @Override
  public void onViewCreated( final View view, final Bundle savedInstanceState ) {
    super.onViewCreated( view, savedInstanceState );
    final Bundle args = getArguments();
    // Right after the activation there is no start time argument: the challenge starts now.
    final boolean activating = args.getBoolean( BoostLandingFragment.BOOST_ACTIVATING, false );
    titleView.setText( activating ? R.string.boost30_activated : R.string.boost_challenge_title );
    setActivated( args.getLong( ARG_BOOST_START_TIME, timeProvider.now() ) );
  }

  /**
   * Shows the day of the challenge that started at the given time; does nothing before the view
   * exists.
   *
   * @param boostStartTime when the challenge started (milliseconds since the epoch)
   */
  public void setActivated( final long boostStartTime ) {
    if ( dayView != null ) {
      final long day = ( timeProvider.now() - boostStartTime ) / DAY_MILLIS + 1;
      dayView.setText( getString( R.string.boost30_day, day ) );
    }
  }
}
