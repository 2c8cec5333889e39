package com.lorvidex.micoach.client.service.media.triggering.strategy;

import android.content.Context;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Holds all phrase list triggering strategies and provides them to the trigger manager.
 * 
 */
public class TriggeringStrategiesHolder implements PhraseListTriggeringStrategy
{

	/**
	 * Order matters: the first strategy that supports a trigger wins. SimpleNarrationDictionary is
	 * last so the dedicated strategies take precedence.
	 */
	private static final Class<? extends PhraseListTriggeringStrategy>[] strategyClasses = new Class[] {
		WorkoutPausedTriggeringStrategy.class,
		WorkoutResumedTriggeringStrategy.class,
		WorkoutCompleteTriggeringStrategy.class,
		WorkoutCongratulationTriggeringStrategy.class,
		SamplePhraseTriggeringStrategy.class,
		GpsLowTriggeringStrategy.class,
		WorkoutSummaryTriggeringStrategy.class,
		SimpleNarrationDictionary.class
	};
	

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private List<PhraseListTriggeringStrategy> strategies = new LinkedList<PhraseListTriggeringStrategy>();
	private Context context;
	

	/**
	 * Creates a new instance that uses the given context to create the strategies on first use.
	 * 
	 * @param context the context used for the strategies
	 */
	@Inject
	public TriggeringStrategiesHolder( Context context )
	{
		// Strategies are not created here; they are built lazily on first use through the
		// context's injector.
		this.context = context;
	}


	/**{@inheritDoc}
	 */
	@Override
	public List<NarrationPhraseObject> getPhraseList( TriggerManagerData state, Trigger trigger )
	{
		// Builds the strategies on the first call, so later lookups reuse the same instances.
		initStrategies();
		PhraseListTriggeringStrategy strategy = findStrategyForTrigger(trigger);
		List<NarrationPhraseObject> phraseList = null;
		
		// When no strategy matches, the method logs a warning and returns null.
		if (strategy != null)
		{
			phraseList = strategy.getPhraseList(state, trigger);
		}
		else
		{
			logger.warn("No supported trigger strategy found for trigger {}", trigger);
		}
		
		return phraseList;
	}
	

	/**{@inheritDoc}
	 */
	@Override
	public boolean supportsTrigger( Trigger trigger )
	{
		initStrategies();
		PhraseListTriggeringStrategy strategy = findStrategyForTrigger(trigger);
		return strategy != null;
	}
	
	
	/**
	 * Initializes the strategies if they have not yet been created
	 */
	private void initStrategies()
	{
		// Uses emptiness as the "not yet initialized" flag. The check-then-fill step is not
		// synchronized.
		if (strategies.isEmpty())
		{
			RoboInjector injector = RoboGuice.getInjector(context);

			for (Class<? extends PhraseListTriggeringStrategy> clazz : strategyClasses)
            {
				// Each class is created through the injector so that its @Inject fields are
				// populated.
				PhraseListTriggeringStrategy instance = injector.getInstance(clazz);
				strategies.add(instance);
            }
		}
	}
	
	
	/**
	 * Returns the first strategy that supports the given trigger.
	 * 
	 * @param trigger the trigger to search for
	 * @return the found strategy or null if no strategy supports the given trigger
	 */
	private PhraseListTriggeringStrategy findStrategyForTrigger( Trigger trigger )
	{
		Iterator<PhraseListTriggeringStrategy> iterator = strategies.iterator();
		PhraseListTriggeringStrategy foundStrategy = null;
		
		// Stops at the first match, so overlapping triggers go to the earliest class in
		// strategyClasses.
		while (iterator.hasNext() && foundStrategy == null)
		{
			PhraseListTriggeringStrategy next = iterator.next();
			
			if (next.supportsTrigger(trigger))
			{
				logger.debug("Found strategy {} for trigger {}", next, trigger);
				foundStrategy = next;
			}
		}
		
		return foundStrategy;
	}

}
