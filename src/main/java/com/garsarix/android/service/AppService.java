/*
 * Handles push-message intents: when the application's call controller accepts the message's call
 * ID, a type "21" message starts a PushCallTask on a new thread, and types "22" and "23" broadcast
 * the application's call-end action. onBind hands clients a LocalBinder, which has no members of
 * its own.
 */
package com.garsarix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.calldb.CallDatabase;
import com.garsarix.android.dosirac.AppApplication;
import app.call.notify.InboundCallManager;
import app.call.notify.PushCallTask;
import app.country.CountryDirectory;

/**
 * Background service for handling remote push messages.
 */

public class AppService extends Service
{
    /**
     * Created once per service instance in the constructor and returned unchanged to every client
     * that binds.
     */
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
    	// Intents without the PUSH_MESSAGE flag, or a null intent after a restart, skip all
    	// handling and go straight to the base return value.
    	if ((intent != null) && intent.getBooleanExtra("PUSH_MESSAGE", false))
    	{
    		String                      sendingUniqueID = intent.getStringExtra("SENDER_ID");
    		String                      messageType = intent.getStringExtra("MSG_TYPE");
    		String                      callID = intent.getStringExtra("CALL_ID");
    		String                      callStartTime = intent.getStringExtra("CALL_START");
    		AppApplication              application = (AppApplication) this.getApplication();
    		
    		
    		// Everything below runs only when setCallerNumber returns true for this call ID;
    		// otherwise the push message is dropped without any action.
    		if (application.callController.setCallerNumber(callID) == true)
    		{
    			// These values are gathered on the calling thread and passed to the task, so the
    			// task's thread works with the same objects onStartCommand read.
    			boolean                 isVoIPRegistered = application.isCallIdle();
    			CallDatabase            callSession = application.getContactDb();
    			CountryDirectory        countryRegistry = application.getChatCache();
    			InboundCallManager      inboundCallTracker = application.callController;
    			
				if (messageType.equals("21") == true)
				{
		    		new Thread(new PushCallTask(this, isVoIPRegistered, callSession, countryRegistry, sendingUniqueID, callID, callStartTime, inboundCallTracker)).start();
				}
				else if ((messageType.equals("23") == true) || (messageType.equals("22") == true))
				{
					// Types "22" and "23" broadcast callEndAction only when a call ID is
					// present.
					if (callID != null)
					{
						Intent callEndIntent = new Intent();
						callEndIntent.setAction(AppApplication.callEndAction);
						callEndIntent.putExtra("CALL_ID", callID);
						sendBroadcast(callEndIntent);
						
					}
				}
    			
    		}
    	}
    	
        // The start mode comes from the base Service implementation on every path, whether or not
        // a message was handled.
        return (super.onStartCommand(intent, flags, startId));
    }

	/**
	 * Local binder class which is being used by client binding mechanism
	 */
    public final class LocalBinder extends Binder
    {
    	
    }
}
