/*
 * Decodes the server's sync-user-data reply, a stream of tab-separated tokens, into one
 * SyncUserDataResponse. read checks the version, the error code and the activation code, then
 * reads the sections in a fixed order: user profile and generic coach tips, cardio and SF plans,
 * custom workouts, global settings, workout history, narrations, news, shoe descriptions,
 * marketing messages, about tips, the media URL table, the movement table and the equipment table.
 * Each section helper reads a count or flag from the shared tokenizer and hands each record to an
 * injected stream reader. This only works if the tokenizer sits exactly at that section's first
 * token. An IOException inside a section is passed to CommunicationExceptionUtil with an error
 * code that names that section.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncUserDataResponse;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.AboutTipsContentReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.CardioPlanReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.CustomWorkoutReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.GlobalSettingsReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.MarketingMessageReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.NarrationDescriptionReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.NewsMessageReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SFPlanReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SfCustomWorkoutScheduledDateReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SfEquipmentEntryReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SfMediaURLEntryReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SfMovementInfoEntryReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.ShoeDescriptionReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.StringListReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TrainingComponentReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.UserProfileStreamReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutDataReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutReaderDao;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfCustomWorkoutScheduledDate;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

import roboguice.RoboGuice;

public class SyncUserDataResponseConverter extends AbstractMiCoachHttpMessageConverter<SyncUserDataResponse>
{
    /**
     * Expected protocol version, passed to the inherited readValidateVersion before anything else
     * is parsed.
     */
    private static final int SYNC_USER_DATA_RESPONSE_VERSION = 10;

    @Inject
    private CardioPlanReader cardioPlanReader;

    @Inject
    private MarketingMessageReader marketingMessageReader;

    @Inject
    private ShoeDescriptionReader shoeDescriptionReader;

    @Inject
    private NewsMessageReader newsMessageReader;

    @Inject
    private NarrationDescriptionReader narrationDescriptionReader;

    /**
     * The narration store is held as a Provider and fetched in readNarrationList to read the
     * locally saved narration data.
     */
    @Inject
    private Provider<NarrationService> narStoreProvider;

    @Inject
    private NarrationDescriptionService narWeb;

    /**
     * Readers held as Providers are fetched with get() at the moment their section is parsed, not
     * when this converter is injected.
     */
    @Inject
    private Provider<WorkoutDataReader> workoutDataReader;

    @Inject
    private Provider<CustomWorkoutReader> customWorkoutReader;

    @Inject
    private Provider<SfCustomWorkoutScheduledDateReader> sfCustomWorkoutScheduledDateReader;

    @Inject
    private Provider<TrainingComponentReader> trainingComponentReader;

    @Inject
    private Provider<GlobalSettingsReader> globalSettingsReader;

    /**
     * Its current settings object is the target that the global settings reader reads into.
     */
    @Inject
    private GlobalSettingsService gsWeb;

    /**
     * Used only to reach the RoboGuice injector that readSFPlan gets its SFPlanReader from.
     */
    @Inject
    private Context context;

    @Inject
    private StringListReader stringListReader;

    @Inject
    private AboutTipsContentReader aboutTipsContentReader;

    @Inject
    private Provider<SfMediaURLEntryReader> sfMediaURLEntryReader;

    @Inject
    private UserProfileService profileService;
    
    @Inject
    private Provider<UserProfileStreamReader> userProfileReader;

    @Inject
    private Provider<SfMovementInfoEntryReader> sfMovementInfoEntryReader;

    @Inject
    private Provider<SfEquipmentEntryReader> sfEquipmentEntryReader;

    /**
     * Handed to each SfMediaUrlEntry built for the URL index table, before the reader fills the
     * entry.
     */
    @Inject
    private FilePathProvider filePathProvider;

    /**
     * Supplies the time recorded as the last update of the generic coach tips.
     */
    @Inject
    private TimeProvider timeProvider;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Accepts only the exact SyncUserDataResponse class; the media type is ignored, and subclasses
     * fail the equals check.
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType)
    {
        return SyncUserDataResponse.class.equals(clazz);
    }

    @Override
    public SyncUserDataResponse read(Class<? extends SyncUserDataResponse> clazz, HttpInputMessage inputMessage)
        throws IOException, HttpMessageNotReadableException
    {
        // Every step below consumes tokens from the same stream, so the order of the calls is the
        // wire format itself. Moving, adding or dropping one step shifts every later section onto
        // the wrong tokens.
        SyncUserDataResponse result = new SyncUserDataResponse();
        final StreamTabTokenizer tabTokenizer = createTabTokenizer(inputMessage);

        readValidateVersion(tabTokenizer, SYNC_USER_DATA_RESPONSE_VERSION);
        // Checked before the activation code and before any data, so a nonzero server status stops
        // parsing at this point.
        readErrorCode(tabTokenizer);

        readValidateActivationCode(tabTokenizer);

        // The profile reader is given no target object and its return value is used directly; it
        // must not be null, because the coach tips are set on it next.
        UserProfile userProfileFromWeb = userProfileReader.get().read(tabTokenizer, null, false);
        result.setUserProfile(userProfileFromWeb);
        
        // The generic coach tips list follows the profile in the stream. It is stored on that
        // profile, and the current time is stored as its last-update stamp.
        List<String> ct = stringListReader.read(tabTokenizer, new ArrayList<String>(), false);
        userProfileFromWeb.setGenericCoachTips(ct);
        userProfileFromWeb.setGenericCoachTipsLastUpdated(timeProvider.now());

        readCardioPlan(tabTokenizer, result);

        readSFPlan(tabTokenizer, result);

        readCustomWorkouts(tabTokenizer, result);

        // Unlike the other sections, this reader gets the locally stored settings from gsWeb as
        // its target instead of a fresh object. Whatever it returns becomes the response's
        // settings.
        GlobalSettings read = globalSettingsReader.get().read(tabTokenizer, gsWeb.getGlobalSettings(), false);
        result.setGlobalSettings(read);

        readWorkoutHistory(tabTokenizer, result);

        readNarrationList(tabTokenizer, result);

        readNewsMessage(tabTokenizer, result);

        readShoeDescriptions(tabTokenizer, result);

        readMarketingMessages(tabTokenizer, result);

        readAboutTipsList(tabTokenizer, result);

        readUrlIndexTable(tabTokenizer, result);

        readSFMovementInfoTable(tabTokenizer, result);

        readSFEquipmentInfoTable(tabTokenizer, result);

        logger.trace("SyncUserDataResponseConverter finished.");

        return result;
    }

    /**
     * Reads a count token and then that many equipment records into a list. The provider is asked
     * for a reader once per record, whereas the movement and URL tables fetch one reader before
     * their loop. A count of zero or below runs no iterations and stores an empty list.
     */
    private void readSFEquipmentInfoTable(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int noOfEntries;
        LinkedList<SfEquipmentEntry> equipmentList = new LinkedList<SfEquipmentEntry>();
        try
        {
            // Integer.valueOf throws NumberFormatException for a non-numeric token. That is not an
            // IOException, so it escapes this catch and the section error code is not applied; the
            // same holds for every count parsed in this class.
            noOfEntries = Integer.valueOf(tabTokenizer.nextStringToken());
            for (int i = 0; i < noOfEntries; i++)
            {
                SfEquipmentEntry entry = sfEquipmentEntryReader.get().read(tabTokenizer, new SfEquipmentEntry(), false);
                equipmentList.add(entry);
            }
            result.setEquipmentInfoTable(equipmentList);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_SFEQUIPMENT_INFO_TABLE_ERROR);
        }

    }

    /**
     * Same layout as the equipment table: a count token, then that many movement records, read by
     * one reader fetched once. A count of zero or below stores an empty list.
     */
    private void readSFMovementInfoTable(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int noOfEntries;

        try
        {
            noOfEntries = Integer.valueOf(tabTokenizer.nextStringToken());

            SfMovementInfoEntryReader reader = sfMovementInfoEntryReader.get();
            List<SfMovementInfoEntry> entries = new LinkedList<SfMovementInfoEntry>();
            for (int i = 0; i < noOfEntries; i++)
            {
                SfMovementInfoEntry entry = reader.read(tabTokenizer, new SfMovementInfoEntry(), false);
                entries.add(entry);
            }
            result.setSfMovementInfoEntries(entries);

        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_SFMOVEMEENT_INFO_TABLE_ERROR);
        }
    }

    /**
     * Media URL table: a count token, then that many entries. Each entry is created with the
     * FilePathProvider and then filled by a single reader.
     */
    private void readUrlIndexTable(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int noOfEntries;

        try
        {
            noOfEntries = Integer.valueOf(tabTokenizer.nextStringToken());

            SfMediaURLEntryReader reader = sfMediaURLEntryReader.get();
            List<SfMediaUrlEntry> entries = new LinkedList<SfMediaUrlEntry>();
            for (int i = 0; i < noOfEntries; i++)
            {
                SfMediaUrlEntry entry = reader.read(tabTokenizer, new SfMediaUrlEntry(filePathProvider), false);
                entries.add(entry);
            }
            result.setSfMediaUrlEntries(entries);

        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_URL_INDEX_TABLE_ERROR);
        }
    }

    /**
     * Marketing messages use a count followed by records. A negative count is refused by throwing
     * a ServerCommunicationException directly, while the about-tips, shoe and news sections throw
     * a plain IOException for the same case.
     */
    private void readMarketingMessages(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int messages;

        try
        {
            messages = Integer.valueOf(tabTokenizer.nextStringToken());
            if (messages < 0)
            {
                throw new ServerCommunicationException();
            }

            List<MarketingMessage> items = new ArrayList<MarketingMessage>();
            for (int i = 0; i < messages; i++)
            {
                MarketingMessage marketingMessages =
                    marketingMessageReader.read(tabTokenizer, new MarketingMessage(), false);
                items.add(marketingMessages);
            }
            result.setMarketingMessages(items);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_MARKETING_MESSAGES_ERROR);
        }
    }

    /**
     * About tips: a count, then that many records in stream order; for example, "2" yields a list
     * of two AboutTipsContent. A negative count throws an IOException, which the catch reports as
     * READ_ABOUT_TIPS_LIST_ERROR.
     */
    private void readAboutTipsList(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int aboutTipsCount;

        try
        {
            aboutTipsCount = Integer.valueOf(tabTokenizer.nextStringToken());
            if (aboutTipsCount < 0)
            {
                throw new IOException();
            }

            List<AboutTipsContent> items = new ArrayList<AboutTipsContent>();
            for (int i = 0; i < aboutTipsCount; i++)
            {
                AboutTipsContent aboutTipsMessages = aboutTipsContentReader.read(tabTokenizer, new AboutTipsContent(), false);
                items.add(aboutTipsMessages);
            }
            result.setAboutTipsContents(items);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_ABOUT_TIPS_LIST_ERROR);
        }
    }

    /**
     * Shoe descriptions follow the same count-then-records pattern. A negative count reaches the
     * catch and is reported as READ_SHOE_DESCRIPTIONS_ERROR.
     */
    private void readShoeDescriptions(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws NumberFormatException, IOException
    {

        int shoeDescriptionCount;

        try
        {
            shoeDescriptionCount = Integer.valueOf(tabTokenizer.nextStringToken());
            if (shoeDescriptionCount < 0)
            {
                throw new IOException();
            }

            List<ShoeDescription> items = new ArrayList<ShoeDescription>();

            for (int i = 0; i < shoeDescriptionCount; i++)
            {
                ShoeDescription shoesMessages = shoeDescriptionReader.read(tabTokenizer, new ShoeDescription(), false);
                items.add(shoesMessages);
            }
            result.setShoeDescriptions(items);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_SHOE_DESCRIPTIONS_ERROR);
        }
    }

    /**
     * News messages: a count, then that many records. A negative count is reported as
     * READ_NEW_MESSAGE.
     */
    private void readNewsMessage(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws NumberFormatException, IOException
    {
        int newsMessageCount;
        try
        {
            newsMessageCount = Integer.valueOf(tabTokenizer.nextStringToken());
            if (newsMessageCount < 0)
            {
                throw new IOException();
            }

            List<NewsMessage> readList = new ArrayList<NewsMessage>();
            for (int i = 0; i < newsMessageCount; i++)
            {
                NewsMessage read = newsMessageReader.read(tabTokenizer, new NewsMessage(), false);
                readList.add(read);
            }
            result.setNewsMessages(readList);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_NEW_MESSAGE);
        }
    }

    /**
     * Collects the narration descriptions sent by the server and decides which narration id to
     * report as current. That id comes from the local store, not from the stream. It is kept only
     * when stored data exists, its id is nonzero and narWeb still finds a description for it;
     * otherwise 0 is reported.
     */
    private void readNarrationList(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws NumberFormatException, IOException
    {

        int narrationLastId = 0;

        try
        {
            NarrationService narStore = narStoreProvider.get();
            NarrationStoreData narrationData = narStore.getNarrationData();
            // Example: stored id 7 with a description found gives currentNarrationId 7, while
            // stored id 7 without a description, or no stored data at all, gives 0. This local
            // lookup runs before the count token is read and consumes no tokens.
            if (narrationData != null && narrationData.getNarrationId() != 0)
            {
                // we have a current narration id, check if the narration is there
                NarrationDescription narrationDescriptionData =
                    narWeb.findNarrationDescriptionById(narrationData.getNarrationId());
                if (narrationDescriptionData != null)
                {
                    narrationLastId = narStore.getNarrationData().getNarrationId();
                }
            }

            // There is no negative check here; a negative count runs the loop zero times and
            // stores an empty list.
            final int narrationCount = Integer.valueOf(tabTokenizer.nextStringToken());
            List<NarrationDescription> collectResult = new ArrayList<NarrationDescription>();

            for (int i = 0; i < narrationCount; ++i)
            {
                NarrationDescription read =
                    narrationDescriptionReader.read(tabTokenizer, new NarrationDescription(), false);
                collectResult.add(read);
            }
            result.setNarrationDescriptions(collectResult);
            result.setCurrentNarrationId(narrationLastId);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_NARRATION_LIST_ERROR);
        }
    }

    /**
     * Workout history: a count, then that many WorkoutReaderDao records, all read by one reader
     * fetched once per call.
     */
    private void readWorkoutHistory(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int workoutCount;

        try
        {
            workoutCount = Integer.valueOf(tabTokenizer.nextStringToken());
            List<WorkoutReaderDao> workoutReaderDaos = new ArrayList<WorkoutReaderDao>();

            WorkoutDataReader reader = workoutDataReader.get();
            for (int i = 0; i < workoutCount; ++i)
            {
                WorkoutReaderDao read = reader.read(tabTokenizer, new WorkoutReaderDao(), false);
                workoutReaderDaos.add(read);
            }
            result.setWorkoutReaderDaos(workoutReaderDaos);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_WORKOUT_HISTORY_ERROR);
        }
    }

    /**
     * The custom-workout section starts with two counts. The first is only checked for being
     * non-negative; the second is the number of custom workouts that actually follow.
     */
    private void readCustomWorkouts(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException
    {
        int workoutCount;

        try
        {
            workoutCount = Integer.valueOf(tabTokenizer.nextStringToken());

            if (workoutCount < 0)
            {
                throw new IOException();
            }

            // Example: the tokens "5" then "2" read two workouts. The first gets list order 0 and
            // the second gets 1, matching their position in the stream.
            int customWorkoutCount = Integer.valueOf(tabTokenizer.nextStringToken());

            // in case we have 0 custom Workout we have to return empty arrayList.
            List<BaseWorkout> customWorkouts = new ArrayList<BaseWorkout>();
            for (int i = 0; i < customWorkoutCount; i++)
            {
                // Called with a null target. readOneCustomWorkout reads the four-token header and
                // picks the cardio or SF branch by type.
                BaseWorkout read = readOneCustomWorkout(result, tabTokenizer, null);
                read.setListOrder(i);
                customWorkouts.add(read);
            }

            result.setCustomWorkouts(customWorkouts);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_CUSTOM_WORKOUTS_ERROR);
        }
    }

    /**
     * The SF plan section starts with a flag. A value of -1 marks the plan as unchanged, 0 means
     * no plan and nothing more is read, and 1 means a full SfPlan follows. Any other value throws
     * an IOException, which is reported as READ_SFPLAN_ERROR.
     */
    private void readSFPlan(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result) throws NumberFormatException,
        IOException
    {
        int hasSFPlan;

        try
        {
            hasSFPlan = Integer.valueOf(tabTokenizer.nextStringToken());

            if (hasSFPlan > 1 || hasSFPlan < -1)
            {
                throw new IOException();
            }

            if (hasSFPlan == -1)
            {
                result.setSfPlanDidntChange(true);
            }

            else if (hasSFPlan == 1)
            {
                // The SFPlanReader is fetched from the RoboGuice injector for the injected context
                // on each call, rather than held as an injected field.
                SfPlan newPlan = RoboGuice.getInjector(context).getInstance(SFPlanReader.class)
                    .read(tabTokenizer, new SfPlan(), false);
                result.setNewSFPlan(newPlan);
            }

            // if it is 0 it has no SFPlan
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_SFPLAN_ERROR);
        }

    }

    /**
     * Uses the same three-way flag as the SF plan: -1 sets planDidntChange and 1 reads a
     * CardioPlan. Values outside -1 to 1 are reported as READ_CARDIO_PLAN.
     */
    private void readCardioPlan(StreamTabTokenizer tabTokenizer, SyncUserDataResponse result)
        throws IOException, ServerCommunicationException
    {
        int hasCardioPlan;

        try
        {
            hasCardioPlan = Integer.valueOf(tabTokenizer.nextStringToken());

            if (hasCardioPlan > 1 || hasCardioPlan < -1)
            {
                throw new IOException();
            }

            if (hasCardioPlan == -1)
            {
                result.setPlanDidntChange(true);
            }

            else if (hasCardioPlan == 1)
            {
                CardioPlan newPlan = cardioPlanReader.read(tabTokenizer, new CardioPlan(), false);
                result.setNewPlan(newPlan);
            }
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_CARDIO_PLAN);

        }

    }

    /**
     * Reads the server's status token. A value of 0 lets parsing continue, and any other value is
     * thrown as a ServerCommunicationException carrying that number; for example, "0" passes and
     * "3" throws with code 3.
     */
    private void readErrorCode(StreamTabTokenizer tabTokenizer)
        throws IOException
    {
        try
        {
            String errorString = tabTokenizer.nextStringToken();
            Integer errorCode = Integer.valueOf(errorString);
            if (errorCode.intValue() != 0)
            {
                throw new ServerCommunicationException(errorCode.intValue());
            }
        }
        catch (IOException e)
        {
            ServerCommunicationErrorCodes errorCode = ServerCommunicationErrorCodes.READ_ERROR_CODE;
            CommunicationExceptionUtil.throwServerCommunicationException(e, errorCode);
        }
    }

    /**
     * Parses one custom workout starting at the tokenizer's current position. It reads a shared
     * header of type, id, name and activity type id, then lets a type-specific method read the
     * rest. Type 1 gives an interval workout, type 2 gives an SF workout, and any other type
     * throws a ServerCommunicationException with READ_ONE_CUSTOM_WORKOUT. Both branches receive
     * the header values plus the response and target arguments as given.
     */
    public BaseWorkout readOneCustomWorkout(SyncUserDataResponse response, StreamTabTokenizer tabTokenizer,
        Object target)
        throws IOException
    {

        BaseWorkout result;

        int woType = Integer.valueOf(tabTokenizer.nextStringToken());
        int woId = Integer.valueOf(tabTokenizer.nextStringToken());
        String woName = tabTokenizer.nextStringToken();
        int workoutActivityTypeId = Integer.valueOf(tabTokenizer.nextStringToken());

        if (woType == 1)
        {
            result = readCardioCustomWorkouts(tabTokenizer, target, response, woType, woId,
                woName, workoutActivityTypeId);
        }
        else if (woType == 2)
        {

            result = readSFCustomWorkouts(tabTokenizer, target, response, woType, woId, woName, workoutActivityTypeId);
        }
        else
        {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_ONE_CUSTOM_WORKOUT);
        }

        return result;
    }

    /**
     * Builds an SF workout from the header id and name, plus its own tokens in this order: pack
     * workout id, short note, long note, equipment type, equipment count, the equipment ids, the
     * training components and finally the scheduled dates.
     */
    private BaseSfWorkout readSFCustomWorkouts(StreamTabTokenizer tabTokenizer, Object target,
        SyncUserDataResponse response, int woType, int woId, String woName,
        int workoutActivityTypeId)
        throws IOException
    {
        BaseSfWorkout sfWorkout = new BaseSfWorkout();
        sfWorkout.setWorkoutId(woId);
        sfWorkout.setWorkoutName(woName);
        sfWorkout.setPackWorkoutId(Integer.valueOf(tabTokenizer.nextStringToken()));
        sfWorkout.setShortNote(tabTokenizer.nextStringToken());
        sfWorkout.setLongNote(tabTokenizer.nextStringToken());
        sfWorkout.setEquipmentType(tabTokenizer.nextStringToken());
        int numEquipments = Integer.valueOf(tabTokenizer.nextStringToken());
        // A negative equipment count is refused here, before readEquipments reads any ids.
        if (numEquipments < 0)
        {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_SF_CUSTOM_WORKOUTS.getErrorCode());
        }
        readEquipments(tabTokenizer, sfWorkout, numEquipments);
        // Custom workouts always read their training components with isHistorical set to false.
        readTrainingComponents(tabTokenizer, sfWorkout, false);
        readSfCustomWorrkoutScheduleDate(tabTokenizer, sfWorkout);
        return sfWorkout;
    }

    /**
     * Reads a count of scheduled-date records, and each record's scheduled date becomes one Date
     * in the workout's schedule list.
     */
    private void readSfCustomWorrkoutScheduleDate(StreamTabTokenizer tabTokenizer, BaseSfWorkout sfWorkout)
        throws IOException
    {
        int numDates;
        try
        {
            numDates = Integer.valueOf(tabTokenizer.nextStringToken());
            List<Date> items = new ArrayList<Date>();
            for (int i = 0; i < numDates; i++)
            {
                SfCustomWorkoutScheduledDate read =
                    sfCustomWorkoutScheduledDateReader.get().read(tabTokenizer,
                        new SfCustomWorkoutScheduledDate(), false);
                items.add(new Date(read.getSchedDate()));
                // Each record overwrites the workout's movement sets, so only the last record's
                // sets remain. With three dates the workout keeps the third record's sets; with
                // zero dates the movement sets are never set here.
                sfWorkout.setMovementSets(read.getMovementSets());
            }
            sfWorkout.setScheduleDates(items);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_SFCUSTOM_WORKOUT_SCHEDULE_DATE);
        }
    }

    /**
     * Reads numEquipments plain integer tokens, one equipment id each, in stream order; the caller
     * has already consumed the count token.
     */
    private void readEquipments(StreamTabTokenizer tabTokenizer, BaseSfWorkout sfWorkout, int numEquipments)
        throws IOException
    {
        try
        {
            List<Integer> items = new ArrayList<Integer>();
            for (int i = 0; i < numEquipments; i++)
            {
                items.add(Integer.valueOf(tabTokenizer.nextStringToken()));
            }
            sfWorkout.setEquipmentIds(items);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_EQUIPMENTS);
        }

    }

    /**
     * Reads a count and then that many TrainingComponent records with a single reader, passing
     * isHistorical on to every record.
     */
    private void readTrainingComponents(StreamTabTokenizer tabTokenizer, BaseSfWorkout sfWorkout, boolean isHistorical)
        throws IOException
    {
        int noOfTrainingComponents;
        try
        {
            noOfTrainingComponents = Integer.valueOf(tabTokenizer.nextStringToken());
            List<TrainingComponent> items = new ArrayList<TrainingComponent>();
            TrainingComponentReader reader = trainingComponentReader.get();
            for (int i = 0; i < noOfTrainingComponents; i++)
            {
                TrainingComponent read = reader.read(tabTokenizer, new TrainingComponent(), isHistorical);
                items.add(read);
            }
            sfWorkout.setTrainingComponents(items);
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_TRAINING_COMPONENTS);
        }

    }

    /**
     * Sets up a BaseIntervalWorkout with the header id and name and an IntervalDefinition holding
     * the activity type id. CustomWorkoutReader then reads the remaining tokens into that same
     * object.
     */
    private BaseIntervalWorkout readCardioCustomWorkouts(StreamTabTokenizer tabTokenizer, Object target,
        SyncUserDataResponse response, int woType, int woId, String woName,
        int workoutActivityTypeId)
        throws IOException
    {
        BaseIntervalWorkout result;

        try
        {
            result = new BaseIntervalWorkout();
            IntervalDefinition iwo = new IntervalDefinition();

            result.setWorkoutId(woId);
            result.setWorkoutName(woName);
            iwo.setActivityTypeId(workoutActivityTypeId);
            result.setIntervalWorkout(iwo);
            CustomWorkoutReader reader = customWorkoutReader.get();
            reader.read(tabTokenizer, result, false);
            return result;
        }
        catch (Exception e)
        {
            // An IOException is passed on as it is. Any other exception type, for example
            // NumberFormatException from the reader, is wrapped in an IOException first.
            CommunicationExceptionUtil.throwServerCommunicationException(
                e instanceof IOException ? (IOException) e : new IOException(e),
                ServerCommunicationErrorCodes.INTERVAL_WORKOUT);
            // This empty workout is returned only if the call above returns instead of throwing.
            result = new BaseIntervalWorkout();
        }
        return result;
    }

}
