/*
 * Test screen that drives the SDK from buttons. onCreate binds seven buttons to listeners, then
 * initView sets up the shared singletons (GetInformation, ExtraDataBean, LoginMessage,
 * UserDefinedMessage, DBHelper) and a refresh button. Two buttons create the core instance and
 * differ only in the boolean they pass. Others send login, event, crash and log messages, and one
 * opens TestOneActivity. The singletons created in initView must exist before the listeners that
 * use them are clicked. loginMessage is read once in initView and read again on each refresh
 * click.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.RecordEventUtil;
import com.melmemex.icefire.R;

public class MainActivity extends Activity {
	/*
	 * 按钮控件
	 */
	private Button gTestButton;
	private Button gTestButtonIncludeCrash;
	private Button gSkipButton;
	private Button gLoginButton;
	private Button gRecordButton1;
	private Button gRecordButton2;
	private Button gRecordButton3;
	Button refresh_bt;
	TextView test_tv;
	GetInformation getInformation;
	/**
	 * Set in initView and again by initData; LoginListener uses this cached reference instead of
	 * fetching a new one on each click.
	 */
	LoginMessage loginMessage;
	UserDefinedMessage userDefinedMessage;
	DBHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvedex_main);
        /*
		 * 按钮和监听
		 */
        gTestButton = (Button) findViewById(com.melmemex.icefire.R.id.Bluep_payList);
        gTestButtonIncludeCrash = (Button) findViewById(com.melmemex.icefire.R.id.Bluep_paySerialNoEdit);
        gSkipButton = (Button) findViewById(com.melmemex.icefire.R.id.Button_Pay_by_Happy_bluepay_thb_cash_card);
        gLoginButton = (Button) findViewById(com.melmemex.icefire.R.id.Bluep_paySerialNoTip);
        gRecordButton1=(Button) findViewById(com.melmemex.icefire.R.id.Bluep_payTip);
        gRecordButton2=(Button) findViewById(com.melmemex.icefire.R.id.Bluep_paybyNo);
        gRecordButton3 = (Button) findViewById(com.melmemex.icefire.R.id.Bluep_paybyYes);
        System.out.println("已经销毁");
        
        gTestButtonIncludeCrash.setOnClickListener(new TestIncludeCrashListener());
        gTestButton.setOnClickListener(new TestListener());
        gSkipButton.setOnClickListener(new SkipListener());
        gLoginButton.setOnClickListener(new LoginListener());
        gRecordButton1.setOnClickListener(new RecordListener1());
        gRecordButton2.setOnClickListener(new RecordListener2());
        gRecordButton3.setOnClickListener(new RecordListener3());
        // initView runs before onCreate returns, so the singletons it sets up are in place before
        // any click on the listeners above can be delivered.
        initView();
    }
   
    // 初始化视图
	private void initView(){
    	refresh_bt = (Button) findViewById(com.melmemex.icefire.R.id.Bluep_payCardNoTip);
    	test_tv = (TextView) findViewById(com.dorrolin.clashfordawn.googleplay.R.id.ALT);
    	// Only the first call in the process builds the instance, so the context given here is
    	// kept even if another activity calls it later.
    	GetInformation.createGetInformation(this);
    	/**
    	 * 设置国家
    	 * **/
    	ExtraDataBean.createExtraDataBean().setNation("china");
   
    	loginMessage = LoginMessage.getLoginMessage();
    	userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
    	// DataBaseUtil.createSQLitDatabase reads this instance through DBHelper.getDBHelper and
    	// calls it directly, so this call has to run before that one.
    	DBHelper.createDBHelper(this);
    	dbHelper = DBHelper.getDBHelper();

    	refresh_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
    }
    
    /**
     * Re-reads the getter so that loginMessage follows whatever instance
     * LoginMessage.getLoginMessage now returns.
     */
    private void initData(){
    	loginMessage = LoginMessage.getLoginMessage();
    }
    
    @Override  
    protected void onDestroy() {
        super.onDestroy();  
    }
    class LoginListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// Uses the field cached by initView or initData, not a fresh lookup.
			loginMessage.sendLoginMessage();
		}
	}
    class RecordListener3 implements View.OnClickListener{
    	@Override
    	public void onClick(View view) {
    		// One click sends three kinds of record: a one-time event tied to this activity, a
    		// crash report labelled as Lua, and a user-defined log entry.
    		RecordEventUtil.recordOneTimeUntilEnd("TESTEVENTONE",MainActivity.this);
			ExceptionMessage.getExceptionMessage().sendLuaCrashMessage("TESTEVENTLUA");
			UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("LogEvent", "TESTEVENTDEFINEDLOG");
    	}
    }
    class RecordListener2 implements View.OnClickListener{
    	@Override
    	public void onClick(View view) { 
    		// Records 30 events off the UI thread. The index is appended to the prefix, so the
    		// names run from TESTEVENT0080 to TESTEVENT00829, all with true as the flag.
    		new Thread(new Runnable(){
				@Override
				public void run() {
					for(int i = 0;i < 30;i++){
					RecordEventUtil.recordEvent("TESTEVENT008"+i, true);
				}
				}
			}).start();
    		
		}
    }
    class RecordListener1 implements View.OnClickListener{
    	@Override
    	public void onClick(View view) {
    		// Same 30-event loop, but on the UI thread, with prefix TESTEVENT009 and false as the
    		// flag.
    		for(int i = 0;i < 30;i++){
    			RecordEventUtil.recordEvent("TESTEVENT009"+i, false);
    		}
    	}
    }
	class SkipListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			MainActivity.this.startActivity(new Intent(MainActivity.this, TestOneActivity.class));
		}
	}
    class TestListener implements View.OnClickListener{
    	@Override
    	public void onClick(View view) {
    		// Passes false where TestIncludeCrashListener passes true. The nation is set after the
    		// instance is created.
    		TalveDexCore.CreateInstance(MainActivity.this,false);
    		ExtraDataBean.getExtraDataBean().setNation("china");
    	}
    }
    class TestIncludeCrashListener implements View.OnClickListener{
    	@Override
    	public void onClick(View view) {
    		TalveDexCore.CreateInstance(MainActivity.this,true);
    		ExtraDataBean.getExtraDataBean().setNation("china");
    	}
    }
}
