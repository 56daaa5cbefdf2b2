/*
 * Shows one level of a database-driven menu inside a tab. onCreate reads the numeric parentID from
 * the launching intent and loads that parent's child rows into the static info table.
 * GetSearchResults turns each row into a list entry, and the entries are bound to the list view. A
 * click picks its action from the type text in column 3: a parent row opens the next level inside
 * the hosting TabGroupActivity, and other rows open a people list, a PDF abstract, an external
 * link or the page text. List positions map one to one onto info rows, so the click handler
 * indexes info directly by position.
 */
package com.garlevo.conference2016;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;

import java.io.File;
import java.util.ArrayList;

public class right_L2 extends ListActivity 
{

	private static String[] mListContent;
	/**
	 * Holds the child rows from getChildList, one array of columns per child. It is static, so
	 * every instance of this class shares it and each onCreate replaces it.
	 */
	private static String[][] info;
	String url;
	String docName;
	File file;
	Integer onlineFlag;
	String  test;

	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leveltwo);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry parentID as a numeric string; a missing or non-numeric
		// value throws here, before the screen is built.
		Integer parentID = Integer.parseInt(extras.getString("parentID"));

		DataBaseHelperNEW db = new DataBaseHelperNEW(this,getString(R.string.dataPath));
	    db.openDataBase();
	    // The helper is opened just for this query and closed straight after, so the database is
	    // not held open while the list is shown.
	    info = db.getChildList(parentID);
	    db.close();

		mListContent = new String[info.length];
		for (int r=0;r<info.length; r++) //Step through the array of events
		{
			if(info[r][0]!=null)
			{
				mListContent[r] = Html.fromHtml(info[r][0]).toString();
			}
		}

		final ListView lv = findViewById(android.R.id.list);

		// This call must come after info is loaded, because GetSearchResults reads the static
		// table rather than taking it as an argument.
		ArrayList<listSearch> search_results = GetSearchResults();

		lv.setAdapter(new ListAdapterLeft2(this, search_results));
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The exact type "parent" is tested first, while the later branches use contains.
				// A type text holding several keywords therefore takes the first match in this
				// order.
				if(info[position][3].equalsIgnoreCase("parent"))
				{
					//Storing the parent(category) page id in the intent
					Intent myIntent = new Intent(right_L2.this.getParent(), right_L3.class);
					myIntent.putExtra("pageID", info[position][1]);
					myIntent.putExtra("sponsorID",info[position][4]);
					myIntent.putExtra("parentID", info[position][2]);
					// Next-level screens go through the hosting tab group so they stay inside the
					// current tab; the cast requires that this activity runs under a
					// TabGroupActivity.
					TabGroupActivity parentActivity = (TabGroupActivity)right_L2.this.getParent();
					parentActivity.startChildActivity("right_L3", myIntent);
				}
				else if(info[position][3].contains("list-users"))
				{
					Intent myIntent = new Intent(right_L2.this, NavigationFull.class);
					myIntent.putExtra("parentID", info[position][18]);
					// Column 18 must parse as an int: the value 4 gives the title Speakers, and
					// any other number gives Sponsors.
					if(Integer.parseInt(info[position][18])==4){
						myIntent.putExtra("title", "Speakers");
					}else{
						myIntent.putExtra("title", "Sponsors");
					}
					myIntent.putExtra("search", 1);
					myIntent.putExtra("searchString", "");
					startActivity(myIntent);
				}
				else if(info[position][3].contains("abstract"))
				{
					//Local variable declaration
					String filter = "";
					
					DataBaseHelperNEW db1 = new DataBaseHelperNEW(right_L2.this.getParent(),getString(R.string.dataPath));
					db1.openDataBase();
					// Column 12 holds the abstract id, and row 0 column 2 of the result is taken
					// as the document URL, so the query must return at least one row.
					String[][] abstractRows = db1.getAbstractID(Integer.parseInt(info[position][12]), filter);
					db1.close();
					
					url =abstractRows[0][2];
			    	// The file name is the text after the last slash, so a URL ending in
			    	// /docs/a.pdf gives a.pdf; a URL with no slash is used whole.
			    	String[] documentName = url.split("[/]");
			    	int lastItem=documentName.length-1;
			    	docName=documentName[lastItem];
					Log.d("URL", url);
					Log.d("docName", docName);
					
					//Check for the document on internal storage
					file = new File(getString(R.string.dataPath)+docName);
					// The local copy's path is dataPath followed directly by the file name, with
					// no separator added between them. The download task opens the same dataPath
					// plus name path.
					if(!file.exists()) 
					{
						// Add asynchronous document downloading class
						// The task is handed url and docName, and opens the file once it is whole.
						new downloadPDF4App().execute(url, docName);
						return;
					}
					//Parse the url
					Uri uri = Uri.parse(getString(R.string.dataPath)+docName);

					Intent intent = new Intent(right_L2.this.getParent(),MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);

				}
				else if(info[position][3].contains("external"))
				{
					SharedPreferences settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings.edit();
					// commit writes synchronously, so the reset tweet flag is stored before the
					// whatsOn screen starts.
					prefEditor.putInt("tweet", 0);												
					prefEditor.commit();
					
					
					Intent myIntent = new Intent(right_L2.this, whatsOn.class);
					myIntent.putExtra("id", "twitter");
					myIntent.putExtra("link", info[position][13]);
					startActivity(myIntent);
				}
				else
				{
				
					DataBaseHelperNEW db = new DataBaseHelperNEW(right_L2.this.getParent(),getString(R.string.dataPath));
			    	db.openDataBase();
			    	String[][] text = db.getPageText(Integer.parseInt(info[position][1]));
			    	db.close();
						
					// length is checked first, so an empty result never reaches text[0].
					if(text.length>=1&&text[0][0]!=null)//Check to see if there is any information available
					{
						Intent myIntent = new Intent(right_L2.this.getParent(), pageLayout.class);
			
						myIntent.putExtra("pageID", info[position][1]);
						myIntent.putExtra("sponsorID", "0");
						myIntent.putExtra("parentID", "0");
						myIntent.putExtra("type", "0");
						
						TabGroupActivity parentActivity = (TabGroupActivity)right_L2.this.getParent();
						parentActivity.startChildActivity("pageLayout", myIntent);
					}
					else
					{
						Toast.makeText(right_L2.this.getParent(), "No further info available.", Toast.LENGTH_SHORT).show();
					}
					
				}

			}
		});
		
		ImageButton backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() 
		{
	    	public void onClick(View v) 
	    	{
	    		finish();
	    	}
	    });
	}


	/**
	 * Builds one listSearch per info row, in row order. A row with a null title still adds an
	 * empty entry, which keeps list positions equal to row indexes for the click handler. On
	 * titled rows, column 7 must parse as an int.
	 */
	private ArrayList<listSearch> GetSearchResults()
	{
		ArrayList<listSearch> results = new ArrayList<listSearch>();
		listSearch sr1 = new listSearch();
		
		for (int r=0;r<info.length; r++) //Step through the array of events
		{
			if(info[r][0]!=null)
			{
				sr1.setSort(Integer.parseInt(info[r][7]));
				sr1.setTitle(Html.fromHtml(info[r][0]).toString());
			
				sr1.setImage(info[r][4]);
				sr1.setBackground(info[r][9]);
				
				//Sets the subtitle
				if(info[r][3].equalsIgnoreCase("parent"))
				{
					sr1.setDescription(Html.fromHtml(info[r][5]).toString());
				}
				else if(info[r][10].contains("session"))
				{
					// For session rows, columns 5 and 6 are cut to characters 11 to 15, which is
					// HH:mm for a value laid out as yyyy-MM-dd HH:mm:ss. The result reads like
					// "09:30 - 10:15" followed by the column 8 text; values shorter than 16
					// characters throw.
					sr1.setDescription(info[r][5].substring(11, 16) + " - " + info[r][6].substring(11, 16) + " " + Html.fromHtml(info[r][8]).toString());
				}
				else
				{
					sr1.setDescription(Html.fromHtml(info[r][8]).toString());
				}				
			}
			results.add(sr1);
			// A fresh object is needed on each pass, because the list keeps a reference to the one
			// just added.
			sr1 = new listSearch();
		}

		return results;
	}
	
	//Asynchronous Task Class for downloading PDF to the device
	class downloadPDF4App extends AsyncTask<String, String, String> 
	{	    		
		/**
		 * Runs off the UI thread. burl[0] is the URL and burl[1] the file name, in the order
		 * execute received them.
		 */
		@Override
		protected String doInBackground(String... burl) 
		{
			try
			{
				DownloadManager dm = new DownloadManager();
				dm.DownloadFromUrl(burl[0],burl[1]);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return null;
			}
			// The name of the file written; null above when the download threw.
			return burl[1];
		}
		
		protected void onPostExecute(String name) 
		{
			// Runs back on the UI thread, which is why the toast and the activity start can be
			// issued here.
			if(name == null)
			{
				Toast.makeText(right_L2.this.getParent(), "Download failed.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(right_L2.this.getParent(),MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.dataPath)+name));
			startActivity(intent);
		}
			
	}
	
}
