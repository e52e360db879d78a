/*
 * Downloads up to three of one user's books in the background and stores them under external
 * storage, in a folder named by the device id. doInBackground first counts every file it will
 * fetch into total, so that download can turn each finished file into a percentage.
 * onProgressUpdate shows that percentage in the notification that onPreExecute created, and
 * onPostExecute completes it. Pages and addvertises are fetched as JPEGs and replaced by encoded
 * .fuz files, and each book gets an encoded file naming its device. The membership file is written
 * last, so it appears only when every book succeeded, because any exception ends the whole run.
 */
package com.solterio.EbookReader2_1;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//Downloads a user's books from the shop into the folder the bookshelf reads
public class DownloadBook extends AsyncTask<Integer, Integer, Void> {

	private NotificationHelper mNotificationHelper;
	private User user;
	private String tmpimei;
	/**
	 * Number of files to fetch, set before any download; if every URL is empty it stays 0, and
	 * download, which divides by it, is never called.
	 */
	private int total = 0;
	private int done = 0;

	public DownloadBook(Context context, DataHandler dataHandler, String tmpimei, int i) {
		mNotificationHelper = new NotificationHelper(context);
		this.user = dataHandler.user[i];
		this.tmpimei = tmpimei;
	}

	@Override
	protected void onPreExecute() {
		mNotificationHelper.createNotification();
	}

	@Override
	protected Void doInBackground(Integer... params) {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + tmpimei + "/ebook";
		String[] urls = { user.bookurl1, user.bookurl2, user.bookurl3 };
		String[] cnts = { user.bookurl1cnt, user.bookurl2cnt, user.bookurl3cnt };
		String[] adds = { user.book1add, user.book2add, user.book3add };
		// Each non-empty slot counts its cover, its pages and its addvertises, e.g. 2 pages and 1
		// addvertise give 1 + 2 + 1 = 4.
		for (int b = 0; b < 3; b++)
			if (urls[b].length() > 0)
				total += 1 + count(cnts[b]) + count(adds[b]);
		try {
			for (int b = 0; b < 3; b++) {
				if (urls[b].length() == 0)
					continue;
				// The book name is the URL's last segment, e.g. ".../books/First" gives "First",
				// and it names both the folder and the pages.
				String book = urls[b].substring(urls[b].lastIndexOf('/') + 1);
				String bookdir = dir + "/" + book;
				//the book's folder and its Addvertise folder
				new File(bookdir + "/Addvertise").mkdirs();
				// The cover stays a plain JPEG; only pages and addvertises are encoded.
				download(urls[b] + "/index.jpg", bookdir + "/index.jpg");
				for (int p = 1; p <= count(cnts[b]); p++) {
					// Page names are the book name plus a zero-padded three-digit number, e.g.
					// "First001".
					String page = book + String.format("%03d", p);
					download(urls[b] + "/" + page + ".jpg", bookdir + "/" + page + ".jpg");
					encode(bookdir + "/" + page);
				}
				for (int a = 1; a <= count(adds[b]); a++) {
					download(urls[b] + "/Addvertise/" + a + ".jpg", bookdir + "/Addvertise/" + a + ".jpg");
					encode(bookdir + "/Addvertise/" + a);
				}
				//the book file holds the device the book is issued to
				write(tmpimei, bookdir + "/" + book);
			}
			write(user.membertype, dir + "/pqx");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mNotificationHelper.progressUpdate(progress[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		mNotificationHelper.completed();
	}

	private static int count(String number) {
		// Blank counts mean zero; anything else must parse as an integer.
		return number.trim().length() == 0 ? 0 : Integer.parseInt(number.trim());
	}

	private void download(String urlString, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			String message = urlString + ": " + conn.getResponseMessage();
			conn.disconnect();
			// Throwing here skips every remaining file and the membership file, since the catch is
			// outside the book loop.
			throw new IOException(message);
		}
		InputStream in = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(path);
		try {
			byte[] buf = new byte[1024];
			for (int readNum; (readNum = in.read(buf)) != -1;) {
				fos.write(buf, 0, readNum);
			}
		} finally {
			fos.close();
			in.close();
			conn.disconnect();
		}
		done++;
		// Uses integer division, e.g. the third of 6 files gives 3 * 100 / 6 = 50.
		publishProgress(done * 100 / total);
	}

	//Stores <path>.jpg as <path>.fuz, the .jpg not kept
	private static void encode(String path) throws IOException {
		EbookReader2_1.ImageEncode(path + ".jpg", path + ".fuz");
		new File(path + ".jpg").delete();
	}

	private static void write(String text, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path + ".txt");
		fos.write((text + "\n").getBytes());
		fos.close();
		// Uses the same encoder as the pages, and the .txt is removed so only the .fuz remains.
		EbookReader2_1.ImageEncode(path + ".txt", path + ".fuz");
		new File(path + ".txt").delete();
	}
}
