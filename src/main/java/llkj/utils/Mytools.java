/*
 * Static helpers for an Android app: hiding the soft keyboard, turning a seconds timestamp into a
 * date string, blank-string and mobile-number checks, building a file path on external storage,
 * and sharing a fixed promotional message through ShareSDK to five social targets. Each share
 * method initialises ShareSDK, fills a ShareParams object, attaches a listener and then calls
 * share. The outcome reaches the caller only as a Message sent to the caller's Handler, with arg1
 * set to a Constant code, so the caller reacts in that Handler. The methods keep no state between
 * calls and need no order among themselves.
 */
package llkj.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class Mytools {
	private Context context;
	private static String weixin="";
	
	//关闭键盘
	public static void Closekeyboard (Activity activity){
		InputMethodManager imm =
				(InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, and hiding needs the focused view's
		// window token, so both are checked before the call.
		if (imm.isActive() && activity.getCurrentFocus() != null) {
			if (activity.getCurrentFocus().getWindowToken() != null) {
				// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	//将时间戳转换成时间
	public static String LongTimeChange(String time){
		String date=null;
		// The input is seconds since the epoch as decimal text, and Date expects milliseconds, so
		// "1500" becomes 1500000. Null or non-numeric text makes parseLong throw
		// NumberFormatException.
		long longtime=Long.parseLong(time)*1000;
		// A new formatter is built on each call and uses the device's default time zone, so the
		// same timestamp can show a different day in another zone.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		date=format.format(new Date(longtime));
		return date;
	}
	//判断是否为空
	public static boolean isEmpty(String input) {
        // The checks short-circuit in order, so trim never runs on null. For example, null, "" and
        // "   " give true, and " a " gives false.
        return null == input || input.length() == 0 || input.trim().length() == 0;
    }
	
	//分享到QQ空间
	public  static void ShareQQSpace(Context context,String url,String picurl,String title,final Handler handler,String content){
		  // ShareSDK is initialised before the platform lookup below, which lets each share method
		  // work on its own.
		  ShareSDK.initSDK(context);
		  QZone.ShareParams sp = new QZone.ShareParams();
		  // The title, link, image and text are the fixed strings set here, not values from the
		  // parameters. The site fields are set to empty explicitly.
		  sp.setTitle("闪洗洗车 - 快速、便捷、省时。");
		  sp.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=llkj.washcar");
		  sp.setImageUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=9b69545cbda1cd1105b674218913c8b0/ac4bd11373f08202391a21534cfbfbedaa641bd5.jpg");
		  sp.setText("高大上的O2O新有模式，作为洗车行业的新型产品在满足客户洗车的同时，针对车辆的5大部位进行保养。快速、便捷、省时。闪洗会成为您生活中不可缺少的一部分。");
		  sp.setSite("");
		  sp.setSiteUrl("");

		  Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		  // The listener is attached before share so that this share's outcome is reported. Each
		  // callback maps to one code in msg.arg1: ERROR, SUCESS or CANCEL.
		  qzone.setPlatformActionListener(new PlatformActionListener() {

		   @Override
		   public void onError(Platform arg0, int arg1, Throwable arg2) {
		    Log.e("TAG", "onError");
		    // obtainMessage gives a Message already aimed at this handler, so sendMessage delivers
		    // it on the handler's own thread.
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.ERROR;
		    handler.sendMessage(msg);
		   }

		   @Override
		   public void onComplete(Platform arg0, int arg1,
		     HashMap<String, Object> arg2) {
		    Log.e("TAG", "onComplete");
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.SUCESS;
		    handler.sendMessage(msg);
		   }

		   @Override
		   public void onCancel(Platform arg0, int arg1) {
		    Log.e("TAG", "onCancel");
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.CANCEL;
		    handler.sendMessage(msg);
		   }
		  });
		  qzone.share(sp); 
		}
	
	//分享新浪微博
	public static void ShareSina(Context context,String url,String picurl,String title,final Handler handler){
		 ShareSDK.initSDK(context);
		 SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		 sp.setTitle("闪洗洗车 - 快速、便捷、省时。");
		 // The app link is appended to the text after a space, because no separate link field is
		 // set for this platform.
		 sp.setText("高大上的O2O新有模式，作为洗车行业的新型产品在满足客户洗车的同时，针对车辆的5大部位进行保养。快速、便捷、省时。闪洗会成为您生活中不可缺少的一部分。"+" "+"http://android.myapp.com/myapp/detail.htm?apkName=llkj.washcar");
		 sp.setImageUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=9b69545cbda1cd1105b674218913c8b0/ac4bd11373f08202391a21534cfbfbedaa641bd5.jpg");
		 
		 Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		 weibo.SSOSetting(true);
		 weibo.setPlatformActionListener(new PlatformActionListener() {
		   
		   @Override
		   public void onError(Platform arg0, int arg1, Throwable arg2) {
		    Log.e("TAG", "onError");
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.ERROR;
		    handler.sendMessage(msg);
		   }
		   
		   @Override
		   public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		    Log.e("TAG", "onComplete");
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.SUCESS;
		    handler.sendMessage(msg);
		   }
		   
		   @Override
		   public void onCancel(Platform arg0, int arg1) {
		    Log.e("TAG", "onCancel");
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.CANCEL;
		    handler.sendMessage(msg);
		   }
		  });
		  weibo.share(sp); 
	}
	
	/*
	 * 分享微信朋友圈
	 */
	public static void ShareWEIXIN(Context context,String url,String picurl,String title,final Handler handler){
		ShareSDK.initSDK(context);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setTitle("闪洗洗车 - 快速、便捷、省时。");
		sp.setText("高大上的O2O新有模式，作为洗车行业的新型产品在满足客户洗车的同时，针对车辆的5大部位进行保养。快速、便捷、省时。闪洗会成为您生活中不可缺少的一部分。");
		sp.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=llkj.washcar");
		sp.setImageUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=9b69545cbda1cd1105b674218913c8b0/ac4bd11373f08202391a21534cfbfbedaa641bd5.jpg");
		// SHARE_WEBPAGE makes the set URL the target of the shared card, with the title, text and
		// image as its preview.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// The params use Wechat's type, but the platform fetched is WechatMoments, so the share
		// goes to the moments timeline.
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener(){
			public void onCancel(Platform plat, int arg1) {
				Message msg = handler.obtainMessage();
			    msg.arg1 = Constant.CANCEL;
			    handler.sendMessage(msg);
			}
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> arg2) {
				Message msg = handler.obtainMessage();
			    // WEIXINSUCESS rather than SUCESS lets the handler tell WeChat results apart from
			    // the QQ and Weibo ones.
			    msg.arg1 = Constant.WEIXINSUCESS;
			    handler.sendMessage(msg);
				
			}

			public void onError(Platform plat, int arg1, Throwable t) {
				// Errors are matched by the exception's simple class name. Only the three names
				// listed send WEIXINERROR, and any other error sends no message, so the handler
				// hears nothing in that case.
				String expName = t.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
						Message msg = handler.obtainMessage();
					    msg.arg1 = Constant.WEIXINERROR;
					    handler.sendMessage(msg);
				}
				
			}
			});
		weixin.share(sp);
	}
	
	//微信分享给朋友
	public static void ShareWeixinFriend(Context context,String content,String url,String type,final Handler handler){
		 ShareSDK.initSDK(context);
		 Wechat.ShareParams sp = new Wechat.ShareParams();
		 sp.setTitle("闪洗洗车 - 快速、便捷、省时。");
		 sp.setText("高大上的O2O新有模式，作为洗车行业的新型产品在满足客户洗车的同时，针对车辆的5大部位进行保养。快速、便捷、省时。闪洗会成为您生活中不可缺少的一部分。");
		 sp.setImageUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=9b69545cbda1cd1105b674218913c8b0/ac4bd11373f08202391a21534cfbfbedaa641bd5.jpg");
		 sp.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=llkj.washcar");
		 sp.setShareType(Platform.SHARE_WEBPAGE);
		 
		 // Wechat.NAME sends to a single chat, unlike the moments timeline used by ShareWEIXIN.
		 Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		 wechat.setPlatformActionListener(new PlatformActionListener() {
		   
		   @Override
		   public void onError(Platform arg0, int arg1, Throwable arg2) {
				Message msg = handler.obtainMessage();
			    msg.arg1 = Constant.WEIXINERROR;
			    handler.sendMessage(msg);
			    // Here every error sends WEIXINERROR, and the exception message is logged after
			    // the message has been sent.
			    Log.e("devtag", arg2.getMessage());
		   }
		   
		   @Override
		   public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.WEIXINSUCESS;
		    handler.sendMessage(msg);
		   }
		   
		   @Override
		   public void onCancel(Platform arg0, int arg1) {
				Message msg = handler.obtainMessage();
			    msg.arg1 = Constant.CANCEL;
			    handler.sendMessage(msg);
		   }
		  });
		  wechat.share(sp); 
	}
	
	//QQ分享给好友
	public static void  ShareQQFriend(Context context,String content,final Handler handler){
		 ShareSDK.initSDK(context);
		 QZone.ShareParams sp = new QZone.ShareParams();
		 sp.setTitle("闪洗洗车 - 快速、便捷、省时。");
		 sp.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=llkj.washcar");
		 sp.setImageUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=9b69545cbda1cd1105b674218913c8b0/ac4bd11373f08202391a21534cfbfbedaa641bd5.jpg");
		 sp.setText("高大上的O2O新有模式，作为洗车行业的新型产品在满足客户洗车的同时，针对车辆的5大部位进行保养。快速、便捷、省时。闪洗会成为您生活中不可缺少的一部分。");
		 sp.setSite("");
		 sp.setSiteUrl("");
		 
		  // The params are built with the QZone type but sent through the QQ platform. The fields
		  // match ShareQQSpace.
		  Platform qq = ShareSDK.getPlatform(QQ.NAME);
		  qq.setPlatformActionListener(new PlatformActionListener() {

		   @Override
		   public void onError(Platform arg0, int arg1, Throwable arg2) {
		    // The callbacks map to the same codes as ShareQQSpace, without logging.
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.ERROR;
		    handler.sendMessage(msg);
		   }

		   @Override
		   public void onComplete(Platform arg0, int arg1,
		     HashMap<String, Object> arg2) {
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.SUCESS;
		    handler.sendMessage(msg);
		   }

		   @Override
		   public void onCancel(Platform arg0, int arg1) {
		    Message msg = handler.obtainMessage();
		    msg.arg1 = Constant.CANCEL;
		    handler.sendMessage(msg);
		   }
		  });
		  qq.share(sp);
	}
	
	/**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // 11位号码，前三位为13x、15x、18x、17x或14x
        String telRegex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
        // matches needs the whole string to fit the pattern: 11 digits in all. For example,
        // "13812345678" passes, while "1381234567" (10 digits) and "16012345678" fail.
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    /**
	 * 检测SD卡存储路径
	 */
	@SuppressLint("NewApi")
	public static String ScardPathUtil(Context context,String path,String type){
		String capturePath = null;
		// If external storage is not mounted, a long toast is shown and null is returned.
		if ( Environment.getExternalStorageState().equals(    
		        Environment.MEDIA_MOUNTED)) {    
		    File dateDir = Environment.getExternalStorageDirectory();    
		    String out_file_path = null;
		    try {
		    	// No separator is added when path is joined onto the canonical root, so path
		    	// should start and end with one. For example, "/pics/" gives <root>/pics/.
		    	out_file_path = dateDir.getCanonicalPath()+path;
			} catch (IOException e1) {
				e1.printStackTrace();
			}    
		    if(out_file_path.isEmpty()){
		    	Toast.makeText(context, "路径为空", Toast.LENGTH_SHORT).show();
		    }else{
		     File dir = new File(out_file_path);    
		     if(!dir.exists()){
		    	 // mkdirs also creates any missing parent folders.
		    	 dir.mkdirs();    
		     }
		     // The file name is the current time in milliseconds plus the extension. For example,
		     // type "jpg" gives <root>/pics/<millis>.jpg. Only the path is built; no file is
		     // created.
		     capturePath = out_file_path + System.currentTimeMillis() +"."+type;   
		    }
		}else{
			Toast.makeText(context, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();	
		}
		 // Null means no path was produced, either because storage is unmounted or because the
		 // joined path is empty.
		 return capturePath;
	}
	

}
