/*
 * Asks the user, on a checkbox screen, whether network use is allowed, and hands the answer back
 * to the activity that started it. OK returns RESULT_OK with the checkbox state in the extra
 * "checked". Cancel returns RESULT_CANCELED with "checked" set to false. Both buttons reuse the
 * launching intent as the result data and then close the screen.
 */
package com.garlevel.Saju84M2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class PromptNetworkActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.promptnetwork);
		
		init();
	}	
	
	private void init()
	{
		Button btn = findViewById(R.id.promptnetwork_btnok);
		btn.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{				
				// The checkbox is read when OK is clicked, so the result reflects its state at
				// that moment.
				CheckBox chk = findViewById(R.id.promptnetwork_check);
				Intent it = getIntent();
				it.putExtra("checked", chk.isChecked());
				setResult(RESULT_OK, it);
				PromptNetworkActivity.this.finish();
			}
		});
		
		Button btnCancel = findViewById(R.id.promptnetwork_btncancel);
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent it = getIntent();
				it.putExtra("checked", false);
				setResult(RESULT_CANCELED, it);
				PromptNetworkActivity.this.finish();				
			}
		});
	}
}
