/*
 * Plain request with only public fields and the implicit default constructor, so every field
 * starts null or zero until the sender fills it. The fields cover the number, device identifiers
 * and build details, the client version and push tokens.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Registers a device and its number with the server.
 */
public class RegisterReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public GlobalizedNumber myNumber;
	public String androidId;
	public String deviceManufacturer;
	public String deviceModel;
	public String deviceProduct;
	public String deviceBuildId;
	public String deviceBrand;
	public String clientVersion;
	public int clientVersionCode;
	public String pushToken;
	public String c2dmRegistrationId;
	public String gcmRegistrationId;
	public String advertisingId;

}
