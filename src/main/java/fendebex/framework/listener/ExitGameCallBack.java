package fendebex.framework.listener;

/**
 * Called when a channel's exit screen ends the game; set with FendeBexUser.setExitGameCallBack.
 */
public abstract class ExitGameCallBack {
}
