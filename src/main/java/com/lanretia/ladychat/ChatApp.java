/*
 * Holds app-wide state in static fields that any component reads and writes directly. The state
 * covers display and sound flags, language, nickname, the active chat screen and the application
 * context captured at startup. resolveNickname turns stored preferences into a display name, and
 * creates and saves one when none exists.
 */
package com.lanretia.ladychat;

import android.app.Application;
import android.content.Context;

public final class ChatApp extends Application
{
	protected static boolean			paused			= false;
	
	protected static boolean			offlineMode		= false;
	protected static boolean			zoomTransitions	= true;
	
	protected static boolean			slideFromLeft	= true;
	
	protected static ChatActivity		currentChatActivity = null;
	
	protected static String				language		= null;
	protected static boolean			soundEnabled	= true;

	protected static boolean			notificationsMuted
													= false;
	
	protected static String				nickname		= null;
	
	protected static boolean			friendsOpen		= false;
	
	/**
	 * Set in onCreate, so it stays null until the Application object has been created.
	 */
	protected static Context			context			= null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
	}
	
	protected static String getLanguage()
	{
		return language;
	}
	
	protected static void setLanguage(String lang)
	{
		language = lang;
	}
	
	protected static void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}
	
	protected static void setNickname(String nick)
	{
		nickname = nick;
	}
	
	protected static void setNotificationsMuted(boolean muted)
	{
		notificationsMuted = muted;
	}
	
	protected static void setFriendsOpen(boolean open)
	{
		friendsOpen = open;
	}
	
	/**
	 * Calls resolveNickname on every call, so each call reads preferences and may create and save
	 * an auto nickname.
	 */
	protected static String getGroupId()
	{
		return resolveNickname();
	}
	
	protected static boolean isSoundEnabled()
	{
		return soundEnabled;
	}
	
	protected static String getNickname()
	{
		return nickname;
	}
	
	protected static boolean isNotificationsMuted()
	{
		return notificationsMuted;
	}

    /**
     * Returns the "nick" preference, else the "autonick" preference, else a new "Lady" name that
     * is saved as "autonick" so later calls reuse it.
     */
    protected static String resolveNickname()
    {
        String nick = null;

        try
        {
            nick = ChatUtil.getPref("nick");

            if (nick == null)
            {
                nick = ChatUtil.getPref("autonick");

                if (nick == null)
                {
                    String autoNick = "Lady";

                    // Math.random() gives 0 to 999999 here, and values under 100000 get 100000
                    // added; for example 4242 becomes 104242, giving "Lady104242".
                    int autoId = (int) (Math.random() * 1000000);

                    // keep the generated number six digits long
                    if (autoId < 100000)
                        autoId += 100000;

                    autoNick += autoId;

                    nick = autoNick;
                    ChatUtil.savePref("autonick", nick);
                }
            }
        }
        catch (Exception e)
        {
            // Any preference failure yields this fixed name instead of a generated one.
            nick = "Lady100000";
        }

        return nick;
    }
}
