/*
 * Exercises the static IDCard helpers on 18- and 15-digit numbers. IDCardValidate returns an empty
 * string for a valid number and a non-empty message otherwise, while getSex and getBirthDay read
 * the sex and birthday from the same digits.
 */
package com.app.tanklib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class IDCardTest {

    @Test
    public void readsSexAndBirthdayOfBothLengths() {
        // 18 digits: sequence digit 2 (even) is a woman; check digit X.
        assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
        assertEquals("女", IDCard.getSex("11010519491231002X"));
        assertEquals("1949-12-31", IDCard.getBirthDay("11010519491231002X"));
        // 15 digits: the year gets its century.
        assertEquals("男", IDCard.getSex("110105491231001"));
        assertEquals("1949-12-31", IDCard.getBirthDay("110105491231001"));
    }

    @Test
    public void rejectsBadNumbers() {
        assertFalse(IDCard.IDCardValidate("110105194912310021").isEmpty()); // wrong check digit
        assertFalse(IDCard.IDCardValidate("110105194913310029").isEmpty()); // month 13
        assertFalse(IDCard.IDCardValidate("1101051949").isEmpty());         // too short
        // A string of neither length gives an empty sex rather than throwing.
        assertEquals("", IDCard.getSex("123"));
    }
}
