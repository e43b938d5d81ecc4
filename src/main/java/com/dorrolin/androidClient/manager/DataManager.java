/*
 * Stores logged-in accounts in the private ledoSDK SharedPreferences file. Each saved user is one
 * entry keyed by its save time in milliseconds, holding name, uid, token and type joined by a
 * separator. Fixed keys beside these hold the last user and a temporary account. CreateInstance
 * must run before use, because PutUserInfo calls back through GetDataManager. GetTokens rebuilds
 * the user list newest first and deletes stored entries beyond five as it reads, so reading also
 * changes storage.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DataManager {
    private SharedPreferences dataBase;
    private SharedPreferences.Editor editor;
    private static DataManager instance_ = null;

    /**
     * These fixed keys share the file with the pool entries; GetTokens strips them out so that
     * only timestamp keys remain.
     */
    private static String last_username = "last_username";
    private static String last_userid = "last_userid";
    private static String last_token = "last_token";
    private static String last_usertype = "last_usertype";

    private static String temp_username = "temp_username";
    private static String temp_userid = "temp_userid";
    private static String temp_token = "temp_token";
    private static String temp_usertype = "temp_usertype";

    private static String TAG = "DataManager";

    public static DataManager CreateInstance(Activity activity) {
        if (instance_ == null) {
            instance_ = new DataManager(activity);
        }
        LedoSdkLog.i(TAG,"DataManager",true,true);
        return instance_;
    }

    public static void RemoveInstance() {
        if (instance_ != null) {
            instance_ = null;
        }
    }

    public static DataManager GetDataManager() {
        return instance_;
    }

    public DataManager(Activity activity) {
        dataBase = activity.getSharedPreferences("ledoSDK", Activity.MODE_PRIVATE);
        editor = dataBase.edit();
        editor.apply();
    }

    public String GetLastToken() {
        return dataBase.getString(last_token,null);
    }

    public String GetLastUserid() {
        return dataBase.getString(last_userid,null);
    }

    public String GetLastUserName() {
        return dataBase.getString(last_username,null);
    }

    public String GetLastUserType() {
        return dataBase.getString(last_usertype,null);
    }

    public String GetTempToken() {
        return dataBase.getString(temp_token,null);
    }

    public String GetTempUserid() {
        return dataBase.getString(temp_userid,null);
    }

    public String GetTempUserName() {
        return dataBase.getString(temp_username,null);
    }

    public String GetTempUserType() {
        return dataBase.getString(temp_usertype,null);
    }

    //最新去本地token池取缓存用户，如果该用户存在，就替换token值，如果不在就添加到token池子
    public void PutUserInfo(String uid, String token,String userName,String userType) {
        // The millisecond timestamp is both the pool key and the entry's age, so GetTokens can
        // order entries newest first by key.
        String key = String.valueOf(System.currentTimeMillis());
        LedoSdkLog.i(TAG,"PutUserInfo",true,false);
        // Removes every existing entry with the same uid, so each user keeps one pool entry.
        // GetTokens is called again on each pass and may itself delete entries beyond five.
        Set<String> tokensKey = GetTokens().keySet();
        for (String tokenKey : tokensKey)
        {
            UserInfo userInfo = GetDataManager().GetTokens().get(tokenKey);
            if(uid.equals(userInfo.userUID))
            {
                RemoveUser(tokenKey);
            }
        }
        // Stored as name!-/&uid!-/&token!-/&type. For example, "bob!-/&42!-/&t1!-/&guest" is split
        // back into its four parts by SplitString.
        StringBuilder value= new StringBuilder();
        value.append(userName);
        value.append("!-/&");
        value.append(uid);
        value.append("!-/&");
        value.append(token);
        value.append("!-/&");
        value.append(userType);
        editor.putString(key,value.toString());

        editor.putString(last_username,userName);
        editor.putString(last_userid, uid);
        editor.putString(last_token, token);
        editor.putString(last_usertype, userType);
        // A single commit saves the pool entry and the four last-user keys together.
        editor.commit();
    }

    //缓存临时账号
    public void PutTempAccount(String uid, String token,String userName,String userType)
    {
        editor.putString(temp_username,userName);
        editor.putString(temp_userid, uid);
        editor.putString(temp_token, token);
        editor.putString(temp_usertype, userType);
        editor.commit();
    }

    //读取所有的token
    public Map<String, UserInfo> GetTokens() {
        LedoSdkLog.i(TAG,"Map",true,false);
        ArrayList<String> keys = new ArrayList<String>();
        Map<String, ?> all = dataBase.getAll();
        all.remove(last_token);
        all.remove(last_userid);
        all.remove(last_username);
        all.remove(last_usertype);
        all.remove(temp_token);
        all.remove(temp_userid);
        all.remove(temp_username);
        all.remove(temp_usertype);
        Set<String> tokens = all.keySet();
        // The TreeSet orders keys as strings, so descending iteration visits the newest timestamp
        // first as long as all keys have the same number of digits.
        TreeSet<String> sortedTokens = new TreeSet();
        Map<String, UserInfo> returnValue = new HashMap<String, UserInfo>();
        for (String token : tokens) {
            sortedTokens.add(token);
        }
        Iterator<String> itr = sortedTokens.descendingIterator();
        while (itr.hasNext()) {
            String key = itr.next();
            keys.add(key);
            String value = (String) all.get(key);
            UserInfo userInfo = new UserInfo();
            // The value is split once per field. A value with fewer than four parts throws
            // ArrayIndexOutOfBoundsException.
            userInfo.userName = SplitString(value)[0];
            userInfo.userUID = SplitString(value)[1];
            userInfo.userToken = SplitString(value)[2];
            userInfo.userType = SplitString(value)[3];

            //最多保留5个用户，临时账号替换第5个
            String Temp = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("usertype_temp", "string",
                    MainActivity.GetMainActivity().getPackageName()));

            // When five users are already kept, a temp-type entry evicts the fifth visited key
            // from the map and from storage and takes its place. For example, with K1 to K5 kept
            // and K6 a temp user, K5 is removed and K6 is kept.
            if(returnValue.size() == 5 && userInfo.userType.equals(Temp))
            {
                returnValue.remove(keys.get(4));
                RemoveUser(keys.get(4));
                returnValue.put(key,userInfo);
                continue;
            }

            // A later entry that is not a temp user is deleted from storage, which trims the
            // stored pool to five when it is read.
            if (returnValue.size() == 5) {
                RemoveUser(key);
            } else {
                returnValue.put(key, userInfo);
            }
        }
        keys.clear();
        return returnValue;
    }

    //查看本地缓存的token池子是否为空
    public boolean IsTokenPoolEmpty() {
        // Counts every key, including the last-user and temp keys, so this is false whenever any
        // of those remain, even with no pool entries.
        return dataBase.getAll().isEmpty();
    }

    //移除用户
    public void RemoveUser(String uid) {
        // The argument is used directly as a preference key; callers here pass the timestamp keys.
        editor.remove(uid);
        editor.commit();
    }

    //清空上次登录的用户缓存
    public void ClearLastUserInfo() {
        editor.remove(last_token);
        editor.remove(last_userid);
        editor.remove(last_username);
        editor.remove(last_usertype);
        editor.commit();
    }

    public String[] SplitString(String str) {
        // split treats the separator as a regex, but none of its characters are special. Trailing
        // empty fields are dropped, so an empty type gives only three parts.
        String[] splitResult = str.split("!-/&");
        return splitResult;
    }

    public class UserInfo {
        public String userName;
        public String userUID;
        public String userToken;
        public String userType;
    }

}
