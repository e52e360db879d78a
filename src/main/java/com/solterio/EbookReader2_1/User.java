/*
 * Data holder for one user entry: id, password, member type, and three book slots, each with a
 * URL, count, size and add value. Every field defaults to an empty string until the constructor
 * sets it.
 */
package com.solterio.EbookReader2_1;

public class User {

	  public String usrid = "";
	  public String psw = "";
	  public String membertype = "";
	  public String bookurl1 = "";
	  public String bookurl2 = "";
	  public String bookurl3 = "";
	  public String bookurl1cnt = "";
	  public String bookurl2cnt = "";
	  public String bookurl3cnt = "";
	  public String bookurl1sz = "";
	  public String bookurl2sz = "";
	  public String bookurl3sz = "";
	  public String book1add = "";
	  public String book2add = "";
	  public String book3add = "";
	  
	  /**
	   * Argument order differs from field order: the member type comes last, after the three add
	   * values, so callers must pass it there.
	   */
	  public User(String usrid, String psw,String bookurl1,String bookurl2,String bookurl3,String bookurl1cnt,String bookurl2cnt,String bookurl3cnt,String bookurl1sz,String bookurl2sz,String bookurl3sz, String book1add, String book2add, String book3add, String Membertp) {
		  
		  this.usrid = usrid;
		  this.psw = psw;
		  this.bookurl1 = bookurl1;
		  this.bookurl2 = bookurl2;
		  this.bookurl3 = bookurl3;
		  this.bookurl1cnt = bookurl1cnt;
		  this.bookurl2cnt = bookurl2cnt;
		  this.bookurl3cnt = bookurl3cnt;
		  this.bookurl1sz = bookurl1sz;
		  this.bookurl2sz = bookurl2sz;
		  this.bookurl3sz = bookurl3sz;
		  this.book1add = book1add;
		  this.book2add = book2add;
		  this.book3add = book3add;
		  this.membertype = Membertp;
	  }

}
