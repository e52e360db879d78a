/*
 * Parses an XML user list with SAX, turning each user element into a User object and collecting
 * them into the user array when the enclosing userdetails element closes. startElement raises a
 * flag for the element it meets, characters copies the text into the matching String field and
 * lowers that flag, and endElement builds a User from the fields' current values. The fields are
 * shared across the whole parse, so one handler instance serves one document read from start to
 * end.
 */
package com.solterio.EbookReader2_1;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataHandler extends DefaultHandler {
	
	/**
	 * Filled only when the userdetails end tag is reached; until then it stays null.
	 */
	User[] user;
	public String usrid = "";
	public String psw = "";
	public String membertype="";
	public String bookurl1 = "";
	public String bookurl2 = "";
	public String bookurl3 = "";
	/**
	 * Count and size fields start as "0", so a user without those elements still gets "0" rather
	 * than an empty string.
	 */
	public String bookurl1cnt = "0";
	public String book1add = "";
	public String book2add = "";
	public String book3add = "";
	public String bookurl2cnt = "0";
	public String bookurl3cnt = "0";
	public String bookurl1size = "0";
	public String bookurl2size = "0";
	public String bookurl3size = "0";
	/**
	 * From userid down, each flag turns true on its start tag and false once characters has stored
	 * its text; userdtls is never reset, and usr is reset when a user element closes.
	 */
	Boolean userdtls = false;
	Boolean usr = false;
	Boolean userid = false;
	Boolean password = false;
	Boolean url1 = false;
	Boolean url1cnt = false;
	Boolean url2cnt = false;
	Boolean url3cnt = false;	
	Boolean url2 = false;
	Boolean url1size = false;
	Boolean url2size = false;
	Boolean url3size = false;
	Boolean bookadd1 = false;
	Boolean bookadd2 = false;
	Boolean bookadd3 = false;
	Boolean membtype = false;
	Boolean url3 = false;
	/**
	 * Starts at 1, so after n users it is n+1 and the final array size usr_cntr-1 equals n.
	 */
	public int usr_cntr = 1;
	ArrayList<User> newuser = new ArrayList<User>();
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if(localName.equals("userdetails"))
		{
			userdtls = true;
		}
		if(localName.equals("user"))
		{
			usr =  true;
		}
		if(localName.equals("userid"))
		{
			userid = true;
		}
		if(localName.equals("password"))
		{
			password = true;
		}
		if(localName.equals("url1"))
		{
			url1 = true;
		}
		if(localName.equals("url2"))
		{
			url2 = true;
		}
		if(localName.equals("url3"))
		{
			url3 = true;
		}
		if(localName.equals("url1cnt"))
		{
			url1cnt = true;
		}
		if(localName.equals("url2cnt"))
		{
			url2cnt = true;
		}
		if(localName.equals("url3cnt"))
		{
			url3cnt = true;
		}
		if(localName.equals("url1sizemb"))
		{
			url1size = true;
		}
		if(localName.equals("url2sizemb"))
		{
			url2size = true;
		}
		if(localName.equals("url3sizemb"))
		{
			url3size = true;
		}
		if(localName.equals("book1adds"))
		{
			bookadd1 = true;
		}
		if(localName.equals("book2adds"))
		{
			bookadd2 = true;
		}
		if(localName.equals("book3adds"))
		{
			bookadd3 = true;
		}
		if(localName.equals("membertype"))
		{
			membtype = true;
		}
		
		}
		public void characters(char ch[], int start, int length) throws SAXException
		{
		
		// Text is stored only while inside both userdetails and user. Only the first characters
		// call after a start tag is kept, because each flag is cleared right after its copy.
		if(userdtls)
		{
			if(usr)
			{
				if(userid)
				{
					usrid = new String(ch, start, length);
					userid = false;
				}
				if(password)
				{
					psw = new String(ch, start, length);
					password = false;
				}
				if(url1)
				{
					bookurl1 = new String(ch, start, length);
					url1 = false;
				}
				if(url2)
				{
					bookurl2 = new String(ch, start, length);
					url2 = false;
				}
				if(url3)
				{
					bookurl3 = new String(ch, start, length);
					url3 = false;
				}
				if(url1cnt)
				{
					bookurl1cnt = new String(ch, start, length);
					url1cnt = false;
				}
				if(url2cnt)
				{
					bookurl2cnt = new String(ch, start, length);
					url2cnt = false;
				}
				if(url3cnt)
				{
					bookurl3cnt = new String(ch, start, length);
					url3cnt = false;
				}
				if(url1size)
				{
					bookurl1size = new String(ch, start, length);
					url1size = false;
				}
				if(url2size)
				{
					bookurl2size = new String(ch, start, length);
					url2size = false;
				}
				if(url3size)
				{
					bookurl3size = new String(ch, start, length);
					url3size = false;
				}
				if(bookadd1)
				{
					book1add = new String(ch, start, length);
					bookadd1 = false;
				}
				if(bookadd2)
				{
					book2add = new String(ch, start, length);
					bookadd2 = false;
				}
				if(bookadd3)
				{
					book3add = new String(ch, start, length);
					bookadd3 = false;
				}	
				if(membtype)
				{
					membertype = new String(ch, start, length);
					membtype = false;
				}	
			}
		}
		
		}
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			// The fields are not cleared after a User is built, so an element missing from a later
			// user keeps the previous user's value.
			if (localName.equals("user"))
			{
				newuser.add(new User(usrid, psw, bookurl1, bookurl2, bookurl3,bookurl1cnt,bookurl2cnt,bookurl3cnt,bookurl1size,bookurl2size,bookurl3size,book1add,book2add,book3add,membertype));
				usr_cntr++;
				usr = false;
			
			}
		if(localName.equals("userdetails"))
		{
			// Example: three user elements raise usr_cntr from 1 to 4, so the array has length 3
			// and toArray fills it in document order.
			user = new User[usr_cntr-1];
			newuser.toArray(user);
		}
		}
	}
