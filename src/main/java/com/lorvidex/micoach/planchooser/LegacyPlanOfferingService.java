/*
 * Chooses training plans for the user from stored plan objectives, using the user's gender, age in
 * years and a run-score calculator. Objectives are filtered by gender and plans are matched by
 * alias or type. For running plans, the run score of a plan's target time ranks or excludes it.
 * getPlansDependsOnAliases searches fitness, then running, then sports objectives and remembers
 * the objective it found, which getSelectedObjective returns later. As a singleton, that value is
 * shared by all callers.
 */
package com.lorvidex.micoach.planchooser;

import android.util.Log;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.micoach.runscore.RunScoreNativeImpl;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

@Singleton
public class LegacyPlanOfferingService implements PlanOfferingService
{
    private static final String LOG_TAG = "PlanOfferingService";
    @Inject
    private PlanObjectivesService planObjectService;

    @Inject
    private RunScoreApi runScoreApi;

    @Inject
    private UserProfileService userProfileService;

    /**
     * Written by every getPlansDependsOnAliases call; null when no objective matched.
     */
    private PlanObjective selectedObjective;

    /**
     * Constructor used by roboguice
     * 
     */
    @Inject
    public LegacyPlanOfferingService( UserProfileService userProfileService,
            PlanObjectivesService planObjectService )
    {
        this.userProfileService = userProfileService;
        this.planObjectService = planObjectService;
        // Guice fills @Inject fields after the constructor runs, so when the injector builds this
        // service the injected RunScoreApi replaces this instance.
        this.runScoreApi = new RunScoreNativeImpl();
    }

    @Override
    public List<PlanObjective> getPlanObjectivesForType( PlanObjectiveType planObjectiveType )
    {
        UserProfile profile = userProfileService.getUserProfile();
        Gender gender = profile.getGender();
        List<PlanObjective> planObjectives = new ArrayList<PlanObjective>();
        // Objectives without a gender apply to everyone. Gendered ones are kept only if they equal
        // the profile's gender, and the stored order is kept.
        for ( PlanObjective po : planObjectService.getPlanObjectives().get( planObjectiveType ) )
        {
            if ( po.getGender() != null )
            {
                if ( po.getGender() == gender )
                {
                    planObjectives.add( po );
                }
            }
            else
            {
                planObjectives.add( po );
            }
        }

        return planObjectives;
    }

    @Override
    public PlanObjective getObjective( PlanObjectiveType planObjectiveType,
            String planObjectiveCode )
    {
        List<PlanObjective> planObjectives =
            planObjectService.getPlanObjectives().get( planObjectiveType );
        for ( PlanObjective po : planObjectives )
        {
            // Returns the first objective whose id equals the code, or null when the type has
            // none.
            if ( po.getId().equals( planObjectiveCode ) )
            {
                return po;
            }
        }

        return null;
    }

    @Override
    public int getTargetRunScore( PlanObjective objective, int targetTime )
    {
        UserProfile profile = userProfileService.getUserProfile();
        Gender gender = profile.getGender();
        // Age is the difference of calendar years only, so a birthday later in the current year is
        // not taken into account.
        int age =
            Calendar.getInstance().get( Calendar.YEAR ) - profile.getBirthDateComponent( Calendar.YEAR );

        float runScore;
        int distance = objective.getTargetDistance();

        // Any gender other than MALE, including null, uses the female formula.
        if ( gender == Gender.MALE )
        {
            runScore = runScoreApi.calculateRunScoreForMaleUser( age, distance, targetTime );
        }
        else
        {
            runScore = runScoreApi.calculateRunScoreForFemaleUser( age, distance, targetTime );
        }

        // The cast drops the fraction, so a score of 512.9 becomes 512.
        return (int) runScore;
    }

    @Override
    public List<MetaPlan> getPlanForOffer( PlanObjective objective, int targetTime )
    {
        UserProfile profile = userProfileService.getUserProfile();
        Gender gender = profile.getGender();

        int age =
            java.util.Calendar.getInstance().get( java.util.Calendar.YEAR ) - profile
                .getBirthDateComponent( java.util.Calendar.YEAR );

        float score = 0;

        // The target score uses the same age, gender and distance as the plan scores below, so the
        // two are compared on one scale.
        int targetScore = getTargetRunScore( objective, targetTime );
        int distance = objective.getTargetDistance();

        Log.i( LOG_TAG, "Getting the best plan for age:" + age + ", target runscore:"
            + targetScore + ", gender:" + gender );

        // Result order is the best-scoring non-SF plan first, if there is one, then every SF plan
        // in its original order. SF plans skip scoring.
        List<MetaPlan> metaPlans = objective.getPlans();
        MetaPlan selectedPlan = null;
        float selectedScore = 0;
        List<MetaPlan> filtered = new ArrayList<MetaPlan>();
        for ( MetaPlan metaPlan : metaPlans )
        {

            if ( metaPlan.getType() == PlanType.SF )
            {
                filtered.add( metaPlan );
                continue;
            }

            // Each non-SF plan is scored with its own target time, so it can be compared with the
            // score derived from the requested time.
            if ( gender == Gender.MALE )
            {
                score =
                    runScoreApi.calculateRunScoreForMaleUser( age, distance,
                                                              metaPlan.getTargetTime() );
            }
            else
            {
                score =
                    runScoreApi.calculateRunScoreForFemaleUser( age, distance,
                                                                metaPlan.getTargetTime() );
            }

            // Scores of 0 or less and of 1000 or more count as having no usable run score, and the
            // plan is dropped.
            if ( score <= 0 || score >= 1000 )
            {
                Log.i( LOG_TAG, "No run score information for " + age + " score:" + score );
                continue; // value out of range
            }

            // The first plan in range is always taken; a later plan replaces it only when its
            // score is closer to the target. Example: target 500, scores 480 then 510 give 510.
            if ( selectedPlan == null
                || Math.abs( targetScore - score ) < Math.abs( targetScore - selectedScore ) )
            {
                selectedScore = score;
                selectedPlan = metaPlan;
            }
        }

        // When no plan scored in range, only the SF plans are returned.
        if ( selectedPlan != null )
        {
            // Inserting at index 0 puts the run-scored plan ahead of the SF plans added during the
            // loop.
            filtered.add( 0, selectedPlan );
        }

        Log.i( LOG_TAG, "Selected plans " + filtered );

        return filtered;
    }

    @Override
    public List<MetaPlan> getAvailablePlans( PlanObjective objective, PlanType preferredType )
    {
        UserProfile profile = userProfileService.getUserProfile();

        int distance = objective.getTargetDistance();
        Gender gender = profile.getGender();
        int age =
            java.util.Calendar.getInstance().get( java.util.Calendar.YEAR ) - profile
                .getBirthDateComponent( java.util.Calendar.YEAR );

        Log.i( LOG_TAG, "Getting available plans for age:" + age + ", gender:" + gender );

        float score = 0;

        List<MetaPlan> metaPlans = objective.getPlans();
        List<MetaPlan> filtered = new ArrayList<MetaPlan>();
        for ( MetaPlan metaPlan : metaPlans )
        {

            // Only running objectives are scored, and only plans with a nonzero target time. Those
            // scoring 1000 or more are skipped, while a score of 0 or less does not exclude a plan
            // here.
            if ( objective.getType() == PlanObjectiveType.RUNNING )
            {

                if ( metaPlan.getTargetTime() != 0 )
                {
                    if ( gender == Gender.MALE )
                    {
                        score =
                            runScoreApi.calculateRunScoreForMaleUser( age, distance,
                                                                      metaPlan.getTargetTime() );
                    }
                    else
                    {
                        score =
                            runScoreApi.calculateRunScoreForFemaleUser( age, distance,
                                                                        metaPlan.getTargetTime() );
                    }

                    if ( score >= 1000 )
                    {
                        Log.i( LOG_TAG, "Skiping plan " + metaPlan + ", since it's run score is WR" );
                        continue;
                    }
                }
            }

            // A null preferredType keeps plans of every type.
            if ( preferredType != null )
            {
                if ( metaPlan.getType() != preferredType )
                {
                    Log.i( LOG_TAG, "Skiping plan " + metaPlan + ", since it's not "
                                 + preferredType );
                    continue;
                }
            }

            // A plan tied to the other gender is never offered, whatever the objective's gender.
            if ( metaPlan.getGender() != null && metaPlan.getGender() != gender )
            {
                continue;// plan is gender specific but of different gender
            }

            // A plan's own gender decides when it has one. A plan without one is kept only if its
            // objective has no gender or matches the user's gender.
            if ( metaPlan.getGender() != null && metaPlan.getGender() == gender )
            {
                filtered.add( metaPlan );
            }
            else
            {

                if ( objective.getGender() == null || objective.getGender() == gender )
                { // plan is common or does match user
                    filtered.add( metaPlan );
                }

            }
        }

        return filtered;
    }

    @Override
    public List<MetaPlan> getPlans( PlanObjective objective, PlanType planType,
            Collection<String> aliases )
    {
        // Keeps the objective's plan order, not the order of the aliases; aliases match only plans
        // of exactly planType.
        ArrayList<MetaPlan> result = new ArrayList<MetaPlan>( aliases.size() );
        for ( MetaPlan plan : objective.getPlans() )
        {
            if ( plan.getType() == planType && aliases.contains( plan.getAlias() ) )
            {
                result.add( plan );
            }
        }

        return result;
    }

    @Override
    public List<MetaPlan>
        getPlansDependsOnAliases( Collection<String> aliases, PlanType preferredType )
    {

        // The first objective type with a plan matching an alias wins, and later types are not
        // searched.
        List<PlanObjective> objectives =
            getPlanObjectivesForType( PlanObjectiveType.FITNESS );

        selectedObjective = getPlanObjective( objectives, aliases );

        List<MetaPlan> availablePlans = null;
        // Each branch also overwrites selectedObjective, so after a failed search it holds null.
        if ( selectedObjective != null )
        {
            availablePlans = getAvailablePlans( selectedObjective, preferredType );
        }
        else
        {
            objectives = getPlanObjectivesForType( PlanObjectiveType.RUNNING );

            selectedObjective = getPlanObjective( objectives, aliases );

            if ( selectedObjective != null )
            {
                availablePlans = getAvailablePlans( selectedObjective, preferredType );
            }
            else
            {
                objectives = getPlanObjectivesForType( PlanObjectiveType.SPORTS );

                selectedObjective = getPlanObjective( objectives, aliases );

                if ( selectedObjective != null )
                {
                    availablePlans = getAvailablePlans( selectedObjective, preferredType );
                }
            }
        }

        // May be null. If an objective was found but every plan was filtered out, it is an empty
        // list.
        return availablePlans;
    }

    /**
     * Returns the first objective having a plan with one of the given aliases.
     */
    private PlanObjective getPlanObjective( List<PlanObjective> planObjectives,
            Collection<String> aliases )
    {
        for ( PlanObjective p : planObjectives )
        {
            for ( MetaPlan pl : p.getPlans() )
            {
                if ( aliases.contains( pl.getAlias() ) )
                {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public PlanObjective getSelectedObjective()
    {
        // Reflects only the most recent getPlansDependsOnAliases call; null before the first.
        return this.selectedObjective;
    }

}
