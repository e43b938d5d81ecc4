/*
 * A GLSurfaceView with an OpenGL ES 2 context that forwards touch and text input to a LordRender.
 * It wraps each event in a runnable queued onto the GL thread, so the renderer's handlers run on
 * the render thread, not the UI thread. init stores this view, a text-input wrapper and a Handler
 * in static fields, so the static openIMEKeyboard and closeIMEKeyboard act on the most recently
 * constructed view. Their messages are processed by the Handler on the thread that constructed the
 * view. setLordRenderer must be called before input arrives, because every queued runnable
 * dereferences mlordrender and queueEvent needs the GL thread that setRenderer starts.
 * setIcefireEditText attaches the edit field that shows the soft keyboard and whose edits the
 * wrapper watches.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGL10;

public class GameView extends GLSurfaceView {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final boolean DEBUG = true;
    /**
     * Message codes understood only by sHandler; openIMEKeyboard and closeIMEKeyboard send them.
     */
    private final static int HANDLER_OPEN_IME_KEYBOARD = 2;
    private final static int HANDLER_CLOSE_IME_KEYBOARD = 3;
    // ===========================================================
    // Fields
    // ===========================================================
    private static GameView mIceFireGLSurfaceView;
    /**
     * Tag for checkEglError's log lines.
     */
    private static String TAG = GameView.class.getSimpleName();
    /**
     * Static, so it is shared by all views and replaced each time a view is constructed. The same
     * wrapper is the edit field's editor-action listener and its text watcher.
     */
    private static IcefireTextInputWraper sCocos2dxTextInputWraper;
    /**
     * Created in init without an explicit Looper, so it is bound to the constructing thread's
     * Looper, and that thread must have one.
     */
    private static Handler sHandler;

    // ===========================================================
    // Constructors
    // ===========================================================

    public GameView(Context context) {
        super(context);
        this.init(context, 24, 0);
    }

    public GameView(final Context context, int depthSize, int stencilSize) {
        super(context);
        this.init(context, depthSize, stencilSize);
    }

    /**
     * Public and unset until setLordRenderer runs. Every input runnable below reads it on the GL
     * thread.
     */
    public LordRender mlordrender;

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public void setLordRenderer(LordRender inRenderer) {
        mlordrender = inRenderer;
        // setRenderer starts the GL thread. Before this call, queueEvent has no thread to post to,
        // so input must not be forwarded earlier.
        this.setRenderer(mlordrender);
    }

    private void init(final Context context, final int depthSize, final int stencilSize) {
        // Must come before setRenderer. Running it in the constructor guarantees that, since
        // setLordRenderer can only be called on a built view.
        this.setEGLContextClientVersion(2);
        // Overwritten by each new GameView; the static keyboard methods always use the latest one.
        mIceFireGLSurfaceView = this;
        sCocos2dxTextInputWraper = new IcefireTextInputWraper(this);
        sHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_OPEN_IME_KEYBOARD:
                        // Nothing happens unless an edit field is attached and actually takes
                        // focus, so the keyboard is only shown for a focused field.
                        if (mCocos2dxEditText != null && mCocos2dxEditText.requestFocus()) {
                            // The watcher is detached while the text is replaced, so setText and
                            // append are not reported to it as typing. It is re-attached
                            // afterwards.
                            mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
                            mCocos2dxEditText.setText("");
                            // Comes from getContentText, which returns "", so the field is always
                            // reopened empty.
                            String text = (String) msg.obj;
                            mCocos2dxEditText.append(text);
                            // The wrapper is told the starting text before it is re-attached as a
                            // text watcher.
                            sCocos2dxTextInputWraper.setOriginText(text);
                            mCocos2dxEditText.addTextChangedListener(sCocos2dxTextInputWraper);
                            InputMethodManager imm = (InputMethodManager) mIceFireGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mCocos2dxEditText, 0);
                            Log.d("GLSurfaceView", "showSoftInput");
                        }
                        break;
                    case HANDLER_CLOSE_IME_KEYBOARD:
                        if (mCocos2dxEditText != null) {
                            // Detaches the watcher so nothing typed after closing reaches the
                            // wrapper until the next open re-attaches it.
                            mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
                            InputMethodManager imm = (InputMethodManager) mIceFireGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mCocos2dxEditText.getWindowToken(), 0);
                            // Focus goes back to the GL view once the keyboard is hidden, so later
                            // key events go to the view rather than the edit field.
                            requestFocus();
                            Log.d("GLSurfaceView", "HideSoftInput");
                        }
                        break;
                }
            }
        };
    }

    private IcefireEditText mCocos2dxEditText;

    public void setIcefireEditText(final IcefireEditText pIcefireEditText) {
        this.mCocos2dxEditText = pIcefireEditText;

        // The wrapper is non-null once any constructor has run; passing null only clears the field
        // without touching listeners.
        if (this.mCocos2dxEditText != null && sCocos2dxTextInputWraper != null) {
            this.mCocos2dxEditText.setOnEditorActionListener(sCocos2dxTextInputWraper);
            this.mCocos2dxEditText.setIcefireGLSurfaceView(this);
            this.requestFocus();
        }
    }

    /**
     * Drains the EGL error queue, logging each code in hex until eglGetError reports EGL_SUCCESS.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    public boolean onTouchEvent(final MotionEvent event) {
        // these data are used in ACTION_MOVE and ACTION_CANCEL
        final int pointerNumber = event.getPointerCount();
        // Fresh arrays per event. The MotionEvent can be recycled once this method returns, and
        // later events must not overwrite values the GL thread has not read yet.
        final int[] ids = new int[pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        // Masking strips the pointer-index bits so multi-touch actions match the plain action
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Extracts the index of the pointer that changed. For example, action 0x0105
                // (POINTER_DOWN, index 1) shifted right by 8 gives index 1, whose id and position
                // are read next.
                final int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerDown = event.getX(indexPointerDown);
                final float yPointerDown = event.getY(indexPointerDown);

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // pointerNumber counts every pointer in the event, including the one going
                        // down.
                        mlordrender.handleActionDown(idPointerDown, xPointerDown, yPointerDown, pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // ACTION_DOWN is the first finger, so index 0 is the only pointer.
                final int idDown = event.getPointerId(0);
                final float xDown = xs[0];
                final float yDown = ys[0];

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mlordrender.handleActionDown(idDown, xDown, yDown, pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_UP: {
                // ACTION_UP is the last finger lifting, so it is at index 0.
                final int idUp = event.getPointerId(0);
                final float xUp = xs[0];
                final float yUp = ys[0];

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mlordrender.handleActionUp(idUp, xUp, yUp, pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Same index extraction as for pointer-down, for a non-final finger lifting.
                final int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerUp = event.getPointerId(indexPointUp);
                final float xPointerUp = event.getX(indexPointUp);
                final float yPointerUp = event.getY(indexPointUp);

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mlordrender.handleActionUp(idPointerUp, xPointerUp, yPointerUp, pointerNumber);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Passes every pointer's current position at once. Only the latest sample
                        // is read; historical positions batched into the event are not forwarded.
                        mlordrender.handleActionMove(ids, xs, ys, pointerNumber);
                    }
                });
                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel passes all pointers but not the count; the arrays' length gives
                        // it.
                        mlordrender.handleActionCancel(ids, xs, ys);
                    }
                });
                break;
            }
        }

        // Always consumes the event, so touches never fall through to views behind.
        return true;
    }

    /**
     * Called from the edit-field side; the text is handed to the renderer on the GL thread.
     */
    public void insertText(final String pText) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                mlordrender.handleInsertText(pText);
            }
        });
    }

    public void deleteBackward() {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                mlordrender.handleDeleteBackward();
            }
        });
    }

    /**
     * Callable from any thread because it only posts a message. It needs a GameView to have been
     * constructed first, or the static fields are null.
     */
    public static void openIMEKeyboard() {
        Message msg = new Message();
        msg.what = GameView.HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = mIceFireGLSurfaceView.getContentText();
        sHandler.sendMessage(msg);
    }

    public static void closeIMEKeyboard() {
        Message msg = new Message();
        msg.what = GameView.HANDLER_CLOSE_IME_KEYBOARD;
        sHandler.sendMessage(msg);
    }

    public IcefireEditText getIcefireEditText() {
        return mCocos2dxEditText;
    }

    /**
     * Always returns "", which is the text openIMEKeyboard hands to the edit field.
     */
    private String getContentText() {
        return "";
    }
    static int key;
    static InputMethodManager Myimm;
}
