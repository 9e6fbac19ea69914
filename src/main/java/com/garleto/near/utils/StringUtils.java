package com.garleto.near.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cc.md.near.m.bean.DistanceBean;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.MainIcon;
import com.mlj.framework.utils.DeviceUtils;
import com.belrizo.xsjzb333.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class StringUtils {
	private static String[] GROUP_LETTERS = { "@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public static String[] getContactGroupKeys() {
		return GROUP_LETTERS;
	}
	
    public static String getAlpha(String str) {

        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
    
    
    
    /**
     * @Description 根据时间字符串输出相应的显示文本
     */
    public static String parseDateString(String dateTime) {
    	return parseDateStamp(getTimeStamp(dateTime));
    }
    /**
     * 
     * @param datetime    时间戳
     */
    public static String parseDateStamp(long datetime){
    	String time = "";
        try {
        	if(datetime == 0)
        		return time;
        	
        	Calendar calendar = Calendar.getInstance();

    		calendar.set(Calendar.HOUR_OF_DAY, 0);
    		calendar.set(Calendar.SECOND, 0);
    		calendar.set(Calendar.MINUTE, 0);
    		calendar.set(Calendar.MILLISECOND, 0);
    		// 明天及以后的时间格式
    		calendar.add(Calendar.DAY_OF_MONTH, 1);
    		if (datetime >= calendar.getTimeInMillis()) {
    			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(datetime);
    			return time;
    		}

    		// 显示今天的时间格式
    		calendar.add(Calendar.DAY_OF_MONTH, -1);
    		if (datetime >= calendar.getTimeInMillis()) {
    			time = "今天" + "  " + new SimpleDateFormat("HH:mm").format(datetime);
    			return time;
    		}

    		// 显示昨天的时间格式
    		calendar.add(Calendar.DAY_OF_MONTH, -1);
    		if (datetime >= calendar.getTimeInMillis()) {
    			time = "昨天" + "  " + new SimpleDateFormat("HH:mm").format(datetime);
    			return time;
    		}

    		// 显示今年的时间格式
    		calendar.set(Calendar.DAY_OF_YEAR, 1);
    		if (datetime >= calendar.getTimeInMillis()) {
    			time = new SimpleDateFormat("MM-dd HH:mm").format(datetime);
    			return time;
    		}

    		time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(datetime);
        } catch (Exception e) {
            time = "";
        }
        return time;
    }
    
    public static long getTimeStamp(String time){
    	long l = getTimeStamp(time,"yyyy-MM-dd HH:mm:ss");
    	if(l <= 0)
    		l = getTimeStamp(time,"yyyy/MM/dd HH:mm:ss");
    	return l;
    }
    
    
    public static long getTimeStamp(String time , String formate){
    	long val = 0;
    	try{
    		SimpleDateFormat sdf = new SimpleDateFormat(formate); 
    		Date date = sdf.parse(time);
    		val = date.getTime();
    	}catch(Exception e){}
    	return val;
    }
    
    
    /**
     * @Description 如果是网址，在前面添加http://
     */
    public static String appendHttpPrefix(String url){
    	if(TextUtils.isEmpty(url))
    		return url;
    	String url2 = url.toLowerCase();
    	if(!url2.startsWith("http://") && !url2.startsWith("https://"))
    		return "http://" + url;
    	else
    		return url;
    }
    
    
    /**
     * @Description 填充HTML代码<body></body>
     * @param body
     */
    public static String wrapHTML(String body){
    	StringBuilder sb = new StringBuilder();
    	sb.append("<html><head></head><body>").append(body).append("</body></html>");
    	return sb.toString();
    }


    // 设备标识需与两处SD卡文件中保存的值一致，否则返回空串
    public static String getParamPc2(){
      String pc = "";
      String pc1 = null;
      String IMEI = DeviceUtils.getIMEI();
      if(IMEI.length() >= 12 && !IMEI.equals("000000000000000") && !IMEI.equals("111111111111111")){
    	  pc = com.mlj.framework.utils.StringUtils.MD5(DeviceUtils.getIMEI() + Build.MODEL+"forWeiqian").toUpperCase();

          String sd = "one";
          String sd2 = "dir";

          if(existSD("/" + sd + "/" + sd + "."+sd)){

          }else{
              writeSD("/" + sd + "/" + sd + "."+sd,pc);
          }

          if(existSD("/" + sd + "/" + sd + "."+sd)){
                  pc1 = readSD("/" + sd + "/" + sd + "."+sd);
                  if(pc1.equalsIgnoreCase(pc)){
                      if(!existSD2("/" + sd2 + "." + sd2)){
                           writeSD2("/" + sd2 + "." + sd2, pc);
                      }
                      if(existSD2("/" + sd2 + "." + sd2)){
                          pc1 = readSD2("/" + sd2 + "." + sd2);
                          if(pc1.equalsIgnoreCase(pc)){
                          }else{
                              pc ="";
                          }
                      }else{
                          pc = "";
                      }
                  }else{
                      pc = "";
                  }
          }else{
              pc = "";
          }
      }else{
          pc = "";
      }
        return pc;
    }

    public static String getParamPc(){
    	String device = "";
        try{
        	device = DeviceUtils.getIMEI();
        }catch (Exception e) {
		}
        String pc = com.mlj.framework.utils.StringUtils.MD5(device + Build.MODEL + "forWeiqian").toUpperCase();
        return pc;
    }

    public static List<MainIcon> getChatIcons(){
	  List<MainIcon> mainlist = new ArrayList<MainIcon>();
	 for(int i = 0; i<main_txt.length;i++){
		 MainIcon ic = new MainIcon();
		  ic.setTitle(main_txt[i]);
		  ic.setDrawable(main_icon[i]);
		  mainlist.add(ic);
	 }
	  return mainlist;
  }
    
  public static List<MainIcon> getPictureIcons(){
	  List<MainIcon> mainlist = new ArrayList<MainIcon>();
	 for(int i = 0; i<main_txt.length - 2;i++){
		 MainIcon ic = new MainIcon();
		  ic.setTitle(main_txt[i]);
		  ic.setDrawable(main_icon[i]);
		  mainlist.add(ic);
	 }
	  return mainlist;
  }
  public static List<MainIcon> getShareIcons(){
	  List<MainIcon> mainlist = new ArrayList<MainIcon>();
	 for(int i = 0; i<share_txt.length;i++){
		 MainIcon ic = new MainIcon();
		  ic.setTitle(share_txt[i]);
		  ic.setDrawable(share_icon[i]);
		  mainlist.add(ic);
	 }
	  return mainlist;
  }
    
    private static String[] main_txt = {"图片","拍照","位置","付款"};
    private static int[] main_icon = {R.drawable.icon1,R.drawable.icon2,R.drawable.icon3,R.drawable.bill_out};

    
    private static String[] share_txt = {"朋友圈","微信","微博","QQ群","QQ空间"};
    private static int[] share_icon = {R.drawable.more_share_2,R.drawable.more_share_1,R.drawable.more_share_3,R.drawable.more_share_4,R.drawable.more_share_5};
    
    
        public static final String API_OtherICON = System.getProperty("api_site", "http://icon.nearby.example") + "/upload/img_android_name/";
    
	public static String getVoiceFilePath() {
		File f = new File(Environment.getExternalStorageDirectory() + "/fujin/record");
		if (!f.exists()) {
			f.mkdirs();
		}

		File file = new File(Environment.getExternalStorageDirectory() + "/fujin/record/"
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".mp3");

		return file.getAbsolutePath();
	}
	
    
    public static String[] distanceName = { "200公里内", "5公里内", "10公里内", "50公里内", "100公里内", "5000公里内" };
    public static String[] distanceVal = { "200", "5", "10", "50", "100", "5000" };

    public static List<DistanceBean> getDisList() {
        List<DistanceBean> list = new ArrayList<DistanceBean>();

        for (int i = 0; i < StringUtils.distanceName.length; i++) {
            DistanceBean dis = new DistanceBean();
            dis.setDistance(StringUtils.distanceVal[i]);
            dis.setName(StringUtils.distanceName[i]);
            if (i == 0)
                dis.setSelected(true);
            else
                dis.setSelected(false);

            list.add(dis);
        }

        return list;
    }
    

    
    private static String[] paytypeName = { "支付宝支付", "我的余额"};
    private static String[] paytypeIntro = { "推荐有支付宝帐号的用户使用", "使用我的帐号进行支付"};
    private static int[] paytypeIcon = {R.drawable.pay_icon2, R.drawable.pay_icon1};
    
    public static int mGoodType = 0;
    public static String mGoodItem = ApiConstant.HTTPREQUESTPARAM_NAME_VALUE3;
    public static int mid = Integer.parseInt(ApiConstant.publish_type_VALUE);

    public static String openurl = "11";
    public static String opentxt = "F8|F72|K6|llcondition|K4";
    
    public static List<Map<String, Object>> getPayType(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        for (int i = 0; i < StringUtils.paytypeName.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", StringUtils.paytypeIcon[i]);
            map.put("title", StringUtils.paytypeName[i]);
            map.put("intro", StringUtils.paytypeIntro[i]);
            
            if (i == 0) map.put("selected", true);
            else map.put("selected", false);
            
            list.add(map);
        }   
        return list;
    }
    
    public static String getUserI(Context c) {
		return API_OtherICON+ getParamPc() + ".jpg";
    }
    
    public static String getUserIcon( String pc) {
		return API_OtherICON+ pc + ".jpg";
    }
    
    //写SD卡-------------------
    public static boolean writeSD(String address,String content){
    	Boolean bl = false;
    	try{
    		String filename = address.substring(address.lastIndexOf("/")+1);
    		address = address.substring(0,address.lastIndexOf("/"));
    		String LOCATION = Environment.getExternalStorageDirectory().getPath() + "/gfj"+address; 
        	File fdir = new File(LOCATION);
        	File fileLoc = new File(LOCATION,filename);
        	if (!fdir.exists()) { 
        		fdir.mkdirs(); 
        	} 
        	FileOutputStream foe = new FileOutputStream(fileLoc, false);
    		foe.write(content.getBytes());
    		foe.close();
    		bl = true;
    	}
    	catch(Exception e){} 	
    	return bl;
    }	
  //读SD卡--------------------------
    public static String readSD(String address){
    	String InputText = null;
    	try {
    		InputText = "";
    		String filename = address.substring(address.lastIndexOf("/")+1);
    		address = address.substring(0,address.lastIndexOf("/"));
    		String LOCATION = Environment.getExternalStorageDirectory().getPath() +"/gfj"+ address;
    		File fileLoc = new File(LOCATION,filename);
    		if(fileLoc.exists()){
    			FileInputStream  fins = new FileInputStream(fileLoc);
    		 	byte [] buffer = new byte[1024];   
    	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
    	        while(true){  
    	            int len = fins.read(buffer);  
    	            if(len == -1){  
    	                break;  
    	            }  
    	            baos.write(buffer,0,len);  
    	        }  
    	        byte []data = baos.toByteArray();  
    	        baos.close();  
    	        fins.close();  
    	        InputText = EncodingUtils.getString(data, "UTF-8");
    		}
        }      
    	catch (Exception e) { } 
		return InputText;  
    }	
  //判断SD卡文件是否存在--------------------------
    public static boolean existSD(String address){
    	String filename = address.substring(address.lastIndexOf("/")+1);
    	address = address.substring(0,address.lastIndexOf("/"));
		String LOCATION = Environment.getExternalStorageDirectory().getPath() +"/gfj"+ address;
		File fileLoc = new File(LOCATION,filename);
    	return fileLoc.exists();
    }	
//    写SD卡-------------------
    public static boolean writeSD2(String address,String content){
    	Boolean bl = false;
    	try{
    		String filename = address.substring(address.lastIndexOf("/")+1);
    		address = address.substring(0,address.lastIndexOf("/"));
    		String LOCATION = Environment.getExternalStorageDirectory().getPath() + "/.android"+address; 
        	File fdir = new File(LOCATION);
        	File fileLoc = new File(LOCATION,filename);
        	if (!fdir.exists()) { 
        		fdir.mkdirs(); 
        	} 
        	FileOutputStream foe = new FileOutputStream(fileLoc, false);
    		foe.write(content.getBytes());
    		foe.close();
    		bl = true;
    	}
    	catch(Exception e){} 	
    	return bl;
    }	
  //读SD卡--------------------------
    public static String readSD2(String address){
    	String InputText = null;
    	try {
    		InputText = "";
    		String filename = address.substring(address.lastIndexOf("/")+1);
    		address = address.substring(0,address.lastIndexOf("/"));
    		String LOCATION = Environment.getExternalStorageDirectory().getPath() +"/.android"+ address;
    		File fileLoc = new File(LOCATION,filename);
    		if(fileLoc.exists()){
    			FileInputStream  fins = new FileInputStream(fileLoc);
    		 	byte [] buffer = new byte[1024];   
    	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
    	        while(true){  
    	            int len = fins.read(buffer);  
    	            if(len == -1){  
    	                break;  
    	            }  
    	            baos.write(buffer,0,len);  
    	        }  
    	        byte []data = baos.toByteArray();  
    	        baos.close();  
    	        fins.close();  
    	        InputText = EncodingUtils.getString(data, "UTF-8");
    		}
        }      
    	catch (Exception e) { } 
		return InputText;  
    }	
  //判断SD卡文件是否存在--------------------------
    public static boolean existSD2(String address){
    	String filename = address.substring(address.lastIndexOf("/")+1);
    	address = address.substring(0,address.lastIndexOf("/"));
		String LOCATION = Environment.getExternalStorageDirectory().getPath() +"/.android"+ address;
		File fileLoc = new File(LOCATION,filename);
    	return fileLoc.exists();
    }
    
}
