/*
 * A list screen that loads one menu level's rows from the local database, shows them through
 * MySpeakerAdapter and routes each tap by the type text in that row's column 9. onCreate parses
 * the level number and flags from the launching intent, and GetSearchResults fills the static
 * checklist. The click listener then looks rows up by list position, so the adapter's order must
 * match checklist's order. Abstract rows open a stored PDF in MuPDFActivity, and downloadPDF4App
 * fetches it first when it is missing. Parent rows open NavigationFull3 one level down, feedback
 * and external rows open whatsOn with a link, any other row opens a page screen, and back always
 * starts NavigationFull.
 */
package com.garlevo.conference2016;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class NavigationFull2 extends ListActivity {
	private static String[][] info;
	/**
	 * Rows from getInfoListing for parentID, held where the click listener can index them by list
	 * position; that works because GetSearchResults adds one adapter item per row in the same
	 * order. Columns read here are 0 contact id, 1, 2 and 4 name text, 6 image, 7 menu id, 8
	 * company, 9 type text, 10 link, 11 abstract id, 12 feedback id, 13 highlight number and 14
	 * session marker.
	 */
	private static String[][] checklist;
	private static String[] mListContent;
	/**
	 * searchFlag comes from getInt on "search", and Bundle.getInt yields 0 when that key is absent
	 * or holds a String, so search mode needs an int 1 in the intent.
	 */
	Integer searchFlag, onlineFlag;
	String searchString, title;
	ArrayList<SpeakerListingSearch> results;
	Integer parentID, homeParent;
	AlertDialog dialog;
	/**
	 * url, docName and file describe the last tapped abstract; downloadPDF4Email reads url and
	 * file from these fields rather than from its parameters.
	 */
	String url, docName;
	File file;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.navigationfull);
        
        
        Bundle extras = getIntent().getExtras();
        // Both levels arrive as String extras and go through parseInt, so a missing or non-numeric
        // value throws NumberFormatException before the screen is built.
        parentID = Integer.parseInt(extras.getString("parentID"));
        homeParent = Integer.parseInt(extras.getString("backParent"));
        searchFlag = extras.getInt("search");
        searchString = extras.getString("searchString");
        title = extras.getString("title");
       
        TextView tv = findViewById(R.id.titleInfo);
        tv.setText(title);
        
        TextView tv2 = findViewById(R.id.subTitle);
        tv2.setVisibility(View.GONE);
        
        DataBaseHelperNEW db = new DataBaseHelperNEW(this, getString(R.string.dataPath));						
        db.openDataBase();
        info = db.getSpeakerListing(parentID, "");
       
        db.close();
        
        mListContent = new String[info.length];
        
        for (int r = 0; r<info.length;r++)
        {
        	if(info[r][0]!= null)
        	{
	        	// Level 4 shows column 2 and column 1 joined by ", ", other levels show column 4,
	        	// and rows with a null column 0 keep a null entry.
	        	if (parentID == 4) mListContent[r] = info[r][2]+", "+info[r][1];
	        	else mListContent[r] = info[r][4];
        	}
        }
               
		// Also stores checklist as a side effect, so it has to run before the listener can fire;
		// the returned list is exactly what the adapter shows.
		ArrayList<SpeakerListingSearch> search = GetSearchResults();
		
		final ListView lv = findViewById(android.R.id.list);
		lv.setAdapter(new MySpeakerAdapter(this, search));
		
		
		lv.setClickable(true);
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent,
	            View view, int position, long id) {
	        	SpeakerListingSearch fullObject = (SpeakerListingSearch) lv.getItemAtPosition(position);
		        
	        	
	        	
	        	// Routing uses substring tests on column 9 in this order and the first match wins,
	        	// so a value holding both "abstract" and "parent" is handled as an abstract.
	        	if(checklist[position][9].contains("abstract"))
    	    	{
	        		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull2.this, getString(R.string.dataPath));						
			        db.openDataBase();
			    	       
			        // The row's column 11, carried as the item's PDF field, is the abstract id;
			        // column 2 of the first returned row is the document URL.
			        url = db.getAbstractID(Integer.parseInt(fullObject.getPDF()), "")[0][2];
			        
			        db.close();
    	        	
    	        	// The file name is the text after the last slash, e.g. "files/talks/a12.pdf"
    	        	// splits into three parts and docName becomes "a12.pdf".
    	        	String[] documentName = url.split("[/]");
    	        	int lastItem = (documentName.length) - 1;
    	        	docName = documentName[lastItem];
    	        	
    	        	Log.d("URL", url);
    	        	Log.d("docName", docName);
    	        	
    	        	// dataPath is joined to the name with no separator, so that string has to end
    	        	// in one.
    	        	file = new File(getString(R.string.dataPath) + docName);
    	        	
    	        	if (!file.exists()) {
    	        		// The task is handed url and docName, and opens the file once it is whole.
    	        		new downloadPDF4App().execute(url, docName);
    	        		// Returning here leaves the opening to onPostExecute; the tap handler does
    	        		// not wait for the download.
    	        		return;
    	        	}
 		    	    
    	        	Uri uri = Uri.parse(getString(R.string.dataPath) + docName);
        	
    	        	// A file already on disk opens at once in the bundled MuPDF viewer through a
    	        	// plain path Uri.
    	        	Intent intent = new Intent(NavigationFull2.this, MuPDFActivity.class);
        	
    	        	intent.setAction(Intent.ACTION_VIEW);
    	        	intent.setData(uri);
        	
    	        	startActivity(intent);}
	        	else if(checklist[position][9].contains("parent"))
                {
    				// A parent row opens NavigationFull3 one level down; backParent carries this
    				// level so its back navigation can return here, and finish drops this screen
    				// from the stack.
    				Intent previewMessage = new Intent(NavigationFull2.this, NavigationFull3.class);
    				previewMessage.putExtra("pageID", fullObject.getContactID().toString());    				
    				// Column 7, the item's own menu: in search mode getMenuID holds this level.
    				previewMessage.putExtra("parentID", checklist[position][7]);
    				previewMessage.putExtra("backParent", parentID+"");
    				// Sent as a String, so NavigationFull3's getInt("search") reads 0 and that
    				// screen lists in non-search mode.
    				previewMessage.putExtra("search", "");
    				previewMessage.putExtra("searchString", "");
    				previewMessage.putExtra("title", title);
    				
    				startActivity(previewMessage);
    				finish();	
                } 
	        	else if(checklist[position][9].contains("internal-feedback")) {
		    		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull2.this, getString(R.string.dataPath));						
            		db.openDataBase();
            		Intent previewMessage = new Intent(NavigationFull2.this, whatsOn.class);
    	        	// Feedback rows open whatsOn on the CMS base URL plus "/feedback/view/" and
    	        	// column 12; a column 12 of "7" gives the base followed by "/feedback/view/7".
    	        	String feedbacklink = getString(R.string.cmsurl) + "/feedback/view/" + checklist[position][12];
    	        	previewMessage.putExtra("link", feedbacklink);    	        	
            		db.close();
            		previewMessage.putExtra("id", "twitter");
            		startActivity(previewMessage);
            	}
            	else if(checklist[position][9].contains("external")) {
            		Intent previewMessage = new Intent(NavigationFull2.this, whatsOn.class);
    	        	// External rows pass column 10 to whatsOn unchanged as the link.
    	        	previewMessage.putExtra("link", checklist[position][10]);
            		previewMessage.putExtra("id", "twitter");
            		startActivity(previewMessage);	
            	} 
	        	else
                {
	        		getSharedPreferences("releaseInfo", MODE_PRIVATE);	    			
	        		
	    			Intent newIntent;
    	    		
    	    		// With searchFlag 0, pageLayoutFull gets the row's own menu id (column 7, set
    	    		// in GetSearchResults); in search mode, pageLayoutSpeaker gets this level.
    	    		if(searchFlag == 0) {
    	    			newIntent = new Intent(NavigationFull2.this, pageLayoutFull.class);
    	    			newIntent.putExtra("parentID", fullObject.getMenuID().toString());
    	    		}
    	    		else {
    	    			newIntent = new Intent(NavigationFull2.this, pageLayoutSpeaker.class);
    	    			newIntent.putExtra("parentID", parentID.toString());
    	    		}
    	    		
    	    		newIntent.putExtra("pageID", fullObject.getContactID().toString());
    	    		newIntent.putExtra("source", 1);
    	    		startActivity(newIntent);
    	    		
    				
            	}
      }
	    });
	    
	    ImageButton searchButton = findViewById(R.id.searchButton);
	    searchButton.setVisibility(View.GONE);
	    
	    ImageButton backButton = findViewById(R.id.backButton);
	    // The on-screen back button goes through onBackPressed, so both back paths send the same
	    // extras.
	    backButton.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	 public void onClick(View view){ 		
	    		onBackPressed();			
	    	}
	    });
	    
    }
    
    /**
     * Back starts NavigationFull afresh and finishes this screen instead of popping the stack.
     * Level 22 returns to level 4 and every other level returns to level 2, sent as String
     * parentID, backParent and homeParent.
     */
    public void onBackPressed() {
    	
    	Intent previewMessage = new Intent(NavigationFull2.this, NavigationFull.class);
		previewMessage.putExtra("pageID", 0);
		if (parentID != 22) {
			previewMessage.putExtra("parentID", 2+"");
			previewMessage.putExtra("backParent", 2+"");
			previewMessage.putExtra("homeParent", 2+"");
		} else {
			previewMessage.putExtra("parentID", 4+"");
			previewMessage.putExtra("backParent", 4+"");
			previewMessage.putExtra("homeParent", 4+"");
		}
		
		previewMessage.putExtra("title", title);
		// "search" goes as the String "0" while pageID goes as the int 0.
		previewMessage.putExtra("search", 0+"");
		previewMessage.putExtra("searchString", "");
		
		startActivity(previewMessage);
		finish();
    	
    }
    
  
    /**
     * Builds one SpeakerListingSearch per checklist row in row order and leaves checklist set for
     * the click handler; an empty listing gives an empty list. A fresh object is created after
     * each add so that entries never share fields. Columns 0 and 13, and column 7 outside search
     * mode, go through parseInt and must hold digits.
     */
    private ArrayList<SpeakerListingSearch> GetSearchResults(){
    
		results = new ArrayList<SpeakerListingSearch>();
	
		SpeakerListingSearch sr1 = new SpeakerListingSearch();
		
		
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull2.this, getString(R.string.dataPath));						
        db.openDataBase();
        
        checklist = db.getInfoListing(parentID);
		for(int r = 0; r < checklist.length; r++){
	    	sr1.setContactID(Integer.parseInt(checklist[r][0]));
	    	sr1.setType(0);
	    	sr1.setHighlightImage(getString(R.string.dataPath) + "type" + checklist[r][13] + ".png" );
	    	
	    	// A positive column 13 names an image file, e.g. "3" gives "type3.png"; zero or below
	    	// stores "0".
	    	if (Integer.parseInt(checklist[r][13]) > 0) sr1.setHighlightImage("type" + checklist[r][13] + ".png");
	    	else sr1.setHighlightImage("0");
	    	
	    	// Level 4 in search mode shows column 2 and column 1 as "col2, col1" with column 4
	    	// below; every other case shows column 4 with column 8.
	    	if(parentID == 4 && searchFlag == 1) {
	    		sr1.setName(checklist[r][2] + ", " + checklist[r][1]);
	    		sr1.setCompany(checklist[r][4]);
	    	}
	    	else {
	    		sr1.setName(checklist[r][4]);
	    		sr1.setCompany(checklist[r][8]);
	    	}
	    	sr1.setImage(checklist[r][6]);
	    	sr1.setPosition(checklist[r][8]);
	    	sr1.setPDF(checklist[r][11]);
	    	// The menu id defaults to this level and is replaced by column 7 when searchFlag is 0;
	    	// the tap handler's last branch reads it.
	    	sr1.setMenuID(parentID);
	    	if(searchFlag == 0) sr1.setMenuID(Integer.parseInt(checklist[r][7]));
	    	 // A column 14 containing "session" gives agenda id 1; anything else gives 0.
	    	 if (checklist[r][14].contains("session")) sr1.setAgendaID(1);
	    	 else sr1.setAgendaID(0);
	    	
	    	results.add(sr1);
	    	sr1 = new SpeakerListingSearch();
		}
		db.close();
	
    
    	return results;   	
	}
    
    
    
    /**
     * Loops on file.exists() until the file is present, then sends its file Uri typed
     * application/pdf to whichever installed app handles ACTION_VIEW for PDFs.
     */
    public void showPdf()
    {   	
    	int x = 0;

    	do  
	    {
    		if (file.exists()) { 
	            x = 1;  
	        } 
	    } while (x == 0);
    	
    	PackageManager packageManager = getPackageManager();
    	Intent testIntent = new Intent(Intent.ACTION_VIEW);
    	testIntent.setType("application/pdf");
    	packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
    	
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
 
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri,"application/pdf");
 
        startActivity(intent);

        
    }
    
    /**
     * Fetches the URL burl[0] into the file burl[1] through DownloadManager, then opens it. A
     * failure is printed and told in a toast.
     */
    class downloadPDF4App  extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... burl) {
        	
    	   
    	   try {
	    	   DownloadManager dm = new DownloadManager();
	    	   dm.DownloadFromUrl(burl[0],burl[1]);
	    	   
    	   }
    	   catch (Exception e) {
    	       e.printStackTrace();
    	       return null;
    	   	}

            // The name of the file written; null above when the download threw.
            return burl[1];
        }

        @Override
        protected void onPostExecute(String name) {
            // onPostExecute runs on the UI thread, which is where the toast and the viewer launch
            // must happen.
            if (name == null) {
                Toast.makeText(NavigationFull2.this, "Download failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(NavigationFull2.this, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // Opens dataPath plus the returned name, the same path the tap handler tests before it
            // starts a download.
            intent.setData(Uri.parse(getString(R.string.dataPath) + name));
            startActivity(intent);
        }
    }
    
    /**
     * Copies the field url into the field file by HTTP GET in 1024-byte chunks, and only when the
     * file is absent. Both fields must already be set, as the abstract tap sets them, before
     * execute is called.
     */
    class downloadPDF4Email  extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... burl) {
        	
        	
	        try {
	        	if(!file.exists()){
		        	FileOutputStream f = new FileOutputStream(file);
		        	
		        	
		                URL u = new URL(url); 
		                HttpURLConnection c = (HttpURLConnection) u.openConnection(); 
		                c.setRequestMethod("GET"); 
		                c.setDoOutput(true); 
		                c.connect();
		               
		                InputStream in = c.getInputStream(); 
		   
		                byte[] buffer = new byte[1024];
		   
		               
		                int len1 = 0; 
		                // read returns -1 at the end of the stream, which ends the loop.
		                while ( (len1 = in.read(buffer)) > 0 ) { 
		                                  f.write(buffer,0, len1); 
		                } 

		                f.close();
	        	}
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            

            return "success";
        }
    }
}
