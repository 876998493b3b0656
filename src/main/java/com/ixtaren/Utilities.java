/*
 * Static helpers that turn timestamps into calendar values in one shared, configurable time zone,
 * which is GMT+8 unless SetTimeZone changes it. One helper takes milliseconds and returns
 * colon-separated date and time fields with the weekday appended. The other takes seconds and
 * returns the start of that local day, also in seconds. Both read TimeZoneString on every call, so
 * a SetTimeZone call changes every later result.
 */
package com.ixtaren;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utilities extends Activity{
	/**
	 * The trailing colon separates the seconds field from the weekday number appended after
	 * formatting.
	 */
	private static final String FORMAT = "yyyy:MM:dd:HH:mm:ss:";
	/**
	 * Stored and returned as is; neither conversion reads it, and SetTimeZone sets it separately
	 * from the zone name.
	 */
	private static int TimeZoneNumber = 8;
	private static String TimeZoneString = "GMT+8";

	//按TimeZoneString时区格式化毫秒时间戳，末尾附加星期几
	public static String GetUTCPlus8BrokenDownTime(long timeStamp)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone(TimeZoneString));
		String res = sdf.format(timeStamp);

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZoneString));
		calendar.setTime(new Date(timeStamp));

		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the result ends in a single digit.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		res += Integer.toString(day);

		System.out.println("ok in Utilities::GetUTCPlus8BrokenDownTime timeStamp:" + timeStamp + " formated String:" + res);
		return res;
	}
	
	//返回TimeZoneString时区中该天0点对应的UTC秒数
	public static long GetUTCPlus8DayStartTimeStamp(long timeStamp)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZoneString));
		// Input is in seconds, so it is scaled to milliseconds here and divided back to seconds at
		// the end.
		calendar.setTimeInMillis(timeStamp * 1000L);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// With the default zone, 15:30 local time gives 00:00 local time of the same day, which is
		// 16:00 UTC of the previous day.
		long newTimeStamp = calendar.getTimeInMillis() / 1000L;

		System.out.println("ok in Utilities::GetUTCPlus8DayStartTimeStamp timeStamp:" + timeStamp + " afterAdjustment:" + newTimeStamp);

		return newTimeStamp;
	}

	public static int GetLimitedTimeZoneNumber()
	{
		return TimeZoneNumber;
	}
	
	public static void SetTimeZone(int timeZoneNumber, String timeZoneName)
	{
		TimeZoneNumber = timeZoneNumber;
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
		TimeZoneString = timeZoneName;
	}
}
