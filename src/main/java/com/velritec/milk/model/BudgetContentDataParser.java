/*
 * Reads records from JSON: parse fills one BudgetContentData from an object, and parserArray
 * parses each array element the same way into a list in array order. Only id is read as an int;
 * the other five fields are kept as strings.
 */
package com.velritec.milk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BudgetContentDataParser {

	public static BudgetContentData parse(String jsoStr) throws Exception{
		BudgetContentData temp = new BudgetContentData();
		JSONObject jobj = new JSONObject(jsoStr);
		if(!jobj.isNull("id")){
			temp.setId(jobj.getInt("id"));
		}
		// Absent or null keys are skipped, so the bean keeps whatever default it declares for that
		// field.
		if(!jobj.isNull("crtime")){
			temp.setCrtime(jobj.getString("crtime"));
		}
		if(!jobj.isNull("userid")){
			temp.setUserid(jobj.getString("userid"));
		}
		if(!jobj.isNull("money")){
			temp.setMoney(jobj.getString("money"));
		}
		if(!jobj.isNull("name")){
			temp.setName(jobj.getString("name"));
		}
		if(!jobj.isNull("type")){
			temp.setType(jobj.getString("type"));
		}
		return temp;
	}
	public static List<BudgetContentData> parserArray(String strJson) throws Exception {
		List<BudgetContentData> listM=new ArrayList<BudgetContentData>();
		JSONArray listData =new JSONArray(strJson);
		for(int i=0;i < listData.length();i++){
			// Each element is turned back into text and re-parsed by parse; a non-object element
			// makes getJSONObject throw and no list is returned.
			BudgetContentData temp=BudgetContentDataParser.parse(listData.getJSONObject(i).toString());
			listM.add(temp);
		}
		return listM;
	}
}
