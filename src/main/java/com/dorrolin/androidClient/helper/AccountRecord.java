/*
 * Builds a per-game folder under external storage for account files, then offers helpers to append
 * to, read, delete and find files in it. CreateAccountRecord must run first: it sets the static
 * paths that every instance method reads and creates the singleton that GetAccountRecord returns,
 * which is null before that call and after RemoveAccountRecord. With a game ID of 7 the folder is
 * <external storage>/Android/data/LedoAccount7/LedoSdkAccount, holding LedoGameAccount.txt and
 * LedoGameAccount.log.
 */
package com.dorrolin.androidClient.helper;

import android.content.Context;
import android.os.Environment;

import com.dorrolin.androidClient.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AccountRecord {
	private static AccountRecord mAccount;
	private static String mOtherPath;
	private static File mFile;
	private static FileOutputStream mOtherAccountText;
	public static File otherFile;
	public static File logFile;

	public static void CreateAccountRecord(Context mContext) {
		if (mAccount == null) {
			mAccount = new AccountRecord();
		}
		 // This local hides the static singleton field and only holds the folder name.
		 String mAccount = "LedoAccount"
		 +MainActivity.GetMainActivity().sGameID;
		mOtherPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "Android" + File.separator + "data"
				+ File.separator + mAccount;
		mOtherPath += File.separator + "LedoSdkAccount";
		mFile = new File(mOtherPath);
		 otherFile = new File(mOtherPath + File.separator
		 + "LedoGameAccount.txt");
		 logFile = new File(mOtherPath + File.separator
		 + "LedoGameAccount.log");
		CreateFile();
	}

	public static AccountRecord GetAccountRecord() {
		return mAccount;
	}

	public static void RemoveAccountRecord() {
		 if (mAccount != null) {
		 mAccount = null;
		 }
	}

	private static void CreateFile() {
		try {
			if (!mFile.exists()) {
				// mkdirs also creates missing parent folders; a failure only returns false and is
				// not reported.
				mFile.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	public void deleteText(File file) {
		try {
			file.delete();
		} catch (Exception e) {
		}
	}

	public void writerText(String message, File file) {
		try {
			// Append mode adds each message to the end of the file, encoded with the platform
			// default charset.
			mOtherAccountText = new FileOutputStream(file, true);
			mOtherAccountText.write(message.getBytes());
			mOtherAccountText.close();
		} catch (IOException e) {
		}
	}

	public boolean testOtherText(String text) {
		if (!mFile.exists()) {
			return false;
		}
		String[] str = mFile.list();
		if (str == null) {
			return false;
		}
		List<String> list = Arrays.asList(str);
		// Matching runs against the bracketed list text, e.g. "[LedoGameAccount.txt,
		// LedoGameAccount.log]", so any substring of a name counts, even one spanning the ", "
		// between names.
		if (list.toString().contains(text)) {
			return true;
		} else {
			return false;
		}
	}

	public String getOhterGameFileAcount(File file) {
		try {
			StringBuffer result = new StringBuffer();
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String s = "";
			while ((s = br.readLine()) != null) {
				// readLine drops line breaks, so a file holding "a\nb" comes back as "ab"; on a
				// read error the method returns null.
				result.append(s);
			}
			br.close();
			return result.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
