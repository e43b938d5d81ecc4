/*
 * Settles on one temporary account id for the device by reconciling the private ledoSdkTempAccount
 * preference with an account file managed by AccountRecord. getTempAccount first moves an account
 * from the .log file into otherFile. It then prefers the stored preference, falling back to the
 * file's record and finally to Installation.id. In most branches the chosen id ends up in both the
 * preference and the file. CreateInstance must run first, since it sets the activity that
 * Installation.id uses, and AccountRecord's singleton must also exist.
 */
package com.dorrolin.androidClient.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorrolin.androidClient.helper.AccountRecord;
import com.dorrolin.androidClient.helper.Installation;

public class TempAccountManager {
    private SharedPreferences dataBase;
    private SharedPreferences.Editor editor;
    private static TempAccountManager instance_ = null;
    private static Activity mActivity;

    private static String tempAccount = "temp_account";
    private static String TAG = "TempAccountManager";

    public static TempAccountManager CreateInstance(Activity activity) {
        if (instance_ == null) {
            instance_ = new TempAccountManager(activity);
        }
        // The activity is replaced on every call, even when the singleton already exists.
        mActivity = activity;
        return instance_;
    }

    public static void RemoveInstance() {
        if (instance_ != null) {
            instance_ = null;
        }
    }

    public static TempAccountManager GetTempAccountManager() {
        return instance_;
    }

    public TempAccountManager(Activity activity) {
        dataBase = activity.getSharedPreferences("ledoSdkTempAccount", Activity.MODE_PRIVATE);
        editor = dataBase.edit();
        editor.apply();
    }

    public void putTempALoginccount(String id) {
        editor.putString(tempAccount,id);
        editor.commit();
    }

    public String getTempAccount() {
        // On every call, before the preference is read, an account found in the log-named file is
        // moved into otherFile and the log file is deleted.
        if(AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.log"))
        {
            String account = AccountRecord.GetAccountRecord().getOhterGameFileAcount(AccountRecord.GetAccountRecord().logFile);
            if(account != null)
            {
                AccountRecord.GetAccountRecord().deleteText(AccountRecord.GetAccountRecord().logFile);
                AccountRecord.GetAccountRecord().writerText(account,AccountRecord.GetAccountRecord().otherFile);
            }
        }
        // A stored preference id takes priority; the file is brought into line with it further
        // down.
        String account = dataBase.getString(tempAccount,null);
        if(account == null)
        {
            if(AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.txt"))
            {
                String record = AccountRecord.GetAccountRecord().getOhterGameFileAcount(AccountRecord.GetAccountRecord().otherFile);
                if(record == null)
                {
                    // When the file exists but gives no account, a new Installation.id is saved
                    // only to the preference and not to the file.
                    String id = Installation.id(mActivity);
                    putTempALoginccount(id);
                    return id;
                }
                putTempALoginccount(record);
                return record;
            }
            // When there is no file at all, the installation id is saved to both the file and the
            // preference.
            String id = Installation.id(mActivity);
            AccountRecord.GetAccountRecord().writerText(id,AccountRecord.GetAccountRecord().otherFile);
            putTempALoginccount(id);
            return id;
        }
        if(AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.txt"))
        {
            String record = AccountRecord.GetAccountRecord().getOhterGameFileAcount(AccountRecord.GetAccountRecord().otherFile);
            if(record == null)
            {
                // A null record from the file is replaced by writing the stored id.
                AccountRecord.GetAccountRecord().writerText(account,AccountRecord.GetAccountRecord().otherFile);
            }else
            {
                if(account.equals(record))
                {
                    return account;
                }else {
                    // When the file and the preference disagree, the preference wins and the file
                    // is rewritten.
                    AccountRecord.GetAccountRecord().deleteText(AccountRecord.GetAccountRecord().otherFile);
                    AccountRecord.GetAccountRecord().writerText(account,AccountRecord.GetAccountRecord().otherFile);
                    return account;
                }
            }
        }
        else {
            AccountRecord.GetAccountRecord().writerText(account,AccountRecord.GetAccountRecord().otherFile);
        }
        return account;
    }
}
