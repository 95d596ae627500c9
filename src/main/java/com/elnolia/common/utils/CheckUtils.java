/*
 * Static validators for form input. Most return true when the input is illegal, but
 * checkPhoneFormat returns true when the number is valid, and verifyPasswordFormat returns an
 * error message or null. Several checks build on isMismatch, and verifyPasswordFormat chains
 * spaceInString and chineseInString, which tests each char through isChineseCharacter.
 */
package com.elnolia.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CheckUtils {

    /**
     * 字符串为空或不匹配正则时返回true
     *
     * @param regex
     * @param str
     * @return
     */
    public static boolean isMismatch(String regex, CharSequence str) {
        // True for null, for an empty string, or when the whole string does not match the regex.
        return str == null || str.length() <= 0 || !Pattern.matches(regex, str);
    }

    /**
     * 姓名格式检测，不合法时返回true
     * 允许中间带点的姓名
     *
     * @param name
     */
    public static boolean isIllegalName(String name) {
        boolean illegal = false;
        // With one separator dot, the name must have CJK ideographs (U+4E00 to U+9FA5) on both
        // sides, so 阿·里 passes while ·阿 and 阿·里·木 fail. Without a dot, only those ideographs are
        // allowed. A null name throws.
        if (name.contains("·") || name.contains("•")) {
            illegal = !name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        } else {
            illegal = !name.matches("^[\\u4e00-\\u9fa5]+$");
        }

        return illegal;
    }

    //身份证格式检测，不合法时返回true
    public static boolean isIllegalId(String id) {
        // Upper-casing first lets a trailing lowercase x pass. The value must be 15 digits, or 17
        // digits followed by a digit or X. A null id throws.
        return !id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric; a null string
        // throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 手机号格式验证
     *
     * @param phoneNum
     */
    public static boolean checkPhoneFormat(String phoneNum) {
        String telRegex = "^((1[0-9])\\d{9}$)";// 以1开头的11位数字
        if (TextUtils.isEmpty(phoneNum))
            return false;
        // The regex already forces 11 characters (1, any digit, then nine digits), so 13800000000
        // passes and 23800000000 fails.
        if ((11 == phoneNum.length()) && Pattern.matches(telRegex, phoneNum)) {
            return true;
        }
        return false;
    }

    /**
     * 校验注册的用户名，不合法时返回true
     *
     * @param username
     * @return
     */
    public static boolean checkUserNameFormat(String username) {
        if (TextUtils.isEmpty(username)) {
            return true;
        } else if (username.length() < 6 || username.length() > 12) {
            return true;
        } else if (isMismatch("^[a-zA-Z0-9]{6,12}$", username)) {
            return true;
        }
        return false;
    }

    /**
     * 校验登录密码，不合法时返回true
     *
     * @param password
     * @return
     */
    public static boolean checkPasswordFormat(String password) {
        if (TextUtils.isEmpty(password)) {
            return true;
        } else if (password.length() < 6 || password.length() > 12) {
            return true;
        } else if (isMismatch("^[a-zA-Z0-9]{6,12}$", password)) {
            return true;
        }
        return false;
    }



    /**
     * Returns the reference so the check can be used inline; a null errorMessage gives the text
     * null in the exception.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }


    /**
     * Returns the first failing message in this order: empty, spaces, length or CJK content, then
     * mismatch. A null result means both entries are valid. Each field is checked on its own
     * before the comparison, so the user is told the specific problem rather than only a mismatch.
     */
    public static String verifyPasswordFormat(String pwd, String cpwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "密码不能为空";
        }
        if (TextUtils.isEmpty(cpwd)) {
            return "确认密码不能为空";
        }

        if (spaceInString(pwd)){
            return "密码中不能包含空格";
        }

        if (spaceInString(cpwd)){
            return "确认密码中不能包含空格";
        }

        // Only chars that chineseInString reports are rejected here, so ASCII symbols such as !
        // still pass.
        if (pwd.length() < 6 || pwd.length() > 20 || chineseInString(pwd)) {
            return "密码应为6~20位字母、数字";
        }

        if (cpwd.length() < 6 || cpwd.length() > 20 || chineseInString(cpwd)) {
            return "确认密码应为6~20位字母、数字";
        }


        if (!TextUtils.equals(pwd, cpwd)) {
            return "密码与确认密码不一致";
        }
        return null;
    }

    public static boolean spaceInString(String content){
        if(TextUtils.isEmpty(content)){
            return false;
        }
        // Only the ASCII space is found. Tabs are not, and a full-width space is left to
        // chineseInString in verifyPasswordFormat.
        return content.indexOf(" ") >= 0;
    }


    private static boolean isChineseCharacter(char c) {
        boolean isChinese = false;
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Counts as Chinese any char from the CJK ideograph blocks, and also from the CJK
        // punctuation, general punctuation and half-width/full-width blocks, so a full-width comma
        // returns true.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {

            isChinese = true;
        }
        return isChinese;
    }

    /**
     * 校验字符中是否包含中文
     *
     * @param content
     * @return
     */
    public static boolean chineseInString(String content) {
        // Stops at the first matching char; a null content throws.
        char[] ch = content.toCharArray();
        for (int c = 0; c < ch.length; c++) {
            if (isChineseCharacter(ch[c])) {
                return true;
            }
        }
        return false;
    }

}
