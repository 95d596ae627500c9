/*
 * Table checks of the CheckUtils validators. Account and password formats are fed the same
 * accepted and rejected inputs. Phone format is probed for its leading digit, length, characters,
 * empty and null. Real name and ID are probed for separator placement, length and the final check
 * character.
 */
package com.elnolia.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The validators the login, register and real-name forms rest on. Sense is inverted (true =
 * invalid) except for checkPhoneFormat.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUtilsTest {

    @Test
    public void accountAndPassword() {
        for (String ok : new String[]{"abc123", "ABCdef123456"}) {
            assertFalse(ok, CheckUtils.checkUserNameFormat(ok));
            assertFalse(ok, CheckUtils.checkPasswordFormat(ok));
        }
        // Rejected: empty, four characters, fourteen characters, a space, an underscore, and
        // non-ASCII letters. The accepted cases have six and twelve characters, so the allowed
        // length lies within those bounds.
        for (String bad : new String[]{"", "ab12", "abcdefg1234567", "abc 123", "abc_123", "账号abcdef"}) {
            assertTrue(bad, CheckUtils.checkUserNameFormat(bad));
            assertTrue(bad, CheckUtils.checkPasswordFormat(bad));
        }
    }

    @Test
    public void phone() {
        assertTrue(CheckUtils.checkPhoneFormat("13800138000"));
        // The same eleven digits with a leading 2 fail, so the first digit must be 1. Ten digits,
        // a letter, empty and null all return false rather than throwing.
        assertFalse(CheckUtils.checkPhoneFormat("23800138000"));
        assertFalse(CheckUtils.checkPhoneFormat("1380013800"));
        assertFalse(CheckUtils.checkPhoneFormat("1380013800a"));
        assertFalse(CheckUtils.checkPhoneFormat(""));
        assertFalse(CheckUtils.checkPhoneFormat(null));
    }

    @Test
    public void realNameAndIdCard() {
        assertFalse(CheckUtils.isIllegalName("张三"));
        assertFalse(CheckUtils.isIllegalName("买买提·艾力"));
        // Latin letters fail. The middle dot is accepted once and only between two parts; a
        // trailing dot or a second dot fails.
        assertTrue(CheckUtils.isIllegalName("Tom"));
        assertTrue(CheckUtils.isIllegalName("张三·"));
        assertTrue(CheckUtils.isIllegalName("张·三·丰"));

        // Both the 18-character and the 15-character forms pass, and a final X is accepted in
        // upper or lower case. A 16-character string or a final letter other than X fails.
        assertFalse(CheckUtils.isIllegalId("11010519491231002X"));
        assertFalse(CheckUtils.isIllegalId("11010519491231002x"));
        assertFalse(CheckUtils.isIllegalId("110105491231002"));
        assertTrue(CheckUtils.isIllegalId("1101051949123100"));
        assertTrue(CheckUtils.isIllegalId("11010519491231002Y"));
    }
}
