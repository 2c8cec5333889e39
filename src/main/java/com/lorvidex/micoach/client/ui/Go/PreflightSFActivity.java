/*
 * Shows a preview of the running SF workout before recording starts. onCreate reads the hasHrm and
 * hasBatelliDualMode extras, loads the running workout from WorkoutInfoService, wraps it in
 * SFWorkoutWrapper and fills an expandable list through the inner MyAdapter. The adapter's top
 * content shows the bubble, coach notes, equipment names and workout name. The continue button
 * forwards the same flags, plus isTodaysWorkout, to RecordingScreenSF and finishes this screen.
 * The time change preventer is reset with true on create and with false on back press.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListGroupHeaderView;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListView;
import com.lorvidex.micoach.client.ui.common.SFWorkoutWrapper;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Registers itself as the list's group change listener so the accordion icon can be swapped before
 * a group expands or collapses.
 */
public class PreflightSFActivity extends BaseActivity implements CustomExpandableListView.OnGroupChangeListener
{
	@InjectView(R.id.ButtonFooter)
	private Button continueButton;

	@InjectView(R.id.start_workout_button_background)
	private View startButtonBackgrouund;

	@Inject
	private WorkoutInfoService infoService;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private CoachingContext coachingContext;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private SfEquipmentEntryService equipmentEntryService;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Copied from the launching intent and false when the extra or the intent is missing; the
	 * continue button forwards it unchanged, and together with batelliDualModeRequested it decides
	 * whether the hrm icon is shown.
	 */
	private boolean hrmRequested;

	private boolean batelliDualModeRequested;

	/**
	 * Set in onCreate before the adapter is built, then shared by MyAdapter and showEquipmentList.
	 */
	private SFWorkoutWrapper m_WorkoutObjectWrapper;

	/**
	 * Only assigned when hrmRequested or batelliDualModeRequested is true; otherwise it stays
	 * null.
	 */
	private ImageView hrmIcon;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		UnitsOfMeasurement WeightUnitPreference;

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null)
		{
			this.hrmRequested = intent.getBooleanExtra("hasHrm", false);
			this.batelliDualModeRequested = intent.getBooleanExtra("hasBatelliDualMode", false);
		}
		// Passing true here pairs with the false passed in onBackPressed; the continue path
		// finishes without that second call.
		timeProvider.resetTimeChangePreventer(true);
		BaseWorkout wo;
		setContentView(R.layout.old_preflight_sf);
		final View header = findViewById(R.id.includeAdidasHeader);

		AdidasHeaderBar.Init((RelativeLayout) header, R.string.kWorkoutPreviewTitleStr);

		// Forwards both flags; isTodaysWorkout is put only when the incoming intent has it true,
		// so otherwise the extra is absent. finish() takes the preview off the back stack, so Back
		// from the recording screen does not return here.
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PreflightSFActivity.this, RecordingScreenSF.class);
				intent.putExtra("hasHrm", hrmRequested);
				intent.putExtra("hasBatelliDualMode", batelliDualModeRequested);
				if (getIntent().getBooleanExtra("isTodaysWorkout", false))
				{
					intent.putExtra("isTodaysWorkout", true);
				}
				PreflightSFActivity.this.startActivity(intent);
				logger.info("unregistering sensor status receiver.");
				PreflightSFActivity.this.finish();
			}
		});

		// A failed read is rethrown as an unchecked IllegalStateException, so onCreate stops
		// instead of showing an empty preview.
		try
		{
			wo = infoService.getRunningWorkoutObject();
		}
		catch (DataAccessException e)
		{
			logger.debug("Error reading running workout object.", e);
			throw new IllegalStateException(e);
		}

		// Must run before the adapter is created, because the MyAdapter constructor reads the
		// training components from this field.
		m_WorkoutObjectWrapper = SFWorkoutWrapper.getWorkoutWrapper(wo);

		WeightUnitPreference = localSettingsService.getSfWorkoutWeightUnitPreference();
		boolean isMetricUnits = false;
		// Only METRIC counts as metric; any other value, null included, leaves the flag false,
		// since == on an enum is safe with null.
		if (WeightUnitPreference == UnitsOfMeasurement.METRIC)
			isMetricUnits = true;

		CustomExpandableListView lv = (CustomExpandableListView) findViewById(android.R.id.list);
		lv.setOnGroupChangeListener(this);
		lv.setAdapter(new MyAdapter(wo, isMetricUnits));
		lv.setFocusable(true);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The start action handler is cleared only when this screen was opened with the dual mode
		// flag.
		if (batelliDualModeRequested)
		{
			this.coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(null);
		}
	}

	@Override
	public void onBackPressed()
	{
		timeProvider.resetTimeChangePreventer(false);
		super.onBackPressed();
	}

	/**
	 * Uses custom-workout movement cells for unplanned BaseSfWorkout objects and the superclass
	 * cells for everything else.
	 */
	class MyAdapter extends SFWorkoutListAdapter
	{
		/**
		 * True only when sfcwo is set and the launching intent marks the workout as today's.
		 */
		private final boolean sfcwo_is_today;
		private final BaseSfWorkout sfcwo;

		public MyAdapter(Object wo, boolean isMetricUnits)
		{
			// The components are copied into a new list before they are handed to the superclass.
			super(new ArrayList<TrainingComponent>(m_WorkoutObjectWrapper.getTrainingComponents()), getLayoutInflater(), false,
					isMetricUnits);
			// Either a non-BaseSfWorkout object or a planned one leaves sfcwo null, which makes
			// getSFMovementTableCell fall back to the superclass.
			if (!(wo instanceof BaseSfWorkout) || ((BaseSfWorkout) wo).isPlanned())
			{ // determine thru an instanceof only this is planned
				this.sfcwo = null;
				sfcwo_is_today = false;

			}
			else
			{
				this.sfcwo = (BaseSfWorkout) wo;
				sfcwo_is_today = getIntent().getBooleanExtra("isTodaysWorkout", false);
			}
		}

		@Override
		public View getTopContent(View convertView, ViewGroup parent)
		{
			TextView tv;

			// A new view is inflated on every call and convertView is ignored.
			View view = getLayoutInflater().inflate(R.layout.old_preflight_sf_top_content, parent, false);

			if (hrmRequested || batelliDualModeRequested)
			{
				hrmIcon = (ImageView) view.findViewById(R.id.hrmImageView);
				hrmIcon.setVisibility(View.VISIBLE);
			}

			WorkoutBubble bubble = (WorkoutBubble) view.findViewById(R.id.thebubble);
			m_WorkoutObjectWrapper.configureBubble(bubble, languageCodeProvider.getLanguageCode());

			tv = (TextView) view.findViewById(R.id.TextViewCoachNotes);
			tv.setText(m_WorkoutObjectWrapper.getCoachNotes());

			List<Integer> equipment = m_WorkoutObjectWrapper.getEquipmentIDs();
			tv = (TextView) view.findViewById(R.id.TextViewLightGymEquipment);
			// builder stays null until the first lookup succeeds, and failed IDs are only logged.
			// For IDs [3, 7] where 7 fails, only the name for 3 is shown, and names are otherwise
			// joined with ", ". If every lookup fails, the text is left unset but the click
			// listener is still attached.
			if (equipment != null && equipment.size() > 0)
			{
				StringBuilder builder = null;
				for (Integer id : equipment)
				{
					try
					{
						SfEquipmentEntry equipmentEntry = equipmentEntryService.findSfEquipmentEntryById(id);
						if (builder == null)
						{
							builder = new StringBuilder(equipmentEntry.getName());
						}
						else
						{
							builder.append(", ").append(equipmentEntry.getName());
						}
					}
					catch (DataAccessException e)
					{
						logger.error("Error reading equipment entry.", e);
					}
				}
				if (builder != null)
				{
					tv.setText(builder.toString());
				}

				tv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showEquipmentList();
					}
				});
			}
			else
			{
				// there are no equipment. I don't now if there was no
				// equipment selected or that the user removed it.
				View v = view.findViewById(R.id.ImageViewRightArrow);
				// With no equipment there is no list to open, so the arrow is hidden and no click
				// listener is set.
				v.setVisibility(View.GONE); // hide the arrow bitmap.
				tv.setText(R.string.kEquipmentNoneStr);
			}

			tv = (TextView) view.findViewById(R.id.TextViewWorkoutName);
			tv.setText(m_WorkoutObjectWrapper.getWorkoutName());

			return view;
		}

		@Override
		protected SFMovementTableCell getSFMovementTableCell(TrainingComponent tc, Circuit circuit,
				Movement movement, ViewGroup parent, boolean partOfCircuit)
		{
			SFMovementTableCell cell;
			if (sfcwo != null)
			{
				int res_id;
				// The flag picks between the circuit layout and the standalone movement layout,
				// and both inflate to SFCustomWorkoutMovementTableCell.
				if (partOfCircuit)
				{
					res_id = R.layout.old_preflight_sf_circuit_list_item_cwo;
				}
				else
				{
					res_id = R.layout.old_preflight_sf_movement_list_item_cwo;
				}
				SFCustomWorkoutMovementTableCell c = (SFCustomWorkoutMovementTableCell) getLayoutInflater().inflate(
						res_id, parent, false);
				// The cell gets the workout plus the training component, circuit and movement IDs,
				// along with the today flag.
				c.init(sfcwo, tc.getTcId(), circuit.getCircuitId(), movement.getMovementId(), sfcwo_is_today);
				try
				{
					// use_Kgs is a field inherited from SFWorkoutListAdapter. A
					// DataAccessException is only logged, and the partly set up cell is still
					// returned.
					c.setMovement(movement, use_Kgs);
				}
				catch (DataAccessException e)
				{
					logger.warn("Can not set movement", e);
				}
				cell = c;
			}
			else
			{
				cell = super.getSFMovementTableCell(tc, circuit, movement, parent, partOfCircuit);
			}
			return cell;
		}
	}

	@Override
	public void onPreGroupChange(CustomExpandableListGroupHeaderView group, boolean bWillExpand)
	{
		// Groups whose header has no icon2 view are left unchanged.
		final ImageView iv = (ImageView) group.findViewById(android.R.id.icon2);
		if (iv != null)
		{
			iv.setImageResource(bWillExpand ? R.drawable.accordian_icon_unfolded : R.drawable.accordian_icon_folded);
		}
	}

	/**
	 * Shows the circuit's coaching instructions in a dialog whose only button, OK, dismisses it.
	 */
	public void infoSelectedForCircuit(Circuit circuit)
	{
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		String message = circuit.getCoachingInstructions();
		builder.setIcon(0);
		builder.setMessage(message);

		builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Unboxes the equipment ID list into an int[] for the EquipmentIds extra, for example [4, 9]
	 * becomes {4, 9}. It is reached from the equipment click listener, which is attached only when
	 * the list is non-empty.
	 */
	private void showEquipmentList()
	{
		List<Integer> ll = m_WorkoutObjectWrapper.getEquipmentIDs();
		int[] equipmentIds = new int[ll.size()];
		int i = 0;
		for (Integer id : ll)
		{
			equipmentIds[i++] = id;
		}

		Intent intent = new Intent(this, SFEquipmentListViewController.class);
		intent.putExtra("EquipmentIds", equipmentIds);
		PreflightSFActivity.this.startActivity(intent);
	}
}
