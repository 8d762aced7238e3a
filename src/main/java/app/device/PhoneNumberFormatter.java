/*
 * Formats a phone number for display in the given country and falls back to the E.164 form when
 * anything fails. For KR and JP, a number longer than 8 characters without a leading 0 gets one.
 * KR then uses the Android formatter, and other countries use the libphonenumber national format.
 */
package app.device;

import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public abstract class PhoneNumberFormatter {
    public static String formatPhoneNumber(String rawPhoneNumber, String phoneNumberE164, String isoCountryCode) {
        try {
            String number = rawPhoneNumber;
            // A 10-digit KR or JP number not starting with 0 becomes 11 digits; 8 digits or fewer
            // are left as they are.
            if ((isoCountryCode.equals("KR") || isoCountryCode.equals("JP")) &&
                    !number.startsWith("0") && number.length() > 8) {
                number = "0" + number;
            }
            if (isoCountryCode.equals("KR")) {
                number = PhoneNumberUtils.formatNumber(number, phoneNumberE164, isoCountryCode);
            } else {
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phone = util.parse(number, isoCountryCode);
                number = util.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            }
            return number;
        } catch (Exception e) {
            // Also covers parse errors and a null rawPhoneNumber or isoCountryCode.
            return phoneNumberE164;
        }
    }
}
