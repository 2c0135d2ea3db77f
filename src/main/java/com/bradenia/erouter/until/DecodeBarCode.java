/*
 * Maps scanned barcode text to a short code. With at least three lines and a first line of "IP:"
 * plus the fixed router address, it returns "1#ES_" plus MAC digits from line two. Any other
 * address gives "2#", and malformed input or any exception gives "".
 */
package com.bradenia.erouter.until;

public class DecodeBarCode {

	private final static String CMD_MAC="MAC:";
	private final static String CMD_IP="IP:";
	private final static String CMD_ROUTER="192.168.1.254";
	private final static String CMD_SSID="ES_";
	private final static String CMD_="\n";
	
	
	public static String decodeBar(String StrBar ){
		String reStr="";
		try{
		
			 // A null input passes this test and then fails at split, so the catch returns "".
			 if (!"".equals(StrBar)){
				 String[] tmpContent=StrBar.split(CMD_);
				 
				 if (tmpContent.length<3){
					 return "";
				 }
				 String[] strIP=tmpContent[0].split(CMD_IP);
				 if (strIP.length<2){
					 return "";
				 }	
				 
				
				 if (CMD_ROUTER.equals(strIP[1])){
					 reStr+="1#";
					 
					 
	                    String[] strMac=tmpContent[1].split(CMD_MAC);
	                    if (strMac.length<1){
	                    	 return reStr="";
	                    }else{
		                    // Example: "MAC: 00:11:22:AA:BB:CC" gives "1#ES_BBCC": the last six
		                    // characters ":BB:CC" are cut first, then their colons dropped.
		                    reStr+=CMD_SSID+StringUntil.rightString(strMac[1].trim(),6).replace(":", "");	
	                    }
                    
						 
				 }
				 else{
					 return reStr="2#";
					 
				 }
				 
			 }
			 
			
		}catch(Exception e){
			reStr="";
		}
		return reStr;
	}
}
