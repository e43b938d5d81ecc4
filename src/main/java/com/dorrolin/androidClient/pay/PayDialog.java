/*
 * Builds a pay confirmation dialog that shows the user's balance next to the order total and lets
 * them pay from the balance or through the regular pay request. A balance request fills the two
 * fee fields and text views when it answers. The confirm button and the checkbox listener read
 * those fields, so what they do depends on that answer having arrived. Amounts arrive as integer
 * strings in hundredths and are shown as decimals.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog {

	/**
	 * Balance in decimal units; 0.0 until the balance reply is parsed.
	 */
	private double mTesidueFee = 0.0;
	/**
	 * Order total in decimal units; confirming with the box checked and too little balance
	 * overwrites it with the shortfall.
	 */
	private double mTotalFee = 0.0;

    private AlertDialog.Builder xh_pDialog_;
    private CheckBox mRadioButton;
    private TextView mBalance;
    private TextView mPaymentAmount;

    /**
     * payConfirm
     */
	public void PayConfirmDialog(final Activity theActivity,final String payChannel, final String payDesc,final String gameorder, final String ext, final String amount,final IFragment fragment)
    {
		// All texts, the layout and the view ids are looked up by resource name at runtime.
		String DialogPayConfirmTitle = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Title", "string", theActivity.getPackageName()));
		String DialogPayConfirmCancel = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Cancel", "string", theActivity.getPackageName()));
		String DialogPayConfirmConfirm = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Confirm", "string", theActivity.getPackageName()));
		final String DialogPayConfirmCancelReturnCode = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_CancelReturnCode", "string", theActivity.getPackageName()));
		final String DialogPayConfirmNumberFormat = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NumberFormat", "string", theActivity.getPackageName()));
		final String DialogPayConfirmNoPaySetTextValue = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NoPaySetTextValue", "string", theActivity.getPackageName()));

		LayoutInflater layoutInflater = LayoutInflater.from(theActivity);
		View view = layoutInflater.inflate(theActivity.getResources().getIdentifier("pay_confirm", "layout", theActivity.getPackageName()), null);
	    mRadioButton = (CheckBox)view.findViewById(theActivity.getResources().getIdentifier("CheckBox_select_pay_confirm", "id", theActivity.getPackageName()));
	    mBalance = (TextView)view.findViewById(theActivity.getResources().getIdentifier("TextView_content1_pay_confirm", "id", theActivity.getPackageName()));
	    mPaymentAmount = (TextView)view.findViewById(theActivity.getResources().getIdentifier("TextView_content2_pay_confirm", "id", theActivity.getPackageName()));
	    final String url = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balance_url", "string", theActivity.getPackageName()));
	    // The reply may arrive after the dialog is shown below; until then both fees stay 0.0.
	    NetTaskManager.GetNetManager().RequestBalance(url, new INetTaskListener(){
			@Override
			public String getResult(String responseXml) {
				fragment.closeDialog();
				String balance = "";
				
				try
		        {
		            JSONObject jsonObject = new JSONObject(responseXml);
		            balance = jsonObject.getString("balance");
		            // amount and balance are integer hundredths: amount "1250" gives 12.5 and
		            // balance "300" gives 3.0, since dividing an int by 1 keeps it and /100.0
		            // makes it decimal.
		            int totalFee = Integer.parseInt(amount);
		            mTotalFee = Math.round(totalFee/1)/100.0;
		            
		            int residueFee = Integer.parseInt(balance);
		            mTesidueFee = Math.round(residueFee/1)/100.0;
		            
		            String mBalanceText = String.valueOf(mTotalFee);
		            String mPaymentAmountText = String.valueOf(mTesidueFee);
		            
		            // The balance view gets the balance and the payment view the total, despite
		            // the swapped local names.
		            mBalance.setText(mPaymentAmountText);
		            mPaymentAmount.setText(mBalanceText);
		            
		        }
		        catch(JSONException e)
		        {
		            e.printStackTrace();
		        }
				return null;
		       
			}

			@Override
			public void onNetInterrupt() {
				// Retries at once with the same listener, with no limit or delay.
				NetTaskManager.GetNetManager().RequestBalance(url, this);
				
			}
			  
	    });
	    
	    xh_pDialog_ = new AlertDialog.Builder(theActivity);
	    xh_pDialog_.setTitle(DialogPayConfirmTitle);
	    xh_pDialog_.setView(view); 
	    // The positive button carries the cancel label and only reports the configured cancel code
	    // to the game; the cast requires theActivity to be a MainActivity.
	    xh_pDialog_.setPositiveButton(DialogPayConfirmCancel, new DialogInterface.OnClickListener()
	    {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				((MainActivity) theActivity).ReturnPayResultToGameApp(DialogPayConfirmCancelReturnCode);
			}
		});
	    
	    // The negative button carries the confirm label and starts payment.
	    xh_pDialog_.setNegativeButton(DialogPayConfirmConfirm, new DialogInterface.OnClickListener()
	    {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				final String url_pay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_url", "string", theActivity.getPackageName()));
				
				if(mRadioButton.isChecked()){
					// If the balance covers the total, the order is paid wholly from the balance
					// and the method returns, skipping the regular pay request. Before the balance
					// reply both fees are 0.0, so this path is taken whenever the box is checked.
					if((mTesidueFee-mTotalFee)>=0){	
					    fragment.showProgressDialog();
						final String url_balancepay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balancepay_url", "string", theActivity.getPackageName()));
						NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay,gameorder, ext, amount, new INetTaskListener() {
							@Override
							public String getResult(String responseXml) {
								fragment.closeDialog();
								// NetTaskManager interprets the balance-pay reply; here only the
								// progress dialog is closed.
								NetTaskManager.GetNetManager().ResponseBalancePay(responseXml);
								return null;
							}
							@Override
							public void onNetInterrupt() {
								// Kept so the retry button re-sends with this same listener.
								final INetTaskListener that = this;
								fragment.showConfirmDialog(new DialogInterface.OnClickListener() {
						   			 @Override
						   			 public void onClick(DialogInterface dialog, int which) {
						   				NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay,gameorder, ext, amount, that);
						   			 }
								});
							}
						});
						return;
					}else{
						// Example: total 12.5 and balance 3.0 give 9.50, stored in mTotalFee. The
						// request below still sends the unchanged amount string, so only the later
						// checkbox display sees the shortfall.
						double mSubFee = mTotalFee-mTesidueFee;
						DecimalFormat fmat = new DecimalFormat("#0.00");
						String mFormatSubFee = fmat.format(mSubFee);
						mTotalFee = Double.valueOf(mFormatSubFee);
					}
				}
				fragment.showProgressDialog();
				// Regular pay request with fixed "0" and "other" arguments; its reply only closes
				// the progress dialog.
				NetTaskManager.GetNetManager().RequestPay(url_pay, gameorder, ext, amount, "0","other",new INetTaskListener() {
					@Override
					public String getResult(String responseXml) {
						fragment.closeDialog();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener that = this;
						// On interruption the user is asked to confirm, and each confirmation
						// re-sends the same request with the same listener.
						fragment.showConfirmDialog(new DialogInterface.OnClickListener() {
				   			 @Override
				   			 public void onClick(DialogInterface dialog, int which) {
				   				NetTaskManager.GetNetManager().RequestPay(url_pay, gameorder, ext, amount, "0", "other",that);
				   			 }
						});
					}
				});
			}
		});
        xh_pDialog_.create();
        xh_pDialog_.show();
        
        // Registered after show, so only user toggles update the payment text.
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     	   	
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
           
        		if(mRadioButton.isChecked()){
	        		// When checked, shows the configured no-pay text if the balance covers the
	        		// total, else the absolute shortfall formatted with the resource pattern; e.g.
	        		// 12.5 - 3.0 shows 9.50 under a "#0.00" pattern.
	        		double mSubFee = mTotalFee-mTesidueFee;
	        		DecimalFormat fmat = new DecimalFormat(DialogPayConfirmNumberFormat);
	        		String mFormatSubFee = fmat.format(Math.abs(mSubFee));
	        		if((mTesidueFee-mTotalFee)>=0){
	        			mPaymentAmount.setText(DialogPayConfirmNoPaySetTextValue);
	        		}else{
	        			mPaymentAmount.setText(mFormatSubFee);
	        		}     		
        		}
        		
        		// When unchecked, shows the stored total again, which is the shortfall if a
        		// confirm already overwrote it.
        		if(!mRadioButton.isChecked()){
        			String mPaymentAmountText = String.valueOf(mTotalFee);
        			mPaymentAmount.setText(mPaymentAmountText);
        		}
        		
        	}  	
        });          
    }

}
