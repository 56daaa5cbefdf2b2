/*
 * A deeper list level that loads one menu level's rows from the local database and routes taps by
 * the type text in each row's column 9. onCreate parses the level and the return level from the
 * intent, GetSearchResults fills the static checklist, and the click listener looks rows up by
 * list position. That lookup relies on the adapter keeping checklist's order. Abstract rows open a
 * stored PDF in MuPDFActivity, with downloadPDF4App fetching it first when it is absent, and
 * parent rows reopen this same screen at the row's menu id. Feedback and external rows open
 * whatsOn, other rows open a page screen, and back opens NavigationFull2 at homeParent.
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

public class NavigationFull3 extends ListActivity {
	private static String[][] info;
	/**
	 * Rows from getInfoListing for parentID; the click listener indexes this array by list
	 * position, matching the one-item-per-row order that GetSearchResults builds.
	 */
	private static String[][] checklist;
	private static String[] mListContent;
	/**
	 * getInt on "search" yields 0 when the extra is absent or is the String "" this screen and
	 * NavigationFull2 send, so search mode needs an int 1.
	 */
	Integer searchFlag, onlineFlag;
	String searchString, title;
	ArrayList<SpeakerListingSearch> results;
	/**
	 * homeParent is read from "backParent" and is the only level onBackPressed uses.
	 */
	Integer parentID, homeParent;
	AlertDialog dialog;
	/**
	 * url, docName and file hold the last tapped abstract; downloadPDF4Email reads url and file
	 * from here.
	 */
	String url, docName;
	File file;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.navigationfull);
        
        
        Bundle extras = getIntent().getExtras();
        // Both level extras must be digit Strings, because parseInt throws NumberFormatException
        // on null or other text.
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
	        	// Level 4 joins column 2 and column 1 with ", ", other levels take column 4, and
	        	// rows with a null column 0 are left null.
	        	if (parentID == 4) mListContent[r] = info[r][2]+", "+info[r][1];
	        	else mListContent[r] = info[r][4];
        	}
        }
               
		// Sets checklist as a side effect, which the click listener depends on.
		ArrayList<SpeakerListingSearch> search = GetSearchResults();
		
		final ListView lv = findViewById(android.R.id.list);
		lv.setAdapter(new MySpeakerAdapter(this, search));
		
		
		lv.setClickable(true);
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent,
	            View view, int position, long id) {
	        	SpeakerListingSearch fullObject = (SpeakerListingSearch) lv.getItemAtPosition(position);
		        
	        	
	        	
	        	// Substring tests on column 9 run in this order and the first match wins, e.g.
	        	// "abstract-parent" is handled as an abstract.
	        	if(checklist[position][9].contains("abstract"))
    	    	{
	        		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull3.this, getString(R.string.dataPath));						
			        db.openDataBase();
			    	       
			        // The item's PDF field (column 11) is the abstract id, and column 2 of the
			        // first returned row is the URL.
			        url = db.getAbstractID(Integer.parseInt(fullObject.getPDF()), "")[0][2];
			        
			        db.close();
    	        	
    	        	// docName is the last slash-separated part, so "files/talks/a12.pdf" gives
    	        	// "a12.pdf".
    	        	String[] documentName = url.split("[/]");
    	        	int lastItem = (documentName.length) - 1;
    	        	docName = documentName[lastItem];
    	        	
    	        	Log.d("URL", url);
    	        	Log.d("docName", docName);
    	        	
    	        	// dataPath is concatenated directly, so it must end with a separator.
    	        	file = new File(getString(R.string.dataPath) + docName);
    	        	
    	        	if (!file.exists()) {
    	        		// The task is handed url and docName, and opens the file once it is whole.
    	        		new downloadPDF4App().execute(url, docName);
    	        		// The download runs on its own and onPostExecute opens the file; the tap
    	        		// returns straight away.
    	        		return;
    	        	}
 		    	    
    	        	Uri uri = Uri.parse(getString(R.string.dataPath) + docName);
        	
    	        	Intent intent = new Intent(NavigationFull3.this, MuPDFActivity.class);
        	
    	        	intent.setAction(Intent.ACTION_VIEW);
    	        	intent.setData(uri);
        	
    	        	startActivity(intent);}
	        	else if(checklist[position][9].contains("parent"))
                {
    				// Reopens this screen one level deeper at the row's menu id, with the current
    				// level as backParent. For example, level 9 tapping a row whose column 7 is 12
    				// starts level 12 with backParent 9, and finish drops level 9 from the stack.
    				Intent previewMessage = new Intent(NavigationFull3.this, NavigationFull3.class);
    				previewMessage.putExtra("pageID", fullObject.getContactID().toString());    				
    				previewMessage.putExtra("parentID", fullObject.getMenuID().toString());
    				previewMessage.putExtra("backParent", parentID+"");
    				previewMessage.putExtra("search", "");
    				previewMessage.putExtra("searchString", "");
    				previewMessage.putExtra("title", title);
    				
    				startActivity(previewMessage);
    				finish();	
                } 
	        	else if(checklist[position][9].contains("internal-feedback")) {
		    		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull3.this, getString(R.string.dataPath));						
            		db.openDataBase();
            		Intent previewMessage = new Intent(NavigationFull3.this, whatsOn.class);
    	        	// Feedback rows open whatsOn on the CMS base URL plus "/feedback/view/" and
    	        	// column 12.
    	        	String feedbacklink = getString(R.string.cmsurl) + "/feedback/view/" + checklist[position][12];
    	        	previewMessage.putExtra("link", feedbacklink);    	        	
            		db.close();
            		previewMessage.putExtra("id", "twitter");
            		startActivity(previewMessage);
            	}
            	else if(checklist[position][9].contains("external")) {
            		Intent previewMessage = new Intent(NavigationFull3.this, whatsOn.class);
    	        	// External rows pass column 10 through as the link.
    	        	previewMessage.putExtra("link", checklist[position][10]);
            		previewMessage.putExtra("id", "twitter");
            		startActivity(previewMessage);	
            	} 
	        	else
                {
	        		getSharedPreferences("releaseInfo", MODE_PRIVATE);	    			
	        		
	    			Intent newIntent;
    	    		
    	    		// In non-search mode, pageLayoutFull gets the row's column 7 menu id; in
    	    		// search mode, pageLayoutSpeaker gets this level.
    	    		if(searchFlag == 0) {
    	    			newIntent = new Intent(NavigationFull3.this, pageLayoutFull.class);
    	    			newIntent.putExtra("parentID", fullObject.getMenuID().toString());
    	    		}
    	    		else {
    	    			newIntent = new Intent(NavigationFull3.this, pageLayoutSpeaker.class);
    	    			newIntent.putExtra("parentID", parentID.toString());
    	    		}
    	    		
    	    		newIntent.putExtra("pageID", fullObject.getContactID().toString());
    	    		// "source" is sent as an int, unlike the String ids above.
    	    		newIntent.putExtra("source", 1);
    	    		startActivity(newIntent);
    	    		
    				
            	}
      }
	    });
	    
	    ImageButton searchButton = findViewById(R.id.searchButton);
	    searchButton.setVisibility(View.GONE);
	    
	    ImageButton backButton = findViewById(R.id.backButton);
	    // The back button reuses onBackPressed so both paths send the same extras.
	    backButton.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	 public void onClick(View view){ 		
	    		onBackPressed();			
	    	}
	    });
	    
    }
    
    public void onBackPressed() {
    	
    	// Starts NavigationFull2 at homeParent and finishes this screen. After the example above,
    	// back from level 12 opens NavigationFull2 at level 9, not at the level NavigationFull2
    	// was first shown with.
    	Intent previewMessage = new Intent(NavigationFull3.this, NavigationFull2.class);
		previewMessage.putExtra("pageID", 0);
		previewMessage.putExtra("parentID", homeParent+"");
		previewMessage.putExtra("backParent", homeParent+"");
		previewMessage.putExtra("homeParent", homeParent+"");
		
		previewMessage.putExtra("title", title);
		previewMessage.putExtra("search", "");
		previewMessage.putExtra("searchString", "");
		
		startActivity(previewMessage);
		finish();
    	
    }
    
  
    /**
     * Builds one SpeakerListingSearch per checklist row in order, creating a fresh object after
     * each add, and leaves checklist set for the click handler; an empty listing gives an empty
     * list. Columns 0 and 13, and column 7 outside search mode, go through parseInt.
     */
    private ArrayList<SpeakerListingSearch> GetSearchResults(){
    
		results = new ArrayList<SpeakerListingSearch>();
	
		SpeakerListingSearch sr1 = new SpeakerListingSearch();
		
		
		DataBaseHelperNEW db = new DataBaseHelperNEW(NavigationFull3.this, getString(R.string.dataPath));						
        db.openDataBase();
        
        checklist = db.getInfoListing(parentID);
		for(int r = 0; r < checklist.length; r++){
	    	sr1.setContactID(Integer.parseInt(checklist[r][0]));
	    	sr1.setType(0);
	    	// A positive column 13 becomes an image name, e.g. "3" gives "type3.png"; zero or
	    	// below stores "0".
	    	if (Integer.parseInt(checklist[r][13]) > 0) sr1.setHighlightImage("type" + checklist[r][13] + ".png");
	    	else sr1.setHighlightImage("0");
	    	if (checklist[r][13].length() > 0) {
	    		// The column 13 number replaces the type 0 set above, so "3" gives type 3.
	    		sr1.setType(Integer.parseInt(checklist[r][13]));
	    	}
	    	
	    	// Level 4 in search mode names the item "col2, col1" with column 4 below; otherwise
	    	// the item gets column 4 and column 8.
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
	    	// The menu id is this level unless searchFlag is 0, when column 7 replaces it; both
	    	// the parent branch and the page branch read it.
	    	sr1.setMenuID(parentID);
	    	if(searchFlag == 0) sr1.setMenuID(Integer.parseInt(checklist[r][7]));
	    	 // Column 14 containing "session" gives agenda id 1, otherwise 0.
	    	 if (checklist[r][14].contains("session")) sr1.setAgendaID(1);
	    	 else sr1.setAgendaID(0);
	    	
	    	results.add(sr1);
	    	sr1 = new SpeakerListingSearch();
		}
		db.close();
	
    
    	return results;   	
	}
    
    
    
    /**
     * Loops on file.exists() until it returns true, then hands the file Uri typed application/pdf
     * to the system's ACTION_VIEW handler.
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
            // onPostExecute runs on the UI thread; a null name means doInBackground caught an
            // exception.
            if (name == null) {
                Toast.makeText(NavigationFull3.this, "Download failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(NavigationFull3.this, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // Opens dataPath plus the returned name, the path the tap handler checks before
            // downloading.
            intent.setData(Uri.parse(getString(R.string.dataPath) + name));
            startActivity(intent);
        }
    }
    
    /**
     * Writes the body of an HTTP GET on the field url into the field file in 1024-byte chunks when
     * the file is absent. The task reads no parameters, so url and file must be set before
     * execute.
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
		                // The loop ends when read returns -1 at the end of the stream.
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
