/*
 * Reads playlists and their tracks from the MusicContent provider named by s_Provider, and
 * resolves each track to a path. The constructor opens a cursor over one playlist's members into
 * the inherited m_Cursor. getTrack lets the superclass build a TrackInfo for the current row, then
 * populateTrack fills m_data using that row's hasLocal and hasRemote flags. Local tracks are
 * resolved through the device MediaStore. The static hasGoogleMusic checks for the package and
 * caches its icon and label, which the two static getters return afterwards. getPlaylists appends
 * one Playlist per provider row to a caller's list.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GooglePlaylistManager extends PlaylistManager
{
	
	private final static Logger LOGGER = LoggerFactory.getLogger(GooglePlaylistManager.class);
    public final static String s_Package_GoogleMusic = "com.google.android.music";
    private final static String s_Playlists = "content://com.google.android.music.MusicContent/playlists?";
    private final static String s_Provider = "com.google.android.music.MusicContent";
    /**
     * These index into the member projection built in the constructor, where audio_id, hasLocal
     * and hasRemote are the fourth to sixth columns, so reordering that array means changing these
     * values.
     */
    private final static int COLUMN_AUDIO_ID = 3;
    private final static int COLUMN_HAS_LOCAL = 4;
    private final static int COLUMN_HAS_REMOTE = 5;
    private final ContentResolver m_ContentResolver;
    /**
     * Set only by hasGoogleMusic, and null until that method has found the package.
     */
    private static Drawable googlePlayIcon;
    private static String googlePlayAppName;
    
    public GooglePlaylistManager(long playlistId, ContentResolver cr)
    {
        super(playlistId, true);

        m_ContentResolver = cr;

        final String[] projection =
        {
            MediaStore.Audio.Playlists.Members._ID,
            MediaStore.Audio.Playlists.Members.TITLE,
            MediaStore.Audio.Playlists.Members.ARTIST,
            "audio_id",
            "hasLocal",
            "hasRemote"
        };

        // m_Cursor is null if the query returns null, and it is stored here without being moved.
        m_Cursor = cr.query(Uri.parse(String.format("content://%s/playlists/%d/members", s_Provider, playlistId)),
            projection, null, null, null);
    }

    @Override
    protected TrackInfo getTrack(boolean bValid)
    {
        TrackInfo ti = super.getTrack(bValid);
        // populateTrack first sets m_data to null, so m_data here always comes from populateTrack
        // and not from the superclass.
        populateTrack(ti);

        // With bValid set, only an existing file larger than 1000 bytes is kept: a null path, a
        // missing file or a file of exactly 1000 bytes returns null, while 1001 bytes passes.
        if (bValid)
        {
            if (null == ti.m_data) ti = null;
            else
            {
                File file = new File(ti.m_data);
                if (!file.exists() || (file.length() <= 1000)) ti = null;
            }
        }

        return ti;
    }

    private void populateTrack(TrackInfo info)
    {
        info.m_bIsGoogleMusic = true;
        info.m_data = null;

        // The provider stores these flags as integers, and only the value 1 counts as true, so 0
        // or any other value means false.
        boolean bHasLocal = (1 == m_Cursor.getInt(COLUMN_HAS_LOCAL)) ? true : false;
        boolean bHasRemote = (1 == m_Cursor.getInt(COLUMN_HAS_REMOTE)) ? true : false;

        // With neither flag set, no lookup is made and m_data stays null, which getTrack rejects
        // when bValid is set.
        if (bHasLocal || bHasRemote)
        {
            // Get audio data for specified audio id
            final int audio_id = m_Cursor.getInt(COLUMN_AUDIO_ID);

            final String[] projection =
            {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                "SourceId"
            };

            Cursor cursor = m_ContentResolver.query(Uri.parse(String.format("content://%s/audio/%d", s_Provider, audio_id)), projection, null, null, null);
            if (null != cursor)
            {
                // Only a single matching audio row is used, so zero rows or several rows leave
                // m_data null.
                if ((1 == cursor.getCount()) && cursor.moveToFirst())
                {
                    // A local copy is preferred: when both flags are 1, only the MediaStore path
                    // is tried, and if it fails the remote path is not used instead.
                    if (bHasLocal)
                    {
                        final String[] projection2 =
                        {
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA
                        };

                        // Get local data for specified source id
                        final int source_id = cursor.getInt(2);
                        // Column 2 is SourceId from the audio projection. It is matched against
                        // the MediaStore _ID, and the DATA column of the one matching row becomes
                        // the path.
                        Cursor cursor2 = m_ContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection2, String.format("%s=%d", MediaStore.Audio.Media._ID, source_id), null, null);

                        if (null != cursor2)
                        {
                            if ((1 == cursor2.getCount()) && cursor2.moveToFirst())
                            {
                                info.m_data = cursor2.getString(1);
                            }
                            // Each inner cursor is closed once it is non-null, including when the
                            // row count check fails.
                            cursor2.close();
                        }
                    }
                    else if (bHasRemote)
                    {
                        // Stream the file that is on Google
                        info.m_data = cursor.getString(1);
                    }
                }
                cursor.close();
            }
        }
    }

    public static boolean hasGoogleMusic(Context ctx)
    {
        PackageManager pm = ctx.getPackageManager();

        // Only the outcome of this first lookup is returned. The icon and label block below runs
        // either way and cannot change the result.
        boolean bFound = false;
        try
        {
            pm.getPackageInfo(s_Package_GoogleMusic, PackageManager.GET_ACTIVITIES);
            bFound = true;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            // NOP
        }

        try
        {
        	googlePlayIcon = pm.getApplicationIcon(s_Package_GoogleMusic);
            // Fixed 60 by 60 bounds let the cached drawable be drawn without the caller sizing it.
            Rect bounds = new Rect(0, 0, 60, 60);
            googlePlayIcon.setBounds(bounds);
            final ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(s_Package_GoogleMusic, 0);
            if (null != ai) googlePlayAppName =  pm.getApplicationLabel(ai).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	// A missing package is only logged here, and the cached icon and name keep their
        	// previous values, which are null if the package was never found.
        	LOGGER.debug("google Play App name not found:", e);
        }

        return bFound;
    }

    public final static void getPlaylists(final ContentResolver cr, final List<Playlist> playlists)
    {
        final String[] projection =
        {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            "playlist_id",
            "hasLocal",
            "hasRemote"
        };
        // playlist_id, hasLocal, hasRemote tell the id to use
        // and whether or not those songs are local

        final Cursor cursor = cr.query(Uri.parse(s_Playlists), projection, null, null, null);
        if (null != cursor)
        {
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    // Columns follow the projection: 0 is _ID, 1 is NAME, 2 is playlist_id, 3 is
                    // hasLocal and 4 is hasRemote, with each flag true only for the value 1.
                    Playlist pl = new Playlist(cursor.getString(1), cursor.getLong(0), cursor.getLong(2),
                        (1 == cursor.getInt(3)), (1 == cursor.getInt(4)));

                    // Rows are appended to the caller's list without clearing it first, so two
                    // calls on the same list add every playlist twice.
                    playlists.add(pl);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

	/**
	 * Returns null until hasGoogleMusic has found the package.
	 */
	public static Drawable getIconGooglePlay() {
		return googlePlayIcon;
	}

	public static String getNameGooglePlay() {
		return googlePlayAppName;
	}

}
