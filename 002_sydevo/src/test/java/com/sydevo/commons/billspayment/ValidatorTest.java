/*
 * Checks account validation for each institution type: which rule each type applies, the lengths
 * and prefixes it insists on, the amount check of one type, and how malformed or unlisted input is
 * answered.
 */
package com.sydevo.commons.billspayment;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValidatorTest {

    final Validator validator = new Validator();

    /**
     * Fixes the amount at 100.00 and the last three arguments at null for every rule check.
     */
    boolean valid(String account, int type) throws Exception {
        return validator.ValidateAccount(account, type, "100.00", null, null, null);
    }

    @Test
    public void everyRuleAnswersForValidAndInvalidNumbers() throws Exception {
        // MOD11, 10 digits
        int[] mod11 = { Validator.INST_PLDT, 26, 27, 28, Validator.INST_AIG, Validator.INST_ATR_PROLIFE,
                Validator.INST_GEN_BANK, Validator.INST_BDO_IB, Validator.INST_PHILAM_PLAN, Validator.INST_PHILAM_LIFE,
                Validator.INST_PRUDENTIAL, Validator.INST_ISLACOM_100, Validator.INST_ISLACOM_101,
                Validator.INST_ISLACOM_130, Validator.INST_ISLACOM_133, Validator.INST_ISLACOM_134, 29,
                Validator.INST_MANILA_WATER, 19, Validator.INST_BAYANTEL, 30, Validator.INST_PILTEL,
                Validator.INST_SKY, Validator.INST_DIGITEL, Validator.INST_MAYNILAD };
        for (int type : mod11) {
            // Every type in the list gets the same three numbers: a valid 10-digit MOD11 number,
            // one with a wrong check digit, and a 9-digit one.
            assertTrue("type " + type, valid("0728300574", type));
            assertFalse("type " + type, valid("0272003584", type));
            assertFalse("type " + type, valid("072830057", type));
        }
        assertFalse(valid("072890876820", Validator.INST_PLDT)); // valid MOD11, but 12 digits

        // LUHN: Smart 10 digits, Smart 91 also starting 91, Bankard 16 digits
        assertTrue(valid("1234567897", Validator.INST_SMART));
        assertFalse(valid("1234567898", Validator.INST_SMART));
        assertTrue(valid("9123456783", Validator.INST_SMART_91));
        // This number passes LUHN but starts with 12, so the 91 type rejects it.
        assertFalse(valid("1234567897", Validator.INST_SMART_91));
        assertTrue(valid("4111111111111111", Validator.INST_BANKARD));
        assertFalse(valid("4111111111111112", Validator.INST_BANKARD));
        // This number passes LUHN but has 10 digits instead of 16.
        assertFalse(valid("1234567897", Validator.INST_BANKARD));

        // Bankard 125: control digit A by modulus 11, control digit B by LUHN
        assertTrue(valid("5234567890123586", Validator.INST_BANKARD_125));
        assertFalse(valid("5234567890123594", Validator.INST_BANKARD_125)); // LUHN right, A wrong
        assertFalse(valid("5234567890123587", Validator.INST_BANKARD_125)); // A right, LUHN wrong

        // Meralco: MOD11 and an amount above 0
        assertTrue(validator.ValidateAccount("0728300574", Validator.INST_MERALCO, "1500.50", null, null, null));
        assertFalse(validator.ValidateAccount("0728300574", Validator.INST_MERALCO, "0", null, null, null));
        assertFalse(validator.ValidateAccount("0728300574", Validator.INST_MERALCO, "abc", null, null, null));
        assertFalse(validator.ValidateAccount("0728300574", Validator.INST_MERALCO, null, null, null, null));
        assertFalse(validator.ValidateAccount("0272003584", Validator.INST_MERALCO, "1500", null, null, null));
    }

    @Test
    public void malformedAccountsAnswerFalseAndUnlistedTypesTrue() throws Exception {
        for (int type : new int[] { Validator.INST_PLDT, Validator.INST_SMART, Validator.INST_BANKARD_125 }) {
            assertFalse(valid(null, type));
            assertFalse(valid("", type));
            assertFalse(valid("07283A0574", type));
            assertFalse(valid("12345678901234567", type));
        }
        // A type with no rule accepts any text.
        assertTrue(valid("anything", 12345));
    }
}
