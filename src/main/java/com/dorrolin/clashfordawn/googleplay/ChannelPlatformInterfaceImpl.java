/*
 * Most methods forward to the user plugin through user(), wrapping their arguments in a key-value
 * HashMap built by params; pay and share go to their own plugins. Several queries answer constants
 * instead of asking the agent: false for the has and support checks and empty strings for the
 * names, while the matching enter methods still forward. The only order that matters is in the
 * constructor, where listeners are registered before initSDK runs.
 */
package com.dorrolin.clashfordawn.googleplay;

import android.app.Activity;

import com.melmemex.icefire.ChannelPlatformConstant;
import com.melmemex.icefire.ChannelPlatformInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.FendeBexShare;
import fendebex.framework.protocol.FendeBexUser;
import fendebex.framework.protocol.OnlySDKIAP;
import sdkplugin.framework.protocol.PluginAgent;
import sdkplugin.framework.protocol.PluginIAP;
import sdkplugin.framework.protocol.PluginShare;
import sdkplugin.framework.protocol.PluginUser;

/**
 * The channel platform over the channel plugin agent (PluginAgent with its user, pay and share
 * plugins, which drive the Ledo SDK). The constructor builds the agent, lets the subclass register
 * its listeners, then initializes the SDK with the game id from R.string.ledo_game_id. Every
 * platform call goes to the matching plugin.
 */
public abstract class ChannelPlatformInterfaceImpl implements ChannelPlatformInterface {
    /**
     * Created in the constructor and not replaced here; every forwarding method dereferences it.
     */
    protected FendeBexAgent m_agentSDK;

    public ChannelPlatformInterfaceImpl(Activity activity) {
        m_agentSDK = new PluginAgent(new PluginUser(), new PluginIAP(), new PluginShare());
        // Called from the superclass constructor, so a subclass override runs before the
        // subclass's own field initializers have run.
        SetSDKRelatedListener();
        // Passes the app name and game id from resources, three empty strings, the activity, and
        // the orientation and background flags from ChannelPlatformConstant.
        m_agentSDK.initSDK(activity.getString(R.string.app_name), activity.getString(R.string.ledo_game_id),
                "", "", "", activity, ChannelPlatformConstant.IS_LANDSCAPE,
                ChannelPlatformConstant.IS_BG_TRANSPARENT, null);
    }

    /** Registers the agent's, user's, pay and share listeners; called before the SDK starts. */
    public abstract void SetSDKRelatedListener();

    public FendeBexAgent getSDKAgent() {
        return m_agentSDK;
    }

    public String getAppID() {
        return m_agentSDK._strAppID;
    }

    private FendeBexUser user() {
        return m_agentSDK.getUserPlugin();
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key. Example: params("a", "1", "b", "2") gives {a=1, b=2}, and a repeated key keeps the
     * later value.
     */
    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    @Override
    public void release() {
        m_agentSDK.release();
    }

    @Override
    public String getSDKVersion() {
        return m_agentSDK.getSDKVersion();
    }

    @Override
    public void postinitializeGame() {
        m_agentSDK.initializeGameForSDK();
    }

    @Override
    public boolean isLogined() {
        return user().isLogined();
    }

    @Override
    public boolean isGuest() {
        return user().isGuest();
    }

    @Override
    public void changeAccount() {
        user().switchAccount(null);
    }

    @Override
    public void login(String sLoginCodeKey) {
        // The login type goes to the plugin under FendeBexUser._userkey_loginType.
        user().login(params(FendeBexUser._userkey_loginType, sLoginCodeKey));
    }

    @Override
    public void showPauseScreen() {
        user().showPauseScreen(null);
    }

    @Override
    public void logoutPlatform() {
        user().logout(null);
    }

    @Override
    public void guestRegister() {
        // Guest registration is asked for only when the plugin reports support for it; otherwise
        // the call does nothing.
        if (user().isSupportFunction(UserFunctionType.kUserFuncTypeGuestRegister))
            user().doGuestRegister(null);
    }

    @Override
    public void loginGameCallback() {
    }

    /**
     * content is a JSON object with the share keys (title, link, picUrl, content, subTitle); a
     * "type" of "text" shares as text (an invite), anything else as a link.
     */
    @Override
    public void socialShare(String content) {
        // Content that is not a JSON object prints the stack trace and shares nothing.
        try {
            JSONObject json = new JSONObject(content);
            HashMap<String, String> share = new HashMap<String, String>();
            for (String key : new String[] { FendeBexShare._sharekey_title, FendeBexShare._sharekey_link,
                    FendeBexShare._sharekey_picUrl, FendeBexShare._sharekey_content, FendeBexShare._sharekey_subTitle }) {
                // Only keys present in the JSON are copied; missing ones are left out of the map.
                if (json.has(key))
                    share.put(key, json.getString(key));
            }
            // optString gives an empty string when "type" is missing, so no type shares as a link.
            ShareType type = "text".equals(json.optString("type")) ? ShareType.kShareTypeFacebookForText
                    : ShareType.kShareTypeFacebookForLink;
            m_agentSDK.getSharePlugin().share(type, share);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitExtendDataToSDK(int eventID, String serverId, int roleLevel, int rechargedHistorical,
            String userID) {
        // Sends the server id as the zone, the role level as text and the user id as the role id.
        user().submitExtendDataToSDK(params(FendeBexUser._userkey_zoneID, serverId,
                FendeBexUser._userkey_roleLevel, String.valueOf(roleLevel), FendeBexUser._userkey_roleID, userID));
    }

    /** The arguments come in JniProxy.purchase's order: order number first, rate last. */
    @Override
    public int purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID,
            String payType, String roleName, String roleID, String rate) {
        // Numbers become text with String.valueOf, e.g. price 6.0f gives "6.0"; the price goes
        // under the literal key "price".
        m_agentSDK.getIAPPlugin().payForProduct(params(OnlySDKIAP._paykey_orderNo, orderNo,
                OnlySDKIAP._paykey_itemId, String.valueOf(itemId), OnlySDKIAP._paykey_itemName, itemName,
                OnlySDKIAP._paykey_itemNum, String.valueOf(itemNum), "price", String.valueOf(price),
                OnlySDKIAP._paykey_serviceID, String.valueOf(serviceID), OnlySDKIAP._paykey_payType, payType,
                OnlySDKIAP._paykey_roleName, roleName, OnlySDKIAP._paykey_roleID, roleID,
                OnlySDKIAP._paykey_rate, rate));
        // Returns 0 at once; the payment result is not carried by this value.
        return 0;
    }

    @Override
    public boolean supportFeature(int featureID) {
        // Every feature id gets false.
        return false;
    }

    @Override
    public String getUserID() {
        return user().getUserID();
    }

    @Override
    public String getUserName() {
        return user().getUserName();
    }

    @Override
    public String getSessionId() {
        return user().getSessionId();
    }

    @Override
    public void setValues(String values) {
    }

    @Override
    public int getPlatformName() {
        return m_agentSDK.getSDKType();
    }

    @Override
    public void enterService(String serverID, String roleID, String roleName) {
        user().enterService(params(FendeBexUser._userkey_zoneID, serverID, FendeBexUser._userkey_roleID, roleID,
                FendeBexUser._userkey_roleName, roleName));
    }

    /** The channel has no exit screen of its own, so the game shows its own. */
    @Override
    public boolean showExitScreen() {
        user().showExitScreen(null);
        // Whatever the plugin does, false is returned.
        return false;
    }

    @Override
    public void setLanguage(String lang) {
        // The language goes to the agent under FendeBexAgent._agentkey_Language.
        m_agentSDK.setLanguage(params(FendeBexAgent._agentkey_Language, lang));
    }

    /** The channel name, "ldaz". */
    @Override
    public String getPlatformID() {
        return m_agentSDK.getChannelName();
    }

    @Override
    public String getChannelID() {
        return m_agentSDK._strChannelID;
    }

    @Override
    public boolean hasPlatformCenter() {
        // Answers false while enterPlatformCenter still forwards to the plugin.
        return false;
    }

    @Override
    public void enterPlatformCenter() {
        user().enterPlatformCenter(null);
    }

    @Override
    public String getPlatformCenterName() {
        return "";
    }

    @Override
    public boolean hasPlatformForum() {
        return false;
    }

    @Override
    public void enterPlatformForum() {
        user().enterPlatformForum(null);
    }

    @Override
    public String getPlatformForumName() {
        return "";
    }

    @Override
    public boolean hasFeedback() {
        return false;
    }

    @Override
    public void enterPlatformFeedback() {
        user().enterPlatformFeedback(null);
    }

    @Override
    public String getPlatformFeedbackName() {
        return "";
    }

    @Override
    public String getPlatformHockeyAppID() {
        return "";
    }
}
