/*
 * Lets a user enter an id and password, fetches an XML document named after that id over HTTP, and
 * parses it with a SAX content handler into dataHandler. The typed password is passed through
 * SecureAdapter.fuzzyencrypt and compared with the parsed entry's psw. On a match, a DownloadBook
 * task is started with the handler, a device-derived string and the entry index. Otherwise a toast
 * reports invalid credentials. httpGet is the static helper that returns the response body as one
 * string.
 */
package com.solterio.EbookReader2_1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SyncroniseActivity extends Activity {

	TextView cur_val;
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	int downloadedSize = 0;
	int totalSize = 0;
	/**
	 * Replaced on every click; holds the parsed user array that the credential loop reads.
	 */
	DataHandler dataHandler;
	
	public static int cnt = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle("Downloading Books from www.bookshop.example");
	}

	public void syncronizeOnClick(View view) {
		EditText edtusrid = (EditText) findViewById(R.id.usrid);
		EditText edtpsw = (EditText) findViewById(R.id.psw);

		// With a count of 1 the loop below runs only for i = 0, so only the first parsed entry is
		// compared.
		int user_cnt=1;
		// Concatenating with an empty string turns the Editable into a String.
		String usrid = "" + edtusrid.getText();
		String usrpsw = "" + edtpsw.getText();
		
		try {
			// For an id of abc the request path ends in /xml/abc.xml.
			String urltocall = "http://www.bookshop.example/xml/" + usrid
					+ ".xml";

			dataHandler = new DataHandler();
			String resposestring = httpGet(urltocall);
			InputSource source = new InputSource(new StringReader(resposestring
					));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = null;

			// Keep the downloaded XML from pulling in external entities
			try {
				// If the factory rejects a feature, the exception is printed and parsing goes
				// ahead with the factory defaults.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				sp = spf.newSAXParser();
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			try {
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(dataHandler);
				// Parsing drives the DataHandler callbacks, which fill its user array.
				xr.parse(source);
			} catch (SAXException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			 // A failed fetch is only logged, so the credential check still runs against whatever
			 // dataHandler holds.
			 e.printStackTrace();
		}
		// Encrypt Password
		SecureAdapter secureAdapter = new SecureAdapter();
		new DataSecurity();
		// Stays empty if encryption throws.
		String psw = "";
		try {
			// The stored psw in the XML is compared against this encrypted form, not against the
			// typed text.
			psw = new String(secureAdapter.fuzzyencrypt(usrpsw));
		} catch (Exception e) {
			 e.printStackTrace();
		}

		// Check User Availability

		Boolean prcessflg = true;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imeino = telephonyManager.getDeviceId();
		// Takes characters 4 to 9 of the device id, wraps them in fixed text, and hands the result
		// to DownloadBook.
		String tmpimei = "8675"+imeino.substring(4, 10)+"@357";
		
		for (int i = 0; i < user_cnt; i++){
			// The null check covers a response that produced no user array.
			if (dataHandler.user != null && (usrid.equals(dataHandler.user[i].usrid))
					&& (psw.equals(dataHandler.user[i].psw))) {
				DownloadBook dnlbook = new DownloadBook(getApplicationContext(),dataHandler,tmpimei,i);
				dnlbook.execute(0);
				// Clearing the flag suppresses the invalid-credentials toast below.
				prcessflg = false;
			}
		}
		if (prcessflg) {
			Toast
					.makeText(getApplicationContext(),
							"Invalid User ID and Password..", Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * Posts through runOnUiThread, so it can be called from a background thread.
	 */
	void showError(final String err){
		runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(SyncroniseActivity.this, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Any status other than 200 throws IOException carrying the server message; lines are appended
	 * without their line breaks.
	 */
	public static String httpGet(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			String message = conn.getResponseMessage();
			conn.disconnect();
			throw new IOException(message);
		}

		// Buffer the result into a string
		BufferedReader buffrd = new BufferedReader(new InputStreamReader(conn
				.getInputStream()));

		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = buffrd.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			// Runs in finally, so the reader and connection are released even when reading fails.
			buffrd.close();
			conn.disconnect();
		}
		return sb.toString();
	}

	public void cancelOnClick(View view) {
		finish();
	}
    @Override
    protected void onDestroy() {
	    finish();
	    super.onDestroy();
    }	
	public static String dwnload_file_path;
}
