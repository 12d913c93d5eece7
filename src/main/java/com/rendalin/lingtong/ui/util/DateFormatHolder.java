/*
 * Gives each thread its own date-only SimpleDateFormat in the default locale, created by
 * initialValue on that thread's first get().
 */
package com.rendalin.lingtong.ui.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {

    @Override
    protected SimpleDateFormat initialValue() {
        return createDateFormat();
    }

    protected SimpleDateFormat createDateFormat(){
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    }
}
