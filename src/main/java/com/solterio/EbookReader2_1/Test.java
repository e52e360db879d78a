/*
 * Standalone main that decrypts one fixed string with SecureAdapter and prints the result.
 */
package com.solterio.EbookReader2_1;

public class Test{
	
	public static void main(String args[]) {
		SecureAdapter sc = new SecureAdapter();
		String data = sc.decrypt("m615uSNZ86JnIPsyYdfg4A==");
		System.out.println(data);
	}
}
