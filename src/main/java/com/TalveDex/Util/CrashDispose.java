package com.TalveDex.Util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.TalveDex.Message.ExceptionMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Process-wide handler for uncaught exceptions. It reports the stack trace, then sleeps and kills
 * the process.
 */
public class CrashDispose implements Thread.UncaughtExceptionHandler{
	
	private static CrashDispose gCrashDispose;
	
	//系统默认UncaughtException处理类
	private Thread.UncaughtExceptionHandler gDefaultHandler;
	
	private static Context gContext;
	

	public CrashDispose(Context context){
		// Context is stored statically, so a later constructor call replaces the one the Toast
		// uses.
		gContext = context;
	}
	
	/**
	 * 创建CrashDispose
	 * @param context.type Context
	 * @throws none
	 * **/
	public static void createCrashDispose(Context context){
		if(gCrashDispose == null){
			gCrashDispose = new CrashDispose(context);
		}
		
	}
	
	/**
	 * 获得CrashDispose
	 * @return CrashDispose
	 * @throws none
	 * **/
	public static CrashDispose getCrashDispose(){
		return gCrashDispose;
	}
	
	/**
	 * 去除CrashDispose
	 * @return void
	 * @throws none
	 * **/
	public static void removeCrashDispose(){
		if(gCrashDispose != null){
			gCrashDispose = null;
		}
	}
	
	/**
	 * 初始化CrashDispose
	 * @return void
	 * @throws none
	 * **/
	public void init(){
		// Keeps the previous default handler so it can still be used as a fallback.
		gDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 复写UncaughtExceptionHandler中的函数
	 * @param thread,throwable
	 * @return void
	 * @throws none
	 * **/
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// crashDispose returns false only for a null throwable, so the default handler only runs
		// then.
		if(!crashDispose(ex) && gDefaultHandler != null){
			//使用系统默认管理器来进行处理
			gDefaultHandler.uncaughtException(thread, ex);
			
		}else{
			//自行处理
			try {
				// The 3-second pause gives the Toast and the crash report time to run before the
				// process ends.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The process is killed here when the crash happened on the main thread; on other
			// threads the crash goes to the previous default handler, or the process is killed if there is none.
			if (Looper.myLooper() == Looper.getMainLooper() || gDefaultHandler == null) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			} else {
				gDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * 处理异常信息
	 * @param throwable.type Throwable
	 * @throws none
	 * @return Boolean
	 * **/
	private Boolean crashDispose(Throwable throwable){

		if(throwable == null){
			return false;
		}
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// A Toast needs a Looper, and the main one is stuck in the crash, so a new thread
			// prepares its own.
			new Thread(){
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(gContext, "出现异常情况,即将退出", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
		}
		
        Writer exceptionInfo = new StringWriter();
        PrintWriter printWriter = new PrintWriter(exceptionInfo);
        // Prints the whole cause chain into one string, outermost exception first.
        while(throwable != null){
        	throwable.printStackTrace(printWriter);
        	throwable = throwable.getCause();
        }
		ExceptionMessage.getExceptionMessage().sendCrashMessage(exceptionInfo.toString());

		try {
			exceptionInfo.close();
            printWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
}
