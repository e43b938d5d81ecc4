/*
 * Tests FendeBexAgent and FendeBexParam through the smallest concrete subclasses: user, IAP and
 * share plugins whose abstract methods do nothing, handed to an agent through its constructor.
 * Each agent test builds a new Agent, calls initSDK, setLanguage, the user plugin's state setters,
 * setDebugMode or release, and then reads the resulting fields directly. The last test builds
 * FendeBexParam values of each kind and checks the type each reports.
 */
package fendebex.framework.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import fendebex.framework.enumtype.FendeBexParamType;
import fendebex.framework.enumtype.ShareType;

public class FendeBexAgentTest {

    /** The smallest channel: the plugins as the "ldaz" channel builds them, with no SDK behind. */
    static class User extends FendeBexUser {
        public String getPluginVersion() { return "t"; }
        public void login(HashMap<String, String> p) {}
        public void logout(HashMap<String, String> p) {}
        public void switchAccount(HashMap<String, String> p) {}
        public void doGuestRegister(HashMap<String, String> p) {}
        public void doRealNameRegister(HashMap<String, String> p) {}
        public void doAntiAddictionQuery(HashMap<String, String> p) {}
        public void showPauseScreen(HashMap<String, String> p) {}
        public void showExitScreen(HashMap<String, String> p) {}
        public void enterPlatformCenter(HashMap<String, String> p) {}
        public void enterPlatformFeedback(HashMap<String, String> p) {}
        public void enterPlatformForum(HashMap<String, String> p) {}
        public void enterService(HashMap<String, String> p) {}
        public void openSDKFloatWnd(HashMap<String, String> p) {}
    }

    static class IAP extends OnlySDKIAP {
        public String getPluginVersion() { return "t"; }
        public void payForProduct(HashMap<String, String> p) {}
    }

    static class Share extends FendeBexShare {
        public String getPluginVersion() { return "t"; }
        public void share(ShareType t, HashMap<String, String> p) {}
    }

    static class Agent extends FendeBexAgent {
        /**
         * The three plugins are passed in at construction; initSDK's flags and setDebugMode are
         * later read back through the agent's plugin getters.
         */
        Agent() { super(new User(), new IAP(), new Share()); }
        public String getSDKVersion() { return "t"; }
        public int getSDKType() { return 0; }
        public void onPauseHandle(HashMap<String, String> p) {}
        public void onResumeHandle(HashMap<String, String> p) {}
        public void onStartHandle(HashMap<String, String> p) {}
        public void onStopHandle(HashMap<String, String> p) {}
    }

    @Test
    public void initSdkKeepsGivenChannelValuesAndDefaultsTheRest() {
        Agent agent = new Agent();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(FendeBexAgent._agentkey_channelID, "77");
        // An empty game id counts as absent and comes back as the default "1", while the given
        // channel id 77 is kept and the missing channel name and SDK url become "default" and "".
        params.put(FendeBexAgent._agentkey_gameID, "");
        // The false and true flags reach the share plugin's landscape flag and the IAP plugin's
        // background flag, and afterwards getAgent returns this agent.
        agent.initSDK("game", "1001", "key", null, "pk", null, false, true, params);

        assertEquals("1001", agent._strAppID);
        assertNull(agent._strAppSecret);
        assertEquals("77", agent._strChannelID);
        assertEquals("1", agent._strGameID);
        assertEquals("default", agent._strChannelIDName);
        assertEquals("", agent._strSDKURL);
        assertFalse(agent.getSharePlugin()._isLandScape);
        assertTrue(agent.getIAPPlugin()._isBgTransparent);
        assertTrue(FendeBexAgent.getAgent() == agent);
    }

    @Test
    public void unknownLanguageFallsBackToSimplifiedChinese() {
        Agent agent = new Agent();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(FendeBexAgent._agentkey_Language, "English");
        agent.setLanguage(params);
        assertEquals("English", agent._strCurLanguage);
        // A null map leaves the current language as it was.
        agent.setLanguage(null);
        assertEquals("English", agent._strCurLanguage);
        // The match is case sensitive: "english" is not a known language, so it falls back to
        // simplified Chinese.
        params.put(FendeBexAgent._agentkey_Language, "english");
        agent.setLanguage(params);
        assertEquals(FendeBexAgent._c_lang_Chinese_Simple, agent._strCurLanguage);
    }

    @Test
    public void userDataIsHiddenAfterReleaseAndDebugModeReachesEveryPlugin() {
        Agent agent = new Agent();
        FendeBexUser user = agent.getUserPlugin();
        // The id is stored, but getUserID answers "" until the login state is set, and "u9" after.
        user.SetUserID("u9");
        user._strSessionID = "tok";
        assertEquals("", user.getUserID());
        user.SetLoginState(true);
        assertEquals("u9", user.getUserID());
        assertEquals("tok", user.getSessionId());

        // Debug mode set on the agent must show up on all three plugins.
        agent.setDebugMode(true);
        assertTrue(user._isDebugMode && agent.getIAPPlugin()._isDebugMode && agent.getSharePlugin()._isDebugMode);

        // After release the user is logged out and the session id reads empty.
        agent.release();
        assertFalse(user.isLogined());
        assertEquals("", user.getSessionId());
    }

    @Test
    public void paramTypeNamesTheValueItCarriesAndMapIsCopied() {
        assertEquals(FendeBexParamType.kParamTypeInt, new FendeBexParam(3).getCurrentType());
        assertEquals(FendeBexParamType.kParamTypeDouble, new FendeBexParam(2.5).getCurrentType());
        assertEquals(FendeBexParamType.kParamTypeBool, new FendeBexParam(true).getCurrentType());
        FendeBexParam str = new FendeBexParam("s");
        assertEquals(FendeBexParamType.kParamTypeString, str.getCurrentType());
        // A string parameter read as an int gives 0.
        assertEquals(0, str.getIntValue());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        FendeBexParam mp = new FendeBexParam(map);
        // Changing the caller's map after construction must not change the value the parameter
        // holds.
        map.put("k", "changed");
        assertEquals(FendeBexParamType.kParamTypeNull, mp.getCurrentType());
        assertEquals("v", mp.getStrMapValue().get("k"));
    }
}
