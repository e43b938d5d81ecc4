package com.dorrolin.clashfordawn.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.melmemex.icefire.GameApp;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import update.UpdateServer;

/**
 * Runs MyGame under Robolectric the way a device would: starts the stand-in servers, launches the
 * game, runs the activity it starts for a result and returns that result, and plays the display's
 * part for GL views, which Robolectric never gives a surface: each GL view's renderer gets its
 * surface-created and surface-changed calls and then frames, on that view's GL thread.
 */
public class GameHost {
	/**
	 * Must be set: launch and engineCalls build a path from it.
	 */
	public static final String ENGINE_LOG = System.getenv("ICEFIRE_ENGINE_LOG");
	public static UpdateServer updateServer;

	public MyGame game;
	public Activity current;
	private Intent requested;
	private final Set<GLSurfaceView> surfaces = new HashSet<>();
	/**
	 * Static so a later launch can destroy screens an earlier GameHost left open.
	 */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	private ServiceController<FloatService> floatService;
	private boolean floatServiceCreated;
	private String lastScreen = "";
	private final boolean print;

	public GameHost(boolean print) {
		this.print = print;
	}

	public static void startServers() throws Exception {
		// One update server serves every launch until stopServers.
		if (updateServer == null)
			updateServer = new UpdateServer();
	}

	/** Frees the port for the next test, or another build's. */
	public static void stopServers() {
		if (updateServer != null)
			updateServer.stop();
		updateServer = null;
	}

	/** Starts MyGame as a fresh process would: the once-per-process start flag is set again. */
	public MyGame launch() throws Exception {
		startServers();
		// A log from an earlier run is deleted so waitForEngineCall sees only this run's calls.
		Files.deleteIfExists(Paths.get(ENGINE_LOG));
		// the screens an earlier run left open end with it
		for (ActivityController<? extends Activity> controller : opened) {
			try {
				if (!controller.get().isDestroyed())
					controller.pause().stop().destroy();
			} catch (IllegalArgumentException e) {
				// its receivers went with the earlier test's application
			}
		}
		opened.clear();
		// what a new process starts with
		GameApp.m_isStart = true;
		GameApp.mView = null;
		GameApp.m_launchLayout = null;
		UpdateEngineActivity.HasCopiedSo = false;
		UpdateEngineActivity.cantChangeActivity = false;
		LedoCore.RemoveInstance();
		LedoCore.isLogin_ = true;
		LedoCore.isLoginFloat_ = true;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class, intent).setup();
		game = controller.get();
		// nothing of the service runs before the game has started and binds it
		floatService = Robolectric.buildService(FloatService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatService.class), floatService.get().onBind(null));
		current = game;
		return game;
	}

	/** Launches and runs the start path until the game view shows with its launch overlay hidden. */
	public MyGame launchToGameView() throws Exception {
		launch();
		runUpdateScreen();
		waitFor(() -> GameApp.m_launchLayout != null && GameApp.m_launchLayout.getVisibility() == View.GONE,
				"the launch overlay hidden");
		return game;
	}

	/** Waits for the update screen MyGame starts, runs it to its end and hands its result back. */
	public Activity runUpdateScreen() {
		Activity update = startRequestedActivity();
		waitFor(update::isFinishing, "the update screen to finish");
		ShadowActivity shadow = shadowOf(update);
		// The result goes back with the intent the game started, as the system would return it.
		shadowOf(game).receiveResult(requested, shadow.getResultCode(), shadow.getResultIntent());
		current = game;
		return update;
	}

	/** Builds the activity MyGame asked for with startActivityForResult, once it has asked. */
	public Activity startRequestedActivity() {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivityForResult()) != null,
				"the game to start the update screen");
		requested = started[0].intent;
		// The same start is queued again as a plain started activity; it is dropped so
		// openStartedActivity does not open the update screen a second time.
		shadowOf(game).getNextStartedActivity();
		return open(requested);
	}

	/** Builds the activity the current one started with startActivity, once it has. */
	public Activity openStartedActivity() {
		Intent[] started = new Intent[1];
		// Captured so the condition keeps polling the activity that did the start while current
		// changes in the loop.
		Activity from = current;
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, "a started activity");
		return open(started[0]);
	}

	private Activity open(Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
		opened.add(controller);
		current = controller.setup().get();
		return current;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, the GL views' frames and the screen printout until the condition holds. */
	public void waitFor(BooleanSupplier condition, String what) {
		// A 30 s limit per wait.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			// Idled before and after the sleep, so work posted from GL threads during the sleep
			// runs before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			destroyFinished();
			drawFrames();
			printScreen();
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		printScreen();
	}

	/** An activity that finished is destroyed, as the system does, and the game shows again. */
	private void destroyFinished() {
		// a service bound with BIND_AUTO_CREATE is created, as the system does
		if (!floatServiceCreated && !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()) {
			floatServiceCreated = true;
			floatService.create();
		}
		// Iterates a copy because finished controllers are removed from opened.
		for (ActivityController<? extends Activity> controller : new ArrayList<>(opened)) {
			if (controller.get().isFinishing()) {
				opened.remove(controller);
				controller.pause().stop().destroy();
				// When the screen shown goes away, the game is current again.
				if (current == controller.get())
					current = game;
			}
		}
	}

	/** Every GL view on screen gets its surface once, then one frame per call, on its GL thread. */
	private void drawFrames() {
		List<View> views = new ArrayList<>();
		collect(current.getWindow().getDecorView(), views);
		for (View view : views) {
			if (!(view instanceof GLSurfaceView) || !view.isAttachedToWindow())
				continue;
			GLSurfaceView glView = (GLSurfaceView) view;
			GLSurfaceView.Renderer renderer = renderer(glView);
			if (renderer == null)
				continue;
			// add is true only the first time a view is seen, so created and changed are queued
			// once and always before that view's first frame.
			if (surfaces.add(glView)) {
				// Falls back to 800×480 when layout has given the view no size.
				int width = glView.getWidth() > 0 ? glView.getWidth() : 800;
				int height = glView.getHeight() > 0 ? glView.getHeight() : 480;
				glView.queueEvent(() -> {
					renderer.onSurfaceCreated(GL, null);
					renderer.onSurfaceChanged(GL, width, height);
				});
			}
			glView.queueEvent(() -> renderer.onDrawFrame(GL));
		}
	}

	private static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
		try {
			// GLSurfaceView keeps its renderer private, so it is read by reflection; a view with
			// none set is skipped.
			Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
			field.setAccessible(true);
			return (GLSurfaceView.Renderer) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A GL context with no extensions; every call other than glGetString does nothing. */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getName().equals("glGetString") ? ""
					: method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** What the current screen shows: its visible views, their texts, and an open dialog. */
	public String screen() {
		StringBuilder text = new StringBuilder(current.getClass().getSimpleName()).append(":");
		List<View> views = new ArrayList<>();
		collect(current.getWindow().getDecorView(), views);
		for (View view : views) {
			// Only leaf views are listed; their parents add nothing to the printout.
			if (!view.isShown() || view instanceof ViewGroup && !(view instanceof GLSurfaceView))
				continue;
			text.append("\n  ").append(view.getClass().getSimpleName());
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				text.append(" \"").append(((TextView) view).getText()).append('"');
		}
		// Only the most recent dialog, and only while it shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("\n  dialog:");
			views.clear();
			collect(dialog.getWindow().getDecorView(), views);
			for (View view : views)
				if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0)
					text.append(" \"").append(((TextView) view).getText()).append('"');
		}
		return text.toString();
	}

	private void printScreen() {
		if (!print)
			return;
		String screen = screen();
		// Printed only when it changes, since waitFor calls this every round.
		if (!screen.equals(lastScreen))
			System.out.println(screen);
		lastScreen = screen;
	}

	/** Waits until the engine stand-in has recorded the call, e.g. "touchBegin 1 10 20 1". */
	public void waitForEngineCall(String call) {
		waitFor(() -> {
			try {
				// Needs the whole line to match; engineCallsContain matches by prefix.
				return engineCalls().contains(call);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}, "the engine call " + call);
	}

	public static boolean engineCallsContain(String prefix) {
		try {
			return engineCalls().stream().anyMatch(call -> call.startsWith(prefix));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the view named by id on the current screen, then clicks it. */
	public void click(String id) {
		waitFor(() -> view(id) != null, id);
		view(id).performClick();
	}

	/** Waits for the text field named by id on the current screen, then fills it in. */
	public void type(String id, String text) {
		waitFor(() -> view(id) != null, id);
		((TextView) view(id)).setText(text);
	}

	private View view(String id) {
		return current.findViewById(current.getResources().getIdentifier(id, "id", current.getPackageName()));
	}

	/** The engine calls the native stand-in has recorded so far. */
	public static List<String> engineCalls() throws IOException {
		// Before the engine has written anything, the answer is an empty list, not an error.
		return Files.exists(Paths.get(ENGINE_LOG)) ? Files.readAllLines(Paths.get(ENGINE_LOG)) : new ArrayList<>();
	}
}
