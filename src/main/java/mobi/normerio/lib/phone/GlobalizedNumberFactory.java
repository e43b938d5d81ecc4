package mobi.normerio.lib.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class GlobalizedNumberFactory {
    /** Country code must be two characters according to ISO3166-1 */
    private static final int COUNTRY_CODE_LEN = 2;

    /**
     * Creates an instance of GlobalizedNumber. A GlobalizedNumber will hold only ISO
     * countryCode and nationalNumber fields. Creates an instance of GlobalizedNumber by
     * parsing phoneNumber as national dialing and country. Commonly used for
     * internal state.
     *
     * @param countryCode ISO 3166-1 compliant country code two letters
     * @param phoneNumber Phone number in national dialing format, ie in the same
     *            format as it is dialed in the country you live.
     * @return Created GlobalizedNumber.
     * @throws GlobalizedNumberFactoryException when countryCode is null or empty
     *             string or phoneNumber is null
     */
    public static GlobalizedNumber newInstance(String countryCode, String phoneNumber) throws GlobalizedNumberFactoryException {
        // Validation runs on the caller's casing; only the length is checked there, so "US" and
        // "us" both pass before being lowered.
        throwBrokenNumber(countryCode, phoneNumber);
        countryCode = countryCode.toLowerCase();

        // Special country codes skip parsing entirely and keep the phone number exactly as given.
        if (isSpecialCountryCode(countryCode)) {
            return new GlobalizedNumber(countryCode, phoneNumber);
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // libphonenumber expects an upper-case region, while this class keeps country codes
            // lower-case.
            PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryCode.toUpperCase());
            // The stored country comes from the parsed number, not the argument, so a number
            // dialled with an international prefix can end up under another region.
            return new GlobalizedNumber(getCountryCode(phoneNumberProto), String.valueOf(phoneNumberProto.getNationalNumber()));
        }
        catch (NumberParseException e) {
            // Parse failures surface as an unchecked exception, unlike the checked one thrown by
            // validation.
            throw new IllegalArgumentException("canonicalizedCaller is not valid", e);
        }
    }

    /**
     * Checks for a special country code.
     */
    private static boolean isSpecialCountryCode(final String countryCode) {
        return GlobalizedNumber.isSpecialCountryCode(countryCode);
    }

    /**
     * Creates an unverified instance of GlobalizedNumber. The invariant that {@link
     * GlobalizedNumber#isValid()} returns true can't be guaranteed.
     */
    public static GlobalizedNumber unverifiedInstance(String countryCode, String phoneNumber) {
        return new GlobalizedNumber(countryCode, phoneNumber);
    }

    /**
     * Returns a localized version of phoneNumber calling {@link #getFormattedNumberRaw(String, String)}.
     *
     * @exception GlobalizedNumberFactoryException if phone number can't be formatted
     * @see #getFormattedNumberRaw(String, String)
     * @see #alwaysLeftToRight(String)
     */
    public static String getFormattedNumber(String countryCode, String phoneNumber) throws GlobalizedNumberFactoryException {
        // The raw result is null for special country codes, and String.format turns null into the
        // text "null" between the marks.
        return alwaysLeftToRight(getFormattedNumberRaw(countryCode, phoneNumber));
    }

    /**
     * Returns a localized version of phoneNumber.
     *
     * @exception IllegalArgumentException canonicalizedCaller is empty or null
     * numberToFormat is invalid number string
     * @exception GlobalizedNumberFactoryException if phone number can't be formatted
     */
    static String getFormattedNumberRaw(String countryCode, String phoneNumber) throws GlobalizedNumberFactoryException {
        throwBrokenNumber(countryCode, phoneNumber);
        countryCode = countryCode.toLowerCase();
        if (isSpecialCountryCode(countryCode)) {
            // Special country codes have no formatted form, so callers must handle null.
            return null;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryCode.toUpperCase());
            return phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch (NumberParseException e) {
            throw new IllegalArgumentException("canonicalizedCaller is not valid", e);
        }
    }

    /**
     * Encloses the phoneNumber in LRE (\u202A) and PDF (\u202C), turning the number
     * into Left to Right.
     */
    public static String alwaysLeftToRight(String phoneNumber) {
        return String.format("\u202A%s\u202C", phoneNumber);
    }

    private static String reverseString(String s) {
        StringBuilder rv = new StringBuilder(s);
        return rv.reverse().toString();
    }

    private static int string2longHash(String s) {
        // The product overflows int on purpose; the result is an int widened to long, so distinct
        // inputs can collide.
        return s.hashCode() * Integer.MAX_VALUE + reverseString(s).hashCode();
    }

    /**
     * Returns fully qualified phone number without the leading plus. For example 1212xxxyyyy or 
     * 44xxxxyyyyyy. For special phone number (for example anonymous caller) this method
     * returns a hash of country code + phone number.
     * @exception IllegalArgumentException canonicalizedCaller is empty or null
     * numberToFormat is invalid number string
     * @exception GlobalizedNumberFactoryException if phone number can't be formatted
     */
    public static long getInternationalNumber(String countryCode, String phoneNumber)
        throws GlobalizedNumberFactoryException {
        throwBrokenNumber(countryCode, phoneNumber);
        countryCode = countryCode.toLowerCase();

        if (isSpecialCountryCode(countryCode)) {
            // For special codes the value is a hash, not a dialable number, and may be negative.
            return string2longHash(countryCode + phoneNumber);
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryCode.toUpperCase());
            String internationalNumber = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            // E164 output starts with '+', which Long.parseLong would otherwise accept only as a
            // sign; removing it leaves digits only, e.g. "+12125550100" becomes 12125550100.
            internationalNumber = internationalNumber.replace("+", "");
            return Long.parseLong(internationalNumber);
        }
        catch (NumberParseException e) {
            throw new IllegalArgumentException("canonicalizedCaller is not valid", e);
        }
    }

    public static String getCountryCode(String countryCode, String phoneNumber)
            throws GlobalizedNumberFactoryException {
        throwBrokenNumber(countryCode, phoneNumber);
        countryCode = countryCode.toLowerCase();

        if (isSpecialCountryCode(countryCode)) {
            // Special country codes have no region, so null is returned.
            return null;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryCode.toUpperCase());
            // The result is lower-cased to match the case used everywhere else in this class.
            return phoneNumberUtil.getRegionCodeForNumber(phoneNumberProto).toLowerCase();
        }
        catch (NumberParseException e) {
            throw new IllegalArgumentException("canonicalizedCaller is not valid", e);
        }
    }

    /**
     * Returns national number.
     * @exception IllegalArgumentException canonicalizedCaller is empty or null
     * numberToFormat is invalid number string
     * @exception GlobalizedNumberFactoryException if phone number can't be formatted
     */
    static String getNationalNumberRaw(String countryCode, String phoneNumber)
            throws GlobalizedNumberFactoryException {
        throwBrokenNumber(countryCode, phoneNumber);
        countryCode = countryCode.toLowerCase();

        if (isSpecialCountryCode(countryCode)) {
            // Special country codes have no national form, so null is returned.
            return null;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        try {
            PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryCode.toUpperCase());
            return phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }
        catch (NumberParseException e) {
            throw new IllegalArgumentException("canonicalizedCaller is not valid", e);
        }
    }

    /**
     * Checks that canonicalizedCaller is a broken number and throws a {@link
     * GlobalizedNumberFactoryException} if so.
     */
    static void throwBrokenNumber(String countryCode, String phoneNumber)
            throws GlobalizedNumberFactoryException {
        // Only the length is checked here; any two characters pass to the next steps.
        if (countryCode == null || countryCode.length() != COUNTRY_CODE_LEN)
            throw new GlobalizedNumberFactoryException("Invalid countryCode:" + countryCode);

        // Special codes are accepted with any phone value, including null.
        if (isSpecialCountryCode(countryCode)) {
            return;
        }

        if (phoneNumber == null)
            throw new GlobalizedNumberFactoryException("Null phone");

        if (!isValidNumber(countryCode, phoneNumber)) {
            throw new GlobalizedNumberFactoryException("Failed validation: " + countryCode + "#" + phoneNumber);
        }
    }

    /**
     * Returns true when phone number is valid for countryCode.
     */
    public static boolean isValidNumber(String countryCode, String phoneNumber) {
        return GlobalizedNumber.isValid(countryCode, phoneNumber);
    }

    /**
     * Creates an instance of GlobalizedNumber from string generated by {@link
     * GlobalizedNumber#toString()}. Commonly used for restoring the internal state.
     *
     * @throws throws a {@link GlobalizedNumberFactoryException} when not well formatted
     */
    public static GlobalizedNumber valueOf(String serializedGlobalizedNumber) throws GlobalizedNumberFactoryException {
        // The format is two country characters, '#', then the number, e.g. "us#2125550100"; a
        // shorter string throws StringIndexOutOfBoundsException rather than the declared
        // exception.
        if (serializedGlobalizedNumber.charAt(COUNTRY_CODE_LEN) != '#') {
            throw new GlobalizedNumberFactoryException("Invalid GlobalizedNumber:" + serializedGlobalizedNumber);
        }
        String countryCode = serializedGlobalizedNumber.substring(0, COUNTRY_CODE_LEN);
        String number = serializedGlobalizedNumber.substring(COUNTRY_CODE_LEN + 1);
        return newInstance(countryCode, number);
    }

    /**
     * Returns an instance creating the GlobalizedNumber from phoneNumber using country
     * from globalInstance.
     *
     * @throws IllegalArgumentException if globalInstance is of not valid or phoneNumber
     *             is not valid for globalInstance.countryCode
     * @see #newInstance(String, String)
     */
    public static GlobalizedNumber valueOf(String phoneNumber, GlobalizedNumber globalInstance) {
        if (!globalInstance.isValid()) {
            throw new IllegalArgumentException("canonicalizedCaller is not valid");
        }
        try {
            // The checked failure is rethrown as IllegalArgumentException so this overload
            // declares no checked exception.
            return newInstance(globalInstance.countryCode_, phoneNumber);
        }
        catch (GlobalizedNumberFactoryException e) {
            throw new IllegalArgumentException("Could not create an GlobalizedNumber instance", e);
        }
    }

    /**
     * Throw when error occurs in this class
     */
    public static class GlobalizedNumberFactoryException extends Exception {
        private static final long serialVersionUID = 1L;

        public GlobalizedNumberFactoryException(String message) {
            super(message);
        }
    }

    /**
     * Obtains the Two Letter Abbreviation (TLA) for the country of this phone number (ISO
     * 3166-1 alpha2).
     *
     * @return the Two Letter Abbreviation (TLA) for the country of this phone number
     */
    private static String getCountryCode(PhoneNumber phoneNumberProto) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        return phoneNumberUtil.getRegionCodeForNumber(phoneNumberProto).toLowerCase();
    }

}
