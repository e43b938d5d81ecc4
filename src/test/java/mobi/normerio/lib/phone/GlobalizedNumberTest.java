/*
 * Checks GlobalizedNumber parsing and text form. A formatted US number becomes us#6502530000, and
 * valueOf reads that back to an equal number. An SDK number keeps its app and user ids. A bad
 * country code makes valueOf throw, while getGlobalizedNumber returns an empty string.
 */
package mobi.normerio.lib.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class GlobalizedNumberTest {

    @Test
    public void numberIsParsedIntoCountryAndNationalNumber() throws Exception {
        GlobalizedNumber gnum = GlobalizedNumberFactory.newInstance("US", "+1 (650) 253-0000");
        assertEquals("us#6502530000", gnum.toString());
        assertEquals(gnum, GlobalizedNumber.valueOf(gnum.toString()));
    }

    @Test
    public void sdkUserKeepsAppAndUserId() throws Exception {
        GlobalizedNumber gnum = GlobalizedNumber.newSdkGnum("app7", "user42");
        assertEquals("xy#app7/user42", gnum.toString());
        assertEquals("app7", gnum.getAppId());
        assertEquals("user42", gnum.getUserId());
    }

    @Test
    public void badCountryCodeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> GlobalizedNumber.valueOf("usa#123"));
        assertEquals("", GlobalizedNumber.getGlobalizedNumber("u", "123"));
    }
}
