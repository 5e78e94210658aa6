/*
 * Holds one configuration entry: ad unit id, format name, queue size and load interval in seconds.
 * It is built either from a comma-separated string or from separate values. Both constructors
 * assign the fields first and then throw IllegalArgumentException if the ad unit id or the format
 * fails its pattern check.
 */
package com.sellatro.adscache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdsCacheConfigurationItem {
    final String adUnitId;
    final String format;
    final Integer size;
    final Long intervalSecs;
    public AdsCacheConfigurationItem(String adsCacheConfigurationItem){
        // Fields are not trimmed. Fewer than four fields throws ArrayIndexOutOfBoundsException,
        // and a space before a number, as in "3, 30", makes parsing throw NumberFormatException.
        String[] adsCacheConfigArray = adsCacheConfigurationItem.split(",");
        this.adUnitId = adsCacheConfigArray[0];
        this.format = adsCacheConfigArray[1];
        this.size = Integer.parseInt(adsCacheConfigArray[2]);
        this.intervalSecs = Long.parseLong(adsCacheConfigArray[3]);
        if(!checkValidAdUnitCode(adsCacheConfigArray[0])|| !checkValidFormat(adsCacheConfigArray[1])){
            throw new IllegalArgumentException("Invalid Configuration passed");
        }
    }

    public AdsCacheConfigurationItem(String adUnitId, String format, int size, Long intervalSecs){
        this.adUnitId = adUnitId;
        this.format = format;
        this.size = size;
        this.intervalSecs = intervalSecs;
        if(!checkValidAdUnitCode(adUnitId)|| !checkValidFormat(format)){
            throw new IllegalArgumentException("Invalid Configuration passed");
        }
    }

    private static boolean checkValidAdUnitCode(String adUnitCode){
        // Requires "ca-", non-whitespace characters, "-pub-", digits, a slash and digits, ignoring
        // case; for example "ca-app-pub-123/456" passes.
        String regexCode = "^ca-\\S*-pub-\\d*\\/\\d*$";
        Pattern p = Pattern.compile(regexCode, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(adUnitCode);
        return m.find();
    }

    private static boolean checkValidFormat(String format){
        // The format is tested with find against a case-insensitive pattern that lists the three
        // format names.
        String regexCode = "^REWARDED|APP_OPEN|INTERSTITIAL$";
        Pattern p = Pattern.compile(regexCode, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(format);
        return m.find();
    }

}
