/*
 * Turns a country code and phone number into display text and remembers each result per instance
 * in a thread-safe map keyed as country#number. Numbers whose region matches the instance's own
 * country get national format; all others get international format, and both come from
 * GlobalizedNumberFactory. Numbers the factory rejects as broken are shown, and cached, unchanged.
 */
package mobi.normerio.lib.phone;

import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.phone.GlobalizedNumberFactory.GlobalizedNumberFactoryException;

public class PhoneNumberFormatter {
    private ConcurrentHashMap<String, String> lazyFormattedNumbers = new ConcurrentHashMap<String, String>();
    /**
     * Compared with equals against the lower-case region the factory returns, so it must be lower
     * case and non-null for local numbers to get national format.
     */
    private final String myCountry;

    public PhoneNumberFormatter(String myCountry) {
        this.myCountry = myCountry;
    }

    /**
     * Only GlobalizedNumberFactoryException is absorbed here; the IllegalArgumentException thrown
     * when parsing fails still reaches the caller, and special country codes yield null.
     */
    public String format(String country/* global number's country */, String phoneNumber/* global number */) {
        try {
            return validateAndFormat(country, phoneNumber);
        }
        catch (GlobalizedNumberFactoryException e) {
            // ignore exception and silently return the face value of the phone:
            lazyFormattedNumbers.put(country + "#" + phoneNumber, phoneNumber);
            return phoneNumber;
        }
    }

    private String validateAndFormat(String country/* global number's country */, String phoneNumber/*
                                                                                                     * global
                                                                                                     * number
                                                                                                     */)
            throws GlobalizedNumberFactoryException {
        final String key = country + "#" + phoneNumber;
        String formattedNumber = lazyFormattedNumbers.get(key);
        if (null != formattedNumber) {
            return formattedNumber;
        }

        String phoneCountry = GlobalizedNumberFactory.getCountryCode(country, phoneNumber);
        if (myCountry.equals(phoneCountry)) {
            formattedNumber = GlobalizedNumberFactory.getNationalNumberRaw(country, phoneNumber);
        }
        else {
            formattedNumber = GlobalizedNumberFactory.getFormattedNumberRaw(country, phoneNumber);
        }

        // For special country codes the formatted number is null, and ConcurrentHashMap rejects
        // null values, so such a result is not cached.
        if (null != formattedNumber) {
            lazyFormattedNumbers.put(key, formattedNumber);
        }
        return formattedNumber;
    }

    /**
     * Returns false only when the factory rejects the pair; for special country codes no
     * validation runs, so the result is true.
     */
    public static boolean checkNumberValidity(String country, String phoneNumber) {
        boolean checked = true;

        try {
            GlobalizedNumberFactory.getFormattedNumber(country, phoneNumber);
        }
        catch (GlobalizedNumberFactoryException e) {
            checked = false;
        }

        return checked;
    }
}
