/*
 * Hosts a WebView that loads a page whose address comes from a string resource, once the user has
 * agreed to network use. On a fresh start, onCreate reads a stored boolean preference. If it is
 * unset, PromptNetworkActivity is started for a result, and onActivityResult then either calls
 * init or closes this activity. A retained object marks recreation after rotation, so the check is
 * skipped then. init shows a spinner that onPageFinished dismisses, phone links open the dialer,
 * and the back key walks the WebView history.
 */
package com.garlevel.Saju84M2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Saju84M2Activity extends Activity 
{
	private static final int DIALOG_PROGRESS_SPINNER = 0;

	private static final int DIALOG_PROMPT_ID = 1;
	private static final int DIALOG_PROMPTNETWORK_ID = 2;
	public static final String PREF_USENETWORK = "UseNetwork";		
	
	/**
	 * Holds the spinner built in onCreateDialog; a non-null value means a spinner is showing and
	 * still has to be dismissed when a page finishes.
	 */
	ProgressDialog progDialog;
	boolean pageLoad;
		
	public Saju84M2Activity()
	{
		this.progDialog = null;
		this.pageLoad = true;
	}	
	
	 @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate(savedInstanceState);		
		 setContentView(R.layout.main);

		if (getLastNonConfigurationInstance() != null)
		{
			init();
		}
		else
		{		 
			// The preference defaults to false, so the prompt opens on a first launch and on any
			// fresh start where the box was never checked.
			if (!GetUseNetwork())
			{
				CheckUseNetwork();
			}
			else
			{
				init();			
			}
		}
	 }	 
	 
	 // 회전으로 재생성된 경우 onCreate에서 네트워크 확인을 건너뛰도록 표시를 남긴다.
	 @Override
	 public Object onRetainNonConfigurationInstance() 
	 {
	     return "rotate";
	 }
	 
    private void init()
    {
    	final WebView wv = findViewById(R.id.saju84m_webview);
    	    	
        wv.setWebViewClient(new WebViewClient()
        {
        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
        	{
        		pageLoad = false;
        	}
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {            	
            	// Prefixes are matched on the decoded form, so a link decoding to "060..." becomes
            	// "tel:060..." and goes to the dialer instead of the WebView.
            	String s = Uri.decode(url);
            	if (s.startsWith("060"))
                	s = "tel:" + s;
            	
                if (s.startsWith("tel:"))
                	CallTel(s);
                else
                	view.loadUrl(url); 
                // Returning true stops the WebView's own navigation; non-phone URLs are loaded
                // again, as given and not decoded, in the same view.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) 
            {
                    super.onPageFinished(view, url);
                    if (progDialog != null)
                    {
						// The dialog is dismissed through its managed id and the field is cleared,
						// so later pages loaded in the same view skip this step.
						dismissDialog(DIALOG_PROGRESS_SPINNER);
                    	progDialog = null;
                    }
            }                	
        });
                
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setPadding(0, 0, 0, 0);
        // This first showDialog call makes onCreateDialog build the spinner and store it in
        // progDialog, which onPageFinished then checks.
        showDialog(DIALOG_PROGRESS_SPINNER);
        wv.loadUrl(getResources().getString(R.string.saju84m_url));
    }	
    
    private void CallTel(final String s)
    {
    	// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
    	// itself.
    	final Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
		startActivity(it);    	
    }
    
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
     {
         super.onActivityResult(requestCode, resultCode, data);
         switch (requestCode) 
         {
             // The request code is the constant that CheckUseNetwork passes to
             // startActivityForResult.
             case DIALOG_PROMPTNETWORK_ID:
                 if (resultCode == RESULT_OK)
                 {
                	 // Only a checked box is saved. OK with the box unchecked still loads the page
                	 // this time, but it leaves the preference false, so the prompt returns on the
                	 // next fresh start.
                	 if (data.getExtras().getBoolean("checked"))
                		 SetUseNetwork(true);
                	 
                	 init();
                 }
                 else
                 {
                	 // Any non-OK result, such as cancelling or pressing back on the prompt,
                	 // closes this activity.
                	 finish();
                 }
                 break;
         }
     }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
	    final int keyAction = event.getAction();
	    final int keyCode = event.getKeyCode();
	    boolean bDispatch;
	    switch (keyCode) 
	    {
	        case KeyEvent.KEYCODE_BACK:
	            // 키를 누를 때만 뒤로 이동한다 (떼는 이벤트에서 한 번 더 이동하지 않도록).
	            if (keyAction == KeyEvent.ACTION_DOWN) 
	            {
	            	final WebView wv = findViewById(R.id.saju84m_webview);
	                if (wv.canGoBack())
	                {
	                	wv.goBack();
	                    bDispatch = true;
	                    break;
	                }
	            }
	        // The back key falls through to here when it is released or when the WebView has no
	        // history. The event is then handled normally; for example, back with no history
	        // closes the activity.
	        default:
	        	bDispatch = super.dispatchKeyEvent(event);
	    }
	    return bDispatch;
	}
	
     @Override
     protected Dialog onCreateDialog(int id) 
     {
         Dialog dialog;
         switch(id) 
         {
             case DIALOG_PROGRESS_SPINNER:
            	 progDialog = new ProgressDialog(this);
            	 progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            	 progDialog.setMessage("Loading...");
                 dialog = progDialog;
                 break;
             default:
                 dialog = null;
         }
         return dialog;
     }	 
     
     protected void CheckUseNetwork()
     {    	 
    	 final Intent intent = new Intent(Saju84M2Activity.this, PromptNetworkActivity.class);
    	 startActivityForResult(intent, DIALOG_PROMPTNETWORK_ID);
     }
     
     protected void SetUseNetwork(boolean bState)
     {
    	 final SharedPreferences sp = getPreferences(MODE_PRIVATE);
		 final SharedPreferences.Editor pe = sp.edit();
		 pe.putBoolean(PREF_USENETWORK, bState);
		 // commit writes the value before returning, so GetUseNetwork sees it straight away.
		 pe.commit();
     }    
     
     protected boolean GetUseNetwork()
     {
    	 final SharedPreferences sp = getPreferences(MODE_PRIVATE);
		 return sp.getBoolean(PREF_USENETWORK, false);
     }    
}
