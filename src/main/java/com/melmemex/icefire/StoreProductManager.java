/*
 * Holds the product details list used to answer the native side's store queries and forwards
 * tutorial, level and purchase logs to the GameApp given to initGameAppImpl. That call must come
 * first, or the forwarding methods throw NullPointerException. Each log is also recorded in shared
 * Properties passed to Utils.saveConfig for FaceBookEvent.ini under artres. The query methods read
 * m_products in list order.
 */
package com.melmemex.icefire;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.tortatix.mini.updateengine.Utils;

import java.util.ArrayList;
import java.util.Properties;

public class StoreProductManager {
    public static Properties mNanProperties;
    public static ArrayList<SkuDetails> m_products = new ArrayList<SkuDetails>();
    private static GameApp m_gameAppImpl = null;

    public static void initGameAppImpl(GameApp gameAppImpl ){
        m_gameAppImpl = gameAppImpl;
    }

	public static void requestProductsInfo(ArrayList<String> productsId) {
		m_gameAppImpl.RequestStoreProductsInfo(productsId);
	}

	public static void onReceivedProductsInfo()
	{
		GameJNILib.onReceivedProductsInfo();
	}

    public static void LogCompletedTutorial(){
        m_gameAppImpl.LogCompletedTutorial ();
        SetNaniLog("CompletedTutorial","LogCompletedTutorial");
    }

    public static void LogLevelUp(String heroLevel){
        m_gameAppImpl.LogLevelUp(heroLevel);
        SetNaniLog("LogLevelUp",heroLevel);
    }

    public static void LogPurchase (String itemId, String itemType,int price){
        m_gameAppImpl.LogPurchase(itemId, itemType, price);
        // Stores itemType under the key LogPurchaseitemId and the price as decimal text; each call
        // overwrites both keys.
        SetNaniLog("LogPurchaseitemId",itemType);
        SetNaniLog("LogPurchaseprice",price+"");
    }

    public static  void SetNaniLog(String key , String value){
        if (mNanProperties == null) {
            mNanProperties = new Properties();
        }
        mNanProperties.put(key, value);
        String nan_path = UpdateEngineActivity.getAssetsOutDir() + "/artres/" + "FaceBookEvent" + ".ini";
        Utils.saveConfig(nan_path, mNanProperties);
    };

	public static ArrayList<String> getProductKey() {
		ArrayList<String> ret_key = new ArrayList<String>();
		if (m_products.isEmpty())
			return ret_key;

		// An exception mid-loop is printed and the entries gathered so far are returned.
		try {
			for (final SkuDetails detail : m_products) {
				ret_key.add(detail.getSku());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret_key;
	}

	public static ArrayList<String> getProductPrice() {
		ArrayList<String> ret_price = new ArrayList<String>();
		if (m_products.isEmpty())
			return ret_price;

		try {
			for (final SkuDetails detail : m_products) {
				ret_price.add(detail.getPrice());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret_price;
	}

	public static ArrayList<Float> getProductPriceNum() {
		ArrayList<Float> ret_price_num = new ArrayList<Float>();
		if (m_products.isEmpty())
			return ret_price_num;

		try {
			for (final SkuDetails detail : m_products) {
				// Prices arrive in micros, so 4990000 becomes 4.99.
				ret_price_num.add(detail.getPriceAmountMicros() / (float) 1000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret_price_num;
	}

	// Uses the first product with a SKU; the key is not compared
	public static String getProductCurrencySymbol(String product_key) {
		String ret = "";
		if (m_products.isEmpty())
			return ret;

		try {
			for (final SkuDetails detail : m_products) {
				if (detail.getSku() != "") {
					// Splitting on each digit leaves the text around the number. $4.99 gives [$,
					// .], so the symbol is $. For 4,99 € with a non-breaking space the first part
					// is empty, so the last part, stripped of that space, yields €.
					String[] price_currency = detail.getPrice().split("\\d");
					ret = price_currency[0];
					if (ret.isEmpty())
						ret = price_currency[price_currency.length - 1].replace("\u00a0", "").trim();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// Uses the first product with a SKU; the key is not compared
	public static String getProductCurrencyCode(String product_key) {
		String ret = "";
		if (m_products.isEmpty())
			return ret;

		try {
			for (final SkuDetails detail : m_products) {
				if (detail.getSku() != "") {
					ret = detail.getPriceCurrencyCode();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static float getProductCurrencyPrice(String product_key) {
		float ret = 0.0f;
		if (m_products.isEmpty())
			return ret;

		try {
			for (final SkuDetails detail : m_products) {
				// There is no break, so the last product whose SKU equals the key wins; with no
				// match the price stays 0.0.
				if (detail.getSku().equals(product_key)) {
					ret = detail.getPriceAmountMicros()
							/ (float) 1000000;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Sends the currency code and then the price for the key to the native side; the method itself
	 * returns nothing.
	 */
	public static void getProductCurrencyAndPrice(String product_key) {
		float price = getProductCurrencyPrice(product_key);
		String currencyCode = getProductCurrencyCode(product_key);
		GameJNILib.SetAndroidCurrencyCode(currencyCode);
		GameJNILib.SetItemPrice(price);
	}
}
