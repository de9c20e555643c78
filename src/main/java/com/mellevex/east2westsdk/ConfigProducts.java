/*
 * Loads a product catalogue from the app asset named "product" into a list of Item records and
 * finds entries by their index string. The constructor reads the whole asset, removes every '|'
 * character and splits it into lines. It skips the first line as a header and maps the first six
 * comma-separated columns of each later row onto a new Item. getItem then scans that list in order
 * for an exact sProductIndex match.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @describe get products info file 
 *
 */
public class ConfigProducts
{
	
	/**
	 * One product row; the constructor fills only index, id, the two store-specific ids, price and
	 * name, and the other fields stay null unless a caller sets them, as NativeContext.purchase
	 * does for user, server, channel and URL fields.
	 */
	public static class Item 
	{
		public String sProductIndex;
		public String sProductId;
		public String sProductName;
		public String sProductPrice;
		
		public String sUId;
		public String sUserId;
		public String sServerId;
		public String sChannelId;
		
		public String sRequestOrderInfoURL;
		public String sQueryTradeStateURL;
		
		public String sCPOrderId;
		
		public String sPayChannelId;
		
		public String sProductXiaomiId;
		public String sProductSamsungId;
	}

	
	public List<Item> listItem = new ArrayList<ConfigProducts.Item>();
	
	
	public ConfigProducts(Activity activity) 
	{
		String total = Utils.getAssers(activity, "product");
		if(total == null)
		{
			Logger.LOGE("Please check the file [product]", true);
			return;
		}
		total = total.replace("|", "");
		Logger.LOGI(total);

		String [] array = total.split("\n");
		Logger.LOGI(array.length+"");
		// Starts at 1, so the first line is treated as a header and never becomes an Item.
		for(int i = 1;i < array.length;i++)
		{
			String [] item = array[i].split(",");
			Logger.LOGI(item.length+"");
			// Column order is index, id, Xiaomi id, Samsung id, price, name; a row such as
			// 3,a,b,c,6,Gold becomes an Item with price "6" and name "Gold", columns past the
			// sixth are ignored, and shorter rows are logged and dropped.
			if (item.length < 6) 
			{
				Logger.LOGE("Product.csv column error["+i+"]["+array[i]+"]", true);
				continue;
			}
			Item appItem = new Item();
			listItem.add(appItem);
			int index = 0;
			appItem.sProductIndex = item[index++];
			appItem.sProductId = item[index++];
			appItem.sProductXiaomiId = item[index++];
			appItem.sProductSamsungId = item[index++];
			appItem.sProductPrice = item[index++];
			appItem.sProductName = item[index++];
		}
		
	}
	
	
	/**
	 * Returns the first Item whose index equals productIndex exactly, or null after logging when
	 * no row matches.
	 */
	public Item getItem(String productIndex){
		
		Logger.LOGI("list item size:"+listItem.size());
		
		for (int i=0;i<listItem.size();i++)
		{
			Logger.LOGE("list item:"+listItem.get(i).sProductIndex+"===productIndex:"+productIndex);
			if (listItem.get(i).sProductIndex.compareTo(productIndex) == 0) 
			{
				return listItem.get(i);
			}
		}
		
		Logger.LOGE("item is null productIndex:"+productIndex, true);
		
		return null;
	}

}
