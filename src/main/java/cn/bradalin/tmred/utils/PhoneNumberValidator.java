/*
 * Classifies phone numbers with three regular expressions: a mobile pattern, a fixed-line pattern
 * with an optional dash after a 3- or 4-digit prefix, and an area-code pattern that captures the
 * leading code. parsePhone tries the mobile pattern first, then the fixed-line one, and wraps the
 * result in PhoneNumber, whose toString groups the digits by type. The isCellPhone family checks
 * length only, while isValidFormat combines the digit check with the patterns.
 */
package cn.bradalin.tmred.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供校验、分析电话号码的工具类
 */
public class PhoneNumberValidator
{

	/**
	 * 座机号码
	 */
	private static Pattern fixedPhonePattern = Pattern.compile("^([0-9]{3}-?[0-9]{7})|([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})|([0-9]{4}-?[0-9]{8})$");

	/**
	 * 手机号码
	 */
	private static Pattern cellPhonePattern = Pattern.compile("^0?1[34578]\\d{9}$");

	/**
	 * 包括开头的区号 如 010 0533 等
	 */
	private static Pattern areaCodePattern = Pattern.compile("^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$");

	/**
	 * 判断是否是座机
	 */
	public static boolean isFixedPhone(String phone)
	{
		// matches() tests the whole string, so 010-12345678 (3 and 8 digits) and 05331234567 (4
		// and 7 digits) pass.
		Matcher matcher = fixedPhonePattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * 获取查找号码的区号
	 */
	public static String extractAreaCode(String phone)
	{
		String areaCode = null;
		// Because of the ^ and $ anchors, find() succeeds only on a whole string made of a code
		// plus 6 to 8 digits. For example, 053312345678 gives 0533 and 01012345678 gives 010,
		// while a dashed number gives null.
		Matcher matcher = areaCodePattern.matcher(phone);
		if (matcher.find())
		{
			areaCode = matcher.group(1);
		}
		return areaCode;
	}

	/**
	 * 解析手机号码
	 */
	public static PhoneNumber parsePhone(String number)
	{
		PhoneNumber phoneNumber = null;
		// Null or empty input returns null instead of a PhoneNumber.
		if (number != null && number.length() > 0)
		{
			// The mobile pattern is checked first; input it rejects goes on to the fixed-phone
			// check.
			if (cellPhonePattern.matcher(number).matches())
			{
				// 手机号码可能以0开头，去掉开头的0
				if (number.charAt(0) == '0')
				{
					// After the strip, a mobile number is exactly 11 digits, which toString's
					// fixed cut points rely on.
					number = number.substring(1);
				}
				phoneNumber = new PhoneNumber(PhoneType.CELLPHONE, number, number);
			}
			else if (isFixedPhone(number))
			{
				// A dashed number gets a null area code, since the area-code pattern allows no
				// dash; toString then returns such a number unformatted.
				String areaCode = extractAreaCode(number);
				phoneNumber = new PhoneNumber(PhoneType.FIXEDPHONE, areaCode, number);
			}
			else
			{
				// An unrecognised number keeps its raw text with a null area code.
				phoneNumber = new PhoneNumber(PhoneType.INVALIDPHONE, null, number);
			}
		}
		return phoneNumber;
	}

	/**
	 * 非空且长度在11到14位之间视为手机号
	 */
	public static boolean isCellPhone(String phone)
	{
		boolean result = false;
		try
		{
			// Only the length is checked: any 11 to 14 characters pass, so both 13812345678 and
			// +8613812345678 return true.
			if (!AppStringUtils.isEmpty(phone))
			{
				if (phone.length() >= 11)
				{
					if (phone.length() < 15)
					{
						result = true;
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		return result;
	}

	public static boolean isDigits(String text)
	{
		// Because of the * quantifier, an empty string returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(text).matches();
	}

	/**
	 * 电话号码的类型， 座机、手机 或者非法电话
	 */
	public enum PhoneType
	{
		/**
		 * 手机号码
		 */
		CELLPHONE,
		/**
		 * 座机
		 */
		FIXEDPHONE,
		/**
		 * 无法识别的电话号码 或者虚假号码
		 */
		INVALIDPHONE,

	}


	/**
	 * 按照提前的计算规则，代表一个电话号码
	 */
	public static class PhoneNumber
	{
		private PhoneType type;

		private String areaCode;
		private String number;

		public PhoneNumber(PhoneType type, String areaCode, String rawNumber)
		{
			this.type = type;
			this.areaCode = areaCode;
			// The stored number is trimmed, while the pattern checks in parsePhone saw the
			// untrimmed text.
			this.number = rawNumber.trim();
		}

		@Override
		public String toString()
		{
			String formatted = number;
			if (type.equals(PhoneType.CELLPHONE))
			{
				StringBuffer sb = new StringBuffer();
				// For example, 13812345678 becomes 138 1234 5678.
				sb.append(number.substring(0, 3)).append(" ").append(number.substring(3, 7)).append(" ").append(number.substring(7, 11));
				formatted = sb.toString();
			}
			else if (type.equals(PhoneType.FIXEDPHONE))
			{
				if (areaCode != null)
				{
					StringBuffer sb = new StringBuffer();
					int length = areaCode.length();
					// For example, area code 0533 and number 053312345678 give 0533 12345678.
					sb.append(areaCode).append(" ").append(number.substring(length, number.length()));
					formatted = sb.toString();
				}
			}

			return formatted;
		}

	}

	/*
	 * The forms the callers use for the checks above.
	 */

	public static boolean isNumeric(String text)
	{
		return isDigits(text);
	}

	public static boolean isShortNumber(String number)
	{
		return isDigits(number);
	}

	public static boolean isValid(String phone)
	{
		return isCellPhone(phone);
	}

	public static boolean isMobile(String phone)
	{
		return isCellPhone(phone);
	}

	public static boolean isMobileNumber(String phone)
	{
		return isCellPhone(phone);
	}

	public static boolean isLandline(String phone)
	{
		return isFixedPhone(phone);
	}

	public static boolean isLandlineNumber(String phone)
	{
		return isFixedPhone(phone);
	}

	public static String getAreaCode(String phone)
	{
		return extractAreaCode(phone);
	}

	public static PhoneNumber parsePhoneNumber(String number)
	{
		return parsePhone(number);
	}

	/**
	 * Emergency and service numbers, which a watch may dial as they are.
	 */
	public static boolean isSpecialNumber(String number)
	{
		// Only these exact strings match; surrounding spaces or a prefix make the result false.
		return "110".equals(number) || "112".equals(number) || "119".equals(number)
				|| "120".equals(number) || "122".equals(number);
	}

	/**
	 * Digits only, and either a mobile number or a fixed-line number that starts with its area
	 * code; a local number without its area code does not pass.
	 */
	public static boolean isValidFormat(String number)
	{
		// Dashes fail isDigits, so 010-12345678 is rejected, while 01012345678 passes through the
		// area-code pattern.
		return number != null && isDigits(number)
				&& (cellPhonePattern.matcher(number).matches() || areaCodePattern.matcher(number).matches());
	}
}
