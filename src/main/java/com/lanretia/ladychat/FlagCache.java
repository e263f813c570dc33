/*
 * Keeps process-wide per-nick flags and bitmaps in static HashMaps, storing a set flag as the
 * string "1". isFlagged loads the remote flags from ChatUtil.getDislikes on its first call and ORs
 * them with locally set flags. The session and persisted maps are separate sets with their own
 * getters and setters. Each map is created on first use, clearCaches drops all five so the next
 * lookup rebuilds or reloads them, and every method swallows exceptions, so a failed lookup reads
 * as unflagged.
 */
package com.lanretia.ladychat;

import android.graphics.Bitmap;

import java.util.HashMap;

import org.json.JSONArray;

public final class FlagCache {

    // nick flags loaded from the dislikes list
    protected static HashMap remoteFlags = null;
    // nick flags set locally
    protected static HashMap localFlags = null;
    /**
     * Nicks marked for the current session; only "1" is ever stored.
     */
    protected static HashMap sessionFlags = null;
    /**
     * Keys marked as persisted, which UnfriendDialog fills with user ids; it lives only in memory
     * and is emptied by clearCaches.
     */
    protected static HashMap persistedFlags = null;
    // cached bitmaps per nick
    protected static HashMap bitmapCache = null;

    // loads flags from the dislikes list
    protected static void loadRemoteFlags() {
        try {
            // The map is replaced before parsing, so a failure partway keeps the entries read so
            // far, and isFlagged will not reload until clearCaches runs.
            remoteFlags = new HashMap();
            final JSONArray dislikeList = ChatUtil.getDislikes();
            if (dislikeList != null) {
                final String Y = "1";
                for (int i = 0; i < dislikeList.length(); i++) {
                    // Each entry is [nick, dislikes, banpast], e.g. ["ann","0","1"] is flagged.
                    final JSONArray entry = dislikeList.getJSONArray(i);
                    final String nick = entry.getString(0);
                    final String dislikes = entry.getString(1);
                    final String banPast = entry.getString(2);
                    // Either column equal to "1" flags the nick; ["bob","0","0"] is not stored at
                    // all, so absent and unflagged read the same.
                    final boolean flagged = (Y.equals(dislikes) || Y.equals(banPast));
                    if (flagged) remoteFlags.put(nick, Y);
                }
            }
        }
        catch (final Exception ex) {
        }
    }
    // cache a bitmap for a nick
    protected static void cacheBitmap(final String nick, final Bitmap bm){
        try {
            if (bitmapCache == null) bitmapCache = new HashMap();
            bitmapCache.put(nick, bm);
        }
        catch (final Exception ex){
            // ignore
        }
    }
    // sets local flag for a nick
    protected static void setLocalFlag(final String nick, final boolean flagged){
        try {
            if (localFlags == null) localFlags = new HashMap();
            final String Y = "1";
            final String N = "0";
            // Unlike the other maps, local flags can hold "0", so setLocalFlag(nick, false) clears
            // a local flag by overwriting it rather than removing the key.
            final String flag = (flagged ? Y : N);
            localFlags.put(nick, flag);
        }
        catch (final Exception ex){
            // ignore
        }
    }
    protected static boolean isFlagged(final String nick) {
        boolean flagged = false;
        try {
            // load if not loaded
            if (remoteFlags == null) loadRemoteFlags();
            // init if not init
            if (localFlags == null) localFlags = new HashMap();
            final String Y = "1";
            // get remote flag
            final boolean remoteflagged = Y.equals(remoteFlags.get(nick));
            // get local flag
            final boolean localflagged = Y.equals(localFlags.get(nick));
            // A local "0" cannot override a remote "1": the result is the OR of both, so clearing
            // a local flag does not unflag a nick from the dislikes list.
            flagged = (remoteflagged || localflagged);

        } catch (final Exception ex) {
            // ignore
        }
        return flagged;
    }
    // flushes all caches
    protected static void clearCaches(){
        try {
            // Setting the fields to null, rather than emptying the maps, makes the next isFlagged
            // call reload the remote flags from ChatUtil.getDislikes.
            bitmapCache = null;
            localFlags = null;
            remoteFlags = null;
            sessionFlags = null;
            persistedFlags = null;
        }
        catch (final Exception ex){
            // ignore
        }
    }
    // checks the local flag for a nick
    protected static boolean isLocalFlagSet(final String nick) {
        boolean flagged = false;
        try {
            // init if not init
            if (localFlags == null) localFlags = new HashMap();
            final String Y = "1";
            final boolean localflagged = Y.equals(localFlags.get(nick));
            flagged = localflagged;
        } catch (final Exception ex) {
            // ignore
        }
        return flagged;
    }
    // gets cached bitmap
    protected static Bitmap getCachedBitmap(final String nick) {
        Bitmap bm = null;
        try {
            // Gives null when nothing is cached for the nick or the cache has not yet been
            // created, so callers must handle null.
            if (bitmapCache != null) bm = (Bitmap) bitmapCache.get(nick);
        } catch (final Exception ex) {
            // ignore
        }
        return bm;
    }
    protected static boolean isSessionFlagSet(final String nick) {
        boolean flagged = false;
        try {
            if (sessionFlags == null) sessionFlags = new HashMap();
            final String Y = "1";
            flagged = Y.equals(sessionFlags.get(nick));
        } catch (final Exception ex) {
            // ignore
        }
        return flagged;
    }
    protected static void setSessionFlag(final String nick) {
        try {
            if (sessionFlags == null) sessionFlags = new HashMap();
            final String Y = "1";
            sessionFlags.put(nick, Y);
        } catch (final Exception ex) {
            // ignore
        }

    }
    protected static boolean isPersistedFlag(final String nick) {
        boolean flagged = false;
        try {
            if (persistedFlags == null) persistedFlags = new HashMap();
            final String Y = "1";
            flagged = Y.equals(persistedFlags.get(nick));
        } catch (final Exception ex) {
            // ignore
        }
        return flagged;
    }
    protected static void setPersistedFlag(final String nick) {
        try {
            if (persistedFlags == null) persistedFlags = new HashMap();
            final String Y = "1";
            persistedFlags.put(nick, Y);
        } catch (final Exception ex) {
            // ignore
        }

    }

}
