/*
 * Payment plugin base. Concrete plugins implement payForProduct, which takes a string map keyed by
 * the _paykey_ constants: the S group is marked required, the A group is chosen by the game, and
 * the B group is optional. The plugin names itself "IAPPlugin" and stores a PayResultListener that
 * it never calls itself. It has empty defaults for releaseData and the server-completion notice.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.listener.PayResultListener;

public abstract class OnlySDKIAP extends FendeBexProtocol {
	
	@Override
	public String getPluginName() {
		return "IAPPlugin";
	}
	
	/**
	 * Replaces any earlier listener, so getPayResultListener returns only the last one set.
	 */
	public final void setResultListener(PayResultListener payResultListener) {
		_listenerPayResult = payResultListener;
	}
	
	public final PayResultListener getPayResultListener() {
		return _listenerPayResult;
	}
	
	public abstract void payForProduct(HashMap<String, String> params);
	/**
	 * Unlike the agent, user and share versions, this takes no function argument, so it answers
	 * for payment as a whole; the default is false.
	 */
	public boolean isSupportFunction() {
		//每个子渠道重写此接口即可
		return false;
	}
	
	/**
	 * Empty default; unlike payForProduct, subclasses do not have to implement it.
	 */
	public void OnServerDealComplet(HashMap<String, String> payParams) {
		//这里是增加的供web主动通知的接口
		//每个子渠道中斟酌是否需要重写
	};
	
	/**
	 * Nothing to clear here. The agent's release calls this on the payment plugin whenever one is
	 * present.
	 */
	public void releaseData() {
		
	}
	
	//参数说明
	//////////////S级参数必选///////////////////////////////////
	public static final String _paykey_serviceID =   		"serviceID"; //S 计费点子编号no
	/**
	 * Values in the map are strings, so an amount such as 6 yuan travels as "6", and the concrete
	 * plugin does any parsing.
	 */
	public static final String _paykey_money = "money"; //S  单位为元
	public static final String _paykey_roleID =   		    "roleID"; //S  角色标识
	public static final String _paykey_orderNo =   		    "orderNo"; //S 订单号
	////////////////////////A级参数必选(CP根据自身需要选择设置)/////////
	public static final String _paykey_serverName =   		"serverName"; //A  服务器名称
	public static final String _paykey_roleName = "roleName"; //A  角色名称
	public static final String _paykey_roleLevel =   		"roleLevel"; //等级
	public static final String _paykey_payTime =   		    "payTime"; //A  yyyy-MM-dd HH:mm:ss  格式
	public static final String _paykey_serviceName =   		"serviceName"; //A  计费点子名称
	public static final String _paykey_currencyName =  		"currencyName"; //A  游戏货币名称
        public static final String _paykey_rate = "rate";//A 对应于游戏货币的充值比例
        public static final String _paykey_appName = "appName"; //应用名称
	public static final String _paykey_roleCreateTime = "roleCreateTime"; //角色创建时间
	public static final String _paykey_factionName = "factionName"; //帮派
	public static final String _paykey_vipLevel = "vipLevel"; //Vip等级名称
	/////////////////////////B级参数选填///////////////////////////
    public static final String _paykey_totalGoods =    		    "totalGoods"; //B 货物总数量 no
    public static final String _paykey_remainGoods =    		"remainGoods"; //B 货物剩余数量 no
    public static final String _paykey_itemName =   		    "itemName"; //B 物品信息 no
    public static final String _paykey_itemId =   		        "itemId"; //B 物品信息 no
    public static final String _paykey_itemNum =   		        "itemNum"; //B 物品信息 no
    public static final String _paykey_itemKind =   		    "itemKind"; //B 物品信息 no
    public static final String _paykey_extraGoods =    		    "extraGoods";
    public static final String _paykey_payCallbackURL =      	"payCallbackURL"; ///转发后台SDKServer的地址，由支付服务器进行回调
    public static final String _paykey_payType =      			"payType"; //支持的支付类型
    public static final String _paykey_authToken =      		"authToken";
    public static final String _paykey_accessToken =      		"accessToken";
    public static final String _paykey_openID =      		    "openID"; //用户标识（微信）
    public static final String _paykey_userID =      		    "userID"; //用户标识（支付宝）
    public static final String _paykey_wechatId =      		    "wechatId"; //微信应用id
    
	//通知服务器支付结果回调用，标志是否发货成功
	protected PayResultListener		 		_listenerPayResult = null;
}
