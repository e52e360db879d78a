/*
 * Builds a shelf of cover buttons for books stored under a device-specific folder on external
 * storage, and opens a chosen book in ImageLayout. onCreate derives that folder from the phone's
 * device id. It decodes each book's own .fuz file with ImageDecode to check that the book was
 * issued to this device, adds one button per matching book, then decodes pqx.fuz to read the
 * member type. A button click, or fullViewClick for the book last chosen, counts the book's pages
 * and ads, decodes page 001 to a .jpg and publishes paths and counts through static fields before
 * starting ImageLayout.
 */
package com.solterio.EbookReader2_1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.codec.binary.Base64;

public class EbookReader2_1 extends Activity{
	
	private String imeino;
	/**
	 * Static, so these values outlive this instance and are visible to other classes in the app;
	 * pageno, holdpagepath, holddirpath, pagecnt and addcnt are rewritten each time a book is
	 * opened.
	 */
	public static String pageno="";
	public static String flag="";
	public static String holdpagepath="";
	public static String bukname="";
	public static String holddirpath="";
	public static int pagecnt;
	public TextView edttot;
	public TextView edtcrttxt;
	public static int addcnt;
	static Boolean addflag;
	 private boolean flagdown;
	 public static String memtype="";
	public LinearLayout ll;
	 public ImageButton[] ibuttons;
	 int randomnum;
	 static int ran;
	 static int min;
	 /**
	  * min, max and randomflag are reset to 0, 10 and false each time a book is opened.
	  */
	 static int max=10;
	 static int addno=0;
	 static Boolean randomflag=false;
	 public static String dirName;
	 public String[] bookname;
	 Matrix matrix = new Matrix();
	    Matrix savedMatrix = new Matrix();
	    /**
	     * Touch-gesture state: mode holds one of NONE, DRAG or ZOOM, start and mid hold touch
	     * points, and oldDist holds a finger spacing.
	     */
	    int mode = NONE;
	    static final int NONE = 0;
	    static final int DRAG = 1;
	    static final int ZOOM = 2;
	    PointF start = new PointF();
	    PointF mid = new PointF();
	    float oldDist = 1f;
	    public String bkpage="";
	    private static final String TAG = "Touch";
	    private VelocityTracker vel = null;
	    int div = 0;
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainn);
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
         imeino = telephonyManager.getDeviceId();
         
         //Root of the external storage
         File fnm = Environment.getExternalStorageDirectory();
         String sdnm = fnm.getPath();
         //Books live in a folder whose name is derived from the device id
         String tmpimei = "8675"+""+imeino.substring(4,10)+"@357";
         // Resulting layout: <storage>/<tmpimei>/ebook/<book>/ holds <book>.fuz, page files such
         // as <book>001.fuz, index.jpg and an Addvertise folder, while pqx.fuz sits directly in
         // ebook.
         dirName=sdnm+"/"+tmpimei+"/ebook";
         ll = (LinearLayout) findViewById(R.id.imgbtnlayout);
         edttot = (TextView) findViewById(R.id.totalTxt);
         edtcrttxt = (TextView) findViewById(R.id.currentTxt);
         this.setTitle("www.bookshelf.example");
         
         //Creating a dir object and taking files and dir to array 
         
         
         File f1 = new File(dirName);
         // If the ebook folder is missing, no buttons are added, but reading the member type below
         // is still attempted.
         if(f1.isDirectory())
         {
        	 
            String s[] = f1.list();
            int i = s.length;
            int cnt =0;
            String fileimei="";
            // Sized to every entry in the folder; only the first cnt slots are filled.
            bookname = new String[i]; 
            for(String dirname: s)
            {
            	// pqx.fuz lies beside the book folders but is not a book, so it is skipped.
            	if(dirname.equals("pqx.fuz"))
            	{
            		continue;
            	}
            	else
            	{
            		try
            		{
            	  //The encoded book file holds the device id the book was issued to
            	  String res = ImageDecode(dirName+"/"+dirname+"/"+dirname+".fuz" ,dirName+"/"+dirname+"/"+dirname+".txt");
            	  // The decoded .txt is temporary: its first line is read and the file is deleted
            	  // at once.
            	  if(res.equals("1"))
		          {
		          FileInputStream fin = new FileInputStream((dirName+"/"+dirname+"/"+dirname+".txt"));
		          DataInputStream in = new DataInputStream(fin);
		          BufferedReader br = new BufferedReader(new InputStreamReader(in));
		          fileimei = br.readLine();

		          in.close();
		          fin.close();
		          File fdel =new File(dirName+"/"+dirname+"/"+dirname+".txt");
		          fdel.delete();
		          }
            		}
            		catch(Exception e)
            		{e.printStackTrace();}
            	  
            	   // Only books whose decoded first line equals tmpimei get a button.
            	   if(tmpimei.equals(fileimei))
            	   {
            		   bookname[cnt] = dirname;
            		   cnt++;
            	   }
            		}
           
            }
            
             // c is the last filled index; with no matching books cnt is 0, c is -1 and the loop
             // below adds nothing.
             int c = cnt-1;
            ImageButton[] ib = new ImageButton[cnt];
            
            
            for(int j=0;j<=c;j++)
            {
            	ib[j] = new ImageButton(getApplicationContext());
            	// The cover is read directly from index.jpg in the book folder, without decoding.
            	Uri uri = Uri.parse(dirName+"/"+bookname[j]+"/index.jpg");
            	ib[j].setImageURI(uri);
            	ib[j].setMinimumHeight(250);
            	ib[j].setMinimumWidth(100);
            	ib[j].setMaxHeight(250);
            	ib[j].setMaxWidth(100);
            	ib[j].setScaleType(ImageView.ScaleType.FIT_CENTER);
            	ib[j].setAdjustViewBounds(true);
            	String bkn = bookname[j];
            	// Each listener keeps its own book name, so a click opens that button's book.
            	ib[j].setOnClickListener(new MyOnClickListener1(bkn));
            	 ll.addView(ib[j]);
            	
            }
         }
         
         try
         {
         //pqx.fuz holds the membership type
         String res = ImageDecode(dirName+"/pqx.fuz" ,dirName+"/pqx.txt");
         // Any failure here, including a missing pqx.fuz (ImageDecode throws
         // FileNotFoundException), only shows a toast and leaves memtype unchanged.
         if(res.equals("1"))
         {
         FileInputStream fin = new FileInputStream(dirName+"/pqx.txt");
         DataInputStream in = new DataInputStream(fin);
         BufferedReader br = new BufferedReader(new InputStreamReader(in));
          memtype = br.readLine();
         
         in.close();
         fin.close();
         File fdel = new File(dirName+"/pqx.txt");
         fdel.delete();
         }
	}
         		catch(Exception e)
        		{
        			Toast.makeText(getApplicationContext(), "Error in Connection", Toast.LENGTH_SHORT).show();
        		}
 
    }
	
	/**
	 * Reopens the book named by the static bukname, which an earlier button click or setValues
	 * must have set. It repeats the listener's steps, except that it never sets bukname itself and
	 * starts ImageLayout from this activity without FLAG_ACTIVITY_NEW_TASK.
	 */
	public void fullViewClick(View view)
	{
		
			try
			{
				    min = 0;
				    max = 10;
				    randomflag = false;
		           pageno ="001";
		          //Passing the page path , dir path to be uploaded to next activity
		           holdpagepath=dirName+"/"+bukname+"/"+bukname+pageno+".jpg";
		           holddirpath=dirName+"/"+bukname;
		           addcnt=0;
		           pagecnt =0;
		      	  
		         //counting starts
		              File f3 = new File(holddirpath);
		        	  if(f3.isDirectory())
		        	  {
		        		  File f31 = new File(holddirpath+"/");
		        		   String as[] = f31.list();
		        		   // pagecnt first counts every entry in the book folder, page files or
		        		   // not, and serves only as the upper bound for the page scan below.
		        		   for(String s: as)
		        	        {
		        		   	pagecnt++;	   	
		        	        }
		        		   
		        		   
		        		   File file1 = new File(holddirpath+"/"+"Addvertise"+"/");
		        	     String adds[] = file1.list();//getting add directories
		        	     // list() returns null when there is no Addvertise folder, which leaves
		        	     // addcnt at 0.
		        	     if(adds != null)
		        	    for(String s: adds)
		        	       {
		        	       	addcnt++;	   	
		        	       }
		        		   
		        	  }
		              //counting ends here
		        	     File f4 = new File(holddirpath);
		        	     int pgc =0;
		     		        	 	  if(f4.isDirectory())
		     		        	 	  {
		     		        	 		 String pg = "";
		     		        	 		  // Probes page files 1 to pagecnt-1 with three-digit
		     		        	 		  // padding: i=7 gives <book>007.fuz, i=42 gives
		     		        	 		  // <book>042.fuz and i=123 gives <book>123.fuz. pagecnt
		     		        	 		  // is then replaced by the number of files found; for
		     		        	 		  // example, a folder with 12 entries checks pages 1 to
		     		        	 		  // 11.
		     		        	 		  for(int i=1;i<pagecnt;i++)
		     		        	 		  {
		     		        	 			  if(i<10)
				     		        	 			  pg =bukname+"00"+i+".fuz"; 
				     		        	 		  if(i>=10 && i<=99)
				     		        	 			  pg =bukname+"0"+i+".fuz";
				     		        	 		  if(i>=100 && i<=999)
				     		        	 			  pg =bukname+i+".fuz";
				     		        	 		 File f5 = new File(holddirpath+"/"+pg);
				     		        	 		boolean chk = f5.isFile();

				     		        	 		
		        		    			if(chk)
		        		    	    	{
		        		    				pgc++;
		        		    	    		
		        		    	    	}
		    		        	 		  }
		     		        	 		
		     		        	  }
		    		    		pagecnt=pgc;
		    		    		   
		            edttot.setText(""+pagecnt);
		            
		             edtcrttxt.setText("1");
		             String sourceimg = holddirpath+"/"+bukname+"001"+".fuz";
		    	     String decodepath = holddirpath+"/"+bukname+"001"+".jpg";
		    	     // Decoding writes <book>001.jpg beside the .fuz and leaves it on disk; bkpage
		    	     // is set only if that write succeeded.
		    	     String chk1 =(ImageDecode(sourceimg,decodepath ));
		              
		              if (chk1.equals("1"))
	        		  {
		            	  
		            	  bkpage = bukname +"001.jpg";
		            	  
	        		  }
		              
		             setValues(holdpagepath,holddirpath,bukname);
		              
		            Intent intent = new Intent(getApplicationContext(), ImageLayout.class);
		    		startActivity(intent);
		    				
			}
			catch(Exception e)
			{
				   e.printStackTrace();
			}
		
			
			// Set after the try, so flag becomes SET even when opening the book threw.
			flag ="SET";
			
	}
	
	/**
	 * Click handler for one cover button; it follows the same steps as fullViewClick but first
	 * makes its own book the current bukname.
	 */
	public class MyOnClickListener1 implements View.OnClickListener{
	
	private String bookName;
	public MyOnClickListener1(String bookName)
	{
		this.bookName = bookName;
	}
	public void onClick(View view) {
     try
     {
		    min = 0;
		    max = 10;
		    randomflag = false;
	           pageno ="001";
	          //Passing the page path , dir path to be uploaded to next activity
	           holdpagepath=dirName+"/"+bookName+"/"+bookName+pageno+".jpg";
	           holddirpath=dirName+"/"+bookName;
	           bukname=bookName; 
	           addcnt=0;
	           pagecnt =0;
	      	  
	        // counting  starts
	              File f3 = new File(holddirpath);
	        	  if(f3.isDirectory())
	        	  {
	        		  File f31 = new File(holddirpath+"/");
	        		   String as[] = f31.list();
	        		   for(String s: as)
	        	        {
	        		   	pagecnt++;	   	
	        	        }
	        		   
	        		   
	        		   File file1 = new File(holddirpath+"/"+"Addvertise"+"/");
	        	     String adds[] = file1.list();//getting add directories
	        	     if(adds != null)
	        	    for(String s: adds)
	        	       {
	        	       	addcnt++;	   	
	        	       }
	        		
	        		   
	        	  }
	              //counting ends here
	        	     File f4 = new File(holddirpath);
	        	     int pgc =0;
	     		        	 	  if(f4.isDirectory())
	     		        	 	  {
	     		        	 		 String pg = "";
	     		        	 		  for(int i=1;i<pagecnt;i++)
	     		        	 		  {
	     		        	 			  if(i<10)
			     		        	 			  pg =bukname+"00"+i+".fuz"; 
			     		        	 		  if(i>=10 && i<=99)
			     		        	 			  pg =bukname+"0"+i+".fuz";
			     		        	 		  if(i>=100 && i<=999)
			     		        	 			  pg =bukname+i+".fuz";
			     		        	 		 File f5 = new File(holddirpath+"/"+pg);
			     		        	 		boolean chk = f5.isFile();

			     		        	 		
	        		    			if(chk)
	        		    	    	{
	        		    	    		pgc++;
	        		    	    		
	        		    	    	}
	    		        	 		  }
	     		        	 		
	     		        	  }
	    		    		pagecnt=pgc;
	    		    		   
	             // These names use bookName while the probe loop uses bukname; both are equal
	             // because bukname was just set from bookName.
	             String sourceimg = holddirpath+"/"+bookName+"001"+".fuz";
	    	  	 String decodepath = holddirpath+"/"+bookName+"001"+".jpg";
	    	   	 String chk1 =(ImageDecode(sourceimg,decodepath ));
	              
	              if (chk1.equals("1"))
	      		  {
	            	  bkpage = bookName +"001.jpg";
	      		  }
	              
	             setValues(holdpagepath,holddirpath,bukname);
	              
	            Intent intent = new Intent(view.getContext(), ImageLayout.class);
	            // The buttons were created with getApplicationContext(), so view.getContext() is
	            // not an activity, and starting an activity from a non-activity context requires
	            // FLAG_ACTIVITY_NEW_TASK.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            view.getContext().startActivity(intent);
	    				
	}
	catch(Exception e)
	{
		   e.printStackTrace();
	}
	
	
	flag ="SET";
   }	
}
	

	/**
	 * Only bukname and holddirpath are stored; pagePath is accepted but not kept.
	 */
	public static void setValues(String pagePath, String dirPath,String bookName)
	{
		bukname = bookName;
		holddirpath = dirPath;
		
	}
	public void sincrOnClick(View v)
	{
		// Opens SyncroniseActivity with an intent that carries no extras.
		Intent intent = new Intent(getApplicationContext(), SyncroniseActivity.class);
		startActivity(intent);
	}
	
	
	//Distance between two fingers input
	 static float spacing(MotionEvent event) {
	        // Euclidean distance between the first two pointers: fingers at (0,0) and (3,4) give
	        // sqrt(9+16) = 5. The event must carry at least two pointers.
	        float x = event.getX(0) - event.getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return FloatMath.sqrt(x * x + y * y);
	    }

	    //Mid point of the distance between two fingers
	    static void midPoint(PointF point, MotionEvent event) {
	        // Averages the two pointer positions into point: (0,0) and (3,4) give (1.5, 2).
	        float x = event.getX(0) + event.getX(1);
	        float y = event.getY(0) + event.getY(1);
	        point.set(x / 2, y / 2);
	    }	
	
	    //creating the method for decodig the original images from the fuzz files.
	    public static String ImageDecode(String sourceFile,String destFile)throws FileNotFoundException, IOException{
	    	// Returns "1" only when the decoded bytes were written to destFile, otherwise "0". A
	    	// missing sourceFile throws FileNotFoundException to the caller instead.
	    	String result = "0";
			File file = new File(sourceFile);
			FileInputStream fis = new FileInputStream(file);  
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];  
		  	try {  
		  	  // Reads the whole source into memory in 1 KB chunks; a read error is printed and
		  	  // decoding continues with the bytes read so far.
		  	  for (int readNum; (readNum = fis.read(buf)) != -1;) {  
		  	   bos.write(buf, 0, readNum);  
		  	   
		  	   System.out.println("read " + readNum + " bytes,");  
		  	  }  
		  	} catch (IOException ex) {
		  				ex.printStackTrace();  
		  					}  
		  	fis.close();
		  	
		  	try{
		  		FileOutputStream fos = new FileOutputStream(destFile);
		  		
		  		// The source holds Base64 text, and decodeBase64 turns it back into raw bytes; an
		  		// existing destFile is overwritten.
		  		byte[] bytes = Base64.decodeBase64(bos.toByteArray());
		  		fos.write(bytes);
		  		fos.close();
		  		result ="1";
		  	
		   } 
		   catch(Exception e)
			{
			   e.printStackTrace();
			}
		  	return result;
	    }
	    
	    //method for encoding the original images to fuzz file.
	    public static String ImageEncode(String sourceFile,String destFile)throws FileNotFoundException, IOException{
	    	
	    	// Reverse of ImageDecode: writes the Base64 text of sourceFile's bytes to destFile and
	    	// returns "1" on success, or "0" if writing fails.
	    	String result= "0";
	    	File file = new File(sourceFile);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  	byte[] buf = new byte[1024];  
		  	try {  
		  	  for (int readNum; (readNum = fis.read(buf)) !=-1;) {  
		  	   bos.write(buf, 0, readNum);  
		  	  System.out.println("read " + readNum + " bytes,");  
		  	  }  
		  	 }	catch (IOException ex) {

		  				ex.printStackTrace();  }

		  				
		  	try{
			  		File someFile = new File(destFile);
			  		FileOutputStream fos = new FileOutputStream(someFile);
			  		
			  		byte[] bytes = Base64.encodeBase64(bos.toByteArray());
			  		fos.write(bytes);
			  		fos.flush();
			  		fis.close();
			  		fos.close();
			  		
			  		result = "1";
		   } 
		   catch(Exception e)
			{
			   e.printStackTrace();
			}  				
		  	return result;
	    }
}
