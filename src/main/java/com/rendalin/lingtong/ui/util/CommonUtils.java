/*
 * Static helpers for the UI layer: date and mm:ss formatting, number and boolean parsing that
 * falls back to a default instead of throwing, and input checks for email, phone, password and
 * verify codes. It also reads manifest metadata and the device id, makes MD5 hex digests, shifts
 * characters, converts full-width text to half-width and formats sizes. Fixed-pattern date work
 * goes through per-thread formatters from DateTimeFormatHolder and DateFormatHolder, while methods
 * that take a pattern build a new SimpleDateFormat on each call. The check* methods test their
 * rules in order, toast the first failure through ToastUtil (two of them only when their flag is
 * true), and return true only when all rules pass.
 */
package com.rendalin.lingtong.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {
	
	private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^([a-zA-Z0-9]*([-_][a-zA-Z0-9]+)*)@(?=[-_a-zA-Z0-9])([a-zA-Z0-9]*([-_][a-zA-Z0-9]+)*)[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
	
	/**
	 * Requires exactly 11 digits starting with 13, 15 or 18, so "13912345678" matches while
	 * "14712345678" and the 10-digit "1391234567" do not.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
	
	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own date-time formatter for
	 * parseDateTime and formatDateTime.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new DateTimeFormatHolder();
	
	/**
	 * This format is date-only, so isToday compares the calendar day and ignores the time.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new DateFormatHolder();

	public static String formatNow(String pattern){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }
	
    public static String currentHourMinute() {
        return formatNow("HH:mm");
    }
    
    /**
     * 将时间转换为mm:ss的格式
     * @param time
     * @return
     */
	public static String formatDuration(int time) {
		StringBuilder builder = new StringBuilder();
		builder.delete(0, builder.length());

		// time is in milliseconds, and integer division drops the sub-second rest. For example,
		// 125500 gives 125 seconds, so second is 5 and minute is 2, giving "02:05".
		int second = (time / 1000) % 60;
		// Minutes are not folded into hours: 3900000 ms gives "65:00".
		int minute = (time / 1000) / 60;

		if (minute < 10) {
			builder.append(0);
		}
		builder.append(minute).append(":");
		if (second < 10) {
			builder.append(0);
		}
		builder.append(second);

		return builder.toString();
	}
	
	/**
	 * Text that does not fit the pattern gives null. DateFormat.parse(String) may stop before the
	 * end, so text after a valid prefix is ignored.
	 */
	public static Date parseDateTime(String dateTime){
        Date date = null;
        try {
            date = DATE_TIME_FORMAT.get().parse(dateTime);
        } catch (ParseException ignore) {
        }
        return date;
    }
    
    public static String formatDateTime(Date date){
        return DATE_TIME_FORMAT.get().format(date);
    }
    
    /**
     * Parses with the full date-time pattern, then compares today and the parsed date as date-only
     * strings in the default time zone. Any time on the current day counts, and unparsable text
     * gives false.
     */
    public static boolean isToday(String dateTime) {
        Date date = parseDateTime(dateTime);
        Date today = new Date();
        return date != null && DATE_FORMAT.get().format(today).equals(DATE_FORMAT.get().format(date));
    }

    /**
     * Only space, tab, CR and LF count as blank, so "\t \n" is blank but a full-width space is
     * not.
     */
    public static boolean isBlank(String text){
        if(text == null || "".equals(text)) return true;
        
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A listed character continues the for loop; any other character falls out of the
            // switch and ends the scan with false.
            switch (c) {
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    continue;
            }
            return false;
        }
        
        return true;
    }
    
    public static boolean isEmail(String email){
        if (email == null || email.trim().length() == 0)
            return false;
        return EMAIL_PATTERN.matcher(email).matches();
    }
    
    public static boolean isPhoneNumber(String phoneNumber){
    	// Pattern.matcher rejects null, so callers must pass a non-null value; checkPhoneNumber
    	// screens empty input first.
    	return PHONE_PATTERN.matcher(phoneNumber).matches();
    }
    
    /**
     * 判断字符串是否是合法长度的手机号码
     * @param phone
     * @return
     */
    public static boolean isValidPhoneLength(String phone) {
        // Checks length only, so any 11 characters pass, digits or not.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }
    
    /**
     * Any failure gives defaultValue, including null, non-numeric text and out-of-range values
     * such as "2147483648".
     */
    public static int parseIntOrDefault(String text, int defaultValue){
        int result = defaultValue;
        try{
            result = Integer.parseInt(text);
        } catch (Exception ignored){}
        return result;
    }

    /**
     * Goes through toString, so Integer 7 gives 7, but Double 7.0 becomes "7.0", fails to parse
     * and gives 0.
     */
    public static int toIntOrZero(Object obj) {
        if (obj != null) {
            return parseIntOrDefault(obj.toString(), 0);
        }
        return 0;
    }
    
    public static long parseLongOrZero(String longStr) {
        long result = 0;
        try {
            result = Long.parseLong(longStr);
        } catch (Exception ignored){}
        return result;
    }

    /**
     * Accepts forms such as "1e3" (1000.0) and "NaN"; null or malformed text gives 0.
     */
    public static double parseDoubleOrZero(String d) {
        double result = 0;
        try {
            result = Double.parseDouble(d);
        } catch (Exception ignored) {
        }
        return result;
    }
    
    /**
     * 安全地解析boolean字符串
     * 
     * 只在bool字符串值为true时返回true
     * 
     * @param text
     * @return
     */
    public static boolean parseBooleanSafe(String text) {
        // Boolean.parseBoolean does not throw. It returns true only for "true" in any letter case.
        boolean result = false;
        try {
            result = Boolean.parseBoolean(text);
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * True exactly when Integer.parseInt accepts the text, so "-5" and "+5" pass while " 5", "5.0"
     * and out-of-range values fail.
     */
    public static boolean isInteger(String value) {
        boolean result = false;
        try {
            Integer.parseInt(value);
            result = true;
        } catch (Exception ignored) {
        }
        return result;
    }
    
    /** 
     * 获取指定的元数据
     * @param con
     * @param metaName
     * @return
     */
    public static String getMetaData(Context con, String metaName) {
        // A null context or name returns null without touching the package manager.
        if (con == null || metaName == null)
            return null;
        
        String metaVal = null;
        try {
            ApplicationInfo info = con.getPackageManager()
                    .getApplicationInfo(con.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = info != null ? info.metaData : null;
            if (bundle != null) {
                // Bundle.getString gives null when the entry is absent or stored as a non-String
                // type.
                metaVal = bundle.getString(metaName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return metaVal;
    }
    
    public static String getDeviceId(Activity context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService
                (Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    /**
     * Digests the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex digits,
     * so the result always has 32 characters.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte b : messageDigest) {
                // Masking maps the signed byte to 0..255. Byte -1 becomes 255 and prints "ff"; 10
                // prints "a" and gets a leading "0" to make "0a".
                final int val = b & 0xFF;
                if (val < 0x10)
                    hexString.append("0");
                hexString.append(Integer.toHexString(val));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these catches only wrap checked
            // exceptions in unchecked ones.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }
    
    /**
	 * 将字符串中的字转换为ASCII码表中对应的下五位字符
	 *
	 * @param src
	 * @return
	 */
    public static String shiftCharsForward(String src) {
    	// Adds 5 to each UTF-16 unit: "abc" becomes "fgh", and 'z' becomes 0x7F. The char cast
    	// wraps past 0xFFFF.
    	char[] chars = src.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            sb.append((char) (c + 5));
        }
        return sb.toString();
    }
    
    /**
	 * 将字符串中的字转换为ASCII码表中对应的前五位字符
	 *
	 * @param src
	 * @return
	 */
    public static String shiftCharsBack(String src) {
    	// Uses the same wraparound, so shiftCharsBack(shiftCharsForward(s)) returns s for every s.
    	char[] chars = src.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            sb.append((char) (c - 5));
        }
        return sb.toString();
    }
    
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return simpleDateFormat.format(date);
    }
    
    /**
     * 检测手机号码格式是否正确
     * @param phoneNumber
     * @return
     */
    public static boolean checkPhoneNumber(String phoneNumber) {
        // TextUtils.isEmpty treats null as empty, so null gets the empty-number toast and never
        // reaches the pattern.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort("手机号码不能为空");
        } else if (!isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort("您输入的是一个无效的手机号码");
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * 检测密码格式是否合法
     * @param password
     * @param isUseToast
     * @return
     */
    public static boolean checkPassword(String password, boolean isUseToast) {
        // Accepts lengths 6 to 12 inclusive: "abc12" and any 13-character text fail, and "abcdef"
        // passes. isUseToast changes only the toast, not the result.
        if (TextUtils.isEmpty(password)) {
            if (isUseToast) {
                ToastUtil.showShort("密码长度不能低于6位");
            }
        } else if (password.length() < 6) {
            if (isUseToast) {
                ToastUtil.showShort("密码长度不能低于6位");
            }
        } else if (password.length() > 12) {
            if (isUseToast) {
                ToastUtil.showShort("密码长度不能大于12位");
            }
        } else {
            return true;
        }

        return false;
    }
    
    /**
     * 检查两个密码是否一致
     * @param password
     * @param confirmPassword
     * @return
     */
    public static boolean checkPasswordMatch(String password, String confirmPassword) {
        // Always toasts on failure. equals is case-sensitive, so "Abc123" and "abc123" do not
        // match.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showShort("密码不能为空");
        } else if (!password.equals(confirmPassword)) {
            ToastUtil.showShort("密码前后不一致，请重新输入");
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * 检查两个密码是否一致
     * @param password
     * @param confirmPassword
     * @param isUseToast
     * @return
     */
    public static boolean checkPasswordMatchQuiet(String password, String confirmPassword, boolean isUseToast) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            if (isUseToast) {
                ToastUtil.showShort("密码不能为空");
            }
        } else if (!password.equals(confirmPassword)) {
            if (isUseToast) {
                ToastUtil.showShort("密码前后不一致，请重新输入");
            }
        } else {
            return true;
        }
        return false;
    }
    
   /**
    * 检查验证码是否合法
    * @param verifyCode
    * @return
    */
    public static boolean checkVerifyCode(String verifyCode) {
       // Only emptiness is checked.
       if (TextUtils.isEmpty(verifyCode)) {
           ToastUtil.showShort("验证码不能为空");
           return false;
       }
       return true;
    }
    
    /**
     * 全角转半角
     * 
     * @param input String.
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        // U+3000 becomes a space, and U+FF01 to U+FF5E move to U+0021 to U+007E, so 'Ａ' (U+FF21)
        // becomes 'A'. All other characters stay unchanged.
        char[] body = input.toCharArray();
        for (int i = 0; i < body.length; ++i) {
            if (body[i] == '\u3000') {// 全角空格为12288，半角空格为32
                body[i] = ' ';
            } else if (body[i] > '\uFF00' && body[i] < '\uFF5F') {// 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                body[i] -= 0xfee0;
            }
        }
        return new String(body);
    }
	
	/**
	 * date is in seconds and is scaled to milliseconds; 86400 is one day after the epoch in the
	 * default time zone.
	 */
	public static String formatChineseDate(long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        return simpleDateFormat.format(new Date(date * 1000));
    }
	
	
	/**************************************************************************
     * 函数介绍: 把字节数转换成KB或MB 每个KB 的大小为 1024B
     * 
     * @param bytesize
     *            字节大小
     * @return
     **************************************************************************/
    public static String formatByteSize(int bytesize) {
        // The sign is dropped. Sizes below 1 MiB show as KB and the rest as MB, with at most two
        // decimals. For example, 1536 gives "1.5KB", 500 gives "0.49KB" and 3145728 gives "3MB".
        DecimalFormat format = new DecimalFormat("###.##");

        int bytesize_ = Math.abs(bytesize);
        int mb = 1 << 20;// 1M
        if (bytesize_ < mb) {
            float kb = (float) 1 / 1024;
            float kbs = bytesize_ * kb;
            return format.format(kbs) + "KB";
        } else {
            float mbs = (float) bytesize_ / (float) mb;
            return format.format(mbs) + "MB";
        }
    }

	/**
	 * Input is already in KB: 512 gives "512KB", 2048 gives "2MB" and 1536 gives "1.5MB".
	 */
	public static String formatByteSizeShort(int sizeKb) {
		DecimalFormat format = new DecimalFormat("###.##");

		int bytesize_ = Math.abs(sizeKb);
		int kb = 1 << 10;
		if (bytesize_ < kb) {
			return format.format((float) bytesize_) + "KB";
		} else {
			float mb = (float) bytesize_ / (float) kb;
			return format.format(mb) + "MB";
		}
	}

	/**
	 * Multiplies the absolute value by 1024 and adds no unit, so 3 gives "3072" and -2 gives
	 * "2048".
	 */
	public static String formatSizeInKb(int bytesize) {
		DecimalFormat format = new DecimalFormat("###.##");

		int bytesize_ = Math.abs(bytesize);
		float kb = (float) bytesize_;
		return format.format(kb * 1024.0F);
	}
	
}
