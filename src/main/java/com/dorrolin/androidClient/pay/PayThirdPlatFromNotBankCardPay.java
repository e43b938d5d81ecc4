/*
 * Shows a card-payment form whose card type is picked from a drop-down, and submits it to the
 * server. setResult stores the platform order, game order and amount in static fields, which the
 * confirm handler reads later. onCreateView loads the card names from an XML resource through
 * getCardName, then creates the PullDownList on the name field and wires the taps. On confirm, an
 * empty amount, number or password shows a toast; otherwise the chosen name is mapped to its value
 * and sent with the order data through NetTaskManager, with a retry when the user confirms after a
 * network interrupt.
 */
package com.dorrolin.androidClient.pay;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.PullDownList;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PayThirdPlatFromNotBankCardPay extends IFragment{
	private Button mButtonReturn;
	private EditText mCardAmount, mCardNumber, mCardPassword;
	private Button  mConfirm;
	private LinearLayout mMainLayout;
	private RelativeLayout mParentLayout;
	private static String mPlatorder;
	private static String mGameorder;
	private static double mAmount;
	/**
	 * Maps each card display name (attribute 0 of a data tag) to the value sent as FrpId
	 * (attribute 1); it is static and refilled by getCardName.
	 */
	private static Map<String, String> mCardName = new HashMap<String, String>();
	private static int X, Y;
	private static String HintMessage;
	/**
	 * Holds the names in document order; it is public static because the PullDownList constructor
	 * copies it.
	 */
	public static List<String>mCardNameList= new ArrayList<String>();
	private LinearLayout mParentLayoutCard, mWindow;
	private ListView mListView;
	private TextView mTextCardName;
	private ImageView mArrowImagepull;
	
	public void setResult(String platorder, double amount, String gameorder){
		mPlatorder = platorder;
		mAmount = amount;
		mGameorder = gameorder;
	}
	
	/**
	 * Walks the XML pull events up to END_DOCUMENT; each start tag named data adds attribute 0 →
	 * attribute 1 to mCardName and appends attribute 0 to mCardNameList. Both are cleared first,
	 * so a repeat call does not double the entries. A duplicate name keeps the last value in the
	 * map but appears twice in the list. A parse error is printed and keeps what was read so far,
	 * and the method always returns null.
	 */
	public ArrayMap getCardName() {
		Resources r=getActivity().getResources();
		XmlResourceParser xrp=r.getXml(getActivity().getResources().getIdentifier("ledo_paycardname", "xml", getActivity().getPackageName()));
		try {
			mCardName.clear();
			mCardNameList.clear();
			while(xrp.getEventType() !=XmlPullParser.END_DOCUMENT){
				if(xrp.getEventType() == XmlPullParser.START_TAG ){
					if(xrp.getName().equals("data")){
						mCardName.put(xrp.getAttributeValue(0), xrp.getAttributeValue(1));
						mCardNameList.add(xrp.getAttributeValue(0));
					}
				}else if(xrp.getEventType()==XmlPullParser.END_TAG){

				}else if(xrp.getEventType()==XmlPullParser.TEXT){

				}
				// Advancing at the end of every pass is what moves the parser on toward
				// END_DOCUMENT; end tags and text are passed over.
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getActivity().getResources().getIdentifier("pay_not_bank_card_pay", "layout", getActivity().getPackageName()), container, false);
		mCardAmount = (EditText) root.findViewById(getActivity().getResources().getIdentifier("EditText_card_amount_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		mCardNumber = (EditText) root.findViewById(getActivity().getResources().getIdentifier("EditText_card_number_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		mCardPassword = (EditText) root.findViewById(getActivity().getResources().getIdentifier("EditText_card_password_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		mConfirm = (Button) root.findViewById(getActivity().getResources().getIdentifier("Button_confirm_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		mButtonReturn = (Button) root.findViewById(getActivity().getResources().getIdentifier("button_return_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) root.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) root.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_pay_not_bank_card_pay", "id", getActivity().getPackageName()));
		HintMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("pay_thirdplat_from_not_bank", "string", getActivity().getPackageName())).toString();
		mButtonReturn.setOnClickListener(new returnListener());
		mWindow =  (LinearLayout)inflater.inflate(getActivity().getResources().getIdentifier("options", "layout", getActivity().getPackageName()), container, false);
		mListView = (ListView)mWindow.findViewById(getActivity().getResources().getIdentifier("list", "id", getActivity().getPackageName()));
		mParentLayoutCard = (LinearLayout)root.findViewById(getActivity().getResources().getIdentifier("LinearLayout_PullDownListData_pay_not_bank_pay", "id", getActivity().getPackageName()));
		mTextCardName = (TextView) root.findViewById(getActivity().getResources().getIdentifier("EditText_card_list_pay_not_bank_pay", "id", getActivity().getPackageName()));
		mArrowImagepull = (ImageView) root.findViewById(getActivity().getResources().getIdentifier("ImageView_card_list_pay_not_bank_pay", "id", getActivity().getPackageName()));
		// Must run before CreateInstance, because PullDownList copies mCardNameList and shows its
		// first entry.
		getCardName();
		
		PullDownList.CreateInstance(mTextCardName);
		
		mParentLayoutCard.setOnClickListener(new PullList());
		mTextCardName.setOnClickListener(new PullList());
		mArrowImagepull.setOnClickListener(new PullList());
		
	    // Any global layout pass of the parent closes an open drop-down; an exception from dismiss
	    // is swallowed.
	    mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
		            if(PullDownList.mSelectWindow != null){
		            	try {
		            		PullDownList.mSelectWindow.dismiss();
		            	}
		            	catch(Exception e) {}
		            }
	        }
	    });
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mConfirm.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				final String cardAmt = mCardAmount.getText().toString().trim();
				final String cardNo = mCardNumber.getText().toString().trim();
				final String cardPwd= mCardPassword.getText().toString().trim();
				// The shown card name is looked up in mCardName; a name that is not in the map
				// gives null, and that null is sent on as FrpId.
				final String FrpId = mCardName.get(mTextCardName.getText().toString().trim());
				// Only the three text fields are checked for emptiness after trimming.
				if(cardAmt.isEmpty() || cardNo.isEmpty()|| cardPwd.isEmpty()){
					String errorMessage = getActivity().getResources().getString(
							getActivity().getResources().getIdentifier(
									"need_card_message", 
									"string", 
									getActivity().getPackageName())).toString();
					Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					
				} else {
					
					// getResult closes this progress dialog when the server replies.
					showProgressDialog();
					
					NetTaskManager.GetNetManager().RequsetNotBankCardPay(mPlatorder, mGameorder, cardAmt, cardNo, cardPwd, FrpId, mAmount,
								new INetTaskListener() {
							// Keeps a reference to this listener so the retry inside the dialog
							// callback can pass the same one again.
							final INetTaskListener o = this;
							
							public String getResult(String result) {
								// 收到服务器响应
								closeDialog();
								
								NetTaskManager.GetNetManager().ResponseNotBankCardPay(result);
								
								return null;
							}

							@Override
							public void onNetInterrupt() {
								showConfirmDialog(new DialogInterface.OnClickListener() { 
									@Override
									public void onClick(DialogInterface dialog, int which) {
										NetTaskManager.GetNetManager().RequsetNotBankCardPay(mPlatorder, mGameorder, cardAmt, cardNo, cardPwd, FrpId, mAmount, o);									
									}
								});
							}
						});
				}
				
			}
		});
		
		// The long hint toast appears every time the view is created.
		Toast.makeText(getActivity(), HintMessage, Toast.LENGTH_LONG).show();
		
		return root;
		
	}	
	
	class PullList implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Each tap rebinds the shared PullDownList's static views and shows its window; this
			// relies on CreateInstance having run in onCreateView.
			PullDownList.GetPullDownList(mTextCardName, mParentLayoutCard, mWindow, mListView, getActivity()).initWedget();
		}	
	}
}
