/*
 * Posts an incoming-call notification and puts this service in the foreground, using caller ID and
 * called-number extras from the start intent. The caller is looked up in the application's contact
 * table and formatted with the caller's country dial code. Buttons in the notification open
 * InboundCalling with an ACCEPT extra or broadcast a package-scoped INBOUND_REJECT action. On
 * Android O and later, with the vibrate permission and the ringer in vibrate mode, a repeating
 * vibration starts. The vibrator field links onStartCommand to onDestroy and stopService, which
 * cancel that vibration.
 */
package com.garsarix.android.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.app.lib.util.common.AppUtils;
import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.fragment.activitys.inbound.InboundCalling;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.InputValidator;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.util.country.CountryRegistry;

import java.util.Hashtable;

public class InboundNotificationService extends Service
{
    /**
     * Non-null only after a repeating vibration has been started; onDestroy and stopService cancel
     * it and reset the field to null.
     */
    private Vibrator        vibrator = null;

    
    
    public InboundNotificationService() {
		super();
	}

    
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }
    
    

    
    
    @Override
    public void onDestroy()
    {
    	if (vibrator != null)
    	{
    		vibrator.cancel();
        	vibrator = null;
        }
        
    	super.onDestroy();
    }
    
    
    
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	if (intent != null)
    	{
    		String calledUniqueIP = intent.getStringExtra("CALLER_NATIONAL_UNIQUE_ID");
    		String calledPhoneNumber = intent.getStringExtra("CALLED_PHONE_NUMBER");
	    	// Both extras are required; if either is missing, no notification is posted, but
	    	// START_STICKY is still returned.
	    	if ((calledUniqueIP != null) && (calledPhoneNumber != null))
	    	{
	    		AppApplication                  application = (AppApplication) this.getApplication();
	    		CountryRegistry                 countryRegistry = application.getCountryRegistry();
	    		Hashtable<String, ContactInfo>  contacts = application.getContacts();
	    		ContactInfo                 contactInfo = null;
	    		String                      displayName = "";
	    		String                      displayNumber = "";
	    	        
	    		// An empty number or "0" counts as no caller number, so the app name and a fixed
	    		// string are shown instead of a contact.
	    		if ((calledPhoneNumber.isEmpty() == false) && (calledPhoneNumber.equals("0") == false))
		        {
	    			String      normalizedNumber = InputValidator.normalizePhoneNumber(calledPhoneNumber);
	    			// The contact key is the caller ID and the normalized number joined by "@":
	    			// for ID abc and normalized number 5551234, the lookup tries "abc@5551234",
	    			// then "@5551234", and otherwise falls back to the app name.
	    			String      uniqueNumber = String.format("%s@%s", calledUniqueIP, normalizedNumber);
	    			String      uniqueNumberEx = String.format("%s@%s", "", normalizedNumber);
	    			// The country comes from the caller ID; when no entry exists, the default
	    			// country code formats the number and no dial-code prefix is added.
	    			CountryItem countryItem = countryRegistry.items.get(calledUniqueIP);
	    	            
	    			contactInfo = contacts.containsKey(uniqueNumber) == true ? contacts.get(uniqueNumber) : contacts.containsKey(uniqueNumberEx) == true ? contacts.get(uniqueNumberEx) : null;
	    			displayName = contactInfo == null ? getString(R.string.app_name) : contactInfo.getUserName();
	    			displayNumber = AppUtils.formatPhoneNumber(calledPhoneNumber, "", countryItem != null ? countryItem.countryCode : AppUtils.getDefaultCountryCode(this));
	    			// With a known country, the dial code goes in front: dial code 44 and
	    			// formatted number N give "+44 N".
	    			displayNumber = countryItem != null ? String.format("%s%s %s", "+", countryItem.dialCode, displayNumber) : displayNumber;
	    	    }
	    	    else
	    	    {
	    	    	displayName = getString(R.string.app_name);
	    	    	displayNumber = getString(R.string.dosiractalk_00083);
	    	    }
	    		
	    		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	    	        
	
	    	    // The channel is created only once, guarded by the flag that AppUtils keeps. It
	    	    // has no sound and no vibration, so any vibration comes from the Vibrator started
	    	    // below.
	    	    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (AppUtils.isCallChannelCreated(this) == false))
	    	    {
	    	    	AppUtils.setCallChannelCreated(this, true);
	    	    	
	    	    	// This channel ID must match the one passed to the NotificationCompat.Builder,
	    	    	// or the notification is not posted to this channel.
	    	    	NotificationChannel     channel = new NotificationChannel("NOTI_ID_CALL_V10", "Inbound CALL", NotificationManager.IMPORTANCE_HIGH);
	
	    	    	channel.setSound(null, null);
	    	    	channel.enableLights(true);
	    	    	channel.enableVibration(false);
	    	    	channel.setShowBadge(false);
	    	        
	    	    	if (notificationManager != null)
	    	    		notificationManager.createNotificationChannel(channel);
	    	    }
	    	        
	    	    // The large and small layouts get the same texts and the same accept and reject
	    	    // actions, so both views behave alike.
	    	    RemoteViews             bigContentView = new RemoteViews(this.getPackageName(), R.layout.notification_inbound);
	
	    	    bigContentView.setTextViewText(R.id.tv_name, displayName);
	    	    bigContentView.setTextViewText(R.id.tv_number, displayNumber);
	    	    
	    	    RemoteViews             customContentView = new RemoteViews(this.getPackageName(), R.layout.notification_inbound_small);
	
	    	    customContentView.setTextViewText(R.id.tv_name, displayName);
	    	    customContentView.setTextViewText(R.id.tv_number, displayNumber);
	    	        
	    	    Intent                  acceptIntent = new Intent(this, InboundCalling.class);
	    	    
	    	    acceptIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	    acceptIntent.putExtra("ACCEPT", true);
	    	    
	    	    // A time-based request code makes each new accept PendingIntent differ from
	    	    // earlier ones, instead of matching and reusing one.
	    	    PendingIntent           pendingAcceptIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), acceptIntent, 0);
	    	        
	    	    customContentView.setOnClickPendingIntent(R.id.btn_accept, pendingAcceptIntent);
	    	    bigContentView.setOnClickPendingIntent(R.id.btn_accept, pendingAcceptIntent);
	    	        
	    	    Intent                  rejectIntent = new Intent();
	    	        
	    	    rejectIntent.setAction(this.getPackageName() + ".INBOUND_REJECT");
	    	        
	    	    // Reject fires a broadcast, not an activity, with an action built from the package
	    	    // name.
	    	    PendingIntent           pendingRejectIntent = PendingIntent.getBroadcast(this, 0, rejectIntent, 0);
	    	        
	    	    customContentView.setOnClickPendingIntent(R.id.btn_reject, pendingRejectIntent);
	    	    bigContentView.setOnClickPendingIntent(R.id.btn_reject, pendingRejectIntent);
	    	        
	    	    Intent                  fullScreenIntent = new Intent(this, InboundCalling.class);
	
	    	    fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    	        
	    	    // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's
	    	    // data rather than keeping the old one.
	    	    PendingIntent           pendingFullScreenIntent = PendingIntent.getActivity(this, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	        
	    	    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTI_ID_CALL_V10");
	    	        
	    	    builder.setSmallIcon(R.drawable.ic_noti);
	    	    builder.setWhen(System.currentTimeMillis());
	    	    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
	    	    builder.setCustomContentView(customContentView);
	    	    builder.setCustomBigContentView(bigContentView);
	    	    builder.setNumber(0);
	    	    // Ongoing and not auto-cancelled, so the notification stays until the foreground
	    	    // state ends.
	    	    builder.setAutoCancel(false);
	    	    builder.setOngoing(true);
	    	    builder.setPriority(Notification.PRIORITY_MAX);
	    	        
	    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	    	    {
	    	    	builder.setCategory(Notification.CATEGORY_CALL);
	    	    }
	    	        
	    	    builder.setFullScreenIntent(pendingFullScreenIntent, true);
	    	        
	    	    // A fixed notification ID means each new start command replaces the same
	    	    // notification rather than adding another.
	    	    this.startForeground(8001029, builder.build());
	    	    
	    	    // VibrationEffect needs API 26, which is why this block is limited to O and later.
	    	    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (ContextCompat.checkSelfPermission(application, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED))
	    	    {
	    	    	AudioManager                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	
	    	    	if (audioManager != null)
	    	    	{
	    	    		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
	    	    		{
	    	    			vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
	    	    	        
	    	    			if (vibrator != null)
	    	    			{
	    	    				// Timings alternate off and on, starting with off: wait 1s,
	    	    				// vibrate 1s, wait 1s, vibrate 1s, wait 1s. Repeat index 0 loops
	    	    				// the pattern from the start until cancel is called.
	    	    				vibrator.vibrate(VibrationEffect.createWaveform(new long[] { 1000, 1000, 1000, 1000, 1000}, 0));
	    	    			}
	    	    		}
	    	    	}
	    	    }
	    	}
    	}
    	
        // START_STICKY lets the system recreate the service with a null intent; the null check
        // above then skips all work.
        return (START_STICKY);
    }
    
    
    
    
    @Override
    public boolean stopService(Intent name)
    {
        // Cancels vibration when stopService is called on this service object, then delegates to
        // the base implementation.
        if (vibrator != null)
        {
        	vibrator.cancel();
        	vibrator = null;
        }
        
        return super.stopService(name);
    }
}
