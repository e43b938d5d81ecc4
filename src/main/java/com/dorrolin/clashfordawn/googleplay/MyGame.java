/*
 * Concrete game activity; all its behavior comes from GameAppImpl.
 */
package com.dorrolin.clashfordawn.googleplay;

public class MyGame extends GameAppImpl {
    
}
