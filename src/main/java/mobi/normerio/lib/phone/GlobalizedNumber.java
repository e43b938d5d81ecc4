/*
 * Holds a phone number or non-telephone account id as a two-letter country code plus a number
 * string, printed as "cc#number". The factory methods and canonicalize() normalize a number for
 * its country: they strip non-digits, drop international prefixes and fold "ca" into "us". The
 * codes fb, kc and xy keep their own formats. valueOf parses "cc#number" text back without
 * normalizing it. The static CANONICALIZATION flag is shared by every instance and turns off both
 * canonicalize() and the length rules in validateNumber(). The other static helpers convert
 * between arrays, lists, sets and one sorted string.
 */
package mobi.normerio.lib.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/** Representation of phone number in global number format, aka Gnum format.
 *
 */
public class GlobalizedNumber
    implements Serializable, Comparable<GlobalizedNumber>
{
  private static final long serialVersionUID = 1L;

  /**
   * Special country codes for accounts that do not follow the telephone system.
   *
   * They are still used as (countryCode, number) pairs and convert to string
   * in format: "countryCode" + "#" + "number".
   */
  public static final String FB_COUNTRY_CODE = "fb";
  /**
   * Listed with fb, v0, v1, xy and oa in isSpecialCountryCode. canonicalize() leaves kc numbers
   * unchanged.
   */
  public static final String KEECHAT_COUNTRY_CODE = "kc";
  /**
   * Treated as a variant of kc by isKeeChatOrVariant, but canonicalize() still strips its
   * non-digits.
   */
  public static final String VOICEMESSENGER_COUNTRY_CODE = "v0";
  /** Country code for third party phone numbers (video hotlink). */
  public static final String VIDEOHOTLINK_COUNTRY_CODE = "v1";
  /** SDK Client gnum format */
  public static final String SDK_COUNTRY_CODE = "xy";

  /**
   * isValid accepts any non-empty number under this code, as it does for fb. canonicalize() still
   * strips its non-digits.
   */
  public static final String OFFICIAL_ACCOUNT_CODE = "oa";


  /**
   * Required length of every country code: the constructor enforces it, and valueOf expects '#' at
   * this index.
   */
  public static final int COUNTRY_CODE_LEN = 2;

  /** Determine if canonicalization is enabled. */
  public static volatile boolean CANONICALIZATION = true;

  /**
   * Two-letter code, lowercased by canonicalize(). equals() compares it case-sensitively, so "US"
   * and "us" differ until canonicalized.
   */
  public String countryCode_;
  /**
   * Digits for telephone codes after canonicalization. It may hold "id:sub" for ids with a sub id,
   * or "appId/userId" for SDK numbers.
   */
  public String phoneNumber_;

  /** Caches the subId_ portion of phoneNumber_. */
  public String subId_;

  /** Pattern for capturing non-digits in phone numbers. */
  private static final Pattern nonDigitPattern_ = Pattern.compile("[^0-9]");

  /**
   * Unused by the methods shown; every public path goes through the validating constructor.
   */
  private GlobalizedNumber() {};

  /**
   * Only the code length is checked: the code is not lowercased and phoneNumber may be null or
   * empty. Call canonicalize() to normalize.
   */
  public GlobalizedNumber(String countryCode, String phoneNumber) {
    if (countryCode == null || countryCode.length() != COUNTRY_CODE_LEN) {
      throw new IllegalArgumentException("Invalid countryCode:" + countryCode);
    }
    this.countryCode_ = countryCode;
    this.phoneNumber_ = phoneNumber;
  }

  /**
   * Returns "" for any IllegalArgumentException, so it also covers a wrong code length or a number
   * canonicalize() rejects. For example, ("US", "1-234-567-8900") gives "us#2345678900".
   */
  public static String getGlobalizedNumber(String countryCode, String phoneNumber) {
    try {
      GlobalizedNumber gnum = new GlobalizedNumber(countryCode, phoneNumber);
      gnum.canonicalize();
      return gnum.toString();
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Same path as getGlobalizedNumber, but the IllegalArgumentException reaches the caller.
   */
  public static GlobalizedNumber newGlobalizedNumber(
      String countryCode, String phoneNumber) {
    GlobalizedNumber from = new GlobalizedNumber(countryCode, phoneNumber);
    from.canonicalize();
    return from;
  }

  /**
   * Not canonicalized; the result is "xy#appId/userId", which isValidSdkNumber, getAppId and
   * getUserId split on the slash.
   */
  public static GlobalizedNumber newSdkGnum(String appId, String userId) {
    return new GlobalizedNumber(SDK_COUNTRY_CODE, appId + "/" + userId);
  }

  /**
   * Not canonicalized, so the number keeps whatever characters it was given.
   */
  public static GlobalizedNumber newVideoHotLinkGnum(String phoneNumber) {
    return new GlobalizedNumber(VIDEOHOTLINK_COUNTRY_CODE, phoneNumber);
  }

  /**
   * Get a formatted string of this number (UI friendly)
   */
  public String getFormattedString() {
    // libphonenumber expects upper-case region codes such as "US", so the stored lower-case code
    // is converted first.
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    String result = "";
    try {
      String countryCodeStr = countryCode_.toUpperCase();
      // The raw input is kept so that formatInOriginalFormat can reproduce the user's own layout
      // instead of a fixed pattern.
      Phonenumber.PhoneNumber num = phoneUtil.parseAndKeepRawInput(phoneNumber_, countryCodeStr);
      result = phoneUtil.formatInOriginalFormat(num, countryCodeStr);
    } catch (NumberParseException e) {
      //Force a fall-back
      result = phoneNumber_;
    }
    return result;
  }

  /**
   * Get public globalized number format country#number of original number
   * @return globalized number string
   */
  public String toString() {
    // Inverse of valueOf(String): a number "us#2345678900" gives countryCode_ "us" and
    // phoneNumber_ "2345678900".
    return countryCode_ + "#" + phoneNumber_;
  }

  public boolean equals(Object o) {
    if (o instanceof GlobalizedNumber) {
      GlobalizedNumber another = (GlobalizedNumber)o;
      // Exact, case-sensitive comparison of both fields; the cached subId_ plays no part.
      return countryCode_.equals(another.countryCode_) &&
             phoneNumber_.equals(another.phoneNumber_);
    }
    return false;
  }

  /**
   * Built from the same two fields as equals(), so equal objects always hash the same.
   */
  public int hashCode() { return countryCode_.hashCode() + phoneNumber_.hashCode(); }

  public static GlobalizedNumber valueOf(String gnum) {
    // Strings shorter than three characters make charAt throw StringIndexOutOfBoundsException, not
    // IllegalArgumentException.
    if (gnum.charAt(COUNTRY_CODE_LEN) != '#') {
      throw new IllegalArgumentException("Invalid GlobalizedNumber:" + gnum);
    }
    String countryCode = gnum.substring(0, COUNTRY_CODE_LEN);
    String phoneNumber = gnum.substring(COUNTRY_CODE_LEN + 1);
    // No canonicalization here: the stored text is taken as it stands, and only the code length is
    // checked again.
    return new GlobalizedNumber(countryCode, phoneNumber);
  }

  /**
   * Convert number string to GlobalizedNumber object.
   * @param numberStr Text number read from native address book application
   * @param ownerNumber Phone number object of current user
   * @return A GlobalizedNumber object
   * @throws IllegalArgumentException If we cannot format number string from address book
   */
  public static GlobalizedNumber valueOf(
      String numberStr, GlobalizedNumber ownerNumber) {
    // Uses the owner's country for the contact number; canonicalize() may throw
    // IllegalArgumentException for a bad shape.
    GlobalizedNumber num =
        new GlobalizedNumber(ownerNumber.countryCode_, numberStr).canonicalize();
    // Compared with the owner's code as given, so this branch matches only lower-case "fb".
    if (ownerNumber.countryCode_.equals(FB_COUNTRY_CODE)) {
      return num;
    }
    else if (ownerNumber.countryCode_.equalsIgnoreCase("kr") &&
             num.phoneNumber_.length() >= 10) {
      return num;
    }
    else {
      // Pad a shorter number with the owner's leading digits so both have the same length.
      int prefixLen = ownerNumber.phoneNumber_.length() - num.phoneNumber_.length();
      if (prefixLen > 0) {
        num.phoneNumber_ = ownerNumber.phoneNumber_.substring(0, prefixLen)
            + num.phoneNumber_;
      }
      if (prefixLen < 0) {
        // Number is longer than the owner's number; reject it
        throw new IllegalArgumentException("Invalid number:" + numberStr);
      }
      return num;
    }
  }

  /**
   * Parses each entry with valueOf; any exception, including an index error from a short string,
   * drops that entry, so the result may be shorter than the input.
   */
  public static List<GlobalizedNumber> string2gnum(List<String> gnumString_) {
    List<GlobalizedNumber> ret = new ArrayList<GlobalizedNumber>();
    for (String str : gnumString_) {
      try {
        GlobalizedNumber gnum = GlobalizedNumber.valueOf(str);
        ret.add(gnum);
      } catch (Exception e) {
        // Unparsable entries are skipped.
      }
    }
    return ret;
  }

  /**
   * @return TRUE if this is a valid GNum under provided validation rules
   * and countryCode.
   */
  public boolean isValid() {
    return isValid(countryCode_, phoneNumber_);
  }

  /**
   * @return Return possible region codes for the given phone number
   */
  public static ArrayList<String> guessCountryCode(String phoneNumberStr) {
    // Tries every region libphonenumber supports, so the call runs one parse per region.
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    ArrayList<String> possibleCountry = new ArrayList<String>();
    for (String region: phoneUtil.getSupportedRegions()) {
      try {
        if (phoneUtil.isPossibleNumber(phoneNumberStr, region)) {
          Phonenumber.PhoneNumber phoneNo = phoneUtil.parse(phoneNumberStr, region);
          if (phoneUtil.isValidNumberForRegion(phoneNo, region)) {
            // Stores the region of the parsed number's calling code, not the loop region. Regions
            // that share a calling code may add the same code more than once, and an unmapped code
            // adds null.
            possibleCountry.add(GlobalizedNumber.getRegionCode(phoneNo.getCountryCode()));
          }
        }
      } catch (NumberParseException e) {
        e.printStackTrace();
      }
    }
    return possibleCountry;
  }

  /**
   * @return TRUE if provided phone number meets the validation rule under
   * specified countryCode. This is a STATIC function that any client is able
   * to use.
   */
  static boolean isValid(String countryCode, String phoneNumber) {
    // Account codes are not telephone numbers, so only non-emptiness is required.
    if (countryCode.equalsIgnoreCase(FB_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(OFFICIAL_ACCOUNT_CODE)) {
        return phoneNumber.length() > 0;
    }

    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    try {
      // Full metadata check by libphonenumber; unlike validateNumber, the CANONICALIZATION flag
      // does not affect it.
      Phonenumber.PhoneNumber phoneNo =
          phoneUtil.parse(phoneNumber, countryCode.toUpperCase());
      return phoneUtil.isValidNumber(phoneNo);
    } catch (NumberParseException e) {
      return false;
    }
  }

  public String getPhoneNumberTypeString() {
    PhoneNumberUtil.PhoneNumberType type = getPhoneNumberType();
    // getPhoneNumberType returns null when the number cannot be parsed.
    if (type == null) {
      return "NULL";
    }
    switch (type) {
      case FIXED_LINE: return "FIXED_LINE";
      case MOBILE: return "MOBILE";
      case FIXED_LINE_OR_MOBILE: return "FIXED_LINE_OR_MOBILE";
      case TOLL_FREE: return "TOLL_FREE";
      case PREMIUM_RATE: return "PREMIUM_RATE";
      case SHARED_COST: return "SHARED_COST";
      case VOIP: return "VOIP";
      case PERSONAL_NUMBER: return "PERSONAL_NUMBER";
      case PAGER: return "PAGER";
      case UAN: return "UAN";
      case VOICEMAIL: return "VOICEMAIL";
      case UNKNOWN: return "UNKNOWN";
      default: return "DEFAULT";
    }
  }

  /**
   * Parses under the stored region upper-cased. A NumberParseException becomes null, which
   * getPhoneNumberTypeString turns into "NULL".
   */
  private PhoneNumberUtil.PhoneNumberType getPhoneNumberType() {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    try {
      Phonenumber.PhoneNumber phoneNo =
          phoneUtil.parse(phoneNumber_, countryCode_.toUpperCase());
      return phoneUtil.getNumberType(phoneNo);
    } catch (NumberParseException e) {
      return null;
    }
  }

  /** Given country code (ie. 1), return region code (ie. us). */
  public static String getRegionCode(int countryCode) {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    String region = phoneUtil.getRegionCodeForCountryCode(countryCode);
    // libphonenumber returns "ZZ" for a code with no region; that and empty both map to null.
    // Locale.ENGLISH keeps the lowercasing independent of the device locale.
    return (region.length() == 0 || region.equals("ZZ")) ? null : region.toLowerCase(Locale.ENGLISH);
  }

  /**
   * A null gnum is rejected here before the field access.
   */
  public static boolean validateNumber(GlobalizedNumber gnum) {
    if (gnum == null) {
      return false;
    }
    return validateNumber(gnum.countryCode_, gnum.phoneNumber_);
  }

  /**
   * Validate phone number, assume the empty string is NOT valid number
   */
  public static boolean validateNumber(String countryCodeStr, String phoneNumberStr) {
    // Only fb gets the non-empty shortcut here; oa goes through the length rules below, and its
    // unlisted code reaches the final accept-all branch.
    if (countryCodeStr.equalsIgnoreCase(FB_COUNTRY_CODE)) {
      return phoneNumberStr.length() > 0;
    }

    // Without canonicalization, defer to the factory's broken number check
    if (!CANONICALIZATION) {
      try {
        GlobalizedNumberFactory.throwBrokenNumber(countryCodeStr, phoneNumberStr);
        return true;
      } catch (GlobalizedNumberFactory.GlobalizedNumberFactoryException e) {
        return false;
      }
    }

    // Throws IllegalArgumentException for a null or empty number instead of returning false.
    // Formatting characters are removed before the lengths are counted, so "(234) 567-8900" counts
    // as 10 digits.
    final String num = stripNonDigit(phoneNumberStr);

    // The 7-digit form that canonicalize() keeps for us is not accepted here; only 10 digits, or
    // 11 with a leading '1'.
    if (countryCodeStr.equalsIgnoreCase("us") || countryCodeStr.equalsIgnoreCase("ca")) {
      // US cc= 1; Format: NPA/NXX/XXXX, NPA = nnn, n ranks from 2 - 9; NXX =
      // nnx, n ranks from 2 - 9 and x from 0 - 9;

      if (num.length()==10)
        return true;
      else if (num.length() == 11 && num.charAt(0) == '1')
        return true;
      else
        return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("kr")) {
      if (num.length() == 10) { // old style, 10 digits
        return true;
      }
      else if (num.length() == 11) { // new style, 11 digits
        return true;
      }
      else if (num.length() == 12 && num.startsWith("82")){
        return true;
      }
      return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("jp")) {
      return num.length() == 11;
    }
    else if (countryCodeStr.equalsIgnoreCase("mx")) { // validate MEXICO phone number
        if (num.length() == 10) {
            return true;
        } else if (num.length() == 12 && num.startsWith("52")) {
            return true;
        }
        return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("sg")) { // validate Singapore phone number
        if (num.length() == 8) {
            return true;
        } else if (num.length() == 10 && num.startsWith("65")) {
            return true;
        }
        return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("es")) { // validate Spain phone number
        if (num.length() == 9) {
            return true;
        } else if (num.length() == 11 && num.startsWith("34")) {
            return true;
        }
        return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("it")) { // validate Italy phone number
        // For it, a 10-digit number must also start with '3'. canonicalize() only checks the
        // length.
        if (num.length() == 10 && num.startsWith("3")) {
            return true;
        } else if (num.length() == 12 && num.startsWith("393")) {
            return true;
        }
        return false;
    }

    else if (countryCodeStr.equalsIgnoreCase("in")) { // validate INDIA number
        if (num.length() == 10) {
            return true;
        } else if (num.length() == 12 && num.startsWith("91")) {
            return true;
        }
        return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("br")) { // validate Brazil phone number
        if (num.length() == 10) {
            return true;
        } else if (num.length() == 8) {
            return true;
        } else if (num.length() == 12 && num.startsWith("55")) {
            return true;
        }
        return false;
    }

    else if (countryCodeStr.equalsIgnoreCase("sa")) { // validate Saudi Arabia
        if (num.length() == 9) {
            return true;
        } else if (num.length() == 10 && num.startsWith("0")) {
            return true;
        } else if (num.length() == 12 && num.startsWith("966")) {
            return true;
        }
        return false;
    }
    else if (countryCodeStr.equalsIgnoreCase("cn")) { // validate China
        if (num.length() == 11) {
            return true;
        } else if (num.length() == 13 && num.startsWith("86")) {
            return true;
        }
        return false;
    }
    else {
      // Countries without a rule accept any number that has at least one character.
      return true;
    }
  }

  public static boolean sanityCheckNumber(String phoneNumber) {
    return (phoneNumber != null && phoneNumber.length() > 0);
  }

  public static boolean sanityCheckCountryCode(String countryCode) {
    return (countryCode != null && countryCode.length() == COUNTRY_CODE_LEN);
  }

  /**
   * Changes this object in place and returns it for chaining. When it throws, the code has already
   * been lowercased and the number stripped, so the object is left partly changed.
   */
  public GlobalizedNumber canonicalize() {
    // Must come first: every comparison below is against lower-case constants.
    countryCode_ = countryCode_.toLowerCase(Locale.ENGLISH);
    // fb ids are returned before the flag check, so they stay unchanged whatever CANONICALIZATION
    // holds.
    if (countryCode_.equals(FB_COUNTRY_CODE)) {
      // canonicalize nothing for fb numbers
      return this;
    }

    if (!CANONICALIZATION) {
      return this;
    }

    // kc and xy ids keep non-digit characters such as the '/' in "appId/userId". Other special
    // codes continue below and are stripped.
    if (isKeeChat() ||
        isSDK()) {
      return this;
    }

    phoneNumber_ = stripNonDigit(phoneNumber_);

    // Folds Canada into "us", so a Canadian number is stored and compared as "us".
    if (countryCode_.equals("ca")) {
      countryCode_ = "us";
    }

    if (countryCode_.equals("us") || countryCode_.equals("ca"/*canonicalized from "us+ca" to "us"*/)) {
      if (phoneNumber_.length() == 10 || phoneNumber_.length() == 7) {
        // 10 digits without leading '1', or 7 digits without area code: keep as is
      }
      else if (phoneNumber_.length() == 11 && phoneNumber_.charAt(0) == '1') {
        // For example, "1 (234) 567-8900" becomes "12345678900", and dropping the leading '1'
        // leaves "2345678900".
        phoneNumber_ = phoneNumber_.substring(1);
      }
      else {
        throw new IllegalArgumentException("Invalid US/CA number:" + phoneNumber_);
      }
    }
    else if (countryCode_.equals("gb")) {
      if (phoneNumber_.length() < 10) {
        throw new IllegalArgumentException("Invalid GB number:" + phoneNumber_);
      }
      // Keeps the last 10 digits, so any prefix is cut off: "441234567890" becomes "1234567890".
      phoneNumber_ = phoneNumber_.substring(phoneNumber_.length() - 10);
    }
    else if (countryCode_.equals("kr")) {
      if (phoneNumber_.length() == 10 || phoneNumber_.length() == 11) {
        // Done, just leave it
      }
      else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("82")) {
        // The startsWith check ensures the first "82" is the leading one. "821012345678" becomes
        // "01012345678", 11 digits.
        phoneNumber_ = phoneNumber_.replaceFirst("82", "0");
      }
      else {
        throw new IllegalArgumentException("Invalid KR number:" + phoneNumber_);
      }
    }

    else if (countryCode_.equals("mx")) {
        if (phoneNumber_.length() == 10) {
        } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("52")) {
        // this is an INTERNATIONAL format, so we normalize it.
            phoneNumber_ = phoneNumber_.replaceFirst("52", "");
        } else {
            throw new IllegalArgumentException("Invalid MX number:" + phoneNumber_);
        }
    }
    else if (countryCode_.equals("sg")) {
        if (phoneNumber_.length() == 8) {
        } else if (phoneNumber_.length() == 10 && phoneNumber_.startsWith("65")) {
            phoneNumber_ = phoneNumber_.replaceFirst("65", "");
        } else {
            throw new IllegalArgumentException("Invalid SG number:" + phoneNumber_);
        }
    }

    else if (countryCode_.equals("es")) { //SPAIN
        if (phoneNumber_.length() == 9) {
        } else if (phoneNumber_.length() == 11 && phoneNumber_.startsWith("34")) {
            phoneNumber_ = phoneNumber_.replaceFirst("34", "");
        } else {
            throw new IllegalArgumentException("Invalid ES number:" + phoneNumber_);
        }
    }

    else if (countryCode_.equals("it")) { //ITALY
        if (phoneNumber_.length() == 10) {
        } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("39")) {
            phoneNumber_ = phoneNumber_.replaceFirst("39", "");
        } else {
            throw new IllegalArgumentException("Invalid IT number:" + phoneNumber_);
        }
    }

    else if (countryCode_.equals("in")) { //INDIA
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("91")) {
          phoneNumber_ = phoneNumber_.replaceFirst("91", "");
      } else {
        throw new IllegalArgumentException("Invalid IN number:" + phoneNumber_);
      }
    }

    else if (countryCode_.equals("br")) { //BRAZIL
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 8) {
          // An 8-digit number is widened to 10 digits by prefixing "11", so it has the length of
          // the other accepted forms.
          phoneNumber_ = "11" + phoneNumber_;
      } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("55")) {
          phoneNumber_ = phoneNumber_.replaceFirst("55", "");
      } else {
        throw new IllegalArgumentException("Invalid BR number:" + phoneNumber_);
      }
    }
      else if (countryCode_.equals("sa")) { //SAUDI_ARABIA
          if (phoneNumber_.length() == 9) {
          } else if (phoneNumber_.length() == 10 && phoneNumber_.startsWith("0")) {
              // Both prefixed forms reduce to the 9-digit form that is accepted as is.
              phoneNumber_ = phoneNumber_.replaceFirst("0", "");
          } else if (phoneNumber_.length() == 12 && phoneNumber_.startsWith("966")) {
              phoneNumber_ = phoneNumber_.replaceFirst("966", "");
          } else {
              throw new IllegalArgumentException("Invalid SA number:" + phoneNumber_);
          }
      } else if (countryCode_.equals("cn")) { //CHINA
            if (phoneNumber_.length() == 11) {
            } else if (phoneNumber_.length() == 13 && phoneNumber_.startsWith("86")) {
                // "86" plus 11 digits becomes the 11-digit form.
                phoneNumber_ = phoneNumber_.replaceFirst("86", "");
            } else {
                throw new IllegalArgumentException("Invalid CN number:" + phoneNumber_);
            }
        }
    // Countries without a branch keep only the stripped digits, with no length check.
    return this;
  }

  public static String stripNonDigit(String number) {
    if (number == null || number.length() == 0) {
      throw new IllegalArgumentException("Empty number in GlobalizedNumber");
    }
    // Keeps only ASCII 0-9: "+1 (234)" becomes "1234".
    return nonDigitPattern_.matcher(number).replaceAll("");
  }
  /**
   * Same contract as stripNonDigit but without regex. Character.isDigit also accepts non-ASCII
   * Unicode digits, which the regex version removes.
   */
  static String stripNonDigitJavame(String number) {
    if (number == null || number.length() == 0) {
      throw new IllegalArgumentException("Empty number in GlobalizedNumber");
    }
    String ret = number;
    int pos = 0;
    while (pos < ret.length()) {
      if (!Character.isDigit(ret.charAt(pos))) {
        // pos is not advanced after a removal, because the next character has shifted into pos.
        ret = ret.substring(0, pos) + ret.substring(pos+1, ret.length());
      }
      else {
        ++pos;
      }
    }
    return ret;
  }
  /**
   * Compares two arrays of GlobalizedNumber, ignoring order.
   *
   * Every number of the first array is looked up in the second array.
   * @param a1 First raw array.
   * @param a2 Second raw array.
   * @return TRUE if same size and every number of a1 is found in a2, FALSE otherwise.
   */
  public static boolean compareIgnoreOrder(GlobalizedNumber[] a1,
                                           GlobalizedNumber[] a2) {
    // Different sizes can never match, so the nested scan is skipped.
    if (a1.length != a2.length) {
      return false;
    }

    int matchedCnt = 0;
    int i, j;
    try {
      for (i = 0; i < a1.length; ++i) {
        GlobalizedNumber num1 = a1[i];
        // Each a1 entry only needs some equal entry in a2. The scan stops at the first match, so
        // the cost is at most a1.length times a2.length equals() calls.
        for (j = 0; j < a2.length; ++j) {
          if (num1.equals(a2[j])) {
            ++matchedCnt;
            break;
          }
        }
      }

      return matchedCnt == a1.length;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Changes this object in place. Only fb ids are changed: "123:4" becomes "123".
   */
  public GlobalizedNumber generalizeFbId() {
    if (!countryCode_.equals(FB_COUNTRY_CODE)) {
      return this;
    }

    String[] number = phoneNumber_.split(":");
    if (number.length > 2){
      // More than one ':' is rejected; a single part without ':' is kept as is.
      throw new IllegalArgumentException("Invalid FB ID:" + phoneNumber_);
    }
    phoneNumber_ = number[0];
    return this;
  }

  public boolean hasSubId() {
    // String.split drops trailing empty strings, so "123:" yields one token and counts as having
    // no sub id.
    String[] number = phoneNumber_.split(":");
    if(number.length > 2) {
      throw new IllegalArgumentException("Invalid ID:" + phoneNumber_);
    }

    return number.length == 2;
  }

  public boolean isFb() {
    return countryCode_.equals(FB_COUNTRY_CODE);
  }

  public boolean isKeeChat() {
    return countryCode_.equals(KEECHAT_COUNTRY_CODE);
  }

  public boolean isOfficialAccount() {
    return countryCode_.equals(OFFICIAL_ACCOUNT_CODE);
  }

  public boolean isKeeChatOrVariant() {
    return isKeeChatOrVariant(countryCode_);
  }

  /**
   * Case-sensitive, so only lower-case "kc" or "v0" match; canonicalize() provides that form.
   */
  public static boolean isKeeChatOrVariant(String cc) {
    return cc.equals(GlobalizedNumber.KEECHAT_COUNTRY_CODE) ||
        cc.equals(GlobalizedNumber.VOICEMESSENGER_COUNTRY_CODE);
  }

  public boolean isSDK() {
    return countryCode_.equals(SDK_COUNTRY_CODE);
  }

  // SDK user id is in the format of : appid/userid
  public boolean isValidSdkNumber() {
      // Exactly two parts are needed: "app/user" passes, while "app/user/x" and "app/" (which
      // splits to ["app"]) fail.
      String [] ary = phoneNumber_.split("\\/");

      if (ary == null) {
          return false;
      }

      if (2 == ary.length) {
          return true;
      }
      else {
          return false;
      }
  }

  // Only for SDK number
  public String getAppId() {
      if (!isSDK())
          return null;

      if (!isValidSdkNumber()) {
          return null;
      } else {
          return phoneNumber_.split("\\/")[0];
      }
  }

  /**
   * For non-SDK numbers the whole phoneNumber_, including any ":sub" part, is returned.
   */
  public String getUserId() {
      if (!isSDK())
          return phoneNumber_;

      if (!isValidSdkNumber()) {
          return null;
      } else {
          return phoneNumber_.split("\\/")[1];
      }
  }

  /**
   * Returns a new object in both branches, so the caller may change it without touching this one;
   * it is not canonicalized.
   */
  public GlobalizedNumber generateGeneric() {
    if (!hasSubId()) {
      return new GlobalizedNumber(countryCode_, phoneNumber_);
    }
    else {
      return new GlobalizedNumber(countryCode_, getPhoneNumberNoSubId());
    }
  }

  public String getPhoneNumberNoSubId() {
    String[] tokens = phoneNumber_.split(":");
    if (tokens.length > 2) {
      throw new IllegalArgumentException("Invalid ID:" + phoneNumber_);
    }
    // Throws for more than one ':'; with none, the whole number is returned.
    return tokens[0];
  }

  public String getSubId() {
    if (!hasSubId()) {
      return "";
    }
    // The sub id is split out on the first request and reused from subId_ afterwards.
    if(subId_ == null) {
      subId_ = phoneNumber_.split(":")[1];
    }
    return subId_;
  }

  @Override
  public GlobalizedNumber clone() {
    // Built through the validating constructor, so subId_ is not copied and the copy recomputes it
    // when asked.
    return new GlobalizedNumber(countryCode_, phoneNumber_);
  }

  @Override
  public int compareTo(GlobalizedNumber another) {
    // Orders by code, then by number, both ignoring case, whereas equals() is case-sensitive.
    int tmp = this.countryCode_.compareToIgnoreCase(another.countryCode_);
    if (tmp == 0) {
      tmp = this.phoneNumber_.compareToIgnoreCase(another.phoneNumber_);
    }
    return tmp;
  }
  public static String sortedStringOf(List<GlobalizedNumber> setA) {
    String A[] = new String[setA.size()];

    int i = 0;
    Iterator<GlobalizedNumber> iterator = setA.iterator();
    while (iterator.hasNext()) {
      A[i++] = iterator.next().toString();
    }
    // Sorting the "cc#number" strings puts every kr entry before us: ["us#2", "kr#1"] becomes
    // "[kr#1, us#2]".
    java.util.Arrays.sort(A);
    return Arrays.toString(A);
  }
  /**
   * Parse a string generated by sortedStringOf into a list of gnums.
   */
  public static List<GlobalizedNumber> parseSortedString(String sortedString) {
    // The output of Arrays.toString is undone by removing brackets and spaces and then splitting
    // on commas. This round-trips only when no number itself contains '[', ']', ' ' or ','.
    sortedString = sortedString.replace("[", "");
    sortedString = sortedString.replace("]", "");
    sortedString = sortedString.replace(" ", "");

    // An empty list prints as "[]", which leaves one empty token here, and valueOf throws on it.
    String[] gnums = sortedString.split(",");
    List<GlobalizedNumber> ret = new ArrayList<GlobalizedNumber>();
    for (String gnum : gnums) {
      ret.add(GlobalizedNumber.valueOf(gnum));
    }
    return ret;
  }

  /**
   * Case-insensitive check against the six non-telephone codes.
   */
  static boolean isSpecialCountryCode(String countryCode) {
    return countryCode.equalsIgnoreCase(FB_COUNTRY_CODE) ||
           countryCode.equalsIgnoreCase(KEECHAT_COUNTRY_CODE) ||
           countryCode.equalsIgnoreCase(VIDEOHOTLINK_COUNTRY_CODE) ||
           countryCode.equalsIgnoreCase(VOICEMESSENGER_COUNTRY_CODE) ||
           countryCode.equalsIgnoreCase(SDK_COUNTRY_CODE) ||
           countryCode.equalsIgnoreCase(OFFICIAL_ACCOUNT_CODE);
  }

  /**
   * Convert the string list to an unsorted array of GlobalizedNumber of the same size
   */
  public static GlobalizedNumber [] unsorttedArrayFromStringList(List<String> numStrs) {
    GlobalizedNumber [] ary = new GlobalizedNumber[numStrs.size()];

    for (int i = 0; i < numStrs.size(); i++) {
      // valueOf throws on a bad entry, so one unparsable string aborts the whole conversion.
      // Otherwise index i of the input maps to index i of the output.
      GlobalizedNumber gnum = GlobalizedNumber.valueOf(numStrs.get(i));
      if (gnum != null) {
        ary[i] = gnum;
      }
    }
    return ary;
  }

  /**
   * Convert the string set to an unsorted array of GlobalizedNumber size of the origin string
   */
  public static GlobalizedNumber [] unsorttedArrayFromStringSet(Set<String> numStrs) {
    GlobalizedNumber [] ary = new GlobalizedNumber[numStrs.size()];

    int i = 0;
    GlobalizedNumber gnum;
    // The array follows the set's iteration order, which has no defined order for a HashSet.
    for (String gn:numStrs){
      gnum = GlobalizedNumber.valueOf(gn);

      if(null == gnum) {
        continue;
      }

      ary[i] = gnum;
      i++;
    }
    return ary;
  }

  public static GlobalizedNumber [] unsorttedArrayFromList(List<GlobalizedNumber> numStrs){
    GlobalizedNumber [] ary = new GlobalizedNumber[numStrs.size()];

    int i = 0;
    GlobalizedNumber gnum;
    for (GlobalizedNumber gn:numStrs){
      gnum = gn;

      // Copied in list order, null entries included.
      ary[i] = gnum;
      i++;
    }
    return ary;
  }
  /**
   * Convert the GlobalizedNumber array to an string list
   *
   * @return string list of the non-null entries of the GlobalizedNumber array
   */
  public static List<String> stringListFromArray(GlobalizedNumber [] numAry) {
    List<String> ary = new ArrayList<String>();

    for (int i = 0; i < numAry.length; i++){
      // Null slots are skipped, so the list may be shorter than the array.
      if(numAry[i] == null)
        continue;
      ary.add(numAry[i].toString());
    }

    return ary;
  }

  public static List<GlobalizedNumber> listFromArray(GlobalizedNumber [] numAry) {
    // Arrays.asList gives a fixed-size list backed by numAry, so writes through either one show in
    // the other.
    return Arrays.asList(numAry);
  }

  /**
   * Convert the GlobalizedNumber array to an string set
   *
   * @return string set of the non-null entries of the GlobalizedNumber array
   */
  public static Set<String> stringSetFromArray(GlobalizedNumber [] numAry) {
    // Equal strings collapse, so the set may have fewer entries than the array.
    Set<String> ary = new HashSet<String>(stringListFromArray(numAry));
    return ary;
  }

  /**
   * Convert the GlobalizedNumber array to an GlobalizedNumber set
   *
   * @return gnum set of the entries of the GlobalizedNumber array
   */
  public static Set<GlobalizedNumber> setFromArray(GlobalizedNumber [] numAry) {
    Set<GlobalizedNumber> ary = new HashSet<GlobalizedNumber>();
    // Duplicates by equals() collapse into one entry; a null element is kept, as HashSet allows
    // one null.
    Collections.addAll(ary, numAry);
    return ary;
  }

  public static GlobalizedNumber [] unsorttedArrayFromSet(Set<GlobalizedNumber> set) {
    GlobalizedNumber [] ary = new GlobalizedNumber[set.size()];

    int i = 0;
    for (GlobalizedNumber gnum:set){
      // Skipped nulls leave the trailing slots of the array as null.
      if(gnum == null)
        continue;

      ary[i] = gnum;
      i++;
    }
    return ary;
  }
}
