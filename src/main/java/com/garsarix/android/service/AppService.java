package com.garsarix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garsarix.android.call.CallSession;
import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.inbound.InboundCallTracker;
import com.garsarix.android.fragment.activitys.inbound.InboundCallWorker;
import com.garsarix.android.util.country.CountryRegistry;

/**
 * Background service for handling remote push messages.
 */

public class AppService extends Service
{
    private final IBinder binder;

    public AppService()
    {
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	// A null intent, or one without the PUSH_MESSAGE flag, goes straight to the default
    	// handling.
    	if ((intent != null) && intent.getBooleanExtra("PUSH_MESSAGE", false))
    	{
    		String                      sendingUniqueID = intent.getStringExtra("SENDER_ID");
    		String                      messageType = intent.getStringExtra("MSG_TYPE");
    		String                      callID = intent.getStringExtra("CALL_ID");
    		String                      callStartTime = intent.getStringExtra("CALL_START");
    		AppApplication              application = (AppApplication) this.getApplication();
    		
    		
    		// Only a push whose call ID the tracker reports as new is acted on. Any other push
    		// falls through with no work done.
    		if (application.inboundCallTracker.isNewCall(callID) == true)
    		{
    			boolean                 isVoIPRegistered = application.isVoipRegistered();
    			CallSession             callSession = application.getCallSession();
    			CountryRegistry         countryRegistry = application.getCountryRegistry();
    			InboundCallTracker      inboundCallTracker = application.inboundCallTracker;
    			
				if (messageType.equals("21") == true)
				{
		    		// The worker gets its own thread so that onStartCommand, which runs on the
		    		// main thread, returns without waiting. Application state is read here and
		    		// handed to it.
		    		new Thread(new InboundCallWorker(this, isVoIPRegistered, callSession, countryRegistry, sendingUniqueID, callID, callStartTime, inboundCallTracker)).start();
				}
				else if ((messageType.equals("23") == true) || (messageType.equals("22") == true))
				{
					// Types "22" and "23" broadcast ACTION_CALL_END only when a call ID is
					// present.
					if (callID != null)
					{
						Intent callEndIntent = new Intent();
						callEndIntent.setAction(AppApplication.ACTION_CALL_END);
						callEndIntent.putExtra("CALL_ID", callID);
						sendBroadcast(callEndIntent);
						
					}
				}
    			
    		}
    	}
    	
        return (super.onStartCommand(intent, flags, startId));
    }

	/**
	 * Local binder class which is being used by client binding mechanism
	 */
    public final class LocalBinder extends Binder
    {
    	
    }
}
