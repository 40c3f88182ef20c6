/*
 * Converts between date strings and Date objects with SimpleDateFormat, and derives values from
 * them: shifted dates, weekday names, elapsed-time breakdowns, server-versus-local ordering,
 * relative "ago" labels and age in years. StringToDate and DateToString catch and drop exceptions
 * and return null on bad input. Several methods build on StringToDate with the fixed pattern
 * yyyy-MM-dd HH:mm:ss. getRecentTime chains the current time, substring comparisons and the
 * four-part getTimeDifference. Every method is static and builds its own formatter on each call,
 * so no state is shared.
 */
package com.dalsato.vip.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonDate {
	
	 @SuppressLint("SimpleDateFormat")
	public static String getNowTimeByFormat(String format){
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
	 }
	
	
	/**
	 *  获取后几天的时间
	 *  @param time  起始时间
	 *  @param  daysDistance 后多少天
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeByTimeAndFormatAndDaysDistance(String time, int daysDistance,String formatString) {
		
	     DateFormat format = new SimpleDateFormat(formatString);  
	     // If parsing throws, the exception is ignored and temp_date keeps this value, so the
	     // current time is returned in the requested format instead.
	     Date temp_date = new Date();  
	     try {  
	         Date d = format.parse(time);  
	         Calendar c = Calendar.getInstance();  
	  
	         c.setTime(d);  
	         // Calendar.add rolls across month and year ends. For example, the 30th of a 31-day
	         // month plus 3 days becomes the 2nd of the next month, and a negative distance moves
	         // backwards.
	         c.add(Calendar.DATE, daysDistance);  
	         temp_date = c.getTime();  
	     } catch (Exception e) {  
	     }  
	  
	     return format.format(temp_date);  
	 } 

	
	
	public static String getWeekOfDate(Date dt) {  
	       String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };  
	       Calendar cal = Calendar.getInstance();  
	       cal.setTime(dt);  
	   
	       // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 indexes the
	       // array; a Wednesday (4) gives index 3, "周三".
	       int w = cal.get(Calendar.DAY_OF_WEEK) - 1;  
	       if (w < 0)  
	       w = 0;  
	   
	        return weekDays[w];  
	    } 
	
	
	
	 public static String getWeekOfDate(String dt) { 
		 // Only the yyyy-MM-dd pattern is accepted here; a string that fails to parse makes
		 // StringToDate return null.
		 return getWeekOfDate(CommonDate.StringToDate(dt,"yyyy-MM-dd"));
	 }
	    /** 
	     * 将字符串转为时间类型 
	     *  
	     * @param dateStr 
	     *            字符串 
	     * @param formatStr 
	     *            日期格式 ，如："yyyy-MM-dd HH:mm:ss" 
	     * @return date Date 
	     */  
	    @SuppressLint("SimpleDateFormat")
		public static Date StringToDate(String dateStr, String formatStr) {  
	        DateFormat sdf = new SimpleDateFormat(formatStr);  
	        // Stays null when parsing throws, because the exception is caught and dropped.
	        Date date = null;  
	        try {  
	            date = sdf.parse(dateStr);  
	        } catch (Exception e) {  
	        }  
	        return date;  
	    }
	    
	    /** 
	     * 
	     * 将时间转为字符串类型 
	     *  
	     * @param date 
	     *            时间 
	     * @param formatStr 
	     *            日期格式 ，如：yyyy-MM-dd HH:mm:ss 
	     * @return str String
	     */  
	    @SuppressLint("SimpleDateFormat")
		public static String DateToString(Date date, String formatStr) {  
	        DateFormat sdf = new SimpleDateFormat(formatStr);  
	        // Remains null if format throws, since the exception is discarded.
	        String str = null;  
	        try {  
	            str = sdf.format(date);  
	        } catch (Exception e) {  
	        }  
	        return str;  
	    }    
		 public static long getTimeDifference(String begin,String end,String format){
		    	
			 // The third argument picks the unit of the result, not a parse pattern; both strings
			 // are always parsed as yyyy-MM-dd HH:mm:ss.
			 final String TIMEFORMAT="yyyy-MM-dd HH:mm:ss";
		    	Date beginDate=StringToDate(begin,TIMEFORMAT);
		    	Date endDate=StringToDate(end,TIMEFORMAT);
		        return getTimeDifference(beginDate, endDate, format);
		    }   
	    
		  /**计算2个时间相差多少天小时分钟秒数
		   * 
		   * @param begin
		   * @param end
		   * @param format;
		   * dd : 天数
		   * hh : 小时
		   * mm : 分钟
		   * ss : 秒数
		   * 其他 : 毫秒数
		   */
		 public static long getTimeDifference(Date begin,Date end,String format){
		    	
		    	long diffSS=end.getTime()-begin.getTime();
		    	// Each unit is a remainder after the larger ones. For 90061000 ms the values are 1
		    	// day, 1 hour, 1 minute and 1 second, so "dd", "hh", "mm" and "ss" each return 1.
		    	// An end before begin makes every part negative.
		    	long day=diffSS/(24 * 60 * 60 * 1000);
		    	long hour=(diffSS/(60 * 60 * 1000)-day*24);
		    	long min=((diffSS/(60 * 1000))-day*24*60-hour*60);
		    	long s=(diffSS/1000-day*24*60*60-hour*60*60-min*60);
		    	
		    	if(format.equals("dd")){
		    		return day;
		    	}
		    	else if(format.equals("hh")){
		    		return hour;
		    	}
		    	else if(format.equals("mm")){
		    		return min;
		    	}
		    	else if(format.equals("ss")){
		    		return s;
		    	}
		    	else {
		    		// Any other format string, such as "ms", returns the raw millisecond
		    		// difference.
		    		return diffSS;
		    	}
		    }  
		 
		 /**
			 * 比较两个时间 server时间 >= 本地KV 返回 true 否则 false
			 * 默认时间格式:yyyy-MM-dd HH:mm:ss
			 * @param editionServer
			 * @param editionKV
			 */
			@SuppressLint("SimpleDateFormat")
			public static boolean compareDate(String editionServer,String editionKV){
				// Uses one formatter per string. A ParseException from either makes the method
				// print the trace and answer false.
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date timeServer = null; 
				Date timeKV = null;
					try {
						timeServer = df1.parse(editionServer);
						timeKV = df2.parse(editionKV);
					} catch (ParseException e) {
						e.printStackTrace();
						return false;
					}
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c1.setTime(timeServer);
				c2.setTime(timeKV);
				// compareTo orders by millisecond time, so equal times give 0 and therefore true.
				int result = c1.compareTo(c2);
				return result >= 0;
			}
				
	    /**
	     * 
	     * 计算日期时差(时间格式yyyy-MM-dd HH:mm:ss)
	     * @param begin 开始时间
	     * @param end 结束时间
	     * @return 一个数组(依次表示：相差几天,相差几小时,相差几分钟,相差几秒)
	     */
	    public static Long[] getTimeDifference(String begin, String end) {
	    	Long[] diff = new Long[4];

			Date beginDate = StringToDate(begin, "yyyy-MM-dd HH:mm:ss");

			Date endDate = StringToDate(end, "yyyy-MM-dd HH:mm:ss");

			// Same breakdown as the Date overload: whole days, then the remaining hours 0–23,
			// minutes 0–59 and seconds 0–59, all truncated.
			long diffSS = endDate.getTime() - beginDate.getTime();
			long day = diffSS / (24 * 60 * 60 * 1000);
			long hour = (diffSS / (60 * 60 * 1000) - day * 24);
			long min = ((diffSS / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (diffSS / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			
			diff[0] = day;
			diff[1] = hour;
			diff[2] = min;
			diff[3] = s;
			
			return diff;
	    }

	    /**
	     * 描述:根据传直接把日期换算，不同年显示：年月日，同年不同月显示月日，同月显示多少天/小时/分钟前或刚刚
	     * @param  CDT 要显示的时间
	     */
	    
	    public static String getRecentTime(String CDT) {
	    	String result = "";
			String currentTime = TimeUtils.formatDates(new Date());

            /*获取当前时间和聊天时间差*/
			if (!currentTime.substring(0, 4).equals(CDT.subSequence(0, 4))) {
				// A different year gives yyyy年MM月dd日; a different month in the same year drops the
				// year.
				result = CDT.substring(0, 4) + "年" + CDT.substring(5, 7) + "月" + CDT.substring(8, 10) + "日";
			} else if (!currentTime.substring(5, 7).equals(CDT.subSequence(5, 7))) {
				result = CDT.substring(5, 7) + "月" + CDT.substring(8, 10) + "日";
			} else {
				// Within the same month the elapsed time picks the label. For example, 3 h 20 min
				// earlier gives diff {0, 3, 20, …} and "3小时前", and anything under one minute gives
				// "刚刚".
				Long[] diff = getTimeDifference(CDT, currentTime);
				if (diff[0] > 0) {
					result = diff[0] + "天前";
				} else if (diff[1] > 0) {
					result = diff[1] + "小时前";
				} else if (diff[2] > 0) {
					result = diff[2] + "分钟前";
				} else {
					result = "刚刚";
				}
			}
	    	return result;
	    }

    /**
     * <p>Title:根据生日返回实际年龄</p>
     * @param birthday
     */
    public static int getAgeByBirthday(Date birthday){

        Calendar cal = Calendar.getInstance();
        // A future birthday is rejected with IllegalArgumentException before any fields are read.
        if(cal.getTime().before(birthday)){
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, hence +1 for both dates; only their relative order matters.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused for the birthday after the current fields have been copied
        // into locals.
        cal.setTime(birthday);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // Subtracts one year when this year's birthday has not arrived yet. With 30 years apart,
        // today month 3 day 10 and birthday month 3 day 15 give 29; on the birthday itself the age
        // stays 30.
        if (monthNow <= monthBirth){
            if (monthNow == monthBirth){
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            }else{
                // monthNow<monthBirth
                age--;
            }
        }
        return age;
    }
}
