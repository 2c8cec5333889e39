package com.lorvidex.socialsharing.mime;

import com.lorvidex.socialsharing.email.Email;
import com.lorvidex.socialsharing.exceptions.MimeUnsupportedException;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.facebook.Facebook;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.lorvidex.socialsharing.twitter.Twitter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * This class is specialized on handling the MimeType consistency between the objects provided to share and the social networks.
 */
public class MimeManager {

    /**
     * The current singleton instance of the class.
     */
    private static MimeManager mInstance;
    /**
     * The private internal hashtable with all the keys and values.
     */
    private HashMap<EnumSet<MimeType>, ArrayList<Class<?>>> hash = new HashMap<EnumSet<MimeType>, ArrayList<Class<?>>>();

    /**
     * Default Constructor.
     *
     * You need to specify all your different MimeType headers usage in the app in this constructor.
     */
    public MimeManager(){
        // Each EnumSet is an exact combination key, so a share of TEXT and LINK only matches the
        // set holding both; unlisted combinations have no entry at all.
        appendShareEngineForMime(Twitter.class,
                EnumSet.of(MimeType.TEXT),
                EnumSet.of(MimeType.LINK),
                EnumSet.of(MimeType.IMAGE),
                EnumSet.of(MimeType.TEXT,MimeType.LINK),
                EnumSet.of(MimeType.LINK,MimeType.IMAGE),
                EnumSet.of(MimeType.TEXT,MimeType.IMAGE));

        // GALLERY is listed here and for Email but not for Twitter, so gallery shares never
        // resolve to Twitter.
        appendShareEngineForMime(Facebook.class,
                EnumSet.of(MimeType.TEXT),
                EnumSet.of(MimeType.GALLERY),
                EnumSet.of(MimeType.TEXT,MimeType.LINK),
                EnumSet.of(MimeType.LINK),
                EnumSet.of(MimeType.IMAGE),
                EnumSet.of(MimeType.TEXT,MimeType.IMAGE),
                EnumSet.of(MimeType.LINK,MimeType.IMAGE),
                EnumSet.of(MimeType.VIDEO),
                EnumSet.of(MimeType.TEXT,MimeType.VIDEO),
                EnumSet.of(MimeType.LINK,MimeType.VIDEO));

        // Email is the only engine accepting three-type combinations such as TEXT, IMAGE and
        // VIDEO.
        appendShareEngineForMime(Email.class,
                EnumSet.of(MimeType.TEXT),
                EnumSet.of(MimeType.GALLERY),
                EnumSet.of(MimeType.LINK),
                EnumSet.of(MimeType.IMAGE),
                EnumSet.of(MimeType.TEXT,MimeType.LINK),
                EnumSet.of(MimeType.TEXT,MimeType.IMAGE),
                EnumSet.of(MimeType.LINK,MimeType.IMAGE),
                EnumSet.of(MimeType.VIDEO),
                EnumSet.of(MimeType.TEXT,MimeType.VIDEO),
                EnumSet.of(MimeType.LINK,MimeType.VIDEO),
                EnumSet.of(MimeType.IMAGE,MimeType.VIDEO),
                EnumSet.of(MimeType.TEXT,MimeType.IMAGE,MimeType.VIDEO),
                EnumSet.of(MimeType.LINK,MimeType.IMAGE,MimeType.VIDEO));
    }

    /**
     * Sets the mInstance of the class to null.
     *
     * Usually used for testing reasons.
     */
    public static void reset(){
        // The next getInstance call builds a fresh instance with the table rebuilt from the
        // constructor.
        mInstance = null;
    }

    /**
     * This method is used to append to the internal hashtable a new Class and some MimeTypes
     *
     * @param engine Class
     * @param mimesSupported EnumSet<MimeType>
     */
    private void appendShareEngineForMime(Class<?> engine, EnumSet<MimeType>... mimesSupported) {

        // A combination already present gets the engine appended to its list, so several engines
        // share one key and registering the same engine twice would list it twice.
        for(EnumSet<MimeType> mime : mimesSupported){
            if(hash.containsKey(mime)){
                ArrayList<Class<?>> arrayList = hash.get(mime);
                arrayList.add(engine);
            }else{
                ArrayList<Class<?>> supportedMime = new ArrayList<Class<?>>();
                supportedMime.add(engine);

                hash.put(mime, supportedMime);
            }
        }
    }

    /**
     * Retrieves the supported social networks according to the MimeType given.
     *
     * @param mime MimeType which we want to search as a key
     * @return ArrayList<Class<?>> list of classes which are able to share that specific MimeType configuration.
     */
    public ArrayList<Class<?>> getSupportedEnginesForMimeType(EnumSet<MimeType> mime) {
        // Returns null, not an empty list, for a combination no engine registered; an empty
        // EnumSet is never registered, so it also yields null.
        return hash.get(mime);
    }

    /**
     * Gets the current instance of the class.
     *
     *
     * @return MimeManager
     */
    public static MimeManager getInstance(){
        // Lazy creation without synchronization; concurrent first calls can each build an
        // instance.
        if (mInstance == null){
            mInstance = new MimeManager();
        }
        return mInstance;
    }

    /**
     * Tells you if a social network supports this Mimetype configration or not.
     *
     * @param mimes EnumSet<MimeType> configuration to be used.
     * @param <T> The generic type used for the Class.
     * @return true if it is a supported configuration
     * @throws MimeUnsupportedException if the configuration is not supported it will thrown an exception.
     */
    public <T> boolean isMimeSupportedForEngine(Class<T> clazz, EnumSet<MimeType> mimes) throws MimeUnsupportedException {
        // The lookup is by the exact set, so supersets or subsets of a registered combination do
        // not match.
        ArrayList<Class<?>> classList = getSupportedEnginesForMimeType(mimes);

        if(classList == null) {
            throw new MimeUnsupportedException(mimes);
        }

        for(Class<?> engine : classList) {
            if(engine.equals(clazz))
                return true;
        }
        
        // Never returns false: an unsupported combination, whether unknown or registered only for
        // other engines, always throws.
        throw new MimeUnsupportedException(mimes);
    }

    /**
     * Adds all the MimeTypes to be used in the configuration array list of the Share Object.
     *
     * @param objects ShareObject, which is the content to generate the share.
     * @return EnumSet<MimeType> all the MimeTypes added to an EnumSet
     */
    public static EnumSet<MimeType> concatMimeTypesForObjects(ShareObject... objects) {
        // Duplicates collapse, so two images give the same set as one image; counting files needs
        // containsMultipleFiles instead.
        EnumSet<MimeType> mimes = EnumSet.noneOf(MimeType.class);

        for (ShareObject object : objects) {
            mimes.add(object.getMimeType());
        }

        return mimes;
    }

    /**
     * Search a ShareObject into the Array of elements to be shared.
     *
     * @param mimeType MimeType to be located
     * @param objects Array of ShareObject where you want to search
     * @return ShareObject located
     * @throws ShareObjectNotFoundException it cannot find any ShareObject which contains the mimeType.
     */
    public static ShareObject getSharedObjectByMime(MimeType mimeType, ShareObject... objects) throws ShareObjectNotFoundException {
        // Returns the first object of that type in argument order; later ones of the same type are
        // ignored.
        for(ShareObject object : objects) {
            if(object.getMimeType().equals(mimeType)){
                return object;
            }
        }
        throw new ShareObjectNotFoundException(mimeType);
    }

    /**
     * Checks if is possible to share with a SocialNetwork over a Share Dialog or API.
     *
     * @param socialNetwork SocialNetwork which we want to use
     * @param mimes MimeType configuration we wnat to use for the share.
     * @return EnumSet<ShareOption> the possible Options to use from the ShareEngine.
     */
    public EnumSet<ShareOption> getShareOptions(ShareEngine socialNetwork, EnumSet<MimeType> mimes) {
        // Empty result means the engine cannot share this combination by any route.
        EnumSet<ShareOption> returnEnumSet = EnumSet.noneOf(ShareOption.class);

        try {
            // Uses the runtime class, so a subclass of Twitter, Facebook or Email is not found in
            // the table and gets no options.
            if(isMimeSupportedForEngine(socialNetwork.getClass(), mimes)){
                if(socialNetwork.canWeShareWithShareDialog(mimes))
                    returnEnumSet.add(ShareOption.SHARE_DIALOG);

                if(socialNetwork.canWeShareWithAPI(mimes))
                    returnEnumSet.add(ShareOption.API);
            }
        }catch(MimeUnsupportedException e){
            // The exception is turned into an empty set so callers only inspect the result.
            returnEnumSet = EnumSet.noneOf(ShareOption.class);
        }

        return returnEnumSet;
    }

    /**
     * Compares to EnumSets to check if they have the same count and same objects.
     *
     * @param mimes the main EnumSet
     * @param queryMimes the comparison EnumSet
     * @return boolean result if they are the same or not
     */
    public static boolean onlyContains(EnumSet<MimeType> mimes, EnumSet<MimeType> queryMimes) {
        boolean result = false;

        // Equal size plus every element of queryMimes being in mimes means the two sets are equal.
        if (mimes.size() == queryMimes.size()) {
            for (MimeType mime : queryMimes) {
                if (!mimes.contains(mime)) {
                    return result;
                }
            }

            result = true;
        }

        return result;
    }
}
