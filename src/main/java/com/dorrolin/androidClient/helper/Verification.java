/*
 * Checks user-entered phone numbers, emails, usernames and passwords against fixed rules and
 * returns true when the input passes. Most methods compile their pattern on each call and keep the
 * result in the shared temp field before returning it.
 */
package com.dorrolin.androidClient.helper;

import java.util.regex.Pattern;

public class Verification {
    Boolean temp = null;

    //手机号验证
    public boolean verificationPhone(String phone) {
        // The phone number must be 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits. For example, 13812345678 passes.
        temp = Pattern.compile(
                "^1[34578]\\d{9}$")
                .matcher(phone)
                .matches();
        if (temp) {
            return true;
        } else {
            return false;
        }
    }

    //邮箱验证
    public boolean verificationMail(String mail) {
        // Any string that contains an @ passes; no other format is checked.
        if (mail.contains("@")) {
            return true;
        } else {
            return false;
        }
    }

    //用户名验证 6 - 22位数字和字母的组合
    public boolean verificationUsername(String username) {
        // The lookahead requires at least one character from the range A-z. matches() then needs
        // the whole string to be 6 to 22 characters drawn from digits and that range.
        temp = Pattern.compile(
                "(?=.*?[A-z])[\\d[A-z]]{6,22}")
                .matcher(username)
                .matches();
        if (temp) {
            return true;
        } else {
            return false;
        }
    }

    // 公用登录，用户名6-22位字母、数字、标点的任意组合,,,是并集
    public boolean verificationLoginCommonUsername(String username)
    {
        // Accepts 6 to 22 printable ASCII characters from 0x21 to 0x7e, so a space anywhere makes
        // it fail.
        temp = Pattern.compile(
                "^[\\x21-\\x7e]{6,22}$")
                .matcher(username)
                .matches();
        if (temp) {
            return true;
        } else {
            return false;
        }
    }

    //密码验证 6-22位字母、数字、标点的任意组合
    public boolean verificationPassword(String password) {
        // The lookahead needs at least one character outside the digit range 0x30-0x39, so an
        // all-digit password such as 123456 fails.
        temp = Pattern.compile(
                "^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$")
                .matcher(password)
                .matches();
        if (temp) {
            return true;
        } else {
            return false;
        }
    }

    //登录验证 6-16位数字和字母的组合 密码6-22位字母、数字、标点的任意组合,,,交集
    public boolean verificationNameAndPassword(String username,String password) {
        // Uses the same username rule as verificationUsername but allows at most 16 characters;
        // both checks must pass.
        Boolean temp1 = Pattern.compile(
                "(?=.*?[A-z])[\\d[A-z]]{6,16}")
                .matcher(username)
                .matches();
        Boolean temp2 = Pattern.compile(
                "^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$")
                .matcher(password)
                .matches();
        if (temp1 && temp2) {
            return true;
        } else {
            return false;
        }
    }

}
