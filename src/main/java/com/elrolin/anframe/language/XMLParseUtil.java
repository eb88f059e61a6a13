/*
 * Fills a map supplied by the caller from an XML asset: initLanguageMap opens the named asset file
 * and parse copies each <string name="..."> element into the map as name to text. Errors are
 * printed and swallowed, so the caller sees fewer or no entries instead of an exception.
 */
package com.elrolin.anframe.language;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLParseUtil {
	
	
	//initilize the language map for underlying framework
	public static void initLanguageMap(Context context,HashMap<String, String> languageSource, String filename){
		InputStream is;
		
		Log.d("lang", "initLanguageMap in XMLPARSEUTIL");
		try {
			is = context.getAssets().open(filename);
			if(is != null)
				parse(is, languageSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	//parse XML here
	private static void parse(InputStream inStream,HashMap<String, String> hashMap){	 
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		 Log.d("lang", "initLanguageMap in parse");
	     try {
	    	 DocumentBuilder builder = factory.newDocumentBuilder();
	    	 Document dom = builder.parse(inStream);
	    	 Element root = dom.getDocumentElement();
	    	 // getElementsByTagName matches string elements at any depth below the root, not only
	    	 // its direct children.
	    	 NodeList items = root.getElementsByTagName("string");//查找所有关键字String的节点 
	    	 for(int i = 0;i<items.getLength();i++){ 
	    		 Element stringNode = (Element)items.item(i);
	    		 String key = stringNode.getAttribute("name");
	    		 String content = stringNode.getTextContent();
	    		 Log.d("lang", key+":"+content);
	    		 // Entries are added to whatever the map already holds; a repeated name keeps the
	    		 // last text read.
	    		 hashMap.put(key, content);
	    	 }
	     }catch (Exception e) {
	 	     e.printStackTrace();
	     }
	}
}
