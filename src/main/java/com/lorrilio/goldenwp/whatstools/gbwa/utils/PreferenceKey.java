package com.lorrilio.goldenwp.whatstools.gbwa.utils;

/**
 * Names under which values are kept: COUNTRY_CODE in the preferences, QUICK_REPLY in the quick-reply
 * dialog's arguments.
 */
public enum PreferenceKey {
    COUNTRY_CODE,
    QUICK_REPLY
}
