package com.lorvidex.micoach.client;

/**
 * Key names for values passed between communication callbacks and sync processes. Senders and
 * receivers must use the same constant, because the string values themselves are what the data is
 * matched on.
 */
public class CommunicationConstants {

    /**
     * key for the comm. thread name issuing the callback
     */
    public static final String COMM_PROCESS_NAME = "CommProcessName";

    /**
     * key for a bundle argument being passed between callbacks
     */
    public static final String BUNDLE = "Bundle";
    /**
     * Key for a string argument being passed between callbacks
     */
    public static final String STRING_ARG1 = "StringArg1";
    /**
     * Key for an int argument being passed between callbacks
     */
    public static final String INT_ARG1 = "IntArg1";
    /**
     * Key for an int argument being passed between callbacks
     */
    public static final String INT_ARG2 = "IntArg2";
    /**
     * Key for an int argument being passed between callbacks
     */
    public static final String INT_ARG3 = "IntArg3";
    /**
     * Key for an int array argument being passed between callbacks
     */
    public static final String INT_ARRAY_ARG1 = "IntArrayArg1";
    /**
     * Key for a boolean argument being passed between callbacks
     */
    public static final String BOOL_ARG1 = "BoolArg1";
    /**
     * Key for a string argument being passed between callbacks
     */
    public static final String STRING_ARG2 = "StringArg2";
    public static final String INT_ARG4 = "IntArg4";
    public static final String INT_ARG5 = "IntArg5";
    /**
     * The string value is spelled "ResetPasword". Both sides must use this constant rather than a
     * retyped literal, or they will not match.
     */
    public static final String RESET_PASSWORD = "ResetPasword";
    /**
     * Flag indicating whether or the request is issued in connection with workout synchronization or not
     */
    public static final String ISSUE_ALERT_OVERRIDE = "IssueAlertOverride";
    public static final String RESTORE_WORKOUT_DATA_FROM_SERVER = "RestoreWorkoutDataFromServer";
    /**
     * Process names are static names without an index. They are used to identify which process is
     * reporting its end.
     */
    public static final String SYNC_PROCESS_MANAGER_PROC_NAME = "SyncProcessManager";
    /** name of sync process (static name, without index) to notify process end */
    public static final String DELETE_WORKOUT_ON_SERVER_PROC_NAME = "DeleteWorkoutOnServer";
    public static final String DOWNLOAD_IMAGE_FROM_SERVER_PROC_NAME = "DownloadImageFromServer";
    public static final String DOWNLOAD_CHART_IMAGES_FROM_SERVER_PROC_NAME = "DownloadChartImagesFromServer";
    /** name of sync process (static name, without index) to notify process end */
    public static final String DOWNLOAD_NARRATION_FILE_PROC_NAME = "DownloadNarrationFile";
    /**
     * number of overall requests to the data store out of which this request forms a part
     */
    public static final String TOTAL_REQUESTS = "TotalRequests";
    /**
     * if close screen at sync procedure end
     */
    public static final String GOTO_SCREEN_CANCEL = "GotoScreenCancel";
    /**
     * call to retrieve activation code from the server, doesn't change screen (called from registration screen)
     */
    public static final String GET_ACTIVATION_CODE_FROM_SERVER_PROC_NAME = "GetActivationCodeFromServer";

    /**
     * public/private switchers
     */
    public static final String GET_PUBLIC_WORKOUT_PROC_NAME = "getPublicPage";
    /**
     * This and the public-page getter form a pair of switches that share the "PublicPage" naming.
     */
    public static final String MAKE_PUBLIC_WORKOUT_PROC_NAME = "makePublicPage";
    public static final String DOWNLOAD_WORKOUT_DATA_TASK = "DownloadWorkoutDataTask";

    /** next screen id to be activated when display sync results screen */
    public static final String GOTO_SCREEN = "GotoScreen";
    /** message title for alert window from sync manager */
    public static final String MSG_TITLE = "Title";

    /**
     * A long argument key, alongside the int and string argument keys above.
     */
    public static final String LONG_ARG1 = "LongArg1";
    /** flag requesting to lock the orientation of the calling activity */
    public static final String LOCK_ORIENTATION = "LockOrientation";
}
