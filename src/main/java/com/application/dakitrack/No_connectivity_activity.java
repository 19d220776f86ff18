/*
 * Shows an offline notice with a retry button. A successful connectivity check reopens the login
 * screen, while a failed one keeps the user here and shows a short toast.
 */
package com.application.dakitrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torranor.utilities.CheckConnectivity;

public class No_connectivity_activity extends Activity{
/**************************************************************************
* 
*  No_connectivity_activity
*  
*  This Activity permit the user to try to reconnect on retry button
*  
***************************************************************************/

	private CheckConnectivity ConnexDetect= new CheckConnectivity(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.no_connectivity_msg);
	    
	    //Retry button
	    Button retryButton = (Button) findViewById(R.id.retry);
	    retryButton.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View arg0)
	    	{
	    		if(ConnexDetect.isConnectingToInternet()){
	    			// A new Login_activity is started because that activity finished itself before
	    			// sending the user here. This screen then finishes so that Back does not
	    			// return to the notice.
	    			Intent i = new Intent(getApplicationContext(), Login_activity.class);
					startActivity(i);
					finish();	    			
	    		}
	    		else{
	    			Toast.makeText(getApplicationContext(),R.string.try_again_fail, Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    });
	}
}
