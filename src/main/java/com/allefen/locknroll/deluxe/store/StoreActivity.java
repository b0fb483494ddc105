/*
 * Screen for buying credits. onCreate picks a PaymentMethod from Flags (PayPal or Google) and
 * calls its init, and the activity then forwards onStart, onStop, onDestroy and onActivityResult
 * to that object. A finished purchase goes through the static completePurchaseAndAwardCoins, which
 * maps an item id string to a credit amount, adds it through a new CreditTracker and shows a
 * toast. onResume refreshes the on-screen credits through the tracker kept in a field.
 * onCreateDialog builds the dialogs for the ids declared here, and the connection and billing
 * error dialogs close the screen however they are left.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPaints;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.view.ScoreView;

import it.park.app.activity.support.flurry.FlurryTracked;

import java.util.Locale;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.MemoryUtil;

/**
 * Activity allows user to buy virtual credits with the configured payment method.
 */
public class StoreActivity extends DelegatingActivity {
    private static final String LOG_TAG = StoreActivity.class.getSimpleName();
    
	/**  Dialog ids. */
	public final static int DIALOG_CANNOT_CONNECT_ID = 1;
	public final static int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	public final static int DIALOG_COMPLETING_PURCHASE_ID = 3;
	public final static int DIALOG_PURCHASE_FAILED_ID = 4;

	/**
	 * Progress dialog shown while the store loads; cancelling it closes the activity.
	 */
	public final static int DIALOG_LOADING_ID = 5;
    
	public final static int BONUS_COST = 100;

	/**
	 * onActivityResult hands every request code, this one included, to the payment method
	 * unchanged.
	 */
	public final static int PAYPAL_CHECKOUT_REQUEST_ID = 0;

	/**
	 * Assigned from delegate(...) in the constructor, so it exists before any lifecycle callback
	 * runs.
	 */
	public FlurryTracked mMetrics;
	
	private CreditTracker mCreditTracker;
	
	/**
	 * Set only in onCreate when Flags reports PAYPAL or GOOGLE; the lifecycle forwards below call
	 * it without a check, so they rely on one of those two having matched.
	 */
	private PaymentMethod paymentMethod;
	
    /**
     * Behaviors and the analytics delegate are attached here, before onCreate runs.
     */
    public StoreActivity() {
    	LNRApp.setupActivityBehaviors(this);
    	mMetrics = delegate(new FlurryTracked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ActionBarStyler(this).style(true, LNRApp.getApp(this).actionBarStyle);
        
        MemoryUtil.retryingSetContentView(this, R.layout.store_main);
        
        // This is the tracker that updateUi refreshes on every onResume.
        mCreditTracker = new CreditTracker(this);
        ScoreView header = (ScoreView) findViewById(R.id.store_header);
		header.setTextValue(getString(R.string.store_activity_title));
		header.setPaints(LNRPaints.getGoldInlayPaint(this));

		// With neither payment method matched, setPaymentMethod is never called and paymentMethod
		// stays null.
		if(Flags.getPaymentMethod(this) == Constants.PaymentMethod.PAYPAL) {
	        setPaymentMethod(new PayPalPaymentMethod());
		}
		else if(Flags.getPaymentMethod(this) == Constants.PaymentMethod.GOOGLE) {
	        setPaymentMethod(new GooglePaymentMethod());
		}
        
    }
    
    /** Set the payment method */
    public void setPaymentMethod(PaymentMethod pm) {
    	// Any earlier method is dropped without its onStop or onDestroy being called, and the new
    	// one is initialized immediately with this activity.
    	paymentMethod = pm;
    	paymentMethod.init(this);
    }

    @Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    	getSupportMenuInflater().inflate(
                       R.menu.finish_only_menu, menu);
    	return true;
    }

	@Override
    public boolean onOptionsItemSelected(
    		com.actionbarsherlock.view.MenuItem item) {
    	boolean handled = true;

    	// Up navigation starts PlayGame with CLEAR_TOP, so activities above an existing PlayGame
    	// are closed and it is brought forward, then this screen finishes.
    	if (item.getItemId() == android.R.id.home) {
			Intent upIntent = new Intent(this, PlayGame.class);
			upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(upIntent);
			finish();	
    	}
        else if (item.getItemId() == R.id.menu_item_done) {
    		this.finish();
        }
    	else {
        	// Items other than up and done are left to the superclass, which decides the return
        	// value.
        	handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    
    /**
     * Make the purchase complete.  The item ID determines the number of
     * credits to add.  Returns true if the item ID is known and the credits
     * were added.
     */
    static boolean completePurchaseAndAwardCoins(String itemIdString, Context c) {
		//Purchase successful
		long credits = 0;
		// Exact string match: "0" gives 1000 credits, "1" gives 5000 and "2" gives 15000; null or
		// any other string returns false before anything is awarded or shown.
		if ("0".equals(itemIdString)) {
			credits = 1000;
		} else if ("1".equals(itemIdString)) {
			credits = 5000;
		} else if ("2".equals(itemIdString)) {
			credits = 15000;
		}
		else {
			return false; //Unknown item!
		}
		
        // A new tracker is built from the passed Context instead of using an activity field, which
        // lets this static method run without a StoreActivity instance.
        CreditTracker tracker = new CreditTracker(c);
		tracker.addCredits(credits, null);
		
        //Display a completed message
		String message = c.getString(R.string.purchase_completed);
		
		// The toast is reached only for known item ids, after addCredits has returned.
		Toast.makeText(c, message, Toast.LENGTH_LONG).show();
		return true;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        paymentMethod.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		// Re-reads the credits each time the screen comes to the foreground, such as after
		// returning from a payment flow.
		updateUi();
    }

	void updateUi() {
    	mCreditTracker.updateText(null);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        paymentMethod.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentMethod.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            dialog = createDialog(R.string.cannot_connect_title, 
                    R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            dialog = createDialog(R.string.billing_not_supported_title, 
                    R.string.billing_not_supported_message);
            break;
        case DIALOG_COMPLETING_PURCHASE_ID:
            ProgressDialog progress = new ProgressDialog(this);
            dialog = progress;
            String msg = getString(R.string.waiting_to_complete);
            progress.setMessage(msg);
            // Cancelling the wait shows a message about when credits arrive and finishes the
            // activity; nothing here cancels the purchase itself.
            progress.setCancelable(true);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    String arriveMsg = getString(R.string.arrive_time);
                    Toast.makeText(
                            StoreActivity.this, 
                            arriveMsg, 
                            Toast.LENGTH_LONG).show();
                    finish();
                }});
            break;
            
        case DIALOG_PURCHASE_FAILED_ID:
           
            String message = getString(R.string.did_not_complete);
            String ok = getString(R.string.ok);
            // A single neutral button with no listener only dismisses the dialog, so the store
            // stays open after a failed purchase.
            dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(ok, null)
                .setCancelable(true)
                .create();
            break;
        case DIALOG_LOADING_ID: 
            String loadingMsg = getString(R.string.loading_store);
            ProgressDialog progress2 = new ProgressDialog(this);
            dialog = progress2;
            progress2.setMessage(loadingMsg);
            progress2.setCancelable(true);
            progress2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    
                    finish();
                }});
            break;
            
        default:
            // Unknown ids fall back to the superclass.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    private Dialog createDialog(int titleId, int messageId) {
        String helpUrl = replaceLanguageAndRegion(
                getString(R.string.help_url));
        Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK, Learn more and back all finish the activity; Learn more first opens the localized
        // help URL with a VIEW intent.
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, 
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }})
            .setNegativeButton(R.string.learn_more,
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.intent.action.VIEW", helpUri);
                    startActivity(intent);
                    finish();
                }})
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }});
        
           return builder.create();
    }

    private String replaceLanguageAndRegion(String str) {
        // Substitute language and or region if present in string
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called; the payment method gets every result.
        paymentMethod.onActivityResult(requestCode, resultCode, data);
    }
}
