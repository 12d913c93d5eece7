/*
 * Holds a date and time as separate numeric fields: a short year, byte-sized parts and a trailing
 * reserved byte, all in DefinitionOrder sequence. fromDate and toDate convert to and from Date
 * through a Calendar in the default time zone.
 */
package com.rendalin.lingtong.net.model;

import com.rendalin.lingtong.net.util.DefinitionOrder;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFields {

    @DefinitionOrder(order = 1)
    private short year;
    /**
     * Calendar-style month plus one, so 1 is January and 12 is December.
     */
    @DefinitionOrder(order = 2)
    private byte month;
    @DefinitionOrder(order = 3)
    private byte day;
    @DefinitionOrder(order = 4)
    private byte hour;
    @DefinitionOrder(order = 5)
    private byte minute;
    @DefinitionOrder(order = 6)
    private byte second;
    /**
     * Starts at 0; neither conversion method reads or writes it.
     */
    @DefinitionOrder(order = 7)
    private byte reserved = 0;

    public DateTimeFields() {

    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public byte getMonth() {
        return month;
    }

    public void setMonth(byte month) {
        this.month = month;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMinute() {
        return minute;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public byte getSecond() {
        return second;
    }

    public void setSecond(byte second) {
        this.second = second;
    }

    public byte getReserved() {
        return reserved;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    /**
     * A null date leaves the Calendar at the current time, so the fields then describe now.
     * Calendar MONTH counts from 0, hence the +1: a MONTH of 2 is stored as 3. HOUR_OF_DAY gives
     * 24-hour values, so 2 p.m. becomes 14.
     */
    public static DateTimeFields fromDate(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        if (date != null) {
            cal.setTime(date);
        }
        DateTimeFields fields = new DateTimeFields();
        fields.setYear((short) cal.get(Calendar.YEAR));
        fields.setMonth((byte) (cal.get(Calendar.MONTH) + 1));
        fields.setDay((byte)cal.get(cal.DAY_OF_MONTH));
        fields.setHour((byte)cal.get(Calendar.HOUR_OF_DAY));
        fields.setMinute((byte)cal.get(Calendar.MINUTE));
        fields.setSecond((byte)cal.get(Calendar.SECOND));

        return fields;
    }

    /**
     * Undoes fromDate's month shift by subtracting 1, and a null fields argument throws
     * NullPointerException. A Calendar is lenient unless told otherwise, so out-of-range values
     * roll over; for example, month 13 becomes January of the next year.
     */
    public static Date toDate(DateTimeFields fields) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.set(Calendar.YEAR, fields.getYear());
        cal.set(Calendar.MONTH, fields.getMonth() - 1);
        cal.set(Calendar.DAY_OF_MONTH, fields.getDay());
        cal.set(Calendar.HOUR_OF_DAY, fields.getHour());
        cal.set(Calendar.MINUTE, fields.getMinute());
        cal.set(Calendar.SECOND, fields.getSecond());

        return cal.getTime();
    }

}
