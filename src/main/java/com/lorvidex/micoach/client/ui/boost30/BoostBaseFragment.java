/*
 * Hosts the boost screen and puts one child fragment into the boost container. The stored boost
 * start time decides which child is shown: zero shows the landing page, and any other value shows
 * the confirmation for that start time. When a challenge is activated, a confirmation marked as
 * activating replaces the child. A flag saved in the instance state records that this happened, so
 * a recreated screen keeps the child that was restored rather than building another.
 */
package com.lorvidex.micoach.client.ui.boost30;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

public class BoostBaseFragment extends RoboFragment {
  public static final String TAG = BoostBaseFragment.class.getSimpleName();

  /**
   * True once onBoostChallengeActivated has run, and kept across recreation through the instance
   * state.
   */
  private boolean firstTimeShowingActivatedChallenge = false;
  private Fragment fragment;

  @Inject
  private LocalSettingsService localSettingsService;

  @Override
  public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
    return inflater.inflate( R.layout.fragment_boost_parent, container, false );
  }

  @Override
  public void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    if ( savedInstanceState != null ) {
      firstTimeShowingActivatedChallenge = savedInstanceState.getBoolean( "firstTimeShowingActivatedChallenge" );
    }
  }

  @Override
  public void onSaveInstanceState( final Bundle outState ) {
    super.onSaveInstanceState( outState );
    outState.putBoolean( "firstTimeShowingActivatedChallenge", firstTimeShowingActivatedChallenge );
  }

  @Override
  public void onViewCreated( final View view, final Bundle savedInstanceState ) {
    super.onViewCreated( view, savedInstanceState );
    // The child is picked again on a fresh start or when no activation happened. After an
    // activation, the child fragment manager restores the activating confirmation, and the
    // fragment field stays null.
    if ( ( savedInstanceState == null ) || !firstTimeShowingActivatedChallenge ) {
      final FragmentManager fragmentManager = getChildFragmentManager();
      final long boostAccountStarted = localSettingsService.getBoostStartTime();
      // A start time of zero means no boost challenge has started yet.
      if ( boostAccountStarted != 0 ) {
        fragment = BoostConfirmationFragment.getOrCreate( R.id.boost_container, fragmentManager, boostAccountStarted );
      } else {
        fragment = BoostLandingFragment.getOrCreate( R.id.boost_container, fragmentManager );
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The activation time is refreshed only for a confirmation that was not just activated here.
    if ( !firstTimeShowingActivatedChallenge && ( fragment != null ) && ( fragment instanceof BoostConfirmationFragment ) ) {
      ( (BoostConfirmationFragment) fragment ).setActivated( localSettingsService.getBoostStartTime() );
    }
  }

  public void onBoostChallengeActivated() {
    // Set before the swap so that onResume skips setActivated for the new child.
    firstTimeShowingActivatedChallenge = true;
    final FragmentManager fragmentManager = getChildFragmentManager();
    final BoostConfirmationFragment bcf = new BoostConfirmationFragment();
    final Bundle bArgs = new Bundle();
    // This argument marks the new confirmation as one shown right after activation.
    bArgs.putBoolean( "com.lorvidex.micoach.client.ui.boost30.BoostLandingFragment.BOOST_ACTIVATING", true );
    bcf.setArguments( bArgs );
    // Replacing the child drops the landing page that was shown before.
    fragmentManager.beginTransaction().replace( R.id.boost_container, bcf ).commit();
    fragment = bcf;
  }
}
