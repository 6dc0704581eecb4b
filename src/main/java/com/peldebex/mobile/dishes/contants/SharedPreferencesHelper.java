/*
 * Persists app state in one private SharedPreferences file: the logged-in user's profile fields, a
 * first-run help flag, a short search history and arbitrary typed values by key. getInstance
 * caches one helper built from the application context, and storeUser and getUser map a User to
 * and from eight string keys. Each put or remove method takes a fresh editor from sp, keeps it in
 * the shared editor field and applies it at once, while setShowHelp, the history methods and
 * clearAll write through whatever editor that field currently holds. Null or empty keys are
 * ignored on writes and return the default on reads.
 */
package com.peldebex.mobile.dishes.contants;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.LinkedList;

public class SharedPreferencesHelper {
	
	private static SharedPreferencesHelper instance;
	
	/**
	 * Created lazily on the first call; the application context is used so the cached helper does
	 * not keep an Activity alive.
	 */
	public static SharedPreferencesHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private SharedPreferences sp;
	/**
	 * Replaced by each put or remove call with a fresh editor, and reused as it stands by
	 * setShowHelp, clearHistoryWords, storeHistoryWords and clearAll.
	 */
	private SharedPreferences.Editor editor;
	public static final String PREFERENCE_NAME = "YOUYI_PREFERENCES";
	
	public static final String SP_USER_ID = "user_id";
	public static final String SP_USER_NAME = "userName";
	public static final String SP_NICK_NAME = "nickName";
	public static final String SP_USER_FACE = "userFace";
	public static final String SP_SIGNATURE = "signature";
	public static final String SP_R_NAME = "r_name";
	
	public static final String SP_ADD_TIME = "add_time";
	public static final String SP_LOGIN_TIME = "login_time";
	
	public static final String SP_PHONE = "phone";
	public static final String SP_ADDRESS = "address";

	/**
	 * isShowHelp reads this key as true until setShowHelp writes false.
	 */
	public static final String FIRST_IN_HELP = "IS_SHOW_HELP10";
	
	public SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * Each field goes through its own putStringValue call, so eight separate edits are applied
	 * rather than one batch.
	 */
	public void storeUser(User user) {
		putStringValue(SP_USER_ID, user.getUser_id());
		putStringValue(SP_USER_NAME, user.getUser_name());
		putStringValue(SP_NICK_NAME, user.getNick_name());
		putStringValue(SP_USER_FACE, user.getUser_face());
		putStringValue(SP_SIGNATURE,user.getSignature());
		putStringValue(SP_R_NAME, user.getR_name());
		putStringValue(SP_PHONE, user.getPhone());
		putStringValue(SP_ADDRESS, user.getAddress());
	}
	
	public User getUser() {
		User user = new User();
		// Keys that were never stored come back as empty strings rather than null, so before any
		// storeUser every field of the returned User is "".
		user.setUser_id(getStringValue(SP_USER_ID, ""));
		user.setUser_name(getStringValue(SP_USER_NAME, ""));
		user.setNick_name(getStringValue(SP_NICK_NAME, ""));
		user.setUser_face(getStringValue(SP_USER_FACE, ""));
		user.setSignature(getStringValue(SP_SIGNATURE, ""));
		user.setR_name(getStringValue(SP_R_NAME, ""));
		user.setPhone(getStringValue(SP_PHONE, ""));
		user.setAddress(getStringValue(SP_ADDRESS, ""));
		return user;
	}
	
	public void setShowHelp() {
		editor.putBoolean(FIRST_IN_HELP, false);
		commitOrApply(editor);
	}
	
	public boolean isShowHelp() {
		return sp.getBoolean(FIRST_IN_HELP, true);
	}
	
	// primitive
	public long getLongValue(String key){
		// A null or empty key returns the default without touching the file; every getter below
		// uses the same guard.
		if (key == null || key.equals("")) {
			return 0;
		} else {
			return sp.getLong(key, 0);
		}
	}

	// string
	public String getStringValue(String key) {
		if (key == null || key.equals("")) {
			return null;
		} else {
			return sp.getString(key, null);
		}
	}

	// string
	public String getStringValue(String key, String defValue) {
		if (key == null || key.equals("")) {
			return defValue;
		} else {
			return sp.getString(key, defValue);
		}
	}

	// integer
	public int getIntValue(String key) {
		if (key == null || key.equals("")) {
			return 0;
		} else {
			return sp.getInt(key, 0);
		}
	}

	// boolean
	public boolean getBooleanValue(String key) {
		if (key == null || key.equals("")) {
			return true;
		} else {
			return sp.getBoolean(key, true);
		}
	}

	// boolean
	public boolean getBooleanValue(String key, boolean defValue) {
		if (key == null || key.equals("")) {
			return defValue;
		} else {
			return sp.getBoolean(key, defValue);
		}
	}

	// boolean
	public boolean getPlayerBooleanValue(String key) {
		if (key == null || key.equals("")) {
			return true;
		} else {
			return sp.getBoolean(key, true);
		}
	}

	// boolean
	public boolean getOnPlayingBooleanValue(String key) {
		// Unlike getPlayerBooleanValue and getBooleanValue(key), a missing key reads as false
		// here.
		if (key == null || key.equals("")) {
			return false;
		} else {
			return sp.getBoolean(key, false);
		}
	}

	// float
	public float getFloatValue(String key) {
		if (key == null || key.equals("")) {
			return 0;
		} else {
			return sp.getFloat(key, 0);
		}
	}

	// string
	public void putStringValue(String key, String value) {
		if (key != null && !key.equals("")) {
			editor = sp.edit();
			editor.putString(key, value);
			commitOrApply(editor);
		}
	}

	// integer
	public void putIntValue(String key, int value) {
		if (key != null && !key.equals("")) {
			editor = sp.edit();
			editor.putInt(key, value);
			commitOrApply(editor);
		}
	}

	// boolean
	public void putBooleanValue(String key, boolean value) {
		if (key != null && !key.equals("")) {
			editor = sp.edit();
			editor.putBoolean(key, value);
			commitOrApply(editor);
		}
	}
	
	public void putLongValue(String key,long value){
		if (key != null && !key.equals("")) {
			editor = sp.edit();
			editor.putLong(key, value);
			commitOrApply(editor);
		}
	}

	public void putFloatValue(String key, Float value) {
		if (key != null && !key.equals("")) {
			editor = sp.edit();
			// putFloat takes a primitive, so a null Float throws NullPointerException on unboxing.
			editor.putFloat(key, value);
			commitOrApply(editor);
		}
	}

	public void remove(String key) {
		if (key != null && !key.equals("")) {
			editor = sp.edit();
			editor.remove(key);
			commitOrApply(editor);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void commitOrApply(SharedPreferences.Editor editor) {
		// apply() exists only from Gingerbread on; it updates memory at once and writes to disk
		// asynchronously, whereas commit() writes synchronously.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public void clearHistoryWords(Context context) {
		// Stores an empty string rather than removing the key; getHistoryWords reads an empty
		// value as no history.
		editor.putString(PREFERENCE_SEARCH_WORDS, "");
		commitOrApply(editor);
	}

	private static final String PREFERENCE_SEARCH_WORDS = "words";

	/**
	 * Keeps at most six distinct words, oldest first: a repeated key changes nothing, and a
	 * seventh new one evicts the oldest. With a,b,c,d,e,f stored, adding g saves "b,c,d,e,f,g".
	 */
	public void storeHistoryWords(Context context, String searchKey) {
		LinkedList<String> historyWords = getHistoryWords(context);
		if (!historyWords.contains(searchKey)) {
			if (historyWords.size() >= 6) {
				historyWords.removeFirst();
			}
			historyWords.addLast(searchKey);
			StringBuilder sb = new StringBuilder();
			for (String word : historyWords) {
				sb.append(word + ",");
			}
			// Drops the trailing comma; the list cannot be empty here because a word was just
			// added.
			sb.deleteCharAt(sb.length() - 1);
			editor.putString(PREFERENCE_SEARCH_WORDS, sb.toString());
			commitOrApply(editor);
		}
	}

	public LinkedList<String> getHistoryWords(Context context) {
		LinkedList<String> historyWords = new LinkedList<String>();
		// A missing key gives null and a cleared one gives an empty string; both yield an empty
		// list.
		String words = getStringValue(PREFERENCE_SEARCH_WORDS);
		if (words != null && words.length() > 0) {
			historyWords.addAll(Arrays.asList(words.split(",")));
		}
		return historyWords;
	}
	
	public void clearAll(){
		// Removes every key in the file, including the user fields, the help flag and the history.
		editor.clear();
		commitOrApply(editor);
	}
}
