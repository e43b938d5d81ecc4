package mobi.normerio.lib.wire.control;

import java.io.Serializable;

/**
 * A place attached to a wall post.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor takes latitude before longitude; both are doubles, so a swap compiles.
	 */
	public double latitude;
	public double longitude;

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
