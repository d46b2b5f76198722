package com.fenvomex.goodfon;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class that works as wrapper for standard Log class. Here we
 * can implicitly provide information about log functions
 *
 */
public final class Logger
{
	/**
	 * Indicator that certain log level is switched on
	 */
	public static final int LOG_IS_SWITCHED_ON = 1;
	
	/**
	 * Indicator that certain log level is switched off
	 */
	public static final int LOG_IS_SWITCHED_OFF = 8;
	
	/**
	 * Hashmap that contains log tags as keys and log levels as values
	 */
	private static HashMap<String, Integer> tagMap = new HashMap<String, Integer>();
	
	/**
	 * Debug flag
	 */
	private static boolean DEBUG = false;
	

	/**
	 * Send an {@link android.util.Log#INFO INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int i(String tag, String msg)
	{
		// INFO, WARN and DEBUG need both the tag level and the DEBUG flag. DEBUG is private and
		// never assigned after its declaration, so i, w and d always return LOG_IS_SWITCHED_OFF.
		if (getLogLevel(tag) <= Log.INFO && Logger.DEBUG)
			return Log.i(tag, msg);
		
		// Suppressed calls return LOG_IS_SWITCHED_OFF (8) instead of Log's own return value.
		return LOG_IS_SWITCHED_OFF;
	}

	/**
	 * Send a {@link android.util.Log#INFO INFO} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int i(String tag, String msg, Throwable tr)
	{
		if (getLogLevel(tag) <= Log.INFO && Logger.DEBUG)
			return Log.i(tag, msg, tr);
		return LOG_IS_SWITCHED_OFF;
	}
	
	/**
	 *
	 * Send a {@link android.util.Log#VERBOSE VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int v(String tag, String msg)
	{
		// VERBOSE and ERROR skip the DEBUG check, so they log whenever the tag's level allows.
		if (getLogLevel(tag) <= Log.VERBOSE)
			return Log.v(tag, msg);
		
		return LOG_IS_SWITCHED_OFF;
	}

	/**
	 *
	 * Send a {@link android.util.Log#VERBOSE VERBOSE} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int v(String tag, String msg, Throwable tr)
	{
		if (getLogLevel(tag) <= Log.VERBOSE)
			return Log.v(tag, msg, tr);
		
		return LOG_IS_SWITCHED_OFF;
	}
	
	/**
	 *
	 * Send a {@link android.util.Log#WARN WARN} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int w(String tag, String msg)
	{
		if (getLogLevel(tag) <= Log.WARN && Logger.DEBUG)
			return Log.w(tag, msg);
		return LOG_IS_SWITCHED_OFF;
	}
	
	/**
	 *
	 * Send a {@link android.util.Log#WARN WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int w(String tag, String msg, Throwable tr)
	{
		if (getLogLevel(tag) <= Log.WARN && Logger.DEBUG)
			return Log.w(tag, msg, tr);
		return LOG_IS_SWITCHED_OFF;
	}
	

	/**
	 *
	 * Send a {@link android.util.Log#DEBUG DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int d(String tag, String msg)
	{
		if (getLogLevel(tag) <= Log.DEBUG && Logger.DEBUG)
			return Log.d(tag, msg);
		return LOG_IS_SWITCHED_OFF;
	}

	/**
	 *
	 * Send a {@link android.util.Log#DEBUG DEBUG} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int d(String tag, String msg, Throwable tr)
	{
		if (getLogLevel(tag) <= Log.DEBUG && Logger.DEBUG)
			return Log.d(tag, msg, tr);
		return LOG_IS_SWITCHED_OFF;
	}


	/**
	 *
	 * Send a {@link android.util.Log#ERROR ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int e(String tag, String msg)
	{
		if (getLogLevel(tag) <= Log.ERROR)
			return Log.e(tag, msg);
		return LOG_IS_SWITCHED_OFF;
	}

	/**
	 * Send a {@link android.util.Log#ERROR ERROR} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static int e(String tag, String msg, Throwable tr)
	{
		if (getLogLevel(tag) <= Log.ERROR)
			return Log.e(tag, msg, tr);
		return LOG_IS_SWITCHED_OFF;
	}
	
	/**
	 * Switch all logs on
	 */
	public static void turnAllOn()
	{
		// An empty map gives every tag the default, switched-on level.
		tagMap.clear();
	}
	
	/**
	 * Switch all logs off
	 */
	public static void turnAllOff()
	{
		// Only tags already in the map are switched off. Tags never added keep the default and
		// still pass.
		Iterator<Map.Entry<String, Integer>> it = tagMap.entrySet().iterator();
		
		while (it.hasNext())
		{
			Map.Entry<String, Integer> pair = it.next();
			pair.setValue(LOG_IS_SWITCHED_OFF);
		}
	}

	/**
	 * Set debug log level for concrete TAG
	 * Standard Android log levels are: 
	 * VERBOSE = 2
	 * DEBUG = 3
	 * INFO = 4
	 * WARN = 5
	 * ERROR = 6
	 * 
	 * @param tag Debug tag
	 * @param level Debug level
	 * 
	 */
	public static void setLogLevel(String tag, int level)
	{
		// Levels 2 to 7 are stored as they are. Level 1 removes the tag's entry, if any, so the
		// tag falls back to the default, switched-on level. Any other value stores
		// LOG_IS_SWITCHED_OFF. For example, level 5 lets WARN (5) and ERROR (6) pass but blocks
		// INFO (4).
		if (level > Logger.LOG_IS_SWITCHED_ON && level < Logger.LOG_IS_SWITCHED_OFF)
		{
			tagMap.put(tag, level);
		}
		else if (level == Logger.LOG_IS_SWITCHED_ON)
		{
			tagMap.remove(tag);
		}
		else
		{
			tagMap.put(tag, Logger.LOG_IS_SWITCHED_OFF);
		}
		
	}
	
	/**
	 * Get debug log level for concrete TAG. If TAG was not found level
	 * {@link #LOG_IS_SWITCHED_ON LOG_IS_SWITCHED_ON} will
	 * be returned
	 * 
	 * @param tag Debug tag
	 * @return Log level of the tag
	 */
	public static int getLogLevel(String tag)
	{
		if (tagMap.containsKey(tag))
			return tagMap.get(tag);
		
		// Unknown tags get 1, which is below every Android level from 2 to 6, so the level check
		// always passes for them.
		return LOG_IS_SWITCHED_ON;
	}

	/**
	 * Set tag map for logging. Please use standard Android log levels
	 * to get more information
	 * 
	 * @param tagMap The hashmap that contains tags and their debug levels
	 */
	public static void setTagMap(HashMap<String, Integer> tagMap)
	{
		// The given map is used directly, not copied, so later changes the caller makes to it
		// change logging. Null empties the current map instead.
		if (tagMap != null)
			Logger.tagMap = tagMap;
		else
			Logger.tagMap.clear();
	}

}
