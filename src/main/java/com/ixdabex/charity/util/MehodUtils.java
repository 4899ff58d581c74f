/*
 * Static checks for form input that return true or false, an ID-number check that returns "ok" or
 * a Chinese error message, and small device helpers. Each check treats null as invalid.
 * toastMessage can be called from any thread.
 */
package com.ixdabex.charity.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixdabex.charity.overallsituation.Tool;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输入校验与设备信息
 */
public class MehodUtils {

	private static final String TAG = "MehodUtils";

	/** 用户名：2~20 位字母、数字、下划线或汉字 */
	public static boolean isUserName(String userName) {
		return userName != null && userName.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]{2,20}$");
	}

	/** 密码：6~16 位字母、数字或符号，不含空格 */
	public static boolean isUserPassword(String password) {
		// The range \x21-\x7e is printable ASCII without the space: a!b@c# passes, while abc 123
		// fails.
		return password != null && password.matches("^[\\x21-\\x7e]{6,16}$");
	}

	/** 联系电话：手机或固话，规则同 Tool.isMobileNO */
	public static boolean isPhoneValid(String phone) {
		return phone != null && Tool.isMobileNO(phone);
	}

	/** 手机号码：Tool.isMobileNO 中的手机号段 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("^(13|15|18)\\d{9}$");
	}

	/** 邮箱，规则同注册页 RegisterActivity.isEmail */
	public static boolean emailFormat(String email) {
		return email != null && email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	}

	/** 金额：整数或最多两位小数 */
	public static boolean isMoneryValid(String money) {
		// 0.5 and 12.34 pass; 01, .5 and 1.234 fail.
		return money != null && money.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
	}

	/**
	 * 身份证号码校验
	 * @return 有效时为 "ok"，否则为错误提示
	 */
	public static String IDCardValidate(String id) {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// The last character of an 18-digit id may be X, so it is checked apart from the other 17.
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+") || (id.length() == 18 && !id.substring(17).matches("[0-9Xx]"))) {
			return "身份证号码除18位的最后一位外都应为数字";
		}
		String province = id.substring(0, 2);
		if (!province.matches("1[1-5]|2[1-3]|3[1-7]|4[1-6]|5[0-4]|6[1-5]|71|8[12]|91")) {
			return "身份证地区编码错误";
		}
		// A 15-digit id holds a two-digit year, read as 19xx: digits 850312 become 19850312.
		String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing turns a date such as 19990230 into a ParseException instead of
		// rolling it over into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			// Plain string comparison works here because both sides are eight digits.
			if (date.after(new Date()) || birthday.compareTo("19000101") < 0) {
				return "身份证生日不在有效范围";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (id.length() == 18) {
			// The weighted sum of the first 17 digits, modulo 11, indexes the expected check
			// character: a remainder of 0 needs 1, and a remainder of 2 needs X.
			int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * weights[i];
			}
			char check = "10X98765432".charAt(sum % 11);
			if (Character.toUpperCase(id.charAt(17)) != check) {
				return "身份证校验位错误，不是有效的身份证号码";
			}
		}
		return "ok";
	}

	/** 手机型号 */
	public static String getModel(Context context) {
		return Build.MODEL;
	}

	/** 本机号码，取不到时为 "" */
	public static String getPhone(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 删除目录下的文件（含子目录中的文件），目录本身保留 */
	public static void deleteFilesByDirectory(File directory) {
		// listFiles gives null for a missing path, a plain file or an I/O error, and the call then
		// ends quietly.
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied but left in place, and the results of delete are not
				// checked.
				deleteFilesByDirectory(file);
			} else {
				file.delete();
			}
		}
	}

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, "i");
	}

	/** 按 level（"e"、"w"、"d"，其余为 "i"）记日志并在主线程提示 */
	public static void toastMessage(final Activity activity, final String message, String level) {
		// The log line is written on the caller's thread; a null or unknown level logs as info.
		if ("e".equals(level)) {
			Log.e(TAG, message);
		} else if ("w".equals(level)) {
			Log.w(TAG, message);
		} else if ("d".equals(level)) {
			Log.d(TAG, message);
		} else {
			Log.i(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
