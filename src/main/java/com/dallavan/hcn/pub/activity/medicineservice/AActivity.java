/*
 * Declares an empty public class with no fields or methods.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

public class AActivity {
}
