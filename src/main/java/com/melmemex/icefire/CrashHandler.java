/*
 * Installs one process-wide uncaught-exception handler that reports each crash to FlurryManager
 * and then either exits on a SecurityException or passes the exception to the handler that was
 * installed before it. init must run before any crash, because mDefaultHandler is assigned only
 * there.
 */
package com.melmemex.icefire;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static CrashHandler INSTANCE = new CrashHandler();

	
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;


	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/**
	 * uncaughtException 回调函数
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the cause when present, else the exception itself.
		FlurryManager.LogEventException("EVENT_UNCAUGHT_EXCEPTION_HAPPEN", ex.getCause() != null ? ex.getCause() : ex);

		// The wrapped cause is preferred. For a RuntimeException wrapping an IOException, the
		// IOException's class string is sent as both the first and second argument.
		Throwable cause = ex.getCause();
		String className = cause != null ? cause.getClass().toString() : ex.getClass().toString();

		FlurryManager.FlurryError(className, className, cause != null ? cause : ex);

		// The exact-class comparison does not match subclasses of SecurityException, which take
		// the delegate path instead.
		if(ex.getClass() == SecurityException.class)
		{
			System.exit(0);
		}else{
			// When the saved handler is itself a CrashHandler, the stack trace is printed instead
			// of calling that handler.
			if (mDefaultHandler.getClass() == CrashHandler.class) {
				ex.printStackTrace();
			}else{
				 mDefaultHandler.uncaughtException(thread, ex);
			}
			
		}
	}

	/**
	 * 获得CrashHandler 实例
	 * 
	 * @return CrashHandler
	 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化,将CrashHandler设为程序的默认处理器.
	 */
	public void init() {
		Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Calling init a second time is a no-op, so the handler never saves itself as its own
		// delegate.
		if (oldHandler != this) {
			// 获取系统默认的UncaughtException处理器
			mDefaultHandler = oldHandler;
			// 设置该CrashHandler为程序的默认处理器
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}	
}
