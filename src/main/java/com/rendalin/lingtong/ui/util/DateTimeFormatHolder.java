/*
 * Gives each thread its own default-locale SimpleDateFormat for date plus 24-hour time to the
 * second, created on that thread's first get().
 */
package com.rendalin.lingtong.ui.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateTimeFormatHolder extends ThreadLocal<SimpleDateFormat> {

    @Override
    protected SimpleDateFormat initialValue() {
        return createTimeFormat();
    }

    protected SimpleDateFormat createTimeFormat(){
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
    }
}
