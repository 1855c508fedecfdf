/*
 * Keeps one shared navigator that draws the checkout's numbered screens on a layout owned by the
 * attached activity. attach must run before showStep, since showStep clears a layout that only
 * attach creates. showStep builds the dialog for a step, keeps it in a field and pushes the step
 * number on backStack; selectFundSource picks the starting step from the configured fund sources.
 * clear pops backStack to dismiss those dialogs, resets the step, wipes the shared AppConfig and
 * finishes the activity.
 */
package com.elnerio.android.lib.support;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.elnerio.android.lib.AppConfig;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.creditcard.AddCreditCardDialog;
import com.elnerio.android.lib.creditcard.ConfirmDialog;
import com.elnerio.android.lib.creditcard.FormDialog;
import com.elnerio.android.lib.creditcard.FundSourceDialog;
import com.elnerio.android.lib.creditcard.InfoDialog;
import com.elnerio.android.lib.creditcard.MessageDialog;
import com.elnerio.android.lib.creditcard.PatternCheckDialog;
import com.elnerio.android.lib.creditcard.PinCreateDialog;
import com.elnerio.android.lib.creditcard.PinScreen;
import com.elnerio.android.lib.creditcard.ResultDialog;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.request.ServerRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * This Class control and hold all the navigation screens and state of SDK
 *
 */
public final class ScreenNavigator {

	/**
	 * Created on the first getInstance call and kept for the process, so its fields outlive a
	 * single checkout until clear resets them.
	 */
	private static ScreenNavigator instance;
	private CheckoutActivity activity;

	/**
	 * Holds Integer step numbers; clear casts each popped entry to Integer. getBackStack hands out
	 * this same stack, so callers' pushes or pops change what clear dismisses.
	 */
	private Stack backStack = new Stack();//steps shown so far, dismissed on clear
	private RelativeLayout layout;
	/**
	 * -1 means no step is shown; it is the start value and clear sets it again.
	 */
	private int currentStep = -1;
	/**
	 * Each dialog field keeps only the latest instance built for its step, so showing a step twice
	 * replaces the earlier reference.
	 */
	private FundSourceDialog fundSourceDialog;
	private AddCreditCardDialog paymentDialog;
	private PinScreen pinScreen;
	private ConfirmDialog confirmDialog;
	private InfoDialog infoDialog;
	private ResultDialog resultDialog;
	private PinCreateDialog pinDialog;
	private PatternCheckDialog patternCheckDialog;

	private ScreenNavigator() {		
	}

	public static ScreenNavigator getInstance() {		
		if (instance == null) {
			instance=new ScreenNavigator();
		}
		return instance;
	}

	/**
	 * Show the wanted step.
	 * 
	 * @param step - the step which is chosen to show
	 * @param showMenu - flag passed to the card screen
	 */
	public final void showStep(int step,Boolean showMenu){
		// The loop only repeats when step 1 finds no usable fund source and falls through to step
		// 2.
		while (true) {
			// When FORCE_EXIT is set the call returns before touching the layout, currentStep or
			// backStack.
			if (AppConfig.getInstance().getBoolean("FORCE_EXIT")) {//check if destroy is forced 
				return;
			}
			layout.removeAllViews();
			// Step numbers without a case below show nothing, yet are still recorded here and
			// pushed at the end.
			currentStep = step;

			switch(step){
			case 1:{//fund source
				//use the selected fund source, or the first active one
				final List fundsources = AppConfig.getInstance().getFundSources();
				FundSource source = (FundSource) AppConfig.getInstance().get("SELECTED_FUND_SOURCE");
				
				if (source != null) {
					// An inactive selection is dropped and replaced by the first non-inactive
					// source in list order. For example, with [inactive A, active B] B becomes
					// selected; if every entry is inactive, source ends null and nothing is
					// selected.
					if (source.getStatus() == FundSourceStatus.INACTIVE) {
						source = null;
						AppConfig.getInstance().remove("SELECTED_FUND_SOURCE");
						if (!fundsources.isEmpty()) {
							for (final Iterator iterator = fundsources.iterator(); iterator.hasNext();) {
								source = (FundSource) iterator.next();
								if (source.getStatus() != FundSourceStatus.INACTIVE) {
									AppConfig.getInstance().put("SELECTED_FUND_SOURCE", source);
									break;
								}
								else {
									source = null;
								}
							}
						}
					}
				}
				
				// Only a selection that is still set, or a replacement, opens the fund source
				// screen. Otherwise, including when nothing was selected at all, control loops to
				// the card screen without its menu.
				if (source != null) {
					fundSourceDialog = new FundSourceDialog();
					fundSourceDialog.initLayout();
					fundSourceDialog.show();
					backStack.push(1);
					return;
				}
				step = 2;
				showMenu = false;
				continue;
			}
			case 2:{//card
				paymentDialog = new AddCreditCardDialog(showMenu);
				paymentDialog.initLayout();
				paymentDialog.setUpFields();
				paymentDialog.show();
				break;
			}
			case 3:{//pin
				pinScreen = new PinScreen();
				pinScreen.initLayout();
				pinScreen.show();
				break;
			}
			case 4:{//confirm
				confirmDialog = new ConfirmDialog();
				confirmDialog.show();
				break;
			}			
			case 5:{//info
				infoDialog = new InfoDialog();
				infoDialog.show();
				break;
			}
			case 6:{//result
				resultDialog = new ResultDialog();
				resultDialog.show();				
				break;
			}
			case 7:{//card pattern
				patternCheckDialog = new PatternCheckDialog();
				patternCheckDialog.initLayout();
				patternCheckDialog.reset();
				patternCheckDialog.show();
				break;
			}
			case 9:{//pin setter
				pinDialog = new PinCreateDialog();
				pinDialog.show();
				break;
			}
			}
			// Steps 2 to 9 are pushed here; step 1 pushes itself before returning.
			backStack.push(step);
			return;			
		}
	}

	/**
	 * Attach the ScreenNavigator to a main activity for creating it own activity for screens
	 * 
	 * @param activity
	 */
	public final void attach(CheckoutActivity activity) {
		this.activity = activity;
		layout = new RelativeLayout(this.activity);	  
		// FILL_PARENT makes the layout cover the whole activity window, and the gravity centres
		// whatever the steps add.
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout.setGravity(Gravity.CENTER);
		activity.setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public final void showError(final FormDialog formDialog, final String message, final int step) {			    
		final MessageDialog dialog = new MessageDialog(activity, ResourceUtil.getString(R.string.error), message, false, null);
		// The listener is given this navigator, the form and the step, so it can act on them once
		// the error is closed.
		dialog.setOnDismissListener(new ErrorDismissListener(this, formDialog, step));
		dialog.show();
	}

	/**
	 * Shows the message with no dismiss handling.
	 */
	public final void showError(final String message) {			    
		final MessageDialog dialog = new MessageDialog(activity, ResourceUtil.getString(R.string.error), message, false, null);
		dialog.show();
	}

	/**
	 * 
	 * @return current application Context
	 */
	public final Context getContext() {		
		// Null until attach has run.
		return activity;
	}

	/**
	 * choose the fund source to send to the user regarding to priority
	 */
	public final void selectFundSource() {
		final List fundsources = AppConfig.getInstance().getFundSources();
		if (!fundsources.isEmpty()) {
			// The first match in list order wins: a credit card whose subtype AppConfig accepts,
			// or a PayPal source when IS_PAYPAL_ACCEPTED is set. For example, [card of an
			// unaccepted type, PayPal] with PayPal accepted selects PayPal.
			for (int i = 0; i < fundsources.size(); i++) {
				final FundSource source = (FundSource) fundsources.get(i);
				if (source instanceof CreditCard) {
					final CreditCard cc = (CreditCard) source;
					if (AppConfig.getInstance().isCardTypeAccepted(cc.getSubtype())) {						
						AppConfig.getInstance().put("SELECTED_FUND_SOURCE", source);
						// Step 1 can still reroute to step 2 if the stored source is inactive.
						showStep(1, false);
						return;
					}
				}
				else if (source instanceof PayPalFundSource) {
					if (AppConfig.getInstance().getBoolean("IS_PAYPAL_ACCEPTED")) {						
						AppConfig.getInstance().put("SELECTED_FUND_SOURCE", source);
						showStep(1, false);
						return;
					}
				}
			}
		}
		// Reached when the list is empty or no entry is accepted.
		showStep(2, false);
	}

	/**
	 * 
	 * @return PinCreateDialog for pin setting by user 
	 */
	public final PinCreateDialog getPinDialog() {
		return pinDialog;
	}

	/**
	 * 
	 * @return AddCreditCardDialog for credit card handling
	 */
	public final AddCreditCardDialog getPaymentDialog() {
		return paymentDialog;
	}

	/**
	 * 
	 * @return ConfirmDialog for confirmation layout
	 */
	public final ConfirmDialog getConfirmDialog() {
		return confirmDialog;
	}

	/**
	 * 
	 * @return PinScreen dialog for pin insert
	 */
	public final PinScreen getFundsDialog() {
		// Returns the pin screen built by step 3, or null if that step has not run.
		return pinScreen;
	}

	/**
	 *
	 * @return current step of charging multi-step process
	 */
	public final int getCurrentStep() {
		return currentStep;
	}
	
	public final Stack getBackStack() {
		return backStack;
	}
	
	/**
	 * Clean all screens and finish the current activity
	 */
	public final void clear(){
		// The step and the flags are read before AppConfig.clear below wipes the config they come
		// from.
		final int currStep = currentStep;		
		if (currStep == 4) {
			// On the confirm step, when details are remembered, a pattern is mandatory and no pin
			// is set yet, a server request is started; an ApiException from it is ignored so
			// cleanup still runs.
			if (AppConfig.getInstance().getBoolean("REMEMBER_USER_DETAILS") && AppConfig.getInstance().getBoolean("MANDATORY_PATTERN") && !AppConfig.getInstance().getBoolean("IS_PIN_SET")) {
				try {
					new ServerRequest(activity, false).execute();
				}
				catch (ApiException e) {
				}
			}
		}
		AppConfig.getInstance().clear();
		int curr;
		// Pops every recorded step, newest first, and dismisses that step's dialog only if it is
		// still showing; a repeated step number finds the same latest dialog already closed.
		while (!backStack.isEmpty()) {
			curr = (Integer) backStack.pop();
			switch (curr) {
			case 1:{				
				if (fundSourceDialog != null && fundSourceDialog.isShowing()) {
					fundSourceDialog.dismiss();
				}
				break;
			}
			case 2:{
				if (paymentDialog != null && paymentDialog.isShowing()) {
					paymentDialog.dismiss();
				}
				break;
			}
			case 3:{
				if (pinScreen != null && pinScreen.isShowing()) {
					pinScreen.dismiss();
				}
				break;
			}
			case 4:{
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				break;
			}
			case 5:{
				if (infoDialog != null && infoDialog.isShowing()) {
					infoDialog.dismiss();
				}
				break;
			}
			case 6:{
				if (resultDialog != null && resultDialog.isShowing()) {
					resultDialog.dismiss();
				}				
				break;
			}
			case 7:{
				if (patternCheckDialog != null && patternCheckDialog.isShowing()) {
					patternCheckDialog.dismiss();
				}
				break;
			}
			case 9:{
				if (pinDialog != null && pinDialog.isShowing()) {
					pinDialog.dismiss();
				}
				break;
			}
			}
		}
		currentStep = -1;
		// Both checks allow clear before attach has run.
		if (layout != null) {
			layout.removeAllViews();
		}
		if (activity != null) {
			activity.finish();
		}
	}

}
