/*
 * Writes formatted messages to Android's log, tagging each line with the calling class, method and
 * line number taken from the stack. Each public method passes its level to print. print reads the
 * stack frame two levels above itself, so it relies on being called directly from one of the
 * public wrappers.
 */
package com.torneto.service.util;

import android.util.Log;

import java.util.Locale;

public class Logger {

    private static String getShortHead(String head){
        int index = head.lastIndexOf('.');
        String shortHead;
        if (index == -1){
            shortHead = head;
        }
        else{
            shortHead = head.substring(index + 1);
        }
        return "[m]"+shortHead;
    }

    private static void print(int level, String format, Object... args){
        // Frame 0 is print and frame 1 is the public wrapper, so frame 2 is the code that called
        // Logger. For logHexData that frame is logHexData itself.
        StackTraceElement caller = new Throwable().getStackTrace()[2];

        String lineHead = String.format(Locale.getDefault(),"%s::%s[%d]  ",caller.getClassName(),caller.getMethodName(),caller.getLineNumber());

        String lineContent = String.format(format, args);
        Log.println(level, getShortHead(lineHead), lineContent);

    }

    public static void log(String format, Object... args){
        print(Log.INFO,format,args);
    }

	public static void verbose(String format, Object... args) {
        print(Log.VERBOSE,format,args);
	}
	
	/**
	 * The single-string overloads pass the text as a %s argument, so a % sign inside it is printed
	 * as is, not read as a format.
	 */
	public static void error(String str){
		print(Log.ERROR, "%s", str);
	}
	public static void verbose(String str){
		print(Log.VERBOSE, "%s", str);
	}
	public static void error(String format, Object... args){
        print(Log.ERROR,format,args);
	}

    public static void logHexData(String title, byte[] data){
        logHexData(title, data, 0, data.length);
    }
    
    /**
     * Reads data[offset] to data[offset+length-1], so that range must fit in the array or indexing
     * throws. A length of 0 or less logs an empty list.
     */
    public static void logHexData(String title, byte[] data, int offset, int length){

        StringBuffer sb = new StringBuffer();
        sb.append(title);
        sb.append(" len:"+length+",data:[");
        for(int i = offset; i < offset+length; i++){
            // The mask maps signed bytes to 0 to 255. For example, byte -1 becomes 255, which
            // prints as "FF", and byte 10 becomes "a", which is padded to "0A".
            int byteData = data[i]&0xFF;
            String hexData = Integer.toHexString(byteData);
            hexData = (hexData.length()==1)? ("0"+hexData):hexData;
            sb.append(hexData.toUpperCase(Locale.getDefault())+" ");
        }
        sb.append("]");

        Logger.verbose(sb.toString());
    }


}
