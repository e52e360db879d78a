/*
 * Declares an empty public class with no fields or methods.
 */
package com.solterio.EbookReader2_1;

public class DataSecurity {
}
