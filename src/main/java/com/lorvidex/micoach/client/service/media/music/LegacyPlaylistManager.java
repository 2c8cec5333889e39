/*
 * Builds a track cursor for one playlist of the device media store and turns its rows into
 * TrackInfo objects that carry a file path. The constructor queries the playlist's members on the
 * external volume and on a phoneStorage URI. It keeps each query that returned rows and stores
 * either one cursor or a MergeCursor of both in the inherited m_Cursor. getTrack then reads the
 * path from the current row. getPlaylists appends every playlist name and id it finds to a
 * caller's list.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LegacyPlaylistManager extends PlaylistManager
{
    /**
     * DATA is the fourth entry of the constructor's projection.
     */
    private final static int COLUMN_DATA = 3;

    public LegacyPlaylistManager(long playlistId, ContentResolver cr)
    {
        super(playlistId, false);

        final String[] projection =
        {
            MediaStore.Audio.Playlists.Members._ID,
            MediaStore.Audio.Playlists.Members.TITLE,
            MediaStore.Audio.Playlists.Members.ARTIST,
            MediaStore.Audio.Playlists.Members.DATA
        };

        Cursor cursor = cr.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), projection,
            null, null, null);

        final Cursor cursorHtc = cr.query(Uri.parse(String.format(
            "content://media/phoneStorage/audio/playlists/%d/members", playlistId)), projection, null, null, null);

        List<Cursor> cursors = new ArrayList<Cursor>(2);
        // Empty cursors are closed at once, so only the cursors that will be read stay open, and
        // those are owned through m_Cursor.
        if (null != cursorHtc)
        {
            if (cursorHtc.moveToFirst() && (cursorHtc.getCount() != 0))
            {
                cursors.add(cursorHtc);
            }
            else
            {
                // Empty or unusable cursor
                cursorHtc.close();
            }
        }

        if (null != cursor)
        {
            if (cursor.moveToFirst() && (cursor.getCount() != 0))
            {
                cursors.add(cursor);
            }
            else
            {
                // Empty or unusable cursor
                cursor.close();
            }
        }

        final int cursors_size = cursors.size();
        // With no rows from either query, m_Cursor is null. With one source, that cursor is used
        // directly. With both, the phoneStorage rows come before the external ones, because
        // cursorHtc was added to the list first.
        if (0 == cursors_size)
        {
            m_Cursor = null;
        }
        else if (1 == cursors_size)
        {
            m_Cursor = cursors.get(0);
        }
        else
        {
            Cursor[] array = new Cursor[cursors_size];
            cursors.toArray(array);
            m_Cursor = new MergeCursor(array);
        }
    }

    public final static void getPlaylists(final ContentResolver cr, final List<Playlist> playlists)
    {
        final String[] projection =
        {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME
        };

        // The external volume is queried only when the phoneStorage query returns null, not when
        // it returns no rows.
        Cursor cursor = cr.query(MediaStore.Audio.Playlists.getContentUri("phoneStorage"), projection, null, null, null);
        if (null == cursor) cursor = cr.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null,
            null);
        if (null != cursor)
        {
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    // Uses the two-argument Playlist constructor because this projection has no
                    // playlist_id or local and remote flags.
                    Playlist pl = new Playlist(cursor.getString(1), cursor.getLong(0));
                    playlists.add(pl);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    @Override
    protected TrackInfo getTrack(boolean bValid)
    {
        final TrackInfo ti = super.getTrack(bValid);
        ti.m_bIsGoogleMusic = false;
        ti.m_data = m_Cursor.getString(COLUMN_DATA);

        if (bValid)
        {
            if (null == ti.m_data) return null;

            File file = new File(ti.m_data);
            // Files of 1000 bytes or less count as unusable, so a 1000-byte file gives null and a
            // 1001-byte file is returned.
            if (!file.exists() || (file.length() <= 1000)) return null;
        }

        return ti;
    }
}
