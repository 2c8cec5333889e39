/*
 * Lists the device's playlists and reads the tracks of one of them through a database cursor. The
 * static getPlaylists gathers entries from LegacyPlaylistManager and, when
 * GooglePlaylistManager.hasGoogleMusic reports true, appends one synthetic entry; getPlaylist then
 * searches that list. getPlaylistManager picks a subclass by flag, and getTracks walks m_Cursor,
 * once it is set, row by row through the overridable getTrack until close releases it. The static
 * isGoogleMusicInstalled flag is shared by all instances and is written by both the constructor
 * and getPlaylists.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager
    {
        /**
         * Describes one playlist. m_bIsGoogle says which kind of manager serves it, and together
         * with m_playlistId it forms the key that getPlaylist matches on.
         */
        public static final class Playlist
        {
            public final String m_Name;
            public final long m_id, m_playlistId;
            public final boolean m_bIsGoogle, m_bHasLocal, m_bHasRemote;
            
            /**
             * Sets m_bIsGoogle to true whatever the arguments; getPlaylists builds its synthetic
             * entry this way, with both ids 0 and both availability flags false.
             */
            public Playlist(String name, long id, long playlistId,
                            boolean bHasLocal, boolean bHasRemote)
            {
                m_Name = name;
                m_id = id;
                m_bIsGoogle = true;
                m_playlistId = playlistId;
                m_bHasLocal = bHasLocal;
                m_bHasRemote = bHasRemote;
            }
            
            public Playlist(String name, long id)  // "regular" Android playlists convenience constructor
            {
                m_Name = name;
                // Both ids hold the same value, so getPlaylist, which matches on m_playlistId,
                // finds these entries by their row id.
                m_id = m_playlistId = id;
                m_bIsGoogle = false;
                m_bHasLocal = true;
                m_bHasRemote = false;
            }
        }
        
        /**
         * Holds one cursor row; a null title or artist becomes an empty string, so readers need no
         * null checks. m_data and m_bIsGoogleMusic stay mutable and are not set here.
         */
        public static final class TrackInfo
        {
            public final String m_Title, m_Artist;
            public final int m_id;
            public String m_data = null;
            public boolean m_bIsGoogleMusic;
            
            public TrackInfo(int id, String title, String artist)
            {
                m_id = id;
                m_Title = (title == null) ? "" : title;
                m_Artist = (artist == null) ? "" : artist;
            }
        }
        
        /**
         * Column positions that getTrack reads, so a cursor must project id, title and artist in
         * exactly this order.
         */
        protected static final int 
                          COLUMN_ID = 0,
                          COLUMN_TITLE = 1,
                          COLUMN_ARTIST = 2;
                                   
        public long m_playlistId;
        
        protected Cursor m_Cursor = null;
        /**
         * Static, so the most recent constructor call or a successful detection in getPlaylists
         * applies to every instance; it is read back through isM_bIsGoogleMusic.
         */
        protected static boolean isGoogleMusicInstalled;
        
        private static final String GOOGLE_MUSIC_PLAY_STRING_KEY = "google_music_play";
        private static final String GOOGLE_MUSIC_PLAY_STRING_TYPE = "string";
        
        protected PlaylistManager(long playlistId, boolean bIsGoogleMusic)
        {
            m_playlistId = playlistId;
            isGoogleMusicInstalled = bIsGoogleMusic;
        }
    
        /**
         * Returns a new instance on every call; the caller should call close on it to release the
         * cursor.
         */
        public static final PlaylistManager getPlaylistManager(long playlistId, ContentResolver cr, boolean bIsGoogleMusic)
        {
            return bIsGoogleMusic
                ? new GooglePlaylistManager(playlistId, cr)
                : new LegacyPlaylistManager(playlistId, cr);
        }
        
        /*
         * Returns either null, or a List with at least 1 Playlist
         */
        public static final List<Playlist> getPlaylists(Context ctx)
        {
            List<Playlist> playlists = new ArrayList<Playlist>();
            ContentResolver cr = ctx.getContentResolver();
            
            // (1) Load "regular" Playlists
            LegacyPlaylistManager.getPlaylists(cr, playlists);
            
            // 2) Load GoogleMusic playlists
            if (GooglePlaylistManager.hasGoogleMusic(ctx))
            {
            	// Only ever set to true here; a later call in which detection fails does not reset
            	// it.
            	isGoogleMusicInstalled = true;

            	// getIdentifier returns 0 when the app has no string resource of that name; the
            	// prefix is then dropped, but the separating space is kept.
            	int id = ctx.getResources().getIdentifier(GOOGLE_MUSIC_PLAY_STRING_KEY, GOOGLE_MUSIC_PLAY_STRING_TYPE, ctx.getPackageName()); 
            	String playViaString = (id == 0) ? "" : ctx.getResources().getString(id);
            	
                // The synthetic entry uses id 0, so getPlaylist(ctx, 0L, true) selects it.
                Playlist googlePL = new Playlist(playViaString + " " + GooglePlaylistManager.getNameGooglePlay(), 0L, 0L, false, false);
                playlists.add(googlePL);
            }
            // An empty list is turned into null, so callers must test for null rather than for
            // size.
            return (playlists.size() > 0) ? playlists : null;
        }
        
        public static final Playlist getPlaylist(Context ctx, long id, boolean bIsGoogle)
        {
            Playlist playlist = null;
            
            // Rebuilds the whole list on every lookup; if getPlaylists returns null or nothing
            // matches, the result is null.
            List<Playlist> playlists = getPlaylists(ctx);
            if (playlists != null)
            {
                for (Playlist tmp : playlists)
                {
                    // Both fields must match, so a legacy entry and a flagged entry with the same
                    // id stay distinct; the first match wins.
                    if ((tmp.m_bIsGoogle == bIsGoogle) && (tmp.m_playlistId == id))
                    {
                        playlist = tmp;
                        break;
                    }
                }                
            }
            return playlist;
        }
        
        public final List<TrackInfo> getTracks(boolean bValid)
        {
            List<TrackInfo> tracks = null;
            
            if (m_Cursor != null)
            {
                try
                {
                    // The list is sized to the row count, but rows for which getTrack returns null
                    // are skipped, so the result can be shorter.
                    tracks = new ArrayList<TrackInfo>(m_Cursor.getCount());
                    if (m_Cursor.moveToFirst())
                    {
                        while (!m_Cursor.isAfterLast())
                        {
                            TrackInfo track = getTrack(bValid);
                            if (track != null)
                                tracks.add(track);
                                
                            m_Cursor.moveToNext();
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any failure during the walk discards the partial results and returns null,
                    // the same as having no cursor; an empty cursor yields an empty list instead.
                    tracks = null;
                }
            }
            return tracks;
        }
        
        /* Polymorph in derived classes */
        protected TrackInfo getTrack(boolean bValid)
        {
            // Reads whichever row the cursor points at, since getTracks positions it. bValid is
            // not used here and is only passed on to overrides.
            int id = m_Cursor.getInt(COLUMN_ID);
            String title = m_Cursor.getString(COLUMN_TITLE);
            title = (title == null) ? "" : title;
            String artist = m_Cursor.getString(COLUMN_ARTIST);
            artist = (artist == null) ? "" : artist;
    
            return new TrackInfo(id, title, artist);
        }
    
        public void close()
        {
            if (m_Cursor != null)
            {
                 m_Cursor.close();
                 // Nulling the field makes a second close do nothing and makes getTracks return
                 // null afterwards.
                 m_Cursor = null;
            }
        }
        
        public static boolean isM_bIsGoogleMusic()
        {
            return isGoogleMusicInstalled;
        }
    }
