/*
 * Turns server response strings into bean lists or maps through a shared pattern. Null or empty
 * input, or text that is not valid JSON, gives null. Valid JSON whose "success" is not "true", or
 * that lacks the expected array, gives an empty collection. Otherwise the array is serialized back
 * to text and mapped to beans by FastJsonTool.getBeans. getMainLunbo and getCategory read the
 * array directly under "data", the two list parsers read "data"."rows", and getActCategory reads
 * "data"."type" and "data"."location" into separate map entries.
 */
package com.ixdabex.charity.newproject_.json;

import android.text.TextUtils;

import com.ixdabex.charity.newproject_.bean.ActCategoryBean;
import com.ixdabex.charity.newproject_.bean.CategoryBean;
import com.ixdabex.charity.newproject_.bean.HA;
import com.ixdabex.charity.newproject_.bean.HP;
import com.ixdabex.charity.newproject_.bean.MainLunbo;
import com.ixdabex.charity.tools.FastJsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonGet {
	public static List<MainLunbo> getMainLunbo(String jsonData){
		JSONObject jsonObject=null;
		List<MainLunbo> mainLunbos=null;
		// Null or empty input skips parsing, so the method returns null.
		if(TextUtils.isEmpty(jsonData)){
			
		}else{
			try {
				jsonObject=new JSONObject(jsonData);
				// Created before the success check, so a well-formed response with success other
				// than "true" returns an empty list rather than null.
				mainLunbos=new ArrayList<MainLunbo>();
				// optString returns "" for a missing key, so the comparison cannot throw. It also
				// turns a JSON boolean true into "true", so both {"success":true} and
				// {"success":"true"} pass.
				if(jsonObject.optString("success").equals("true")){
					JSONArray jsonArray=jsonObject.optJSONArray("data");
					if(jsonArray!=null){
						// The result of getBeans replaces the empty list outright.
						mainLunbos=FastJsonTool.getBeans(jsonArray.toString(), MainLunbo.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Resets to null so callers can tell a parse failure (null) apart from an empty
				// result.
				mainLunbos=null;
			}
		}
		return mainLunbos;
	}
	
	public static List<HP> praseHotProList(String jsonData){
		List<HP> hotProList=null;
		JSONObject jsonObject=null;
		if(TextUtils.isEmpty(jsonData)){
			
		}else{
			try {
				jsonObject=new JSONObject(jsonData);
				hotProList=new ArrayList<HP>();
				if(jsonObject.optString("success").equals("true")){
					JSONObject jsonData1=jsonObject.optJSONObject("data");
					// If "data" is missing or is not an object, the array is null and the empty
					// list is returned.
					JSONArray jsonArray=jsonData1==null?null:jsonData1.optJSONArray("rows");
					if(jsonArray!=null){
						hotProList=FastJsonTool.getBeans(jsonArray.toString(), HP.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hotProList=null;
			}
			
		}
		return hotProList;
	}
	
	public static List<HA> praseAcList(String jsonData){
		List<HA> haList=null;
		JSONObject jsonObject=null;
		if(TextUtils.isEmpty(jsonData)){
			
		}else{
			try {
				jsonObject=new JSONObject(jsonData);
				haList=new ArrayList<HA>();
				if(jsonObject.optString("success").equals("true")){
					JSONObject jsonData1=jsonObject.optJSONObject("data");
					JSONArray jsonArray=jsonData1==null?null:jsonData1.optJSONArray("rows");
					if(jsonArray!=null){
						haList=FastJsonTool.getBeans(jsonArray.toString(), HA.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// As in the other parsers, malformed JSON yields null rather than an empty list.
				haList=null;
			}
			
		}
		return haList;
		
	}

	public static List<CategoryBean> getCategory(String jsonData){
		List<CategoryBean> categoryBeans=null;
		JSONObject jsonObject=null;
		if(TextUtils.isEmpty(jsonData)){
			
		}else{
			try {
				jsonObject=new JSONObject(jsonData);
				categoryBeans=new ArrayList<CategoryBean>();
				if(jsonObject.optString("success").equals("true")){
					JSONArray jsonArray=jsonObject.optJSONArray("data");
					if(jsonArray!=null){
						categoryBeans=FastJsonTool.getBeans(jsonArray.toString(), CategoryBean.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Null here marks malformed JSON; the empty list created above covers the
				// non-success case.
				categoryBeans=null;
			}
		}
		return categoryBeans;
	}
	
	public static Map<String, List<ActCategoryBean>> getActCategory(String jsonData){
		Map<String, List<ActCategoryBean>> actCategoryBeans=null;
		JSONObject jsonObject=null;
		if(TextUtils.isEmpty(jsonData)){
			
		}else{
			try {
				jsonObject=new JSONObject(jsonData);
				actCategoryBeans=new HashMap<String, List<ActCategoryBean>>();
				if(jsonObject.optString("success").equals("true")){
					// Falls back to an empty object, so a response without "data" yields an empty
					// map instead of a NullPointerException.
					JSONObject data=jsonObject.optJSONObject("data")!=null?jsonObject.optJSONObject("data"):new JSONObject();
					JSONArray jsonArray1=data.optJSONArray("type");
					List<ActCategoryBean> list1=new ArrayList<ActCategoryBean>();
					if(jsonArray1!=null){
						list1=FastJsonTool.getBeans(jsonArray1.toString(), ActCategoryBean.class);
						// A key is added only when its array exists. For example, a response with
						// "type" but no "location" returns a map holding only "type", so callers
						// must handle a missing key.
						actCategoryBeans.put("type", list1);
					}
					JSONArray jsonArray2=data.optJSONArray("location");
					List<ActCategoryBean> list2=new ArrayList<ActCategoryBean>();
					if(jsonArray2!=null){
						list2=FastJsonTool.getBeans(jsonArray2.toString(), ActCategoryBean.class);
						actCategoryBeans.put("location", list2);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				actCategoryBeans=null;
			}
		}
		return actCategoryBeans;
	}
}
